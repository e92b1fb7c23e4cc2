/*
 * Shows an invoice file fetched from a URL inside a TbsReaderView, and offers sharing and saving
 * from a top-bar menu. invoiceStart packs the URL and a download flag into a bundle that initView
 * reads, and processLogic then either shows a blocking dialog for a null URL or starts
 * downloadFile. The OkHttp callback runs on a background thread: it names the file, caches it
 * under the app's external Downloads/YZSchool folder, and posts progress updates and openFile to
 * the UI thread. Menu choices come back through onWebMoreToolClick, which copies the cached file
 * out or sends the URL through the DD share API. onDestroy cancels the call and releases the
 * reader.
 */
package com.fenrofen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Toast;

import butterknife.BindView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.tencent.smtt.sdk.TbsReaderView;
import com.fenrofen.R;
import com.fenrofen.global.AppConstants;
import com.fenrofen.utils.MD5Tool;
import com.fenrofen.view.LineProgressBarView;
import com.fenrofen.view.WebMoreToolsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements the dialog listener so that the share menu's clicks arrive in onWebMoreToolClick.
 */
public class InvoiceActivity extends BaseActivity implements WebMoreToolsDialog.OnClickListener {

    /**
     * Written by the download callback on an OkHttp thread and read later on the UI thread by the
     * DOWNLOAD action, which reuses the file name to build the saved copy's name.
     */
    String fileNameHasExtensionName, fileExtensionName, mimeType;
    /**
     * Path of the cached download. It stays null until a response arrives, and onDestroy deletes
     * the file unless downloading is allowed.
     */
    File fileTempPath;

    @BindView(R.id.invoiceLayout)
    ConstraintLayout invoiceLayout;

    @BindView(R.id.lineProgressBarView)
    LineProgressBarView progressBar;

    @BindView(R.id.top_bar)
    QMUITopBar topBar;

    /**
     * Bundle and key names shared by invoiceStart and initView; changing only one side loses the
     * extras.
     */
    private static final String INVOICEBUNDLE = "InvoiceBundle";
    private static final String PDFURL = "pdfUrl";

    private static final String CANDOWNLOADPDF = "isCanLoad";
    private TbsReaderView readerView;
    /**
     * Held so that onDestroy can cancel a download still in flight.
     */
    private Call call;
    private String pdfUrl;
    private boolean canDownloadPdf = false; //是否有下载权限
    private IDDShareApi iddShareApi;

    @Override
    public int setLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    public void initView() {
        // Expects the bundle that invoiceStart builds. A missing URL key leaves pdfUrl null, which
        // processLogic turns into an error dialog.
        Bundle bundle = getIntent().getBundleExtra(INVOICEBUNDLE);
        pdfUrl = bundle.getString(PDFURL, null);
        canDownloadPdf = bundle.getBoolean(CANDOWNLOADPDF, false);
        // The reader's action callback is empty, so reader events are ignored here.
        readerView = new TbsReaderView(this, (actionType, args, result) -> {
        });
        iddShareApi = DDShareApiFactory.createDDShareApi(this, AppConstants.ddAppID, true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        readerView.setLayoutParams(layoutParams);
        // Pads the reader 100 dp at top and bottom, converted to pixels for the screen density.
        readerView.setPadding(0, dp2px(this, 100.0f), 0, dp2px(this, 100.0f));

        topBar.addRightImageButton(R.drawable.share_pdf, R.id.top_bar_right_tools).setOnClickListener(
                v -> {
                    // With download rights the menu offers QQ, WeChat and a PDF download. Without
                    // them it offers a DD share in place of the download. Either way the choice is
                    // reported back through onWebMoreToolClick.
                    if (canDownloadPdf) {
                        WebMoreToolsDialog.share(this)
                                .setOnClickListener(this)
                                .shareToQQ(pdfUrl)                  //设置QQ网页连接地址
                                .shareToWeChat(pdfUrl)        //设置微信网页连接地址
                                .downLoadPdf()
                                .show();
                    } else {
                        WebMoreToolsDialog.share(this)
                                .setOnClickListener(this)
                                .shareDD()
                                .shareToQQ(pdfUrl)                  //设置QQ网页连接地址
                                .shareToWeChat(pdfUrl)        //设置微信网页连接地址
                                .show();
                    }

                }
        );
        topBar.addLeftImageButton(R.drawable.icon_close, R.id.top_bar_left_back).setOnClickListener(
                v -> finish()
        );
        topBar.setTitle("发票详情");
    }

    @Override
    public void processLogic() {
        // A null URL gets a non-cancelable dialog whose only button closes the activity, so
        // nothing is downloaded.
        if (pdfUrl == null) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("URL为空");
            builder.setPositiveButton("确定", (dialog, which) -> {
                finish();
            });
            builder.setCancelable(false).create();
            builder.show();
        } else {
            downloadFile(pdfUrl);
        }
    }

    private int dp2px(Context context, float dp) {
        // Multiplies by the screen density and adds 0.5 before the int cast to round to the
        // nearest pixel. For example, 100 dp at density 2.0 gives 200, and 1 dp at density 2.75
        // gives 3.25, which is cast to 3.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Fetches url asynchronously. Every callback step that touches views is posted with
     * runOnUiThread, because OkHttp calls back on its own thread.
     */
    private void downloadFile(String url) {
        //创建okhttpclient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建Request

        Request request = new Request.Builder().url(url).build();
        //创建Call
        call = okHttpClient.newCall(request);
        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(InvoiceActivity.this, "文件下载失败！", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String contentDisposition = response.header("Content-Disposition");
                mimeType = response.header("Content-Type");
                // The name is derived from the Content-Disposition header, the URL and the MIME
                // type, so it may end in .bin when the type gives no better extension.
                fileNameHasExtensionName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                fileExtensionName = getFileType(fileNameHasExtensionName).toLowerCase();
                // When the server sends application/pdf but the guessed name contains ".bin", a
                // trailing ".bin" is swapped for ".pdf", e.g. "bin.bin" → "bin.pdf".
                if (mimeType != null && mimeType.contains("application/pdf") && fileNameHasExtensionName.contains(".bin")) {
                    Log.i("a123", "onResponse: 替换成功");
                    fileNameHasExtensionName = fileNameHasExtensionName.replaceAll("\\.bin$", ".pdf");
                }
                // Cache folder inside the app's external files Downloads directory.
                File filePath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "YZSchool");
                // The saved name is prefixed with a hash of the URL, so the same URL always maps
                // to the same cache file; the exists check below relies on this.
                fileTempPath = new File(filePath, getSaveFileName(url, fileNameHasExtensionName));
                // An error status (404, 500 ...) saves and opens nothing: its body is no invoice.
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> Toast.makeText(InvoiceActivity.this, "文件下载失败！", Toast.LENGTH_SHORT).show());
                    response.close();
                    return;
                }
                // A cached copy from an earlier visit is opened directly and the body is never
                // read. This branch is reached only after a successful response.
                if (fileTempPath.exists()) {
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        openFile(fileTempPath.getPath());
                    });
                    response.close();
                    return;
                }
                //执行对应的业务
                InputStream is = null;
                // Streams the body in 2 KB chunks rather than loading it whole into memory.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    //获取流
                    is = Objects.requireNonNull(response.body()).byteStream();
                    //获取流的大小
                    long total = response.body().contentLength();
                    // Creates the YZSchool folder on first use; without it the output stream
                    // cannot be opened.
                    if (!fileTempPath.getParentFile().exists()) fileTempPath.getParentFile().mkdirs();
                    fos = new FileOutputStream(fileTempPath);
                    long sum = 0;
                    //读取
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        // sum counts the bytes written so far. With total 4096 and sum 1024 the
                        // progress is 25, while an unknown length (contentLength gives -1) keeps
                        // the bar at 0.
                        sum += len;
                        //计算进度
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        //更新进度
                        runOnUiThread(() -> {
                            // Each chunk posts its own UI update. progress is declared inside the
                            // loop and is effectively final, which lets the lambda capture it.
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(progress);
                        });
                    }
                    //下载完成
                    fos.flush();
                    // The file is opened only after flush, so the reader sees the complete file.
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        openFile(fileTempPath.getPath());
                    });
                } catch (Exception e) {
                    // Any error while reading or writing gives the same toast as a network
                    // failure. The partial file goes, so that no later open takes it for the invoice.
                    fileTempPath.delete();
                    runOnUiThread(() -> Toast.makeText(InvoiceActivity.this, "文件下载失败！", Toast.LENGTH_SHORT).show());
                } finally {
                    // Each stream is closed in its own try, so a failure closing one does not skip
                    // the other.
                    try {
                        if (is != null) is.close();
                    } catch (IOException ignored) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    final String getSaveFileName(String url, String fileName) {
        // Takes 15 characters (indexes 8 to 22) of the URL's MD5 digest. A file named inv.pdf is
        // therefore saved as YZ, then those 15 characters, then _inv.pdf. requireNonNull throws if
        // encrypt returns null.
        String encryptUrl = Objects.requireNonNull(MD5Tool.encrypt(url)).substring(8, 23);
        return "YZ" + encryptUrl + "_" + fileName;
    }

    final void openFile(String pdfPath) {
        // An open posted by the download may run after onDestroy has dropped the reader.
        if (readerView == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("filePath", pdfPath);
        // Scratch folder that the reader uses while rendering, placed beside the cached files.
        bundle.putString("tempPath", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "YZSchool" + File.separator + "temp");
        // preOpen is asked about the extension taken from the path. The reader is added to the
        // layout only when it accepts that type; otherwise a toast is shown.
        boolean canOpen = readerView.preOpen(getFileType(pdfPath), false);
        if (canOpen) {
            readerView.openFile(bundle);
            invoiceLayout.addView(readerView);
        } else {
            Toast.makeText(this, "无法打开文件", Toast.LENGTH_LONG).show();
        }
    }

    final String getFileType(String fileName) {
        // Returns the text after the last dot: "a.b.PDF" gives "PDF", while "report", "x." and
        // null or empty input all give "".
        if (TextUtils.isEmpty(fileName)) return "";
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex <= -1) return "";
        return fileName.substring(dotIndex + 1);
    }

    @Override
    protected void onDestroy() {
        // Without download rights the cached file is removed on exit, so the next visit downloads
        // it again. With them the file is kept and reused by the exists check.
        if (!canDownloadPdf && fileTempPath != null) {
            fileTempPath.delete();
        }
        // Cancelling makes a running read fail, and the download's catch block then deletes the
        // partial file.
        if (call != null) {
            call.cancel();
            call = null;
        }
        // The reader is stopped and dropped before super.onDestroy. openFile checks for null, so
        // opens posted later do nothing.
        if (readerView != null) {
            readerView.removeAllViews();
            readerView.onStop();
            readerView = null;
        }
        super.onDestroy();
    }

    /**
     * Entry point for other screens. It puts the URL and the download flag in a nested bundle
     * under the key that initView reads.
     */
    public static void invoiceStart(Context context, String pdfUrl, boolean canDownloadPdf) {
        Intent intent = new Intent(context, InvoiceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PDFURL, pdfUrl);
        bundle.putBoolean(CANDOWNLOADPDF, canDownloadPdf);
        intent.putExtra(INVOICEBUNDLE, bundle);
        context.startActivity(intent);
    }

    @Override
    public void onWebMoreToolClick(int id) {
        switch (id) {
            // Copies the cached file into the public Downloads folder under the same YZ-prefixed
            // name. If no file has been downloaded yet, or the copy fails, the user is told it
            // was not saved.
            case WebMoreToolsDialog.DOWNLOAD:
                try {
                    String galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            + File.separator + getSaveFileName(pdfUrl, fileNameHasExtensionName);
                    Toast.makeText(this, copyFile(fileTempPath.getPath(), galleryPath)
                            ? "文件已保存到系统download目录下" : "文件保存失败！", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "文件保存失败！", Toast.LENGTH_LONG).show();
                }
                break;
            case WebMoreToolsDialog.SHARE_DD:
                // Only reports whether the DD app is installed; the message is sent whatever the
                // result.
                boolean ddAppInstalled = iddShareApi.isDDAppInstalled();
                Toast.makeText(this, "是否安装===》" + ddAppInstalled, Toast.LENGTH_SHORT).show();
                // Sends the invoice URL as a web page link through the sendReqToDing path.
                sendWebPageMessage(true, pdfUrl);
                break;
            default:
                break;
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     * @return true once the whole file is copied
     */
    public boolean copyFile(String oldPath, String newPath) {
        // Returns false after only a log line if the source is missing, is not a regular file, or
        // cannot be read. Other errors are printed and return false; both streams are closed.
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }
            // try-with-resources closes both streams even when a read or write throws. The file at
            // newPath is created, or overwritten if it exists.
            try (FileInputStream fileInputStream = new FileInputStream(oldPath);
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1024];
                int byteRead;
                while (-1 != (byteRead = fileInputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileOutputStream.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送一个网页消息
     */
    private void sendWebPageMessage(boolean isSendDing, String url) {

        // 初始化一个DDWebpageMessage并填充网页链接地址
        DDWebpageMessage webPageObject = new DDWebpageMessage();
        // The link in the shared message is the raw invoice URL.
        webPageObject.mUrl = url;

        //用DDWebpageMessage对象初始化一个DDMediaMessage
        DDMediaMessage webMessage = new DDMediaMessage();
        // The request nests three objects: the web page object inside a media message, inside the
        // request.
        webMessage.mMediaObject = webPageObject;

        webMessage.mTitle = "title";
        webMessage.mContent = null;
        webMessage.mThumbUrl = "http://img.qdaily.com/uploads/20160606152752iqaH5t4KMvn18BZo.gif";

        webMessage.mThumbUrl = "http://static.dingtalk.com/media/lAHPBY0V4shLSVDMlszw_240_150.gif";

        //构造一个Req
        SendMessageToDD.Req webReq = new SendMessageToDD.Req();
        webReq.mMediaMessage = webMessage;

        // isSendDing picks sendReqToDing over the plain sendReq; the only caller in this class
        // passes true.
        if (isSendDing) {
            iddShareApi.sendReqToDing(webReq);
        } else {
            iddShareApi.sendReq(webReq);
        }
    }
}
