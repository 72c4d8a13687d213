package com.talnora.android.followme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

/**
 * Times its action from onResume to onPause, but only after setTimedAction gives a non-null action.
 * The host must be a TimedDualPaneActivity, or the cast in onAttach fails.
 */
public class TimedFragment extends Fragment {

    ActionBar actionBar;
	private String timedAction;
	private String timedId;
	
	protected TimedDualPaneActivity activity;
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		activity = (TimedDualPaneActivity) act;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = activity.getSupportActionBar();
	}
	
	protected void setTimedAction(String action) {
        timedAction = action;
    }

    protected void setTimedId(String id) {
        timedId = id;
    }
	
	@Override
	public void onResume() {
		if (timedAction != null) {
			UserDatabase.timeAction(activity, timedAction, timedId);
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if (timedAction != null) {
			UserDatabase.stopTimingAction(activity, timedAction, timedId);
		}
		
		super.onPause();
	}
}
