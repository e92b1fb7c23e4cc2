package com.tortemex.network;

import android.content.Context;

import java.util.Map;

/**
 * 
 *  http方法接口
 */
public class HttpModuleController{

    /**
     * Set once by init. Every other method here dereferences it, so calling any of them before
     * init throws NullPointerException.
     */
    private static HttpModuleImpl httpModuleImpl;
	/**
	 * 初始化单例
	 * @param cxt
	 */
	public static void init(Context cxt){
        if (httpModuleImpl == null) {
            synchronized (HttpModuleController.class) {
                if (httpModuleImpl == null) {
                    // Only the context from the first init is kept. Later init calls return
                    // without changing anything.
                    httpModuleImpl = new HttpModuleImpl(cxt);
                }
            }
        }
    }

    /**
     * 设置HttpBasic 授权访问信息
     * @param httpBasic
     */
    public static void saveBasicAuth(Map<String, String> httpBasic) {
        httpModuleImpl.saveBasicAuth(httpBasic);
    }

    /**
     * 请求网络
     *
     * @param header Content_Type
     * @param request 请求参数
     * @param listener
     */
    public static <T> void executeTask(String header, Request<T> request, ICallbackListener<T> listener) {
        // A null context makes the User-Agent WebView fall back to the context that was passed to
        // init.
        executeTask(null, header, request, listener);
    }

	/**
	 * 请求网络
	 * 
	 * @param request 请求参数
	 * @param listener
	 */
	public static <T> void executeTask(Request<T> request, ICallbackListener<T> listener) {
		executeTask(null, null, request, listener);
	}
	
	/**
	 * 请求网络
	 * @param cxt
	 * @param request 请求参数
	 * @param listener
	 */
	public static <T> void executeTask(Context cxt, Request<T> request, ICallbackListener<T> listener) {
		executeTask(cxt, null, request, listener);
	}

    /**
     * 请求网络
     * @param cxt
     * @param header Content_Type
     * @param request 请求参数
     * @param listener
     */
    public static <T> void executeTask(Context cxt, String header, Request<T> request, ICallbackListener<T> listener) {
        httpModuleImpl.asynTask(cxt, header, request, listener);
    }
	
	/**
	 * 取消对应的请求
	 * @param cxt
	 */
	public static void cancelRequests(Context cxt) {
		httpModuleImpl.cancelRequests(cxt);
	}
	
	/**
	 *  取消全部请求
	 */
	public static void cancelAllRequests(){
		httpModuleImpl.cancelAllRequests();
	}

}
