/*
 * Static entry point for network requests. init must run first: it hands the Application to
 * HttpModuleController, opens the private "config" SharedPreferences and builds the Url set that
 * getServerUrl and getJsonRPCUrl read. The token is cached in a static field backed by that
 * preference store. saveToken and clearToken write to both, and getToken falls back to the store
 * when the cache is empty. Each start method builds a Request from the parameter's URL and fields,
 * with GET or POST, raw or body form, and a Class or TypeToken for parsing, then hands it and the
 * callback to HttpModuleController. The token variants stamp the current token onto the parameter
 * first.
 */
package com.tortemex.platform;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.tortemex.network.HttpModuleController;
import com.tortemex.network.ICallbackListener;
import com.tortemex.network.Request;
import com.tortemex.network.util.StringUtil;
import com.tortemex.param.AbsParam;
import com.tortemex.param.AbsTokenParam;
import com.tortemex.response.Response;

import java.util.List;

/**
 * 网络请求操作类
 *
 */
public class WebApi {

    /**
     * Null until init runs, so getServerUrl and getJsonRPCUrl depend on init having been called.
     */
    public static Url urlAddress;
    private static final int CODE_OVERDUE = 2002;
    /**
     * Set by init. saveToken and clearToken always dereference it, and getToken does when the
     * cached token is empty, so these throw NullPointerException before init.
     */
    private static SharedPreferences sharedPreferences;
    private static final String CONFIG = "config";
    private static final String KEY_TOKEN = "token";
    /**
     * In-memory copy of the stored token. It is null before the first read and "" after
     * clearToken, and in both cases getToken rereads the store.
     */
    private static String token;
    private static final int CODE_SUCCESS = 2000;
    private static boolean isTest = false;

    /**
     * 初始化WebApi
     *
     * @param application
     * @param isTest      是否是测试模式，测试模式网络会连接到测试网络。
     */
    public static void init(Application application, boolean isTest) {
        HttpModuleController.init(application);
        sharedPreferences = application.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        WebApi.isTest = isTest;
        // A new Url is made on each call, so calling init again with the other flag replaces every
        // address.
        urlAddress = new Url(isTest);
    }

    /**
     * 保存Token
     *
     * @return 是否保存成功
     */
    public static boolean saveToken(String newToken) {
        token = newToken;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously and reports whether the write succeeded, which is returned.
        // The cached token is updated even when the write fails.
        return editor.putString(KEY_TOKEN, token).commit();
    }

    /**
     * 清除Token
     */
    public static void clearToken() {
        // getToken treats "" like null and rereads the store, which now also holds "", so later
        // token requests send an empty token.
        token = "";
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_TOKEN, token).commit();
    }

    /**
     * 获取本地Token
     *
     * @return 本地保存的Token
     */
    private static String getToken() {
        // Only an empty cache triggers a read, so a token saved by an earlier process is picked up
        // by the first request after a restart.
        if (StringUtil.isNullOrEmpty(token)) {
            token = sharedPreferences.getString(KEY_TOKEN, "");
        }
        return token;
    }

    /**
     * 字符串拼接
     *
     * @param objs
     * @param delimiter
     * @return
     */
    private static String join(Object objs[], String delimiter) {
        // Null or empty input returns "" at once, because the trim below would have no trailing
        // delimiter to remove.
        if (objs == null || objs.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        for (Object obj : objs) {
            // Each element is followed by the delimiter. A null element makes toString throw
            // NullPointerException.
            builder.append(obj.toString() + delimiter);
        }

        // Removes the single extra delimiter after the last element. For {"a","b"} and ",", the
        // builder holds "a,b," and becomes "a,b".
        builder.delete(builder.length() - delimiter.length(), builder.length());

        return builder.toString();
    }

    /**
     * 字符串拼接
     *
     * @param list
     * @param delimiter
     * @return
     */
    private static String join(List list, String delimiter) {
        if (list == null || list.size() == 0) {
            return "";
        }
        // Converts the list to an array so the array overload does the joining, with the same
        // result for its elements.
        Object temp[] = list.toArray();
        return join(temp, delimiter);
    }

    /**
     * 执行网络请求
     *
     * @param requestParam
     * @param callback
     * @param <T>
     */
    private static <T extends Response> void executeTask(Context context, Request<T> requestParam,
                                                        ICallbackListener<T> callback) {
        // Pure delegation. The token variants call through here, and the without-token variants
        // call HttpModuleController directly with the same effect.
        HttpModuleController.executeTask(context, requestParam, callback);
    }

    public static String getServerUrl() {
        return urlAddress.getServerUrl();
    }

    public static String getJsonRPCUrl() {
        return urlAddress.getJsonRPCUrl();
    }

    /**
     * 开启网络请求 Post请求，Raw数据，需要Token
     *
     * @param context  上下文
     * @param param    参数
     * @param clazz    解析类型
     * @param callback
     * @param <T>
     */
    public static <T extends Response> void startRawPostNetWork(Context context, AbsTokenParam param,
                                                               Class<T> clazz, ICallbackListener<T> callback) {
        // The token is set before the request is built, so the parameter carries the current token
        // when it is handed to params.
        param.setToken(getToken());
        // raw(true) is the only difference from startPostNetWork. How raw data is encoded is left
        // to Request.
        Request<T> request = new Request.Builder<T>(clazz)
                .post().url(param.getUrl())
                .params(param)
                .raw(true)
                .build();
        executeTask(context, request, callback);
    }

    /**
     * 开启网络请求 Post请求，Raw数据，需要Token
     *
     * @param context  上下文
     * @param param    参数
     * @param typeToken 解析类型
     * @param callback
     * @param <T>
     */
    public static <T extends Response> void startRawPostNetWork(Context context, AbsTokenParam param,
                                                               TypeToken<T> typeToken, ICallbackListener<T> callback) {
        param.setToken(getToken());
        // Same as the Class overload, except that a Gson TypeToken keeps generic type arguments,
        // such as list element types, for parsing.
        Request<T> request = new Request.Builder<T>(typeToken)
                .post().url(param.getUrl())
                .params(param)
                .raw(true)
                .build();
        executeTask(context, request, callback);
    }

    /**
     * 开启网络请求 Post请求，Body数据，需要Token
     *
     * @param context  上下文
     * @param param    参数
     * @param clazz    解析类型
     * @param callback
     * @param <T>
     */
    public static <T extends Response> void startPostNetWork(Context context, AbsTokenParam param,
                                                            Class<T> clazz, ICallbackListener<T> callback) {
        param.setToken(getToken());
        // Without raw(true), the builder's default body form is used for the POST data.
        Request<T> request = new Request.Builder<T>(clazz)
                .post().url(param.getUrl())
                .params(param)
                .build();
        executeTask(context, request, callback);
    }

    /**
     * 开启网络请求 Post请求，Body数据，需要Token
     *
     * @param context  上下文
     * @param param    参数
     * @param typeToken 解析类型
     * @param callback
     * @param <T>
     */
    public static <T extends Response> void startPostNetWork(Context context, AbsTokenParam param,
                                                            TypeToken<T> typeToken, ICallbackListener<T> callback) {
        param.setToken(getToken());
        Request<T> request = new Request.Builder<T>(typeToken)
                .post().url(param.getUrl())
                .params(param)
                .build();
        executeTask(context, request, callback);
    }

    /**
     * 开启网络请求 Post请求，Body数据，不需要Token
     *
     * @param context  上下文
     * @param param    参数
     * @param clazz    解析类型
     * @param callback
     * @param <T>
     */
    public static <T> void startPostNetWorkWithoutToken(Context context,
                                                       AbsParam param,
                                                       Class<T>
                                                               clazz, ICallbackListener<T> callback) {
        // No token is set here, so any AbsParam is accepted and T need not extend Response.
        Request<T> request = new Request.Builder<T>(clazz)
                .post().url(param.getUrl())
                .params(param)
                .build();
        HttpModuleController.executeTask(context, request, callback);
    }

    /**
     * 开启网络请求 Post请求，Body数据，不需要Token
     *
     * @param context  上下文
     * @param param    参数
     * @param typeToken 解析类型
     * @param callback
     * @param <T>
     */
    public static <T> void startPostNetWorkWithoutToken(Context context,
                                                       AbsParam param,
                                                       TypeToken<T>
                                                               typeToken, ICallbackListener<T> callback) {
        Request<T> request = new Request.Builder<T>(typeToken)
                .post().url(param.getUrl())
                .params(param)
                .build();
        HttpModuleController.executeTask(context, request, callback);
    }

    /**
     * 开启网络请求 Get请求，需要Token
     *
     * @param context  上下文
     * @param param    参数
     * @param clazz    解析类型
     * @param callback
     * @param <T>
     */
    public static <T extends Response> void startGetNetWork(Context context, AbsTokenParam param,
                                                           Class<T> clazz, ICallbackListener<T> callback) {
        param.setToken(getToken());
        // GET counterpart of startPostNetWork, with the same token stamping before the build.
        Request<T> request = new Request.Builder<T>(clazz)
                .get().url(param.getUrl())
                .params(param)
                .build();
        executeTask(context, request, callback);
    }

    /**
     * 开启网络请求 Get请求，需要Token
     *
     * @param context  上下文
     * @param param    参数
     * @param typeToken 解析类型
     * @param callback
     * @param <T>
     */
    public static <T extends Response> void startGetNetWork(Context context, AbsTokenParam param,
                                                           TypeToken<T> typeToken, ICallbackListener<T> callback) {
        param.setToken(getToken());
        Request<T> request = new Request.Builder<T>(typeToken)
                .get().url(param.getUrl())
                .params(param)
                .build();
        executeTask(context, request, callback);
    }

    /**
     * 开启网络请求 Get请求，无需Token
     *
     * @param context  上下文
     * @param param    参数
     * @param clazz    解析类型
     * @param callback
     * @param <T>
     */
    public static <T> void startGetNetWorkWithoutToken(Context context, AbsParam param,
                                                       Class<T> clazz, ICallbackListener<T> callback) {
        // GET without a token. As with the POST variant, the parameter is sent as given.
        Request<T> request = new Request.Builder<T>(clazz)
                .get().url(param.getUrl())
                .params(param)
                .build();
        HttpModuleController.executeTask(context, request, callback);
    }

    /**
     * 开启网络请求 Get请求，无需Token
     *
     * @param context  上下文
     * @param param    参数
     * @param typeToken 解析类型
     * @param callback
     * @param <T>
     */
    public static <T> void startGetNetWorkWithoutToken(Context context, AbsParam param,
                                                       TypeToken<T> typeToken, ICallbackListener<T> callback) {
        Request<T> request = new Request.Builder<T>(typeToken)
                .get().url(param.getUrl())
                .params(param)
                .build();
        HttpModuleController.executeTask(context, request, callback);
    }

    /**
     * 取消某个上下文下的请求
     *
     * @param context
     */
    public static void cancelRequests(Context context) {
        // Hands over the same kind of context that the start methods pass when executing, so
        // HttpModuleController decides which requests match it.
        HttpModuleController.cancelRequests(context);
    }

    /**
     * 取消所有的请求
     */
    public static void cancelAllRequests() {
        HttpModuleController.cancelAllRequests();
    }
}
