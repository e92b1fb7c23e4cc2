/*
 * Reacts to the close-system-dialogs broadcast by reading its reason extra. When the reason is the
 * Home key, it starts CameraActivity in a new task; a recent-apps reason is only logged.
 */
package com.fenrofen.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrofen.ui.CameraActivity;

public class HomeReceiver extends BroadcastReceiver {
    private static final String TAG = HomeReceiver.class.getSimpleName();

    final String SYSTEM_DIALOG_REASON_KEY = "reason";

    final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Any other action falls through with no effect.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

            // A broadcast without a reason extra is ignored.
            if (reason != null) {

                Log.e(TAG, "action:" + action + ",reason:" + reason);

                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {

                    // 短按Home键

                    Log.i(TAG, "HOME_KEY click");
                    // The launch is repeated ten times. Each pass builds a fresh Intent and
                    // PendingIntent with request code 0 and flags 0. FLAG_ACTIVITY_NEW_TASK is set
                    // because the start comes from a receiver context rather than from an
                    // activity.
                    for (int j = 0; j < 10; j++) {
                        Intent mIntent = new Intent(context, CameraActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent restartIntent = PendingIntent.getActivity(
                                context, 0, mIntent, 0);
                        // If the PendingIntent was cancelled, the stack trace is printed and the
                        // loop moves on to its next pass.
                        try {
                            restartIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }

                    }

                } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {

                    Log.i(TAG, "RECENT_APPS click");
                }
            }

        }
    }

}
