/*
 * Runs a face liveness check on top of the SDK's FaceLivenessActivity, asks the server which
 * actions to require, uploads the captured image of the last action, and hands the server's
 * verdict back to the caller through setResult. onCreate inflates the popup views in initView,
 * then processLogic reads the intent extras, checks permissions, initializes the SDK and fetches
 * the action codes, which fill livenessList before setFaceConfig applies them. When the SDK
 * reports completion, uploadImage posts a multipart form from a worker thread whose own Handler
 * relays the outcome to cameraHandler on the main thread, which either sets a result and finishes
 * or shows a network error in the popup. livenessList, uploadCategory, the inflated views and
 * alertDialog are shared across these steps, so showPopupWait must run before anything touches
 * alertDialog.
 */
package com.fenrofen.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.fenrofen.global.AppConstants;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.LivenessTypeParam;
import com.fenrofen.response.CommonRoot;
import com.fenrofen.utils.HttpUploadFileUtil;
import com.fenrofen.utils.PermissionCheckerUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FaceLivenessExpSectionOneActivity extends FaceLivenessActivity implements View.OnClickListener{

    /**
     * Created in processLogic and used only there to test whether the camera and storage
     * permissions are missing.
     */
    private PermissionCheckerUtil checkerUtils;

    /**
     * onActivityResult matches each of these request codes to its own denial toast; only the
     * camera code is used when launching the permission screen.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 0x01;
    private static final int PERMISSION_READ_EXTERNAL_REQUEST_CODE = 0x02;
    private static final int PERMISSION_STORAGE_REQUEST_CODE = 0x03;

    /**
     * Copied from the caller's intent extras in processLogic and left null when there are no
     * extras; uploadCategory "faceCollect" changes both the upload URL and how the server reply is
     * parsed.
     */
    private String partyId, dspType, transportLearningId, uploadCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Leaves without calling setResult, so the caller gets Android's default RESULT_CANCELED,
        // and MainActivity is opened explicitly.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(FaceLivenessExpSectionOneActivity.this, MainActivity.class));
            }
        });
        // Runs after initView so the popup views exist before any SDK callback can show them.
        processLogic();
    }

    /**
     * One set of layout parameters, centered horizontally, shared by every view that is swapped
     * into rl_upload_result.
     */
    private RelativeLayout.LayoutParams uploadResultLP;

    /**
     * 等待上传/正在上传弹窗
     */
    private View   uploadSuccessView, uploadFailView, detectionTimeoutView, waitUpload, uploadingView;
    //提交等待上传弹窗界面
    private RelativeLayout rl_upload_result;

    /**
     * Each popup body is inflated once with no parent; later code moves these same instances in
     * and out of rl_upload_result instead of inflating again, so state such as the changed hint
     * text stays on them.
     */
    public void initView() {

        waitUpload = LayoutInflater.from(FaceLivenessExpSectionOneActivity.this).inflate(R.layout.layout_popupwindow_wait_upload, null);

        uploadingView = LayoutInflater.from(FaceLivenessExpSectionOneActivity.this).inflate(R.layout.layout_uploading_photo, null);

        uploadSuccessView = LayoutInflater.from(FaceLivenessExpSectionOneActivity.this).inflate(R.layout.layout_upload_success, null);
        uploadFailView = LayoutInflater.from(FaceLivenessExpSectionOneActivity.this).inflate(R.layout.layout_upload_fail, null);
        detectionTimeoutView = LayoutInflater.from(FaceLivenessExpSectionOneActivity.this).inflate(R.layout.layout_detection_timeout, null);

        rl_upload_result = (RelativeLayout) waitUpload.findViewById(R.id.rl_upload_result);

        //给视图设置参数
        uploadResultLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        uploadResultLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    private AlertDialog alertDialog;

    /**
     * Message codes understood by cameraHandler; the worker thread's codes 1 and 2 are translated
     * into these.
     */
    private final int GET_UPLOAD_PHOTO_SUCCESS = 4;
    private final int GET_UPLOAD_PHOTO_FAIL    = 5;
    /**
     * Raw response text from the upload, parsed as JSON in cameraHandler.
     */
    private String serviceResult;

    /**
     * Written on the main thread before the upload thread starts and read inside it; Thread.start
     * guarantees the worker sees the value.
     */
    private String uploadAddressUrl;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there and it may touch views and call finish.
     */
    private Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case GET_UPLOAD_PHOTO_SUCCESS:
                    // String.valueOf turns a null obj into the text "null", which is not empty and
                    // then fails JSON parsing inside the try blocks.
                    serviceResult = String.valueOf(msg.obj);
                    if (!TextUtils.isEmpty(serviceResult)) {
                        if (!TextUtils.isEmpty(uploadCategory)) {
                            // For face collection the reply carries a boolean flag, e.g.
                            // {"flag":true} gives RESULT_OK and {"flag":false} RESULT_CANCELED; a
                            // parse error leaves the result unset. Any other non-empty category
                            // sets no result here.
                            if (uploadCategory.equals("faceCollect")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(serviceResult);
                                    boolean flag = jsonObject.getBoolean("flag");
                                    if (flag) {
                                        setResult(Activity.RESULT_OK);
                                    } else {
                                        setResult(Activity.RESULT_CANCELED);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Without a category the flag is text: "Y" gives RESULT_OK with
                            // auditingResult=auditingSuccess, "N" gives RESULT_OK with
                            // auditingFail, an empty flag gives RESULT_CANCELED, any other text
                            // sets nothing, and a missing key throws and is caught.
                            try {
                                JSONObject jsonObject = new JSONObject(serviceResult);
                                String flag = jsonObject.getString("flag");
                                if (!TextUtils.isEmpty(flag)) {
                                    Intent intent = new Intent();
                                    if (flag.equals("N")) {
                                        intent.putExtra("auditingResult", "auditingFail");
                                        setResult(Activity.RESULT_OK, intent);
                                    } else if (flag.equals("Y")) {
                                        intent.putExtra("auditingResult", "auditingSuccess");
                                        setResult(Activity.RESULT_OK, intent);
                                    }
                                } else {
                                    setResult(Activity.RESULT_CANCELED);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached on every success message, whatever the parsing did, so the activity
                    // always closes once the server has answered.
                    finish();
                    break;
                case GET_UPLOAD_PHOTO_FAIL:

                    // On failure the open popup stays up and its content is replaced by the
                    // timeout view, reworded as a network error, whose quit button goes to
                    // onClick.
                    rl_upload_result.removeAllViews();
                    detectionTimeoutView.setLayoutParams(uploadResultLP);
                    TextView tv_hint = (TextView) detectionTimeoutView.findViewById(R.id.tv_hint);
                    tv_hint.setText("网络异常!");
                    TextView tvQuitLiveness = (TextView) detectionTimeoutView.findViewById(R.id.tv_quit_liveness_detection);
                    tvQuitLiveness.setOnClickListener(FaceLivenessExpSectionOneActivity.this);
                    rl_upload_result.addView(detectionTimeoutView);
                    break;
            }
        }
    };

    /**
     * The permission screen is only launched, not awaited: initLib and requestLivenessType run
     * straight away whatever the user later chooses.
     */
    private void processLogic() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            partyId = extras.getString("partyId");
            dspType = extras.getString("dspType");
            transportLearningId = extras.getString("transportLearningId");
            uploadCategory = extras.getString("uploadCategory");
        }

        checkerUtils = new PermissionCheckerUtil(this);
        String[] takePhotoPermissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (checkerUtils.lacksPermissions(takePhotoPermissions)) {
            startCameraPermissionsActivity(takePhotoPermissions);
        }
        initLib();
        requestLivenessType();
    }

    private void requestLivenessType() {
        // The response's result map carries "tuc", a comma-separated list of action codes; for
        // example "0,1" becomes [Eye, Mouth] and a single "3" becomes [HeadLeft]. The list is
        // cleared first so a repeated response does not add actions twice, and a null result
        // leaves both list and SDK config untouched.
        WebApi.startRawPostNetWork(FaceLivenessExpSectionOneActivity.this, new LivenessTypeParam(), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if (bean.getResult() != null) {
                    String tuc = (String) bean.getResult().get("tuc");
                    livenessList.clear();
                    if (tuc.contains(",")) {
                        String[] livenessTypes = tuc.split(",");
                        for (String livenessType : livenessTypes) {
                            addLivenessType(livenessType);
                        }
                    } else {
                        addLivenessType(tuc);
                    }
                    // Only this call pushes livenessList into the SDK config, so the actions take
                    // effect once the server has answered.
                    setFaceConfig();
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {

                // Any exception while parsing the error, including from substring or Gson, is
                // caught and only printed, so a failed request may show no toast at all.
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        ErrorResponseString mErrorResponse;
                        String resultFail = "";
                        // Error bodies may come wrapped in an array; the text between the first
                        // "[" and the last "]" is used, e.g. [{"error":{...}}] becomes
                        // {"error":{...}}, otherwise the whole body is parsed.
                        if (errorResult.contains("[")){
                            resultFail = errorResult.substring(errorResult.indexOf("[")+1, errorResult.lastIndexOf("]"));
                        }

                        if (TextUtils.isEmpty(resultFail)){
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(resultFail, ErrorResponseString.class);
                        }

                        LinkedTreeMap<String, Object> errorMap = mErrorResponse.getError();
                        // toast skips an empty or null message, so an error without "message"
                        // shows nothing.
                        toast((String) errorMap.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps server codes "0" to "6" onto SDK actions; unknown codes are ignored and repeated codes
     * add the action again.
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
        }
    }

    private void initLib() {
        // Must run before setFaceConfig reads the SDK's current configuration.
        FaceSDKManager.getInstance().initialize(this, AppConstants.licenseID, AppConstants.licenseFileName);
    }

    /**
     * Filled by requestLivenessType in server order, then read by setFaceConfig and by uploadImage
     * to pick the file of the last action.
     */
    List<LivenessTypeEnum> livenessList = new ArrayList<>();

    /**
     * Reads the SDK's current FaceConfig, overwrites the action list and quality thresholds, and
     * stores it back through setFaceConfig.
     */
    private void setFaceConfig() {

        // 获取当前配置
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 增加配置，SDK会默认执行配置
        config.setLivenessTypeList(livenessList);  // 活体动作列表
        // Order stays fixed as received, which matters because uploadImage uploads the image
        // of the last action in livenessList.
        config.setLivenessRandom(false);           // 是否开启动作顺序随机，开启后逐个动作检测

        config.setBlurnessValue(0.5f);            // 设置模糊度阈值,范围 [0,1]

        config.setBrightnessValue(40);            // 设置亮度阈值,范围 [0,255]

        config.setCropFaceValue(400);             // 设置图像裁剪大小

        config.setHeadPitchValue(10);             // 设置头部俯仰角度
        config.setHeadRollValue(10);              // 设置头部旋转角度
        config.setHeadYawValue(10);               // 设置头部左右偏航角度

        config.setMinFaceSize(200);               // 设置人脸检测阈值

        config.setNotFaceValue(0.6f);             // 设置人脸检测阀值

        config.setOcclusionValue(0.5f);           // 设置人脸遮挡阈值,范围 [0,1]

        config.setCheckFaceQuality(true);          // 是否进行质量检测

        config.setFaceDecodeNumberOfThreads(2);   // 设置检测器线程数(根据硬件配置决策)
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    private void startCameraPermissionsActivity(String[] permission) {
        // The outcome comes back in onActivityResult under PERMISSION_CAMERA_REQUEST_CODE.
        PermissionsActivity.startActivityForResult(this, PERMISSION_CAMERA_REQUEST_CODE, permission);
    }

    /**
     * 照片上传失败重新拍照
     */
    private void failUploadPhoto() {
        // alertDialog is dereferenced without a null check, so this is only reachable after
        // showPopupWait has created it.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        AppConstants.UPLOAD_PHOTO_FAILED_REPHOTOGRAPH--;
        if (AppConstants.UPLOAD_PHOTO_FAILED_REPHOTOGRAPH < 0) {
            AppConstants.UPLOAD_PHOTO_FAILED_REPHOTOGRAPH = 3;
            finish();
        } else {
            finish();
            //重新打开本页面
            Intent intent = new Intent(this, FaceLivenessExpSectionOneActivity.class);
            //跳转至首次强制拍照界面
            AppConstants.IS_INTENT_TO_SECTION_TAKE_PHOTO = true;
            startActivity(intent);
        }
    }

    /**
     * 照片上传成功 立即退出
     */
    private void successfulUploadPhoto() {
        // Unlike the failure path this does not call finish; it opens MainActivity with exit=true
        // and clears the flag that allows watching the video to continue.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        //不能进行拍照监听
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("exit", true);
        startActivity(intent);
        AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO = false;
    }

    /**
     * 个人拍照按钮弹窗
     */
    private void showPopupWait(View needAddedView) {

        // A new non-cancelable dialog is built on every call, so the user can leave it only
        // through its buttons or the result handling.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.transBg);
        builder.setCancelable(false);
        alertDialog = builder.create();

        // A failure while setting the gravity is printed and the dialog is still shown.
        try {
            alertDialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        alertDialog.show();
        // waitUpload is reused across dialogs; it must be detached from the previous dialog's
        // parent before setContentView, since a view that still has a parent cannot be added
        // again.
        ViewGroup parent = (ViewGroup) waitUpload.getParent();
        if (null != parent) {
            parent.removeAllViews();
        }
        needAddedView.setLayoutParams(uploadResultLP);
        rl_upload_result.removeAllViews();
        rl_upload_result.addView(needAddedView);
        alertDialog.setContentView(waitUpload);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {

        super.onLivenessCompletion(status, message, base64ImageMap);

        // Only a successful check with mIsCompletion set starts an upload; returning here keeps
        // the timeout branch from running too. Statuses other than success and the three timeouts
        // do nothing in this method.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            showPopupWait(uploadingView);
            // The directory is passed without a file name; uploadImage adds the name of the last
            // action, e.g. ".../LiveFaceDection/Mouth.jpg".
            uploadImage("mnt/sdcard/CAMERA_DEMO/LiveFaceDection/", partyId, dspType, transportLearningId);
            return;
        }
        if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            showPopupWait(detectionTimeoutView);
            TextView tvQuitLiveness = (TextView) detectionTimeoutView.findViewById(R.id.tv_quit_liveness_detection);
            tvQuitLiveness.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // These ids live in the popup layouts; the quit-immediately and retake handlers rely on
        // alertDialog already existing.
        switch (v.getId()) {
            case R.id.tv_quit_immediately: //点击拍照成功弹窗的 立即退出
                successfulUploadPhoto();
                break;
            case R.id.tv_quit_liveness_detection:
                //点击退出活体检测
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_take_photo_again:
                //点击重拍按钮进行重新拍照
                failUploadPhoto();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request codes other than the three below are left to the base class only.
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal from the permission screen only produces a toast.
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE
                && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            toast("打开相机权限失败");
        } else if (requestCode == PERMISSION_STORAGE_REQUEST_CODE
                && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            toast("打开读写存储卡权限失败");
        } else if (requestCode == PERMISSION_READ_EXTERNAL_REQUEST_CODE
                && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            toast("打开读取存储卡权限失败");
        }
    }

    /***
     * 活体检测图片上传(普通表单提交)
     *
     * @param filePath
     */
    public void uploadImage(String filePath, String partyId, String dspType, String transportLearningId) {

        // Any category other than "faceCollect", including null or empty, uploads to the study
        // camera address.
        if (!TextUtils.isEmpty(uploadCategory)) {
            if (uploadCategory.equals("faceCollect")) {
                uploadAddressUrl = WebApi.urlAddress.UPLOAD_AVATAR_COLLECTION;
            } else {
                uploadAddressUrl = WebApi.urlAddress.UPLOAD_STUDY_CAMERA;
            }
        } else {
            uploadAddressUrl = WebApi.urlAddress.UPLOAD_STUDY_CAMERA;
        }

        // Only non-empty values are sent as form fields, so a missing extra is omitted rather than
        // sent blank.
        Map<String, String> textMap = new HashMap<String, String>();

        if (!TextUtils.isEmpty(partyId)) {
            textMap.put("partyId", partyId);
        }
        if (!TextUtils.isEmpty(dspType)) {
            textMap.put("dspType", dspType);
        }
        if (!TextUtils.isEmpty(transportLearningId)) {
            textMap.put("transportLearningId", transportLearningId);
        }

        Map<String, String> fileMap = new HashMap<String, String>();
        // The file name follows the last configured action, e.g. [Eye, Mouth] uploads
        // filePath + "Mouth.jpg". An empty livenessList or an action not listed leaves fileMap
        // empty.
        if (livenessList.size() > 0) {
            switch (livenessList.get(livenessList.size() - 1)) {
                case Eye:
                    fileMap.put("uploadFile", filePath + "Eye" + ".jpg");
                    break;
                case Mouth:
                    fileMap.put("uploadFile", filePath + "Mouth" + ".jpg");
                    break;
                case HeadUp:
                    fileMap.put("uploadFile", filePath + "HeadUp" + ".jpg");
                    break;
                case HeadDown:
                    fileMap.put("uploadFile", filePath + "HeadDown" + ".jpg");
                    break;
                case HeadLeft:
                    fileMap.put("uploadFile", filePath + "HeadLeft" + ".jpg");
                    break;
                case HeadRight:
                    fileMap.put("uploadFile", filePath + "HeadRight" + ".jpg");
                    break;
                case HeadLeftOrRight:
                    fileMap.put("uploadFile", filePath + "HeadLeftOrRight" + ".jpg");
                    break;
            }
        }

        // Runs the upload off the main thread; the thread gets its own Looper so the Handler below
        // can be created and receive the upload result here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //这里开始子线程的循环
                Looper.prepare();//创建Handler对象其实就是在handler与Looper建立连接。但是子线程没有Loop，所以要调用Looper.prepare()
                Handler uploadHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The check passes for every int, so the looper quits after the first
                        // message it handles, whatever its code, and the thread then ends.
                        if (!TextUtils.isEmpty(String.valueOf(msg.what))) {
                            switch (msg.what) {
                                case 1:
                                    // The message is obtained from uploadHandler but sending it
                                    // through cameraHandler retargets it, so it is handled on the
                                    // main thread.
                                    Message message = obtainMessage();
                                    message.what = GET_UPLOAD_PHOTO_SUCCESS;
                                    message.obj = msg.obj;
                                    if (cameraHandler != null) {
                                        cameraHandler.sendMessage(message);
                                    }

                                    break;
                                case 2:
                                    Message message2 = obtainMessage();
                                    message2.what = GET_UPLOAD_PHOTO_FAIL;
                                    if (cameraHandler != null) {
                                        cameraHandler.sendMessage(message2);
                                    }
                                    break;
                            }

                            Looper looper;
                            looper=Looper.myLooper();
                            // quitSafely lets messages that are already due run first; before API
                            // 18 only quit exists, which drops all pending messages.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                looper.quitSafely();
                            } else {
                                looper.quit();
                            }
                        }
                    }
                };

                // uploadHandler is given to HttpUploadFileUtil before formUpload runs; a reply
                // sent before Looper.loop starts waits in the queue until the loop begins.
                new HttpUploadFileUtil(uploadHandler);
                HttpUploadFileUtil.formUpload(uploadAddressUrl, textMap, fileMap, "");
                Looper.loop();//进入loop中的消息循环
            }
        }).start();
    }


    /**
     * Skips null or empty messages so the callers need no check of their own.
     */
    protected void toast(final String msg ) {

        if(!TextUtils.isEmpty(msg)) {
            Toast.makeText(FaceLivenessExpSectionOneActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
