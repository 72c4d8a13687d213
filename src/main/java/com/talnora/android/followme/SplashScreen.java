/*
 * Shows a full-screen splash image that closes when tapped, and keeps a persisted count of
 * splashes waiting to be shown. FMApplication adds to that count. handleResume starts the splash
 * for a result whenever the count is above zero, so the calling screen sees the splash before its
 * own content.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talnora.android.followme.ngs2014.R;

/**
 * Shows the splash image until it is tapped.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code, the image is the content frame's only child, which LaunchTest taps.
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.splash);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED for request code 0 to the
                // screen that started the splash.
                finish();
            }
        });
        setContentView(image);
    }

    /** Shows a waiting splash over the activity, which gets the result back. */
    public static void handleResume(Activity activity) {
        // Reads the stored count on every call, so a splash queued before the process ended still
        // shows.
        if (Queue.size(activity) > 0) {
            activity.startActivityForResult(new Intent(activity, SplashScreen.class), 0);
        }
    }

    /**
     * The splashes waiting to be shown, kept in SharedPreferences.
     */
    public static class Queue {

        private static final String WAITING = "waiting";

        private static SharedPreferences preferences(Context context) {
            // One private preferences file holds the count, so the count outlives the process.
            return context.getSharedPreferences("splashQueue", Context.MODE_PRIVATE);
        }

        static int size(Context context) {
            return preferences(context).getInt(WAITING, 0);
        }

        static void add(Context context) {
            // apply() writes to disk later but updates the in-memory copy at once, so a following
            // size() already sees the new count.
            preferences(context).edit().putInt(WAITING, size(context) + 1).apply();
        }

        public static void clear(Context context) {
            // With the key removed, size() falls back to 0.
            preferences(context).edit().clear().apply();
        }
    }
}
