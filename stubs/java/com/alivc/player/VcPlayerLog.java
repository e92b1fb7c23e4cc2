/*
 * Stand-in for the AliVc video player SDK (com.alivc.player): its log, handed on to android.util.Log.
 */
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
