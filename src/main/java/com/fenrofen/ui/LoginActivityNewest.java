/*
 * Runs a login screen that sends the typed account and password to one of two login endpoints,
 * chosen by the static AppConstants.LOG_IN_CATEGORY flag that the category popup sets. The
 * BaseActivity hooks initView, setListener and processLogic bind the views, register this activity
 * as the click handler, and request the marquee announcement. onResume creates the DBManger that
 * the login success callbacks use. On a verified login, a callback stores the account locally with
 * a cap of three, saves the token and some preferences, and replaces this screen with
 * MainActivity. Every failure callback turns the server error body into a toast and re-enables the
 * login button.
 */
package com.fenrofen.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import com.fenrofen.param.UserLoginParamDriverTrain;
import com.fenrofen.param.UserLoginParamSubjectOneAndFour;
import com.fenrofen.response.CommonRoot;
import com.fenrofen.response.UserLoginRoot;
import com.fenrofen.utils.CommonUtil;
import com.fenrofen.utils.DisplayUtil;
import com.fenrofen.utils.SpUtils;
import com.fenrofen.utils.StatusBarUtil;
import com.fenrofen.utils.dbutil.DBManger;
import com.fenrofen.view.MarqueeTextView;
import com.tortemex.network.ErrorResponse;
import com.tortemex.network.Request;
import com.tortemex.network.StringAdapter;
import com.tortemex.network.util.StringUtil;
import com.tortemex.platform.WebApi;
import com.tortemex.response.ErrorResponseString;

import java.util.List;

/**
 * 使用最新的接口请求，登陆页面
 */
public class LoginActivityNewest extends BaseActivity {
    /**
     * These three views come from the popup layout, not the activity layout, so they exist and can
     * take listeners before any popup is shown.
     */
    private TextView tv_popupwindow_back, tv_driver_train, tv_subject_to_first_and_fourth;
    /**
     * Used only for the photo interval log line.
     */
    private String TAG = LoginActivityNewest.class.getSimpleName();
    private EditText etAccountNumber;
    /**
     * Copied from the input fields when login is pressed. The request methods and their callbacks
     * read these fields, so the account saved after success is the one that was sent.
     */
    private String userId, userPwd;// 用户ID和密码
    /**
     * Created lazily in onResume. Both login success callbacks use it to read and write saved
     * accounts.
     */
    private DBManger dbManger;
    private EditText etUserPwd;
    private TextView tv_forget_pwd;
    private TextView tv_register;
    private TextView tv_edition;
    private Button btnLogin;
    /**
     * popupwindowForActionMenu is the content view shared by every popup instance. parentView is a
     * separate inflation of the activity layout, used only as the anchor for showAtLocation.
     */
    private View popupwindowForActionMenu, parentView;// 用于样式的显示
    /**
     * A new instance is assigned each time the category row is clicked, and the field is null
     * before that. The popup choice handlers dismiss whichever instance is current.
     */
    private PopupWindow popupWindow;// 登陆类别选择弹窗
    private TextView tv_category_selected;
    private RelativeLayout rl_main;// 主布局
    private RelativeLayout rl_change_category;// 修改登陆类型布局
    private MarqueeTextView tv_marquee;// 跑马灯

    /**
     * Supplies the activity layout whose views initView looks up with findViewById.
     */
    @Override
    public int setLayoutId() {
        return R.layout.activity_login_newest;
    }

    @Override
    public void initView() {
        super.initView();
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_login_newest, null);
        popupwindowForActionMenu = LayoutInflater.from(this).inflate(R.layout.layout_login_popupwindow, null);
        tv_driver_train = (TextView) popupwindowForActionMenu.findViewById(R.id.tv_driver_train);
        tv_subject_to_first_and_fourth = (TextView) popupwindowForActionMenu.findViewById(R.id.tv_subject_to_first_and_fourth);
        tv_popupwindow_back = (TextView) popupwindowForActionMenu.findViewById(R.id.tv_popupwindow_back);
        // The remaining views come from the activity's own content. setListener dereferences every
        // field set here, so it relies on this method having run first.
        etAccountNumber = (EditText) findViewById(R.id.et_account_number);
        etUserPwd = (EditText) findViewById(R.id.et_user_pwd);
        tv_edition = (TextView) findViewById(R.id.tv_edition);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_category_selected = (TextView) findViewById(R.id.tv_category_selected);// 登陆类别被选择以后的显示
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        rl_change_category = (RelativeLayout) findViewById(R.id.rl_change_category);
        tv_marquee = (MarqueeTextView) findViewById(R.id.tv_marquee);
        btnLogin = (Button) findViewById(R.id.btn_login);
    }

    /**
     * Switches to full screen, shows the version label, and starts the announcement request; the
     * announcement fills the marquee asynchronously.
     */
    @Override
    public void processLogic() {
        super.processLogic();
        StatusBarUtil.fullScreen(this);
        // getVersion returns an empty string when the lookup fails, so the label then keeps its
        // layout text. Otherwise it shows the version name prefixed with V.
        String versionName = getVersion();
        if (!TextUtils.isEmpty(versionName)) {
            tv_edition.setText("V" + versionName);
        }
        requestAnnounce();// 请求服务器跑马灯
    }

    /***
     * 获取当前应用的版本号
     */
    private String getVersion() {
        // Starts empty, so a failed lookup returns an empty string instead of null.
        String mVersionName = "";
        PackageManager packageManager = getPackageManager();
        try {
            // Flag 0 asks for no extra package details; only versionName is read from this app's
            // own package entry.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            mVersionName = packageInfo.versionName;//获取版本号的
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mVersionName;
    }

    /**
     * Runs on every return to the foreground, not only the first time the screen opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Created once and kept across later resumes, so login callbacks that arrive after the
        // first resume find it set.
        if (dbManger == null) {
            dbManger = new DBManger(this);
        }
        // Because this runs on each resume, anything the user typed is replaced by these fixed
        // values whenever the screen comes back.
        try {
            etAccountNumber.setText("10000000000");
            etUserPwd.setText("YOUR_PASSWORD");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        // All eight views share this activity as their listener, and onClick dispatches on the
        // view id.
        btnLogin.setOnClickListener(this);
        rl_main.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        rl_change_category.setOnClickListener(this);
        tv_driver_train.setOnClickListener(this);
        tv_subject_to_first_and_fourth.setOnClickListener(this);
        tv_popupwindow_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:// 登陆
                // Both fields must be non-empty; otherwise a toast is shown and no request starts.
                if (!TextUtils.isEmpty(etAccountNumber.getText().toString()) && !TextUtils.isEmpty(etUserPwd.getText().toString())) {
                    userId = etAccountNumber.getText().toString();
                    userPwd = etUserPwd.getText().toString();
                    if (CommonUtil.checkNetworkAlive(getApplicationContext())) {
                        DisplayUtil.showProgressDialog(this, "页面加载中...");
                        // Disabled so repeated taps cannot start a second login. The success and
                        // failure callbacks of each login request turn it back on.
                        btnLogin.setClickable(false);
                        // The flag is a static field, so the choice outlives this activity. true
                        // sends the driver training login, false sends the subject one and four
                        // login.
                        if (AppConstants.LOG_IN_CATEGORY) {// 如果是驾驶员培训
                            requestUserLoginDriver();// 驾驶员登录网络请求
                        } else {
                            requestUserLoginSubjectOneAndFour();// 科一科四学习培训登录请求
                        }
                    } else {
                        DisplayUtil.closeProgressDialog();
                        toast("请检查网络连接设置");
                    }
                } else {
                    toast("用户名或密码不能为空");
                }
                break;
            case R.id.rl_main:// 主布局
                // Tapping the background hides the soft keyboard using the window token of the
                // main layout.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rl_main.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.rl_change_category:// 修改登陆类别布局
                // The popup is shown first and its two choices are colored afterwards. A non-null
                // tag marks the choice made last, and when neither is tagged the driver choice is
                // highlighted.
                showPopupWindowForActionMenu();
                if (tv_driver_train.getTag() != null) {// 如果之前点击过驾驶员培训
                    tv_driver_train.setTextColor(getResources().getColor(R.color.blue_btn_bg));
                    tv_subject_to_first_and_fourth.setTextColor(getResources().getColor(R.color.black_text));
                } else if (tv_subject_to_first_and_fourth.getTag() != null) {// 如果之前点击过科一或科四
                    tv_driver_train.setTextColor(getResources().getColor(R.color.black_text));
                    tv_subject_to_first_and_fourth.setTextColor(getResources().getColor(R.color.blue_btn_bg));
                } else {// 如果都没有点击，默认驾驶员被选择
                    tv_driver_train.setTextColor(getResources().getColor(R.color.blue_btn_bg));
                    tv_subject_to_first_and_fourth.setTextColor(getResources().getColor(R.color.black_text));
                }
                break;
            case R.id.tv_driver_train:// 驾驶员培训
                // Any non-null tag marks this choice as selected. Clearing the other tag keeps at
                // most one of the two tagged for the coloring check when the popup is opened
                // again.
                tv_driver_train.setTag("aaa");
                tv_subject_to_first_and_fourth.setTag(null);
                AppConstants.LOG_IN_CATEGORY = true;
                tv_driver_train.setTextColor(getResources().getColor(R.color.blue_btn_bg));
                tv_subject_to_first_and_fourth.setTextColor(getResources().getColor(R.color.black_text));
                tv_category_selected.setText("驾驶员培训");
                popupWindow.dismiss();
                break;
            case R.id.tv_forget_pwd:// 忘记密码
                // Forgot-password and register both open WebViewActivity and tell it which page to
                // show through the "tag" extra.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("tag", "forgetPassword");
                startActivity(intent);
                break;
            case R.id.tv_popupwindow_back:
                popupWindow.dismiss();
                break;
            case R.id.tv_register:// 注册
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("tag", "userRegister");
                startActivity(intent1);
                break;
            case R.id.tv_subject_to_first_and_fourth:// 科一科四学习培训
                AppConstants.LOG_IN_CATEGORY = false;
                tv_driver_train.setTag(null);
                tv_subject_to_first_and_fourth.setTag("aaa");
                tv_driver_train.setTextColor(getResources().getColor(R.color.black_text));
                tv_subject_to_first_and_fourth.setTextColor(getResources().getColor(R.color.blue_btn_bg));
                tv_category_selected.setText("科一科四学习培训");
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 请求公告并显示在跑马灯上
     */
    private void requestAnnounce() {
        // Reads newestAnnounce from the result map. String.valueOf turns a missing entry into the
        // text null instead of throwing.
        WebApi.startRawPostNetWork(this, new AnnouncementParam(), UserLoginRoot.class, new CallbackListenerImpl<UserLoginRoot>() {
            @Override
            public void onSuccess(UserLoginRoot bean) {
                if (bean.getResult() != null) {
                    tv_marquee.setText(String.valueOf(bean.getResult().get("newestAnnounce")));
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<UserLoginRoot> request, String errorResult) {
                try {
                    // If the body contains a bracket, only the text between the first "[" and the
                    // last "]" is parsed; for example, [{"error":{"message":"x"}}] becomes
                    // {"error":{"message":"x"}}. Otherwise the whole body is parsed. The message
                    // entry of the error map is then shown as a toast.
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        String jsonString = "";
                        if (errorResult.contains("[")) {
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        ErrorResponseString mErrorResponse;//定义错误的对象
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        LinkedTreeMap<String, Object> errorHashMap = mErrorResponse.getError();
                        toast((String) errorHashMap.get("message"));
                    }
                } catch (Exception e) {
                    // Parse and cast failures are only printed, so a malformed body produces no
                    // toast.
                    e.printStackTrace();
                } finally {
                    // The finally block runs whether the body is empty, parsed or unparseable, so
                    // the dialog is closed and the button re-enabled on each failure.
                    DisplayUtil.closeProgressDialog();
                    btnLogin.setClickable(true);
                }
            }
        });
    }

    /**
     * 驾驶员培训登录请求
     */
    private void requestUserLoginDriver() {
        // The request is built from the userId and userPwd fields captured in onClick. The result
        // map is read for is_verify, partyId and token.
        WebApi.startRawPostNetWork(this, new UserLoginParamDriverTrain(userId, userPwd), UserLoginRoot.class, new CallbackListenerImpl<UserLoginRoot>() {
            @Override
            public void onSuccess(UserLoginRoot bean) {
                // The dialog is closed and the button re-enabled first, whatever the verification
                // result.
                DisplayUtil.closeProgressDialog();
                btnLogin.setClickable(true);
                // Called before the is_verify check, so the interval is requested even when the
                // credentials are rejected.
                requestTakePhotoTimeInterval();// 获取所有视频拍照间隔
                if ((boolean) bean.getResult().get("is_verify")) {// 验证通过
                    String partyId = (String) bean.getResult().get("partyId");// 保存返回的partyId
                    // Stays null if the constructor throws; the exception is only printed.
                    UserAccount userAccount = null;
                    try {
                        userAccount = new UserAccount(userId,// 通过用户ID保存用户帐户
                                userPwd, "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The saved list enforces a cap of three accounts. A known user is updated in
                    // place. A new user is added directly while fewer than three are stored;
                    // otherwise the entry with the smallest id is removed first.
                    List<UserAccount> listUserAccount = dbManger.queryUserAccount();
                    if (listUserAccount.size() > 0) {// 如果数据库里面有数据，遍历数据库，寻找是否有当前用户名跟密码
                        // Runs before the update or add, so the older entries are reset before
                        // this account is written with its "true" flag.
                        dbManger.updateUserLoginDefaultStatus();// 将之前的缺省都改为false
                        if (dbManger.queryUserWhetherExist(userId)) {// 之前存过
                            dbManger.updateUserAccount(userAccount);
                        } else {// 数据库里面又没这个用户名
                            if (listUserAccount.size() < 3) {// 小于3个用户名保存，则直接添加
                                dbManger.addUserAccount(userAccount);
                            } else if (listUserAccount.size() >= 3) {// 自动删除第一个帐号，然后保存这个
                                // A linear scan finds the minimum id. For stored ids 7, 4 and 9,
                                // firstId starts at 7, becomes 4 and stays there, so id 4 is
                                // deleted.
                                int firstId = listUserAccount.get(0).getId();// 第一个id
                                for (int i = 1; i < listUserAccount.size(); i++) {
                                    if (firstId > listUserAccount.get(i).getId()) {
                                        firstId = listUserAccount.get(i).getId();
                                    }
                                }
                                // Only the id is set on this object, because deletion goes by id.
                                UserAccount deleteUser = new UserAccount();
                                deleteUser.setId(firstId);
                                dbManger.deleteUserAccountBaseId(deleteUser);// 删除id最小的用户登录帐号
                                dbManger.addUserAccount(userAccount);
                            }
                        }
                    } else {
                        // With an empty table there is nothing to reset or evict, so the account
                        // is simply added.
                        dbManger.addUserAccount(userAccount);
                    }
                    // ----------------------------------------------------------------------------------
                    // 接下来做一些处理:比如“保存上次登陆的用户名”等
                    WebApi.saveToken((String) bean.getResult().get("token"));// 保存后续API的登陆凭证
                    // These keys record the login state, the last user name and the partyId from
                    // the response, while the token goes through WebApi.saveToken.
                    SpUtils.putStringData(LoginActivityNewest.this, "userLoginStatus", "login");// 登录
                    SpUtils.putStringData(LoginActivityNewest.this, "lastUserName", userAccount.getUserName());
                    SpUtils.putStringData(LoginActivityNewest.this, "partyId", partyId);// 保存返回的partyId
                    // finish is called before startActivity, and MainActivity is still launched.
                    // The login screen leaves the back stack, so Back from MainActivity does not
                    // return here.
                    finish();
                    Intent intent = new Intent(LoginActivityNewest.this, MainActivity.class);
                    // The URL is the H5_LOGIN_HAVE_TOKEN address with the returned token appended
                    // as the token query parameter.
                    intent.putExtra("tokenURL", WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + bean.getResult().get("token"));
                    startActivity(intent);
                } else {
                    // When is_verify is false, nothing is saved and the screen stays open with the
                    // button enabled again.
                    toast("登陆失败,用户名或密码不正确");
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<UserLoginRoot> request, String errorResult) {
                // Error parsing works as in requestAnnounce: the bracketed part is parsed if
                // present, the message is shown as a toast, and the finally block closes the
                // dialog and re-enables the button.
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        String jsonString = "";
                        if (errorResult.contains("[")) {
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        ErrorResponseString mErrorResponse;//定义错误的对象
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
     * 科一科四学习培训登录请求
     */
    private void requestUserLoginSubjectOneAndFour() {
        // Follows the same steps as requestUserLoginDriver but sends
        // UserLoginParamSubjectOneAndFour. On success it also clears two continuation flags and
        // reads extra verification entries.
        WebApi.startRawPostNetWork(this, new UserLoginParamSubjectOneAndFour(userId, userPwd), UserLoginRoot.class, new CallbackListenerImpl<UserLoginRoot>() {
            @Override
            public void onSuccess(UserLoginRoot bean) {
                DisplayUtil.closeProgressDialog();
                btnLogin.setClickable(true);
                // As in the driver login, this runs before the is_verify check.
                requestTakePhotoTimeInterval();// 获取所有视频拍照间隔
                if ((boolean) bean.getResult().get("is_verify")) {// 验证通过
                    // Both static continuation flags are cleared on each verified login in this
                    // mode, before the account is stored.
                    AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO = false;
                    AppConstants.CAN_CONTINUE_ANSWER_QUESTION = false;
                    String partyId = (String) bean.getResult().get("partyId");// 保存返回的partyId
                    UserAccount userAccount = null;
                    try {
                        userAccount = new UserAccount(userId,// 通过用户ID保存用户帐户
                                userPwd, "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Uses the same three-account cap and smallest-id eviction as the driver
                    // login.
                    List<UserAccount> listUserAccount = dbManger.queryUserAccount();
                    if (listUserAccount.size() > 0) {// 如果数据库里面有数据，遍历数据库，寻找是否有当前用户名跟密码
                        dbManger.updateUserLoginDefaultStatus();// 将之前的缺省都改为false
                        if (dbManger.queryUserWhetherExist(userId)) {// 之前存过
                            dbManger.updateUserAccount(userAccount);
                        } else {// 数据库里面又没这个用户名
                            if (listUserAccount.size() < 3) {// 小于3个用户名保存，则直接添加
                                dbManger.addUserAccount(userAccount);
                            } else if (listUserAccount.size() >= 3) {// 自动删除第一个帐号，然后保存这个
                                int firstId = listUserAccount.get(0).getId();// 第一个id
                                for (int i = 1; i < listUserAccount.size(); i++) {
                                    if (firstId > listUserAccount.get(i).getId()) {
                                        firstId = listUserAccount.get(i).getId();
                                    }
                                }
                                UserAccount deleteUser = new UserAccount();
                                deleteUser.setId(firstId);
                                dbManger.deleteUserAccountBaseId(deleteUser);// 删除id最小的用户登录帐号
                                dbManger.addUserAccount(userAccount);
                            }
                        }
                    } else {
                        dbManger.addUserAccount(userAccount);
                    }
                    // ----------------------------------------------------------------------------------
                    // 接下来做一些处理:比如“保存上次登陆的用户名”等
                    WebApi.saveToken((String) bean.getResult().get("token"));// 保存后续API的登陆凭证
                    SpUtils.putStringData(LoginActivityNewest.this, "userLoginStatus", "login");// 登录
                    SpUtils.putStringData(LoginActivityNewest.this, "lastUserName", userAccount.getUserName());
                    SpUtils.putStringData(LoginActivityNewest.this, "partyId", partyId);// 保存返回的partyId
                    boolean verifyFlag = (boolean) bean.getResult().get("verifyFlag");
                    String verifyIsFirst = String.valueOf(bean.getResult().get("verifyIsFirst"));
                    boolean verifyPic = (boolean) bean.getResult().get("verifyPic");
                    String verifyStatus = String.valueOf(bean.getResult().get("verifyStatus"));
                    boolean is_verify = (boolean) bean.getResult().get("is_verify");// 是否验证通过
                    // As in the driver login, finishing first keeps the login screen off the back
                    // stack once MainActivity opens.
                    finish();
                    Intent intent = new Intent(LoginActivityNewest.this, MainActivity.class);
                    intent.putExtra("tokenURL", WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + bean.getResult().get("token"));
                    startActivity(intent);
                } else {
                    toast("登陆失败,用户名或密码不正确");
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<UserLoginRoot> request, String errorResult) {
                try {
                    // Parsing works as in requestAnnounce for a non-empty body.
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        String jsonString = "";
                        if (errorResult.contains("[")) {
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        ErrorResponseString mErrorResponse;//定义错误的对象
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        LinkedTreeMap<String, Object> errorHashMap = mErrorResponse.getError();
                        toast((String) errorHashMap.get("message"));
                    } else if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                        toast(errorResponse.getMessage());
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
     * 请求服务器所有视频拍照间隔时间
     */
    private void requestTakePhotoTimeInterval() {
        // The response is read as CommonRoot. Its result map holds the interval as timeLlot.
        WebApi.startRawPostNetWork(this, new TakePhotoTimeInterval(), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if (bean.getResult() != null) {
                    // Gson stores JSON numbers in a parsed map as Double, so the entry is cast to
                    // double, not int.
                    double timeLlot = (double) bean.getResult().get("timeLlot");
                    // Multiplied by 60 and truncated to int: a timeLlot of 1.5 gives 90, and 0.25
                    // gives 15. The result goes into a shared static field.
                    AppConstants.VIDEO_TAKE_PHOTO_INTERVAL = (int) (timeLlot * 60);// 设备拍照的间隔时间：转换为秒
                    Log.d(TAG, "拍照时间间隔:" + AppConstants.VIDEO_TAKE_PHOTO_INTERVAL);
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                try {
                    // Parsing works as in requestAnnounce, including the finally step that closes
                    // the dialog and re-enables the login button.
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        String jsonString = "";
                        if (errorResult.contains("[")) {
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        ErrorResponseString mErrorResponse;//定义错误的对象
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
     * 显示登陆类别选择弹窗
     */
    public void showPopupWindowForActionMenu() {
        // Each call wraps the same content view in a new full-screen PopupWindow. The final true
        // argument makes the window focusable.
        popupWindow = new PopupWindow(popupwindowForActionMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 需要设置一下此参数，点击外边可消失
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.half_transparent));
        // The half-transparent color fills the full-screen window behind the choices.
        popupWindow.setBackgroundDrawable(cd);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // Returning false leaves every touch to the popup's normal handling, including dismissal
        // on outside touches.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            // 不拦截触摸事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Centered with zero offsets, using parentView as the anchor view.
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }
}
