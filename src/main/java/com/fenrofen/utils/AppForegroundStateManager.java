package com.fenrofen.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * APP 前后台状态监听管理
 *
 * BaseActivity reports onStart and onStop here. The app is in the foreground while at least one
 * activity is visible. When one activity opens another, the new one starts before the old one
 * stops, so the count does not drop to zero in between.
 */
public class AppForegroundStateManager {

    private static AppForegroundStateManager instance;

    private final List<OnAppForegroundStateChangeListener> listeners = new ArrayList<>();
    private int visibleActivityCount = 0;

    public enum AppForegroundState {
        IN_FOREGROUND,
        IN_BACKGROUND
    }

    public interface OnAppForegroundStateChangeListener {
        /**
         * 前后台状态改变
         */
        void onAppForegroundStateChange(AppForegroundState newState);
    }

    private AppForegroundStateManager() {
    }

    /**
     * Called from the main thread only.
     */
    public static AppForegroundStateManager getInstance() {
        if (instance == null) {
            instance = new AppForegroundStateManager();
        }
        return instance;
    }

    public void addListener(OnAppForegroundStateChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * 页面可见(onStart)
     */
    public void onActivityVisible(Activity activity) {
        visibleActivityCount++;
        if (visibleActivityCount == 1) {
            notifyListeners(AppForegroundState.IN_FOREGROUND);
        }
    }

    /**
     * 页面不可见(onStop)
     */
    public void onActivityNotVisible(Activity activity) {
        visibleActivityCount--;
        if (visibleActivityCount == 0) {
            notifyListeners(AppForegroundState.IN_BACKGROUND);
        }
    }

    private void notifyListeners(AppForegroundState newState) {
        for (OnAppForegroundStateChangeListener listener : listeners) {
            listener.onAppForegroundStateChange(newState);
        }
    }
}
