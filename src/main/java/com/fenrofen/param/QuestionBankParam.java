/*
 * Fetches a page of questions for partyId, transportLearningId and cpId. Paging works by offset,
 * as the class comment says, and the request goes to the shared rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取题库题目：从第 pageIndex 题（偏移）起取 pageSize 道
 */
public class QuestionBankParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.AnswerQuestionService.queryQuestionBank";
    public String id = "1";
    public Map<String, String> params;

    public QuestionBankParam(String partyId, String transportLearningId, String cpId, int pageSize, int pageIndex) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("partyId", partyId);
        params.put("transportLearningId", transportLearningId);
        params.put("cpId", cpId);
        // Both paging ints become decimal strings. With pageSize 10 and pageIndex 20, "10" and
        // "20" are sent, and the next page needs pageIndex 30, not 21.
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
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
