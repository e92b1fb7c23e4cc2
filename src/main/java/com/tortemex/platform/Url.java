/*
 * Builds the set of server addresses that the network layer uses. The constructor picks a base
 * address, read from a system property with a fixed fallback, and derives each other field from it
 * by string concatenation. All fields are final and are assigned once per instance. WebApi.init
 * creates the instance with its test flag and keeps it in WebApi.urlAddress. The two getters
 * return the base address and the JSON-RPC endpoint.
 */
package com.tortemex.platform;

/**
 * 链接地址类
 */
public final class Url {

    /**
     * Returned by WebApi.getServerUrl, so callers get the base address that every endpoint below
     * starts with.
     */
    public String getServerUrl() {
        return WEB_URL_SDK;
    }

    public String getJsonRPCUrl() {
        return JSON_RPC_URL;
    }

    /**
     * Public and final, so callers read these addresses directly, but only the constructor can set
     * them.
     */
    public final String WEB_URL_SDK;
    public final String URL_SEND_SMS;
    public final String H5_LOGIN_HAVE_TOKEN;
    public final String H5_REGISTER;
    public final String H5_FORGET_PWD;
    public final String JSON_RPC_URL;
    public final String LOGIN_URL;
    public final String UPLOAD_AVATAR_COLLECTION;
    public final String UPLOAD_AVATAR_FACEUPLOAD;
    public final String UPLOAD_AVATAR_FACEUPLOAD2;
    public final String UPLOAD_CANDID_CAMERA;
    public final String UPLOAD_STUDY_CAMERA;
    public final String PERSONAL_CENTER;
    public final String PIC_URL_PREFIX;

    /**
     * 赋值地址
     */
    Url(boolean isTest) {
        // The system property driver.portal.url points the app at another server (a stand-in on this machine).
        if (isTest) {
            WEB_URL_SDK = System.getProperty("driver.portal.url", "https://www.driver-portal.example/");  //测试
        } else {
            WEB_URL_SDK = System.getProperty("driver.portal.url", "https://www.driver-portal.example/");
        }

        // Each address is the base joined directly to a relative path with no separator added, so
        // the slash between them comes from the end of the base.
        URL_SEND_SMS = WEB_URL_SDK + "apps/userCenter/register/sendSms";
        H5_LOGIN_HAVE_TOKEN = WEB_URL_SDK + "apps/loginBytoken";           //H5登陆(有Token)验证接口
        H5_REGISTER = WEB_URL_SDK+"apps/TransportMobile/ViewIndex/register";            //H5注册接口
        H5_FORGET_PWD = WEB_URL_SDK+"apps/TransportMobile/ViewIndex/setPassword";
        JSON_RPC_URL = WEB_URL_SDK + "rpc/json";
        LOGIN_URL = WEB_URL_SDK + "apps/TransportMobile/Login/Login";
        UPLOAD_AVATAR_COLLECTION = WEB_URL_SDK+"apps/filesServer/uploadPicSer";
        UPLOAD_AVATAR_FACEUPLOAD = WEB_URL_SDK+"apps/filesServer/FaceUpload";
        UPLOAD_AVATAR_FACEUPLOAD2 = WEB_URL_SDK+"apps/filesServer/compareToIdPhoto";
        UPLOAD_CANDID_CAMERA = WEB_URL_SDK+"apps/filesServer/uploadPicForm";
        UPLOAD_STUDY_CAMERA = WEB_URL_SDK+"/apps/filesServer/uploadPicFormSection";
        PERSONAL_CENTER = WEB_URL_SDK + "apps/TransportMobile/ViewIndex/userCenter";
        // Ends with an open location= query parameter, so callers append a picture's location to
        // this prefix to form its address.
        PIC_URL_PREFIX = WEB_URL_SDK + "/apps/filesServer/getBytes?width=273&location=";
    }
}
