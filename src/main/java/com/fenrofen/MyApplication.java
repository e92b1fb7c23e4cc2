/*
 * Sets up the app process and sends a quit/logout request each time the app goes to the
 * background. On start it registers itself for foreground/background changes and a Home-key
 * receiver, resets two AppConstants flags, and initializes the network, image, crash/upgrade,
 * video player and X5 web libraries. On each background transition, unless
 * IS_INTENT_TO_SECTION_TAKE_PHOTO is set, it clears the answer-continue flag and four interval
 * counters, then posts the request with the stored partyId. IS_INTENT_TO_SECTION_TAKE_PHOTO works
 * as a one-shot skip: one background transition consumes it. Request failures become toasts,
 * either from the error's own message or from a message parsed out of the raw error JSON.
 */
package com.fenrofen;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.fenrofen.global.AppConstants;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.QuitAppOrLogOutParam;
import com.fenrofen.receiver.HomeReceiver;
import com.fenrofen.response.CommonRoot;
import com.fenrofen.utils.AppForegroundStateManager;
import com.fenrofen.utils.SpUtils;
import com.tortemex.network.ErrorResponse;
import com.tortemex.network.Request;
import com.tortemex.network.StringAdapter;
import com.tortemex.network.util.LogUtil;
import com.tortemex.network.util.StringUtil;
import com.tortemex.platform.WebApi;
import com.tortemex.response.ErrorResponseString;

public class MyApplication extends Application implements AppForegroundStateManager.OnAppForegroundStateChangeListener {

    @Override
    public void onCreate() {
        super.onCreate();
        //监听app后前台切换
        AppForegroundStateManager.getInstance().addListener(this);
        // Pressing Home reaches HomeReceiver (registered here: from Android 8 on a manifest receiver gets no such broadcast)
        registerReceiver(new HomeReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Both continue flags are cleared on every process start, so no continue state survives a
        // new process.
        AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO = false;
        AppConstants.CAN_CONTINUE_ANSWER_QUESTION = false;

        //设置是否为开发模式，可以输出日志
        LogUtil.setDebug(BuildConfig.DEBUG);

        // WebApi has to be initialized here, because requestQuitAppOrLogOut posts through it
        // later, on background transitions.
        WebApi.init(this, false);
        Fresco.initialize(this);

        //bugly
        //是否显示弹窗
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        AliVcMediaPlayer.init(getApplicationContext());

        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // X5 loads asynchronously and reports through cb. onViewInitFinished only logs the result,
        // so startup goes on whether X5 or the system kernel ends up in use.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    public static boolean openLog() {
        if (BuildConfig.DEBUG) {
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onAppForegroundStateChange(AppForegroundStateManager.AppForegroundState newState) {
        // Coming to the foreground only logs; all the state and network work happens on the
        // transition to the background.
        if (AppForegroundStateManager.AppForegroundState.IN_FOREGROUND == newState) {
            Log.d("MyApplication", "应用刚进入前台");
        } else {
            //如果用户点击拍照，跳出当前界面，进入坚信页面或者拍照页面，就不调用退出or登出的接口
            if (!AppConstants.IS_INTENT_TO_SECTION_TAKE_PHOTO) {
                AppConstants.CAN_CONTINUE_ANSWER_QUESTION = false;

                AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL = 0;
                AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL = 0;
                AppConstants.SUBJECT_ONE_TIME_INTERVAL = 0;
                AppConstants.SUBJECT_FOUR_TIME_INTERVAL = 0;

                // If no partyId was ever stored, the empty-string default is sent as it is; the
                // request is not skipped.
                String partyId = SpUtils.getStringData(this, "partyId", "");

                requestQuitAppOrLogOut(partyId);
            } else {
                // Resetting the flag here means it skips only one background transition; the next
                // one sends the request again.
                AppConstants.IS_INTENT_TO_SECTION_TAKE_PHOTO = false;
            }
        }
    }

    //退出/登出
    private void requestQuitAppOrLogOut(String partyId) {

        // The request body is built from partyId alone.
        QuitAppOrLogOutParam param = new QuitAppOrLogOutParam(partyId);

        WebApi.startRawPostNetWork(this, param, CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {

                if (bean.getResult() != null) {
                    //返回的flag目前未使用
                    boolean flag = (boolean) bean.getResult().get("flag");
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                // A non-empty message on the ErrorResponse is shown directly. Otherwise the raw
                // errorResult string is parsed for its message.
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    MyApplication.this.toast(errorResponse.getMessage());
                } else {
                    MyApplication.this.onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    //请求失败后解析error json数据
    private void onFailureRequestHandle(String errorResult) {
        try {
            if (!StringUtil.isNullOrEmpty(errorResult)) {
                // Gson is built with serializeNulls and a StringAdapter registered for String
                // fields, and then parses into ErrorResponseString.
                GsonBuilder builder = new GsonBuilder();
                builder.serializeNulls();
                builder.registerTypeAdapter(String.class, new StringAdapter());
                Gson gs = builder.create();

                String jsonString = "";
                // For a body such as [{"error":{...}}], the text between the first "[" and the
                // last "]" is the single object that gets parsed. A body with no "[" leaves
                // jsonString empty, so the whole errorResult is parsed instead.
                if (errorResult.contains("[")) {
                    jsonString = errorResult.substring(errorResult.indexOf("[") + 1,
                            errorResult.lastIndexOf("]"));
                }

                ErrorResponseString mErrorResponse;
                if (TextUtils.isEmpty(jsonString)) {
                    mErrorResponse = gs.fromJson(errorResult, ErrorResponseString.class);
                } else {
                    mErrorResponse = gs.fromJson(jsonString, ErrorResponseString.class);
                }

                // The toast text is the "message" entry of the parsed error map. If the body
                // doesn't parse into that shape, the exception is caught below and no toast
                // appears.
                toast((String) mErrorResponse.getError().get("message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获得网络数据失败的提醒
    protected void toast(String text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
