/*
 * Reports whether runtime permissions are denied, checking them one by one against a context kept
 * in a static field.
 */
package com.fenrofen.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionCheckerUtil {
    /**
     * Static, so each constructor call replaces the context used by every instance.
     */
    private static Context mContext;

    public PermissionCheckerUtil(Context context){
        mContext = context;
    }

    public boolean lacksPermissions(String... permissions){
       // Stops at the first denied permission; an empty argument list gives false.
       for (String permission : permissions){
           if (lacksPermission(permission)){
               return true;
           }
       }
       return false;
    }

    public boolean lacksPermission(String permission){
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
