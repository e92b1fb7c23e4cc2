/*
 * Asks for the study time already spent and the time required, keyed by partyId,
 * transportLearningId and dspType, on the shared rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取已学时长与所需时长（分钟）
 */
public class RequiredTimeParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.AnswerQuestionService.queryStudyTimeLength";
    public String id = "1";
    public Map<String, String> params;

    /**
     * The reply is in minutes, while StudyRecordPushParam reports seconds, so 1800 pushed seconds
     * appear here as 30 minutes.
     */
    public RequiredTimeParam(String partyId, String transportLearningId, String dspType) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("partyId", partyId);
        params.put("transportLearningId", transportLearningId);
        params.put("dspType", dspType);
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
