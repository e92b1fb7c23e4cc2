/*
 * Gson-parsed shape of a JSON-RPC error reply: the jsonrpc and id strings plus the error object as
 * a map.
 */
package com.tortemex.response;

import com.google.gson.internal.LinkedTreeMap;

public class ErrorResponseString {
    private String jsonrpc;
    private String id;
    private LinkedTreeMap<String, Object> error;

    public String getJsonrpc() {
        return jsonrpc;
    }

    public String getId() {
        return id;
    }

    public LinkedTreeMap<String, Object> getError() {
        return error;
    }
}
