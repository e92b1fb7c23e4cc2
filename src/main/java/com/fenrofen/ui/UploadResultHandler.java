/*
 * Runs on the upload thread's looper and relays the upload outcome to the activity's main-thread
 * cameraHandler: code 1 becomes message 4 carrying the response, code 2 becomes message 5. After
 * each message it quits that looper, so the upload thread's Looper.loop returns and the thread
 * ends.
 */
package com.fenrofen.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

class UploadResultHandler extends Handler {
    final FaceLivenessCollectOrContrastActivity activity;

    UploadResultHandler(FaceLivenessCollectOrContrastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!TextUtils.isEmpty(String.valueOf(msg.what))) {
            switch (msg.what) {
                case 1:
                    // 4: upload succeeded, handled by the activity's cameraHandler
                    Message message = obtainMessage();
                    message.what = 4;
                    message.obj = msg.obj;
                    if (activity.cameraHandler != null)
                        activity.cameraHandler.sendMessage(message);
                    break;
                case 2:
                    // 5: upload failed
                    Message message1 = obtainMessage();
                    message1.what = 5;
                    if (activity.cameraHandler != null)
                        activity.cameraHandler.sendMessage(message1);
                    break;
                default:
                    break;
            }
            // Quits after any message, even an unknown code, so one message ends the thread;
            // quitSafely on API 18 and later still delivers messages already due.
            Looper myLooper = Looper.myLooper();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                myLooper.quitSafely();
            } else {
                myLooper.quit();
            }
        }
    }
}
