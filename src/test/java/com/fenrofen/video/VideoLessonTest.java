/*
 * Runs VideoPlayActivity under Robolectric through the whole lesson flow: login and portal link,
 * the face-photo check that gates playback, play, pause and finish, full screen, the lesson list
 * and the watch-record page. Media lengths come from ShadowMediaPlayer entries registered in
 * setUp, and time moves on through play(), which advances the main looper's clock. Watch spans and
 * photo failures are read back as records from the AppTest server for the user made by freshUser.
 * Every activity opened through track() is torn down in closeScreens, and static AppConstants
 * values are reset before each test because the screens read and change them.
 */
package com.fenrofen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.fenrofen.global.AppConstants;
import com.fenrofen.host.AppTest;
import com.fenrofen.ui.LoginActivityNewest;
import com.fenrofen.ui.VideoPlayActivity;
import com.fenrofen.ui.WebViewActivity;
import com.fenrofen.utils.SpUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.tortemex.platform.WebApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** The video lesson jobs, from the portal's link to the lesson screen, against the stand-in server. */
public class VideoLessonTest extends AppTest {
    /**
     * Activity class names, compared as strings against the component of each intent the lesson
     * screen starts.
     */
    static final String FACE = "com.fenrofen.ui.FaceLivenessExpActivity", DIALOG = "com.fenrofen.ui.TakePhotoResultDialog";
    /**
     * Static, so it carries across tests: the wall-clock time of the last tapPlay, which spaces
     * play taps out past the screen's one-second refusal.
     */
    private static long lastPlayTap;
    /**
     * Controllers opened in a test, destroyed after it so no player or timer keeps running into
     * the next test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // These are static and changed by the screens and by some tests (the interval and polling
        // time are read and set further down), so each test starts from the same values.
        AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO = false;
        AppConstants.VIDEO_TAKE_PHOTO_INTERVAL = 0;
        AppConstants.VIDEO_WATCHED_POLLING_TIME = 0;
        // The media as a device would read them: each lesson's length in minutes (video.json).
        String[][] lessons = {{"v0101", "3"}, {"v0102", "2"}, {"v0103", "4"}};
        for (String[] l : lessons) {
            // Each lesson's URL maps to a duration in milliseconds with no preparation delay. For
            // example, v0102 at 2 minutes gives 120000 ms, which the screen shows as "02:00" and
            // "2.0分钟".
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.driver-portal.example/lessons/" + l[0] + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(l[1]) * 60000, 0));
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // The full pause, stop, destroy order runs the lifecycle callbacks that store spans
            // and release the player.
            c.pause().stop().destroy();
        }
        // a photo tick its timer posted before it stopped lands now, not in the next test (it clears
        // the static CAN_CONTINUE_WATCH_THE_VIDEO)
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void loginThenPortalOpensLessonWhichAsksFacePhotoThenPlaysFromStoredPlace() throws Exception {
        LoginActivityNewest login = Robolectric.buildActivity(LoginActivityNewest.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account_number)).setText("110101199003071234");
        ((TextView) login.findViewById(R.id.et_user_pwd)).setText("zhang123");
        login.findViewById(R.id.btn_login).performClick();
        // Login starts the main screen asynchronously. The test waits for that intent and then
        // builds MainActivity from it, so the portal gets the logged-in extras.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        // The user centre links each lesson, with this user's state, to YunzaiPhone.videoPlay.
        String centre = fetch(MainActivity.myWebView.getUrl());
        assertTrue(centre, centre.contains("第一课 道路通行规定 (已看完)") && centre.contains("第三课 事故处理与急救 (未看)"));
        // The two groups capture the video id and the course id from the link of the lesson marked
        // as currently being watched.
        Matcher link = Pattern.compile("javascript:YunzaiPhone\\.videoPlay\\('(V0102)','(C01)'\\)\">第二课 安全驾驶常识 \\(正在观看\\)").matcher(centre);
        assertTrue(centre, link.find());
        Object phone = shadowOf((android.webkit.WebView) MainActivity.myWebView.getView()).getJavascriptInterface("YunzaiPhone");
        ((MainActivity.YunzaiPhone) phone).videoPlay(link.group(1), link.group(2));
        VideoPlayActivity v = track(Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup()).get();

        Intent face = waitForStarted(v, FACE);
        assertEquals("random", face.getStringExtra("type"));
        assertEquals("10001", face.getStringExtra("partyId"));
        assertEquals("V0102", face.getStringExtra("transportVideoId"));
        assertEquals("道路交通安全法律法规", text(v, R.id.tv_courser_title));
        assertEquals("第二课 安全驾驶常识", text(v, R.id.tv_video_title));
        assertEquals("课时时长 2.0分钟", text(v, R.id.tv_video_duration));
        assertEquals("[第一课 道路通行规定 时长 3.0分钟 已看完, 第二课 安全驾驶常识 时长 2.0分钟 正在观看, "
                + "第三课 事故处理与急救 时长 4.0分钟 未看]", rows(v).toString());
        // The watch-record button stays disabled until the photo check passes. The last assert of
        // this test shows it enabled afterwards.
        assertFalse(v.findViewById(R.id.tv_video_watch_record).isEnabled());
        // The rows' covers, at the width the adapter asks for.
        try (InputStream cover = new URL(WebApi.urlAddress.PIC_URL_PREFIX + "covers/v0101.png").openStream()) {
            // Fetches the cover over the URL prefix the app uses and checks its width.
            assertEquals(273, ImageIO.read(cover).getWidth());
        }

        passPhoto(v, face);
        // Prepared, then sought to the stored place (45 s) and playing on from there.
        play(5);
        assertAt(v, 50);
        assertEquals("02:00", text(v, R.id.totalDuration));
        assertTrue(v.findViewById(R.id.tv_video_watch_record).isEnabled());
    }

    @Test
    public void playPauseResumeToTheEndStoresSpansAndTheLessonBecomesWatched() {
        String user = freshUser();
        VideoPlayActivity v = openAndPass("V0101");
        play(30);
        tapPlay(v);
        // The first pause stores one span from 0 to 30 s, with watchLength equal to thru minus
        // from.
        JsonObject pause = waitForRecord(user, 1);
        assertEquals("pause", pause.get("logType").getAsString());
        assertEquals(0, pause.get("fromDate").getAsDouble(), 0);
        assertEquals(30, pause.get("thruDate").getAsDouble(), 0.1);
        assertEquals(30, pause.get("watchLength").getAsDouble(), 0.1);
        play(10);
        // Ten seconds pass while paused and the shown place stays at 00:30.
        assertEquals("00:30", text(v, R.id.currentPosition));

        tapPlay(v);
        play(200);
        JsonObject finish = waitForRecord(user, 2);
        assertEquals("finish", finish.get("logType").getAsString());
        double from = finish.get("fromDate").getAsDouble();
        assertTrue("resumed at " + from, from >= 30 && from <= 31);
        assertEquals(180, finish.get("thruDate").getAsDouble(), 0);
        // Playing 200 s runs past the 180 s end, so the finish span ends at exactly 180. Its
        // length is 180 minus the resume point; a resume at 30 gives 150.
        assertEquals(180 - from, finish.get("watchLength").getAsDouble(), 0.01);
        assertEquals(R.drawable.vector_icon_replay, icon(v, R.id.play));

        // Replayed from the start; its spans are stored afresh.
        tapPlay(v);
        play(20);
        tapPlay(v);
        JsonObject replay = waitForRecord(user, 3);
        assertEquals("pause", replay.get("logType").getAsString());
        assertEquals(0, replay.get("fromDate").getAsDouble(), 0);
        assertEquals(20, replay.get("thruDate").getAsDouble(), 0.1);

        // Opened again: still watched in the list, and played from the last pause.
        VideoPlayActivity again = open("V0101");
        waitFor(() -> playing(again));
        assertEquals("已看完", states(rows(again)).get(0));
        // The place comes from the last stored pause (the 20 s replay span), not from the finish.
        assertAt(again, 20);
    }

    @Test
    public void controlsMuteFullScreenAndTheBarThatHidesItself() {
        freshUser();
        // The controller is kept because the orientation changes below go through
        // configurationChange.
        ActivityController<VideoPlayActivity> c = track(Robolectric.buildActivity(VideoPlayActivity.class, lesson("V0103")));
        VideoPlayActivity v = c.setup().get();
        passPhoto(v, waitForStarted(v, FACE));
        play(1);
        View bar = v.findViewById(R.id.ll_action_bar);
        // Hidden 2 s after the play starts; a tap on the video shows it, and it hides again.
        waitFor(() -> bar.getVisibility() == View.GONE);
        tap(v.findViewById(R.id.fl_video));
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitFor(() -> bar.getVisibility() == View.GONE);

        tap(v.findViewById(R.id.iv_mute));
        assertEquals(R.drawable.vector_icon_mute_off, icon(v, R.id.iv_mute));
        tap(v.findViewById(R.id.iv_mute));
        assertEquals(R.drawable.vector_icon_mute_on, icon(v, R.id.iv_mute));

        tap(v.findViewById(R.id.full));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
        // Requesting landscape does not change the configuration by itself, so the change is
        // delivered by hand to make the screen relayout.
        c.configurationChange(orientation(Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(View.GONE, v.findViewById(R.id.view_top_title).getVisibility());
        assertEquals(R.drawable.vector_icon_full_screen_off, icon(v, R.id.full));
        // In full screen, back turns the screen to portrait instead of closing it.
        v.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
        assertFalse(v.isFinishing());
        c.configurationChange(orientation(Configuration.ORIENTATION_PORTRAIT));
        assertEquals(View.VISIBLE, v.findViewById(R.id.view_top_title).getVisibility());
        assertEquals(R.drawable.vector_icon_full_screen, icon(v, R.id.full));

        // A second tap on play within a second is refused.
        tapPlay(v);
        // A plain tap, not tapPlay, so it lands within a second of the previous tap.
        tap(v.findViewById(R.id.play));
        assertToast("您点击过于频繁,请稍后");
    }

    @Test
    public void pickingAnotherLessonOpensItAndTheCurrentOneSaysItIsPlaying() {
        freshUser();
        VideoPlayActivity v = openAndPass("V0101");
        ListView list = v.findViewById(R.id.lv_list_video);
        // Row 0 is the open lesson itself, so picking it only shows a toast. Row 2 (V0103)
        // finishes this screen and starts a new one for that lesson.
        list.performItemClick(null, 0, 0);
        assertToast("正在观看中");
        assertFalse(v.isFinishing());
        list.performItemClick(null, 2, 2);
        assertTrue(v.isFinishing());
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("V0103", next.getStringExtra("transportVideoId"));
        assertEquals("C01", next.getStringExtra("transportCoursesId"));
        VideoPlayActivity other = track(Robolectric.buildActivity(VideoPlayActivity.class, next).setup()).get();
        waitFor(() -> "第三课 事故处理与急救".equals(text(other, R.id.tv_video_title)));
    }

    @Test
    public void watchRecordPageListsTheStoredRecordsAndItsLinkReturnsToTheLesson() throws Exception {
        String user = freshUser();
        ActivityController<VideoPlayActivity> c = track(Robolectric.buildActivity(VideoPlayActivity.class, lesson("V0102")));
        VideoPlayActivity v = c.setup().get();
        passPhoto(v, waitForStarted(v, FACE));
        play(20);
        // The record page opens as a WebViewActivity. The lesson screen's pause and stop are then
        // driven by hand to store its span.
        tap(v.findViewById(R.id.tv_video_watch_record));
        Intent intent = shadowOf(v).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The lesson screen goes to the background: the play pauses and its span is stored.
        c.pause().stop();
        waitForRecord(user, 1);

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.web_jt);
        assertEquals(server.baseUrl() + "apps/TransportMobile/ViewIndex/getVideoWatchRecord?transportVideoId=V0102&partyId=" + user,
                page.getUrl());
        String html = fetch(page.getUrl());
        // The stored 20 s pause appears as a table row: type, from, thru and length.
        assertTrue(html, html.contains("第二课 安全驾驶常识 · 正在观看") && html.contains("<td>暂停</td><td>00:00</td><td>00:20</td><td>20</td>"));
        Matcher back = Pattern.compile("href=\"([^\"]*videoPlay[^\"]*)\"").matcher(html);
        assertTrue(back.find());
        // The page's link back to the lesson is taken by the client, which ends the page with
        // RESULT_OK.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, back.group(1)));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        c.restart().start().resume();
        // Back in the foreground, the page's result resumes play at the stored 20 s, so 5 more
        // seconds gives 25.
        shadowOf(v).receiveResult(intent, Activity.RESULT_OK, null);
        play(5);
        assertAt(v, 25);
    }

    @Test
    public void facePhotoRepeatsAfterTheIntervalFromTheServer() {
        freshUser();
        JsonElement timeLlot = server.data.get("timeLlot");
        // The server value is in minutes. 2 becomes an interval of 120 s, as the wait below shows.
        // The old value is put back in finally, since server.data outlives the test.
        server.data.addProperty("timeLlot", 2);
        try {
            VideoPlayActivity v = openAndPass("V0103");
            waitFor(() -> AppConstants.VIDEO_TAKE_PHOTO_INTERVAL == 120);
            // Polling time is moved to 2 s short of the interval so the next photo comes due
            // almost at once. The photo request then stops play and resets the count to about 0.
            AppConstants.VIDEO_WATCHED_POLLING_TIME = 118;
            Intent face = waitForStarted(v, FACE);
            assertEquals("random", face.getStringExtra("type"));
            assertFalse(AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO);
            assertEquals(0, AppConstants.VIDEO_WATCHED_POLLING_TIME, 1);
        } finally {
            server.data.add("timeLlot", timeLlot);
        }
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void listStatesAndPlaceFollowTheStoredRecords() {
        String user = freshUser();
        assertEquals("[未看, 未看, 未看]", states("V0101").toString());
        // One pause record is enough to make V0102 read as being watched.
        server.record(user, "videoWatch", record("V0102", "pause", 0, 70));
        assertEquals("[未看, 正在观看, 未看]", states("V0101").toString());
        server.record(user, "videoWatch", record("V0102", "finish", 70, 120));
        server.record(user, "videoWatch", record("V0101", "pause", 0, 33));
        server.record(user, "videoWatch", record("V0102", "pause", 0, 15));
        VideoPlayActivity v = openAndPass("V0102");
        // Watched stays watched; the place is the last pause, after a finish it starts over.
        assertEquals("[正在观看, 已看完, 未看]", states(rows(v)).toString());
        // V0102 has a finish followed by a 15 s pause. It stays watched in the list, and it
        // resumes at 15 s.
        assertAt(v, 15);
        server.record(user, "videoWatch", record("V0102", "finish", 15, 120));
        VideoPlayActivity w = open("V0102");
        waitFor(() -> playing(w));
        // With a finish as the latest record, play starts over at 0.
        assertAt(w, 0);
    }

    @Test
    public void aFailedFacePhotoRetakesWhileChancesRemainElseCountsTheFailureAndBackingOutCloses() {
        String user = freshUser();
        VideoPlayActivity v = track(Robolectric.buildActivity(VideoPlayActivity.class, lesson("V0101")).setup()).get();
        Intent face = waitForStarted(v, FACE);
        shadowOf(v).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("auditingResult", "auditingFail"));
        Intent dialog = waitForStarted(v, DIALOG);
        assertEquals("auditingFail", dialog.getStringExtra("photoResult"));
        // A cancelled dialog that asks for a retake with chances left starts the face photo again.
        shadowOf(v).receiveResult(dialog, Activity.RESULT_CANCELED,
                new Intent().putExtra("take_photo_again", true).putExtra("residue_count", 2));
        face = waitForStarted(v, FACE);
        shadowOf(v).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("auditingResult", "auditingFail"));
        dialog = waitForStarted(v, DIALOG);
        // No retake (quit, or no chance left): not played on, and the failure is counted.
        shadowOf(v).receiveResult(dialog, Activity.RESULT_CANCELED, new Intent().putExtra("residue_count", 0));
        waitFor(() -> server.records(user, "takePhotoCount").size() == 1);
        long settled = System.currentTimeMillis() + 1000;
        // Waits one second of wall-clock time, so that a late start or play would show in the
        // asserts below.
        waitFor(() -> System.currentTimeMillis() > settled);
        assertFalse(AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO);
        assertNull(shadowOf(v).getNextStartedActivity());
        assertFalse(playing(v));

        // Backing out of the face photo closes the lesson.
        VideoPlayActivity back = open("V0102");
        // Cancelling the face photo screen itself closes the lesson.
        shadowOf(back).receiveResult(waitForStarted(back, FACE), Activity.RESULT_CANCELED, null);
        assertTrue(back.isFinishing());
    }

    @Test
    public void aLessonTheServerDoesNotKnowOrNoLoggedInUserIsToldAndNotPlayed() {
        freshUser();
        // V0201 is not a lesson of C01 on the server, so the screen reports it and starts no face
        // photo.
        VideoPlayActivity v = track(Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra("transportVideoId", "V0201").putExtra("transportCoursesId", "C01")).setup()).get();
        assertToast("该课程没有这个课时: V0201");
        assertNull(shadowOf(v).getNextStartedActivity());
        // An empty partyId stands for no logged-in user. Loading then fails with the data-load
        // toast.
        SpUtils.putStringData(RuntimeEnvironment.getApplication(), "partyId", "");
        track(Robolectric.buildActivity(VideoPlayActivity.class, lesson("V0101")).setup());
        assertToast("数据加载异常,请重新尝试");
    }

    // ---------------------------------------------------------------- helpers

    /** A new driver-training account without records, as the logged-in user. */
    private static String freshUser() {
        // nanoTime makes each id unique, so the server holds no earlier records for it.
        String partyId = "9" + System.nanoTime();
        JsonObject a = new JsonObject();
        a.addProperty("username", partyId);
        a.addProperty("password", "pw" + partyId);
        a.addProperty("name", "学员" + partyId);
        a.addProperty("partyId", partyId);
        server.accounts().add(a);
        SpUtils.putStringData(RuntimeEnvironment.getApplication(), "partyId", partyId);
        return partyId;
    }

    private static Intent lesson(String videoId) {
        return new Intent().putExtra("transportVideoId", videoId).putExtra("transportCoursesId", "C01");
    }

    /**
     * Returns the same controller, so the call can wrap a build chain inline.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        opened.add(c);
        return c;
    }

    private VideoPlayActivity open(String videoId) {
        return track(Robolectric.buildActivity(VideoPlayActivity.class, lesson(videoId)).setup()).get();
    }

    private VideoPlayActivity openAndPass(String videoId) {
        VideoPlayActivity v = open(videoId);
        // Waits for the face photo the screen starts on opening, then passes it. The result is a
        // lesson that is already playing.
        passPhoto(v, waitForStarted(v, FACE));
        return v;
    }

    /** Delivers what the face photo screen and its result dialog return on a passed photo ("continue"). */
    private static void passPhoto(VideoPlayActivity v, Intent face) {
        // The screen first receives the photo result, then starts the result dialog carrying that
        // outcome. Only the dialog's OK lets play begin.
        shadowOf(v).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("auditingResult", "auditingSuccess"));
        Intent dialog = waitForStarted(v, DIALOG);
        assertEquals("auditingSuccess", dialog.getStringExtra("photoResult"));
        assertEquals("video", dialog.getStringExtra("photoCategory"));
        shadowOf(v).receiveResult(dialog, Activity.RESULT_OK, null);
        waitFor(() -> playing(v));
    }

    private static boolean playing(VideoPlayActivity v) {
        // The total duration stays "00:00" until the player is prepared, so any other text means
        // the media has loaded.
        return !"00:00".equals(text(v, R.id.totalDuration));
    }

    /** The shown place, in seconds (updated each second). */
    private static void assertAt(VideoPlayActivity v, int seconds) {
        int at = ((SeekBar) v.findViewById(R.id.progress)).getProgress() / 1000;
        // Progress is in milliseconds and updated once a second, so one second behind is allowed.
        // For example, 49800 ms reads as 49 and still passes a check for 50.
        assertTrue("at " + at + " s", at >= seconds - 1 && at <= seconds);
    }

    private static Intent waitForStarted(Activity a, String className) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so the next wait sees only intents
        // started later.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(className, i.getComponent().getClassName());
        return i;
    }

    /** Lets the media play on for that many seconds (the main looper's clock). */
    private static void play(int seconds) {
        // Advancing the looper clock also runs the shadow player's timed callbacks, so the media
        // position moves by the same amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void assertToast(String text) {
        // Waits rather than checking once, since the toast can come from work still pending.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void tap(View view) {
        view.performClick();
        // Runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The play button, a second after the last tap (faster taps are refused). */
    private static void tapPlay(VideoPlayActivity v) {
        // 1100 ms leaves a margin over the one-second refusal.
        long due = lastPlayTap + 1100;
        waitFor(() -> System.currentTimeMillis() > due);
        lastPlayTap = System.currentTimeMillis();
        tap(v.findViewById(R.id.play));
    }

    private static JsonObject waitForRecord(String user, int count) {
        waitFor(() -> server.records(user, "videoWatch").size() >= count);
        // Waits until there are at least count records, then requires exactly that many, so an
        // extra record fails the test. Returns the newest one.
        assertEquals(count, server.records(user, "videoWatch").size());
        return server.records(user, "videoWatch").get(count - 1);
    }

    private static JsonObject record(String videoId, String type, double from, double thru) {
        JsonObject r = new JsonObject();
        r.addProperty("transportVideoId", videoId);
        r.addProperty("logType", type);
        r.addProperty("fromDate", from);
        r.addProperty("thruDate", thru);
        // Derived as thru minus from; for example, 0 to 70 gives 70.
        r.addProperty("watchLength", thru - from);
        return r;
    }

    private List<String> states(String videoId) {
        VideoPlayActivity v = open(videoId);
        // The adapter is set only once the lesson list has loaded, so the test waits for it before
        // reading rows.
        waitFor(() -> ((ListView) v.findViewById(R.id.lv_list_video)).getAdapter() != null);
        return states(rows(v));
    }

    private static List<String> states(List<String> rows) {
        List<String> s = new ArrayList<>();
        // The greedy match removes everything up to the last space. For example, "第一课 道路通行规定 时长
        // 3.0分钟 已看完" becomes "已看完".
        rows.forEach(r -> s.add(r.replaceAll(".* ", "")));
        return s;
    }

    /** The lesson list's rows as the adapter shows them: title, duration, state. */
    private static List<String> rows(VideoPlayActivity v) {
        ListView list = v.findViewById(R.id.lv_list_video);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Parts are joined with single spaces, so the state is always the last word that
            // states() keeps.
            rows.add(text(row, R.id.tv_title) + " " + text(row, R.id.tv_video_duration) + " " + text(row, R.id.tv_video_watch_state));
        }
        return rows;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // Reads which drawable resource the shadow records the image as created from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Configuration orientation(int o) {
        // Copies the current configuration and changes only the orientation, so
        // configurationChange alters nothing else.
        Configuration c = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        c.orientation = o;
        return c;
    }
}
