/*
 * Tests the face photo screens by handing each screen a finished liveness detection, so no camera
 * is needed. detect builds a FaceLivenessActivity subclass and waits until its livenessList is
 * filled from the server's action codes. It then calls onLivenessCompletion with one Base64 image
 * per action, so the chosen photo decides the result. Results are read from activity results, the
 * latest dialog, server records, account photos and the shell's web URL. setUp resets the retake
 * and upload counters that several tests assert on, and PEOPLE gives every test fresh accounts.
 * cleanImages removes the image directory the screens may have written.
 */
package com.fenrofen.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.fenrofen.global.AppConstants;
import com.fenrofen.host.AppTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

/** The face photo jobs: tries begin behind the refused licence, delivering what a licensed detection would. */
public class FacePhotoTest extends AppTest {
    /**
     * Static across tests, so each person() call gets a new partyId: face1, face2, and so on.
     */
    private static final AtomicInteger PEOPLE = new AtomicInteger();
    /**
     * Camera and storage permissions, all granted in setUp. Some tests deny one or both again.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Two 8x8 JPEGs in different colours, so their bytes differ and a comparison with the stored
     * photo can pass or fail.
     */
    private byte[] me, other;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Three retake chances, three upload retries and the continue flag, which tests later
        // expect to change to 0, 2 and false.
        AppConstants.RESIDUE_TAKE_PHOTO_COUNT = 3;
        AppConstants.UPLOAD_PHOTO_FAILED_REPHOTOGRAPH = 3;
        AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO = true;
        me = photo(Color.ORANGE);
        other = photo(Color.BLUE);
    }

    @After
    public void cleanImages() {
        // Walks from the image directory up through each parent until the path becomes empty.
        // Plain files at each level are deleted first, because File.delete removes only empty
        // directories; a directory still holding subdirectories stays.
        for (File f = new File(FaceLivenessActivity.IMAGE_DIR); f != null && !f.getPath().isEmpty(); f = f.getParentFile()) {
            File[] files = f.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
            f.delete();
        }
    }

    /** An image file made here; its bytes. */
    private static byte[] photo(Color color) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 8, 8);
        File file = File.createTempFile("face", ".jpg");
        file.deleteOnExit();
        // Writing through ImageIO and reading the file back gives real JPEG-encoded bytes, not raw
        // pixels.
        ImageIO.write(img, "jpg", file);
        return Files.readAllBytes(file.toPath());
    }

    /** A new person of the stand-in server, with a stored photo or none. */
    private static String person(byte[] stored) {
        String partyId = "face" + PEOPLE.incrementAndGet();
        // facePhoto is Base64 of the stored image, or an empty string for a person with no photo
        // yet.
        server.accounts().add(obj("partyId", partyId, "name", "人脸" + partyId, "username", "id" + partyId,
                "facePhoto", stored == null ? "" : Base64.getEncoder().encodeToString(stored)));
        return partyId;
    }

    /** The images of a detection of the server's actions: the last action's image is {@code last}. */
    private HashMap<String, String> images(byte[] last) {
        // The server's action list is comma-separated integers, read as ordinals of
        // LivenessTypeEnum.
        String[] codes = str(server.data.getAsJsonObject("face"), "livenessActions").split(",");
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < codes.length; i++) {
            // Only the last action gets last, and the rest get the other photo. With three codes
            // and last == me, the images are other, other, me.
            byte[] img = i == codes.length - 1 ? last : (last == me ? other : me);
            map.put(LivenessTypeEnum.values()[Integer.parseInt(codes[i])].name(), Base64.getEncoder().encodeToString(img));
        }
        return map;
    }

    /** Opens a liveness screen and, once the server's actions are set, delivers a licensed detection's completion. */
    private <T extends FaceLivenessActivity> T detect(Class<T> screen, Intent intent, byte[] last) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The screen fills livenessList after it gets the server's actions. Completing earlier
        // would leave nothing to match the images against.
        waitFor(() -> !actions(activity).isEmpty());
        activity.onLivenessCompletion(FaceStatusEnum.OK, "", images(last));
        return activity;
    }

    private static List<?> actions(Activity a) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses. Each
            // screen passed here must therefore declare livenessList, or the lookup ends in an
            // AssertionError.
            java.lang.reflect.Field f = a.getClass().getDeclaredField("livenessList");
            f.setAccessible(true);
            return (List<?>) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent video(String type, String partyId, String transportVideoId) {
        // jdMatch "first" is sent with every video intent, and the logout test finds it again in
        // the upload record.
        return new Intent(RuntimeEnvironment.getApplication(), FaceLivenessExpActivity.class).putExtra("partyId", partyId)
                .putExtra("jdMatch", "first").putExtra("transportVideoId", transportVideoId).putExtra("type", type);
    }

    /** The random video photo's result, then the result dialog opened as the video screen opens it. */
    private TakePhotoResultDialog videoPhoto(String partyId, String lesson, byte[] photo, String expected) {
        FaceLivenessExpActivity face = detect(FaceLivenessExpActivity.class, video("random", partyId, lesson), photo);
        // A random video photo ends by finishing the screen with RESULT_OK and the verdict in
        // auditingResult.
        waitFor(face::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        assertEquals(expected, shadowOf(face).getResultIntent().getStringExtra("auditingResult"));
        // The dialog intent carries the verdict, person, lesson and photo category, as the video
        // screen passes them on.
        Intent intent = new Intent(face, TakePhotoResultDialog.class).putExtra("photoResult", expected)
                .putExtra("partyId", partyId).putExtra("transportVideoId", lesson).putExtra("photoCategory", "video");
        return Robolectric.buildActivity(TakePhotoResultDialog.class, intent).setup().get();
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    private static TextView dialogText(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Searches the view tree depth first and returns the first TextView whose text equals the
     * given string, or null.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void assertQuitToMain(Activity from) {
        // Quitting must start MainActivity with the exit extra and clear the flag that lets the
        // video continue.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("exit", false));
        assertFalse(AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void eachLivenessScreenIsRefusedItsLicenceStartsNoDetectionAndClosesToMain() {
        String partyId = person(me);
        // Each of the three screens must show the licence failure message built from the licence
        // file name and id.
        for (Class<? extends FaceLivenessActivity> screen : List.of(FaceLivenessExpActivity.class,
                FaceLivenessExpSectionOneActivity.class, FaceLivenessCollectOrContrastActivity.class)) {
            Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("partyId", partyId)).setup().get();
            // The action list is filled even when the licence is refused, so waiting on it still
            // works.
            waitFor(() -> !actions(a).isEmpty());
            View root = a.getWindow().getDecorView();
            assertTrue(withText(root, "人脸识别授权失败: 未找到授权文件 " + AppConstants.licenseFileName
                    + " (" + AppConstants.licenseID + ")") != null);
            // A refused licence must write no images and send the server nothing for this person.
            assertFalse(new File(FaceLivenessActivity.IMAGE_DIR).exists());
            assertTrue(server.records(partyId, null).isEmpty());
            // The close button finishes the screen and returns to MainActivity.
            withText(root, "关闭").performClick();
            assertTrue(a.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void videoPhotoEqualToTheStoredOneSaysYAndTheDialogOffersToContinue() {
        // The same photo as the stored one gives auditingSuccess.
        TakePhotoResultDialog dialog = videoPhoto(person(me), "lesson-a", me, "auditingSuccess");
        TextView goOn = text(dialog, R.id.tv_continue_watch);
        assertEquals("继续观看", goOn.getText().toString());
        // Continuing gives RESULT_OK and finishes the dialog.
        goOn.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void videoPhotoOfAnotherSaysNShowsTheChancesLeftCountsDownAndRetakesOrQuits() {
        String partyId = person(me);
        // The first failed photo for lesson-b leaves the chance counter at 3, and the dialog shows
        // 3 with the retake button visible.
        TakePhotoResultDialog dialog = videoPhoto(partyId, "lesson-b", other, "auditingFail");
        assertEquals(3, AppConstants.RESIDUE_TAKE_PHOTO_COUNT);
        assertEquals("3", text(dialog, R.id.tv_chance).getText().toString());
        assertEquals(View.VISIBLE, text(dialog, R.id.tv_take_photo_again).getVisibility());
        // Waits until the fail countdown shows its 19 label, so the countdown is known to be
        // running.
        waitFor(() -> "19秒".contentEquals(text(dialog, R.id.tv_fail_count_down).getText()));
        // A retake ends with RESULT_CANCELED plus the take_photo_again flag and the remaining
        // count of 3.
        text(dialog, R.id.tv_take_photo_again).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        Intent again = shadowOf(dialog).getResultIntent();
        assertTrue(again.getBooleanExtra("take_photo_again", false));
        assertEquals(3, again.getIntExtra("residue_count", -1));

        // A second failed photo for the same lesson shows 2 chances.
        TakePhotoResultDialog second = videoPhoto(partyId, "lesson-b", other, "auditingFail");
        assertEquals("2", text(second, R.id.tv_chance).getText().toString());
        // Quitting while chances are left goes back to MainActivity and sends no takePhotoCount
        // record.
        text(second, R.id.tv_quit_app).performClick();
        assertQuitToMain(second);
        assertTrue(server.records(partyId, "takePhotoCount").isEmpty());
    }

    @Test
    public void atNoChancesLeftQuittingAsksTakePhotoCount() {
        String partyId = person(me);
        for (int i = 0; i < 3; i++) {
            // Three earlier failed uploads for lesson-c plus one for another lesson. Only the
            // lesson-c records are expected to count.
            server.record(partyId, "videoPhoto", obj("transportVideoId", "lesson-c", "match", false));
        }
        server.record(partyId, "videoPhoto", obj("transportVideoId", "another lesson", "match", false));
        TakePhotoResultDialog dialog = videoPhoto(partyId, "lesson-c", other, "auditingFail");
        // After this fail, three seeded records plus the new upload make four for lesson-c, and
        // the counter is expected to reach 0.
        assertEquals(0, AppConstants.RESIDUE_TAKE_PHOTO_COUNT);
        assertEquals("0", text(dialog, R.id.tv_chance).getText().toString());
        // With no chances left the retake button is gone, so only quitting remains.
        assertEquals(View.GONE, text(dialog, R.id.tv_take_photo_again).getVisibility());
        assertEquals("退出", text(dialog, R.id.tv_quit_app).getText().toString());
        text(dialog, R.id.tv_quit_app).performClick();
        assertQuitToMain(dialog);
        // Quitting at zero chances sends takePhotoCount for the lesson, with times 4 from the four
        // lesson-c fails.
        waitFor(() -> !server.records(partyId, "takePhotoCount").isEmpty());
        JsonObject count = server.records(partyId, "takePhotoCount").get(0);
        assertEquals("lesson-c", str(count, "transportVideoId"));
        assertEquals(4, count.get("times").getAsInt());
    }

    @Test
    public void logoutPhotoFromALessonUploadsThenMainActivityExits() {
        String partyId = person(me);
        // A logout photo uploads as videoPhoto with the lesson and jdMatch, then offers a dialog
        // to quit at once.
        FaceLivenessExpActivity face = detect(FaceLivenessExpActivity.class, video("logout", partyId, "lesson-d"), me);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText(R.id.tv_quit_immediately) != null);
        JsonObject upload = server.records(partyId, "videoPhoto").get(0);
        assertEquals("lesson-d", str(upload, "transportVideoId"));
        assertEquals("first", str(upload, "jdMatch"));
        // Quitting from the logout dialog returns to MainActivity, the same way a quit from the
        // video dialog does.
        dialogText(R.id.tv_quit_immediately).performClick();
        assertQuitToMain(face);
    }

    @Test
    public void studyPhotoReturnsTheAuditingResultToItsCaller() {
        String partyId = person(me);
        // The section photo screen gets the study type and chapter id. These come back in the
        // sectionPhoto upload, and the screen returns auditingSuccess, the result that passPhoto
        // delivers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceLivenessExpSectionOneActivity.class)
                .putExtra("partyId", partyId).putExtra("dspType", "practiceType").putExtra("transportLearningId", "tl-1");
        FaceLivenessExpSectionOneActivity face = detect(FaceLivenessExpSectionOneActivity.class, intent, me);
        waitFor(face::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        assertEquals("auditingSuccess", shadowOf(face).getResultIntent().getStringExtra("auditingResult"));
        JsonObject upload = server.records(partyId, "sectionPhoto").get(0);
        assertEquals("practiceType", str(upload, "dspType"));
        assertEquals("tl-1", str(upload, "transportLearningId"));
    }

    @Test
    public void collectStoresThePhotoCountsDownAndMainLoadsTheSuccessPage() {
        // A person with no stored photo, so the collect job has something to store.
        String partyId = person(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String success = server.baseUrl() + "apps/TransportMobile/ViewIndex/successfulHead?partyId=" + partyId;
        // faceCollect starts the screen with a plain start, read with getNextStartedActivity
        // rather than as a request for a result.
        main.new YunzaiPhone().faceCollectOrContrast(partyId, "", "", "faceCollect", "", success);
        Intent intent = shadowOf(main).getNextStartedActivity();
        FaceLivenessCollectOrContrastActivity face = detect(FaceLivenessCollectOrContrastActivity.class, intent, me);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText(R.id.tv_next_step) != null);
        // The detection's last image becomes the account's stored photo.
        assertEquals(Base64.getEncoder().encodeToString(me), str(server.account("partyId", partyId), "facePhoto"));
        // After the success dialog's countdown shows 3, the screen finishes on its own and the
        // shell loads the success URL.
        waitFor(() -> "3".contentEquals(dialogText(R.id.tv_success_count_down).getText()));
        waitFor(face::isFinishing);
        assertEquals(success, webUrl());
    }

    @Test
    public void compareWithAWrongPhotoShowsTheFailureViewThenARetakeHandsTheShellItsResult() {
        String partyId = person(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String success = server.baseUrl() + "apps/TransportMobile/ViewIndex/successfulHead?partyId=" + partyId;
        // faceContrast starts the screen for a result, and the shell waits on that result.
        main.new YunzaiPhone().faceCollectOrContrast(partyId, "", "", "faceContrast", "", success);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        FaceLivenessCollectOrContrastActivity face = detect(FaceLivenessCollectOrContrastActivity.class, started.intent, other);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText(R.id.iv_error_text) != null);
        // A photo unlike the stored one shows the failure text and leaves the stored photo
        // unchanged.
        assertEquals("审核失败，请确认与身份证一致！", dialogText(R.id.iv_error_text).getText().toString());
        assertEquals(Base64.getEncoder().encodeToString(me), str(server.account("partyId", partyId), "facePhoto"));
        // Retaking starts the same screen again with the person and upload category, instead of
        // returning to the shell.
        dialogText(R.id.tv_take_photo_again).performClick();
        Intent retry = shadowOf(face).getNextStartedActivity();
        assertEquals(FaceLivenessCollectOrContrastActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(partyId, retry.getStringExtra("partyId"));
        assertEquals("faceContrast", retry.getStringExtra("uploadCategory"));
        // The retake replaces the screen the shell waits on, so it must take over that result target.
        assertTrue((retry.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        FaceLivenessCollectOrContrastActivity again = detect(FaceLivenessCollectOrContrastActivity.class, retry, me);
        waitFor(again::isFinishing);
        // The test hands the retake's result to the shell itself, under the first start's request
        // code. That is where FLAG_ACTIVITY_FORWARD_RESULT sends it.
        shadowOf(main).callOnActivityResult(started.requestCode, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals(success, webUrl());
    }

    @Test
    public void compareWithTheOwnPhotoClosesAndTheShellShowsTheSuccessJumpUrl() {
        String partyId = person(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String success = server.baseUrl() + "apps/TransportMobile/ViewIndex/successfulHead?partyId=" + partyId;
        main.new YunzaiPhone().faceCollectOrContrast(partyId, "", "", "faceContrast", "", success);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        FaceLivenessCollectOrContrastActivity face = detect(FaceLivenessCollectOrContrastActivity.class, intent, me);
        waitFor(face::isFinishing);
        // The server records the compare as a match.
        assertTrue(server.records(partyId, "faceCompare").get(0).get("match").getAsBoolean());
        // A cancelled result must leave the shell's URL alone. Only the screen's own result loads
        // the success URL.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(success.equals(webUrl()));
        shadowOf(main).receiveResult(intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        assertEquals(success, webUrl());
    }

    @Test
    public void firstTimeShowsTheIntroductionAsksForTheCameraThenStoresTheUsersHeadPhoto() {
        // Camera denied, so the introduction screen must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        String partyId = person(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.new YunzaiPhone().faceRecognitionFirstTime(partyId);
        FaceRecognitionFirstTimeActivity first = Robolectric.buildActivity(FaceRecognitionFirstTimeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("采集介绍", text(first, R.id.txt_introduce_top).getText().toString());
        assertTrue(text(first, R.id.txt_introduce_bottom).getText().toString().startsWith("1.请您在光线充足的环境下"));
        // Only CAMERA is requested, not the storage permission that setUp granted.
        assertEquals(List.of(Manifest.permission.CAMERA),
                List.of(shadowOf(first).getLastRequestedPermission().requestedPermissions));
        // The bottom button closes the introduction and starts the collect screen read below.
        first.findViewById(R.id.btn_bottom).performClick();
        assertTrue(first.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        FaceLivenessCollectOrContrastActivity face = detect(FaceLivenessCollectOrContrastActivity.class,
                shadowOf(first).getNextStartedActivity(), me);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText(R.id.tv_next_step) != null);
        assertEquals(Base64.getEncoder().encodeToString(me), str(server.account("partyId", partyId), "facePhoto"));
        dialogText(R.id.tv_next_step).performClick();
        assertTrue(face.isFinishing());
        // Here the success URL has no partyId, unlike the one passed in by the shell in the jobs
        // above.
        assertEquals(server.baseUrl() + "apps/TransportMobile/ViewIndex/successfulHead", webUrl());
    }

    @Test
    public void pressingHomeOpensTheCameraScreenWhichAsksTheCameraForAPicture() {
        Intent press = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // A close-system-dialogs broadcast with reason recentapps opens nothing. The homekey
        // reason below opens CameraActivity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(press).putExtra("reason", "recentapps"));
        // Idling the main looper runs the broadcast receivers before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(press).putExtra("reason", "homekey"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        // The camera screen immediately asks the system camera app for a picture, and an OK result
        // finishes it.
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void oldFirstTimeDownloadsOverHttpsAndUploadsACaptureTakenBeforeStorageWasGrantedThenReloadsTheShell() throws Exception {
        String partyId = person(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FaceRecognitionFirstTimeActivityOld old = Robolectric.buildActivity(FaceRecognitionFirstTimeActivityOld.class,
                new Intent().putExtra("partyId", partyId)).setup().get();
        // Without the package installed below, the button's dialog leads to a download, which must
        // use https.
        old.findViewById(R.id.btn_bottom).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https", shadowOf(old).getNextStartedActivity().getData().getScheme());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.yunzainfo";
        // Once this package is installed, the same button starts a capture that returns a photo
        // path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        old.findViewById(R.id.btn_bottom).performClick();
        // The capture file is written into the image directory before its path is returned, as a
        // finished capture would leave it.
        new File(FaceLivenessActivity.IMAGE_DIR).mkdirs();
        Files.write(new File(FaceLivenessActivity.IMAGE_DIR, "Eye.jpg").toPath(), me);
        shadowOf(old).receiveResult(shadowOf(old).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("photoPath", FaceLivenessActivity.IMAGE_DIR + "Eye.jpg"));
        // Storage was denied before the capture, so the screen sends the user to
        // PermissionsActivity before uploading.
        Intent ask = shadowOf(old).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Granting lets the upload go ahead. The screen finishes, the shell's WebView reloads, and
        // the account holds the photo.
        shadowOf(old).receiveResult(ask, PermissionsActivity.PERMISSIONS_GRANTED, null);
        assertTrue(old.isFinishing());
        ShadowWebView web = shadowOf((WebView) MainActivity.myWebView.getView());
        waitFor(() -> web.getReloadInvocations() > 0);
        assertEquals(Base64.getEncoder().encodeToString(me), str(server.account("partyId", partyId), "facePhoto"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void aRefusedVideoUploadShowsANetworkErrorAndARefusedLogoutRetakesAsLogout() {
        // "nobody" has no account, so the upload is refused and a random video photo shows the
        // network error dialog.
        FaceLivenessExpActivity random = detect(FaceLivenessExpActivity.class, video("random", "nobody", "l"), me);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText(R.id.tv_hint) != null);
        assertEquals("网络异常!", dialogText(R.id.tv_hint).getText().toString());
        // Quitting from the error dialog gives RESULT_CANCELED and finishes the screen.
        dialogText(R.id.tv_quit_liveness_detection).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(random).getResultCode());
        assertTrue(random.isFinishing());

        FaceLivenessExpActivity logout = detect(FaceLivenessExpActivity.class, video("logout", "nobody", "l"), me);
        waitFor(() -> dialogText(R.id.tv_take_photo_again) != null);
        // A refused logout upload retakes as a new logout screen for the same person and uses one
        // of the three upload retries, so the counter goes from 3 to 2.
        dialogText(R.id.tv_take_photo_again).performClick();
        Intent retry = shadowOf(logout).getNextStartedActivity();
        assertEquals("logout", retry.getStringExtra("type"));
        assertEquals("nobody", retry.getStringExtra("partyId"));
        assertEquals(2, AppConstants.UPLOAD_PHOTO_FAILED_REPHOTOGRAPH);
    }

    @Test
    public void aDetectionWithNoKnownActionFromTheServerEndsInANetworkErrorInsteadOfACrash() {
        JsonObject face = server.data.getAsJsonObject("face");
        String actions = str(face, "livenessActions");
        // The server's action list is replaced only for this loop. finally restores it, so later
        // tests see the seeded list.
        face.addProperty("livenessActions", "9");
        try {
            for (Class<? extends FaceLivenessActivity> screen : List.of(FaceLivenessExpActivity.class,
                    FaceLivenessExpSectionOneActivity.class)) {
                Intent intent = new Intent().putExtra("partyId", person(me)).putExtra("type", "random");
                // Completion is delivered right after setup with an empty image map. Each screen
                // must still end in the network error dialog.
                Robolectric.buildActivity(screen, intent).setup().get().onLivenessCompletion(FaceStatusEnum.OK, "", new HashMap<>());
                waitFor(() -> dialogText(R.id.tv_hint) != null && "网络异常!".contentEquals(dialogText(R.id.tv_hint).getText()));
            }
        } finally {
            face.addProperty("livenessActions", actions);
        }
    }

    @Test
    public void aVideoPhotoReplyWithoutAVerdictClosesWithoutAResult() {
        String page = "apps/filesServer/uploadPicForm";
        // Map.put returns the handler it replaces, which is put back in finally.
        StubServer.Page given = server.pages.put(page, req -> StubServer.Reply.json(200, obj("times", 1)));
        try {
            FaceLivenessExpActivity face = detect(FaceLivenessExpActivity.class, video("random", person(me), "lesson-e"), me);
            // A reply with times but no verdict field finishes the screen with RESULT_CANCELED.
            waitFor(face::isFinishing);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(face).getResultCode());
        } finally {
            server.pages.put(page, given);
        }
    }

    @Test
    public void aCameraPermissionDeniedForGoodIsNotAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        FaceRecognitionFirstTimeActivity first = Robolectric.buildActivity(FaceRecognitionFirstTimeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        // A denial reported to the screen must not lead to a second request, so the last request
        // is still the same object.
        first.onRequestPermissionsResult(99, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(first).getLastRequestedPermission());
    }

    @Test
    public void aTimedOutDetectionOffersOnlyToQuit() {
        FaceLivenessExpSectionOneActivity face = Robolectric.buildActivity(FaceLivenessExpSectionOneActivity.class).setup().get();
        // A timeout completion shows the timeout hint with only a quit button.
        face.onLivenessCompletion(FaceStatusEnum.Error_LivenessTimeout, "超时", new HashMap<>());
        assertEquals("检测超时，请重新检测", dialogText(R.id.tv_hint).getText().toString());
        dialogText(R.id.tv_quit_liveness_detection).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(face).getResultCode());
        // Quitting gives RESULT_CANCELED, and no images are written.
        assertFalse(new File(FaceLivenessActivity.IMAGE_DIR).exists());
    }

    @Test
    public void aRefusedCameraPermissionIsToldToTheUser() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        // With both permissions denied, the screen starts PermissionsActivity before any
        // detection.
        FaceLivenessExpActivity face = Robolectric.buildActivity(FaceLivenessExpActivity.class).setup().get();
        Intent ask = shadowOf(face).getNextStartedActivity();
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so camera is granted and storage
        // denied. One denial is enough for PERMISSIONS_DENIED.
        permissions.onRequestPermissionsResult(0, CAMERA, new int[]{0, -1});
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(permissions).getResultCode());
        // Handing the denied result back to the face screen makes it show the camera permission
        // toast.
        shadowOf(face).receiveResult(ask, PermissionsActivity.PERMISSIONS_DENIED, null);
        assertEquals("打开相机权限失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
