/*
 * Requests the newest announcement for the marquee. params carries only the auth pair, because the
 * call takes no arguments, and getUrl returns the shared rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取最新公告(跑马灯)
 */
public class AnnouncementParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.userCenter.userCenterCommonServices.getNewestAnnounce";
    public String id = "1";
    public Map<String, String> params;

    public AnnouncementParam() {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
    }

    @Override
    public String getUrl() {
        // The server address is read from WebApi on each call and is not stored in the request.
        return WebApi.getServerUrl() + "rpc/json";
    }

    @Override
    public void setToken(String token) {
        super.setToken(token);
    }

}
