/*
 * Keeps a single writable SQLite handle, opened through DBHelper in the constructor, and runs
 * inserts, deletes, updates and queries on the account table, whose columns are id, user_name,
 * user_pwd and user_login_status. Most lookups and updates key on user_name, and one delete keys
 * on id instead. The handle stays open across calls until closeDb, after which the other methods
 * can no longer use it.
 */
package com.fenrofen.utils.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrofen.bean.UserAccount;

import java.util.ArrayList;
import java.util.List;

public  class DBManger {


    private SQLiteDatabase db;
    private DBHelper helper;
    private String accountTableName = "account";

    public DBManger(Context context) {
        helper = new DBHelper(context);
        // Opens or creates the database here, so construction does disk work.
        db = helper.getWritableDatabase();
    }

    public void addUserAccount(UserAccount userAccount){
        // Exceptions are caught and printed rather than rethrown; if one occurs before
        // setTransactionSuccessful, endTransaction rolls the insert back.
        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_name",userAccount.getUserName());
            contentValues.put("user_pwd",userAccount.getUserPwd());
            contentValues.put("user_login_status",userAccount.getUserLoginStatus());
            db.insert(accountTableName,null,contentValues);
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
    }

    public void deleteUserAccountBaseUserName(UserAccount userAccount){
        db.delete(accountTableName,"user_name=?",new String[]{userAccount.getUserName()});
    }

    public void deleteUserAccountBaseId(UserAccount userAccount){
        db.delete(accountTableName,"id=?",new String[]{String.valueOf(userAccount.getId())});
    }


    public void deleteUserAccountAllInfo(){
        // An empty where clause makes SQLiteDatabase delete every row of the table.
        db.delete(accountTableName,"",null);
    }

    /**
     * Every row with the given user_name gets the new password and login status; the name and id
     * are not changed.
     */
    public void updateUserAccount(UserAccount userAccount){
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_pwd",userAccount.getUserPwd());
        contentValues.put("user_login_status",userAccount.getUserLoginStatus());
        db.update(accountTableName,contentValues,"user_name=?",new String[]{userAccount.getUserName()});
    }

    public void updateUserPwd(UserAccount userAccount){
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_pwd",userAccount.getUserPwd());
        db.update(accountTableName,contentValues,"user_name=?",new String[]{userAccount.getUserName()});
    }
    public void updateUserLoginDefaultStatus(){
        // Login status is stored as text, so this resets every row to the string 'false'.
        db.execSQL("update account set user_login_status='false';");
    }

    public  List<UserAccount> queryUserAccount(){
        List<UserAccount> userAccounts = new ArrayList<>();
        String sql = "SELECT * FROM account";
        Cursor cursor = null;
        try {
            // An empty table yields an empty list; if reading fails, the rows read so far are
            // returned.
            cursor = select(sql,null);
            while (cursor.moveToNext()){
                UserAccount userAccount = new UserAccount();
                userAccount.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                userAccount.setUserPwd(cursor.getString(cursor.getColumnIndex("user_pwd")));
                userAccount.setUserLoginStatus(cursor.getString(cursor.getColumnIndex("user_login_status")));
                userAccount.setId(cursor.getInt(cursor.getColumnIndex("id")));
                userAccounts.add(userAccount);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return userAccounts;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor select(String sql, String[] selectionArgs){
        return db.rawQuery(sql, selectionArgs);
    }

    public boolean queryUserWhetherExist(String userName){
        Cursor cursor = db.rawQuery("select * from account where user_name=?",new String[]{userName});
        // moveToNext returns true when at least one row matches.
        boolean whetherExist =  cursor.moveToNext();
        cursor.close();
        return whetherExist;
    }

    /**
     * Reads only the first matching row and fills only name and password. Id and login status are
     * left unset, and with no matching row name and password too.
     */
    public UserAccount queryUserBaseUserName(String userName){
        Cursor cursor = db.rawQuery("select * from account where user_name=?",new String[]{userName});
        UserAccount userAccount = new UserAccount();
        if (cursor.moveToNext()) {
            userAccount.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            userAccount.setUserPwd(cursor.getString(cursor.getColumnIndex("user_pwd")));
        }
        cursor.close();
        return userAccount;
    }

    /**
     * Closes the shared handle opened in the constructor; a new DBManger is needed to use the
     * database again.
     */
    public void closeDb(){
        db.close();
    }

}
