package com.fenrofen.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens that register themselves (added in onCreate, removed in onDestroy).
 */
public class ExitAppUtils {
    private static final ExitAppUtils INSTANCE = new ExitAppUtils();
    private final List<Activity> activities = new ArrayList<>();

    private ExitAppUtils() {
    }

    public static ExitAppUtils getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void delActivity(Activity activity) {
        activities.remove(activity);
    }
}
