/*
 * Builds an action sheet for a web page that opens at the bottom of the screen. Each builder call
 * appends one tool item to one of two rows and returns the same dialog for chaining, so the caller
 * picks the tools and then calls show. Call order sets the order of items within each row. Every
 * tool tap first reports its constant to the optional listener, then performs any built-in action,
 * such as copying or starting another app, and then dismisses the dialog. REFRESH, DOWNLOAD and
 * SHARE_DD only report the tap and leave the work to the listener.
 */
package com.fenrofen.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrofen.R;
import com.fenrofen.utils.PlatformUtil;

/**
 * web页面更多工具
 */
public class WebMoreToolsDialog {
    /** 刷新 **/
    public static final int REFRESH = 0;
    /** 复制URL **/
    public static final int COPY_URL = 1;
    /** 分享到QQ **/
    public static final int SHARE_QQ = 2;
    /** 分享到WECHAT **/
    public static final int SHARE_WECHAT = 3;
    /** 用浏览器打开 **/
    public static final int OPEN_WITH_BROWSER = 6;
    /** 下载PDF **/
    public static final int DOWNLOAD = 7;
    /** 分享到钉钉 **/
    public static final int SHARE_DD = 8;

    private Dialog dialog;

    private Context mContext;
    /**
     * Holds the share, download and browser items; refresh and copy go to toolsTwo.
     */
    private LinearLayout toolsOne;
    private LinearLayout toolsTwo;

    /**
     * Each call builds a fresh dialog, so items added to an earlier dialog never carry over.
     */
    public static WebMoreToolsDialog share(Context context) {
        return new WebMoreToolsDialog(context);
    }

    private WebMoreToolsDialog(Context context) {
        mContext = context;
        dialog = new Dialog(mContext, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent; the window size and position are set later in show.
        View view = inflater.inflate(R.layout.dialog_web_more_tools, null);
        dialog.setContentView(view);

        toolsOne = (LinearLayout) view.findViewById(R.id.web_mor_tools_line_one);
        toolsTwo = (LinearLayout) view.findViewById(R.id.web_mor_tools_line_two);

        // Cancel only dismisses the dialog and does not notify the listener.
        view.findViewById(R.id.web_mor_tools_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void click(int position) {
        // With no listener set, a tap still runs its own action; the listener is read at tap time,
        // so it may be set after the items are added.
        if (onClickListener != null) {
            onClickListener.onWebMoreToolClick(position);
        }
    }

    /**
     * Appends to the end of the row; calling the same builder method twice adds a duplicate item.
     */
    private void addTool(int imgId, String tvName, ViewGroup vg, View.OnClickListener onClickListener) {
        View view = View.inflate(mContext, R.layout.dialog_web_more_tools_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.dialog_web_more_img);
        TextView textView = (TextView) view.findViewById(R.id.dialog_web_more_tv);
        image.setImageResource(imgId);
        textView.setText(tvName);
        view.setOnClickListener(onClickListener);
        vg.addView(view);
    }

    public WebMoreToolsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public WebMoreToolsDialog refresh() {
        // Adds no reload logic; refreshing the page depends on the listener handling REFRESH.
        addTool(R.drawable.mx_refresh, "刷新", toolsTwo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(REFRESH);
                dialog.dismiss();
            }
        });
        return this;
    }

    public WebMoreToolsDialog copyUrl(final String url) {
        addTool(R.drawable.mx_mfd, "复制连接", toolsTwo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(COPY_URL);
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // If no clipboard service is returned, nothing is copied and no toast shows, but
                // the dialog still closes.
                if (clipboardManager != null) {
                    ClipData mClipData = ClipData.newPlainText(null, url);
                    clipboardManager.setPrimaryClip(mClipData);
                    Toast.makeText(mContext, "已复制到剪贴板", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public WebMoreToolsDialog downLoadPdf() {
        addTool(R.drawable.download_pdf, "下载PDF", toolsOne, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(DOWNLOAD);
                dialog.dismiss();
            }
        });
        return this;
    }

    public WebMoreToolsDialog shareDD() {
        // Reuses the copy item's icon.
        addTool(R.drawable.mx_mfd, "分享到钉钉", toolsOne, view -> {
            click(SHARE_DD);
            dialog.dismiss();
        });
        return this;
    }

    public WebMoreToolsDialog shareToQQ(final String url) {
        addTool(R.drawable.mx_qq, "分享到手机QQ", toolsOne, view -> {
            click(SHARE_QQ);
            // The share runs only when PlatformUtil.isInstallApp reports the package; otherwise a
            // toast asks the user to install the client.
            if (PlatformUtil.isInstallApp(mContext, "com.tencent.mobileqq")) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                // The explicit target is wrapped in a system chooser titled "Share".
                mContext.startActivity(Intent.createChooser(intent, "Share"));
            } else {
                Toast.makeText(mContext, "您需要安装QQ客户端", Toast.LENGTH_SHORT).show();
            }

            dialog.dismiss();
        });
        return this;
    }

    public WebMoreToolsDialog shareToWeChat(final String url) {
        addTool(R.drawable.mx_wx, "分享到微信", toolsOne, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(SHARE_WECHAT);
                if (PlatformUtil.isInstallApp(mContext, "com.tencent.mm")) {
                    Intent intent = new Intent();
                    // Targets the explicit share activity directly, with no chooser.
                    ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    intent.setComponent(componentName);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    // Kdescription carries the url as well, or an empty string when url is null or
                    // empty.
                    intent.putExtra("Kdescription", TextUtils.isEmpty(url) ? "" : url);
                    // FLAG_ACTIVITY_NEW_TASK lets this start succeed from a context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "您需要安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public WebMoreToolsDialog openWithBrowser(final String url) {
        addTool(R.drawable.mx_browser, "用浏览器打开", toolsOne, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(OPEN_WITH_BROWSER);
                // An implicit ACTION_VIEW intent lets the system pick an app that handles the
                // url's scheme.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
        return this;
    }

    private OnClickListener onClickListener;

    /**
     * Receives the constant of the tapped tool, such as COPY_URL.
     */
    public interface OnClickListener {
        void onWebMoreToolClick(int position);
    }

    public void show() {
        // The dialog is shown only when it has a window; the window is then pinned to the bottom,
        // full width and content height, with the custom animation.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.dialogshowandhind);
            dialog.show();
        }
    }
}
