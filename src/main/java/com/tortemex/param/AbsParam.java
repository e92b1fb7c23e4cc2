package com.tortemex.param;

/**
 * 网络请求参数基类
 *
 * Holds no fields: the param objects are serialized by Gson, so every field here would be sent
 * with each request.
 */
public abstract class AbsParam {

    /**
     * 获取请求地址
     *
     * @return 请求的Url
     */
    public abstract String getUrl();
}
