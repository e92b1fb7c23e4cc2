/*
 * Holds a reply with jsonrpc, id and an untyped result map that can only be read, plus token and
 * is_verify, the only two fields that have setters.
 */
package com.fenrofen.response;

import com.tortemex.response.Response;

import java.util.Map;

public class UserLoginRoot extends Response{

    private String jsonrpc;
    private String id;
    private String token;
    private boolean is_verify;
    /**
     * result is a Map of Object values, so callers look entries up by key and cast each one
     * themselves.
     */
    private Map<String,Object> result;

    public String getJsonrpc() {
        return jsonrpc;
    }

    public String getId() {
        return id;
    }


    public Map<String, Object> getResult() {
        return result;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIs_verify(boolean is_verify) {
        this.is_verify = is_verify;
    }

    public String getToken() {
        return token;
    }

    public boolean is_verify() {
        return is_verify;
    }
}
