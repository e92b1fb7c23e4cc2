/*
 * Checks whether a package is installed by listing all installed packages and searching their
 * names.
 */
package com.fenrofen.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Util {

    /*
     * 检测是否安装了第三方应用
     */
    public static boolean hasInstall(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pis = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        // A null package list leaves the name list empty, so the method returns false.
        if (pis != null) {
            for (int i = 0; i < pis.size(); i++) {
                PackageInfo pi = pis.get(i);
                packageNames.add(pi.packageName);
            }
        }
        return packageNames.contains(pkgName);
    }

}
