package com.fenrofen.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public class FaceDiscernUtil {

    /**
     * Opens another app's activity by explicit component. The result comes back to
     * activity.onActivityResult with REQUEST_CODE. Throws ActivityNotFoundException if that app is
     * not installed.
     */
    public static void showFaceDiscernActivityForResult(Activity activity, int REQUEST_CODE, String DetectType){
        String pkgName = "com.yunzainfo";
        String activityName = "com.yunzainfo.app.face.recognition.FaceDiscernActivity";

        ComponentName componentName = new ComponentName(pkgName, activityName);
        Intent intent = new Intent();
        intent.putExtra("detectType", DetectType);
        intent.setComponent(componentName);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

}
