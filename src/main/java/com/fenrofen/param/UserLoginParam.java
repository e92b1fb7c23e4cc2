/*
 * Builds a JSON-RPC 2.0 login request for verifyUsernamePassWord. The constructor puts the fixed
 * auth pair and the caller's username and password into params, and getUrl targets the server's
 * rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录接口
 */
public class UserLoginParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.userCenter.userCenterCommonServices.verifyUsernamePassWord";
    public String id = "1";
    public Map<String, String> params;

    public UserLoginParam(String username, String password) {
        params = new HashMap<>();
        //用户名
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");

        //密码
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");

        // The caller's credentials go under keys separate from the auth pair, so the map holds
        // four entries and neither pair overwrites the other.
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
