/*
 * Hosts a two-pane layout whose left and right frames split the width one to two, showing both
 * panes on wide displays and one at a time on narrow ones, while timing a named action from each
 * resume to the following pause. onCreate sets the layout, replaces the shared text-to-speech
 * engine and then calls initFragments, which subclasses may override. onConfigurationChanged and
 * onBackPressed toggle frame visibility based on the fragment found under rightFragmentTag. Timing
 * runs only when SyncEngine.abbreviation is non-null and isMSAActivity is false, using the action,
 * id and sub-id that subclasses set.
 */
package com.talnora.android.followme;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnora.android.followme.ngs2014.R;

public class TimedDualPaneActivity extends ActionBarActivity {

    //Action bar image names
    public static final String AB_ADD = "Add", AB_CLOSE = "Close", AB_FAVORITE = "Favorite", AB_FILTER = "Filter", AB_MESSAGE = "Message", AB_SAVE = "Save", AB_SEND = "Send", AB_SETTINGS = "Settings", AB_SYNC = "Sync", AB_TWEET = "Tweet", AB_SEARCH = "Search", AB_VISITED = "Visited", AB_TIPSHEET = "Tip Sheet";

    /**
     * The two frames from dual_pane_generic; their visibility is the only record of which pane is
     * currently showing.
     */
    FrameLayout leftFragment, rightFragment;
    /**
     * True when the launching intent carries a "linkedDirectly" extra with any value, so back
     * skips restoring the left pane and falls through to the default handler.
     */
    boolean linkedDirectly;
    Bundle extras;
    String leftFragmentTag, rightFragmentTag;

    public ActionBar actionBar;

    /**
     * Static, so every onCreate shuts it down and replaces it with one bound to the newest
     * activity. The static speakText always uses whichever instance was created last.
     */
    private static FMTextToSpeech textToSpeech;

    private String timedAction;
    private String timedId;
    private String timedSubId;

    private String secondaryId;

    /**
     * When true, onResume and onPause skip action timing entirely.
     */
    protected boolean isMSAActivity = false;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dual_pane_generic);
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = new FMTextToSpeech(this);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            //This is the code that disables the ic_launcher image and the carrot
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        initFragments();
    }

    protected void initFragments() {
        extras = getIntent().getExtras();
        linkedDirectly = extras != null && extras.containsKey("linkedDirectly");

        leftFragment = (FrameLayout) findViewById(R.id.leftFragment);
        // Zero width with weights 1 and 2 gives the left pane a third of the row and the right
        // pane two thirds, e.g. 300px and 600px in a 900px row.
        leftFragment.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1));

        rightFragment = (FrameLayout) findViewById(R.id.rightFragment);
        rightFragment.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 2));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        FragmentManager fm = getSupportFragmentManager();

        Fragment right = fm.findFragmentByTag(rightFragmentTag);
        // The right pane counts as showing only if its fragment exists and its frame is visible;
        // in single-pane mode this decides which pane remains shown.
        boolean rightShowing = right != null && rightFragment.getVisibility() == View.VISIBLE;

        boolean singlePane = !Utils.displayMultiPane(this);

        if (singlePane){
            if (rightShowing){
                leftFragment.setVisibility(View.GONE);
                rightFragment.setVisibility(View.VISIBLE);
            }
            else {
                leftFragment.setVisibility(View.VISIBLE);
                rightFragment.setVisibility(View.GONE);
            }
        }
        else {
            leftFragment.setVisibility(View.VISIBLE);
            rightFragment.setVisibility(View.VISIBLE);
        }

        supportInvalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        Fragment right = fm.findFragmentByTag(rightFragmentTag);
        // A right fragment whose frame is hidden is popped from the back stack before the left
        // pane is considered.
        if (right != null && rightFragment.getVisibility() == View.GONE) {
            fm.popBackStack();
        }

        // Example: narrow display with the right pane showing and linkedDirectly false gives left
        // VISIBLE and right GONE, and the activity stays open; otherwise the default back handling
        // runs.
        if (leftFragment.getVisibility() == View.GONE && !linkedDirectly) {
            leftFragment.setVisibility(View.VISIBLE);

            if (!Utils.displayMultiPane(this)) {
                rightFragment.setVisibility(View.GONE);
            }
        }
        else {
            super.onBackPressed();
        }

        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected boolean isLeftFragVisible(){
        return leftFragment.getVisibility() == View.VISIBLE;
    }

    protected boolean isRightFragVisible(){
        return rightFragment.getVisibility() == View.VISIBLE;
    }

    protected void setTimedAction(String action) {
        timedAction = action;
    }

    protected void setTimedId(String id) {
        timedId = id;
    }
    protected void setTimedSubId(String id) { timedSubId = id; }

    protected void setSecondaryId(String id) {
        secondaryId = id;
    }

    public String getSecondaryId() {
        // Falls back to timedId when no secondary id has been set.
        return secondaryId != null ? secondaryId : timedId;
    }

    protected String getTimedAction() {
        return timedAction;
    }

    @Override
    protected void onResume() {
        // Uses the same condition as onPause, so each timing started here is stopped with the same
        // arguments unless the setters change them in between.
        if ((SyncEngine.abbreviation(this) != null)&&(!isMSAActivity)) {
            UserDatabase.timeAction(this, timedAction, timedId, timedSubId);
        }

        supportInvalidateOptionsMenu();

        super.onResume();

        FMApplication.activityResumed();

        SplashScreen.handleResume(this);
    }

    @Override
    protected void onPause() {
        if ((SyncEngine.abbreviation(this) != null)&&(!isMSAActivity)) {
            UserDatabase.stopTimingAction(this, timedAction, timedId, timedSubId);
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        FMApplication.activityStopped(this);

        // Stops whichever engine was created last, which may belong to a newer activity than this
        // one.
        textToSpeech.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The splash-screen queue is cleared whenever any result returns, whatever the request or
        // result code.
        SplashScreen.Queue.clear(this);
    }

    /**
     * Does nothing until the first onCreate has created an engine.
     */
    protected static void speakText(String text) {
        if (textToSpeech != null) {
            textToSpeech.speakText(text);
        }
    }

    protected ListAdapter getListAdapter() {
        return getListView().getAdapter();
    }

    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
        updateEmptyTextView(adapter);
    }

    protected ListView getListView() {
        // Looked up on each call, so the current layout must contain a ListView with id
        // android.R.id.list for the adapter helpers to work.
        return (ListView) findViewById(android.R.id.list);
    }

    protected void setEmptyText(String emptyText) {
        ((TextView) findViewById(android.R.id.empty)).setText(emptyText);
    }

    /**
     * A null adapter or one with zero items shows the empty view; a layout without
     * android.R.id.empty is skipped without error.
     */
    protected void updateEmptyTextView(final ListAdapter adapter) {
        if (findViewById(android.R.id.empty) != null) {
            if (adapter == null || adapter.getCount() == 0) {
                findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
            } else {
                findViewById(android.R.id.empty).setVisibility(View.GONE);
            }
        }
    }

    protected Drawable getActionBarDrawable(int resource) {
        return Utils.getActionBarDrawable(this, resource);
    }

    protected void setActionBarTitleOnUiThread(final String title) {
        // Posting to the UI thread lets callers on background threads set the title; actionBar
        // must be non-null by the time this runs.
        runOnUiThread(new Runnable() {
            public void run() {
                actionBar.setTitle(title);
            }
        });
    }
}
