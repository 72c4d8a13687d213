/*
 * Keeps a process-wide count of resumed screens and queues a splash in SplashScreen.Queue once at
 * start and again whenever the count falls back to zero. The next resume of a screen then shows
 * that splash.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.app.Application;

/**
 * Counts the app's resumed screens, so that it knows when the app leaves the foreground.
 */
public class FMApplication extends Application {

    private static int resumedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        resumedActivities = 0;
        SplashScreen.Queue.add(this);
    }

    public static void activityResumed() {
        resumedActivities++;
    }

    /** When no screen is left, the app has left the foreground: the splash waits for its return. */
    public static void activityStopped(Activity activity) {
        // The count is compared after it drops, so stopping the only resumed screen (1 to 0)
        // queues a splash; with two resumed (2 to 1) nothing is queued.
        if (--resumedActivities == 0) {
            SplashScreen.Queue.add(activity);
        }
    }
}
