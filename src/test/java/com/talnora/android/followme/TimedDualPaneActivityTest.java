/*
 * Exercises TimedDualPaneActivity under Robolectric: pane weights, the action bar, pane visibility
 * across rotation and back presses, action timing written to UserDatabase, fragment results,
 * speech, empty views and titles set from another thread. Each test drives the one controller
 * field as far as it needs. withDetail puts a fragment in the right frame under a known tag. timed
 * reads back the stored rows, so durations can be compared exactly against the paused looper's
 * clock.
 */
package com.talnora.android.followme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.android.followme.ngs2014.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimedDualPaneActivityTest {

    /**
     * Not yet created, so a test can set fields between create and resume.
     */
    private final ActivityController<TimedDualPaneActivity> controller = Robolectric.buildActivity(TimedDualPaneActivity.class);

    /** Shows the fragment in the right frame under rightFragmentTag. */
    private TimedDualPaneActivity withDetail(Fragment detail, boolean backStack) {
        TimedDualPaneActivity activity = controller.setup().get();
        // The tag is set on the activity so that it can find the detail fragment the transaction
        // adds.
        activity.rightFragmentTag = "detail";
        android.support.v4.app.FragmentTransaction add = activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.rightFragment, detail, "detail");
        (backStack ? add.addToBackStack(null) : add).commit();
        // Runs the commit at once, so the fragment is attached before the test goes on.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** The rows timed for the action, as "id/subId=duration". */
    static String timed(String action) {
        // Opens the database through UserDatabase, so the table exists even when nothing was
        // timed. A null column comes back as null and prints as "null", as in "9/null=2000;".
        Cursor cursor = new UserDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT id, subId, duration FROM timedActions WHERE action = ?", new String[] {action});
        String rows = "";
        while (cursor.moveToNext()) {
            rows += cursor.getString(0) + "/" + cursor.getString(1) + "=" + cursor.getLong(2) + ";";
        }
        cursor.close();
        return rows;
    }

    private static void wait(int seconds) {
        // Under Robolectric, idling the main looper also moves SystemClock.elapsedRealtime, so a
        // timing spans exactly these seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void panesSplitAThirdAndTwoThirdsUnderABarWithoutHomeIcon() {
        TimedDualPaneActivity activity = controller.setup().get();
        // Weights 1 and 2 split the width into a third and two thirds.
        assertEquals(1f, ((LinearLayout.LayoutParams) activity.leftFragment.getLayoutParams()).weight, 0);
        assertEquals(2f, ((LinearLayout.LayoutParams) activity.rightFragment.getLayoutParams()).weight, 0);
        // The home icon bit is clear in the display options.
        assertEquals(0, activity.actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME);
    }

    @Test
    public void rotationShowsTheListInSinglePaneAndBothFramesInMultiPane() {
        TimedDualPaneActivity activity = controller.setup().get();
        controller.configurationChange();
        // The same instance survives the configuration change, so the activity handles the change
        // rather than being recreated.
        assertSame(activity, controller.get());
        // The default configuration is single pane: only the list shows.
        assertTrue(activity.isLeftFragVisible() && !activity.isRightFragVisible());

        // Large plus landscape makes displayMultiPane true, so both frames show.
        RuntimeEnvironment.setQualifiers("+large-land");
        controller.configurationChange();
        assertTrue(activity.isLeftFragVisible() && activity.isRightFragVisible());
    }

    @Test
    public void rotationKeepsAShownDetailAndBackRevealsTheList() {
        TimedDualPaneActivity activity = withDetail(new Fragment(), false);
        controller.configurationChange();
        // In single pane, a detail that is showing keeps the screen.
        assertTrue(!activity.isLeftFragVisible() && activity.isRightFragVisible());

        // Back returns to the list rather than finishing.
        activity.onBackPressed();
        assertTrue(activity.isLeftFragVisible() && !activity.isRightFragVisible());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backPopsAHiddenDetailAndLeavesAtOnceWhenLinkedDirectly() {
        TimedDualPaneActivity activity = withDetail(new Fragment(), true);
        // With the right frame hidden, back still pops the detail's back-stack entry, removing the
        // fragment.
        activity.rightFragment.setVisibility(View.GONE);
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("detail"));

        TimedDualPaneActivity linked = Robolectric.buildActivity(TimedDualPaneActivity.class,
                new Intent().putExtra("linkedDirectly", false)).setup().get();
        linked.leftFragment.setVisibility(View.GONE);
        linked.onBackPressed();
        assertTrue(linked.isFinishing());
    }

    @Test
    public void screenTimesItsActionFromResumeToPause() {
        TimedDualPaneActivity activity = controller.create().get();
        // Timing fields are set after create and before resume, which starts the timing.
        activity.setTimedAction("Map");
        activity.setTimedId("7");
        activity.setTimedSubId("2");
        controller.start().resume();
        wait(3);
        controller.pause();
        // Pause stops the timing after 3 s, writing one row of 3000 ms.
        assertEquals("7/2=3000;", timed("Map"));
    }

    @Test
    public void msaScreenAndStopWithoutStartTimeNothing() {
        TimedDualPaneActivity activity = controller.create().get();
        activity.setTimedAction("Msa");
        // Marked as MSA, the screen times nothing between resume and pause.
        activity.isMSAActivity = true;
        controller.start().resume().pause();
        // Stopping an action that never started finds no start time and writes nothing.
        UserDatabase.stopTimingAction(activity, "Never", null);
        assertEquals("", timed("Msa") + timed("Never"));
    }

    @Test
    public void fragmentTimesItsActionFromResumeToPauseAndHoldsTheBar() {
        TimedFragment fragment = new TimedFragment();
        fragment.setTimedAction("Detail");
        fragment.setTimedId("9");
        TimedDualPaneActivity activity = withDetail(fragment, false);
        // The fragment uses the activity's action bar instance.
        assertSame(activity.actionBar, fragment.actionBar);
        wait(2);
        controller.pause();
        // Times from the fragment's resume to the activity's pause; no subId was given, so it
        // reads back as null.
        assertEquals("9/null=2000;", timed("Detail"));
    }

    /**
     * Keeps the data handed to onActivityResult so the test can check it.
     */
    public static class ResultFragment extends Fragment {
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.data = data;
        }
    }

    @Test
    public void aFragmentGetsTheResultOfWhatItStarted() {
        ResultFragment fragment = new ResultFragment();
        TimedDualPaneActivity activity = withDetail(fragment, false);
        Intent request = new Intent("pick");
        fragment.startActivityForResult(request, 5);
        Intent data = new Intent();
        // Robolectric matches the result to the request intent, and the activity passes it on to
        // the fragment that started it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        assertSame(data, fragment.data);
    }

    @Test
    public void speaksTextAndStopsSpeakingOnStop() {
        controller.setup();
        // The static speakText is expected to use the engine that setup created; the shadow
        // records the last text.
        TimedDualPaneActivity.speakText("Welcome");
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Welcome", speech.getLastSpokenText());
        // Stopping the activity is expected to stop the speech.
        controller.pause().stop();
        assertTrue(speech.isStopped());
    }

    @Test
    public void emptyViewShowsForANullOrEmptyAdapterOnly() {
        FMSearchableActivity activity = Robolectric.buildActivity(FMSearchableActivity.class).setup().get();
        View empty = activity.findViewById(android.R.id.empty);
        // The empty view shows for a null adapter and for one with no items, and hides when there
        // are items.
        activity.setListAdapter(null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 0, new String[] {"Keynote"});
        activity.setListAdapter(adapter);
        assertEquals(View.GONE, empty.getVisibility());
        assertSame(adapter, activity.getListAdapter());
        activity.setListAdapter(new ArrayAdapter<String>(activity, 0));
        assertEquals(View.VISIBLE, empty.getVisibility());
        // setEmptyText changes the text of that same view.
        activity.setEmptyText("None");
        assertEquals("None", ((TextView) empty).getText().toString());
    }

    @Test
    public void titleIsSetFromABackgroundThreadAndDrawablesLoad() throws InterruptedException {
        final TimedDualPaneActivity activity = controller.setup().get();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Called from a worker thread, the title change is posted to the main looper.
                activity.setActionBarTitleOnUiThread("Agenda");
            }
        });
        thread.start();
        thread.join();
        // Idling the looper runs the posted change before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Agenda", activity.actionBar.getTitle());
        assertNotNull(activity.getActionBarDrawable(R.drawable.splash));
    }
}
