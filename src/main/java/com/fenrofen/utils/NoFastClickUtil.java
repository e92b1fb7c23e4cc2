/*
 * Throttles clicks through one shared timestamp, allowing a click only when more than 1000 ms have
 * passed since the previous call, even a rejected one.
 */
package com.fenrofen.utils;

/**
 * 距上次点击超过1秒才允许点击
 */
public class NoFastClickUtil {

    private static long lastClickTime = 0;

    public static synchronized boolean notFastClick(){
        boolean allowClick = false;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > 1000){
            allowClick = true;
        }
        lastClickTime = currentTime;
        return allowClick;
    }

}
