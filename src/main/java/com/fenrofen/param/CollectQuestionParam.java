/*
 * Adds or removes a favourite mark on question qdId. A single remote method covers both
 * directions, and csign chooses between them.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏/取消收藏题目（csign_record / csign_remove）
 */
public class CollectQuestionParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.AnswerQuestionService.collectQuestion";
    public String id = "1";
    public Map<String, String> params;

    /**
     * The argument order is qdId before partyId, which is the reverse of the comment calls, so a
     * swapped pair would send the wrong ids without any error.
     */
    public CollectQuestionParam(String qdId, String partyId, String csign) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("qdId", qdId);
        params.put("partyId", partyId);
        params.put("csign", csign);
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
