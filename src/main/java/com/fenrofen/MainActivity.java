/*
 * Lets the portal's web pages open the native screens and receive their results. processLogic
 * configures the WebView and registers a YunzaiPhone bridge object, then handleIntent acts on the
 * launch intent; onNewIntent repeats that for later intents. Each bridge method copies its
 * arguments into intent extras and starts a native activity, and two of them start for a result
 * that onActivityResult handles. The static myWebView is shared state: it is set in initView and
 * cleared in onDestroy, so it is null before the first and after the second.
 */
package com.fenrofen;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.fenrofen.ui.AnswerActivity;
import com.fenrofen.ui.AuthenticationGuideActivity;
import com.fenrofen.ui.FaceLivenessCollectOrContrastActivity;
import com.fenrofen.ui.FaceRecognitionFirstTimeActivity;
import com.fenrofen.ui.InvoiceActivity;
import com.fenrofen.ui.PayResultActivity;
import com.fenrofen.ui.ReviewResultFailed;
import com.fenrofen.ui.ReviewResultISuccess;
import com.fenrofen.ui.ReviewResultInProgress;
import com.fenrofen.ui.VideoPlayActivity;
import com.fenrofen.ui.WebViewActivity;
import com.fenrofen.utils.StatusBarUtil;

/**
 * The web shell of the training portal. It loads the "tokenURL" extra, quits on "exit" and handles
 * the portal's login URL as WebViewActivity does. The portal opens the native screens through the
 * JavaScript object YunzaiPhone.
 */
public class MainActivity extends WebViewActivity {
    /**
     * Static, so it can be reached without an instance of this activity; it is null until initView
     * runs and again after onDestroy, so any reader must check it.
     */
    public static WebView myWebView;

    @Override
    public void initView() {
        super.initView();
        // findViewById can succeed here because BaseActivity.onCreate calls setContentView before
        // initView, in the order ExecutionAbstract describes.
        myWebView = (WebView) findViewById(R.id.web_jt);
    }

    @Override
    public void processLogic() {
        initWebViewSettings();
        // WebViewActivity's progress dialog exists only for its tagged pages; the shell shows none.
        myWebView.setWebChromeClient(new WebChromeClient());
        StatusBarUtil.fullScreen(this);
        // Registered before handleIntent loads a URL, so the first page loaded can already call
        // the YunzaiPhone object.
        myWebView.addJavascriptInterface(new YunzaiPhone(), "YunzaiPhone");
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The exit flag wins: an intent with both extras only finishes the activity. An intent with
     * neither extra changes nothing and leaves the current page loaded.
     */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("exit", false)) {
            finish();
        } else if (intent.getStringExtra("tokenURL") != null) {
            myWebView.loadUrl(intent.getStringExtra("tokenURL"));
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before the base class tears down, so the static field stops holding the
        // destroyed activity's view; code that reads myWebView afterwards sees null.
        myWebView = null;
        super.onDestroy();
    }

    // AnswerActivity returns RESULT_OK with the intent of the exam's result page
    static final int REQUEST_ANSWER = 5;
    // The face compare returns RESULT_OK with its auditingResult; on success the shell shows successJumpUrl
    static final int REQUEST_FACE = 4;
    /**
     * Written by faceCollectOrContrast and read by onActivityResult. It is held only in memory, so
     * if the activity is recreated while the compare screen is open, the field starts out null
     * again.
     */
    private String successJumpUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The answer screen's reply is itself an intent and is started unchanged, so
        // AnswerActivity decides which result page opens. A cancelled result or a missing intent
        // does nothing.
        if (requestCode == REQUEST_ANSWER && resultCode == RESULT_OK && data != null) {
            startActivity(data);
        } else if (requestCode == REQUEST_FACE && data != null && "auditingSuccess".equals(data.getStringExtra("auditingResult"))) {
            myWebView.loadUrl(successJumpUrl);
        }
    }

    /** The portal's pages call these methods to open the native screens. */
    public class YunzaiPhone {
        /**
         * The JavaScript arguments pass into the extras without checks, each under its own name,
         * so a null from the page becomes a null extra.
         */
        @JavascriptInterface
        public void faceCollectOrContrast(String partyId, String dspType, String transportLearningId,
                                          String uploadCategory, String uploadAddressUrl, String successJumpUrl) {
            Intent intent = new Intent(MainActivity.this, FaceLivenessCollectOrContrastActivity.class);
            intent.putExtra("partyId", partyId);
            intent.putExtra("dspType", dspType);
            intent.putExtra("transportLearningId", transportLearningId);
            intent.putExtra("uploadCategory", uploadCategory);
            intent.putExtra("uploadAddressUrl", uploadAddressUrl);
            intent.putExtra("successJumpUrl", successJumpUrl);
            // Stored on the activity as well as sent as an extra, because onActivityResult loads
            // it when the compare succeeds. A second call made before the first returns overwrites
            // it.
            MainActivity.this.successJumpUrl = successJumpUrl;
            startActivityForResult(intent, REQUEST_FACE);
        }

        @JavascriptInterface
        public void faceRecognitionFirstTime(String partyId) {
            startActivity(new Intent(MainActivity.this, FaceRecognitionFirstTimeActivity.class).putExtra("partyId", partyId));
        }

        @JavascriptInterface
        public void openInvoice(String pdfUrl, boolean canDownloadPdf) {
            // InvoiceActivity.invoiceStart builds the invoice screen's intent, not this bridge.
            InvoiceActivity.invoiceStart(MainActivity.this, pdfUrl, canDownloadPdf);
        }

        @JavascriptInterface
        public void payResult(String payResult) {
            startActivity(new Intent(MainActivity.this, PayResultActivity.class).putExtra("payResult", payResult));
        }

        @JavascriptInterface
        public void authentication() {
            // This method and the review-status methods pass no extras and expect no result.
            startActivity(new Intent(MainActivity.this, AuthenticationGuideActivity.class));
        }

        @JavascriptInterface
        public void reviewFailed() {
            startActivity(new Intent(MainActivity.this, ReviewResultFailed.class));
        }

        @JavascriptInterface
        public void reviewSuccess() {
            startActivity(new Intent(MainActivity.this, ReviewResultISuccess.class));
        }

        @JavascriptInterface
        public void reviewInProgress() {
            startActivity(new Intent(MainActivity.this, ReviewResultInProgress.class));
        }

        /** The course page opens a lesson. */
        @JavascriptInterface
        public void videoPlay(String transportVideoId, String transportCoursesId) {
            // Started without a request code, so no result from the lesson comes back to the
            // shell.
            startActivity(new Intent(MainActivity.this, VideoPlayActivity.class)
                    .putExtra("transportVideoId", transportVideoId).putExtra("transportCoursesId", transportCoursesId));
        }

        @JavascriptInterface
        public void startAnswerQuestion(String cpId, String isRemove, String lrType, String dspType,
                                        String transportLearningId, String sectionType) {
            Intent intent = new Intent(MainActivity.this, AnswerActivity.class);
            intent.putExtra("cpId", cpId);
            intent.putExtra("isRemove", isRemove);
            intent.putExtra("lrType", lrType);
            intent.putExtra("dspType", dspType);
            intent.putExtra("transportLearningId", transportLearningId);
            intent.putExtra("sectionType", sectionType);
            // Apart from faceCollectOrContrast, this is the only bridge call that waits for a
            // result; REQUEST_ANSWER sends the reply to the first branch of onActivityResult.
            startActivityForResult(intent, REQUEST_ANSWER);
        }
    }
}
