/*
 * Stand-in for the AliVc video player SDK (com.alivc.player), which is not served in a form this
 * app can use. Only the members the app calls; the playing is handed on to android.media.MediaPlayer.
 */
package com.alivc.player;

import android.content.Context;

public class AliVcMediaPlayer {

    /** The SDK's one-time set-up; the stand-in needs none. */
    public static void init(Context context) {
    }
}
