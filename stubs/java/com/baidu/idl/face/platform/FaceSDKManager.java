/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.face.platform), which is not served in a form this
 * app can use. Only the members the app calls, plus the licence state the liveness screen reads.
 *
 * The licence stays in force: no licence is shipped with this app and none is made, so initialize
 * always refuses it, and a refused SDK detects nothing (see ui.FaceLivenessActivity).
 */
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

public class FaceSDKManager {
    private static final String TAG = "FaceSDKManager";
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();
    private String licenseMessage;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** Checks the licence: none is shipped, so it is refused every time. */
    public void initialize(Context context, String licenseId, String licenseFileName) {
        licenseMessage = "人脸识别授权失败: 未找到授权文件 " + licenseFileName + " (" + licenseId + ")";
        Log.w(TAG, licenseMessage);
    }

    /** Whether the licence was accepted: never. */
    public boolean isLicensed() {
        return false;
    }

    /** Why the SDK cannot detect: not initialized, or the refusal of the last initialize. */
    public String getLicenseMessage() {
        return licenseMessage == null ? "人脸识别未初始化" : licenseMessage;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }
}
