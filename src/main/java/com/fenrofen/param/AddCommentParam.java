/*
 * Posts a comment on question qdId. The public fields follow the shape of a JSON-RPC 2.0 request,
 * and params holds the fixed auth pair, the party, the question and the text.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论题目
 */
public class AddCommentParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.AnswerQuestionService.addComment";
    public String id = "1";
    public Map<String, String> params;

    public AddCommentParam(String partyId, String qdId, String context) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("partyId", partyId);
        params.put("qdId", qdId);
        params.put("context", context);
    }

    @Override
    public String getUrl() {
        return WebApi.getServerUrl() + "rpc/json";
    }

    /**
     * Only delegates to AbsTokenParam; the override adds no behaviour of its own.
     */
    @Override
    public void setToken(String token) {
        super.setToken(token);
    }

}
