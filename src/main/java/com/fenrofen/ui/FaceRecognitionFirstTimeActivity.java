/*
 * Shows the first-time face capture instructions, then hands off to the liveness screen.
 * processLogic fills the text, reads partyId from the launching intent into a static field, builds
 * the liveness action list, asks for the camera permission and initializes the face SDK with the
 * app license. Tapping the bottom button writes the detection settings into the SDK's shared
 * config and then starts FaceLivenessCollectOrContrastActivity with partyId and the "faceCollect"
 * category. A successful REQUEST_SIGN_CONFIRM result carries a photo path. Every .jpg file in that
 * photo's folder is uploaded on its own thread, and each upload then reloads MainActivity's web
 * view.
 */
package com.fenrofen.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.fenrofen.global.AppConstants;
import com.fenrofen.utils.HttpUploadFileUtil;
import com.fenrofen.utils.PermissionCheckerUtil;
import com.tortemex.platform.WebApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首次头像采集介绍页面
 */
public class FaceRecognitionFirstTimeActivity extends BaseActivity {
    private TextView txtCollectTop;     //采集介绍
    private TextView txtCollectMiddle;   //为了确保采集成功请遵守以下条件：
    private TextView txtCollectBottom;   //采集步骤
    private Button btnBottom;    //底部按钮
    private ImageButton imgBtnGoBack;    //返回图标
    /**
     * Actions for the liveness check, handed to the SDK in setFaceConfig together with
     * setLivenessRandom(false).
     */
    List<LivenessTypeEnum> livenessList = new ArrayList<>();

    private PermissionCheckerUtil checkerUtils;             //权限检查Util

    private final int REQUEST_SIGN_CONFIRM = 1;             //要进行的请求码
    private final int PERMISSION_READ_STORAGE_REQUEST_CODE = 2;
    /**
     * Static so that the static uploadImage can read it; it is set in processLogic and stays null
     * if the intent has no extras.
     */
    private static String partyId = null;

    @Override
    public int setLayoutId() {
        return R.layout.activity_face_recognition_first;
    }

    @Override
    public void initView() {
        super.initView();
        txtCollectTop = (TextView) findViewById(R.id.txt_introduce_top);
        txtCollectMiddle = (TextView) findViewById(R.id.txt_introduce_middle);
        txtCollectBottom = (TextView) findViewById(R.id.txt_introduce_bottom);
        btnBottom = (Button)findViewById(R.id.btn_bottom);
        imgBtnGoBack = (ImageButton)findViewById(R.id.img_btn_go_back);
    }

    @Override
    public void setListener() {
        super.setListener();
        btnBottom.setOnClickListener(this);
        imgBtnGoBack.setOnClickListener(this);
    }

    @Override
    public void processLogic() {
        super.processLogic();
        //设置标题内容
        txtCollectTop.setText("采集介绍");
        txtCollectMiddle.setText("头像采集时，为了确保采集成功请遵守一下条件：");
        txtCollectBottom.setText("1.请您在光线充足的环境下进行头像采集。\n" +
                "2.头像采集一旦采集成功将不能修改，请确定第一次采集时为本人操作。\n" +
                "3.头像采集时请将脸部全部露在采集框中，等待采集成功提示出现后，方可结束采集。"
        );
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The cast throws ClassCastException if the extra is present but is not a String.
            partyId =  (String)bundle.get("partyId"); //获取到党员的信息
        }

        //初始化需要请求的权限组
        checkerUtils = new PermissionCheckerUtil(this);

        //活体动作列表
        livenessList.clear();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadUp);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
        livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        // Request code 99 is the same one onRequestPermissionsResult uses when it asks again.
        requestPermissions(99,Manifest.permission.CAMERA); //申请动态权限
        // The SDK is initialized here, before any click, so setFaceConfig always works on an
        // initialized FaceSDKManager.
        initLib();
    }



    /*
     * 初始化人脸识别
     */
    private void initLib() {
        // 应用上下文、License的ID、License文件名
        FaceSDKManager.getInstance().initialize(this, AppConstants.licenseID,AppConstants.licenseFileName);
    }

    /*
        设置人脸识别的策略
     */
    private void setFaceConfig() {
        // Takes the SDK's current config object, changes it below and writes it back at the end.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        config.setLivenessTypeList(livenessList);
        config.setLivenessRandom(false);
        // 模糊度
        config.setBlurnessValue(0.5F);

        // 光照
        config.setBrightnessValue(40.0F);

        // 裁剪人脸大小
        config.setCropFaceValue(400);
        // 人脸pitch,roll,yaw 角度
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 最小检测人脸
        config.setMinFaceSize(200);
        // 人脸置信度
        config.setNotFaceValue(0.6F);
        // 人脸遮挡范围
        config.setOcclusionValue(0.5F);
        // 是否进行质量检测
        config.setCheckFaceQuality(true);
        // 人脸检测使用线程数
        config.setFaceDecodeNumberOfThreads(2);

        // Stores the config back in the SDK singleton, before onClick starts the next screen.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_btn_go_back: //点击左上角的返回按钮
                this.finish();
                break;

            case R.id.btn_bottom: //点击底部的确定按钮，跳转到活体检测界面
                // The config has to be in place before the liveness activity starts, so this call
                // comes before startActivity.
                setFaceConfig();
                startActivity(new Intent(this, FaceLivenessCollectOrContrastActivity.class).putExtra("partyId", partyId).putExtra("uploadCategory", "faceCollect"));
                // Finishing here means Back from the liveness screen does not return to this page.
                this.finish();
                break;
        }
    }



    /**
     * 页面跳转返回的回掉处理
     *
     * @param requestCode:请求码
     * @param resultCode:返回码
     * @param data:数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode
                == REQUEST_SIGN_CONFIRM) { //正确跳转经过签署跳转过来的
            if (resultCode == RESULT_OK) {
                String lastImgPath = data.getStringExtra("photoPath"); //获取到人脸截图的路径
                // Keeps the trailing slash, so filePath + name is a valid path; for example
                // "/sdcard/face/a.jpg" gives "/sdcard/face/".
                String filePath = lastImgPath.substring(0, lastImgPath.lastIndexOf("/") + 1); //截取到图片所在的文件夹的路径

                //先检查是否有读取SD卡的权限
                if (checkerUtils.lacksPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Opens the permission screen; its answer comes back with
                    // PERMISSION_READ_STORAGE_REQUEST_CODE and is handled in the branch below.
                    startReadStoragePermissionsActivity(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    List<String> listName = getImageListName(filePath); //根据文件夹的路径获取到图片列表
                    for (String name : listName) {
                        String imageFilePath = filePath + name;
                        Log.e("HttpUploadFile", imageFilePath);
                        // Each image starts its own thread, so the uploads run at the same time
                        // and finish() does not wait for them.
                        uploadImage(imageFilePath);
                    }
                    finish();
                }
            }
        } else if (PERMISSION_READ_STORAGE_REQUEST_CODE
                == requestCode) { //返回权限获取页面的，如果权限获取的成功，则不进行处理
            // Only a denial gets a reaction (a toast); any other result code is ignored.
            if (PermissionsActivity.PERMISSIONS_DENIED == resultCode) { //权限请求失败，给出提示信息
                toast("读取存储卡失败");
            }
        }
    }

    /**
     * 打开相应权限的请求页面....
     */
    private void startReadStoragePermissionsActivity(String ... permissions) {
        PermissionsActivity.startActivityForResult(this, PERMISSION_READ_STORAGE_REQUEST_CODE, permissions);
    }


    //删除文件夹下的所有文件
    public static void deleteFiles(String folderPath) {
        // Deletes only the plain files directly in the folder; subfolders and their contents stay.
        // It returns quietly if the path is not an existing directory or if listFiles returns
        // null.
        File dir = new File(folderPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        if (dir.listFiles() == null) {
            return;
        }

        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    //根据文件夹的路径获取到图片列表
    public List<String> getImageListName(String path) {
        List<String> imageList = new ArrayList<>();

        File file = new File(path);
        File[] files = file.listFiles();
        // Returns names only, not full paths; the ".jpg" check is case-sensitive, so "a.JPG" is
        // skipped.
        for (int j = 0; j < files.length; j ++){
            if ( files[j].isFile() & files[j].getName().endsWith(".jpg")) {
                imageList.add(files[j].getName());
            }
        }
        return imageList;
    }

    //上传图片操作
    public static void uploadImage(String filePath){
        // Builds a multipart form with the text field partyId and the file field uploadFile, then
        // sends it on a new thread.
        String url= WebApi.urlAddress.UPLOAD_AVATAR_COLLECTION;

        Map<String, String> textMap = new HashMap<>(); //存放文本的内容

        // Reads the static partyId at call time, so whatever the latest processLogic stored is
        // what gets uploaded.
        textMap.put("partyId", partyId);
        Map<String, String> fileMap = new HashMap<>(); //存放将要上传的文件所在的地址

        fileMap.put("uploadFile", filePath);


        // A one-element array lets the anonymous Runnable assign the response; the value is only
        // logged.
        final String[] ret = {""};
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ret[0] = HttpUploadFileUtil.formUpload(url, textMap, fileMap, "");
                Log.e("HttpUploadFile", "ret:"+ ret[0]);
                // post() runs the reload on the web view's UI thread, since run() is on a
                // background thread.
                MainActivity.myWebView.post(() -> MainActivity.myWebView.reload()); //上传结束后刷新webview
            }
        });
        t.start();
    }


    /**
     *  6.0权限申请
     */
    public void requestPermissions(int requestCode, String permission) {
        // Returns without doing anything for a null or empty permission name.
        if (permission == null || permission.length() <= 0) {
            return;
        }

        try {
            // Runtime permissions exist only from API 23 (M); on earlier versions the permission
            // is granted at install, so nothing is asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasPer = checkSelfPermission(permission);
                if (hasPer != PackageManager.PERMISSION_GRANTED) {
                    shouldShowRequestPermissionRationale(permission);
                    requestPermissions(new String[]{permission}, requestCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // anyGranted becomes true as soon as any entry in grantResults is granted.
        boolean anyGranted = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                anyGranted = true;
            }
        }
        // If nothing was granted and the system would still show a rationale, the camera
        // permission is asked for again. After a permanent denial the rationale check returns
        // false, so the request loop stops.
        if(!anyGranted && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){ //永久拒绝后不再申请
            requestPermissions(99,Manifest.permission.CAMERA);
        }
    }


}
