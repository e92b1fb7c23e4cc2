package com.fenrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯 TextView
 *
 * A TextView runs its marquee only while focused, so this one always reports focus. The layout
 * gives it ellipsize="marquee" and a single line.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
