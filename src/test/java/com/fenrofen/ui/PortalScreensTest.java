/*
 * Opens the portal screens the way the logged-in web shell does. loggedIn gets a token from the
 * server and starts MainActivity on the have-token page. portal then reads that page, finds a
 * YunzaiPhone call for the named method, parses its arguments and invokes the matching bridge
 * method by reflection, which queues the next activity. open builds that activity from the queued
 * intent, and each test checks its views, toasts, dialogs, files and the intents it starts.
 * mainController and token are per-test state written by loggedIn; the pay tests hand returned
 * intents back to the same shell through mainController.
 */
package com.fenrofen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.fenrofen.host.AppTest;
import com.tortemex.platform.WebApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The invoice, pay result, identity authentication and review-result screens, opened as
 * the portal opens them: through the YunzaiPhone links of the logged-in user's centre page.
 */
public class PortalScreensTest extends AppTest {
    /**
     * Usernames of four accounts. The server gives each a different portal case (whether an
     * invoice may be downloaded, the pay result, the review state), so each test picks the account
     * for its case.
     */
    static final String ZHANG = "110101199003071234", LI = "320102198805126543", WANG = "440106199512309876",
            CHEN = "51010719920818432X";

    /**
     * Set by loggedIn. The pay tests deliver intents through it so they reach the same
     * MainActivity instance.
     */
    private ActivityController<MainActivity> mainController;
    private String token;

    /** The web shell after the user's login, showing the user centre. */
    private MainActivity loggedIn(String username) {
        // accountByLogin finds the account by username, and issueToken gives a new token for it.
        // The shell starts on the have-token page with that token, so its web view shows the user
        // centre.
        token = server.issueToken(server.accountByLogin(username));
        mainController = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tokenURL", WebApi.urlAddress.H5_LOGIN_HAVE_TOKEN + "?token=" + token)).setup();
        return mainController.get();
    }

    /** Follows the user centre's link that calls YunzaiPhone.method, as the page's javascript: link does. */
    private void portal(MainActivity main, String method) throws Exception {
        // fetch reads the page the web view shows now. The regex captures the method name and the
        // raw text between the parentheses.
        String page = fetch(MainActivity.myWebView.getUrl());
        Matcher m = Pattern.compile("YunzaiPhone\\.(" + method + ")\\(([^)]*)\\)").matcher(page);
        assertTrue("no " + method + " link in " + page, m.find());
        List<Object> args = new ArrayList<>();
        // An empty argument list gives no arguments. A quoted argument loses its outer quotes and
        // stays a String; anything else becomes a Boolean, so 'x',true gives ["x", true].
        for (String a : m.group(2).isEmpty() ? new String[0] : m.group(2).split(",")) {
            args.add(a.startsWith("'") ? a.substring(1, a.length() - 1) : (Object) Boolean.parseBoolean(a));
        }
        // The bridge method is chosen only by name and argument count. YunzaiPhone is an inner
        // class, so it is created through main.new and bound to that activity; fail is reached
        // only when no public method matches.
        for (Method js : MainActivity.YunzaiPhone.class.getMethods()) {
            if (js.getName().equals(method) && js.getParameterCount() == args.size()) {
                js.invoke(main.new YunzaiPhone(), args.toArray());
                return;
            }
        }
        fail("YunzaiPhone has no " + method + "/" + args.size());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the next intent queued by from, checks that it targets type, then builds and sets
        // up that activity from it.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A tap; then the main looper runs, where ButterKnife's click debouncing re-enables clicks. */
    private static void click(View v) {
        assertTrue(v.performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static int drawableOf(ImageView v) {
        // The resource id the image's drawable was created from, compared against R.drawable
        // constants.
        return Shadows.shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    // ---------------------------------------------------------------- invoice

    @Test
    public void invoiceDownloadsWithProgressOpensInTheReaderAndItsToolsDownloadOrSayTheAppIsMissing() throws Exception {
        MainActivity main = loggedIn(ZHANG);
        portal(main, "openInvoice");
        InvoiceActivity invoice = open(main, InvoiceActivity.class);
        // The child count before the download, used later to show that no reader view was added.
        int children = invoice.invoiceLayout.getChildCount();
        // The first toast marks the end of the download and the open attempt; by then the progress
        // bar is full and hidden.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(100, invoice.progressBar.getProgress());
        assertEquals(View.GONE, invoice.progressBar.getVisibility());
        byte[] pdf;
        try (InputStream in = PortalScreensTest.class.getResourceAsStream("/stubserver/invoice.pdf")) {
            pdf = in.readAllBytes();
        }
        // The temp file must match the server's fixture invoice byte for byte.
        assertArrayEquals(pdf, Files.readAllBytes(invoice.fileTempPath.toPath()));
        assertEquals("FP2024050001.pdf", invoice.fileNameHasExtensionName);
        // The reader is asked for the PDF; without the X5 core (none here) TbsReaderView.preOpen
        // refuses every type, so the code says it cannot open the file and adds no reader.
        assertTrue(ShadowLog.getLogsForTag("TbsReaderView").stream().anyMatch(l -> l.msg.equals("not supported by:pdf")));
        assertEquals("无法打开文件", ShadowToast.getTextOfLatestToast());
        assertEquals(children, invoice.invoiceLayout.getChildCount());

        // For a downloadable invoice the dialog lists two share rows and then a download row.
        assertEquals(Arrays.asList("分享到手机QQ", "分享到微信", "下载PDF"), tools(invoice));
        // The download row copies the temp file, under the same name, into the public downloads
        // directory and closes the dialog.
        click(row(2));
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                invoice.fileTempPath.getName());
        assertArrayEquals(pdf, Files.readAllBytes(copy.toPath()));
        assertEquals("文件已保存到系统download目录下", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Each tools call reopens the dialog. Here the share rows only report a missing client app
        // and start no activity.
        tools(invoice);
        click(row(0));
        assertEquals("您需要安装QQ客户端", ShadowToast.getTextOfLatestToast());
        tools(invoice);
        click(row(1));
        assertEquals("您需要安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(invoice).getNextStartedActivity());
    }

    @Test
    public void anInvoiceThatMayNotBeDownloadedOffersDingTalkAndIsDeletedOnLeaving() throws Exception {
        MainActivity main = loggedIn(LI);
        portal(main, "openInvoice");
        ActivityController<InvoiceActivity> controller = Robolectric.buildActivity(InvoiceActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        InvoiceActivity invoice = controller.get();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(invoice.fileTempPath.isFile());

        // This account's invoice has no download row; a third share row leads, and with its app
        // absent it toasts the install check as false.
        assertEquals(Arrays.asList("分享到钉钉", "分享到手机QQ", "分享到微信"), tools(invoice));
        click(row(0));
        assertEquals("是否安装===》false", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(invoice).getNextStartedActivity());
        // Destroying the screen deletes the temp file.
        controller.pause().stop().destroy();
        assertFalse(invoice.fileTempPath.exists());
    }

    @Test
    public void anInvoiceTheServerDoesNotHaveIsNotSavedAndItsDownloadSaysSo() throws Exception {
        MainActivity main = loggedIn(ZHANG);
        // invoiceStart is called directly with an invoice number the server does not hold; with
        // true as the last argument, the dialog again has the download row at index 2.
        InvoiceActivity.invoiceStart(main, server.baseUrl() + "apps/filesServer/invoicePdf?invoiceNo=FP2099010001", true);
        InvoiceActivity invoice = open(main, InvoiceActivity.class);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("文件下载失败！", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no temp file, so the later save fails with its own toast.
        assertFalse(invoice.fileTempPath.exists());
        tools(invoice);
        click(row(2));
        assertEquals("文件保存失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvoiceClosedBeforeItsDownloadIsShownOpensNothing() throws Exception {
        MainActivity main = loggedIn(ZHANG);
        portal(main, "openInvoice");
        ActivityController<InvoiceActivity> controller = Robolectric.buildActivity(InvoiceActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).create();
        InvoiceActivity invoice = controller.get();
        // The download ends while the main looper stands still; the screen closes before it runs what was posted.
        while (invoice.fileTempPath == null || !invoice.fileTempPath.isFile()) {
            // Polls the download thread; fileTempPath stays null until the screen assigns it, and
            // the file appears when the download is written.
            Thread.sleep(10);
        }
        // Gives the download thread time to post its result to the main looper.
        Thread.sleep(500);
        // Destroying before idling makes the posted result run against a destroyed screen, which
        // must show no toast.
        controller.destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Taps the top bar's share button; gives the rows of the tools dialog it shows. */
    private static List<String> tools(InvoiceActivity invoice) {
        // Every row sits in line one of the dialog; line two must stay empty for the invoice.
        click(invoice.findViewById(R.id.top_bar_right_tools));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.web_mor_tools_line_two)).getChildCount());
        List<String> rows = new ArrayList<>();
        ViewGroup one = dialog.findViewById(R.id.web_mor_tools_line_one);
        for (int i = 0; i < one.getChildCount(); i++) {
            rows.add(((TextView) one.getChildAt(i).findViewById(R.id.dialog_web_more_tv)).getText().toString());
        }
        return rows;
    }

    private static View row(int i) {
        // Reads the latest dialog on each call, so the row belongs to the dialog opened by the
        // most recent tools call.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.web_mor_tools_line_one)).getChildAt(i);
    }

    // ---------------------------------------------------------------- pay result

    @Test
    public void payOkShowsSuccessCountsDownFromFiveThenOpensThePersonalCentre() throws Exception {
        MainActivity main = loggedIn(ZHANG);
        // An ok result shows the success icon and text, hides the external message and starts the
        // count-down.
        portal(main, "payResult");
        PayResultActivity pay = open(main, PayResultActivity.class);
        assertEquals(R.drawable.pay_success_icon, drawableOf(pay.iv_pay_result));
        assertEquals("恭喜您,购买成功!", pay.tv_pay_result_info.getText().toString());
        assertEquals(View.GONE, pay.tv_pay_result_external.getVisibility());
        assertEquals("秒后自动跳转学习页面...", pay.tv_intent_to_main.getText().toString());
        // The LinkedHashSet keeps each distinct count-down text in the order it appeared while
        // polling until the screen finishes.
        Set<String> shown = new LinkedHashSet<>();
        long start = System.currentTimeMillis();
        waitFor(() -> {
            shown.add(pay.tv_count_down.getText().toString());
            return pay.isFinishing();
        });
        assertEquals("[5, 4, 3, 2, 1]", shown.toString());
        // The lower bound of 3500 ms shows the count-down is paced over time, not run through at
        // once.
        assertTrue(System.currentTimeMillis() - start >= 3500);

        // Finishing starts exactly one intent, to MainActivity. Delivering it to the same shell
        // with newIntent makes the web view load the personal centre.
        Intent back = Shadows.shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
        mainController.newIntent(back);
        assertEquals(WebApi.urlAddress.PERSONAL_CENTER, MainActivity.myWebView.getUrl());
    }

    @Test
    public void payFailureShowsFailureAndItsButtonStopsTheCountDownAndGoesBackToTheShellAsItWas() throws Exception {
        MainActivity main = loggedIn(WANG);
        // The page shown before payment, used to show the shell is unchanged after going back.
        String centre = MainActivity.myWebView.getUrl();
        portal(main, "payResult");
        PayResultActivity pay = open(main, PayResultActivity.class);
        assertEquals(R.drawable.pay_failure_icon, drawableOf(pay.iv_pay_result));
        assertEquals("很遗憾,购买失败!", pay.tv_pay_result_info.getText().toString());
        assertEquals(View.VISIBLE, pay.tv_pay_result_external.getVisibility());
        assertEquals(R.drawable.drawable_pay_result_failure, Shadows.shadowOf(pay.tv_pay_result_goback.getBackground()).getCreatedFromResId());

        // The go-back button finishes the screen at once and starts MainActivity without a
        // tokenURL.
        click(pay.tv_pay_result_goback);
        assertTrue(pay.isFinishing());
        Intent back = Shadows.shadowOf(pay).getNextStartedActivity();
        assertFalse(back.hasExtra("tokenURL"));
        // The count-down text is read and 1.5 seconds pass. An unchanged text and no second intent
        // show that the button stopped the timer.
        String count = pay.tv_count_down.getText().toString();
        long later = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals("the count-down went on", count, pay.tv_count_down.getText().toString());
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
        mainController.newIntent(back);
        assertEquals(centre, MainActivity.myWebView.getUrl());
    }

    @Test
    public void payResultLeftByBackOpensNothingLater() throws Exception {
        // Built directly with payResult ok, outside the portal.
        ActivityController<PayResultActivity> controller = Robolectric.buildActivity(PayResultActivity.class,
                new Intent().putExtra("payResult", "ok")).setup();
        PayResultActivity pay = controller.get();
        // Back finishes the screen. After destroy and longer than the five-second count-down, no
        // intent may have been started.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        controller.pause().stop().destroy();
        long later = System.currentTimeMillis() + 5500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- identity authentication

    @Test
    public void authenticationGuideLeadsToTheFormWhosePicturesArePickedAndShown() throws Exception {
        MainActivity main = loggedIn(WANG);
        portal(main, "authentication");
        AuthenticationGuideActivity guide = open(main, AuthenticationGuideActivity.class);
        // The guide's button finishes the guide and starts the form.
        click(guide.tv_goto_authenticate);
        assertTrue(guide.isFinishing());
        AuthenticationActivity form = open(guide, AuthenticationActivity.class);

        SimpleDraweeView[] pictures = {form.sd_id_card_front, form.sd_id_card_back, form.sd_holder_id_card};
        ShadowActivity shadow = Shadows.shadowOf(form);
        // Each picture starts an image chooser that the shadow records both as a result request
        // and as a started intent. The plain queue is drained too; otherwise a later
        // getNextStartedActivity would return the chooser.
        for (int i = 0; i < pictures.length; i++) {
            click(pictures[i]);
            ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
            shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            assertEquals("image/*", pick.intent.getType());
            assertArrayEquals(new String[]{"image/jpeg", "image/png", "image/x-ms-bmp", "image/webp"},
                    pick.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
            // Each picture gets a different content URI (40, 41, 42), so a result landing on the
            // wrong picture fails the check.
            Uri uri = Uri.parse("content://media/external/images/media/" + (40 + i));
            shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
            // The picked URI must now be the image request of the picture that asked for it.
            assertTrue(pictures[i].getController().isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(uri).build()));
        }
        // Each picture kept its own pick.
        assertTrue(pictures[0].getController().isSameImageRequest(
                Fresco.newDraweeControllerBuilder().setUri(Uri.parse("content://media/external/images/media/40")).build()));

        click(form.tv_upload_img);
        // Uploading starts AnswerActivity, checked by its class name.
        assertEquals("com.fenrofen.ui.AnswerActivity", shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelledPickLeavesThePictureAndTheGuideBackButtonOnlyCloses() throws Exception {
        MainActivity main = loggedIn(WANG);
        portal(main, "authentication");
        AuthenticationGuideActivity guide = open(main, AuthenticationGuideActivity.class);
        // The guide's back icon only finishes it and starts nothing.
        click(guide.iv_back);
        assertTrue(guide.isFinishing());
        assertNull(Shadows.shadowOf(guide).getNextStartedActivity());

        // The form is built directly. A cancelled pick with no data leaves the picture without a
        // controller and mSelected null.
        AuthenticationActivity form = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        click(form.sd_id_card_back);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(form).getNextStartedActivityForResult();
        Shadows.shadowOf(form).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(form.sd_id_card_back.getController());
        assertNull(form.mSelected);
    }

    // ---------------------------------------------------------------- review results

    @Test
    public void eachReviewResultPageOpensWithItsLayout() throws Exception {
        // Each account is in a different review state, so each link opens its own page; every
        // loggedIn call replaces mainController and token.
        MainActivity failed = loggedIn(CHEN);
        portal(failed, "reviewFailed");
        assertShows(open(failed, ReviewResultFailed.class), R.string.review_failed_title);
        MainActivity auditing = loggedIn(LI);
        portal(auditing, "reviewInProgress");
        assertShows(open(auditing, ReviewResultInProgress.class), R.string.review_in_progress_title);
        MainActivity passed = loggedIn(ZHANG);
        portal(passed, "reviewSuccess");
        assertShows(open(passed, ReviewResultISuccess.class), R.string.review_success_title);
    }

    /**
     * Searches the window's whole view tree for views whose text matches the title string; exactly
     * one match shows the page's layout was inflated.
     */
    private static void assertShows(Activity page, int title) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, page.getString(title), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
