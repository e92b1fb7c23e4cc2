/*
 * A plain TextView that can only be created from layout XML, since its one constructor takes
 * attributes. It adds no behaviour.
 */
package com.fenrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 题目标题文字
 */
public class MixtureTextView extends TextView {

    public MixtureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
