/*
 * Builds a JSON-RPC 2.0 queryQuest request. The constructor puts the fixed auth pair, a party id,
 * a learning id, a cpId and a dataType into params, and getUrl targets the server's rpc/json
 * endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取题库题目接口
 */
public class WrongTitleAndCollectParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.AnswerQuestionService.queryQuest";
    public String id = "1";
    public Map<String, String> params;

    public WrongTitleAndCollectParam(String partyId, String transportLearningId, String cpId, String dataType) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("partyId", partyId);
        params.put("transportLearningId", transportLearningId);
        // The order of these puts has no effect, because HashMap does not keep insertion order.
        params.put("dataType", dataType);
        params.put("cpId", cpId);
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
