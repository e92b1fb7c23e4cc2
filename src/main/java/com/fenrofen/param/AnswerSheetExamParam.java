/*
 * Fetches the answer sheet of exam paper tId. Unlike the practice sheet, only tId is sent besides
 * the auth pair.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 考试答题卡
 */
public class AnswerSheetExamParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.AnswerQuestionService.queryExamAnswerSheet";
    public String id = "1";
    public Map<String, String> params;

    public AnswerSheetExamParam(String tId) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        // HandInAnExaminationParam sends the same tId key, so one paper id is used for both
        // requests.
        params.put("tId", tId);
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
