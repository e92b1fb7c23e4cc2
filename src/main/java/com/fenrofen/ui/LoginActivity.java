/*
 * Runs the login screen. It shows the app version and the newest announcement, fills in the last
 * user's credentials from the local account table, and posts the login request. After a verified
 * login it stores the account (removing the lowest id once three or more exist), saves the token
 * and preference values, closes itself, and opens or reloads the main screen. While a request is
 * pending the login button is disabled and a progress dialog is shown. Each failure callback shows
 * the server's message and restores both.
 */
package com.fenrofen.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.fenrofen.bean.UserAccount;
import com.fenrofen.global.AppConstants;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.AnnouncementParam;
import com.fenrofen.param.TakePhotoTimeInterval;
import com.fenrofen.param.UserLoginParam;
import com.fenrofen.response.CommonRoot;
import com.fenrofen.response.UserLoginRoot;
import com.fenrofen.utils.CommonUtil;
import com.fenrofen.utils.DisplayUtil;
import com.fenrofen.utils.SpUtils;
import com.fenrofen.utils.dbutil.DBManger;
import com.fenrofen.view.MarqueeTextView;
import com.tortemex.network.ErrorResponse;
import com.tortemex.network.Request;
import com.tortemex.network.StringAdapter;
import com.tortemex.network.util.StringUtil;
import com.tortemex.platform.WebApi;
import com.tortemex.response.ErrorResponseString;

import java.util.List;

public class LoginActivity extends BaseActivity {
    private EditText etAccountNumber, etUserPwd;
    private TextView tv_edition;
    private RelativeLayout rl_main;
    private Button btnLogin;
    private MarqueeTextView tv_marquee;//跑马灯
    /**
     * Captured from the input fields when the login button is tapped, then read by
     * requestUserLogin and by its success callback when saving the account.
     */
    private String userId, userPwd;
    /**
     * Created in onResume only when still null, so one instance serves both the pre-fill lookup
     * and the account writes in the login callback.
     */
    private DBManger dbManger;
    private String TAG = LoginActivity.class.getSimpleName();

    @Override
    public int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        // The views bound here are used by the listeners, the pre-fill in onResume and the network
        // callbacks.
        etAccountNumber = findViewById(R.id.et_account_number);
        etUserPwd = findViewById(R.id.et_user_pwd);
        tv_edition = findViewById(R.id.tv_edition);
        rl_main = findViewById(R.id.rl_main);
        tv_marquee = findViewById(R.id.tv_marquee);
        btnLogin = findViewById(R.id.btn_login);
    }

    @Override
    public void processLogic() {
        super.processLogic();
        //设定版本号
        String versionName = getVersion();
        // getVersion returns an empty string when the package lookup fails, so the label keeps its
        // layout text; for "1.2.0" it shows "V1.2.0".
        if (!TextUtils.isEmpty(versionName)) {
            tv_edition.setText("V" + versionName);
        }
        //请求公告信息
        requestAnnounce();
    }

    /**
     * 获取当前程序的版本号
     */
    private String getVersion() {
        //定义获取包管理器
        PackageManager packageManager = getPackageManager();
        //包的基本信息
        String mVersionName = "";
        PackageInfo packageInfo;
        // Flag 0 asks for the basic package info, which is all versionName needs.
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            //获取版本名字
            mVersionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns "" instead of null on failure, which is why the caller tests it with
        // TextUtils.isEmpty.
        return mVersionName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, so the pre-fill below refreshes each time.
        if (dbManger == null) {
            dbManger = new DBManger(this);
        }
        try {
            // Only fills the fields when a last user name was saved by a previous successful
            // login; any exception from the lookup or the setters is caught and the fields stay as
            // they were.
            if (!StringUtil.isNullOrEmpty(SpUtils.getStringData(this, "lastUserName", ""))) {
                UserAccount lastUserAccount = dbManger.queryUserBaseUserName(SpUtils.getStringData(this, "lastUserName", ""));
                etAccountNumber.setText(lastUserAccount.getUserName());
                etUserPwd.setText(lastUserAccount.getUserPwd());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setListener() {
        super.setListener();
        // The screen handles both clicks in onClick below, switching on the view id.
        btnLogin.setOnClickListener(this);
        rl_main.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                // Both fields must be non-empty before anything is sent; otherwise only a toast is
                // shown.
                if (!TextUtils.isEmpty(etAccountNumber.getText().toString()) &&
                        !TextUtils.isEmpty(etUserPwd.getText().toString())) {
                    userId = etAccountNumber.getText().toString();
                    userPwd = etUserPwd.getText().toString();
                    if (CommonUtil.checkNetworkAlive(getApplicationContext())) {
                        DisplayUtil.showProgressDialog(this, "页面加载中...");
                        // Disabling the button blocks duplicate login requests until a callback
                        // re-enables it.
                        btnLogin.setClickable(false);
                        requestUserLogin();
                    } else {
                        // No dialog was opened on this path, so this close only clears one left
                        // from an earlier request.
                        DisplayUtil.closeProgressDialog();
                        toast("请检查网络连接设置");
                    }
                } else {
                    toast("用户名或密码不能为空");
                }
                break;
            case R.id.rl_main:
                // Tapping the background hides the soft keyboard.
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(rl_main.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * 请求公告接口
     */
    private void requestAnnounce() {
        // The announcement reply is parsed as UserLoginRoot, whose result map is read by key.
        WebApi.startRawPostNetWork(this, new AnnouncementParam(), UserLoginRoot.class, new CallbackListenerImpl<UserLoginRoot>() {
            @Override
            public void onSuccess(UserLoginRoot bean) {
                if (bean.getResult() != null) {
                    // String.valueOf turns a missing key into the text "null" instead of throwing.
                    tv_marquee.setText((String.valueOf(bean.getResult().get("newestAnnounce"))));
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<UserLoginRoot> request, String errorResult) {
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = gsonBuilder.create();
                        ErrorResponseString mErrorResponse;
                        String jsonString = "";
                        // For a body such as [{"error":{...}}] this takes the text between the
                        // first '[' and the last ']'. A '[' with no ']' makes lastIndexOf return
                        // -1, substring throws, and the catch absorbs it.
                        if (errorResult.contains("[")) {
                            //截取数值
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        // With no brackets the whole body is parsed as the error object.
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        // The toast shows the "message" entry of the parsed error map.
                        LinkedTreeMap<String, Object> errorHashMap = mErrorResponse.getError();
                        toast((String) errorHashMap.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing fails, so the dialog always closes and the button
                    // always becomes usable again.
                    DisplayUtil.closeProgressDialog();
                    btnLogin.setClickable(true);
                }
            }
        });
    }

    /**
     * 请求登录接口
     */
    private void requestUserLogin() {
        // The account and password entered in onClick are sent as the request body.
        WebApi.startRawPostNetWork(this, new UserLoginParam(userId, userPwd), UserLoginRoot.class, new CallbackListenerImpl<UserLoginRoot>() {
            @Override
            public void onSuccess(UserLoginRoot bean) {
                DisplayUtil.closeProgressDialog();
                btnLogin.setClickable(true);
                // The photo interval is requested on every successful reply, before the is_verify
                // check, so it is also fetched when verification fails.
                requestTakePhotoTimeInterval();
                // is_verify decides the outcome; partyId and token are read from the same result
                // map only when it is true.
                if ((Boolean) bean.getResult().get("is_verify")) {
                    String partyId = (String) bean.getResult().get("partyId");
                    //跳转到主页面
                    toast("登录成功");
                    UserAccount userAccount = null;
                    try {
                        userAccount = new UserAccount(userId, userPwd, "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // All stored accounts are read first, so the code can choose between update,
                    // plain add, or evict then add.
                    List<UserAccount> listUserAccount = dbManger.queryUserAccount();
                    if (listUserAccount.size() > 0) {
                        dbManger.updateUserLoginDefaultStatus();
                        // An existing user name is updated in place, so the table does not gain a
                        // row.
                        if (dbManger.queryUserWhetherExist(userId)) {
                            dbManger.updateUserAccount(userAccount);
                        } else {
                            //不存在该用户，添加用户至数据库
                            if (listUserAccount.size() < 3) {
                                dbManger.addUserAccount(userAccount);
                            } else if (listUserAccount.size() >= 3) {
                                //最多保存3个账号，删除id最小的账号后再添加
                                int firstId = listUserAccount.get(0).getId();
                                // Finds the smallest id by a linear scan; with ids 4, 9, 7 the
                                // first is 4 and it is removed before the new account is added.
                                for (int i = 1; i < listUserAccount.size(); i++) {
                                    if (firstId > listUserAccount.get(i).getId()) {
                                        firstId = listUserAccount.get(i).getId();
                                    }
                                }
                                // Only the id is set on this object, since the delete is keyed on
                                // it.
                                UserAccount deleteUser = new UserAccount();
                                deleteUser.setId(firstId);
                                dbManger.deleteUserAccountBaseId(deleteUser);
                                dbManger.addUserAccount(userAccount);
                            }
                        }
                    } else {
                        dbManger.addUserAccount(userAccount);
                    }
                    //保存token
                    WebApi.saveToken((String) bean.getResult().get("token"));
                    //登录状态改变值
                    SpUtils.putStringData(LoginActivity.this, "userLoginStatus", "login");
                    //保存最后一次登录用户的用户名
                    SpUtils.putStringData(LoginActivity.this, "lastUserName", userAccount.getUserName());
                    //保存登录用户的partyId
                    SpUtils.putStringData(LoginActivity.this, "partyId", partyId);
                    // The login screen closes before the main screen is reloaded or started.
                    finish();
                    // If MainActivity is already running, its static web view loads the token URL
                    // directly; otherwise a new MainActivity gets the same URL in the "tokenURL"
                    // extra.
                    if (CommonUtil.isExistMainActivity(LoginActivity.this, MainActivity.class)) {
                        //该activity已存在，直接跳转
                        MainActivity.myWebView.loadUrl(WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + bean.getResult().get("token"));
                    } else {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        //将登录页面地址传递过去
                        intent.putExtra("tokenURL", WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + bean.getResult().get("token"));
                        startActivity(intent);
                    }
                } else {
                    // A reply without verification only shows a toast; nothing is stored and the
                    // screen stays open.
                    toast("登陆失败,用户名或密码不正确");
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<UserLoginRoot> request, String errorResult) {
                try {
                    // Same bracket stripping and message toast as the announcement failure
                    // handler.
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = gsonBuilder.create();
                        ErrorResponseString mErrorResponse;
                        String jsonString = "";
                        if (errorResult.contains("[")) {
                            //截取数值
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        LinkedTreeMap<String, Object> errorHashMap = mErrorResponse.getError();
                        toast((String) errorHashMap.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DisplayUtil.closeProgressDialog();
                    btnLogin.setClickable(true);
                }
            }
        });
    }

    /**
     * 请求拍照时间间隔
     */
    private void requestTakePhotoTimeInterval() {
        // Called from the login success callback, so the interval is refreshed after each login
        // reply.
        WebApi.startRawPostNetWork(this, new TakePhotoTimeInterval(), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if (bean.getResult() != null) {
                    // The cast expects the number as a double, which matches how Gson maps a JSON
                    // number into an untyped map.
                    double timeLlot = (double) bean.getResult().get("timeLlot");
                    // The value is multiplied by 60 and truncated, so 1.5 becomes 90 and 0.99
                    // becomes 59.
                    AppConstants.VIDEO_TAKE_PHOTO_INTERVAL = (int) (timeLlot * 60);
                    Log.d(TAG, "拍照时间间隔:" + AppConstants.VIDEO_TAKE_PHOTO_INTERVAL);
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = gsonBuilder.create();
                        ErrorResponseString mErrorResponse;
                        String jsonString = "";
                        if (errorResult.contains("[")) {
                            //截取数值
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        LinkedTreeMap<String, Object> errorHashMap = mErrorResponse.getError();
                        toast((String) errorHashMap.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This also resets the login button, which the login callback has already
                    // re-enabled.
                    DisplayUtil.closeProgressDialog();
                    btnLogin.setClickable(true);
                }
            }
        });
    }
}
