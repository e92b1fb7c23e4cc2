/*
 * Asks the server to create a mock exam paper for partyId and transportLearningId. The request
 * goes to the shared rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成一套模拟考试试卷
 */
public class PracticeTestParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.AnswerQuestionService.createPracticeTest";
    public String id = "1";
    public Map<String, String> params;

    /**
     * The same two keys as CleanAnswerSheetParam, with no cpId or lrType.
     */
    public PracticeTestParam(String partyId, String transportLearningId) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("partyId", partyId);
        params.put("transportLearningId", transportLearningId);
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
