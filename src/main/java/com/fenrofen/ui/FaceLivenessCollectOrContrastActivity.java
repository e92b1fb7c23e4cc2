/*
 * Runs a face liveness check with the actions the server asks for, uploads the resulting photo and
 * shows the outcome. onCreate reads the caller's extras, asks for camera and storage permission,
 * starts the face SDK and requests the action codes; the reply fills livenessList and pushes it
 * into the shared SDK config. When the SDK reports completion, uploadImage sends the photo of the
 * last action from a background looper thread. UploadResultHandler relays the reply as message 4
 * or 5 to cameraHandler on the main thread. cameraHandler then shows a success or failure view in
 * the wait dialog, reports an audit result to the caller, or restarts the activity for a retry.
 */
package com.fenrofen.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.fenrofen.global.AppConstants;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.LivenessTypeParam;
import com.fenrofen.response.CommonRoot;
import com.fenrofen.utils.ExitAppUtils;
import com.fenrofen.utils.HttpUploadFileUtil;
import com.tortemex.network.ErrorResponse;
import com.tortemex.network.Request;
import com.tortemex.network.StringAdapter;
import com.tortemex.network.util.StringUtil;
import com.tortemex.platform.WebApi;
import com.tortemex.response.ErrorResponseString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class FaceLivenessCollectOrContrastActivity extends FaceLivenessActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    private static final String PERMISSION_TIP_STORAGE = "为了您能检测，请App允许使用相机以及存储权限！";
    /**
     * Request code passed to EasyPermissions; neither permission callback checks it.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    /**
     * Wait dialog built by showPopupWait; it is replaced on each call and dismissed before leaving
     * the screen or in onDestroy.
     */
    private AlertDialog alertDialog;
    /**
     * Root content of the wait dialog; rl_upload_result inside it holds whichever of the four
     * state views below is current, and each view is inflated once in initView and re-attached on
     * every state change.
     */
    private View waitUpload;
    private View uploadingView;
    private View uploadFailView;
    private View uploadSuccessView;
    private View detectionTimeoutView;
    /**
     * Extras from the launching intent; failUploadPhoto forwards partyId, uploadCategory,
     * uploadAddressUrl and successJumpUrl to the retry instance.
     */
    private String partyId;
    private String transportLearningId;
    private String uploadCategory;
    private String uploadAddressUrl;
    private String successJumpUrl;
    private String dspType;
    private String serviceResult;
    /**
     * Values 4 and 5 are the message codes UploadResultHandler sends to cameraHandler, so they
     * must stay equal to the literals there.
     */
    private final int GET_UPLOAD_PHOTO_SUCCESS = 0x004;
    private final int GET_UPLOAD_PHOTO_FAIL = 0x005;
    /**
     * Daemon timers driving the 5-second countdowns on the success and failure views; onDestroy
     * cancels them so no tick reaches a finished activity.
     */
    private Timer successTimer;
    private Timer failTimer;
    private int successTime;
    private int failTime;
    /**
     * Applied to each state view before it is added to rl_upload_result, centring it horizontally.
     */
    private RelativeLayout rl_upload_result;
    private RelativeLayout.LayoutParams uploadResultLP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitAppUtils.getInstance().addActivity(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            partyId = bundle.getString("partyId");
            dspType = bundle.getString("dspType");
            transportLearningId = bundle.getString("transportLearningId");
            uploadCategory = bundle.getString("uploadCategory");
            uploadAddressUrl = bundle.getString("uploadAddressUrl");
            successJumpUrl = bundle.getString("successJumpUrl");
        }
        // The permission request is asynchronous: setup below continues whether or not the user
        // grants, and a denial is handled in onPermissionsDenied.
        String[] takePhotoPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, takePhotoPermissions))
            EasyPermissions.requestPermissions(this, PERMISSION_TIP_STORAGE, PERMISSION_REQUEST_CODE, takePhotoPermissions);
        initView();
        initLib();
        // The liveness actions are set only when this network call returns, through setFaceConfig
        // in either callback.
        requestLivenessType();
    }

    public void initView() {
        // mCloseView comes from FaceLivenessActivity; closing leaves detection and opens
        // MainActivity instead of reporting a result.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceLivenessCollectOrContrastActivity.this.finish();
                startActivity(new Intent(FaceLivenessCollectOrContrastActivity.this, MainActivity.class));
            }
        });
        waitUpload = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow_wait_upload, null);
        uploadingView = LayoutInflater.from(this).inflate(R.layout.layout_uploading_photo, null);
        uploadSuccessView = LayoutInflater.from(this).inflate(R.layout.layout_upload_photo_success, null);
        uploadFailView = LayoutInflater.from(this).inflate(R.layout.layout_upload_fail, null);
        detectionTimeoutView = LayoutInflater.from(this).inflate(R.layout.layout_detection_timeout, null);

        // Result area inside waitUpload that showPopupWait and the result handlers swap views
        // into.
        rl_upload_result = waitUpload.findViewById(R.id.rl_upload_result);
        uploadResultLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        uploadResultLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    private void initLib() {
        FaceSDKManager.getInstance().initialize(this, AppConstants.licenseID, AppConstants.licenseFileName);
    }

    private void setFaceConfig() {
        // Reads, edits and writes back the SDK-wide config, so it must run after livenessList is
        // filled for the list to take effect.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(livenessList);
        // Keeps the actions in the server's order instead of shuffling them.
        config.setLivenessRandom(false);
        config.setBlurnessValue(0.5f);
        config.setBrightnessValue(40);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setOcclusionValue(0.5f);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * Liveness actions for this session, filled by addLivenessType from server codes; its last
     * element decides which photo uploadImage sends.
     */
    List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();

    private void requestLivenessType() {
        WebApi.startRawPostNetWork(this, new LivenessTypeParam(), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if (bean.getResult() != null) {
                    // Example: tuc "1,3" gives [Mouth, HeadLeft], "2" gives [HeadRight], and a
                    // code outside 0–6 such as "9" adds nothing, leaving the list empty.
                    String tuc = (String) bean.getResult().get("tuc");
                    // Cleared first so a repeated response does not append to actions already set.
                    livenessList.clear();
                    if (tuc.contains(",")) {
                        String[] livenessTypes = tuc.split(",");
                        for (String livenessType : livenessTypes) {
                            addLivenessType(livenessType);
                        }
                    } else {
                        addLivenessType(tuc);
                    }
                    setFaceConfig();
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder()
                                .serializeNulls()
                                .registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        ErrorResponseString mErrorResponse;
                        String jsonString = "";
                        // Error bodies wrapped in brackets are unwrapped first: for [{...}] the
                        // text between the first [ and the last ] is parsed, otherwise the whole
                        // body is parsed.
                        if (errorResult.contains("[")) {
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        mErrorResponse.getError();
                    }
                    // Whatever the error, the session falls back to the single Eye action so
                    // detection can still start; an exception while parsing the body jumps to the
                    // catch and skips this fallback.
                    addLivenessType("0");
                    setFaceConfig();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps one server code to an action: 0 Eye, 1 Mouth, 2 HeadRight, 3 HeadLeft, 4 HeadUp, 5
     * HeadDown, 6 HeadLeftOrRight; any other string adds nothing.
     */
    private void addLivenessType(String livenessType) {
        switch (livenessType) {
            case "0":
                livenessList.add(LivenessTypeEnum.Eye);
                break;
            case "1":
                livenessList.add(LivenessTypeEnum.Mouth);
                break;
            case "2":
                livenessList.add(LivenessTypeEnum.HeadRight);
                break;
            case "3":
                livenessList.add(LivenessTypeEnum.HeadLeft);
                break;
            case "4":
                livenessList.add(LivenessTypeEnum.HeadUp);
                break;
            case "5":
                livenessList.add(LivenessTypeEnum.HeadDown);
                break;
            case "6":
                livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the failure view into the dialog's result area and starts a countdown that ends in a
     * retry through failUploadPhoto; the retry button in onClick cuts it short.
     */
    private void faceCollectFailed() {
        rl_upload_result.removeAllViews();
        uploadFailView.setLayoutParams(uploadResultLP);
        TextView tvFailUpload = uploadFailView.findViewById(R.id.tv_fail_count_down);
        TextView tvTitle = uploadFailView.findViewById(R.id.iv_error_text);
        TextView takePhotoAgain = uploadFailView.findViewById(R.id.tv_take_photo_again);
        takePhotoAgain.setOnClickListener(this);
        // An empty successJumpUrl gives a generic try-later message; otherwise the message asks
        // the user to match their identity card.
        if (TextUtils.isEmpty(successJumpUrl)) {
            tvTitle.setText("很遗憾,上传失败,请稍后重试!");
        } else {
            tvTitle.setText("审核失败，请确认与身份证一致！");
        }
        rl_upload_result.addView(uploadFailView);

        // Ticks every second from now: with failTime 5 the ticks at 0, 1, 2 and 3 s update the
        // label and count down to 1, and the tick at 4 s cancels the timer and retries. Both run
        // on the UI thread because the timer thread must not touch views.
        failTimer = new Timer(true);
        failTime = 5;
        failTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (failTime > 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvFailUpload.setText(String.valueOf(failTime));
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failTimer.cancel();
                            failUploadPhoto();
                        }
                    });
                }
                failTime -= 1;
            }
        }, 0, 1000);
    }

    /**
     * Retries by launching a fresh instance with the same extras and finishing this one;
     * FLAG_ACTIVITY_FORWARD_RESULT makes the new instance's setResult reach whoever started this
     * activity for a result.
     */
    private void failUploadPhoto() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        Intent intent = new Intent(this, FaceLivenessCollectOrContrastActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("partyId", partyId);
        intent.putExtra("uploadCategory", uploadCategory);
        intent.putExtra("uploadAddressUrl", uploadAddressUrl);
        intent.putExtra("successJumpUrl", successJumpUrl);
        startActivity(intent);
        finish();
    }

    /**
     * Ends a successful face collection: stops the countdown, closes this screen and loads
     * successJumpUrl, or the server's default success page when none was given, into the main web
     * view. Reached from the countdown end or the next-step button, both only after successTimer
     * exists.
     */
    private void successfulUploadPhoto() {
        successTimer.cancel();
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        finish();

        if (TextUtils.isEmpty(successJumpUrl)) {
            successJumpUrl = WebApi.getServerUrl() + "apps/TransportMobile/ViewIndex/successfulHead";
        }
        MainActivity.myWebView.loadUrl(successJumpUrl);
    }

    /**
     * Opens a new non-cancelable dialog whose content is waitUpload with needAddedView in its
     * result area.
     */
    private void showPopupWait(View needAddedView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.transBg);
        builder.setCancelable(false);
        alertDialog = builder.create();
        try {
            alertDialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        alertDialog.show();
        // waitUpload may still belong to an earlier dialog's window; it is detached first because
        // a view that has a parent cannot become another dialog's content.
        ViewGroup viewGroup = (ViewGroup) waitUpload.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        needAddedView.setLayoutParams(uploadResultLP);
        rl_upload_result.removeAllViews();
        rl_upload_result.addView(needAddedView);
        // Set after show(), because AlertDialog installs its own layout when first shown and would
        // replace content set earlier.
        alertDialog.setContentView(waitUpload);
    }

    /**
     * Created on the main thread during construction, so it is bound to the main looper and may
     * update views; receives 4 with the server's reply or 5 on upload failure from
     * UploadResultHandler.
     */
    @SuppressLint("HandlerLeak")
    Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_UPLOAD_PHOTO_SUCCESS:
                    // A null obj becomes the text "null", which fails JSON parsing below and
                    // leaves isSucceed false.
                    serviceResult = String.valueOf(msg.obj);
                    if (!TextUtils.isEmpty(serviceResult)) {
                        boolean isSucceed = false;
                        try {
                            // A missing key or malformed JSON leaves isSucceed false, which routes
                            // to faceCollectFailed.
                            isSucceed = new JSONObject(serviceResult).getBoolean("isSucceed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isSucceed) {
                            // Face collection shows the success view with a countdown to
                            // successfulUploadPhoto; other categories skip it and report an audit
                            // result to the caller.
                            if (!TextUtils.isEmpty(uploadCategory) && "faceCollect".equals(uploadCategory)) {
                                try {
                                    rl_upload_result.removeAllViews();
                                    uploadSuccessView.setLayoutParams(uploadResultLP);
                                    TextView tvNextStep = uploadSuccessView.findViewById(R.id.tv_next_step);
                                    TextView tvCountDown = uploadSuccessView.findViewById(R.id.tv_success_count_down);
                                    tvNextStep.setOnClickListener(FaceLivenessCollectOrContrastActivity.this);
                                    rl_upload_result.addView(uploadSuccessView);
                                    // Same timing as the failure countdown: ticks at 0–3 s update
                                    // the label, and the tick at 4 s calls successfulUploadPhoto,
                                    // which cancels this timer.
                                    successTimer = new Timer(true);
                                    successTime = 5;
                                    successTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (successTime > 1) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tvCountDown.setText(String.valueOf(successTime));
                                                    }
                                                });
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        successfulUploadPhoto();
                                                    }
                                                });
                                            }
                                            successTime -= 1;
                                        }
                                    }, 0, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Returns so the activity stays open while the countdown runs.
                                return;
                            }
                            try {
                                // Flag N or Y sets RESULT_OK with auditingResult auditingFail or
                                // auditingSuccess, an empty flag sets RESULT_CANCELED, and any
                                // other flag or a missing key (caught) leaves the default result
                                // before finish.
                                String flag = new JSONObject(serviceResult).getString("flag");
                                if (!TextUtils.isEmpty(flag)) {
                                    Intent intent = new Intent();
                                    if ("N".equals(flag)) {
                                        intent.putExtra("auditingResult", "auditingFail");
                                        setResult(Activity.RESULT_OK, intent);
                                    } else if ("Y".equals(flag)) {
                                        intent.putExtra("auditingResult", "auditingSuccess");
                                        setResult(Activity.RESULT_OK, intent);
                                    }
                                } else {
                                    setResult(Activity.RESULT_CANCELED);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            faceCollectFailed();
                        }
                    }
                    break;
                case GET_UPLOAD_PHOTO_FAIL:
                    faceCollectFailed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            showPopupWait(uploadingView);
            // The uploaded file is this directory plus the name of the last liveness action.
            uploadImage("mnt/sdcard/CAMERA_DEMO/LiveFaceDection/", partyId, dspType, transportLearningId);
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            showPopupWait(detectionTimeoutView);
            TextView tvQuitLiveness = detectionTimeoutView.findViewById(R.id.tv_quit_liveness_detection);
            tvQuitLiveness.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the buttons inside the state views: quit on the timeout view cancels to the
        // caller, retry on the failure view stops its countdown first, and next step on the
        // success view skips the wait.
        switch (v.getId()) {
            case R.id.tv_quit_liveness_detection:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_take_photo_again:
                failTimer.cancel();
                failUploadPhoto();
                break;
            case R.id.tv_next_step:
                successfulUploadPhoto();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Offers to open this app's system settings page in a new task so the user can grant the
        // denied permissions by hand.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("信任是美好的开始，请授权相关权限，让我们更好的为你服务！")
                .addAction("去授权", (dialog, index) -> {
                    Intent mIntent = new Intent();
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    mIntent.setData(Uri.fromParts("package", "com.fenrofen", null));
                    startActivity(mIntent);
                    dialog.dismiss();
                })
                .addAction("关闭", ((dialog, index) -> dialog.dismiss())).setCanceledOnTouchOutside(false).create().show();
    }


    /**
     * Builds the form fields and starts the upload on its own thread; the reply comes back through
     * UploadResultHandler to cameraHandler.
     */
    public void uploadImage(String filepath, String partyId, String dspType, String transportLearningId) {
        // Fills in uploadAddressUrl only when the caller gave none; every branch picks the same
        // face-upload endpoint.
        if (TextUtils.isEmpty(uploadAddressUrl)) {
            if (!TextUtils.isEmpty(uploadCategory)) {
                if ("faceCollect".equals(uploadCategory)) {
                    uploadAddressUrl = WebApi.urlAddress.UPLOAD_AVATAR_FACEUPLOAD;
                } else {
                    uploadAddressUrl = WebApi.urlAddress.UPLOAD_AVATAR_FACEUPLOAD;
                }
            } else {
                uploadAddressUrl = WebApi.urlAddress.UPLOAD_AVATAR_FACEUPLOAD;
            }
        }
        Map<String, String> textMap = new HashMap<>();
        // partyId is sent only when non-empty.
        if (!TextUtils.isEmpty(partyId))
            textMap.put("partyId", partyId);
        Map<String, String> fileMap = new HashMap<>();

        // Only the last action's photo is sent, e.g. [Mouth, HeadLeft] uploads HeadLeft.jpg; an
        // empty list sends no file.
        if (livenessList.size() > 0) {
            switch (livenessList.get(livenessList.size() - 1)) {
                case Eye:
                    fileMap.put("uploadFile", filepath + "Eye.jpg");
                    break;
                case Mouth:
                    fileMap.put("uploadFile", filepath + "Mouth.jpg");
                    break;
                case HeadUp:
                    fileMap.put("uploadFile", filepath + "HeadUp.jpg");
                    break;
                case HeadDown:
                    fileMap.put("uploadFile", filepath + "HeadDown.jpg");
                    break;
                case HeadLeft:
                    fileMap.put("uploadFile", filepath + "HeadLeft.jpg");
                    break;
                case HeadRight:
                    fileMap.put("uploadFile", filepath + "HeadRight.jpg");
                    break;
                case HeadLeftOrRight:
                    fileMap.put("uploadFile", filepath + "HeadLeftOrRight.jpg");
                    break;
                default:
                    break;
            }
        }

        new Thread(() -> {
            // The thread needs its own looper so UploadResultHandler can be created and receive
            // messages here; loop() blocks until that handler quits the looper after the first
            // result.
            Looper.prepare();
            Handler handler = new UploadResultHandler(FaceLivenessCollectOrContrastActivity.this);
            new HttpUploadFileUtil(handler);
            Log.e("uploadAddressUrl", uploadAddressUrl);
            HttpUploadFileUtil.formUpload(uploadAddressUrl, textMap, fileMap, "");
            Looper.loop();
        }).start();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels both timers and dismisses the dialog so no countdown tick or dialog window
        // outlives the activity.
        super.onDestroy();
        ExitAppUtils.getInstance().delActivity(this);
        if (successTimer != null)
            successTimer.cancel();
        if (failTimer != null)
            failTimer.cancel();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

}
