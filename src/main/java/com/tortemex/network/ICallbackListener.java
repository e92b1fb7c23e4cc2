/*
 * Receives a request's outcome: raw body, parsed result, or error.
 */
package com.tortemex.network;

/**
 *  网络请求返回数据回调
 */
public interface ICallbackListener<T> {

    void onSuccess(T result);

    void onSuccess(String result);

    void onFailure(ErrorResponse error, Request<T> request, String errorResult);
}
