/*
 * Checks the launch path. The launcher intent resolves to FMSearchableActivity, whose first resume
 * starts SplashScreen for a result. Once the result returns, no new splash starts, and tapping the
 * image finishes the splash. The second test moves two screens through an in-app switch and then
 * an exit, expecting only the exit to queue a splash. print writes visible texts, hints and list
 * rows to standard output, giving a view of the launch screen.
 */
package com.talnora.android.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android's launcher does and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheSearchableListOverTheSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.talnora.android.followme.ngs2014");
        // Takes the first activity that answers the launcher intent for this package.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(FMSearchableActivity.class.getName(), name);
        // setup runs create, start and resume; by then the splash queued when the application was
        // created is expected to have been started.
        ActivityController<FMSearchableActivity> controller = Robolectric.buildActivity(FMSearchableActivity.class, launch).setup();
        Activity activity = controller.get();
        print(activity.getWindow().getDecorView());

        Intent splash = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // After the result returns, a pause and resume start nothing, so no splash is left
        // waiting.
        shadowOf(activity).receiveResult(splash, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Built from the very intent the launcher screen sent; the tap goes to the content frame's
        // only child, the image.
        SplashScreen splashScreen = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
        ((ViewGroup) splashScreen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(splashScreen.isFinishing());
    }

    @Test
    public void onlyLeavingTheAppQueuesTheSplash() {
        // Drops the splash queued at application start, so only leaving the app can add one.
        SplashScreen.Queue.clear(RuntimeEnvironment.getApplication());
        // The second screen resumes before the first stops. Counting each resume up and each stop
        // down, the total goes 1, 2, 1, 2, 1 and never reaches zero.
        ActivityController<FMSearchableActivity> first = Robolectric.buildActivity(FMSearchableActivity.class).setup().pause();
        ActivityController<TimedDualPaneActivity> second = Robolectric.buildActivity(TimedDualPaneActivity.class).setup();
        first.stop();
        second.pause();
        first.restart().resume();
        second.stop();
        assertNull(shadowOf(first.get()).getNextStartedActivityForResult());

        // Alone now, the first screen's stop brings the count to zero, and its next resume starts
        // the splash.
        first.pause().stop().restart().resume();
        assertEquals(SplashScreen.class.getName(),
                shadowOf(first.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static void print(View view) {
        // Invisible views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, for example the search box's "[Search
            // Search]".
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Enabled rows are indented two spaces; disabled ones, the section headers, are
                // printed flush left.
                System.out.println((list.getAdapter().isEnabled(i) ? "  " : "") + list.getItemAtPosition(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
