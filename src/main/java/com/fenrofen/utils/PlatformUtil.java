package com.fenrofen.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 第三方平台工具
 */
public class PlatformUtil {

    /** Whether the package manager knows the app of that package name. */
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
