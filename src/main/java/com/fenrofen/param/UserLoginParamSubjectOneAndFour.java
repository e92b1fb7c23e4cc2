/*
 * Builds a JSON-RPC 2.0 login request for a different remote method, verifyUserPassWord, than the
 * other login params. Params holds the fixed auth pair plus the caller's username and password,
 * and the request goes to the server's rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 科目一、四登录接口
 */
public class UserLoginParamSubjectOneAndFour extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.UserManagerService.verifyUserPassWord";
    public String id = "1";
    public Map<String, String> params;

    public UserLoginParamSubjectOneAndFour(String username, String password) {
        params = new HashMap<>();
        //用户名
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");

        //密码
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");

        // The values are stored unchanged; a null username or password is kept as a null map
        // value.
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
