package com.fenrofen.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public class FaceDiscernUtil {

    /**
     * Opens another app's activity by explicit component. The result comes back to
     * activity.onActivityResult with requestCode. Throws ActivityNotFoundException if that app is
     * not installed.
     */
    public static void showFaceDiscernActivityForResult(Activity activity, int requestCode, String detectType){
        String pkgName = "com.yunzainfo";
        String activityName = "com.yunzainfo.app.face.recognition.FaceDiscernActivity";

        ComponentName componentName = new ComponentName(pkgName, activityName);
        Intent intent = new Intent();
        intent.putExtra("detectType", detectType);
        intent.setComponent(componentName);
        activity.startActivityForResult(intent, requestCode);
    }

}
