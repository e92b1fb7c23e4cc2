package com.tortemex.network;

import android.content.Context;

import java.util.Map;

/**
 * 
 * 
 *  http方法接口
 * 
 */
interface IHttpModule {

    /**
     * 设置HttpBasic 授权访问信息
     * @param httpBasic
     */
    void saveBasicAuth(Map<String, String> httpBasic);

	/**
	 * 获取Context的Url  使用异步返回响应的内容
	 * 
	 * @param request 请求参数
	 * @param listener 外部监听引用
	 * 
	 */
	<T> void asynTask(Request<T> request, ICallbackListener<T> listener);
	
	/**
	 * 获取Context的Url  使用异步返回响应的内容
	 * 
	 * @param context 当前context，方便处理网络请求
	 * @param request 请求参数
	 * @param listener 外部监听引用
	 * 
	 */
	<T> void asynTask(Context context, Request<T> request, ICallbackListener<T> listener);

	/**
	 * 
	 * 终止请求回调 context 到达该实例的网络通信。
	 * 
	 * @param cxt
	 */
	void cancelRequests(Context cxt);
	
	/**
	 * 终止所有请求回调
	 */
	void cancelAllRequests();
	
}
