/*
 * Sends asynchronous HTTP requests described by a Request through one shared AsyncHttpClient and
 * turns each reply into listener callbacks. Every asynTask call first resets client-wide state:
 * the cookie store, basic auth, and the Content-Type and User-Agent headers. It then dispatches on
 * the request method. The client holds these headers, not the single request. The response handler
 * passes on the raw body string and, when a target type is set, the Gson-parsed object. Failures
 * go through fail, which maps HTTP status codes and exception kinds to an ErrorResponse.
 */
package com.tortemex.network;

import android.content.Context;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.tortemex.network.util.HttpUtil;
import com.tortemex.network.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求实现类
 */
class HttpModuleImpl implements IHttpModule {

    private static final String TAG = HttpModuleImpl.class.getSimpleName();
    /** 超时时间 */
    private static final int TIME_OUT = 15 * 1000;
    /**
     * Codes used in ErrorResponse when a failure carries no HTTP status; they start at 10000,
     * above the three-digit range of HTTP status codes.
     */
    public static final int CODE_TIME_OUT = 10000;
    public static final int CODE_IO_EXCEPTION = 10001;
    public static final int CODE_PARSE_EXCEPTION = 10002;
    public static final int CODE_UNKNOWN_EXCEPTION = 10003;

    /**
     * Credentials kept by saveBasicAuth and handed to the client on every asynTask; null or empty
     * means nothing is applied.
     */
    private Map<String, String> httpBasic;
    private Context mContext;
    private AsyncHttpClient client;
    private PersistentCookieStore myCookieStore;
    private Gson gson;

    /**
     * Keeps the given context as the fallback for the User-Agent lookup when a call passes none,
     * and builds the client plus a Gson that writes null fields and reads String values through
     * StringAdapter.
     */
    HttpModuleImpl(Context context) {
        mContext = context;
        client = new AsyncHttpClient() {
            // Each request gets a context of its own over the shared one (which holds the cookie
            // store), so requests sent together never read back another request's connection.
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                    HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                // The new context takes the shared one as parent, so attributes a request writes
                // stay on its own context while reads fall back to the shared one.
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };
        // Connect, socket and response timeouts are all TIME_OUT, 15 * 1000 = 15000 ms.
        client.setConnectTimeout(TIME_OUT);
        client.setTimeout(TIME_OUT);
        client.setResponseTimeout(TIME_OUT);
        // Cookies persist through the context given here; the store is attached to the client on
        // each asynTask rather than in this constructor.
        myCookieStore = new PersistentCookieStore(context);

        //添加自定义解析器
        GsonBuilder builder = new GsonBuilder()
                .serializeNulls() //保存null值
                .registerTypeAdapter(String.class, new StringAdapter());
        gson = builder.create();
    }

    /**
     * The client gets one setBasicAuth call per entry, in the map's iteration order. A null or
     * empty map returns early, so credentials set on the client by an earlier call are left in
     * place.
     */
    private void setBasicAuth(Map<String, String> httpBasic) {
        if (httpBasic == null || httpBasic.isEmpty()) {
            return;
        }
        Set<String> keys = httpBasic.keySet();
        for (String key : keys) {
            client.setBasicAuth(key, httpBasic.get(key));
        }
    }

    @Override
    public void saveBasicAuth(Map<String, String> httpBasic) {
        // Only stores the reference; it reaches the client on the next asynTask, and later changes
        // the caller makes to the same map are seen then too.
        this.httpBasic = httpBasic;
    }

    /**
     * 类型1: 利用Type传递类型，适用获取数据数组/集合的, 以及基本数据类型
     * 类型2: 利用Class传递类型，常用获取单个bean的  或 将返回数据以String返回
     */
    @Override
    public <T> void asynTask(Request<T> request, ICallbackListener<T> listener) {
        // Uses the construction-time context, which then also becomes the key that cancelRequests
        // matches against.
        asynTask(mContext, request, listener);
    }

    @Override
    public <T> void asynTask(Context context, Request<T> request, ICallbackListener<T> listener) {
        // A null header means the Content-Type header is removed for this call.
        asynTask(context, null, request, listener);
    }

    /**
     * 类型1: 利用Type传递类型，适用获取数据数组/集合的, 以及基本数据类型
     * 类型2: 利用Class传递类型，常用获取单个bean的  或 将返回数据以String返回
     */
    public <T> void asynTask(Context context, String header, Request<T> request, ICallbackListener<T> listener) {
        //保存Cookie信息
        client.setCookieStore(myCookieStore);

        //Basic 授权访问
        setBasicAuth(httpBasic);

        // A non-empty header is added as a client-wide Content-Type, so it stays set until a later
        // call without a header removes it.
        if (header != null && !"".equals(header)) {
            //设置请求头 Content-Type
            client.addHeader("Content-Type", header);
        } else {
            // The client keeps its headers, so an earlier request's Content-Type is dropped here.
            client.removeHeader("Content-Type");
        }

        //设置UA信息 通过WebView获取webkit信息，未传入context时使用初始化时的context
        WebView webView = new WebView(context != null ? context : mContext);
        // A new WebView is created on each call only to read its default user-agent string, to
        // which a fixed suffix is appended.
        client.addHeader("User-Agent", webView.getSettings().getUserAgentString() + " yunzai");

        //创建处理Handler类，使用异步返回
        AsyncHttpResponseHandler responseHandler = getAsyncHttpResponseHandler(request, listener);

        //urlAddress 处理
        String urlAddress = HttpUtil.getUrl(request.getRequestType(), request.getUrl(), request.getParams());
        // GET and DELETE below send no body, so for them HttpUtil.getUrl, which is given the
        // method and params, is the only place the params are used.
        LogUtil.d(TAG, "网络请求 URL", urlAddress); //请求链接

        /************并根据request设置相关参数以及响应方法*************/
        switch (request.getRequestType()) {
            case GET:
                //GET 网络请求
                client.get(context, urlAddress, responseHandler);
                break;
            case DELETE:
                //DELETE 网络请求
                client.delete(context, urlAddress, responseHandler);
                break;
            // Params that are already RequestParams are sent as they are, and raw is then ignored;
            // otherwise raw chooses a JSON body built by gson, nulls kept, over form fields built
            // from the object.
            case POST:
                //POST 网络请求
                if (request.isRaw()) {
                    // Raw方法获取参数
                    LogUtil.d(TAG, "POST参数 raw", gson.toJson(request.getParams()));
                } else {
                    LogUtil.d(TAG, "POST参数", request.getParams());
                }
                if (request.getParams() instanceof RequestParams) {
                    client.post(context, urlAddress, (RequestParams) request.getParams(), responseHandler);
                } else {
                    if (request.isRaw()) {
                        //将参数经gson转换成json串作为body发送
                        StringEntity entity = HttpUtil.objectToStringEntity(request.getParams(), gson);
                        client.post(context, urlAddress, entity, "application/json;charset=UTF-8", responseHandler);
                    } else {
                        //将Object对象的参数转成RequestParams类型发送到服务器
                        client.post(context, urlAddress, HttpUtil.objectToRequestParams(request.getParams()), responseHandler);
                    }
                }
                break;
            // Same dispatch as POST, without logging the params.
            case PUT:
                //PUT 网络请求
                if (request.getParams() instanceof RequestParams) {
                    client.put(context, urlAddress, (RequestParams) request.getParams(), responseHandler);
                } else {
                    if (request.isRaw()) {
                        //将参数经gson转换成json串作为body发送
                        StringEntity entity = HttpUtil.objectToStringEntity(request.getParams(), gson);
                        client.put(context, urlAddress, entity, "application/json;charset=UTF-8", responseHandler);
                    } else {
                        //将Object对象的参数转成RequestParams类型发送到服务器
                        client.put(context, urlAddress, HttpUtil.objectToRequestParams(request.getParams()), responseHandler);
                    }
                }
                break;
            // Every REQUEST_TYPE constant has its own case, so this branch is not taken for any
            // non-null method.
            default:
                break;
        }
    }

    /**
     * Each request gets a fresh handler that captures its request and listener; every outcome ends
     * in listener calls, and the handler keeps no state of its own.
     */
    private <T> AsyncHttpResponseHandler getAsyncHttpResponseHandler(final Request<T> request, final ICallbackListener<T> listener) {
        //创建处理Handler类，使用异步返回
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] datas) {
                // A reply without body (datas null) is read as an empty body.
                String strDatas = datas == null ? "" : new String(datas);
                LogUtil.d(TAG, "返回数据", strDatas); //请求成功返回的所有字符串数据

                //未指定类型或指定为String时只返回字符串，否则先返回字符串再返回解析结果
                if ((request.getType() == null && request.getClazz() == null)
                        || (request.getType() != null && request.getType() == new TypeToken<String>() {}.getType())
                        || (request.getClazz() != null && request.getClazz() == String.class)) {
                    // No target type, or String as the target, gives only the string callback; for
                    // example a request built with Builder(String.class) ends here.
                    listener.onSuccess(strDatas);
                } else {
                    try {
                        // For other targets the string callback fires first and the parsed one
                        // second, so the listener gets two onSuccess calls per reply; if parsing
                        // throws, onFailure follows the string callback.
                        listener.onSuccess(strDatas);
                        // gsonType records which Builder constructor was used: TYPE parses with
                        // the captured Type, CLASS with the Class.
                        if (request.getGsonType() == Request.GSON_TYPE.TYPE) {
                            listener.onSuccess(gson.<T> fromJson(strDatas, request.getType()));
                        } else {
                            listener.onSuccess(gson.fromJson(strDatas, request.getClazz()));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        // fail maps a JsonSyntaxException to CODE_PARSE_EXCEPTION, with the body
                        // text as errorResult.
                        fail(e, request, listener, new String(datas));
                    }
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] datas,
                                  final Throwable throwable) {
                // A null or empty body reaches the listener as a null errorResult.
                if (datas != null && datas.length > 0) {
                    String strDatas = new String(datas);
                    LogUtil.d(TAG, "返回数据", strDatas); //请求失败返回的所有字符串数据
                    fail(throwable, request, listener, strDatas);
                } else {
                    fail(throwable, request, listener, null);
                }
            }
        };
    }

    /**
     * Reports each failure through exactly one onFailure call. An HttpResponseException keeps its
     * HTTP status as the code; other causes get the codes above. SocketTimeoutException is tested
     * before IOException because it is a subclass of it and would otherwise get the IO code.
     */
    private <T> void fail(Throwable throwable, Request<T> request, ICallbackListener<T> listener, String errorResult) {
        LogUtil.e(TAG, "error", throwable.toString());
        if (throwable instanceof HttpResponseException) {//网络错误
            HttpResponseException exception = (HttpResponseException) throwable;
            int errorCode = exception.getStatusCode();
            LogUtil.e(TAG, "网络错误代码", "" + errorCode);
            switch (errorCode) {
                case HttpStatus.SC_NOT_FOUND:
                    listener.onFailure(new ErrorResponse(errorCode, "404"), request, errorResult);
                    break;
                case HttpStatus.SC_REQUEST_TIMEOUT:
                    listener.onFailure(new ErrorResponse(errorCode, "网络连接超时,请重试(408)"), request, errorResult);
                    break;
                case HttpStatus.SC_UNAUTHORIZED://授权失败
                    listener.onFailure(new ErrorResponse(errorCode, "授权失败，请重新登录"), request, errorResult);
                    break;
                default:
                    // For example, status 500 gives code 500 and the message 网络错误,请重试(500).
                    listener.onFailure(new ErrorResponse(errorCode, "网络错误,请重试(" + errorCode + ")"), request, errorResult);
                    break;
            }
        } else if (throwable instanceof JsonSyntaxException) {
            listener.onFailure(new ErrorResponse(CODE_PARSE_EXCEPTION, "解析发生错误"), request, errorResult);
        } else if (throwable instanceof SocketTimeoutException) {
            listener.onFailure(new ErrorResponse(CODE_TIME_OUT, "网络连接超时,请重试(SocketTimeoutException)"), request, errorResult);
        } else if (throwable instanceof IOException) {
            listener.onFailure(new ErrorResponse(CODE_IO_EXCEPTION, "网络连接错误,请重试(IOException)"), request, errorResult);
        } else {
            // getMessage may return null, and then the message is null.
            listener.onFailure(new ErrorResponse(CODE_UNKNOWN_EXCEPTION, throwable.getMessage()), request, errorResult);
        }
    }

    @Override
    public void cancelRequests(Context cxt) {
        // Cancels the requests sent with this context; true lets requests already running be
        // interrupted.
        client.cancelRequests(cxt, true);
    }


    @Override
    public void cancelAllRequests() {
        // Cancels every request on this client, interrupting any that are running.
        client.cancelAllRequests(true);
    }

}
