/*
 * Loads the slide-in and slide-out animations from the anim resources. Each call returns a new
 * Animation, so callers can start it without sharing state.
 */
package com.fenrofen.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenrofen.R;

/**
 * The slide animations of the video control bar.
 */
public class AnimUtils {

    public static Animation getBottomInAnim(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.pop_bottom_in);
    }

    public static Animation getBottomOutAnim(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.pop_bottom_out);
    }
}
