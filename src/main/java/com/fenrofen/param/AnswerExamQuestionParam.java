/*
 * Submits one exam answer as a JSON-RPC 2.0 request. Unlike the practice answer call, params names
 * the answer only by rtId, with no partyId or learning id.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 考试答题
 */
public class AnswerExamQuestionParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.AnswerQuestionService.answerExamQuestion";
    public String id = "1";
    public Map<String, String> params;

    /**
     * Both values are stored unchanged, so the answer's format is whatever the caller passes.
     */
    public AnswerExamQuestionParam(String rtId, String userAnswer) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("rtId", rtId);
        params.put("userAnswer", userAnswer);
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
