/*
 * Builds a JSON-RPC 2.0 request body for the takePhotoTime call, with public fields naming the
 * protocol, method and id. Its params map carries just the two fixed auth entries, and getUrl
 * points it at the server's rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍照时长设置
 */
public class TakePhotoTimeInterval extends AbsTokenParam {
    public String jsonrpc = "2.0";
    public String method = "org.TransportReeducation.videoPlayService.takePhotoTime";
    public String id = "1";
    public Map<String, String> params;

    public TakePhotoTimeInterval() {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");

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
