/*
 * Shows one web page, chosen by a tag in the launching intent, inside an in-app web view, and
 * watches each load with a progress dialog and a countdown timer. processLogic configures the web
 * view first and then picks the URL. The page client intercepts video-play and login URLs, either
 * to close the screen or to log in again with a stored account, while the chrome client drives the
 * dialog from load progress. The shared flag whetherTimeout is set when a page starts and cleared
 * when it finishes or at progress 55. The timer task reads that flag to decide whether to stop the
 * load with a timeout toast, and onStop cancels the timer and hides the dialog.
 */
package com.fenrofen.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.fenrofen.R;
import com.fenrofen.bean.UserAccount;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.UserLoginParam;
import com.fenrofen.response.UserLoginRoot;
import com.fenrofen.utils.CommonUtil;
import com.fenrofen.utils.SpUtils;
import com.fenrofen.utils.StatusBarUtil;
import com.fenrofen.utils.dbutil.DBManger;
import com.tortemex.network.ErrorResponse;
import com.tortemex.network.Request;
import com.tortemex.network.util.LogUtil;
import com.tortemex.network.util.StringUtil;
import com.tortemex.platform.WebApi;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewActivity extends BaseActivity {
    private WebView myWebView;
    private boolean lightStatusBar;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds-left counter: onPageStarted resets it to 30, and the timer thread decrements it once
     * per run.
     */
    private int time;
    /**
     * True while a load is pending; if the countdown ends with this still true, the load is
     * stopped as timed out.
     */
    private boolean whetherTimeout;
    private ProgressDialog progressDialog;
    private DBManger dbManger;
    /**
     * Relative path that processLogic joins to the server URL, followed by a video id and a party
     * id.
     */
    private String watchRecordUrl = "apps/TransportMobile/ViewIndex/getVideoWatchRecord?transportVideoId=";

    @Override
    public int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        myWebView = (WebView) findViewById(R.id.web_jt);
    }

    @Override
    public void processLogic() {
        // Settings and clients are applied before any loadUrl call below, so the first page
        // already uses them.
        initWebViewSettings();
        StatusBarUtil.fullScreen(this);
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Only four tag values load a page; any other tag leaves the web view blank but still
            // creates the dialog.
            if (bundle.getString("tag").equals("watchedRecord")) {
                String partyId = bundle.getString("partyId");
                String transportVideoId = bundle.getString("transportVideoId");
                // For example, transportVideoId "42" and partyId "7" give the server URL followed
                // by
                // apps/TransportMobile/ViewIndex/getVideoWatchRecord?transportVideoId=42&partyId=7.
                String address = WebApi.getServerUrl() + watchRecordUrl + transportVideoId + "&partyId=" + partyId;
                myWebView.loadUrl(address);
            } else if (bundle.getString("tag").equals("forgetPassword")) {
                myWebView.loadUrl(WebApi.urlAddress.H5_FORGET_PWD);
            } else if (bundle.getString("tag").equals("userRegister")) {
                myWebView.loadUrl(WebApi.urlAddress.H5_REGISTER);
            } else if (bundle.getString("tag").equals("achievementDetails")) {
                String url = bundle.getString("url");
                // The url extra is appended to WEB_URL_SDK unchanged, so it must be a path
                // relative to that base.
                myWebView.loadUrl(WebApi.urlAddress.WEB_URL_SDK + url);
            }
            progressDialog = new ProgressDialog(this);
            // Touching outside the dialog does not close it; only the progress, page-finished,
            // timeout and onStop paths hide it.
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    protected void initWebViewSettings() {
        WebSettings settings = myWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // When online, pages are always fetched fresh; when offline, only cached copies are used,
        // so a page that was never cached cannot load offline.
        if (CommonUtil.checkNetworkAlive(this)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        // The marker is appended to the existing user agent rather than replacing it, so the
        // platform part is kept.
        settings.setUserAgentString(settings.getUserAgentString() + " yunzai");
        Log.d("userAgent", settings.getUserAgentString());
        myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.setWebChromeClient(new MyWebChromeClient());
        // Pages can call YunzaiPhone.closeRegisterSuccess() from JavaScript to close this screen.
        myWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "YunzaiPhone");
        // The sync manager must be created before getInstance is called on it.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created lazily both here and in the login path, so whichever runs first creates the
        // instance the other reuses.
        if (dbManger == null) {
            dbManger = new DBManger(this);
        }
        int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR  // 状态栏深色图标
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; // 布局延伸到状态栏下
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public class InJavaScriptLocalObj {
        @JavascriptInterface
        public void closeRegisterSuccess() {
            // Closes the screen when the page reports that registration succeeded.
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen also stops the countdown, so its task cannot stop loads or show
        // toasts while the screen is hidden.
        resetTimerAndTimerTask();
    }

    private void resetTimerAndTimerTask() {
        // Each one is cancelled and then nulled, so a later reset skips it and onPageStarted
        // builds fresh ones.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        //progressDialog 只在有 extras 时创建，可能为 null
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only a report of exactly 55 ends the loading state here; values above 55 change
            // nothing, and onPageFinished or the timeout hides the dialog in those cases.
            if (newProgress == 55) {
                whetherTimeout = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (newProgress < 55 && !view.getUrl().contains("courseList?transportLearningId")) {
                whetherTimeout = true;
                if (!progressDialog.isShowing()) {
                    progressDialog.setMessage("页面加载中...");
                    // Set to 1 before showing, so a reused dialog does not start from the previous
                    // page's value; the real value is set just below.
                    progressDialog.setProgress(1);
                    progressDialog.show();
                }
                progressDialog.setProgress(newProgress);
            }
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Reaching the video play page counts as done: the caller gets RESULT_OK and the
            // screen closes instead of loading that page.
            if (url.contains("apps/TransportMobile/ViewIndex/videoPlay")) {
                WebViewActivity.this.setResult(RESULT_OK);
                finish();
                return true;
            } else if (url.contains("/TransportMobile/Login/Login")) {
                // Login URLs other than logout are handled here by logging in again with a stored
                // active account or by opening the phone login screen. Logout URLs return false
                // and load normally.
                if (!url.endsWith("/logout")) {
                    try {
                        // The stored status must equal "login"; an empty or different value sends
                        // the user to the phone login screen.
                        if (!StringUtil.isNullOrEmpty(SpUtils.getStringData(WebViewActivity.this, "userLoginStatus", ""))
                                && SpUtils.getStringData(WebViewActivity.this, "userLoginStatus", "").equals("login")) {
                            if (dbManger == null) {
                                dbManger = new DBManger(WebViewActivity.this);
                            }
                            UserAccount userAccount = null;
                            List<UserAccount> listUserAccount = dbManger.queryUserAccount();
                            // If the table holds no accounts, nothing is loaded or opened, yet the
                            // URL is still consumed, so the current page stays.
                            if (listUserAccount.size() > 0) {
                                for (UserAccount user : listUserAccount) {
                                    // The loop keeps overwriting, so when several accounts are
                                    // marked "true" the last one in query order wins.
                                    if (user.getUserLoginStatus().equals("true")) {
                                        userAccount = user;
                                    }
                                }
                                if (userAccount != null) {
                                    final UserAccount finalUserAccount = userAccount;
                                    // Posts the stored name and password; the callback runs later,
                                    // after this method has already returned true.
                                    WebApi.startRawPostNetWork(WebViewActivity.this, new UserLoginParam(userAccount.getUserName(), userAccount.getUserPwd()), UserLoginRoot.class, new CallbackListenerImpl<UserLoginRoot>() {
                                        @Override
                                        public void onSuccess(UserLoginRoot bean) {
                                            // When is_verify is true, the new token is saved and
                                            // the token login page is loaded with it as a query
                                            // parameter; token abc, for example, gives
                                            // H5_LOGIN_HAVE_TOKEN?token=abc.
                                            if ((boolean) bean.getResult().get("is_verify")) {
                                                WebApi.saveToken((String) bean.getResult().get("token"));
                                                myWebView.loadUrl(WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + bean.getResult().get("token"));
                                            } else {
                                                // For rejected credentials, the saved password is
                                                // cleared and the account is marked "false", so the
                                                // next login URL finds no active account and opens
                                                // the login screen directly.
                                                finalUserAccount.setUserPwd("");
                                                finalUserAccount.setUserLoginStatus("false");
                                                dbManger.updateUserAccount(finalUserAccount);
                                                finish();
                                                Intent intent = new Intent(WebViewActivity.this, LoginWithPhoneActivity.class);
                                                intent.putExtra("hint", "用户名或密码错误，请重新登录");
                                                startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onFailure(ErrorResponse errorResponse, Request<UserLoginRoot> request, String errorResult) {
                                            // A network failure is only logged; the web view stays
                                            // on the page that asked for login.
                                            LogUtil.e(WebViewActivity.this.getClass().getSimpleName(), errorResponse.getMessage() + errorResult);
                                        }
                                    });
                                } else {
                                    // Accounts exist but none is marked "true", so the user must
                                    // log in by phone.
                                    finish();
                                    Intent intent = new Intent(WebViewActivity.this, LoginWithPhoneActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            finish();
                            Intent intent = new Intent(WebViewActivity.this, LoginWithPhoneActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Any exception is printed and, as when no account is active, the phone
                        // login screen opens. The URL still counts as handled.
                        e.printStackTrace();
                        finish();
                        startActivity(new Intent(WebViewActivity.this, LoginWithPhoneActivity.class));
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Marks this load as pending until onPageFinished or a progress report of 55 clears
            // the flag.
            whetherTimeout = true;
            //每加载一次网页  就再次赋值为30秒
            time = 30;
            // Any previous page's timer is cancelled, so only one countdown runs at a time.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                public void run() {
                    // time starts at 30 and the task runs once per second from zero delay, so
                    // successive runs see 30, 29 and so on. The check first passes on the 30th
                    // run, about 29 seconds after the page started.
                    if (time <= 1) {
                        //当超时的时候改变状态  给一个提示
                        if (whetherTimeout) {
                            // The web view and the dialog are touched only through the UI thread,
                            // because this code runs on the timer's thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    view.stopLoading();
                                    toast("请求超时，稍后重试...");
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        // Cancelling the task ends the countdown; time is still decremented once
                        // more after this.
                        cancel();
                    }
                    time--;
                }
            };
            // Runs immediately and then every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clearing the flag tells a running countdown that the page loaded, so when it ends it
            // only hides the dialog.
            whetherTimeout = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
