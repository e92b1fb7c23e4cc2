/*
 * Builds a JSON-RPC 2.0 request that reports a video watch record. The constructor copies its six
 * arguments, plus the fixed auth pair, into the params map, and getUrl sends the request to the
 * server's rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新播放记录接口
 */
public class UpdatePlayRecordParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.TransportReeducation.learningCoursesService.updateVideoWatchRecord";
    public String id = "1";
    public Map<String, String> params;

    /**
     * Each argument is stored exactly as given, with no parsing or null check, so a null argument
     * becomes a null map value. The map ends up holding eight entries.
     */
    public UpdatePlayRecordParam(String partyId, String transportVideoId, String fromDate, String thruDate, String watchLength,
                                 String logType) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("partyId", partyId);
        params.put("transportVideoId", transportVideoId);
        params.put("fromDate", fromDate);
        params.put("thruDate", thruDate);
        params.put("watchLength", watchLength);
        params.put("logType", logType);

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
