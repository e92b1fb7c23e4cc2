/*
 * A dialog-styled activity that shows the outcome of a photo check for a video or an exam paper,
 * choosing a success or failure layout from the extras. Success offers "continue", which returns
 * RESULT_OK. Failure starts a 20-second countdown that ends in quitAPP, and offers quit and, where
 * allowed, a retake that returns RESULT_CANCELED with a take_photo_again extra. Quitting opens
 * MainActivity with exit=true, clears the global continue-watching flag, and reports the photo
 * count to the server when no attempts remain. Back and outside touches are blocked, so only the
 * buttons or the countdown end the screen.
 */
package com.fenrofen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.fenrofen.global.AppConstants;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.TakePhotoCount;
import com.fenrofen.response.CommonRoot;
import com.tortemex.network.ErrorResponse;
import com.tortemex.network.Request;
import com.tortemex.network.StringAdapter;
import com.tortemex.network.util.StringUtil;
import com.tortemex.platform.WebApi;
import com.tortemex.response.ErrorResponseString;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 拍照认证结果界面, 根据审核结果显示不同页面. 注意返回结果.
 * @PackageName com.fenrofen.ui
 */

public class TakePhotoResultDialog extends Activity implements View.OnClickListener {
    private String TAG = TakePhotoResultDialog.class.getSimpleName();
    private RelativeLayout rl_auditing_result;   //审核结果
    private View auditingSuccessView;
    private View auditingFailView;
    private TextView tv_fail_count_down;
    /**
     * photoCategory is "video" or "sectionOneAndFour". partyId and transportVideoId are only used
     * to build the count-update request.
     */
    private String partyId, transportVideoId, photoCategory;   //partyId, transportVideoId 在请求更新拍照次数时用到, photoCategory:"video" and "sectionOneAndFour". 分别为视频和试卷.
    private Timer timer;
    /**
     * Written on the Timer thread and read by the handler on the main thread.
     */
    private int time;
    private final int DOING_COUNT_DOWN = 1;     //正在倒计时
    private final int COMPLETE_COUNT_DOWN = 2;   //倒计时结束
    /**
     * Created during activity construction, this Handler is bound to the main thread's looper, so
     * the countdown text changes there.
     */
    private Handler takePhotoResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOING_COUNT_DOWN:
                    // time has already been decremented when the message arrives, so the display
                    // runs 19 down to 1.
                    tv_fail_count_down.setText(Integer.toString(time) + "秒");
                    break;
                case COMPLETE_COUNT_DOWN:
                    // quitAPP starts MainActivity but does not finish this activity.
                    quitAPP();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        setContentView(R.layout.activity_takephoto_result_dialog);
        this.setFinishOnTouchOutside(false); // 设置禁止点击外部消失
        auditingSuccessView = LayoutInflater.from(this).inflate(R.layout.layout_auditing_success, null);
        auditingFailView = LayoutInflater.from(this).inflate(R.layout.layout_auditing_fail, null);
        // One set of params, full width and centered, serves whichever result view is added.
        LayoutParams auditingResultLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        auditingResultLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_auditing_result = (RelativeLayout) findViewById(R.id.rl_auditing_result);
        // When any extras are present, photoResult and photoCategory must be present too, because
        // both are compared with equals.
        if (getIntent().getExtras() != null) {
            String photoResult = getIntent().getStringExtra("photoResult");
            partyId = getIntent().getStringExtra("partyId");
            transportVideoId = getIntent().getStringExtra("transportVideoId");
            photoCategory = getIntent().getStringExtra("photoCategory");
            // A photoResult other than the two known values adds no view, leaving the container
            // empty.
            if (photoResult.equals("auditingFail")) {
                TextView tv_chance_left = (TextView) auditingFailView.findViewById(R.id.tv_chance_left);
                TextView tv_chance = (TextView) auditingFailView.findViewById(R.id.tv_chance);
                TextView tv_take_photo_again = (TextView) auditingFailView.findViewById(R.id.tv_take_photo_again);
                TextView tv_quit_center = (TextView) auditingFailView.findViewById(R.id.tv_quit_center);
                TextView tv_quit_app = (TextView) auditingFailView.findViewById(R.id.tv_quit_app);
                TextView tv_chance_right = (TextView) auditingFailView.findViewById(R.id.tv_chance_right);
                tv_fail_count_down = (TextView) auditingFailView.findViewById(R.id.tv_fail_count_down);
                if (photoCategory.equals("video")) { //视频: 判断剩余拍照次数与显示内容
                    // With attempts left, both retake and quit are shown. Otherwise only a single
                    // centered quit button remains.
                    if (AppConstants.RESIDUE_TAKE_PHOTO_COUNT > 0) {
                        tv_chance_right.setText("次机会,请稍后重试!");
                        tv_quit_app.setText("退出APP");
                        tv_quit_app.setBackground(getResources().getDrawable(R.drawable.shape_auditing_result_gray));
                        tv_take_photo_again.setVisibility(View.VISIBLE);
                        tv_quit_center.setVisibility(View.VISIBLE);
                        tv_take_photo_again.setOnClickListener(this);
                    }else {
                        tv_chance_right.setText("次机会,");
                        tv_quit_app.setText("退出");
                        LinearLayout.LayoutParams quitAppParams = (LinearLayout.LayoutParams) tv_quit_app.getLayoutParams();
                        quitAppParams.weight = 1.0f;
                        // Width 100 px with weight 1 inside the LinearLayout parent.
                        quitAppParams.width = 100;
                        quitAppParams.gravity = Gravity.CENTER_HORIZONTAL;
                        tv_quit_app.setLayoutParams(quitAppParams);
                        tv_quit_app.setBackground(getResources().getDrawable(R.drawable.shape_upload_result));
                        tv_take_photo_again.setVisibility(View.GONE);
                        tv_quit_center.setVisibility(View.GONE);
                    }
                    tv_chance.setText(String.valueOf(AppConstants.RESIDUE_TAKE_PHOTO_COUNT));
                }else if (photoCategory.equals("sectionOneAndFour")){//试卷: 剩余拍照次数提示全部隐藏,点击"重新拍摄", finish本activity
                    tv_chance_left.setVisibility(View.GONE);
                    tv_chance.setVisibility(View.GONE);
                    tv_chance_right.setVisibility(View.GONE);
                    tv_take_photo_again.setOnClickListener(this);
                }
                // The countdown runs for every failure, whatever the category. An unknown category
                // leaves retake unwired and the count texts unchanged.
                takePhotoCountDown();
                tv_quit_app.setOnClickListener(this);
                auditingFailView.setLayoutParams(auditingResultLP);
                rl_auditing_result.addView(auditingFailView);
            } else if (photoResult.equals("auditingSuccess")) {
                TextView tv_continue_watch = (TextView) auditingSuccessView.findViewById(R.id.tv_continue_watch);
                tv_continue_watch.setOnClickListener(this);
                if (photoCategory.equals("video")) {  //视频: 设置"继续观看"
                    tv_continue_watch.setText("继续观看");    //设置文字
                }else if (photoCategory.equals("sectionOneAndFour")){//试卷: 设置"继续答题"
                    tv_continue_watch.setText("继续答题");    //设置文字
                }
                auditingSuccessView.setLayoutParams(auditingResultLP);
                rl_auditing_result.addView(auditingSuccessView);
            }
        }
    }

    private void takePhotoCountDown() {
        // Cancels an earlier timer so repeated calls never leave two timers running.
        if (timer != null){
            timer.cancel();
        }
        timer = new Timer();
        time = 20;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // Trace from 20: ticks at 1 s through 19 s send DOING and count down to 1. The
                // tick at 20 s sees time == 1 and sends COMPLETE.
                if (time > 1) {
                    message.what = DOING_COUNT_DOWN;
                } else {
                    message.what = COMPLETE_COUNT_DOWN;
                    // Cancelling both the task and the timer on the last tick stops any further
                    // runs.
                    this.cancel();
                    timer.cancel();
                }
                // Decrementing before sending means the handler shows the new value.
                time--;
                takePhotoResultHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue_watch:    //点击"继续观看""继续答题"
                // Continue where the check interrupted.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_quit_app:    //点击"退出APP"
                // Only the failure view has this button, and it always starts the countdown, so
                // the timer exists on the first click.
                timer.cancel();
                timer=null;
                quitAPP();
                break;
            case R.id.tv_take_photo_again:    //点击"重新拍摄"
                timer.cancel();
                timer=null;
                Intent intent = new Intent();
                intent.putExtra("take_photo_again",true);
                // The caller reads the remaining count together with the retake flag.
                intent.putExtra("residue_count", AppConstants.RESIDUE_TAKE_PHOTO_COUNT);
                // The caller tells a retake apart by the take_photo_again
                // extra, which carries the remaining count with it.
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
        }
    }

    private void quitAPP() {
        // The server is told about the count only once no attempts remain.
        if (AppConstants.RESIDUE_TAKE_PHOTO_COUNT <= 0) {     //退出APP: 拍照次数<=0时,提交次数
            requestTakePhotoCount();
        }
        // A global flag, cleared so the home screen will not resume the video.
        AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO = false;      //退出APP后返回"首页" 则不能继续观看视频
        Intent intent = new Intent(TakePhotoResultDialog.this, MainActivity.class);
        intent.putExtra("exit", true);
        startActivity(intent);
    }

    /**
     * The empty body swallows Back, so only the buttons or the countdown leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void requestTakePhotoCount() {
        WebApi.startRawPostNetWork(this, new TakePhotoCount(transportVideoId, partyId), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if (bean.getResult() != null) {
                    Log.d(TAG, "更新拍照次数 成功");
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                try {
                    // An empty or null error body is ignored.
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder()
                                .serializeNulls()
                                .registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        ErrorResponseString mErrorResponse;
                        String jsonString = "";
                        // A body holding a JSON list is reduced to the text between the first "["
                        // and the last "]". For example, [{"error":{...}}] becomes
                        // {"error":{...}}. "[]" yields an empty string, so the whole body is
                        // parsed instead.
                        if (errorResult.contains("[")) {
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        LinkedTreeMap<String, Object> errorMap = mErrorResponse.getError();
                        // A missing "message" key gives null, which toast ignores.
                        toast((String) errorMap.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void toast(String text) {
        // Null or empty text shows no toast.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
