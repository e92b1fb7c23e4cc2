/*
 * Stand-in for the Baidu face SDK's liveness screen (com.baidu.idl.face.platform.ui), which is not
 * served in a form this app can use. Only the members the app calls.
 *
 * The screen shows a close button and a tip. It starts no detection while the licence is refused,
 * which is always (FaceSDKManager): it opens no camera and never completes by itself. A licensed
 * detection ends in onLivenessCompletion; there this base marks the completion and writes each
 * image of the map (base64) as <key>.jpg into IMAGE_DIR, where the app's subclasses upload from.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FaceLivenessActivity extends Activity {
    /** Where the images of a completed detection are written (the path the app's subclasses read). */
    public static final String IMAGE_DIR = "mnt/sdcard/CAMERA_DEMO/LiveFaceDection/";

    protected View mCloseView;
    protected TextView mTipsTopView;
    protected volatile boolean mIsCompletion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        mTipsTopView = new TextView(this);
        mTipsTopView.setTextColor(Color.WHITE);
        mTipsTopView.setTextSize(18);
        mTipsTopView.setGravity(Gravity.CENTER);
        mTipsTopView.setPadding(32, 32, 32, 32);
        root.addView(mTipsTopView, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setTextSize(16);
        close.setPadding(32, 24, 32, 24);
        close.setBackgroundColor(Color.rgb(0x60, 0x60, 0x60));
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        mCloseView = close;
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!FaceSDKManager.getInstance().isLicensed()) {
            // No detection without a licence: the camera stays closed and nothing completes.
            mTipsTopView.setText(FaceSDKManager.getInstance().getLicenseMessage());
        }
    }

    /** The end of a detection: marks a successful one complete and writes its images. */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status != FaceStatusEnum.OK) {
            mTipsTopView.setText(message);
            return;
        }
        mIsCompletion = true;
        if (base64ImageMap == null) {
            return;
        }
        File dir = new File(IMAGE_DIR);
        dir.mkdirs();
        for (Map.Entry<String, String> image : base64ImageMap.entrySet()) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, image.getKey() + ".jpg"))) {
                out.write(Base64.decode(image.getValue(), Base64.DEFAULT));
            } catch (IOException | IllegalArgumentException e) {
                Log.e("FaceLivenessActivity", "cannot write image " + image.getKey(), e);
            }
        }
    }
}
