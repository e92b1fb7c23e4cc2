/*
 * Login screen offering two sign-in modes, ID number plus password or phone number plus password
 * plus a chosen training year, with isPhone selecting which input block is visible and which
 * request onClick sends. A login request runs on the network, and its success callback saves the
 * account into a local list of at most three entries, stores the token and login flags in SpUtils,
 * closes this screen and points MainActivity's web view at the token login page. An announcement
 * request on start fills the scrolling marquee. Every hint message appears in one shared
 * full-screen popup built from hintPopupView.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.fenrofen.bean.UserAccount;
import com.fenrofen.global.AppConstants;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.AnnouncementParam;
import com.fenrofen.param.PhoneLoginParam;
import com.fenrofen.param.TakePhotoTimeInterval;
import com.fenrofen.param.UserLoginParam;
import com.fenrofen.response.CommonRoot;
import com.fenrofen.response.GetYearRoot;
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
import java.util.Map;

public class LoginWithPhoneActivity extends BaseActivity implements LoginGetYearPopupWindow.YearConfirmInterface {
    /**
     * Log tag used by requestTakePhotoTimeInterval when it logs the interval it computed.
     */
    private String TAG = LoginWithPhoneActivity.class.getSimpleName();
    private RelativeLayout rl_main;
    private Button btnLogin;
    private TextView tvForgetPwd, tvRegister;
    /**
     * Copied from the ID-number inputs at click time, so requestUserLogin and its success callback
     * use the values that were actually sent, not whatever the fields hold later.
     */
    private String userId, userPwd;
    /**
     * Created lazily in onResume and also used by both login success callbacks, so onResume must
     * have run before a login response arrives.
     */
    private DBManger dbManger;
    private EditText etAccountNumber, etUserPwd;
    private EditText et_phone_number, et_phone_pwd;
    /**
     * Holds only the most recent hint popup; the iv_close and tvRelogin clicks dismiss this
     * instance.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated once in initView and reused by every hint popup, with only its tvContent text
     * changing between calls.
     */
    private View hintPopupView;
    private ImageView iv_close, btn_login_type;
    private TextView tvContent, tvRelogin;
    private TextView tv_edition;
    private MarqueeTextView tv_marquee;
    private LinearLayout ll_check_forget_pwd, ll_input, ll_input_phone;
    /**
     * False means ID-number mode; changingLoginType flips it and onClick reads it to pick which
     * request to send.
     */
    private boolean isPhone = false;
    private RelativeLayout rl_change_category;
    private TextView tv_category_selected, tv_login_type;
    /**
     * Last year confirmed in the year popup; phone login refuses to start while it is null or has
     * an empty tyId, and it is passed back into the popup so the popup can start from the current
     * choice.
     */
    private GetYearRoot.ResultBean.YearListBean selectedYearData;

    @Override
    public int setLayoutId() {
        return R.layout.activity_login_with_phone;
    }

    /**
     * Looks up the screen's views, including the views inside the inflated hint layout, and wires
     * the hint popup's close and re-login buttons to this activity's onClick.
     */
    @Override
    public void initView() {
        super.initView();
        etAccountNumber = (EditText) findViewById(R.id.et_account_number);
        etUserPwd = (EditText) findViewById(R.id.et_user_pwd);
        tv_edition = (TextView) findViewById(R.id.tv_edition);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tv_marquee = (MarqueeTextView) findViewById(R.id.tv_marquee);
        btnLogin = (Button) findViewById(R.id.btn_login);

        ll_check_forget_pwd = (LinearLayout) findViewById(R.id.ll_check_forget_pwd);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        ll_input_phone = (LinearLayout) findViewById(R.id.ll_input_phone);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_phone_pwd = (EditText) findViewById(R.id.et_phone_pwd);

        rl_change_category = (RelativeLayout) findViewById(R.id.rl_change_category);
        tv_category_selected = (TextView) findViewById(R.id.tv_category_selected);
        tv_login_type = (TextView) findViewById(R.id.tv_login_type);
        btn_login_type = (ImageView) findViewById(R.id.btn_login_type);

        // Inflated without a parent because it becomes the content of a PopupWindow rather than
        // part of the activity layout.
        hintPopupView = LayoutInflater.from(LoginWithPhoneActivity.this).inflate(R.layout.layout_login_hint, null);
        iv_close = (ImageView) hintPopupView.findViewById(R.id.iv_close);
        tvContent = (TextView) hintPopupView.findViewById(R.id.tvContent);
        tvRelogin = (TextView) hintPopupView.findViewById(R.id.tvRelogin);

        iv_close.setOnClickListener(this);
        tvRelogin.setOnClickListener(this);
    }

    /**
     * Runs after initView and, per the BaseActivity flow, after the listeners are set; it shows
     * the version label, an optional hint passed in by the starting intent, and requests the
     * announcement.
     */
    @Override
    public void processLogic() {
        super.processLogic();

        String versionName = getVersion();
        if (!TextUtils.isEmpty(versionName)) {
            // The version label is left untouched when getVersion returns an empty string, for
            // example when the package lookup throws.
            tv_edition.setText("V" + versionName);
        }
        final String hint = getIntent().getStringExtra("hint");
        if (!TextUtils.isEmpty(hint)) {
            // Posted to rl_main so the popup is shown only after the root view is attached;
            // showAtLocation needs the anchor's window token, which does not exist yet during
            // setup.
            rl_main.post(() -> showHintDialog(hint));
        }
        requestAnnounce();
    }

    /**
     * Reads this app's own versionName from PackageManager and returns "" if the lookup fails, so
     * callers only need an empty check.
     */
    private String getVersion() {
        PackageManager packageManager = getPackageManager();
        String mVersionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            mVersionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mVersionName;
    }

    /**
     * 更改登录类型
     */
    private void changingLoginType() {
        // Toggles between the two input blocks; the label is set to the mode the user can switch
        // to next, and the forget-password row is visible only in ID-number mode. The flag flips
        // last, so the branch tests the mode being left.
        if (isPhone) {
            tv_login_type.setText("手机号登录");
            ll_input.setVisibility(View.VISIBLE);
            ll_input_phone.setVisibility(View.GONE);
            ll_check_forget_pwd.setVisibility(View.GONE);
        } else {
            tv_login_type.setText("身份证号登录");
            ll_input.setVisibility(View.GONE);
            ll_input_phone.setVisibility(View.VISIBLE);
            ll_check_forget_pwd.setVisibility(View.VISIBLE);
        }
        isPhone = !isPhone;
    }

    /**
     * Refills the ID-number fields from the saved account whose name matches the lastUserName
     * preference each time the screen comes back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dbManger == null) {
            dbManger = new DBManger(this);
        }
        try {
            // The try block catches any exception, including a null returned by the lookup, so a
            // missing or unreadable saved account only leaves the fields as they were.
            if (!StringUtil.isNullOrEmpty(SpUtils.getStringData(this, "lastUserName", ""))) {
                UserAccount lastUserAccount = dbManger.queryUserBaseUserName(SpUtils.getStringData(this, "lastUserName", ""));
                etAccountNumber.setText(lastUserAccount.getUserName());
                etUserPwd.setText(lastUserAccount.getUserPwd());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the login button, background, forget-password and register links, year selector and
     * mode switch to the same onClick.
     */
    @Override
    public void setListener() {
        super.setListener();
        btnLogin.setOnClickListener(this);
        rl_main.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        rl_change_category.setOnClickListener(this);
        btn_login_type.setOnClickListener(this);
    }

    /**
     * Callback from LoginGetYearPopupWindow; a null selection is ignored, so the previously chosen
     * year and its label remain.
     */
    @Override
    public void onYearConfirm(GetYearRoot.ResultBean.YearListBean selectedYearData) {
        if (selectedYearData != null) {
            this.selectedYearData = selectedYearData;
            tv_category_selected.setText(selectedYearData.getTyYear() + "年度");
        }
    }

    /**
     * Dispatches every click by view id. Both login paths validate input, copy it into fields,
     * disable the login button and then send the request; the button is enabled again only from
     * the request callbacks.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                // Phone mode needs three things in order: both fields non-empty, a confirmed year
                // with a tyId, and a live network. Each failing check shows its own hint and sends
                // nothing.
                if (isPhone) {
                    if (!TextUtils.isEmpty(et_phone_number.getText().toString()) && !TextUtils.isEmpty(et_phone_pwd.getText().toString())) {
                        if (selectedYearData != null && !TextUtils.isEmpty(selectedYearData.getTyId())) {
                            tyId = selectedYearData.getTyId();
                            uiPhone = et_phone_number.getText().toString();
                            phonePwd = et_phone_pwd.getText().toString();
                            if (CommonUtil.checkNetworkAlive(getApplicationContext())) {
                                DisplayUtil.showProgressDialog(this, "页面加载中...");
                                // Disabling the button stops repeated taps from sending duplicate
                                // login requests while one is pending.
                                btnLogin.setClickable(false);
                                requestPhoneLogin();
                            } else {
                                // No progress dialog was opened on this path, so this close only
                                // clears any dialog still left from an earlier request.
                                DisplayUtil.closeProgressDialog();
                                showHintDialog("请检查网络连接设置");
                            }
                        } else {
                            showHintDialog("请选择培训年度");
                        }
                    } else {
                        showHintDialog("手机号或密码不能为空");
                    }

                } else {
                    // ID mode skips the year check; it needs only the two fields and a network
                    // connection.
                    if (!TextUtils.isEmpty(etAccountNumber.getText().toString()) && !TextUtils.isEmpty(etUserPwd.getText().toString())) {
                        userId = etAccountNumber.getText().toString();
                        userPwd = etUserPwd.getText().toString();
                        if (CommonUtil.checkNetworkAlive(getApplicationContext())) {
                            DisplayUtil.showProgressDialog(this, "页面加载中...");
                            btnLogin.setClickable(false);
                            requestUserLogin();
                        } else {
                            DisplayUtil.closeProgressDialog();
                            showHintDialog("请检查网络连接设置");
                        }
                    } else {
                        showHintDialog("身份证号或密码不能为空");
                    }
                }
                break;
            case R.id.btn_login_type:
                changingLoginType();
                break;
            case R.id.iv_close:
            case R.id.tvRelogin:
                popupWindow.dismiss();
                break;
            case R.id.rl_change_category:
                // A new year popup is built on each tap, seeded with the current selection, and
                // reports back through onYearConfirm.
                LoginGetYearPopupWindow yearPopupWindow = new LoginGetYearPopupWindow(LoginWithPhoneActivity.this, selectedYearData);
                yearPopupWindow.setYearConfirmInterface(this);
                yearPopupWindow.showAtLocation(rl_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                //弹出时使窗口半透明
                WindowManager.LayoutParams windowParams = getWindow().getAttributes();
                // Dimming the whole activity window to half opacity makes the popup stand out; the
                // same params object is captured by the dismiss listener below.
                windowParams.alpha = 0.5f;
                getWindow().setAttributes(windowParams);

                // Restores full opacity when the popup closes by any route, so the screen never
                // stays dimmed.
                yearPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        windowParams.alpha = 1f;
                        getWindow().setAttributes(windowParams);
                    }
                });
                break;
            case R.id.rl_main:
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rl_main.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tv_forget_pwd:
                // Both links close this screen first, then either reuse the running MainActivity's
                // static web view or start a new MainActivity with the page address in the
                // tokenURL extra.
                finish();
                // Loading into the existing web view avoids stacking a second MainActivity on top
                // of the one already running.
                if (CommonUtil.isExistMainActivity(LoginWithPhoneActivity.this, MainActivity.class)) {
                    MainActivity.myWebView.loadUrl(WebApi.urlAddress.H5_FORGET_PWD);
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("tokenURL", WebApi.urlAddress.H5_FORGET_PWD);
                    startActivity(intent);
                }
                break;
            case R.id.tv_register:
                finish();
                if (CommonUtil.isExistMainActivity(LoginWithPhoneActivity.this, MainActivity.class)) {
                    MainActivity.myWebView.loadUrl(WebApi.urlAddress.H5_REGISTER);
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("tokenURL", WebApi.urlAddress.H5_REGISTER);
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * 展示提示
     *
     * @param content 提示内容
     */
    private void showHintDialog(String content) {
        // Builds a new PopupWindow around the shared hintPopupView on each call and stores it in
        // popupWindow, so later close clicks reach the newest popup.
        tvContent.setText(content);   //设置提示语
        // MATCH_PARENT in both dimensions plus focusable true makes the popup cover the whole
        // screen and take input away from the login form.
        popupWindow = new PopupWindow(hintPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // content, or the back key, can dismiss the popup.
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.half_transparent));
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setOutsideTouchable(true);
        // Returning false intercepts nothing, so touches go on to the popup's own views and its
        // default outside-touch handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.showAtLocation(rl_main, Gravity.CENTER, 0, 0);
    }

    /**
     * 登录公告
     */
    private void requestAnnounce() {
        // Posts an announcement request at screen start; on success the value under newestAnnounce
        // is written to the marquee, and String.valueOf turns a missing value into the text "null"
        // rather than throwing.
        WebApi.startRawPostNetWork(LoginWithPhoneActivity.this, new AnnouncementParam(), UserLoginRoot.class, new CallbackListenerImpl<UserLoginRoot>() {
            @Override
            public void onSuccess(UserLoginRoot bean) {
                if (bean.getResult() != null) {
                    tv_marquee.setText(String.valueOf(bean.getResult().get("newestAnnounce")));
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<UserLoginRoot> request, String errorResult) {
                // Shared error parsing used by all four requests: the raw error body is decoded
                // with Gson into ErrorResponseString and its error map's message is shown as a
                // hint.
                Map<String, Object> errorHashMap;
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();

                        String jsonString = "";
                        // If the body contains a bracket, only the text between the first "[" and
                        // the last "]" is parsed; for example [{"error":{"message":"x"}}] becomes
                        // {"error":{"message":"x"}}. A "[" with no later "]" makes substring
                        // throw, which the catch below absorbs.
                        if (errorResult.contains("[")) {
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        ErrorResponseString mErrorResponse = null;
                        // With no bracketed part, the whole body is parsed as one object.
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        errorHashMap = mErrorResponse.getError();
                        showHintDialog((String) errorHashMap.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even if parsing throws, so the progress dialog closes and the login
                    // button becomes tappable again; this also happens when the announcement
                    // request, not a login, failed.
                    DisplayUtil.closeProgressDialog();
                    btnLogin.setClickable(true);
                }

            }
        });
    }

    /**
     * Copied from the phone inputs and the selected year in onClick before requestPhoneLogin
     * builds its PhoneLoginParam.
     */
    private String tyId, uiPhone, phonePwd;

    /**
     * 手机号码登录
     */
    private void requestPhoneLogin() {
        // Sends the phone login with the year id, phone number and password captured by onClick;
        // both callbacks close the progress dialog and enable the login button again.
        WebApi.startRawPostNetWork(LoginWithPhoneActivity.this, new PhoneLoginParam(tyId, uiPhone, phonePwd), UserLoginRoot.class, new CallbackListenerImpl<UserLoginRoot>() {
            @Override
            public void onSuccess(UserLoginRoot bean) {
                DisplayUtil.closeProgressDialog();
                btnLogin.setClickable(true);

                // The photo interval request is sent on every successful response, including one
                // where is_verify is false.
                requestTakePhotoTimeInterval();
                // The result map must carry a Boolean under is_verify; only true counts as logged
                // in, and any other outcome shows the server's msg or a fixed fallback.
                if ((boolean) bean.getResult().get("is_verify")) {
                    String partyId = (String) bean.getResult().get("partyId");
                    toast("登录成功");

                    // The saved account uses the phone number as its user name, so lastUserName
                    // below stores the phone number.
                    UserAccount userAccount = null;
                    try {
                        userAccount = new UserAccount(uiPhone, phonePwd, "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Keeps at most three saved accounts. An existing entry for this phone number
                    // is updated; otherwise, with fewer than three stored, a new row is added.
                    List<UserAccount> listUserAccount = dbManger.queryUserAccount();
                    Log.e("litUserAccount===", "" + listUserAccount.size());
                    if (listUserAccount.size() > 0) {
                        dbManger.updateUserLoginDefaultStatus();
                        // updateUserLoginDefaultStatus runs on the stored rows before this account
                        // is written or updated, and only when at least one row already exists.
                        if (dbManger.queryUserWhetherExist(uiPhone)) {
                            dbManger.updateUserAccount(userAccount);
                        } else {
                            if (listUserAccount.size() < 3) {
                                dbManger.addUserAccount(userAccount);
                            } else if (listUserAccount.size() >= 3) {
                                // With three or more stored, the row with the smallest id is
                                // deleted before adding; for example ids 4, 9 and 7 leave firstId
                                // at 4, so row 4 is removed and the new account added.
                                int firstId = listUserAccount.get(0).getId();
                                for (int i = 1; i < listUserAccount.size(); i++) {
                                    if (firstId > listUserAccount.get(i).getId()) {
                                        firstId = listUserAccount.get(i).getId();
                                    }
                                }
                                // A bare UserAccount carrying only the id is enough for
                                // deleteUserAccountBaseId, which goes by the row id.
                                UserAccount deleteUser = new UserAccount();
                                deleteUser.setId(firstId);
                                dbManger.deleteUserAccountBaseId(deleteUser);
                                dbManger.addUserAccount(userAccount);
                            }

                        }
                    } else {
                        dbManger.addUserAccount(userAccount);
                    }

                    // Token and preferences are saved before finish and navigation, so
                    // MainActivity can read them when it opens.
                    WebApi.saveToken((String) bean.getResult().get("token"));
                    SpUtils.putStringData(LoginWithPhoneActivity.this, "userLoginStatus", "login");
                    SpUtils.putStringData(LoginWithPhoneActivity.this, "lastUserName", userAccount.getUserName());
                    SpUtils.putStringData(LoginWithPhoneActivity.this, "partyId", partyId);
                    finish();
                    // The token is appended as a query parameter to the token login page, either
                    // in the running MainActivity's web view or through a new MainActivity's
                    // tokenURL extra.
                    if (CommonUtil.isExistMainActivity(LoginWithPhoneActivity.this, MainActivity.class)) {
                        MainActivity.myWebView.loadUrl(WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + bean.getResult().get("token"));
                    } else {
                        Intent intent = new Intent(LoginWithPhoneActivity.this, MainActivity.class);
                        intent.putExtra("tokenURL", WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + bean.getResult().get("token"));
                        startActivity(intent);
                    }
                } else {
                    // A non-empty msg from the server takes priority over the built-in
                    // wrong-credentials message.
                    if (!TextUtils.isEmpty((String) bean.getResult().get("msg"))) {
                        showHintDialog((String) bean.getResult().get("msg"));
                    } else {
                        showHintDialog("手机号、密码或年份不正确");
                    }
                }


            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<UserLoginRoot> request, String errorResult) {
                Map<String, Object> errorHashMap;
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        String jsonString = "";
                        if (errorResult.contains("[")) {
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        ErrorResponseString mErrorResponse = null;
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        errorHashMap = mErrorResponse.getError();
                        showHintDialog((String) errorHashMap.get("message"));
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
     * 身份证号登录
     */
    private void requestUserLogin() {
        // Same flow as requestPhoneLogin, but sends the ID number and password captured in
        // onClick, with no year, and keys the saved account on the ID number.
        WebApi.startRawPostNetWork(LoginWithPhoneActivity.this, new UserLoginParam(userId, userPwd), UserLoginRoot.class, new CallbackListenerImpl<UserLoginRoot>() {
            @Override
            public void onSuccess(UserLoginRoot bean) {
                DisplayUtil.closeProgressDialog();
                btnLogin.setClickable(true);

                requestTakePhotoTimeInterval();
                // As in phone login, only a true is_verify leads to storing the account, saving
                // the token and leaving the screen.
                if ((boolean) bean.getResult().get("is_verify")) {
                    String partyId = (String) bean.getResult().get("partyId");
                    toast("登录成功");

                    UserAccount userAccount = null;
                    try {
                        // The account is keyed by the ID number, so after this login lastUserName
                        // holds the ID number that onResume later uses for lookup.
                        userAccount = new UserAccount(userId, userPwd, "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same three-entry account list as in phone login: update when the ID number
                    // exists, add while under three, otherwise delete the row with the smallest id
                    // and then add.
                    List<UserAccount> listUserAccount = dbManger.queryUserAccount();
                    Log.e("litUserAccount===", "" + listUserAccount.size());
                    if (listUserAccount.size() > 0) {
                        dbManger.updateUserLoginDefaultStatus();
                        if (dbManger.queryUserWhetherExist(userId)) {
                            dbManger.updateUserAccount(userAccount);
                        } else {
                            if (listUserAccount.size() < 3) {
                                dbManger.addUserAccount(userAccount);
                            } else if (listUserAccount.size() >= 3) {
                                int firstId = listUserAccount.get(0).getId();
                                for (int i = 1; i < listUserAccount.size(); i++) {
                                    if (firstId > listUserAccount.get(i).getId()) {
                                        firstId = listUserAccount.get(i).getId();
                                    }
                                }
                                UserAccount deleteUser = new UserAccount();
                                deleteUser.setId(firstId);
                                dbManger.deleteUserAccountBaseId(deleteUser);
                                dbManger.addUserAccount(userAccount);
                            }

                        }
                    } else {
                        dbManger.addUserAccount(userAccount);
                    }

                    WebApi.saveToken((String) bean.getResult().get("token"));
                    SpUtils.putStringData(LoginWithPhoneActivity.this, "userLoginStatus", "login");
                    SpUtils.putStringData(LoginWithPhoneActivity.this, "lastUserName", userAccount.getUserName());
                    SpUtils.putStringData(LoginWithPhoneActivity.this, "partyId", partyId);
                    finish();
                    if (CommonUtil.isExistMainActivity(LoginWithPhoneActivity.this, MainActivity.class)) {
                        MainActivity.myWebView.loadUrl(WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + bean.getResult().get("token"));
                    } else {
                        Intent intent = new Intent(LoginWithPhoneActivity.this, MainActivity.class);
                        intent.putExtra("tokenURL", WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + bean.getResult().get("token"));
                        startActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty((String) bean.getResult().get("msg"))) {
                        showHintDialog((String) bean.getResult().get("msg"));
                    } else {
                        showHintDialog("手机号、密码或年份不正确");
                    }
                }


            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<UserLoginRoot> request, String errorResult) {
                Map<String, Object> errorHashMap;
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        String jsonString = "";
                        if (errorResult.contains("[")) {
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        ErrorResponseString mErrorResponse = null;
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        errorHashMap = mErrorResponse.getError();
                        showHintDialog((String) errorHashMap.get("message"));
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
     * Fetches the photo interval that AppConstants.VIDEO_TAKE_PHOTO_INTERVAL holds for the rest of
     * the app; it is sent from both login success callbacks, usually after this screen has already
     * been finished.
     */
    private void requestTakePhotoTimeInterval() {
        WebApi.startRawPostNetWork(this, new TakePhotoTimeInterval(), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if (bean.getResult() != null) {
                    // The timeLlot value must be a Double in the result map, since the cast
                    // unboxes it directly.
                    double timeLlot = (double) bean.getResult().get("timeLlot");
                    // Multiplied by 60 and truncated toward zero by the int cast; for example 1.5
                    // gives 90 and 0.01 gives 0.
                    AppConstants.VIDEO_TAKE_PHOTO_INTERVAL = (int) (timeLlot * 60);
                    Log.d(TAG, "拍照时间间隔:" + AppConstants.VIDEO_TAKE_PHOTO_INTERVAL);
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                Map<String, Object> errorHashMap;
                try {
                    // Same bracket-aware error parsing as the other requests; a failure here can
                    // show a hint even though the login itself already succeeded.
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();

                        String jsonString = "";
                        if (errorResult.contains("[")) {
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        ErrorResponseString mErrorResponse = null;
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        errorHashMap = mErrorResponse.getError();
                        showHintDialog((String) errorHashMap.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Also closes the progress dialog and enables the login button, though the
                    // login success callback has usually done both already.
                    DisplayUtil.closeProgressDialog();
                    btnLogin.setClickable(true);
                }

            }
        });
    }
}
