/*
 * Base for request parameters that carry a token, which WebApi fills through setToken before
 * sending.
 */
package com.tortemex.param;

/**
 * 包含TOKEN的网络请求参数类
 *
 */
public abstract class AbsTokenParam extends AbsParam {
    private String tokenKey = "";

    /**
     * 设置TOKEN
     *
     * @param tokenKey token数据
     */
    public void setToken(String tokenKey) {
        this.tokenKey = tokenKey;
    }
}
