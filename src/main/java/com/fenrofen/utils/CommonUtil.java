package com.fenrofen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrofen.MainActivity;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * 检查网络是否可用
     *
     * @return 有已连接的网络时返回true
     */
    public static boolean checkNetworkAlive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 判断MainActivity是否存在
     *
     * MainActivity holds its WebView in the static myWebView while it exists, so that field is
     * what is checked; the arguments only name the caller's intent.
     */
    public static boolean isExistMainActivity(Context context, Class<?> activity) {
        return MainActivity.myWebView != null;
    }
}
