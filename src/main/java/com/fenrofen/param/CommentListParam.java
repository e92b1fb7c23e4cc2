/*
 * Lists the comments on question qdId as a JSON-RPC 2.0 request on the shared rpc/json endpoint.
 */
package com.fenrofen.param;

import com.tortemex.param.AbsTokenParam;
import com.tortemex.platform.WebApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 题目评论列表
 */
public class CommentListParam extends AbsTokenParam {

    public String jsonrpc = "2.0";
    public String method = "org.AnswerQuestionService.queryComments";
    public String id = "1";
    public Map<String, String> params;

    /**
     * qdId is the same key AddCommentParam uses, so comments posted there are listed by the same
     * id.
     */
    public CommentListParam(String qdId) {
        params = new HashMap<>();
        params.put("authUsername", "AUTH_USERNAME_PLACEHOLDER");
        params.put("authPassword", "AUTH_PASSWORD_PLACEHOLDER");
        params.put("qdId", qdId);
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
