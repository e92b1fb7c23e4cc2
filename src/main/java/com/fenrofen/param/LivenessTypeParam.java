/*
 * Requests the liveness actions to perform. Only the auth pair is sent, and method names the
 * videoPlayService.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 活体检测动作(result.tuc: "0,1,3", LivenessTypeEnum的序号)
 */
public class LivenessTypeParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.TransportReeducation.videoPlayService.getLivenessType";
    public String id = "1";
    public Map<String, String> params;

    public LivenessTypeParam() {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
    }

    @Override
    public String getUrl() {
        // The same rpc/json endpoint serves the video service and the answer service; only the
        // method string differs.
        return WebApi.getServerUrl() + "rpc/json";
    }

    @Override
    public void setToken(String token) {
        super.setToken(token);
    }

}
