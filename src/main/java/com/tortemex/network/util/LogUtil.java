package com.tortemex.network.util;

import android.util.Log;

/**
 * 日志打印工具类
 */
public final class LogUtil {

    private static boolean isDebug = true;

    public static void setDebug(boolean isDebug) {
        LogUtil.isDebug = isDebug;
    }

    /**
     * 打印详细信息
     *
     * @param tag 打印的时候使用,如果是String，使用String,其他对象调用getClass().getSimpleName()
     * @param msg 日志的输出信息
     */
    public static void v(Object tag, Object msg) {
        log(tag, Log.VERBOSE, "", msg);
    }

    /**
     * 打印调试日志
     *
     * @param tag 打印的时候使用,如果是String，使用String,其他对象调用getClass().getSimpleName()
     * @param msg 日志的输出信息
     */
    public static void d(Object tag, Object msg) {
        log(tag, Log.DEBUG, "", msg);
    }

    /**
     * 打印正常信息
     *
     * @param tag 打印的时候使用,如果是String，使用String,其他对象调用getClass().getSimpleName()
     * @param msg 日志的输出信息
     */
    public static void i(Object tag, Object msg) {
        log(tag, Log.INFO, "", msg);
    }

    /**
     * 打印警告信息
     *
     * @param tag 打印的时候使用,如果是String，使用String,其他对象调用getClass().getSimpleName()
     * @param msg 日志的输出信息
     */
    public static void w(Object tag, Object msg) {
        log(tag, Log.WARN, "", msg);
    }

    /**
     * 打印错误信息
     *
     * @param tag 打印标识
     * @param msg 日志的输出信息
     */
    public static void e(Object tag, Object msg) {
        log(tag, Log.ERROR, "", msg);
    }

    /**
     * 打印详细信息
     *
     * @param tag      打印标识,如果是String，使用String,其他对象调用getClass().getSimpleName()
     * @param msgTitle 日志的输出标题
     * @param msg      日志的详细信息
     */
    public static void v(Object tag, String msgTitle, Object msg) {
        log(tag, Log.VERBOSE, msgTitle, msg);
    }

    /**
     * 打印调试日志
     *
     * @param tag      打印标识,如果是String，使用String,其他对象调用getClass().getSimpleName()
     * @param msgTitle 日志的输出标题
     * @param msg      日志的输出信息
     */
    public static void d(Object tag, String msgTitle, Object msg) {
        log(tag, Log.DEBUG, msgTitle, msg);
    }

    /**
     * 打印正常信息
     *
     * @param tag      打印标识,如果是String，使用String,其他对象调用getClass().getSimpleName()
     * @param msgTitle 日志的输出标题
     * @param msg      日志的详细信息
     */
    public static void i(Object tag, String msgTitle, Object msg) {
        log(tag, Log.INFO, msgTitle, msg);
    }

    /**
     * 打印警告信息
     *
     * @param tag      打印标识,如果是String，使用String,其他对象调用getClass().getSimpleName()
     * @param msgTitle 日志名字
     * @param msg      日志的输出信息
     */
    public static void w(Object tag, String msgTitle, Object msg) {
        log(tag, Log.WARN, msgTitle, msg);
    }

    /**
     * 打印错误信息
     *
     * @param tag      打印标识,如果是String，使用String,其他对象调用getClass().getSimpleName()
     * @param msgTitle 日志名字
     * @param msg      日志的输出信息
     */
    public static void e(Object tag, String msgTitle, Object msg) {
        log(tag, Log.ERROR, msgTitle, msg);
    }

    /**
     * 打印日志信息
     *
     * @param tag      打印标识,如果是String，使用String,其他对象调用getClass().getSimpleName()
     * @param logLevel 日志级别，取值同android.util.Log的级别常量
     * @param msgTitle 日志的输出标题
     * @param msg      日志的输出信息
     */
    private static void log(Object tag, int logLevel, String msgTitle, Object msg) {

        if(!isDebug){
            return;
        }

        String tagName;
        if (tag instanceof String) {
            tagName = tag.toString();
        } else {
            tagName = tag.getClass().getSimpleName();
        }

        String content;
        if (StringUtil.isNullOrEmpty(msgTitle)) {
            content = msg.toString();
        } else {
            content = msgTitle + ":" + msg;
        }

        if (logLevel == Log.DEBUG) {
            Log.d(tagName, content);
        } else if (logLevel == Log.ERROR) {
            Log.e(tagName, content);
        } else if (logLevel == Log.INFO) {
            Log.i(tagName, content);
        } else if (logLevel == Log.WARN) {
            Log.w(tagName, content);
        } else if (logLevel == Log.VERBOSE) {
            Log.v(tagName, content);
        } else {
            Log.i(tagName, content);
        }
    }
}
