/*
 * Holds one locally stored account row. The no-argument constructor leaves every field unset, and
 * the three-argument constructor fills the name, password and login status but leaves id at 0.
 */
package com.fenrofen.bean;

/**
 * 本地保存的用户帐号(account表)
 */
public class UserAccount {

    /**
     * id stays 0 until setId is called, because neither constructor sets it.
     */
    private int id;
    private String userName;
    private String userPwd;
    /** "true" / "false" */
    private String userLoginStatus;

    public UserAccount() {
    }

    /**
     * The login status is kept as the string the caller passes, not as a boolean.
     */
    public UserAccount(String userName, String userPwd, String userLoginStatus) {
        this.userName = userName;
        this.userPwd = userPwd;
        this.userLoginStatus = userLoginStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getUserLoginStatus() {
        return userLoginStatus;
    }

    public void setUserLoginStatus(String userLoginStatus) {
        this.userLoginStatus = userLoginStatus;
    }
}
