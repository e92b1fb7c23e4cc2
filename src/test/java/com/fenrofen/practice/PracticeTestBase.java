/*
 * Provides the shared setup and helpers for the practice tests: a logged-in user in the portal
 * shell, a way to open the question screen, and readers for both screen and server state. logIn
 * resets the static AppConstants timers, the question list and the click timer, empties the
 * server's practice users, saves a token, and starts MainActivity. start and open follow the
 * shell's YunzaiPhone call; open also passes the photo check when one is requested and waits for
 * the pager. Every activity built is recorded in opened. closeScreens destroys them newest first
 * and then waits a second, so late replies land before the next test.
 */
package com.fenrofen.practice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.fenrofen.global.AppConstants;
import com.fenrofen.host.AppTest;
import com.fenrofen.ui.AnswerActivity;
import com.fenrofen.ui.FaceLivenessExpSectionOneActivity;
import com.fenrofen.ui.TakePhotoResultDialog;
import com.fenrofen.utils.NoFastClickUtil;
import com.fenrofen.utils.SpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tortemex.platform.WebApi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logged-in user 10001 (subject one and four) in the portal shell, opening practice or an exam. */
abstract class PracticeTestBase extends AppTest {
    /**
     * Account id used in every rpc call and every lookup of the user record.
     */
    static final String PARTY = "10001";
    /**
     * Prefix that rpc adds to a method name to find its handler in server.methods.
     */
    static final String S = "org.AnswerQuestionService.";
    MainActivity main;
    /**
     * Controller of the latest question screen, replaced by each start. Tests destroy it
     * themselves before opening another.
     */
    ActivityController<AnswerActivity> controller;
    Intent startIntent;
    /**
     * Newest controller first, via add(0, ...), so that a question screen is destroyed before the
     * MainActivity that started it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        // Static fields outlive a test in the same JVM, so each timer, flag and the question list
        // goes back to a known value here.
        AppConstants.CAN_CONTINUE_ANSWER_QUESTION = false;
        AppConstants.SUBJECT_ONE_TIME_INTERVAL = AppConstants.SUBJECT_FOUR_TIME_INTERVAL = 0;
        AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL = AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL = 0;
        AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN = -1;
        AppConstants.VIDEO_TAKE_PHOTO_INTERVAL = 0;
        AnswerActivity.qdListBeans = null;
        // The private static field lastClickTime is zeroed by reflection, so the first tap of a
        // test is not compared with the last tap of the previous test.
        Field last = NoFastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // A fresh users object drops answers, wrong, collect and study records left by earlier
        // tests. user() returns an empty object until the first write.
        server.data.getAsJsonObject("practice").add("users", new JsonObject());
        WebApi.saveToken(server.issueToken(server.account("partyId", PARTY)));
        SpUtils.putStringData(RuntimeEnvironment.getApplication(), "partyId", PARTY);
        main = track(Robolectric.buildActivity(MainActivity.class)).setup().get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // An activity the test already destroyed is skipped, so it is not driven through
            // pause, stop and destroy a second time.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // a reply still on its way lands now, not in the next test's static question list
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) { opened.add(0, c); return c; }

    /** The portal's link: YunzaiPhone opens AnswerActivity for a result; it starts with its photo request. */
    AnswerActivity start(String cpId, String isRemove, String lrType, String dspType, String tlId, String section) {
        // Calls the bridge object's method directly, as the page link would, and the shell starts
        // the screen for a result.
        main.new YunzaiPhone().startAnswerQuestion(cpId, isRemove, lrType, dspType, tlId, section);
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AnswerActivity.class.getName(), r.intent.getComponent().getClassName());
        // The shell must start the question screen with request code 5.
        assertEquals(5, r.requestCode);
        startIntent = r.intent;
        controller = track(Robolectric.buildActivity(AnswerActivity.class, r.intent));
        // setup() takes the screen through create, start and resume before it is returned.
        return controller.setup().get();
    }

    /** Delivers what a licensed photo check and its result dialog deliver: success, then "continue". */
    static void passPhoto(AnswerActivity a) {
        // The first result request is the photo screen. After its success result, the next one is
        // the result dialog.
        Intent photo = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FaceLivenessExpSectionOneActivity.class.getName(), photo.getComponent().getClassName());
        shadowOf(a).receiveResult(photo, Activity.RESULT_OK, new Intent().putExtra("auditingResult", "auditingSuccess"));
        Intent dialog = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TakePhotoResultDialog.class.getName(), dialog.getComponent().getClassName());
        shadowOf(a).receiveResult(dialog, Activity.RESULT_OK, null);
        // logIn set this flag to false, so true shows that the dialog's result let answering go
        // on.
        assertTrue(AppConstants.CAN_CONTINUE_ANSWER_QUESTION);
    }

    AnswerActivity open(String cpId, String lrType, String dspType, String tlId, String section) {
        AnswerActivity a = start(cpId, "Y", lrType, dspType, tlId, section);
        // peek leaves the request in place, so passPhoto can take it. The check is done only when
        // the screen asked for a photo.
        if (shadowOf(a).peekNextStartedActivityForResult() != null) {
            passPhoto(a);
        }
        // The pager adapter is set once the questions have loaded, so callers can read
        // qdListBeans.
        waitFor(() -> vp(a).getAdapter() != null);
        return a;
    }

    static ViewPager vp(AnswerActivity a) { return a.findViewById(R.id.vp); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /** The view of the current question page. */
    static View page(AnswerActivity a) {
        int current = vp(a).getCurrentItem();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The pager keeps several fragments alive, so the page is matched by its titlePosition
            // argument. A fragment without a view is skipped.
            if (f.getArguments().getInt("titlePosition") == current && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + current);
    }

    static String qdId(int index) { return AnswerActivity.qdListBeans.get(index).getCqOne().getQdId(); }

    static String answer(int index) { return AnswerActivity.qdListBeans.get(index).getCqOne().getAnswer(); }

    /** Taps the options of the current page by letter. */
    static void choose(AnswerActivity a, String... letters) {
        ListView lv = page(a).findViewById(R.id.lv_options);
        for (String l : letters) {
            // A letter maps to a list position, for example 'C' - 'A' gives 2.
            int i = l.charAt(0) - 'A';
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        }
        waitFor(() -> true);
    }

    /**
     * This gives "B" for an answer starting with A and "A" otherwise. For example, "B" gives "A"
     * and "A,C" gives "B".
     */
    static String wrongLetter(String answer) { return answer.startsWith("A") ? "B" : "A"; }

    static PopupWindow popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

    static JsonObject rpc(String method, Object... kv) throws StubServer.RpcError {
        // Calls the server handler directly, with no HTTP. kv alternates key and value, and an
        // empty object is passed as the second argument.
        return server.methods.get(S + method).call(StubServer.obj(kv), new JsonObject());
    }

    /** The user's stored practice record (answers, wrong, collect, study). */
    static JsonObject user() {
        JsonElement u = server.data.getAsJsonObject("practice").getAsJsonObject("users").get(PARTY);
        return u == null ? new JsonObject() : u.getAsJsonObject();
    }

    static String stored(String qdId) {
        JsonObject answers = user().getAsJsonObject("answers");
        // Reads the whetheRight field of the stored answer, or returns "" when the user or the
        // answer has no record.
        return answers == null || !answers.has(qdId) ? "" : StubServer.str(answers.getAsJsonObject(qdId), "whetheRight");
    }

    /** The seeded questions of a subject's chapter. */
    static JsonArray bank(String tlId) {
        // TL-S1 reads learnings[0] and any other id reads learnings[1]. Only the first chapter's
        // questions are returned.
        return server.data.getAsJsonObject("practice").getAsJsonArray("learnings").get(tlId.equals("TL-S1") ? 0 : 1)
                .getAsJsonObject().getAsJsonArray("chapters").get(0).getAsJsonObject().getAsJsonArray("questions");
    }

    static void answerOnServer(String tlId, int from, int to) throws StubServer.RpcError {
        for (int i = from; i <= to; i++) {
            // from and to are one-based and inclusive, so (1, 6) answers bank entries 0 to 5.
            JsonObject q = bank(tlId).get(i - 1).getAsJsonObject();
            // Each answer sent is the seeded answer, so every question in the range counts as
            // correct.
            rpc("answerQuestion", "partyId", PARTY, "qdId", StubServer.str(q, "qdId"), "lrType", "order", "isRemove", "Y",
                    "transportLearningId", tlId, "userAnswer", StubServer.str(q, "answer"));
        }
    }

    /** The user centre lists the link that the test then follows through YunzaiPhone. */
    static void assertCentreLinks(String... args) throws IOException {
        // Loads the user centre page by token, the way the shell's web view would log in.
        String centre = fetch(server.baseUrl() + "apps/loginBytoken?token=" + server.tokenOf("13800000001"));
        // Builds the exact href. For example, ("", "Y", "order") becomes
        // startAnswerQuestion('','Y','order').
        String call = "javascript:YunzaiPhone.startAnswerQuestion('" + String.join("','", args) + "')";
        // The expected call is the assertion message, so a failure shows which link was missing.
        assertTrue(call, centre.contains("<a href=\"" + call + "\">"));
    }

    static void pause(long millis) {
        // Waits by polling waitFor until the deadline has passed.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
