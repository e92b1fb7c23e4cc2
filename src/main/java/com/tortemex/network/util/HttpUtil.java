package com.tortemex.network.util;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tortemex.network.REQUEST_TYPE;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 网络请求参数处理工具类
 */
public final class HttpUtil {

    /**
     * 获取请求地址
     *
     * For GET the params are appended as a query string, because HttpModuleImpl sends GET
     * requests with the url alone. Every other request type returns the url unchanged.
     *
     * @param requestType 请求方式
     * @param url         请求地址
     * @param params      请求参数
     * @return 请求地址
     */
    public static String getUrl(REQUEST_TYPE requestType, String url, Object params) {
        if (requestType == REQUEST_TYPE.GET && params != null) {
            // Not encoded here: AsyncHttpClient encodes the url itself when it sends the request.
            return AsyncHttpClient.getUrlWithQueryString(false, url, objectToRequestParams(params));
        }
        return url;
    }

    /**
     * 将参数对象经gson转换成json串
     *
     * @param params 请求参数
     * @param gson   解析器
     * @return UTF-8编码、Content-Type为application/json的请求体
     */
    public static StringEntity objectToStringEntity(Object params, Gson gson) {
        return new StringEntity(gson.toJson(params), ContentType.APPLICATION_JSON);
    }

    /**
     * 将参数对象转成RequestParams
     *
     * A RequestParams is returned as it is, a Map gives one entry per key, any other object gives
     * one entry per public instance field. A Map field such as params is sent as params[key]=value.
     * Null values are left out.
     *
     * @param params 请求参数
     * @return RequestParams
     */
    public static RequestParams objectToRequestParams(Object params) {
        if (params instanceof RequestParams) {
            return (RequestParams) params;
        }
        RequestParams requestParams = new RequestParams();
        if (params == null) {
            return requestParams;
        }
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                requestParams.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return requestParams;
        }
        for (Field field : params.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                requestParams.put(field.getName(), field.get(params));
            } catch (IllegalAccessException e) {
                // getFields returns only public fields, so this does not happen.
                e.printStackTrace();
            }
        }
        return requestParams;
    }
}
