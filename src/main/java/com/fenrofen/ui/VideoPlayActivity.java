/*
 * Plays one course video with the AliVc player and reports watched ranges to the server while a
 * periodic face check gates playback. The play source comes from a network request. The play
 * button's tag drives a small state machine over start, pause, resume and replay. Once the player
 * reports a frame, a one-second handler loop refreshes the progress UI and captures the start of
 * each watched range. A second one-second timer counts playing seconds and launches the face check
 * when the counter reaches the server-supplied interval. The result of that check, kept in a
 * global flag, decides whether start and resume may play at all.
 */
package com.fenrofen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.fenrofen.R;
import com.fenrofen.adapter.VideoListAdapter;
import com.fenrofen.global.AppConstants;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.TakePhotoCount;
import com.fenrofen.param.TakePhotoTimeInterval;
import com.fenrofen.param.UpdatePlayRecordParam;
import com.fenrofen.param.VideoInfoParam;
import com.fenrofen.response.CommonRoot;
import com.fenrofen.response.VideoInfoBean;
import com.fenrofen.utils.AnimUtils;
import com.fenrofen.utils.Formatter;
import com.fenrofen.utils.NoFastClickUtil;
import com.fenrofen.utils.SpUtils;
import com.fenrofen.utils.StatusBarUtil;
import com.tortemex.network.ErrorResponse;
import com.tortemex.network.Request;
import com.tortemex.network.StringAdapter;
import com.tortemex.network.util.StringUtil;
import com.tortemex.platform.WebApi;
import com.tortemex.response.ErrorResponseString;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most state is kept in fields shared by the player callbacks, the two handlers and the network
 * callbacks. All of these run on the main thread, except the Timer tasks, which only post messages
 * or use runOnUiThread.
 */
public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.full)
    AppCompatImageView fullScreenBtn;
    @BindView(R.id.iv_mute)
    AppCompatImageView muteOnBtn;
    @BindView(R.id.currentPosition)
    TextView positionTxt;
    @BindView(R.id.totalDuration)
    TextView durationTxt;
    @BindView(R.id.progress)
    SeekBar progressBar;
    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.play)
    AppCompatImageView playBtn;
    @BindView(R.id.tv_courser_title)
    TextView tv_courser_title;
    @BindView(R.id.tv_video_title)
    TextView tv_video_title;
    @BindView(R.id.tv_video_duration)
    TextView tv_video_duration;
    @BindView(R.id.tv_video_play_time_duration)
    TextView tv_video_play_time_duration;
    @BindView(R.id.lv_list_video)
    ListView lv_list_video;
    @BindView(R.id.fl_video)
    FrameLayout fl_video;
    @BindView(R.id.iv_back)
    AppCompatImageView iv_back;
    @BindView(R.id.ll_action_bar)
    LinearLayout ll_action_bar;
    @BindView(R.id.view_top_title)
    View view_top_title;
    @BindView(R.id.tv_video_watch_record)//视频观看记录
            TextView tv_video_watch_record;
    @BindView(R.id.iv_exit)
            AppCompatImageView iv_exit;
    @BindView(R.id.progress_video)
    ProgressBar progress_video;
    /**
     * Only used to time-stamp a debug log line in showVideoProgressInfo.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SS");
    private String mUrl = null;
    /**
     * Visibility the action bar should have. toggleVisible flips it and setContainerVisible
     * applies it, so the two must be called in that order.
     */
    private int mVisible = View.VISIBLE;
    private boolean mMute;
    /**
     * isCompleted marks that playback reached the end. fetchFromDate asks the next progress tick
     * to record fromDate. playerIsPlaying gates the photo-interval counter.
     */
    private boolean isCompleted, fetchFromDate, playerIsPlaying;
    private static final String TAG = VideoPlayActivity.class.getSimpleName();
    /**
     * Request codes for activities started for a result. onActivityResult tells the face-check
     * result apart from the result dialog and the watch-record page by these codes.
     */
    private final int REQUEST_TAKE_PHOTO = 1,
            REQUEST_TAKE_PHOTO_EXIT = 2,
            REQUEST_TAKE_PHOTO_SHOW_DIALOG = 3,
            REQUEST_CHECK_WATCHED_RECORD = 4;
    private List<VideoInfoBean.ResultBean.DataBean.VideoListBean> videoListBeans;
    private Timer timerRecord;
    private TimerTask timerRecordTimerTask;
    private Timer timerShowOrHideActionBar;
    /**
     * Handles codes posted from the main thread or from timerRecord's task. Code 1 is a one-second
     * tick of the face-check counter. The other codes each send a watch-record update tagged with
     * a log type.
     */
    private Handler recordTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The counter is a global in AppConstants, so it keeps counting across
                    // instances of this activity. It is reset only when a check is triggered.
                    AppConstants.VIDEO_WATCHED_POLLING_TIME++;
                    Log.d("timeTakePhoto", "计时拍照时长:" + AppConstants.VIDEO_WATCHED_POLLING_TIME);
                    // VIDEO_TAKE_PHOTO_INTERVAL is in seconds. For example, with an interval of
                    // 150 the check fires on the 150th tick the player spent playing.
                    if (AppConstants.VIDEO_WATCHED_POLLING_TIME >= AppConstants.VIDEO_TAKE_PHOTO_INTERVAL) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // Forces portrait before leaving, so the face-check screen opens with
                            // the normal layout.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        randomTakePhoto();
                        AppConstants.VIDEO_WATCHED_POLLING_TIME = 0;
                    }
                    break;
                case 3://暂停
                    requestUpdateRecord("pause");
                    break;
                case 4://点击返回按钮
                    requestUpdateRecord("back");
                    break;
                case 5://切换其他视频
                    requestUpdateRecord("other");
                    break;
                case 6://已观看完
                    requestUpdateRecord("finish");
                    // Clears the range only after the finish record has been built from it, so a
                    // later pause cannot resend the same range.
                    fromDate = thruDate = 0;
                    break;
                case 7://定时任务
                    requestUpdateRecord("timing");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole activity, separately from the surface holder flag set
        // in surfaceCreated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        // Listeners and the player are set up before the source request goes out, because its
        // success callback calls mPlayer and the play button directly.
        setViewListener();
        initVodPlayer();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            transportVideoId = bundle.getString("transportVideoId");
            transportCoursesId = bundle.getString("transportCoursesId");
            // partyId comes from shared preferences, not the intent. All three ids must be
            // non-empty before the video info is requested.
            partyId = SpUtils.getStringData(this, "partyId", "");
            if (!TextUtils.isEmpty(transportVideoId) && !TextUtils.isEmpty(transportCoursesId) && !TextUtils.isEmpty(partyId)) {
                setPlaySource();
            } else {
                toast("数据加载异常,请重新尝试");
            }
        } else {
            toast("数据加载异常,请重新尝试");
        }
        StatusBarUtil.fullScreen(VideoPlayActivity.this);
        StatusBarUtil.setStatusBarColor(VideoPlayActivity.this, getResources().getColor(R.color.white));
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The watch-record and exit controls stay disabled until onPrepared runs, which is also
        // when the video list is re-enabled.
        tv_video_watch_record.setEnabled(false);
        iv_exit.setEnabled(false);
    }

    private void initVodPlayer() {
        // The player renders into mSurfaceView. surfaceCreated and surfaceChanged later hand it
        // the surface and set scaling.
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        mPlayer.setPlayingCache(true, sdDir, 60 * 60 /*时长, s */, 300 /*大小，MB*/);
        mPlayer.setCirclePlay(false);
        // The listeners hold the activity through weak references and forward to the private
        // methods of the same name.
        mPlayer.setPreparedListener(new MyPrepareListener(this));
        mPlayer.setPcmDataListener(new MyPcmDataListener(this));
        mPlayer.setFrameInfoListener(new MyFrameInfoListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.setCompletedListener(new MyCompletedListener(this));
        mPlayer.setSeekCompleteListener(new MySeekCompleteListener(this));
        mPlayer.setStoppedListener(new MyPlayerStoppedListener(this));
        mPlayer.setRefer("http://aliyun.com");
        mPlayer.disableNativeLog();
    }

    @OnClick(R.id.play)
    public void playOnClick(View view) {
        // A click that comes too soon after the previous one is dropped with a toast, before any
        // tag state changes.
        if (!NoFastClickUtil.notFastClick()) {//点击过于频繁,请稍后
            toast("您点击过于频繁,请稍后");
            return;
        }
        // A null tag means playback was never started here, usually because the source request had
        // not set mUrl or auto-start was skipped.
        if (null == playBtn.getTag()) {
            if (TextUtils.isEmpty(mUrl)) {
                toast("播放出错");
                return;
            } else {
                progress_video.setVisibility(View.VISIBLE);
                start();
                if (mMute) {
                    mPlayer.setMuteMode(mMute);
                }
                mPlayer.setPlaySpeed(1.0f);
                playBtn.setImageResource(R.drawable.vector_icon_pause_play);
                playBtn.setTag("isPlaying");
                hideVideoActionBar();
            }
        } else if (playBtn.getTag().equals("isPlaying")) {
            playBtn.setImageResource(R.drawable.vector_icon_start_play);
            playBtn.setTag("isPausing");
            pause();
        } else if (playBtn.getTag().equals("isPausing")) {
            playBtn.setImageResource(R.drawable.vector_icon_pause_play);
            playBtn.setTag("isResuming");
            resume();
        } else if (playBtn.getTag().equals("isResuming")) {
            playBtn.setImageResource(R.drawable.vector_icon_start_play);
            playBtn.setTag("isPausing");
            pause();
        } else if (playBtn.getTag().equals("isReplaying")) {
            playBtn.setImageResource(R.drawable.vector_icon_pause_play);
            playBtn.setTag("isPlaying");
            // onCompleted cancels the timer, so replay restarts it. The null check avoids
            // scheduling a second timer if one is still alive.
            if (timerRecord == null || timerRecordTimerTask == null) {
                startTiming();
            }
            isCompleted = false;
            inSeek = false;
            // Zeroing lastWatchEndTime stops MyPrepareListener from seeking back to the saved
            // position, so the replay starts from the beginning.
            lastWatchEndTime = 0;
            replay();
        }
    }

    /**
     * 播放器的静音开关
     */
    @OnClick(R.id.iv_mute)
    public void muteOnClick(View v) {
        // Only the tag's nullness matters: a non-null tag means muted, so this click unmutes.
        if (null != muteOnBtn.getTag()) {
            muteOnBtn.setImageResource(R.drawable.vector_icon_mute_on);
            muteOnBtn.setTag(null);
            mMute = false;
        } else {
            muteOnBtn.setImageResource(R.drawable.vector_icon_mute_off);
            muteOnBtn.setTag("aaa");
            mMute = true;
        }
        if (null != mPlayer) mPlayer.setMuteMode(mMute);
    }

    @OnClick(R.id.full)
    public void fullScreenOnClick(View v) {
        // A non-null tag means landscape was requested. The layout change itself happens in
        // onConfigurationChanged.
        if (null != fullScreenBtn.getTag()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreenBtn.setTag(null);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreenBtn.setTag("aaa");
        }
    }

    @OnClick(R.id.fl_video)
    public void playWindowOnClick(View v) {
        // Toggles the action bar. When it becomes visible again, hideVideoActionBar schedules it
        // to hide after two seconds.
        toggleVisible();
        setContainerVisible();
        if (mVisible == View.GONE) {
            setOutAnim();
        } else {
            setInAnim();
            hideVideoActionBar();
        }
    }

    private void setViewListener() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "seek_bar: onProgressChanged");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "seek_bar: onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != mPlayer) {
                    // Seeks to the bar position in milliseconds, since showVideoProgressInfo sets
                    // the bar's max to the duration in ms. inSeek stays false after completion
                    // because no frame or seek-complete callback may follow to clear it.
                    mPlayer.seekTo(seekBar.getProgress());
                    if (isCompleted) {
                        inSeek = false;
                    } else {
                        inSeek = true;
                    }
                    Log.d(TAG, "onStopTrackingTouch , inSeek= " + inSeek);
                }
            }
        });
        // Returning true consumes every touch before the SeekBar sees it, so the user cannot drag
        // the progress bar.
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setKeepScreenOn(true); // 保持屏幕常亮，以免息屏后黑屏
                Log.e(TAG, "surfaceCreated ");
                // The player must be given the new surface each time one is created, for example
                // after returning from another activity.
                if (null != mPlayer) mPlayer.setVideoSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e(TAG, "surfaceChanged ");
                if (null != mPlayer) {
                    mPlayer.setSurfaceChanged();
                    mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e(TAG, "surfaceDestroyed ");
            }
        });

        lv_list_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map directly into videoListBeans, the same list given to the adapter
                // in initListView.
                VideoInfoBean.ResultBean.DataBean.VideoListBean videoListBean = videoListBeans.get(position);
                // Picking another video finishes this instance and starts a fresh one with the new
                // id, so all player and timer state starts over. Picking the current one only
                // shows a toast.
                if (!videoListBean.getVideo_One().getVideoLink().equals(mUrl)) {
                    stopTiming();
                    finish();
                    Intent intent = new Intent(VideoPlayActivity.this, VideoPlayActivity.class);
                    intent.putExtra("transportCoursesId", transportCoursesId);
                    intent.putExtra("transportVideoId", videoListBean.getVideo_One().getTransportVideoId());
                    startActivity(intent);
                } else {
                    toast("正在观看中");
                }
            }
        });
    }

    private void hideVideoActionBar() {
        if (timerShowOrHideActionBar != null) {
            timerShowOrHideActionBar.cancel();
        }
        // Any earlier pending hide is cancelled, so repeated taps push the hide back to two
        // seconds after the last one.
        timerShowOrHideActionBar = new Timer();
        timerShowOrHideActionBar.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // toggleVisible assumes the bar is visible when the timer fires. If a tap
                        // already hid it, the toggle shows it again without the in-animation.
                        toggleVisible();
                        setContainerVisible();
                        setOutAnim();
                        // The timer is cancelled and cleared on the UI thread, so a later
                        // hideVideoActionBar call sees null and does not cancel an already
                        // finished timer.
                        timerShowOrHideActionBar.cancel();
                        timerShowOrHideActionBar = null;
                    }
                });
                cancel();
            }
        }, 2000);
    }

    private void toggleVisible() {
        // Only flips between GONE and VISIBLE. A starting value of VISIBLE means the first toggle
        // hides the bar.
        mVisible = (mVisible == View.GONE ? View.VISIBLE : View.GONE);
    }

    private void setContainerVisible() {
        ll_action_bar.setVisibility(mVisible);
    }

    private void setOutAnim() {
        ll_action_bar.setAnimation(AnimUtils.getBottomOutAnim(this));
    }

    private void setInAnim() {
        ll_action_bar.setAnimation(AnimUtils.getBottomInAnim(this));
    }

    @OnClick({R.id.iv_back, R.id.iv_exit, R.id.tv_video_watch_record})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                // Exit goes through the face-check screen with type logout and is not started for
                // a result, so this activity stays where it is.
                Intent intent = new Intent(this, FaceLivenessExpActivity.class);
                intent.putExtra("partyId", partyId);
                intent.putExtra("jdMatch", "first");
                intent.putExtra("transportVideoId", transportVideoId);
                intent.putExtra("type", "logout");
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_video_watch_record:
                Intent intentWebViewActivity = new Intent(this, WebViewActivity.class);
                intentWebViewActivity.putExtra("tag", "watchedRecord").putExtra("partyId", partyId).putExtra("transportVideoId", transportVideoId);
                // Started for a result, so a RESULT_OK return resumes playback in
                // onActivityResult.
                startActivityForResult(intentWebViewActivity, REQUEST_CHECK_WATCHED_RECORD);
                break;
        }
    }

    /**
     * Called after the source is prepared, and after any seek to the saved position. Without
     * permission to continue, the face check runs instead of play.
     */
    private void onPrepared() {
        if (!AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO) {
            randomTakePhoto();
        } else {
            playerIsPlaying = true;
            // fetchFromDate makes the next progress tick record fromDate and start the photo
            // timer.
            fetchFromDate = true;
            mPlayer.play();
            progress_video.setVisibility(View.VISIBLE);
        }
        tv_video_watch_record.setEnabled(true);
        lv_list_video.setEnabled(true);
        iv_exit.setEnabled(true);
    }

    private void initWatchedTotalTime() {//获取已经看过的总时长
    }

    /**
     * Cancels any existing timer and task before creating new ones, so only one counter ticks. The
     * task is scheduled every 1000 ms from now and posts a tick only while playerIsPlaying is
     * true.
     */
    private void startTiming() {
        resetWatchedTimer();
        // Created as a daemon timer, so it does not keep the process alive.
        timerRecord = new Timer(true);
        resetWatchedTimerTask();
        timerRecordTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (playerIsPlaying) {
                    recordTimeHandler.sendEmptyMessageDelayed(1, 0);
                }
            }
        };
        timerRecord.schedule(timerRecordTimerTask, 0, 1000);
    }

    private void stopTiming() {
        // The task is cancelled before its timer. Both fields end as null, which playOnClick's
        // replay branch checks.
        resetWatchedTimerTask();
        resetWatchedTimer();
    }

    private void resetWatchedTimer() {
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
    }

    private void resetWatchedTimerTask() {
        if (null != timerRecordTimerTask) {
            timerRecordTimerTask.cancel();
            timerRecordTimerTask = null;
        }
    }

    private void onPcmData(byte[] bytes, int size) {
    }

    /**
     * Called by the player when it reports a frame. Clears any seek flag, then starts the
     * self-repeating progress loop through showVideoProgressInfo.
     */
    private void onFrameInfoListener() {
        inSeek = false;
        showVideoProgressInfo();
    }

    private void onError(int code, String msg) {
        // pause also posts a pause record for the range watched up to the error position.
        pause();
        progress_video.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), getString(R.string.toast_fail_msg) + msg, Toast.LENGTH_SHORT).show();
    }

    private void onCompleted() {
        // Records the end position before posting the finish record. The handler reads thruDate
        // when the message is processed, after isCompleted is set below.
        thruDate = mPlayer.getCurrentPosition();
        recordTimeHandler.sendEmptyMessageDelayed(6, 0);
        isCompleted = true;
        if (progress_video.getVisibility() == View.VISIBLE) {
            progress_video.setVisibility(View.GONE);
        }
        showVideoProgressInfo();
        // Stops the progress loop and the photo counter, so nothing reschedules after the end. The
        // replay tag lets the next click restart from zero.
        stopUpdateTimer();
        stopTiming();
        playBtn.setImageResource(R.drawable.vector_icon_replay);
        playBtn.setTag("isReplaying");
    }

    /*
     * Seek Complete listener
     */
    private void onSeekCompleted() {
        inSeek = false;
        Log.d(TAG, "MediaPlayerSeekCompleteListener inSeek = " + inSeek);
    }

    private void onStopped() {
        Log.d(TAG, "onStopped");
    }

    /**
     * Reuses an existing adapter by swapping its data, otherwise creates one. The list is disabled
     * until onPrepared so no one switches videos during loading.
     */
    private void initListView() {
        if (null != videoListBeans) {
            if (lv_list_video.getAdapter() != null) {
                VideoListAdapter videoListAdapter = (VideoListAdapter) lv_list_video.getAdapter();
                videoListAdapter.setData(videoListBeans);
            } else {
                VideoListAdapter videoListAdapter = new VideoListAdapter(videoListBeans, this);
                lv_list_video.setAdapter(videoListAdapter);
            }
        } else {
            toast("未知错误,请重新进入");
        }
        lv_list_video.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A passed face check shows the audit result in TakePhotoResultDialog. A cancelled face
        // check finishes this activity.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, TakePhotoResultDialog.class);
            intent.putExtra("photoResult", data.getStringExtra("auditingResult"));
            intent.putExtra("partyId", partyId);
            intent.putExtra("transportVideoId", transportVideoId);
            intent.putExtra("photoCategory", "video");
            startActivityForResult(intent, REQUEST_TAKE_PHOTO_SHOW_DIALOG);
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_CANCELED) {
            finish();
        } else if (requestCode == REQUEST_TAKE_PHOTO_SHOW_DIALOG && resultCode == RESULT_OK) {//拍照成功,继续播放视频
            playBtn.setImageResource(R.drawable.vector_icon_pause_play);
            playBtn.setTag("isResuming");
            AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO = true;
            resume();
        } else if (requestCode == REQUEST_TAKE_PHOTO_SHOW_DIALOG && (resultCode == RESULT_CANCELED)) {
            Bundle bundle = data.getExtras();
            int residue_count = bundle.getInt("residue_count");
            boolean take_photo_again = bundle.getBoolean("take_photo_again", false);
            // Another attempt is offered only when the dialog reports 1 to 3 remaining tries and
            // asks to retry. Otherwise playback stays blocked and the server is told about the
            // failure.
            if (residue_count > 0 && residue_count <= 3 && take_photo_again) {
                randomTakePhoto();
            } else {
                AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO = false;
                requestTakePhotoCount();//记录失败次数
            }
        } else if (requestCode == REQUEST_CHECK_WATCHED_RECORD && resultCode == RESULT_OK) {
            playBtn.setImageResource(R.drawable.vector_icon_pause_play);
            playBtn.setTag("isResuming");
            resume();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clearing the flag first means start and resume refuse to play until the dialog returns
     * RESULT_OK.
     */
    private void randomTakePhoto() {
        AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO = false;
        Intent intent = new Intent(this, FaceLivenessExpActivity.class);
        intent.putExtra("partyId", partyId);
        intent.putExtra("jdMatch", "first");
        intent.putExtra("transportVideoId", transportVideoId);
        intent.putExtra("type", "random");
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    private void requestTakePhotoCount() {
        WebApi.startRawPostNetWork(this, new TakePhotoCount(transportVideoId, partyId), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                // Gson maps JSON numbers in a LinkedTreeMap to Double, hence the double cast
                // before narrowing to int.
                int times = (int) (double) bean.getResult().get("times");
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        ErrorResponseString mErrorResponse;
                        String jsonString = "";
                        // Errors may come as a JSON array. For example, "[{...}]" gives the text
                        // between the first "[" and the last "]", which is parsed as one object.
                        // Without brackets, the whole string is parsed.
                        if (errorResult.contains("[")) {
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        LinkedTreeMap<String, Object> errorHashMap = mErrorResponse.getError();
                        // Any parse or cast problem is caught below and only printed. toast
                        // ignores a null or empty message.
                        toast((String) errorHashMap.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the current video, its course and sibling videos. On success it fills the header and
     * list, then auto-starts playback on first load.
     */
    private void setPlaySource() {
        //根据传入进来的transportVideoId,请求item数据
        WebApi.startRawPostNetWork(this, new VideoInfoParam(transportVideoId, transportCoursesId, partyId), VideoInfoBean.class, new CallbackListenerImpl<VideoInfoBean>() {
            @Override
            public void onSuccess(VideoInfoBean bean) {
                // Saved resume point in seconds. MyPrepareListener converts it to milliseconds
                // when the player is prepared.
                lastWatchEndTime = bean.getResult().getData().getLastWatchEndTime();
                videoListBeans = bean.getResult().getData().getVideoList();
                VideoInfoBean.ResultBean.DataBean.CoursesOndeBean coursesOndeBean = bean.getResult().getData().getCoursesOnde();
                VideoInfoBean.ResultBean.DataBean.VideoInformationOneBean videoInformationOneBean = bean.getResult().getData().getVideoInformationOne();
                mUrl = videoInformationOneBean.getVideoLink();
                tv_courser_title.setText(coursesOndeBean.getCoursesTitle());
                tv_video_title.setText(videoInformationOneBean.getVideoTitle());
                // The server's duration is shown as minutes. The progress bar uses the player's
                // own duration instead.
                tv_video_duration.setText("课时时长 " + videoInformationOneBean.getVideoDuration() + "分钟");
                initListView();
                //开始播放
                if (null == playBtn.getTag()) {
                    mPlayer.setPlaySpeed(1.0f);
                    if (TextUtils.isEmpty(mUrl)) {
                        toast("播放出错");
                        return;
                    } else {
                        progress_video.setVisibility(View.VISIBLE);
                        start();
                        if (mMute) {
                            mPlayer.setMuteMode(mMute);
                        }
                        playBtn.setImageResource(R.drawable.vector_icon_pause_play);
                        playBtn.setTag("isPlaying");
                        hideVideoActionBar();
                    }
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<VideoInfoBean> request, String errorResult) {
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        ErrorResponseString mErrorResponse;
                        String jsonString = "";
                        if (errorResult.contains("[")) {
                            // Same array-unwrapping rule as in requestTakePhotoCount, applied to
                            // the video-info error.
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        LinkedTreeMap<String, Object> errorHashMap = mErrorResponse.getError();
                        toast((String) errorHashMap.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs once per second through progressUpdateTimer after the first frame. Besides refreshing
     * the UI, it records fromDate after each play or resume and starts the photo counter, first
     * fetching the interval when none is known yet.
     */
    private void showVideoProgressInfo() {
        if (mPlayer != null) {
            int curPosition = mPlayer.getCurrentPosition();
            // duration is kept in a field because requestUpdateRecord compares thruDate against
            // it.
            duration = mPlayer.getDuration();
            int bufferPosition = mPlayer.getBufferPosition();
            if (playerIsPlaying && fetchFromDate) {
                fromDate = curPosition;
                fetchFromDate = false;
                // An interval of 0 means none has been loaded. requestTakePhotoTimeInterval sets
                // it and then starts timing itself.
                if (AppConstants.VIDEO_TAKE_PHOTO_INTERVAL > 0) {
                    startTiming();
                } else {
                    requestTakePhotoTimeInterval();
                }
            }

            // Treated as buffering when the whole second of the playhead equals that of the
            // buffered position or is one behind it. For example, cur 41800 and buffer 42300 give
            // 41 and 42, so the spinner shows and the labels and bar are not updated.
            if (curPosition / 1000 == bufferPosition / 1000 || curPosition / 1000 == (bufferPosition / 1000 - 1)) {
                progress_video.setVisibility(View.VISIBLE);
                startUpdateTimer();//加载菊花
                return;
            }
            Log.d(TAG, "curPosition = " + curPosition + " , duration = " + duration + " , bufferPosition = " + bufferPosition + " , inSeek = " + inSeek);
            progress_video.setVisibility(View.GONE);
            // While a seek is pending, the labels and bar keep the user's target instead of
            // jumping back to the old position.
            if (!inSeek) {
                Log.d(TAG, "播放时间: " + format.format(new Date()));
                positionTxt.setText(Formatter.formatTime(curPosition));
                durationTxt.setText(Formatter.formatTime(duration));
                progressBar.setMax(duration);
                progressBar.setSecondaryProgress(bufferPosition);
                progressBar.setProgress(curPosition);
            }
        }
        // Reschedules the next tick on every path where mPlayer is null or playback is not
        // buffering, which keeps the loop running until stopUpdateTimer is called.
        startUpdateTimer();
    }

    /**
     * Each message triggers one refresh, and that refresh posts the next message, forming the
     * one-second loop.
     */
    private Handler progressUpdateTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };

    private void startUpdateTimer() {
        // Removing pending messages first keeps a single loop even when the buffering path and the
        // normal path both reschedule.
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }

    /**
     * Prepares mUrl only when continuing is allowed, otherwise it opens the face check. Actual
     * playback begins in onPrepared.
     */
    private void start() {
        Log.e(TAG, "VideoPlayActivity start() mPlayer  =  " + mPlayer);
        if (null != mPlayer) {
            if (!TextUtils.isEmpty(mUrl)) {
                if (AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO) {
                    mPlayer.prepareToPlay(mUrl);
                } else {
                    randomTakePhoto();
                }
            } else {
                toast("网络异常,请稍后重试");
            }
        }
    }

    private void pause() {
        if (null != mPlayer) {
            VcPlayerLog.d(TAG, "mPlayer.pause start");
            // Cleared before pausing, so a tick already queued by timerRecord's task no longer
            // advances the counter.
            playerIsPlaying = false;
            mPlayer.pause();
            // The paused position ends the current range. It is paired with the fromDate captured
            // at the last play or resume and sent as a pause record.
            thruDate = mPlayer.getCurrentPosition();
            stopTiming();
            recordTimeHandler.sendEmptyMessageDelayed(3, 0);
            VcPlayerLog.d(TAG, "mPlayer.pause end");
        }
    }

    private void stop() {
        if (null != mPlayer) {
            playerIsPlaying = false;
            mPlayer.stop();
        }
    }

    private void resume() {
        if (null != mPlayer) {
            if (AppConstants.CAN_CONTINUE_WATCH_THE_VIDEO) {
                VcPlayerLog.d(TAG, "mPlayer.play start");
                playerIsPlaying = true;
                // Like onPrepared, this arms the next progress tick to start a new range and
                // restart the photo timer.
                fetchFromDate = true;
                // The player's own url tells whether it still has a prepared source
                try {
                    Field field = mPlayer.getClass().getDeclaredField("mUrl");
                    field.setAccessible(true);
                    Object theUrl = field.get(mPlayer);
                    // With no source left in the player, mUrl is prepared again and onPrepared
                    // starts playback. If both are null nothing plays, though the spinner is still
                    // shown.
                    if (theUrl == null && mUrl != null) {
                        mPlayer.prepareToPlay(mUrl);
                    } else if (theUrl != null) {
                        mPlayer.play();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                progress_video.setVisibility(View.VISIBLE);
                VcPlayerLog.d(TAG, "mPlayer.play end");
            } else {
                // Resuming without permission starts the face check instead.
                randomTakePhoto();
            }
        }
    }

    // ************** Tip: destroy mediaplayer ****************
    private void destroyPlayer() {
        if (null != mPlayer) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    private void replay() {
        Log.d(TAG, "VideoPlayActivity replay()");
        // Clears the range before stopping, so stop sends no stale record. start then prepares
        // again from the beginning.
        fromDate = thruDate = 0;
        stop();
        progress_video.setVisibility(View.VISIBLE);
        start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "VideoPlayActivity onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example to the face check, pauses playback and sends a pause
        // record.
        savePlayerState();
        Log.e(TAG, "VideoPlayActivity onStop()");
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and destroyed before the loops are stopped. Clearing the handler
        // field afterwards means any later showVideoProgressInfo call would throw.
        stop();
        destroyPlayer();
        stopUpdateTimer();
        progressUpdateTimer = null;
        stopTiming();
        Log.e(TAG, "VideoPlayActivity onDestroy()");
        super.onDestroy();
    }

    private void savePlayerState() {
        if (mPlayer.isPlaying()) {
            playBtn.setImageResource(R.drawable.vector_icon_start_play);
            // The tag changes only if playback was started from this screen, so a never-started
            // state stays null for the first-click path.
            if (null != playBtn.getTag()) {
                playBtn.setTag("isPausing");
            }
            pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fl_video.setSystemUiVisibility(View.VISIBLE);
            ViewGroup.LayoutParams surfaceViewLayoutParams = fl_video.getLayoutParams();
            // The portrait height keeps a 16:9 frame. For example, a 1080-pixel wide screen gives
            // 9 × 1080 / 16 = 607.5, truncated to 607.
            surfaceViewLayoutParams.height = (int) ((9.0f * getScreenWidth(this)) / 16);
            surfaceViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            fullScreenBtn.setImageResource(R.drawable.vector_icon_full_screen);
            view_top_title.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the status and navigation bars and lets the video fill the window.
            // The title area is hidden so it does not overlap the video.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fl_video.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            ViewGroup.LayoutParams surfaceViewLayoutParams = fl_video.getLayoutParams();
            surfaceViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            surfaceViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            fullScreenBtn.setImageResource(R.drawable.vector_icon_full_screen_off);
            view_top_title.setVisibility(View.GONE);
        }
    }

    /**
     * @param context 生命变量
     * @return 手机屏幕的宽度
     * 获取手机屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait. A second press finishes the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    /**
     * Non-static because onPrepared reads the outer mPlayer and lastWatchEndTime directly before
     * forwarding through the weak reference.
     */
    private class MyPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {
        private WeakReference<VideoPlayActivity> activityReference;

        public MyPrepareListener(VideoPlayActivity activity) {
            activityReference = new WeakReference<VideoPlayActivity>(activity);
        }

        @Override
        public void onPrepared() {
            if (lastWatchEndTime > 0) {
                // The resume point is in seconds and seekTo takes milliseconds. For example, 125.5
                // becomes 125500.
                mPlayer.seekTo((int) (lastWatchEndTime * 1000));
            }

            VideoPlayActivity activity = activityReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    private static class MyPcmDataListener implements MediaPlayer.MediaPlayerPcmDataListener {
        private WeakReference<VideoPlayActivity> activityReference;

        public MyPcmDataListener(VideoPlayActivity activity) {
            activityReference = new WeakReference<VideoPlayActivity>(activity);
        }

        @Override
        public void onPcmData(byte[] bytes, int size) {
            VideoPlayActivity activity = activityReference.get();
            if (activity != null) {
                activity.onPcmData(bytes, size);
            }
        }
    }

    /**
     * Non-static like MyPrepareListener, though it only uses its weak reference to forward the
     * frame event.
     */
    private class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<VideoPlayActivity> activityReference;

        public MyFrameInfoListener(VideoPlayActivity activity) {
            activityReference = new WeakReference<VideoPlayActivity>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            VideoPlayActivity activity = activityReference.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
        }
    }

    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        private WeakReference<VideoPlayActivity> activityReference;

        public MyErrorListener(VideoPlayActivity activity) {
            activityReference = new WeakReference<VideoPlayActivity>(activity);
        }

        @Override
        public void onError(int code, String msg) {
            VideoPlayActivity activity = activityReference.get();
            if (activity != null) {
                activity.onError(code, msg);
            }
        }
    }

    private static class MyCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        private WeakReference<VideoPlayActivity> activityReference;

        public MyCompletedListener(VideoPlayActivity activity) {
            activityReference = new WeakReference<VideoPlayActivity>(activity);
        }

        @Override
        public void onCompleted() {
            VideoPlayActivity activity = activityReference.get();
            if (activity != null) {
                activity.onCompleted();
            }
        }
    }

    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        private WeakReference<VideoPlayActivity> activityReference;

        public MySeekCompleteListener(VideoPlayActivity activity) {
            activityReference = new WeakReference<VideoPlayActivity>(activity);
        }

        @Override
        public void onSeekCompleted() {
            VideoPlayActivity activity = activityReference.get();
            if (activity != null) {
                activity.onSeekCompleted();
            }
        }
    }

    private static class MyPlayerStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        private WeakReference<VideoPlayActivity> activityReference;

        public MyPlayerStoppedListener(VideoPlayActivity activity) {
            activityReference = new WeakReference<VideoPlayActivity>(activity);
        }

        @Override
        public void onStopped() {
            VideoPlayActivity activity = activityReference.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    private void toast(String string) {
        // Null or empty messages are ignored, so callers can pass server messages without checking
        // them.
        if (!TextUtils.isEmpty(string)) {
            Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
        }
    }

    //请求时间间隔
    private void requestTakePhotoTimeInterval() {
        WebApi.startRawPostNetWork(this, new TakePhotoTimeInterval(), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if (null != bean.getResult()) {
                    // timeLlot is in minutes and is converted to whole seconds for the tick
                    // counter. For example, 2.5 gives 150 and 0.5 gives 30.
                    double timeLlot = (double) bean.getResult().get("timeLlot");
                    AppConstants.VIDEO_TAKE_PHOTO_INTERVAL = (int) (timeLlot * 60);
                    Log.d(TAG, "拍照时间间隔:" + AppConstants.VIDEO_TAKE_PHOTO_INTERVAL);
                    // Timing starts here because showVideoProgressInfo skipped startTiming while
                    // the interval was still 0.
                    startTiming();
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                try {
                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                        Gson gson = builder.create();
                        ErrorResponseString mErrorResponse;
                        String jsonString = "";
                        if (errorResult.contains("[")) {
                            // Same array-unwrapping rule as the other error callbacks.
                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                        }
                        if (TextUtils.isEmpty(jsonString)) {
                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                        } else {
                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                        }
                        LinkedTreeMap<String, Object> errorHashMap = mErrorResponse.getError();
                        toast((String) errorHashMap.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the range fromDate to thruDate in seconds. The values are float, so 12000 and 95500 ms
     * become "12.0", "95.5" and a length of "83.5".
     */
    private void requestUpdateRecord(String logType) {
        Log.d(TAG, "开始时间:" + fromDate / 1000 + " 秒," + "结束时间:" + thruDate / 1000 + " 秒," + "时长:" + ((thruDate - fromDate) / 1000) + " 秒");
        // Nothing is sent unless the end is past the first second and the range lasts more than
        // one second. For example, 12000 to 12800 ms gives 0.8 and is skipped.
        if (thruDate / 1000 > 0 && (thruDate - fromDate) / 1000 > 0) {
            // A range covering the whole video from zero to the reported duration is never sent.
            if (fromDate == 0 && thruDate == duration) {
                Log.d(TAG, "不可以推送更新记录");
            } else {
                WebApi.startRawPostNetWork(this, new UpdatePlayRecordParam(partyId, transportVideoId,
                        String.valueOf(fromDate / 1000), String.valueOf(thruDate / 1000), String.valueOf(((thruDate - fromDate) / 1000)), logType), CommonRoot.class,
                        new CallbackListenerImpl<CommonRoot>() {
                            @Override
                            public void onSuccess(CommonRoot bean) {
                                if (null != bean.getResult()) {
                                    boolean success = (boolean) bean.getResult().get("success");
                                }
                            }

                            @Override
                            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                                try {
                                    if (!StringUtil.isNullOrEmpty(errorResult)) {
                                        GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                                        Gson gson = builder.create();
                                        ErrorResponseString mErrorResponse;
                                        String jsonString = "";
                                        if (errorResult.contains("[")) {
                                            // Same array-unwrapping rule as the other error
                                            // callbacks.
                                            jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                                        }
                                        if (TextUtils.isEmpty(jsonString)) {
                                            mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                                        } else {
                                            mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                                        }
                                        LinkedTreeMap<String, Object> errorHashMap = mErrorResponse.getError();
                                        toast((String) errorHashMap.get("message"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 播放控制
     */
    private AliVcMediaPlayer mPlayer;

    /**
     * True from a user seek until a frame or seek-complete callback arrives. While true, progress
     * ticks leave the labels and bar unchanged.
     */
    private boolean inSeek;
    /**
     * Player duration in ms, refreshed on each progress tick.
     */
    private int duration;
    private String partyId;
    private String transportCoursesId;
    private String transportVideoId;
    /**
     * Saved resume position in seconds from the video-info response. Zero means no seek when the
     * player is prepared.
     */
    private double lastWatchEndTime;
    /**
     * Start and end of the current watched range in player milliseconds. fromDate is set on the
     * first progress tick after play or resume, and thruDate on pause or completion.
     */
    private float fromDate;
    private float thruDate;

}
