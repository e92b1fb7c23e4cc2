/*
 * Runs a practice or mock-exam session. It loads questions from the server into the static list
 * qdListBeans shown by a ViewPager, and it sends the answers that arrive as local broadcasts.
 * processLogic reads the intent extras and picks the path: practice first fetches the saved answer
 * position and then a page of questions around it, while errors, collect and exam lists come in
 * one response; every response goes through mergeQuestionPage, which fills null placeholders and
 * sets the page listener that prefetches more. A Timer thread posts a tick each second to mHandler
 * on the main thread and advances shared counters in AppConstants; the handler updates the clock,
 * asks for a face photo when the photo interval is reached and, in exam mode, hands the paper in
 * when the countdown runs out. onPause stops the timer and pushes the time counted since
 * processLogic took its snapshot, and onDestroy clears the static list.
 */
package com.fenrofen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenrofen.R;
import com.fenrofen.adapter.AnswerSheetAdapter;
import com.fenrofen.adapter.QuestionBankPagerAdapter;
import com.fenrofen.global.AppConstants;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.AnswerExamQuestionParam;
import com.fenrofen.param.AnswerLocationParam;
import com.fenrofen.param.AnswerQuestionParam;
import com.fenrofen.param.AnswerSheetExamParam;
import com.fenrofen.param.AnswerSheetParam;
import com.fenrofen.param.CleanAnswerSheetParam;
import com.fenrofen.param.CollectQuestionParam;
import com.fenrofen.param.HandInAnExaminationParam;
import com.fenrofen.param.PracticeTestParam;
import com.fenrofen.param.QuestionBankParam;
import com.fenrofen.param.RequiredTimeParam;
import com.fenrofen.param.StudyRecordPushParam;
import com.fenrofen.param.TakePhotoTimeInterval;
import com.fenrofen.param.WrongTitleAndCollectParam;
import com.fenrofen.response.AnswerSheetExamRoot;
import com.fenrofen.response.AnswerSheetRoot;
import com.fenrofen.response.CommonRoot;
import com.fenrofen.response.HandInExamRoot;
import com.fenrofen.response.QuestionBankRoot;
import com.fenrofen.response.TestQuestionBankRoot;
import com.fenrofen.utils.DisplayUtil;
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

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 答题
 */
public class AnswerActivity extends BaseActivity {

    private final static String TAG = AnswerActivity.class.getSimpleName();
    private LinearLayout ll_answer_card;
    private LinearLayout ll_collect_question;
    private ImageView iv_collect_question;
    private TextView tv_correct_count;
    private TextView tv_wrong_count;
    private ProgressBar progressBar_answer_sheet;
    private RelativeLayout rl_blank;
    private GridView gridview;
    /**
     * Cells of the answer-sheet grid, replaced by each sheet response; clearing the record blanks
     * the result of every cell in place before the server reset is sent.
     */
    private List<AnswerSheetRoot.ResultBean.ListBean> answerSheetList;
    /**
     * cpId, isRemove, lrType, dspType and transportLearningId come from the launching intent in
     * processLogic and are passed into the request params; dspType, lrType and sectionType are
     * compared with equals without null checks, so the intent has to carry them.
     */
    private String cpId;
    private String isRemove;
    private String lrType;
    /**
     * Session kind: practiceType selects the cumulative practice timer and per-question answers,
     * exemType selects the exam countdown, answers by rtId and hand-in; for any other value the
     * timer task posts no message.
     */
    private String dspType;
    private String transportLearningId;
    private TextView tv_clean_record;
    private AnswerSheetAdapter answerSheetAdapter;
    private TextView tv_chapter_title;//章节标题
    private TextView tv_chapter_question_count;//章节题目数量
    /**
     * Questions per page request. It is widened to 20 for a single request and put back to 10 in
     * mergeQuestionPage.
     */
    private int pageSize = 10;
    private ImageView iv_back;
    private TextView tv_title;
    private RadioGroup tab_radioGp;//解析模式 和练习模式
    private ViewPager vp;
    /**
     * One slot per question of the chapter, where a null slot is a question not yet loaded. Being
     * static it lives past this instance until onDestroy clears and nulls it, and
     * mergeQuestionPage treats a null, an empty and a filled list as three different cases.
     */
    public static List<QuestionBankRoot.ResultBean.ResListBean> qdListBeans;
    /**
     * Start index of the last prefetch page, and of the page being merged while mergeQuestionPage
     * runs; -1 until the first page arrives.
     */
    private int pageAddIndex=-1;
    /**
     * 1-based number of the page on screen, shown over totalQuantity; onPageSelected sets it to
     * position + 1.
     */
    private int currentIndex=1;
    /**
     * 1-based saved answer position from requestAnswerLocation, or the tapped cell plus one after
     * an answer-card jump; mergeQuestionPage moves to item recordLoca - 1.
     */
    private double recordLoca=-1;
    /**
     * Request codes for onActivityResult: the face photo screen, the photo result dialog, and the
     * child-comment screen, whose RESULT_OK restarts the timer.
     */
    public final int REQUEST_TAKE_PHOTO=1;//请求拍照
    public final int REQUEST_TAKE_PHOTO_SHOW_DIALOG=2;//请求拍照展示Dialog
    public static final int REQUEST_LOOKUP_CHILD_COMMENT=5;//请求查看子评论成功
    private LinearLayout ll_remaining_question_time;
    private LinearLayout ll_remaining_question_count;
    private PopupWindow popupWindow;
    private PopupWindow popupWindowForHandInExam;
    private PopupWindow popupWindowForPauseExam;
    private TextView tv_timing_time;//计时
    private TextView tv_exam_spend_time;
    private TextView tv_exam_required_time;
    private LinearLayout ll_pause_exam;
    private LinearLayout ll_exam_situation;//不同模式对应不同上方布局
    private LinearLayout ll_exam_top_operate;
    private TextView tv_hand_in_exam;//交卷
    private TextView tv_answer_question_time;//考试模式下 答题时间
    private TextView tv_remaining_question_count;//剩余题目。。。。。 弹窗里
    private TextView tv_cancel_submit_papers;//取消交卷
    private TextView tv_submit_papers;//确定交卷
    private String tId;//考试ID
    /**
     * Question count reported by the server; it sizes the placeholder list and bounds prefetching,
     * the saved-position check and the last-question toast.
     */
    private int totalQuantity;//题目总数
    private RelativeLayout rl_question_bank_abnormal;//题库异常 加载失败 题库空 布局
    private RelativeLayout rl_answer_bottom;
    private RelativeLayout rl_timer;
    /**
     * Exam length in milliseconds, set together with the countdown in requestExamQuestionBank,
     * e.g. a 45 minute paper gives 2,700,000.
     */
    private int totalExamTime;//总考试时间
    /**
     * Seconds used, computed at hand-in and sent both in the hand-in request and in the result
     * URL.
     */
    private int elapsed;
    /**
     * Questions answered in the exam, taken from the server totals after each exam answer; the
     * hand-in and pause popups show qdListBeans.size() minus this.
     */
    private int examHaveAnswered;//考试完成了几道题
    /**
     * Set before the hand-in request and cleared in both callbacks, so the tick handler sends no
     * second automatic hand-in while one is pending.
     */
    private boolean handingIn;//交卷请求中
    /**
     * Static field; processLogic sets it to 1 for every session and the tab listener switches it
     * between 1 and 2.
     */
    public static int answerModel=1;//默认是练习模式
    /**
     * Set by requestAnswerLocation when the saved position is past 1 and by answer-card jumps;
     * cleared after the one jump in mergeQuestionPage so later prefetch merges leave the page
     * where it is.
     */
    private boolean needJumpToLastPosition;//题库初始化完成之后是否要跳转到记录条数
    private TextView tv_remaining_question_time;
    private TextView tv_pause_remaining_question_count;
    private TextView tv_continue_exam;
    /**
     * requestRequiredTime restarts the timer only while this is true, so a late response does not
     * start counting behind a photo or other screen.
     */
    private boolean mResume;//activity是否在前台 用于控制弹窗后计时问题
    /**
     * While true the timer task keeps sleeping in one-second steps and advances no counter.
     */
    private boolean isPause = false;
    /**
     * Unlike isPause, not read anywhere in this class.
     */
    private boolean isStop = true;
    /**
     * Built on the main thread with the no-argument constructor, so it is bound to the main
     * looper: the Timer thread only posts tick messages here, and every view change happens on the
     * UI thread. A tick shows the counter value from before the timer task adds that tick's
     * second.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Practice tick: shows the section's cumulative time and adds one to the
                // spent-minute count each time the total is an exact multiple of 60,000 ms (60
                // ticks of 1,000). It also requests a photo once the photo counter, which grows by
                // one per tick, reaches the interval in seconds.
                case DOING_CUMULATIVE_TIME:
                    if(sectionType.equals("sectionOne")){
                        tv_timing_time.setText(Formatter.formatTime(AppConstants.SUBJECT_ONE_TIME_INTERVAL));
                        //每满一分钟 已花费时间加一
                        if(AppConstants.SUBJECT_ONE_TIME_INTERVAL>0&&AppConstants.SUBJECT_ONE_TIME_INTERVAL%60000==0){
                            // Parses the minute count last written by requestRequiredTime or by
                            // this branch, so that view has to hold a plain integer.
                            int haveComplete=Integer.valueOf(tv_exam_spend_time.getText().toString());
                            tv_exam_spend_time.setText(String.valueOf(haveComplete+1));
                        }
                        //达到拍照间隔 请求拍照
                        if(AppConstants.SUBJECT_ONE_TIME_INTERVAL_TAKE_PHOTO>=AppConstants.VIDEO_TAKE_PHOTO_INTERVAL
                                &&AppConstants.VIDEO_TAKE_PHOTO_INTERVAL>0){
                            // The counter is reset after the photo screen is launched, so the next
                            // photo comes a full interval later; meanwhile the photo screen covers
                            // this one and onPause stops the timer.
                            requestTakePhoto();
                            AppConstants.SUBJECT_ONE_TIME_INTERVAL_TAKE_PHOTO=0;
                        }
                    }else if(sectionType.equals("sectionFour")){
                        tv_timing_time.setText(Formatter.formatTime(AppConstants.SUBJECT_FOUR_TIME_INTERVAL));
                        if(AppConstants.SUBJECT_FOUR_TIME_INTERVAL>0&&AppConstants.SUBJECT_FOUR_TIME_INTERVAL%60000==0){
                            int haveComplete=Integer.valueOf(tv_exam_spend_time.getText().toString());
                            tv_exam_spend_time.setText(String.valueOf(haveComplete+1));
                        }
                        if(AppConstants.SUBJECT_FOUR_TIME_INTERVAL_TAKE_PHOTO>=AppConstants.VIDEO_TAKE_PHOTO_INTERVAL
                                &&AppConstants.VIDEO_TAKE_PHOTO_INTERVAL>0){
                            requestTakePhoto();
                            AppConstants.SUBJECT_FOUR_TIME_INTERVAL_TAKE_PHOTO=0;
                        }
                    }
                    break;
                // Exam tick: the same clock, minute and photo steps as practice but on the exam
                // counters, followed by the remaining-time display and the automatic hand-in
                // check.
                case EXAM_TIME_COUNT_DOWN:
                    if(sectionType.equals("sectionOne")){
                        tv_timing_time.setText(Formatter.formatTime(AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL));
                        if(AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL>0&&AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL%60000==0){
                            int haveComplete=Integer.valueOf(tv_exam_spend_time.getText().toString());
                            tv_exam_spend_time.setText(String.valueOf(haveComplete+1));
                        }
                        if(AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL_TAKE_PHOTO>=AppConstants.VIDEO_TAKE_PHOTO_INTERVAL
                                &&AppConstants.VIDEO_TAKE_PHOTO_INTERVAL>0){
                            requestTakePhoto();
                            AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL_TAKE_PHOTO=0;
                        }
                    }else if(sectionType.equals("sectionFour")){
                        tv_timing_time.setText(Formatter.formatTime(AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL));
                        if(AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL>0&&AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL%60000==0){
                            int haveComplete=Integer.valueOf(tv_exam_spend_time.getText().toString());
                            tv_exam_spend_time.setText(String.valueOf(haveComplete+1));
                        }
                        if(AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL_TAKE_PHOTO>=AppConstants.VIDEO_TAKE_PHOTO_INTERVAL
                                &&AppConstants.VIDEO_TAKE_PHOTO_INTERVAL>0){
                            requestTakePhoto();
                            AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL_TAKE_PHOTO=0;
                        }
                    }
                    // The countdown falls in steps of 1,000 ms from the exam length set in
                    // requestExamQuestionBank.
                    tv_answer_question_time.setText(Formatter.formatTime(AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN));
                    //考试时间到 自动交卷
                    if(AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN<=0&&AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN!=-1&&!handingIn){
                        // Reached on every tick where the remaining time is 0 or less, except -1,
                        // which is set once the hand-in succeeds. No new hand-in is sent while one
                        // awaits its response.
                        requestHandInAnExamination();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both are null while stopped. startTimer creates them only when null, so calling it while
     * running adds no second task, and stopTimer nulls them because a cancelled Timer cannot
     * schedule again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Receives local broadcasts that move to the next page, move to a given index, or submit an
     * answer; registered in initView and unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver;
    private LocalBroadcastManager lbm;
    private TextView tv_index_and_total_quantity;
    private TextView tv_exam_correct_quantity;
    private TextView tv_exam_wrong_quantity;
    /**
     * Message codes posted by the timer task: the practice tick and the exam countdown tick.
     */
    public final int DOING_CUMULATIVE_TIME=3;//累积时间
    public final int EXAM_TIME_COUNT_DOWN=4;//考试模式下倒计时
    private ScrollView scrollView;
    private View popWinContentViewForHandInExam;
    private View popupwindowContentView;
    private View popWinContentViewForPauseExam;
    private View parentView;
    private  QuestionBankPagerAdapter questionBankPagerAdapter;
    /**
     * sectionOne or sectionFour picks which set of AppConstants counters the timer, the handler
     * and pushLearningRecord use; for any other value the timer advances no counter.
     */
    private String sectionType;//科目一or科目四

    @Override
    public int setLayoutId() {
        return R.layout.activity_answer_question;
    }

    /**
     * Binds the screen views, inflates the three popup contents and registers the broadcast
     * receiver; setListener attaches click handlers to the views found here, so they have to exist
     * by then.
     */
    @Override
    public void initView() {
        super.initView();
        vp= (ViewPager) findViewById(R.id.vp);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        ll_collect_question= (LinearLayout) findViewById(R.id.ll_collect_question);
        ll_exam_top_operate= (LinearLayout) findViewById(R.id.ll_exam_top_operate);
        ll_pause_exam= (LinearLayout) findViewById(R.id.ll_pause_exam);
        ll_exam_situation= (LinearLayout) findViewById(R.id.ll_exam_situation);
        iv_collect_question= (ImageView) findViewById(R.id.iv_collect_question);
        tv_timing_time= (TextView) findViewById(R.id.tv_timing_time);
        tv_exam_spend_time= (TextView) findViewById(R.id.tv_exam_spend_time);
        tv_exam_required_time= (TextView) findViewById(R.id.tv_exam_required_time);
        tv_answer_question_time= (TextView) findViewById(R.id.tv_answer_question_time);
        ll_answer_card= (LinearLayout) findViewById(R.id.ll_answer_card);
        tab_radioGp= (RadioGroup) findViewById(R.id.tab_radioGp);
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_exam_correct_quantity= (TextView) findViewById(R.id.tv_exam_correct_quantity);
        tv_exam_wrong_quantity= (TextView) findViewById(R.id.tv_exam_wrong_quantity);
        tv_hand_in_exam= (TextView) findViewById(R.id.tv_hand_in_exam);
        tv_index_and_total_quantity= (TextView) findViewById(R.id.tv_index_and_total_quantity);
        rl_question_bank_abnormal= (RelativeLayout) findViewById(R.id.rl_question_bank_abnormal);
        rl_answer_bottom= (RelativeLayout) findViewById(R.id.rl_answer_bottom);
        rl_timer= (RelativeLayout) findViewById(R.id.rl_timer);
        // A separate inflation of the screen layout, used only as the anchor passed to
        // showAtLocation by the three popup methods.
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_answer_question, null);
        initAnswerSheetPop();
        initHandInExamPop();
        initPauseExamPop();
        lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunzainfo.jumptonext");//跳转到下一题
        filter.addAction("com.yunzainfo.toanswer");//选择答案
        filter.addAction("com.yunzainfo.jumptopage");//跳转到指定页码
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Moves to the next page before submitting. The answer is read from the intent
                // extras, not from the current page, so this order does not change which answer is
                // sent.
                if(intent.getAction().equals("com.yunzainfo.jumptonext")){
                    jumpToNext();
                    toAnswerTheQuestion(intent);
                }else if(intent.getAction().equals("com.yunzainfo.jumptopage")){
                    // A missing index extra falls back to the first page.
                    int index= intent.getIntExtra("index",0);
                    jumpToPage(index);
                }else if(intent.getAction().equals("com.yunzainfo.toanswer")){
                    toAnswerTheQuestion(intent);
                }
            }
        };
        lbm.registerReceiver(mMessageReceiver,filter);
    }

    /**
     * 初始化答题卡Pop
     */
    private void initAnswerSheetPop() {
        // Called from initView and again every time the card opens, so each open gets a new
        // content view and grid; the fields then point at the newest views, and the sheet requests
        // find a grid with no adapter.
        popupwindowContentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_answer_sheet, null);
        tv_correct_count = (TextView) popupwindowContentView.findViewById(R.id.tv_correct_count);
        progressBar_answer_sheet = (ProgressBar) popupwindowContentView.findViewById(R.id.progressBar_answer_sheet);
        rl_blank = (RelativeLayout) popupwindowContentView.findViewById(R.id.rl_blank);
        tv_wrong_count = (TextView) popupwindowContentView.findViewById(R.id.tv_wrong_count);
        tv_clean_record = (TextView) popupwindowContentView.findViewById(R.id.tv_clean_record);
        tv_chapter_title = (TextView) popupwindowContentView.findViewById(R.id.tv_chapter_title);
        tv_chapter_question_count = (TextView) popupwindowContentView.findViewById(R.id.tv_chapter_question_count);
        gridview = (GridView) popupwindowContentView.findViewById(R.id.gridview);

        rl_blank.setOnClickListener(this);
        tv_clean_record.setOnClickListener(this);
        // Tapping a cell closes the card and moves to that question. Exam, errors and collect
        // lists came from a single response, so a direct page jump is used. Order and section
        // lists are paged, so the list is emptied and a page around the tapped cell is requested
        // and merged with a jump. Any exception here is only printed.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                try {
                    if (dspType.equals("exemType")) {
                        jumpToPage(position);
                    } else {
                        if (!TextUtils.isEmpty(lrType)) {
                            if (lrType.equals("errors") || lrType.equals("collect")) {
                                jumpToPage(position);
                            } else if (lrType.equals("order") || lrType.equals("section")) {
                                // Cells 0 to 14 reload the widened first page of 20 so the target
                                // lies inside it; later cells load ten from four before the cell,
                                // e.g. cell 30 loads 26 to 35. pageSize + 10 gives 20 only while
                                // pageSize holds its usual 10.
                                if (position <= 14) {
                                    pageIndex=0;
                                    pageSize = pageSize + 10;
                                } else {
                                    pageIndex = position - 4;
                                }
                                needJumpToLastPosition = true;
                                // recordLoca is 1-based, so the jump in mergeQuestionPage lands
                                // on position.
                                recordLoca = position + 1;
                                // Emptying the list sends mergeQuestionPage down the branch that
                                // rebuilds all placeholders before placing the page.
                                qdListBeans.clear();
                                questionBankPagerAdapter.notifyDataSetChanged();
                                requestQuestionBank();
                            }
                        }
                    }
                }catch (IndexOutOfBoundsException e1){
                    e1.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化交卷POP
     */
    private void initHandInExamPop() {
        popWinContentViewForHandInExam = LayoutInflater.from(this).inflate(R.layout.popupwindow_hand_in_exam, null);
        ll_remaining_question_count = (LinearLayout) popWinContentViewForHandInExam.findViewById(R.id.ll_remaining_question_count);
        tv_remaining_question_count = (TextView) popWinContentViewForHandInExam.findViewById(R.id.tv_remaining_question_count);
        tv_cancel_submit_papers = (TextView) popWinContentViewForHandInExam.findViewById(R.id.tv_cancel_submit_papers);
        tv_submit_papers= (TextView) popWinContentViewForHandInExam.findViewById(R.id.tv_submit_papers);
    }

    /**
     * 初始化暂停考试POP
     */
    private void initPauseExamPop() {
        popWinContentViewForPauseExam = LayoutInflater.from(this).inflate(R.layout.popupwindow_pause_exam, null);
        tv_remaining_question_time = (TextView) popWinContentViewForPauseExam.findViewById(R.id.tv_remaining_question_time);
        tv_pause_remaining_question_count= (TextView) popWinContentViewForPauseExam.findViewById(R.id.tv_pause_remaining_question_count);
        tv_continue_exam = (TextView) popWinContentViewForPauseExam.findViewById(R.id.tv_continue_exam);
    }

    /**
     * The activity is the click listener for the toolbar, the card, collect, the exam buttons and
     * the popup buttons; onClick dispatches on the view id.
     */
    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
        tv_submit_papers.setOnClickListener(this);
        tv_cancel_submit_papers.setOnClickListener(this);
        ll_collect_question.setOnClickListener(this);
        ll_answer_card.setOnClickListener(this);
        tv_hand_in_exam.setOnClickListener(this);
        ll_pause_exam.setOnClickListener(this);
        tv_continue_exam.setOnClickListener(this);
        tab_radioGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    // Both tabs only switch answerModel and rebuild the loaded pages; nothing is
                    // redrawn before the first question arrives.
                    case R.id.tab1:
                        answerModel=1;
                        if(qdListBeans!=null&&qdListBeans.size()>0){
                            questionBankPagerAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tab2:
                        answerModel=2;
                        if(qdListBeans!=null&&qdListBeans.size()>0){
                            questionBankPagerAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
    }

    /**
     * startTimer does nothing while the error layout is visible, so after a failed bank load the
     * clock stays stopped on return to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mResume = true;
        startTimer();
    }

    /**
     * Stops counting before pushing, so the pushed time matches the counters at the moment the
     * screen leaves the foreground; this also runs while the photo screen covers this one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mResume = false;
        stopTimer();
        pushLearningRecord();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The timer is already null when onPause runs during finish, and onPause still pushes
            // the study time.
            case R.id.iv_back:
                stopTimer();
                finish();
                break;
            case R.id.ll_answer_card://点击弹出答题卡
                popupAnswerCard();
                break;
            case R.id.rl_blank:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_clean_record://清空记录
                // Clears the results shown in the card at once, then asks the server to clear the
                // same record; the clear button is visible only in practice mode.
                for(AnswerSheetRoot.ResultBean.ListBean resListBean:answerSheetList){
                    resListBean.setWhetheRight("");
                }
                answerSheetAdapter.notifyDataSetChanged();
                tv_correct_count.setText("0");
                tv_wrong_count.setText("0");
                requestResetAnswerSheet();
                break;
            case R.id.ll_collect_question://收藏/取消收藏题目
                // The icon flips at once from its tag, where a non-null tag means shown as
                // collected. The request direction comes from the question's iscollect instead: Y
                // sends a removal and anything else a record. requestCollectQuestion writes the
                // new state back only on success.
                if(NoFastClickUtil.notFastClick()){
                    if(iv_collect_question.getTag()!=null){
                        iv_collect_question.setImageResource(R.drawable.vector_icon_collection);
                        iv_collect_question.setTag(null);
                    }else{
                        iv_collect_question.setImageResource(R.drawable.vector_icon_collection_red);
                        iv_collect_question.setTag("aaa");
                    }
                    int position=vp.getCurrentItem();
                    String qdId=qdListBeans.get(position).getCqOne().getQdId();
                    String csign;
                    if(qdListBeans.get(position).getIscollect().equals("Y")){
                        csign="csign_remove";
                    }else {
                        csign="csign_record";
                    }
                    requestCollectQuestion(position,qdId,csign);
                }else{
                    toast("请不要 频繁点击!");
                }
                break;
            case R.id.tv_hand_in_exam:
                // Unanswered count, e.g. 100 questions with 37 answered gives 63.
                tv_remaining_question_count.setText(String.valueOf(qdListBeans.size()-examHaveAnswered));
                showPopupWindowForHandInExam();
                break;
            case R.id.tv_cancel_submit_papers:
                if (popupWindowForHandInExam != null && popupWindowForHandInExam.isShowing()) {
                    popupWindowForHandInExam.dismiss();
                }
                break;
            case R.id.tv_submit_papers:
                requestHandInAnExamination();
                break;
            case R.id.ll_pause_exam:
                // Turns the remaining countdown into text: two colon-separated parts from
                // Formatter.formatTime are read as minutes and seconds, three as hours, minutes
                // and seconds. The clock is stopped and the time pushed before the pause popup
                // shows.
                String[] times=Formatter.formatTime(AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN).split(":");
                if(times.length==2){
                    tv_remaining_question_time.setText(times[0]+"分"+times[1]+"秒");
                }else if (times.length==3){
                    tv_remaining_question_time.setText(times[0]+"小时"+times[1]+"分"+times[2]+"秒");
                }
                tv_pause_remaining_question_count.setText(String.valueOf(qdListBeans.size()-examHaveAnswered));
                stopTimer();
                pushLearningRecord();
                showPopupWindowForPauseExam();
                break;
            case R.id.tv_continue_exam:
                // The timer restarts only when this button closes a showing popup; if the popup
                // was closed another way, the clock stays stopped until startTimer is next called.
                if (popupWindowForPauseExam != null && popupWindowForPauseExam.isShowing()) {
                    popupWindowForPauseExam.dismiss();
                    startTimer();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reads the session extras, starts the loading chain for the chosen mode and takes the start
     * snapshot used by pushLearningRecord, then decides whether a face photo is needed before
     * answering.
     */
    @Override
    public void processLogic() {
        super.processLogic();
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            cpId = bundle.getString("cpId");
            isRemove = bundle.getString("isRemove");
            lrType = bundle.getString("lrType");
            dspType = bundle.getString("dspType");
            transportLearningId = bundle.getString("transportLearningId");
            sectionType=bundle.getString("sectionType");
            Log.d(TAG, "全部参数传送完成");
        }
        if (dspType.equals("practiceType")) {
            answerModel=1;
            // Errors and collect lists come in one request and need the required time fetched
            // here; order and section first fetch the saved position, whose callback then loads
            // the matching page and the required time.
            if(lrType.equals("errors")||lrType.equals("collect")){
                if(lrType.equals("errors")){
                    tv_title.setText("我的错题");
                }else{
                    tv_title.setText("我的收藏");
                }
                requestRequiredTime();//请求答题时间
                requestWrongOrCollectTitle();
            }else{
                tv_title.setText("顺序练习");
                requestAnswerLocation(cpId, lrType);
            }
            // Snapshot of the section's cumulative practice time on entry; pushLearningRecord
            // sends only the time counted since this value.
            if(sectionType.equals("sectionOne")){
                AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME=AppConstants.SUBJECT_ONE_TIME_INTERVAL;
            }else if(sectionType.equals("sectionFour")){
                AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME=AppConstants.SUBJECT_FOUR_TIME_INTERVAL;
            }
        } else {
            // Exam mode shows the exam bar, hides the practice and analysis tabs, and loads the
            // whole paper in one request.
            answerModel=1;
            tv_title.setText("考试模拟");
            ll_exam_top_operate.setVisibility(View.VISIBLE);
            tab_radioGp.setVisibility(View.GONE);
            ll_exam_situation.setVisibility(View.VISIBLE);
            requestRequiredTime();//请求答题时间
            requestExamQuestionBank();
            if(sectionType.equals("sectionOne")){
                AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME=AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL;
            }else if(sectionType.equals("sectionFour")){
                AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME=AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL;
            }
        }
        StatusBarUtil.fullScreen(this);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black));
        // Photo gate: if answering is not yet cleared, a photo is required and processLogic
        // returns before fetching the photo interval. Otherwise a photo is taken only in practice
        // when the current section's counter is still 0, e.g. practice sectionFour with sectionOne
        // at 0 and sectionFour at 5,000 passes the outer test but takes no photo.
        if(!AppConstants.CAN_CONTINUE_ANSWER_QUESTION ||
                AppConstants.SUBJECT_ONE_TIME_INTERVAL==0||
                AppConstants.SUBJECT_FOUR_TIME_INTERVAL==0){
            if(!AppConstants.CAN_CONTINUE_ANSWER_QUESTION){
                requestTakePhoto();
                return;
            }else{
                if(dspType.equals("practiceType")){
                    if(sectionType.equals("sectionOne")){
                        if(AppConstants.SUBJECT_ONE_TIME_INTERVAL==0){
                            requestTakePhoto();
                        }
                    }else if(sectionType.equals("sectionFour")){
                        if(AppConstants.SUBJECT_FOUR_TIME_INTERVAL==0){
                            requestTakePhoto();
                        }
                    }
                }
            }
        }
        // The interval is fetched only while it is unknown (0 or less); until it is positive, the
        // handler never requests a periodic photo.
        if(AppConstants.VIDEO_TAKE_PHOTO_INTERVAL<=0){
            requestTakePhotoTimeInterval();
        }
    }

    /**
     * 获取拍照时间间隔
     */
    private void requestTakePhotoTimeInterval() {
        // Stores the photo interval in timer ticks, which are seconds: timeLlot is multiplied by
        // 60 and truncated, so 2.5 becomes 150. Numbers in the result map are read as double,
        // hence the cast.
        WebApi.startRawPostNetWork(AnswerActivity.this, new TakePhotoTimeInterval(), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if (bean.getResult() != null) {
                    double timeLlot= (double) bean.getResult().get("timeLlot");
                    AppConstants.VIDEO_TAKE_PHOTO_INTERVAL=(int) (timeLlot*60);
                    Log.d(TAG,"拍照时间间隔:"+AppConstants.VIDEO_TAKE_PHOTO_INTERVAL);
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                // Failure pattern shared by every request: show the error's message when it has
                // one, otherwise parse the raw body in onFailureRequestHandle.
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });

    }

    /**
     * Practice answers are keyed by the question id qdId and exam answers by rtId; which one is
     * sent depends only on dspType.
     */
    private void toAnswerTheQuestion(Intent intent) {
        if(dspType.equals("practiceType")){
            String qdId=intent.getStringExtra("qdId");
            String userAnswer=intent.getStringExtra("userAnswer");
            int titlePosition=intent.getIntExtra("titlePosition",-1);
            requestAnswerQuestion(qdId,userAnswer,titlePosition);//回答题目
        }else{
            String rtId=intent.getStringExtra("rtId");
            String userAnswer=intent.getStringExtra("userAnswer");
            requestAnswerExamQuestion(rtId,userAnswer);
        }

    }

    /**
     * Animated move to the next page; ViewPager keeps the index within the adapter's count, so on
     * the last page nothing moves.
     */
    private void jumpToNext() {
        int position=vp.getCurrentItem();
        vp.setCurrentItem(position+1);
    }
    /**
     * Jumps without animation, as used by the answer card and the jump-to-page broadcast.
     */
    private void jumpToPage(int index) {
        vp.setCurrentItem(index,false);
    }
    /**
     * Rebuilds the card content and shows it with its progress bar, then requests the practice or
     * exam sheet, whose callback fills the grid and hides the bar. The clear-record button is
     * shown only for practice.
     */
    private void popupAnswerCard() {
        if(dspType.equals("practiceType")){
            initAnswerSheetPop();
            tv_clean_record.setVisibility(View.VISIBLE);
            showPopupWindow();
            requestAnswerSheet();
        }else{
            initAnswerSheetPop();
            tv_clean_record.setVisibility(View.GONE);
            showPopupWindow();
            requestExamAnswerSheet();
        }
    }

    /**
     * On a true flag the item at position is removed and put back with its new iscollect value, so
     * the next click picks the opposite csign; on a false flag only the icon has changed.
     */
    private void requestCollectQuestion(final int position, String qdId, final String csign) {
        WebApi.startRawPostNetWork(this, new CollectQuestionParam(qdId, SpUtils.getStringData(this, "partyId", ""), csign), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if ((boolean)bean.getResult().get("flag")) {
                    QuestionBankRoot.ResultBean.ResListBean listBean= qdListBeans.remove(position);
                    if(csign.equals("csign_remove")){
                        listBean.setIscollect("N");
                    }else if(csign.equals("csign_record")){
                        listBean.setIscollect("Y");
                    }
                    qdListBeans.add(position,listBean);
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    /**
     * Sends the answer with the user, question, list type and session ids; success changes no view
     * here.
     */
    private void requestAnswerQuestion(final String qdId, String userAnswer, int titlePosition) {
        WebApi.startRawPostNetWork(this, new AnswerQuestionParam(SpUtils.getStringData(this, "partyId", ""), qdId,lrType,userAnswer,isRemove,transportLearningId), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if (bean.getResult() != null) {
                    boolean flag= (boolean) bean.getResult().get("flag");
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    /**
     * 回答考试
     * @param rtId
     * @param userAnswer
     */
    private void requestAnswerExamQuestion(String rtId, String userAnswer) {
        // The server replies with running totals for the paper, e.g. 3 wrong and 12 right make
        // examHaveAnswered 15, which the hand-in and pause popups subtract from the list size.
        WebApi.startRawPostNetWork(this, new AnswerExamQuestionParam(rtId,userAnswer), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if (bean.getResult() != null) {
                    double wrongConut= (double) bean.getResult().get("wrongConut");//错误数
                    double rightCount= (double) bean.getResult().get("rightCount");//正确数
                    examHaveAnswered= (int) (wrongConut+rightCount);
                    tv_exam_correct_quantity.setText(String.valueOf((int) rightCount));
                    tv_exam_wrong_quantity.setText(String.valueOf((int) wrongConut));
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    //同步清空答题卡
    private void requestResetAnswerSheet() {
        // Clears the practice record on the server for this session; success only logs.
        WebApi.startRawPostNetWork(this, new CleanAnswerSheetParam(SpUtils.getStringData(this, "partyId", ""), transportLearningId), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                Log.d(TAG, "清空答题卡成功");
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String
                    errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    //请求答题卡
    private void requestAnswerSheet() {
        //章节练习按顺序练习请求答题卡
        if(lrType.equals("section")){
            // lrType stays rewritten for the rest of the activity, so every later request, answers
            // included, sends order instead of section.
            lrType="order";
        }
        WebApi.startRawPostNetWork(this, new AnswerSheetParam(SpUtils.getStringData(this, "partyId", ""), transportLearningId,cpId,lrType), AnswerSheetRoot.class, new CallbackListenerImpl<AnswerSheetRoot>() {
            @Override
            public void onSuccess(AnswerSheetRoot bean) {
                answerSheetList = bean.getResult().getList();
               // A newly inflated grid has no adapter, so the else branch builds one and stores it
               // in answerSheetAdapter, which the clear-record click refreshes.
               if(gridview.getAdapter()!=null){
                   AnswerSheetAdapter gridAdapter =(AnswerSheetAdapter)gridview.getAdapter();
                   gridAdapter.setData(answerSheetList);
               }else{
                   answerSheetAdapter = new AnswerSheetAdapter(AnswerActivity.this, answerSheetList);
                   gridview.setAdapter(answerSheetAdapter);
               }
                tv_correct_count.setText(String.valueOf(bean.getResult().getRight()));
                tv_wrong_count.setText(String.valueOf(bean.getResult().getWrong()));
                progressBar_answer_sheet.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<AnswerSheetRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    /**
     * 请求考试答题卡
     */
    private void requestExamAnswerSheet() {
        // Keyed by tId from the exam paper response, so it is meaningful only after
        // requestExamQuestionBank has succeeded.
        WebApi.startRawPostNetWork(this, new AnswerSheetExamParam(tId), AnswerSheetExamRoot.class, new CallbackListenerImpl<AnswerSheetExamRoot>() {
            @Override
            public void onSuccess(AnswerSheetExamRoot bean) {
                if(bean.getResult()!=null){
                    answerSheetList=bean.getResult().getRes();
                    answerSheetAdapter = new AnswerSheetAdapter(AnswerActivity.this, answerSheetList);
                    tv_correct_count.setText(String.valueOf(bean.getResult().getRight()));
                    tv_wrong_count.setText(String.valueOf(bean.getResult().getWrong()));
                    gridview.setAdapter(answerSheetAdapter);
                    progressBar_answer_sheet.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<AnswerSheetExamRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    /**
     * Each call builds a new full-screen popup over the current content view. Being focusable with
     * a background drawable, it closes on an outside touch or the back key; the interceptor
     * returns false so touches reach the popup as usual. It sits at the bottom, raised by the
     * navigation bar height.
     */
    public void showPopupWindow() {
        popupWindow = new PopupWindow(popupwindowContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置允许在外点击消失
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.half_transparent));
        popupWindow.setBackgroundDrawable(cd);
        //设置点击空白消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, DisplayUtil.getNavigationBarHeight(this));
    }

    /**
     * Same setup as the answer card but centred; the remaining count is filled in onClick before
     * this is called.
     */
    public void showPopupWindowForHandInExam() {
        popupWindowForHandInExam = new PopupWindow(popWinContentViewForHandInExam, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置允许在外点击消失
        popupWindowForHandInExam.setFocusable(true);
        popupWindowForHandInExam.setTouchable(true);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.half_transparent));
        popupWindowForHandInExam.setBackgroundDrawable(cd);
        //设置点击空白消失
        popupWindowForHandInExam.setOutsideTouchable(true);
        popupWindowForHandInExam.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindowForHandInExam.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Same centred setup for the pause popup; its remaining time and count are filled in onClick
     * before showing.
     */
    public void showPopupWindowForPauseExam() {
        popupWindowForPauseExam = new PopupWindow(popWinContentViewForPauseExam, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置允许在外点击消失
        popupWindowForPauseExam.setFocusable(true);
        popupWindowForPauseExam.setTouchable(true);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.half_transparent));
        popupWindowForPauseExam.setBackgroundDrawable(cd);
        //设置点击空白消失
        popupWindowForPauseExam.setOutsideTouchable(true);
        popupWindowForPauseExam.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindowForPauseExam.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    //定时器开始
    private void startTimer() {
        // Counts only while the error layout is hidden. Each run posts the tick message, sleeps
        // one second (longer while isPause is true), then advances the section's counters. Because
        // a run lasts about a second and fixed-delay scheduling times each run from the start of
        // the one before, runs follow one another at about one per second after the first
        // one-second delay.
        if(rl_question_bank_abnormal.getVisibility()==View.GONE){
            if(timer==null){
                timer=new Timer();
            }
            if(timerTask==null){
                timerTask=new TimerTask() {
                    @Override
                    public void run() {
                        if(dspType.equals("practiceType")){
                            Message message=Message.obtain(mHandler, DOING_CUMULATIVE_TIME);
                            mHandler.sendMessage(message);
                        }else if(dspType.equals("exemType")){
                            Message message = Message.obtain(mHandler, EXAM_TIME_COUNT_DOWN);
                            mHandler.sendMessage(message);
                        }
                        do {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (isPause);
                        if(sectionType.equals("sectionOne")){
                            if(dspType.equals("practiceType")){
                                AppConstants.SUBJECT_ONE_TIME_INTERVAL+=1000;
                                AppConstants.SUBJECT_ONE_TIME_INTERVAL_TAKE_PHOTO++;
                            }else if(dspType.equals("exemType")){
                                // -1 marks a handed-in exam, so the countdown stops there; other
                                // values keep falling by 1,000, e.g. 2,000, 1,000, 0, and the
                                // handler hands in on the tick that shows 0.
                                if(AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN!=-1){
                                    AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN -= 1000;
                                }
                                AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL+=1000;
                                AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL_TAKE_PHOTO++;
                            }
                        }else if(sectionType.equals("sectionFour")){
                            if(dspType.equals("practiceType")){
                                AppConstants.SUBJECT_FOUR_TIME_INTERVAL+=1000;
                                AppConstants.SUBJECT_FOUR_TIME_INTERVAL_TAKE_PHOTO++;
                            }else if(dspType.equals("exemType")){
                                if(AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN!=-1) {
                                    AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN -= 1000;
                                }
                                AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL+=1000;
                                AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL_TAKE_PHOTO++;
                            }
                        }

                    }
                };
                timer.schedule(timerTask,1000,1000);
            }
        }
    }//定时器结束

    /**
     * Cancels and forgets both objects, and does nothing when both are already null.
     */
    private void stopTimer() {
        if(timerTask!=null){
            timerTask.cancel();
            timerTask = null;
        }
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 推送本次练习/考试的学习时长
     */
    private void pushLearningRecord() {
        // Pushes the time counted since the processLogic snapshot, only when it exceeds 3,000 ms,
        // in whole seconds: 125,000 ms becomes 125.
        if (dspType.equals("practiceType")) {
            if(sectionType.equals("sectionOne")){
                if(AppConstants.SUBJECT_ONE_TIME_INTERVAL-AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME>3000){
                    requestLearningRecord((AppConstants.SUBJECT_ONE_TIME_INTERVAL-AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME)/1000);
                }
            }else if(sectionType.equals("sectionFour")){
                if(AppConstants.SUBJECT_FOUR_TIME_INTERVAL-AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME>3000){
                    requestLearningRecord((AppConstants.SUBJECT_FOUR_TIME_INTERVAL-AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME)/1000);
                }
            }
        } else if (dspType.equals("exemType")) {
            if(sectionType.equals("sectionOne")){
                if (AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL-AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME>3000){
                    requestLearningRecord((AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL-AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME)/1000);
                }
            }else if(sectionType.equals("sectionFour")){
                if (AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL-AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME>3000){
                    requestLearningRecord((AppConstants.EXAM_SUBJECT_FOUR_TIME_INTERVAL-AppConstants.SUBJECT_PRACTICE_OR_EXAM_START_TIME)/1000);
                }
            }
        }
    }

    /**
     * Posts the study length in seconds with the user, session and dspType; success only logs.
     */
    public void requestLearningRecord(int studyLength) {
        WebApi.startRawPostNetWork(this, new StudyRecordPushParam(SpUtils.getStringData(this,"partyId",""), transportLearningId,studyLength,dspType),CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if(bean.getResult()!=null&&(boolean) bean.getResult().get("flag")){
                    Log.d(TAG,"请求学习记录推送 成功");
                }
            }
            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    /**
     * 请求答题时间
     */
    private void requestRequiredTime() {
        // Fills the spent-minute and required views, clamping a negative spent time to 0 and
        // truncating both to whole numbers, then starts the timer if the screen is in front;
        // startTimer adds nothing while a task is already scheduled.
        WebApi.startRawPostNetWork(this, new RequiredTimeParam(SpUtils.getStringData(this, "partyId", ""), transportLearningId, dspType), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                if(bean.getResult()!=null){
                    double studyTimeLengths=(double) bean.getResult().get("studyTimeLengths");//花费时间
                    double alreadyTimeLength=(double) bean.getResult().get("alreadyTimeLength");//所需时间
                    if(studyTimeLengths<0){
                        studyTimeLengths=0;
                    }
                    tv_exam_spend_time.setText(String.valueOf((int)studyTimeLengths));
                    tv_exam_required_time.setText(String.valueOf((int)alreadyTimeLength));
                    if(mResume){
                        startTimer();
                    }
                }
                Log.d(TAG, "答题时间请求成功");
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }


    /**
     * 从指定位置加载更多题目
     */
    private void requestAddQuestion(int startIndex) {
        // Keeps the pageSize already set by the caller: 10, or a narrowed size from the backward
        // prefetch.
        pageIndex=startIndex;
        requestQuestionBank();
    }

    /**
     * 请求错题/收藏 不需要重新请求答题时间
     */
    public void requestWrongOrCollectTitle() {
        // The whole error or collected list comes in one response and goes through the first-load
        // branch of mergeQuestionPage; an empty list only logs and leaves the pager without an
        // adapter.
        WebApi.startRawPostNetWork(this, new WrongTitleAndCollectParam(SpUtils.getStringData(this, "partyId", ""), transportLearningId, cpId,lrType), QuestionBankRoot.class, new CallbackListenerImpl<QuestionBankRoot>() {
            @Override
            public void onSuccess(QuestionBankRoot bean) {

                if (bean.getResult() != null) {
                    List<QuestionBankRoot.ResultBean.ResListBean> resListBeans=bean.getResult().getResList();
                    if (resListBeans!=null&&resListBeans.size()>0) {
                        totalQuantity=bean.getResult().getCount();
                        mergeQuestionPage(resListBeans);
                    }else{
                        Log.d(TAG, "题库已经全部请求");
                    }
                }
                Log.d(TAG, "题库请求成功");
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<QuestionBankRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    /**
     * Start index for the next requestQuestionBank call; prefetches, answer-card jumps and
     * requestAnswerLocation set it before each call.
     */
    private int pageIndex=0;

    /**
     * 请求题库
     */
    private void requestQuestionBank() {
        // A later prefetch may change the shared fields before this response arrives, so the
        // response is merged with the index and size of its own request.
        final int requestIndex=pageIndex;
        final int requestSize=pageSize;
        WebApi.startRawPostNetWork(this, new QuestionBankParam(SpUtils.getStringData(this, "partyId", ""), transportLearningId, cpId,pageSize,pageIndex), QuestionBankRoot.class, new CallbackListenerImpl<QuestionBankRoot>() {
            @Override
            public void onSuccess(QuestionBankRoot bean) {
                if (bean.getResult() != null) {
                    List<QuestionBankRoot.ResultBean.ResListBean> resListBeans=bean.getResult().getResList();
                    if (resListBeans!=null&&resListBeans.size()>0) {
                        totalQuantity=bean.getResult().getCount();
                        // Both shared fields are set back to this request's values, so
                        // mergeQuestionPage inserts the page where it was asked for.
                        pageIndex=pageAddIndex=requestIndex;
                        pageSize=requestSize;
                        mergeQuestionPage(resListBeans);
                    }else{
                        // An empty page is an error only when nothing is loaded yet; after that it
                        // means the end of the chapter.
                        if(qdListBeans==null){
                            vp.setVisibility(View.GONE);
                            rl_question_bank_abnormal.setVisibility(View.VISIBLE);
                            stopTimer();
                            return;
                        }else {
                            Log.d(TAG, "题库已经全部请求");
                        }
                    }
                }else{
                    if(qdListBeans==null){
                        vp.setVisibility(View.GONE);
                        rl_question_bank_abnormal.setVisibility(View.VISIBLE);
                        stopTimer();
                    }
                }
                Log.d(TAG, "题库请求成功");
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<QuestionBankRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
                // Any failure, even after pages have loaded, hides the pager and stops the clock.
                vp.setVisibility(View.GONE);
                rl_question_bank_abnormal.setVisibility(View.VISIBLE);
                stopTimer();
            }
        });
    }

    /**
     * Places a page of questions into qdListBeans. A filled list gets the page inserted at
     * pageAddIndex and as many shifted slots removed. A null list is built for the first time, and
     * an empty list, left by an answer-card jump, is rebuilt with placeholders. Then the adapter
     * is created or refreshed, any pending jump is made, the page listener is set and pageSize
     * goes back to 10.
     */
    private void mergeQuestionPage(List<QuestionBankRoot.ResultBean.ResListBean> resListBeans) {
        if (qdListBeans != null&&qdListBeans.size()>0) {
            // Insert then remove keeps the list at totalQuantity. Example with 500 questions: a
            // page of 10 at 30 makes 510 items, and removing index 40 ten times drops the
            // placeholders pushed to 40 to 49. Near the end, 5 items at 495 make 505, and removing
            // index 500 five times trims the tail.
            qdListBeans.addAll(pageAddIndex,resListBeans);
            if(pageSize>=10){
                if(pageAddIndex+10<totalQuantity){
                    for(int j=0;j<pageSize;j++){
                        qdListBeans.remove(pageAddIndex+10);
                    }
                }else if(pageAddIndex+10>=totalQuantity){
                    for(int j=0;j<resListBeans.size();j++){
                        qdListBeans.remove(totalQuantity);
                    }
                }
            }else{
                // A narrowed backward page starts at 0, so its size is also the first shifted
                // index: a page of 7 at 0 removes index 7 seven times.
                for(int j=0;j<pageSize;j++){
                    qdListBeans.remove(pageSize);
                }
            }
        } else if (qdListBeans == null) {
            qdListBeans = new LinkedList<>();

            // The exam paper arrives whole and is kept as received, without placeholders.
            if(dspType.equals("exemType")){
                qdListBeans.addAll(resListBeans);
            }else if(totalQuantity>resListBeans.size()){
                //题目较多时先用空位占位 再填入已请求的题目
                for(int i=0;i<totalQuantity;i++){
                    // Every slot is null at this point, so inserting at the front gives the same
                    // list as appending.
                    qdListBeans.add(0,null);
                }
                // The first page replaces the placeholders it lands on. With pageIndex above 0 the
                // response is a window of up to ten questions, so as many shifted slots are
                // dropped. Example: pageIndex 45 of 500 fills 45 to 54 and removes the nulls moved
                // to 55 to 64. With pageIndex 0 the response is the widened page of 20, so 20
                // slots are dropped from index 20.
                if(pageIndex>0){
                    qdListBeans.addAll(pageIndex,resListBeans);
                    for(int j=0;j<resListBeans.size();j++){
                        qdListBeans.remove(pageIndex+resListBeans.size());
                    }
                }else{
                    qdListBeans.addAll(0,resListBeans);
                    for(int j=0;j<20;j++){
                        qdListBeans.remove(20);
                    }
                }
            }else{
                // When the first response holds the whole list, it is kept as is, with no
                // placeholders.
                qdListBeans.addAll(0,resListBeans);
            }
            // Shows the starting position, 1 over the total.
            tv_index_and_total_quantity.setText(currentIndex+" / "+totalQuantity);
        }else if(qdListBeans!=null&&qdListBeans.size()==0){
            // The list was emptied by an answer-card jump, so every slot is rebuilt as null, and
            // the requested page goes in at pageIndex with its shifted slots removed, as in the
            // first-load branch; e.g. a page of 10 at 26 fills 26 to 35.
            for(int i=0;i<totalQuantity;i++){
                qdListBeans.add(0,null);
            }
            if(needJumpToLastPosition){
                qdListBeans.addAll(pageIndex,resListBeans);
                for(int j=0;j<resListBeans.size();j++){
                    qdListBeans.remove(pageIndex+resListBeans.size());
                }
            }
        }
        // The adapter is created once; each later merge only refreshes it.
        if(vp.getAdapter()!=null){
            questionBankPagerAdapter.notifyDataSetChanged();
        }else {
            questionBankPagerAdapter = new QuestionBankPagerAdapter(getSupportFragmentManager());
            vp.setAdapter(questionBankPagerAdapter);
        }
        //跳转到上次的位置
        if(needJumpToLastPosition){
            // Runs once for each load that asked for it. A saved position past the total shows a
            // server error toast, and ViewPager keeps the jump within the page count.
            if ((int) recordLoca>totalQuantity){
                Toast.makeText(this,"服务器错误",Toast.LENGTH_SHORT).show();
            }
            vp.setCurrentItem((int)recordLoca-1,false);
            tv_index_and_total_quantity.setText((int)recordLoca+" / "+totalQuantity);
            needJumpToLastPosition=false;
        }
        // Set again on each merge; the new listener replaces the old one and behaves the same.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex=position;
                tv_index_and_total_quantity.setText((++currentIndex)+" / "+totalQuantity);
                // Only a loaded slot updates the collect icon; a placeholder page keeps the
                // previous icon.
                if(qdListBeans.get(position)!=null){
                    if(qdListBeans.get(position).getIscollect().equals("Y")){
                        iv_collect_question.setImageResource(R.drawable.vector_icon_collection_red);
                        iv_collect_question.setTag("aaa");
                    }else{
                        iv_collect_question.setImageResource(R.drawable.vector_icon_collection);
                        iv_collect_question.setTag(null);
                    }
                }
                if(dspType.equals("exemType")){
                    Log.d(TAG, "exem onPageSelected");
                }else {
                    try{
                        // Prefetch keeps four loaded pages on each side. Forward: if the slot four
                        // ahead is empty, ten load from there, e.g. position 25 loads 29 to 38.
                        // Backward: ten load ending at the slot four behind, e.g. position 40
                        // loads 27 to 36; near the start the page begins at 0 and narrows, so
                        // position 10 loads 0 to 6 with pageSize 7.
                        if (position + 4 < totalQuantity&&qdListBeans.get(position + 4) == null) {//前进
                            pageAddIndex = position + 4;
                            requestAddQuestion(pageAddIndex);
                            Log.d(TAG, "前进成功");
                        } else if (position - 4 >= 0&&qdListBeans.get(position - 4) == null) {//后退
                            if (position - 4 - 9 < 0) {
                               pageAddIndex=0;
                              pageSize = position - 3;
                            } else {
                                pageAddIndex= position - 4 - 9;
                            }
                            Log.d(TAG, "后退成功");
                            requestAddQuestion(pageAddIndex);
                        }
                    }catch (IndexOutOfBoundsException e1){
                            e1.printStackTrace();
                            Log.d(TAG,"ViewPager 下标越界");
                    }catch (Exception e){
                            Log.d(TAG,e.getMessage());
                            e.printStackTrace();
                    }
                }
                // position is 0-based, so the toast appears on the final page.
                if(position==totalQuantity-1){
                    toast("已经是最后一道题!");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after every merge, so a widened or narrowed size serves a single request; a request
        // already sent keeps its own size through requestSize.
        pageSize = 10;//还原
    }

    //请求考试题库
    private void requestExamQuestionBank() {
        // The exam paper comes whole: tId is kept for the answer sheet and hand-in, totalQuantity
        // comes from the paper's title count, and the countdown starts from the paper's minutes.
        WebApi.startRawPostNetWork(this, new PracticeTestParam(SpUtils.getStringData(this, "partyId", ""), transportLearningId), TestQuestionBankRoot.class, new CallbackListenerImpl<TestQuestionBankRoot>() {
            @Override
            public void onSuccess(TestQuestionBankRoot bean) {
                if (bean.getResult() != null) {
                    List<QuestionBankRoot.ResultBean.ResListBean> resListBeans = bean.getResult().getResList();
                    if (resListBeans != null&&resListBeans.size()>0) {
                        TestQuestionBankRoot.ResultBean.SrOneBean srOneBean=bean.getResult().getSrOne();
                        tId=bean.getResult().gettId();
                        totalQuantity=srOneBean.getTitleCount();
                        mergeQuestionPage(resListBeans);
                         // Minutes to milliseconds, stored in both the countdown and
                         // totalExamTime, e.g. 45 becomes 2,700,000.
                         AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN=totalExamTime= srOneBean.getExemTime()*60*1000;
                    } else {
                        if(qdListBeans==null){
                            vp.setVisibility(View.GONE);
                            rl_question_bank_abnormal.setVisibility(View.VISIBLE);
                            stopTimer();
                            return;
                        }else {
                            Log.d(TAG, "题库已经全部请求");
                        }
                    }
                }else{
                    if(qdListBeans==null){
                        vp.setVisibility(View.GONE);
                        rl_question_bank_abnormal.setVisibility(View.VISIBLE);
                        stopTimer();
                    }
                }
                Log.d(TAG, "题库请求成功");
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<TestQuestionBankRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
                vp.setVisibility(View.GONE);
                rl_question_bank_abnormal.setVisibility(View.VISIBLE);
                stopTimer();
            }
        });
    }


    /**
     * 提交答案
     */
    public void requestHandInAnExamination() {
        // elapsed is total seconds minus remaining seconds: 2,700,000 and 900,000 ms give 2,700 -
        // 900 = 1,800. An automatic hand-in at 0 remaining sends the full 2,700.
        elapsed=totalExamTime/1000- AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN/1000;
        handingIn=true;
        WebApi.startRawPostNetWork(this, new HandInAnExaminationParam(tId,elapsed), HandInExamRoot.class, new CallbackListenerImpl<HandInExamRoot>() {
            @Override
            public void onSuccess(HandInExamRoot bean) {
                handingIn=false;
                // A response with no result clears handingIn and leaves the exam running, so the
                // next tick at or below 0 sends again. On success the countdown becomes -1, so
                // ticks stop counting down and stop handing in, and the result URL built from tId,
                // elapsed and the section goes back to the caller through setResult.
                if(bean.getResult()!=null){
                    if(popupWindowForHandInExam!=null&&popupWindowForHandInExam.isShowing()){
                        popupWindowForHandInExam.dismiss();
                    }
                    AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN=-1;
                    Intent intent = new Intent(AnswerActivity.this, WebViewActivity.class);
                    intent.putExtra("tag", "achievementDetails");
                    intent.putExtra("url", "apps/DrivingStudy/view/achievementDetails?tId="+tId+"&elapsed="+elapsed+"&sectionVal="+sectionType);
                    setResult(RESULT_OK, intent);
                    stopTimer();
                    finish();
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<HandInExamRoot> request, String errorResult) {
                handingIn=false;
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    /**
     * 获取答题位置
     */
    public void requestAnswerLocation(String cpId, String lrType) {
        // Fetches the saved 1-based answer position, then requests the matching page and the
        // required time.
        WebApi.startRawPostNetWork(this, new AnswerLocationParam(SpUtils.getStringData(this, "partyId", ""), transportLearningId, cpId, lrType), CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
            @Override
            public void onSuccess(CommonRoot bean) {
                // A jump is needed only for positions past 1, since the pager starts at the first
                // question anyway.
                recordLoca =(double)bean.getResult().get("recordLoca");
                needJumpToLastPosition=recordLoca>1;
                // Positions 1 to 10, and 11 to 14 below, load questions 0 to 19 in one widened
                // page of 20. mergeQuestionPage then drops 20 placeholders from index 20. From 15
                // up, a ten-question window starts five before the record: recordLoca 15 loads 10
                // to 19 and lands on index 14.
                if((int) recordLoca<=10){
                    pageIndex=0;//保证recordLoca1-10预加载前20道 题
                    pageSize = pageSize + 10;
                }else if((int) recordLoca-5>0){
                    //判断是否为0-15
                    if(0<recordLoca&&recordLoca<15){
                        pageIndex=0;
                        pageSize = pageSize + 10;
                    }else{
                        pageIndex = (int) recordLoca - 5;
                    }
                }else{
                    pageIndex=0;
                }
                requestQuestionBank();
                requestRequiredTime();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }


    /**
     * 请求拍照
     */
    public void requestTakePhoto() {
        // Blocks answering until the photo flow ends, then launches the face capture screen with
        // the user, mode and session ids; its result returns to onActivityResult under
        // REQUEST_TAKE_PHOTO.
        AppConstants.CAN_CONTINUE_ANSWER_QUESTION = false;
        AppConstants.IS_INTENT_TO_SECTION_TAKE_PHOTO = true;
        Intent intent = new Intent(AnswerActivity.this, FaceLivenessExpSectionOneActivity.class);
        intent.putExtra("partyId", SpUtils.getStringData(AnswerActivity.this, "partyId", ""));
        intent.putExtra("dspType", dspType);
        intent.putExtra("transportLearningId", transportLearningId);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 接口请求失败处理
     */
    private void onFailureRequestHandle(String errorResult) {
        // Used when a failure carries no message. If the raw body contains '[', the text between
        // the first '[' and the last ']' is parsed as one error object, otherwise the whole body
        // is, and the error's message is toasted; any parse failure is only printed.
        try {
            if (!StringUtil.isNullOrEmpty(errorResult)) {
                GsonBuilder builder = new GsonBuilder()
                        .serializeNulls()
                        .registerTypeAdapter(String.class, new StringAdapter());
                Gson gson = builder.create();
                ErrorResponseString mErrorResponse;
                String jsonString = "";
                if (errorResult.contains("[")) {
                    jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                }
                if (TextUtils.isEmpty(jsonString)) {
                    mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                } else {
                    mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                }
                toast((String) mErrorResponse.getError().get("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO) {//拍照Activity回传结果
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, TakePhotoResultDialog.class);
                intent.putExtra("photoResult", data.getStringExtra("auditingResult"));
                intent.putExtra("photoCategory", "sectionOneAndFour");
                startActivityForResult(intent, REQUEST_TAKE_PHOTO_SHOW_DIALOG);
            } else {//拍照失败
                stopTimer();
                finish();
                toast("随机拍照失败");
            }
        }else if (requestCode == REQUEST_TAKE_PHOTO_SHOW_DIALOG) {
           if(data!=null){//有返回数据则重新拍照
               requestTakePhoto();
           }else{
               AppConstants.CAN_CONTINUE_ANSWER_QUESTION = true;
               startTimer();
           }
        }else if(requestCode == REQUEST_LOOKUP_CHILD_COMMENT&&resultCode == RESULT_OK){
            startTimer();
        }
    }

    /**
     * Same as the back icon: stop counting, then close; onPause still pushes the study time.
     */
    public void goBack(View view) {
        stopTimer();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // qdListBeans is static, so it is cleared and nulled; the next instance then starts from
        // the first-load branch of mergeQuestionPage.
        if (qdListBeans != null) {
            qdListBeans.clear();
            qdListBeans = null;
        }
        // Stops any timer still running, and the receiver registered in initView is unregistered
        // next.
        stopTimer();
        //移除广播接收器
        lbm.unregisterReceiver(mMessageReceiver);
    }
}
