/*
 * Drives the login screens end to end under Robolectric against the server held by the AppTest
 * base. Each test builds an activity, types into its fields and clicks, then polls with waitFor
 * until the asynchronous result appears: a started intent, a toast, a popup, a logged RPC or a
 * stored value. The checks cover the announcement and version shown at start, the two login
 * categories and the RPC method each one sends, and what a successful login writes to preferences
 * and the account database. They also cover how the main shell reacts when its page asks for the
 * login URL, and the quit record posted when the app goes to the background. reset runs before
 * every test because the values it sets are static and would otherwise carry over.
 */
package com.fenrofen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.fenrofen.bean.UserAccount;
import com.fenrofen.global.AppConstants;
import com.fenrofen.host.AppTest;
import com.fenrofen.utils.AppForegroundStateManager;
import com.fenrofen.utils.SpUtils;
import com.fenrofen.utils.dbutil.DBManger;
import com.google.gson.JsonObject;
import com.tortemex.platform.WebApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


public class LoginJobsTest extends AppTest {
    /**
     * ID and PWD are an account the server accepts. The wrong-password test pairs ID with another
     * password, and later tests look up the account's token with tokenOf(ID).
     */
    private static final String ID = "110101199003071234", PWD = "zhang123";

    @Before
    public void reset() {
        // True selects the driver-training category. The popup test turns it false, so without
        // this reset a later test would log in through the other RPC.
        AppConstants.LOG_IN_CATEGORY = true;
        // Zeroed so the driver-training test can wait for the login to set it to 600 (10 * 60) and
        // know the value came from that login.
        AppConstants.VIDEO_TAKE_PHOTO_INTERVAL = 0;
        // The static web view of an earlier MainActivity would otherwise survive into this test,
        // and the shell tests read it.
        MainActivity.myWebView = null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls the shadow's queue of started intents until one appears. The one-element array lets
     * the lambda hand out the intent it took, because a lambda can only write through an
     * effectively final reference. A successful poll removes the intent from the queue, so it must
     * be returned rather than read again.
     */
    private static Intent waitForStarted(Activity a) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void startShowsVersionAndServerAnnouncement() {
        // setup runs create, start and resume. The version text is checked at once, but the
        // announcement arrives from the server later, so the marquee is polled.
        Activity a = Robolectric.buildActivity(LoginActivityNewest.class).setup().get();
        assertEquals("V1.1.9", ((TextView) a.findViewById(R.id.tv_edition)).getText().toString());
        TextView marquee = a.findViewById(R.id.tv_marquee);
        waitFor(() -> marquee.getText().toString().startsWith("关于2025年度驾驶员继续教育的通知"));
    }

    @Test
    public void driverTrainingLoginStoresAccountAndOpensTheTokenPage() {
        Activity a = Robolectric.buildActivity(LoginActivityNewest.class).setup().get();
        type(a, R.id.et_account_number, ID);
        type(a, R.id.et_user_pwd, PWD);
        a.findViewById(R.id.btn_login).performClick();
        Intent main = waitForStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // rpcLog holds each JSON-RPC request sent. Filtering on a username parameter and reducing
        // to the last match picks the most recent login call, and that call must use the
        // driver-training method.
        assertEquals("org.userCenter.userCenterCommonServices.verifyUsernamePassWord",
                server.rpcLog.stream().filter(r -> r.getAsJsonObject("params").has("username"))
                        .reduce((x, y) -> y).get().get("method").getAsString());
        String token = server.tokenOf(ID);
        // The shell is handed the server's login-by-token address, carrying the token the server
        // issued for ID.
        assertEquals(server.baseUrl() + "apps/loginBytoken?token=" + token, main.getStringExtra("tokenURL"));
        assertEquals("10001", SpUtils.getStringData(a, "partyId", ""));
        assertEquals("login", SpUtils.getStringData(a, "userLoginStatus", ""));
        // The stored row for ID keeps the plain password and the string true as its login status;
        // the session-end test relies on both to log in again.
        UserAccount stored = new DBManger(a).queryUserAccount().stream().filter(u -> u.getUserName().equals(ID)).findFirst().get();
        assertEquals(PWD, stored.getUserPwd());
        assertEquals("true", stored.getUserLoginStatus());
        // Another step of the login sets the photo interval later, so it is polled. The expected
        // 600 differs from the zero set in reset.
        waitFor(() -> AppConstants.VIDEO_TAKE_PHOTO_INTERVAL == 10 * 60);

        // Starting the shell with the login intent must load exactly that tokenURL.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals(main.getStringExtra("tokenURL"), webUrl());
        // the token the app got is the one the server accepts for the user centre
        assertTrue(server.accountOfToken(token) != null);
    }

    @Test
    public void subjectOneAndFourChosenInThePopupLogsInThroughVerifyUserPassWord() {
        Activity a = Robolectric.buildActivity(LoginActivityNewest.class).setup().get();
        // The category row opens a popup. Picking the subject-one-and-four entry must close it,
        // turn LOG_IN_CATEGORY false and relabel the row.
        a.findViewById(R.id.rl_change_category).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_subject_to_first_and_fourth).performClick();
        assertFalse(popup.isShowing());
        assertFalse(AppConstants.LOG_IN_CATEGORY);
        assertEquals("科一科四学习培训", ((TextView) a.findViewById(R.id.tv_category_selected)).getText().toString());

        type(a, R.id.et_account_number, "320102198805126543");
        type(a, R.id.et_user_pwd, "li654321");
        a.findViewById(R.id.btn_login).performClick();
        Intent main = waitForStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With the flag false, the login goes through verifyUserPassWord for the typed username
        // instead of the driver-training method.
        assertTrue(server.rpcLog.stream().anyMatch(r -> r.get("method").getAsString().equals("org.UserManagerService.verifyUserPassWord")
                && r.getAsJsonObject("params").get("username").getAsString().equals("320102198805126543")));
    }

    /** A screen that keeps the base's layout id of zero. */
    public static class NoLayoutActivity extends BaseActivity {
    }

    @Test
    public void aScreenWithoutLayoutStarts() {
        // A BaseActivity subclass with no layout of its own must still start rather than finish.
        assertFalse(Robolectric.buildActivity(NoLayoutActivity.class).setup().get().isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedAndAnEmptyFieldSendsNothing() {
        Activity a = Robolectric.buildActivity(LoginActivityNewest.class).setup().get();
        type(a, R.id.et_account_number, ID);
        type(a, R.id.et_user_pwd, "wrong");
        a.findViewById(R.id.btn_login).performClick();
        // The refusal comes back from the server as a toast; no intent follows and the screen
        // stays open.
        assertEquals("登陆失败,用户名或密码不正确", waitForToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        // The log size before the second click. An empty password is refused locally with an
        // immediate toast, so no request is added and the size stays equal.
        int sent = server.rpcLog.size();
        type(a, R.id.et_user_pwd, "");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.rpcLog.size());
    }

    @Test
    public void registerAndForgotPasswordOpenTheirPages() {
        Activity a = Robolectric.buildActivity(LoginActivityNewest.class).setup().get();
        a.findViewById(R.id.tv_register).performClick();
        // Each click queues one intent, read in the same order. Both intents open WebViewActivity,
        // and the URL it loads shows which page each intent asked for.
        Intent register = shadowOf(a).getNextStartedActivity();
        a.findViewById(R.id.tv_forget_pwd).performClick();
        Intent forget = shadowOf(a).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, register).setup().get();
        assertEquals(WebApi.urlAddress.H5_REGISTER, loaded(page));
        page = Robolectric.buildActivity(WebViewActivity.class, forget).setup().get();
        assertEquals(WebApi.urlAddress.H5_FORGET_PWD, loaded(page));
    }

    private static String loaded(WebViewActivity page) {
        // The screen's web view wraps a platform WebView returned by getView; its shadow records
        // the last URL given to loadUrl.
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.web_jt);
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    @Test
    public void loginWithPhoneByIdNumberOpensMainActivity() {
        // In its default ID-number mode, the phone-login screen logs in like the newest login
        // screen and passes the same tokenURL form.
        Activity a = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        type(a, R.id.et_account_number, "440106199512309876");
        type(a, R.id.et_user_pwd, "wang2024");
        a.findViewById(R.id.btn_login).performClick();
        Intent main = waitForStarted(a);
        assertEquals(server.baseUrl() + "apps/loginBytoken?token=" + server.tokenOf("440106199512309876"),
                main.getStringExtra("tokenURL"));
    }

    @Test
    public void loginWithPhoneByPhoneAndYearLoadsTheTokenPageInTheOpenShell() {
        // A shell is started first so MainActivity.myWebView exists. This login then finishes
        // itself and loads the token page into that open shell instead of starting another.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity a = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        // btn_login_type switches to phone-and-password mode. The category row then opens a popup
        // of years loaded from the server.
        a.findViewById(R.id.btn_login_type).performClick();
        a.findViewById(R.id.rl_change_category).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView years = popup.getContentView().findViewById(R.id.rvYearMenu);
        // The adapter is set once the year list arrives. Measuring and laying out the RecyclerView
        // makes it create child views, without which getChildAt returns null.
        waitFor(() -> years.getAdapter() != null);
        years.measure(0, 0);
        years.layout(0, 0, 1000, 1000);
        // the server lists the newest year first: pick 2024
        years.getChildAt(1).performClick();
        popup.getContentView().findViewById(R.id.tv_year_ok).performClick();
        assertEquals("2024年度", ((TextView) a.findViewById(R.id.tv_category_selected)).getText().toString());

        type(a, R.id.et_phone_number, "13800000001");
        type(a, R.id.et_phone_pwd, "zhang123");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(a::isFinishing);
        JsonObject params = server.rpcLog.stream().filter(r -> r.get("method").getAsString().endsWith("verifyPhonePassWord"))
                .reduce((x, y) -> y).get().getAsJsonObject("params");
        // The chosen year's id reaches the phone-login request as tyId.
        assertEquals("TY2024", params.get("tyId").getAsString());
        // The phone account belongs to the same user as ID, so the open shell loads the have-token
        // page with that user's token.
        assertEquals(WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + server.tokenOf(ID), webUrl());
    }

    @Test
    public void sessionEndLogsTheStoredAccountInAgainOrOpensThePhoneLogin() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DBManger db = new DBManger(main);
        db.deleteUserAccountAllInfo();
        db.addUserAccount(new UserAccount(ID, PWD, "true"));
        SpUtils.putStringData(main, "userLoginStatus", "login");
        android.webkit.WebView web = (android.webkit.WebView) MainActivity.myWebView.getView();
        // The shell's web view client is called directly with the login URL, as the page does when
        // a session ends. With a stored account marked true and the status login, it must consume
        // the URL and log that account in again.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebApi.urlAddress.LOGIN_URL));
        waitFor(() -> (WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + server.tokenOf(ID)).equals(webUrl()));

        // With no stored account and an empty status, the same URL closes the shell and starts the
        // phone login.
        db.deleteUserAccountAllInfo();
        SpUtils.putStringData(main, "userLoginStatus", "");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebApi.urlAddress.LOGIN_URL);
        assertTrue(main.isFinishing());
        assertEquals(LoginWithPhoneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedReLoginOpensThePhoneLoginShowingItsHint() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DBManger db = new DBManger(main);
        db.deleteUserAccountAllInfo();
        // The stored password no longer matches, so the automatic login is refused. The account's
        // status becomes false, and the phone-login screen, built from the intent, shows a hint
        // popup with the refusal text.
        db.addUserAccount(new UserAccount(ID, "changed elsewhere", "true"));
        SpUtils.putStringData(main, "userLoginStatus", "login");
        android.webkit.WebView web = (android.webkit.WebView) MainActivity.myWebView.getView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebApi.urlAddress.LOGIN_URL);
        Intent login = waitForStarted(main);
        assertEquals("false", db.queryUserAccount().get(0).getUserLoginStatus());
        Robolectric.buildActivity(LoginWithPhoneActivity.class, login).setup();
        PopupWindow[] hint = new PopupWindow[1];
        waitFor(() -> (hint[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
        assertTrue(hint[0].isShowing());
        assertEquals("用户名或密码错误，请重新登录",
                ((TextView) hint[0].getContentView().findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void goingToTheBackgroundPostsTheQuitRecordOfTheStoredPartyId() {
        // The foreground manager is a singleton whose visibleActivityCount can carry over from
        // earlier tests; zeroing it leaves this screen as the only visible one.
        ReflectionHelpers.setField(AppForegroundStateManager.getInstance(), "visibleActivityCount", 0);
        AppConstants.IS_INTENT_TO_SECTION_TAKE_PHOTO = false;
        SpUtils.putStringData(RuntimeEnvironment.getApplication(), "partyId", "10003");
        // The count is taken first, so the check holds even if earlier tests already posted quit
        // records for this party id.
        int before = server.records("10003", "quit").size();
        ActivityController<LoginActivityNewest> controller = Robolectric.buildActivity(LoginActivityNewest.class).setup();
        controller.pause().stop();
        waitFor(() -> server.records("10003", "quit").size() > before);
    }
}
