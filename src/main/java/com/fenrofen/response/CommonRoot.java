/*
 * Holds a generic JSON-RPC response whose result is an untyped String-to-Object map, for calls
 * that have no dedicated response class. It has getters only, so no shown code writes its fields.
 */
package com.fenrofen.response;

import com.tortemex.response.Response;

import java.util.Map;

/**
 * 普通请求接口返回
 */
public class CommonRoot extends Response {

    private String jsonrpc;
    private String id;
    private Map<String, Object> result;

    public String getJsonrpc() {
        return jsonrpc;
    }

    public String getId() {
        return id;
    }

    /**
     * Values come back as Object, so callers must cast each entry to the type they expect.
     */
    public Map<String, Object> getResult() {
        return result;
    }

}
