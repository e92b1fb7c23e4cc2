/*
 * Asks for the learner's answer position, returned as recordLoca. It sends the same four keys as
 * AnswerSheetParam (partyId, transportLearningId, cpId and lrType) alongside the auth pair, and
 * goes to the shared rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取答题位置（从1开始的题号 recordLoca）
 */
public class AnswerLocationParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.AnswerQuestionService.queryAnswerLocation";
    public String id = "1";
    public Map<String, String> params;

    /**
     * The arguments are stored under their own names; a HashMap keeps no insertion order, so the
     * key order in the body is not fixed.
     */
    public AnswerLocationParam(String partyId, String transportLearningId, String cpId, String lrType) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("partyId", partyId);
        params.put("transportLearningId", transportLearningId);
        params.put("cpId", cpId);
        params.put("lrType", lrType);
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
