/*
 * Logs in with a phone number and password within one training year as a JSON-RPC 2.0 request on
 * the shared rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号码登录
 */
public class PhoneLoginParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.userCenter.userCenterCommonServices.verifyPhonePassWord";
    public String id = "1";
    public Map<String, String> params;

    /**
     * tyId names the training year, the kind of item GetYearParam fetches, so a login needs a year
     * id before it can be built.
     */
    public PhoneLoginParam(String tyId, String phone, String password) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        //培训年度id
        params.put("tyId", tyId);
        //手机号
        params.put("phone", phone);
        //密码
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
