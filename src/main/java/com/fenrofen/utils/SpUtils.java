package com.fenrofen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class SpUtils {

    /**
     * Kept apart from WebApi's "config" file, which holds the token.
     */
    private static final String SP_NAME = "sp_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存字符串
     */
    public static void putStringData(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * 读取字符串
     *
     * @param defValue 未保存时返回的值
     */
    public static String getStringData(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }
}
