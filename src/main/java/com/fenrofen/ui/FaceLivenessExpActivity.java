/*
 * Runs a face liveness check through the SDK's base activity, then uploads one captured frame with
 * identifiers taken from the launching intent and shows the outcome in a dialog that cannot be
 * cancelled. On create it reads the extras, asks for camera and storage permissions if they are
 * missing, initializes the SDK and asks the server which actions to use; the "tuc" reply is mapped
 * into livenessList and pushed into the SDK config. When the SDK reports success, uploadImage
 * posts the file on a worker thread, and that thread's Handler forwards a success or fail code to
 * cameraHandler on the main thread. The "type" extra picks the follow-up: "logout" shows a
 * five-second countdown and "random" returns an audit result to the caller.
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
import com.fenrofen.bean.TakePhotoResultBean;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 人脸识别
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity implements View.OnClickListener {

    // 请求权限码
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 1;
    /**
     * Codes 2 and 3 are matched in onActivityResult only to choose which denial toast to show.
     */
    private static final int PERMISSION_READ_EXTERNAL_REQUEST_CODE = 2;
    private static final int PERMISSION_STORAGE_REQUEST_CODE = 3;
    private String type;
    /**
     * What values cameraHandler switches on; uploadHandler turns the upload codes 1 and 2 into
     * these.
     */
    private final int GET_UPLOAD_PHOTO_SUCCESS = 4;
    private final int GET_UPLOAD_PHOTO_FAIL = 5;
    /**
     * Rebuilt on each server reply in the order of the tuc codes; its last element decides which
     * image file uploadImage sends.
     */
    List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
    private  PermissionCheckerUtil checkerUtils;
    private AlertDialog alertDialog;
    private RelativeLayout rl_upload_result;
    private RelativeLayout.LayoutParams uploadResultLP;
    /**
     * Inflated once in initView and reused; each result view is swapped into rl_upload_result
     * inside waitUpload, which is the content of whichever dialog is current.
     */
    private View waitUpload,uploadingView,uploadSuccessView,uploadFailView,detectionTimeoutView;
    /**
     * Extras from the launching intent, passed through unchanged as upload form fields; they stay
     * null when the intent has no extras.
     */
    private String partyId,jdMatch,transportVideoId;
    /**
     * Countdown values start at 5 and are decremented once a second by their Timer tasks; a Timer
     * is created each time a result view is shown.
     */
    private int failTime;
    private Timer failTimer;
    private int successTime;
    private Timer successTimer;

    //返回的从服务器接口获取的result返回的信息
    private String serviceResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity is set up first, so mCloseView and the SDK callbacks exist before they
        // are used here.
        super.onCreate(savedInstanceState);
        initView();
        // The close button opens MainActivity after finishing, so the user is not just sent back
        // to the previous screen.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(FaceLivenessExpActivity.this, MainActivity.class));
            }
        });
        processLogic();
    }

    /**
     * Views are inflated with no parent so each can later be added to rl_upload_result; one shared
     * LayoutParams centres each result view horizontally.
     */
    public void initView() {
        waitUpload = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow_wait_upload,null);
        uploadingView = LayoutInflater.from(this).inflate(R.layout.layout_uploading_photo,null);
        uploadSuccessView = LayoutInflater.from(this).inflate(R.layout.layout_upload_success,null);
        uploadFailView = LayoutInflater.from(this).inflate(R.layout.layout_upload_fail,null);
        detectionTimeoutView = LayoutInflater.from(this).inflate(R.layout.layout_detection_timeout,null);
        rl_upload_result = waitUpload.findViewById(R.id.rl_upload_result);
        uploadResultLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        uploadResultLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }
    /**
     * Reads the extras, asks for permissions, then starts the SDK and the liveness-type request
     * without waiting for the permission result.
     */
    private void processLogic() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            partyId = bundle.getString("partyId");
            jdMatch = bundle.getString("jdMatch");
            transportVideoId = bundle.getString("transportVideoId");
            //判断从哪个页面跳转而来的(注销和随机点名)
            type = bundle.getString("type");
        }

        // 申请相机权限
        checkerUtils=new PermissionCheckerUtil(this);
        // If either permission is missing, PermissionsActivity is launched with request code 1;
        // its answer only reaches onActivityResult, which shows a toast on denial.
        String[] takePhotoPermissions = { Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE };
        // 获取相机权限
        if(checkerUtils.lacksPermissions(takePhotoPermissions)){
            startCameraPermissionsActivity(takePhotoPermissions);
        }

        // The SDK is initialized before the request is sent, so the reply handler can read and
        // write the manager's FaceConfig.
        initLib();
        requestLivenessType();
    }
    /**
     * Posts LivenessTypeParam and, on success, turns the comma-separated "tuc" codes into SDK
     * actions; on failure it only shows the server's error message.
     */
    private void requestLivenessType() {
        WebApi.startRawPostNetWork(FaceLivenessExpActivity.this, new LivenessTypeParam(),CommonRoot.class ,new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if (bean.getResult() != null) {

                    // For example, "0,2,6" gives Eye, HeadRight, HeadLeftOrRight, while "5" gives
                    // HeadDown only.
                    String tuc =(String)bean.getResult().get("tuc");
                    // Cleared first so that a repeated reply replaces the list instead of
                    // appending to it.
                    livenessList.clear();
                    // The comma test only skips split for a single code; both paths build the same
                    // list.
                    if (tuc.contains(",")) {
                        String[] array = tuc.split(",");
                        for (String item : array) {
                            addLivenessType(item);
                        }
                    } else {
                        addLivenessType(tuc);

                    }
                    // The config is only updated when the reply has a result; otherwise the SDK
                    // keeps its current action list.
                    setFaceConfig();

                }
            }
            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder mGsonBuilder = new GsonBuilder();
                        mGsonBuilder = mGsonBuilder.serializeNulls();
                        // Registers StringAdapter for String fields of the error body.
                        mGsonBuilder = mGsonBuilder.registerTypeAdapter(String.class, new StringAdapter());
                        Gson mGson = mGsonBuilder.create();
                        String content = "";
                        // A body such as "[{...}]" is reduced to the text between the first "["
                        // and the last "]"; a body without brackets, or with nothing between them,
                        // is parsed whole.
                        if (errorResult.contains("[")) {
                            content = errorResult.substring(errorResult.indexOf("[") + 1,errorResult.lastIndexOf("]"));
                        }
                        ErrorResponseString mErrorResponse = null;
                        if(TextUtils.isEmpty(content)){
                            mErrorResponse = mGson.fromJson(errorResult,ErrorResponseString.class);
                        }else{
                            mErrorResponse = mGson.fromJson(content,ErrorResponseString.class);
                        }
                        LinkedTreeMap<String,Object> map = mErrorResponse.getError();
                        toast((String)map.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Maps one server code "0" to "6" to an SDK action; any other text, including " 1" with a
     * space left by splitting "0, 1", is dropped without notice.
     */
    private void addLivenessType(String item) {
        switch (item) {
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
    private void initLib(){
        FaceSDKManager.getInstance().initialize(this, AppConstants.licenseID,AppConstants.licenseFileName);
    }

    /**
     * Edits the manager's shared FaceConfig in place and writes it back. Random order is off, so
     * the actions run in the server's order.
     */
    private void setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 设置活体动作列表
        config.setLivenessTypeList(livenessList);
        // 设置活体动作是否随机验证
        config.setLivenessRandom(false);

        // 设置模糊度阈值
        config.setBlurnessValue(0.5F);
        // 设置最小光照阈值
        config.setBrightnessValue(40.0F);
        // 设置裁剪人脸大小
        config.setCropFaceValue(400);
        // 设置俯仰角度
        config.setHeadPitchValue(10);
        // 设置横滚角度
        config.setHeadRollValue(10);
        // 设置偏航角度
        config.setHeadYawValue(10);

        // 设置人脸最小检测阈值
        config.setMinFaceSize(200);
        // Passed to the SDK as its not-face value, next to the other detection thresholds.
        config.setNotFaceValue(0.6F);
        // 设置遮挡阈值
        config.setOcclusionValue(0.5F);

        // 设置是否进行质量检测
        config.setCheckFaceQuality(true);
        // 设置图片解码线程数
        config.setFaceDecodeNumberOfThreads(2);

        // Writes the config back so that the SDK uses the new action list and thresholds.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
    /**
     * Always uses request code 1, whichever permissions are passed.
     */
    private void startCameraPermissionsActivity(String...permissions) {
        PermissionsActivity.startActivityForResult(this,
                PERMISSION_CAMERA_REQUEST_CODE,permissions);
    }
    /**
     * The retry budget in AppConstants lives across activity instances. Starting from 3, the first
     * three failures relaunch this screen at 2, 1 and 0, and the fourth drops it to -1, resets it
     * to 3 and only finishes.
     */
    private void failUploadPhoto() {
        if(alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        AppConstants.UPLOAD_PHOTO_FAILED_REPHOTOGRAPH--;
        if(AppConstants.UPLOAD_PHOTO_FAILED_REPHOTOGRAPH < 0){
            AppConstants.UPLOAD_PHOTO_FAILED_REPHOTOGRAPH = 3;
            finish();
        }else{
            finish();
            // The relaunch copies the current intent's extras, so partyId, jdMatch,
            // transportVideoId and type carry over to the new attempt.
            startActivity(new Intent(FaceLivenessExpActivity.this,FaceLivenessExpActivity.class).putExtras(getIntent()));
        }
    }
    /**
     * Called by the countdown or by the quit button. The success timer is cancelled first so no
     * later tick repeats this navigation. MainActivity is opened with exit=true, and the video
     * flag in AppConstants is cleared.
     */
    private void successfulUploadPhoto() {
        successTimer.cancel();
        if(alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        Intent intent = new Intent(FaceLivenessExpActivity.this,MainActivity.class);
        intent.putExtra("exit",true);
        startActivity(intent);
        AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO = false;
    }
    /**
     * Builds a new dialog on each call but reuses the single waitUpload view. That view is
     * detached from its previous parent first, because a View may have only one parent and adding
     * it again would throw.
     */
    private void showPopupWait(View needAddedView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FaceLivenessExpActivity.this, R.style.transBg);
        builder.setCancelable(false);
        alertDialog = builder.create();
        try {
            alertDialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        alertDialog.show();
        ViewGroup viewGroup = (ViewGroup) waitUpload.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        needAddedView.setLayoutParams(uploadResultLP);
        // Clears the holder so that it contains only the view passed in.
        rl_upload_result.removeAllViews();
        rl_upload_result.addView(needAddedView);
        alertDialog.setContentView(waitUpload);
    }

    /**
     * The base class is called first; mIsCompletion is its flag. Success starts the upload behind
     * the uploading view, the three timeout statuses show the timeout view with a quit button, and
     * any other status does nothing here.
     */
    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            showPopupWait(uploadingView);
            // The image file name is appended to this directory in uploadImage.
            uploadImage("mnt/sdcard/CAMERA_DEMO/LiveFaceDection/",partyId,jdMatch,transportVideoId);
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            showPopupWait(detectionTimeoutView);
            TextView tvQuitLiveness = detectionTimeoutView.findViewById(R.id.tv_quit_liveness_detection);
            tvQuitLiveness.setOnClickListener(this);
        }
    }

    /**
     * Handles the buttons of the result views: quit-now on success, retry on failure, and quit on
     * timeout or network error, which returns RESULT_CANCELED to the caller.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_quit_immediately:
                successfulUploadPhoto();
                break;
            case R.id.tv_take_photo_again:
                // The fail countdown is stopped first so that its last tick cannot call
                // failUploadPhoto a second time.
                failTimer.cancel();
                failUploadPhoto();
                break;
            case R.id.tv_quit_liveness_detection:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Created as a field, so it is built on the main thread and binds to the main Looper; messages
     * from the upload thread are therefore handled where views can be changed.
     */
    private Handler cameraHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // A success message with a null obj is ignored and leaves the uploading view
                // showing.
                case GET_UPLOAD_PHOTO_SUCCESS:
                    //成功返回数据
                    if(msg.obj != null){
                        // type comes from the launching intent (null when it has none). Values
                        // other than "logout" and "random" leave the uploading dialog showing.
                        if("logout".equals(type)){
                            rl_upload_result.removeAllViews();
                            uploadSuccessView.setLayoutParams(uploadResultLP);
                            TextView tvQuitImmediately = uploadSuccessView.findViewById(R.id.tv_quit_immediately);
                            final TextView tvCountDown = uploadSuccessView.findViewById(R.id.tv_success_count_down);
                            tvQuitImmediately.setOnClickListener(FaceLivenessExpActivity.this);
                            rl_upload_result.addView(uploadSuccessView);
                            // A daemon Timer ticks at once and then every 1000 ms. successTime 5,
                            // 4, 3 and 2 are shown on the first four ticks, and at 1 the fifth
                            // tick, 4 s in, calls successfulUploadPhoto.
                            successTimer = new Timer(true);
                            successTime = 5;
                            successTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if(successTime > 1){
                                        // Copied into a final local because successTime is
                                        // decremented before the posted runnable runs.
                                        final int time = successTime;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvCountDown.setText(String.valueOf(time));
                                            }
                                        });
                                    }else{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                successfulUploadPhoto();
                                            }
                                        });
                                    }
                                    successTime--;
                                }
                            },0,1000);
                        }else if ("random".equals(type)){
                            // The raw response body from the upload thread, parsed below as
                            // TakePhotoResultBean.
                            serviceResult = String.valueOf(msg.obj);
                            if(!TextUtils.isEmpty(serviceResult)){
                                try {
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    TakePhotoResultBean takePhotoResultBean = gson.fromJson(serviceResult, TakePhotoResultBean.class);
                                    // Remaining tries are 4 minus the server's times, floored at
                                    // 0; times 1 gives 3 and times 6 gives 0.
                                    if((4 - takePhotoResultBean.getTimes()) <= 0){
                                        AppConstants.RESIDUE_TAKE_PHOTO_COUNT = 0;
                                    }else{
                                        AppConstants.RESIDUE_TAKE_PHOTO_COUNT = 4 - takePhotoResultBean.getTimes();
                                    }
                                    Intent intent = new Intent();
                                    // Only "N" and "Y" set RESULT_OK with an auditingResult extra. Any
                                    // other flag, an empty body or one that cannot be read finishes
                                    // without setting a result.
                                    if(takePhotoResultBean.getRes().getFlag().equals("N")){
                                        intent.putExtra("auditingResult","auditingFail");
                                        setResult(RESULT_OK, intent);
                                    }else if(takePhotoResultBean.getRes().getFlag().equals("Y")){
                                        intent.putExtra("auditingResult","auditingSuccess");
                                        setResult(RESULT_OK, intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Finishes whether or not a result was set, which hands any RESULT_OK
                            // intent back to the caller.
                            finish();
                        }
                    }
                    break;
                // The failure path has no response body; type again decides the view.
                case GET_UPLOAD_PHOTO_FAIL:
                    if("logout".equals(type)){
                        rl_upload_result.removeAllViews();
                        uploadFailView.setLayoutParams(uploadResultLP);
                        final TextView tvFailUpload = uploadFailView.findViewById(R.id.tv_fail_count_down);
                        TextView takePhotoAgain = uploadFailView.findViewById(R.id.tv_take_photo_again);
                        takePhotoAgain.setOnClickListener(FaceLivenessExpActivity.this);
                        rl_upload_result.addView(uploadFailView);
                        // Same timing as the success countdown; the fifth tick, at value 1,
                        // cancels the timer on the UI thread and retries through failUploadPhoto.
                        failTimer = new Timer(true);
                        failTime = 5;
                        failTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if(failTime > 1){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvFailUpload.setText(String.valueOf(failTime));
                                        }
                                    });
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Cancelling here stops further ticks once the retry
                                            // starts.
                                            failTimer.cancel();
                                            failUploadPhoto();
                                        }
                                    });
                                }
                                failTime--;
                            }
                        },0,1000);
                    }else if("random".equals(type)){
                        //网络异常
                        rl_upload_result.removeAllViews();
                        // The timeout view is reused for a network failure, with its hint changed;
                        // its quit button returns RESULT_CANCELED through onClick.
                        detectionTimeoutView.setLayoutParams(uploadResultLP);
                        TextView tvHint = detectionTimeoutView.findViewById(R.id.tv_hint);
                        tvHint.setText("网络异常!");
                        TextView tvQuitLivenessDetection = detectionTimeoutView.findViewById(R.id.tv_quit_liveness_detection);
                        tvQuitLivenessDetection.setOnClickListener(FaceLivenessExpActivity.this);
                        rl_upload_result.addView(detectionTimeoutView);
                    }
                    break;
            }
        }
    };

    /**
     * Only denials are handled, each with its own toast; granted results and other request codes
     * pass silently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE
                &&
                resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            toast("打开相机权限失败");
        } else if (requestCode == PERMISSION_STORAGE_REQUEST_CODE
                &&
                resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            toast("打开读写存储卡权限失败");
        }else if (requestCode == PERMISSION_READ_EXTERNAL_REQUEST_CODE
                &&
                resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            toast("打开读取存储卡权限失败");
        }
    }
    /**
     * Sends the three identifiers as text fields and at most one image file to the upload URL; the
     * result comes back asynchronously through cameraHandler.
     */
    public void uploadImage(String filePath,String partyId, String jdMatch, String transportVideoId) {
        String url = WebApi.urlAddress.UPLOAD_CANDID_CAMERA;

        // 创建上传请求
        Map<String, String> textMap = new HashMap<String, String>();
        // Any value may be null when the intent had no extras.
        textMap.put("partyId", partyId);
        textMap.put("jdMatch", jdMatch);
        textMap.put("transportVideoId",transportVideoId);


        Map<String, String> fileMap = new HashMap<String, String>();
        // The uploaded file is picked from the last action in livenessList; an empty list (no
        // known action from the server) sends no file. With tuc "1,3" the list is Mouth,
        // HeadLeft and the file sent is filePath + "HeadLeft.jpg".
        if (livenessList.size() > 0) {
            switch (livenessList.get(livenessList.size() - 1)) {
                case Eye:
                    fileMap.put("uploadFile",filePath + "Eye.jpg");
                    break;
                case Mouth:
                    fileMap.put("uploadFile",filePath + "Mouth.jpg");
                    break;
                case HeadUp:
                    fileMap.put("uploadFile",filePath + "HeadUp.jpg");
                    break;
                case HeadDown:
                    fileMap.put("uploadFile",filePath + "HeadDown.jpg");
                    break;
                case HeadLeft:
                    fileMap.put("uploadFile",filePath + "HeadLeft.jpg");
                    break;
                case HeadRight:
                    fileMap.put("uploadFile",filePath + "HeadRight.jpg");
                    break;
                case HeadLeftOrRight:
                    fileMap.put("uploadFile",filePath + "HeadLeftOrRight.jpg");
                    break;
                default:
                    break;
            }
        }
        //耗时操作(联网操作),UI线程中开启线程
        // The upload runs on its own thread with its own Looper. Looper.loop() blocks that thread
        // until uploadHandler quits the loop after relaying the first message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A Looper must be prepared on this thread before a Handler can be created here;
                // otherwise the Handler constructor throws.
                Looper.prepare();
                Handler uploadHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // String.valueOf of an int is never empty, so every message, including
                        // unknown codes, is relayed and then ends this thread's loop.
                        if(!TextUtils.isEmpty(String.valueOf(msg.what))){
                            switch (msg.what){
                                case 1:
                                    // sendMessage retargets the message to cameraHandler, so it is
                                    // handled on the main thread even though it came from
                                    // uploadHandler.
                                    Message message = obtainMessage();
                                    message.what = GET_UPLOAD_PHOTO_SUCCESS;
                                    message.obj = msg.obj;
                                    if(cameraHandler != null){
                                        cameraHandler.sendMessage(message);
                                    }
                                    break;
                                case 2:
                                    Message failMessage = obtainMessage();
                                    failMessage.what = GET_UPLOAD_PHOTO_FAIL;
                                    if(cameraHandler != null){
                                        cameraHandler.sendMessage(failMessage);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            //Android API > = 18 在非主线程中使用Looper退出 使用quitSafely()释放
                            Looper myLooper = Looper.myLooper();
                            // quitSafely (API 18+) still delivers messages that are already due;
                            // quit drops all pending messages.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                                myLooper.quitSafely();
                            }else{
                                myLooper.quit();
                            }
                        }
                    }
                };
                // HttpUploadFileUtil is built with uploadHandler just before the static formUpload
                // call; success is expected back as what=1 with the body in obj, and failure as
                // what=2.
                new HttpUploadFileUtil(uploadHandler);
                HttpUploadFileUtil.formUpload(url, textMap, fileMap,"");
                // Blocks this worker thread on its message queue until uploadHandler quits the
                // Looper.
                Looper.loop();
            }
        }).start();
    }
    /**
     * Null or empty text shows no toast, so a missing error message is silently skipped.
     */
    protected void toast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only delegates to the base finish.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
