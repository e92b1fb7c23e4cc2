package com.fenrofen.global;

import com.fenrofen.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量与状态
 *
 * The fields are static and not final: the screens share their state through them.
 */
public class AppConstants {

    /** 是否可以继续观看视频 */
    public static boolean CAN_CONTINUE_WATCH_THE_VIDEO = false;
    /** 是否可以继续答题 */
    public static boolean CAN_CONTINUE_ANSWER_QUESTION = false;
    /** 是否跳转到拍照页面(为true时切到后台不调用退出接口) */
    public static boolean IS_INTENT_TO_SECTION_TAKE_PHOTO = false;
    /** 登录类别: true 驾驶员培训(默认), false 科一科四学习培训 */
    public static boolean LOG_IN_CATEGORY = true;

    /** 科一练习累计时长(毫秒) */
    public static int SUBJECT_ONE_TIME_INTERVAL = 0;
    /** 科四练习累计时长(毫秒) */
    public static int SUBJECT_FOUR_TIME_INTERVAL = 0;
    /** 科一考试累计时长(毫秒) */
    public static int EXAM_SUBJECT_ONE_TIME_INTERVAL = 0;
    /** 科四考试累计时长(毫秒) */
    public static int EXAM_SUBJECT_FOUR_TIME_INTERVAL = 0;
    /** 进入练习或考试时的累计时长(毫秒) */
    public static int SUBJECT_PRACTICE_OR_EXAM_START_TIME = 0;
    /**
     * 考试剩余时间(毫秒)
     *
     * -1 means no running exam (not started or handed in): the timer leaves it alone and the
     * automatic hand-in does not fire. A value of 0 would hand in at the first tick, before the
     * exam's length has arrived.
     */
    public static int EXAM_TIME_INTERVAL_COUNT_DOWN = -1;

    /** 拍照计时(秒)，与VIDEO_TAKE_PHOTO_INTERVAL比较 */
    public static int SUBJECT_ONE_TIME_INTERVAL_TAKE_PHOTO = 0;
    public static int SUBJECT_FOUR_TIME_INTERVAL_TAKE_PHOTO = 0;
    public static int EXAM_SUBJECT_ONE_TIME_INTERVAL_TAKE_PHOTO = 0;
    public static int EXAM_SUBJECT_FOUR_TIME_INTERVAL_TAKE_PHOTO = 0;

    /** 拍照间隔(秒)，0表示尚未从服务器获取 */
    public static int VIDEO_TAKE_PHOTO_INTERVAL = 0;
    /** 视频观看计时(秒) */
    public static int VIDEO_WATCHED_POLLING_TIME = 0;
    /** 剩余拍照次数 */
    public static int RESIDUE_TAKE_PHOTO_COUNT = 3;
    /** 上传照片失败后可重拍次数 */
    public static int UPLOAD_PHOTO_FAILED_REPHOTOGRAPH = 3;

    /** 已打开的页面 */
    public static List<BaseActivity> activityList = new ArrayList<>();

    /** 人脸识别SDK license (placeholders: no licence is shipped) */
    public static String licenseID = "YOUR_FACE_LICENSE_ID";
    public static String licenseFileName = "YOUR_FACE_LICENSE_FILE_NAME";

    /** 钉钉分享 AppID (placeholder) */
    public static String ddAppID = "YOUR_DD_APP_ID";
}
