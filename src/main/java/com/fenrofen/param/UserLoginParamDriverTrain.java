/*
 * Builds the same verifyUsernamePassWord JSON-RPC 2.0 request as UserLoginParam, field for field.
 * Params holds the fixed auth pair plus the caller's username and password, and getUrl targets the
 * server's rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录接口
 */
public class UserLoginParamDriverTrain extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.userCenter.userCenterCommonServices.verifyUsernamePassWord";
    public String id = "1";
    public Map<String, String> params;

    public UserLoginParamDriverTrain(String username, String password) {
        params = new HashMap<>();
        //用户名
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");

        //密码
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");

        // The username and password keys differ from the auth keys, so all four entries are kept
        // side by side in the map.
        params.put("username", username);

        params.put("password", password);


    }

    @Override
    public String getUrl() {
        return WebApi.getServerUrl() + "rpc/json";
    }

    @Override
    public void setToken(String token) {
        super.setToken(token);
    }

}
