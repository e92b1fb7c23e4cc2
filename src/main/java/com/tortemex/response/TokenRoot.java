/*
 * Response subclass that adds access_token and express_in strings to the inherited err_code and
 * err_msg.
 */
package com.tortemex.response;

public class TokenRoot extends Response {
    private String access_token;
    private String express_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpress_in() {
        return express_in;
    }

}
