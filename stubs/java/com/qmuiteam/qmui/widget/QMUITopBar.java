// Stand-in for QMUI's QMUITopBar (com.qmuiteam.qmui.widget; the served QMUI is built on androidx):
// a bar with image buttons on the left and right and a centred title, on plain Android views.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QMUITopBar extends RelativeLayout {
    private final LinearLayout left, right;
    private final TextView title;

    public QMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = new LinearLayout(context);
        right = new LinearLayout(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        title.setSingleLine(true);
        addView(title, params(CENTER_IN_PARENT));
        addView(left, params(ALIGN_PARENT_LEFT));
        addView(right, params(ALIGN_PARENT_RIGHT));
    }

    private static LayoutParams params(int rule) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        return lp;
    }

    /**
     * Each call returns a plain ImageButton with no background, typed as View, whereas QMUI's own
     * top bar returns its alpha image button.
     */
    private View imageButton(LinearLayout side, int drawableResId, int viewId) {
        ImageButton b = new ImageButton(getContext());
        b.setId(viewId);
        b.setImageResource(drawableResId);
        b.setBackground(null);
        side.addView(b);
        return b;
    }

    public View addLeftImageButton(int drawableResId, int viewId) {
        return imageButton(left, drawableResId, viewId);
    }

    public View addRightImageButton(int drawableResId, int viewId) {
        return imageButton(right, drawableResId, viewId);
    }

    public TextView setTitle(String text) {
        title.setText(text);
        return title;
    }
}
