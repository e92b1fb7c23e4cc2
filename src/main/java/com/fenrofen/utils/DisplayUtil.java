/*
 * Screen helpers: a single progress dialog kept in a static field, plus lookups for sizes and unit
 * conversion. Show and close work as a pair on that one field. A second show replaces the open
 * dialog rather than stacking another.
 */
package com.fenrofen.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 显示相关工具类
 */
public class DisplayUtil {

    /**
     * One dialog at a time: showing a new one closes the previous one.
     */
    private static ProgressDialog progressDialog;

    /**
     * 显示加载框
     */
    public static void showProgressDialog(Context context, String message) {
        // Dismisses any open dialog first, so the field never loses track of a showing dialog.
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Touching outside does not close the dialog. Back may still close it, and then the field
        // keeps a dismissed dialog until the next close.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 关闭加载框，没有显示时不做处理
     */
    public static void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 获取导航栏高度(px)
     *
     * @return 系统没有该尺寸时返回0
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Returns 0 when the system defines no such dimension, and that case gives a height of 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 获取屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        // The width in the current orientation, so it changes when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp 转 px
     */
    public static float dip2px(Context context, float dipValue) {
        // The result is scaled by density and not rounded. For example, 16 dp at density 2.0 gives
        // 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }
}
