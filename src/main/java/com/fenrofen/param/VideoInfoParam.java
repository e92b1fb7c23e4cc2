/*
 * Builds a JSON-RPC 2.0 queryVideo request. The constructor puts the fixed auth pair and the
 * video, course and party ids into params, and getUrl targets the server's rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取视频对象接口
 */
public class VideoInfoParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.TransportReeducation.learningCoursesService.queryVideo";
    public String id = "1";
    public Map<String, String> params;

    /**
     * The three ids are stored as plain strings without checks, giving a five-entry map.
     */
    public VideoInfoParam(String transportVideoId, String transportCoursesId, String partyId) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("transportVideoId", transportVideoId);
        params.put("transportCoursesId", transportCoursesId);
        params.put("partyId", partyId);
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
