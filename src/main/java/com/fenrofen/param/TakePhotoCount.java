package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍照次数: records a failed face photo of the lesson and answers the remaining chances (result.times).
 */
public class TakePhotoCount extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.TransportReeducation.videoPlayService.takePhotoCount";
    public String id = "1";
    public Map<String, String> params;

    public TakePhotoCount(String transportVideoId, String partyId) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("transportVideoId", transportVideoId);
        params.put("partyId", partyId);
    }

    @Override
    public String getUrl() {
        return WebApi.getServerUrl() + "rpc/json";
    }
}
