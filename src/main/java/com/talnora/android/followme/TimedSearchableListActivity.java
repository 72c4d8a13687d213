package com.talnora.android.followme;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.android.followme.ngs2014.R;

import java.text.Normalizer;

/**
 * Subclasses filter in filterList, reading getFilterText. Typing is debounced before filterList
 * runs.
 */
public abstract class TimedSearchableListActivity extends TimedDualPaneActivity {

	/**
	 * Marker value of previousSection before any section has been seen
	 */
	static final String FIRST_SECTION = "firstSection";
	/**
	 * Static, so this flag is shared by all instances. isListItemInNewSection sets it, and the
	 * next getSectionTitle consumes and clears it.
	 */
	private static boolean normalizeSectionTitle = false;

	private RelativeLayout searchLayout;

	/**
	 * Filter text from search box
	 */
	private String filterText = null;
	private EditText etSearchText;
	private Handler handler = new Handler();

	/**
	 * Hint text initially shown in search box
	 */
	private String searchBoxHint;
	
	private boolean globalSearchEnabled = false;

	/**
	 * Listens for clicks on the collapsed search layout and starts a universal search
	 */
	private View.OnClickListener universalSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap with an empty filter does nothing.
			if (filterText != null && filterText.length() > 0) {
				FMSearchableActivity.universalSearch(TimedSearchableListActivity.this, filterText);
			}
		}
	};

	/**
    * These members are for custom listeners that set the section adapter
    */
	String currentSection;
	View separator = null;
	String previousSection = FIRST_SECTION;
	boolean shouldNormalize = true;

	/**
	 * The layout must contain search_layout and searchText; otherwise the lookups return null and
	 * later calls throw.
	 */
	public void onCreate(Bundle savedInstanceState, int layout) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		globalSearchEnabled = SyncEngine.isFeatureEnabled(this, "globalSearch", true);
		searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		
		try {
			separator =  findViewById(R.id.searchSeparator);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// The collapsed universal search shows from the start when enabled. handleSearch later
		// hides it whenever the filter is empty.
		if(globalSearchEnabled) { 
			searchLayout.setOnClickListener(universalSearchListener);
			searchLayout.setVisibility(View.VISIBLE);
			if (separator != null) {
				separator.setVisibility(View.VISIBLE);
			}
		}
		else {
			searchLayout.setVisibility(View.GONE);
			if (separator != null) {
				separator.setVisibility(View.GONE);
			}
		}
		
		etSearchText = (EditText) findViewById(R.id.searchText);
		
		// Both values come from localized strings, so non-numeric text throws
		// NumberFormatException. The defaults are 3 characters and 500 ms.
		final int searchAutoStartLength = Integer.parseInt(SyncEngine.localizeString(this, "searchAutoStartLength", "3"));
		final int searchAutoStartDelay = Integer.parseInt(SyncEngine.localizeString(this, "searchAutoStartDelay", "500"));
				
		etSearchText.addTextChangedListener(new TextWatcher() {
			Runnable delayedAction = null;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			} 	
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(final Editable e) {
				
				// With the defaults, "ab" schedules nothing, while "abc" or an emptied box filters
				// 500 ms later. Lengths 1 and 2 leave any earlier pending run in place.
				if ( (e.toString().length() == 0) || (e.toString().length() >= searchAutoStartLength) ) {
					if (delayedAction != null) { 
						// Each qualifying edit cancels the pending run, so only the last edit
						// within the delay filters.
						handler.removeCallbacks(delayedAction);
					}

					delayedAction = new Runnable() {
						@Override
						public void run() {
							// e is the live Editable, so this reads the text at firing time, not
							// at scheduling time.
							filterText = e.toString();
							filterList();
	
							handleSearch();
						}
					};
					
					
					handler.postDelayed(delayedAction, searchAutoStartDelay);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, R.layout.generic_list_with_search);
	}

	public abstract void filterList();

	public String getFilterText() {
		return filterText;
	}

	/**
	 * Set the title text for the search box to be visible initially and after clearing text
	 * @param searchName
	 */
	public void setSearchBoxHint(String searchName) {
        searchBoxHint = searchName;
	}

	protected void resetSearchText() {
		filterText = null;
		filterList();
		handleSearch();
	}

	@Override
	protected void onResume() {
		super.onResume();

		initSearchUI();

		/* Update the filterText */
		filterText = etSearchText.getText().toString();
		handleSearch();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * If the search feature is enabled, show or hide the collapsed universal 
	 * search based on whether a filterText exists
	 */
	private void handleSearch() {
		if(globalSearchEnabled) {
			if ((filterText != null) && (filterText.length() > 0)) { 
				searchLayout.setVisibility(View.VISIBLE);
				if (separator != null) {
					separator.setVisibility(View.VISIBLE);
				}
			} 
			else {
				searchLayout.setVisibility(View.GONE);
				if (separator != null) {
					separator.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Sets the localized titles and hint of the search UI
	 */
	private void initSearchUI() {
		String title = searchBoxHint;
		
		// Without a hint, the title falls back to the localized timed action.
		if (title == null) {
			title = SyncEngine.localizeString(this, getTimedAction());
		}
		
		searchLayout.setMinimumHeight(50);
		((TextView) searchLayout.findViewById(R.id.search_layout_title)).setText(SyncEngine.localizeString(this, "Searching") + " " + title);
		((TextView) searchLayout.findViewById(R.id.search_layout_caption)).setText(SyncEngine.localizeString(this, "Tap here to search across all data"));

		etSearchText = (EditText) findViewById(R.id.searchText);
		etSearchText.setHint(SyncEngine.localizeString(this, "Search") + " " + title);

		if (separator != null) {
			separator.setBackgroundDrawable(ListUtils.getListSeparatorImage(this));
		}
	}

	public boolean isListItemInNewSection() {
		boolean inNewSection = false;

		// If this is not the first section
		if (!previousSection.equals(FIRST_SECTION)) {
			// Sections the collator treats as equal are not new, even when their strings differ.
			inNewSection = ListUtils.getCollator().compare(currentSection, previousSection) != 0;

			/* If shouldNormalize is true, there are more checks needed */
			if (shouldNormalize && !inNewSection) {
				/* If currentSection == previousSection, it's not a new section */
				if (!currentSection.equals(previousSection)) {
					/*
					 * If the current section is not a new group and its not the same as prev, and shouldNormalize is on
					 * trigger logic in getSectionTitle() to normalize previousSection
					 */
					normalizeSectionTitle = true;
				}
			}

		}

		return inNewSection;
	}

	public String getSectionTitle() {
		String s;
		if (normalizeSectionTitle) {
			normalizeSectionTitle = false;
			// SDK_INT above 8 means API 9 or later, where java.text.Normalizer exists. Older
			// devices only strip characters and keep accented letters as they are.
			if(Build.VERSION.SDK_INT > 8){
				/*
				 * Normalize the string so all diacritic are separated from the letter they belong to
				 * then remove everything that is not a letter or a digit
				 * Example: 'Ölanzana' = 'Olanzana'
				 */
				s = Normalizer.normalize(previousSection, Normalizer.Form.NFD).replaceAll("[^\\p{L}\\p{Nd}]", "");
			} else{
				// Both paths also drop spaces and punctuation, so "St. Louis" becomes "StLouis".
				s = previousSection.replaceAll("[^\\p{L}\\p{Nd}]", "");
			}
		}
		else {
			s = previousSection;
		}

		return s;
	}

	public void resetPreviousSection() {
		// Call this before rebuilding sections, so the first item is not compared with a leftover
		// from the last pass.
		previousSection = FIRST_SECTION;
	}

}
