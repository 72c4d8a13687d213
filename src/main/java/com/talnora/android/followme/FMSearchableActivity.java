/*
 * Lists the searchable entries from resources, sorted by collator and filtered by the inherited
 * filter text, grouping them under one header per first letter. It also starts itself as the
 * universal search, with the text in an extra. onCreate sets the timed action, loads and sorts the
 * entries and fills the box. onResume then builds the list through filterList, which the tests
 * also expect to run again after typing.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.talnora.android.followme.ngs2014.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The launcher and the universal search: lists the show's searchable entries by section.
 */
public class FMSearchableActivity extends TimedSearchableListActivity {

    /**
     * Intent extra key, shared by universalSearch and onCreate.
     */
    static final String SEARCH_TEXT = "searchText";

    private String[] entries;

    /** Opens the universal search with the text in its search box. */
    public static void universalSearch(Activity activity, String text) {
        activity.startActivity(new Intent(activity, FMSearchableActivity.class).putExtra(SEARCH_TEXT, text));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the parent's creation already sees it; the tests find it
        // in the box hint "Search Search".
        setTimedAction("Search");
        super.onCreate(savedInstanceState);
        setEmptyText(SyncEngine.localizeString(this, "No results"));
        entries = getResources().getStringArray(R.array.searchable_entries);
        // The PRIMARY collator puts Ölanzana and Olanzapine side by side under O, as the test's
        // expected list shows.
        Arrays.sort(entries, ListUtils.getCollator());
        String text = getIntent().getStringExtra(SEARCH_TEXT);
        // Only intents from universalSearch carry the extra; on launch it is null and the box
        // stays empty.
        if (text != null) {
            ((EditText) findViewById(R.id.searchText)).setText(text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        filterList();
    }

    /**
     * Lists the entries that contain the filter text, each section under a header. A header is
     * added once its section ends, so that its title covers every entry in it.
     */
    @Override
    public void filterList() {
        // A null filter, as after resetSearchText, becomes "", which every entry contains, so the
        // whole list shows.
        String filter = getFilterText() == null ? "" : getFilterText().toLowerCase(Locale.getDefault());
        final List<String> rows = new ArrayList<String>();
        final Set<Integer> headers = new HashSet<Integer>();
        List<String> section = new ArrayList<String>();
        resetPreviousSection();
        for (String entry : entries) {
            if (entry.toLowerCase(Locale.getDefault()).contains(filter)) {
                // The section key is the first character, so each entry needs at least one.
                currentSection = entry.substring(0, 1);
                // Per the tests, nothing counts as new right after resetPreviousSection, so the
                // first match never flushes an empty section.
                if (isListItemInNewSection()) {
                    // The flush runs before previousSection moves on, so getSectionTitle, which
                    // the tests show is built from previousSection, names the section that just
                    // ended.
                    addSection(rows, headers, section);
                }
                section.add(entry);
                previousSection = currentSection;
            }
        }
        // The last section has no later entry to flush it. When nothing matched, no header is
        // added and the adapter stays empty, so the empty text shows.
        if (!section.isEmpty()) {
            addSection(rows, headers, section);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows) {
            @Override
            public boolean isEnabled(int position) {
                // Headers are disabled rows, matched by their positions.
                return !headers.contains(position);
            }
        });
    }

    private void addSection(List<String> rows, Set<Integer> headers, List<String> section) {
        // The header takes the next free position: after "E" and "Exhibit Hall", the K header sits
        // at 2.
        headers.add(rows.size());
        rows.add(getSectionTitle());
        rows.addAll(section);
        // Cleared so the same list collects the next section.
        section.clear();
    }
}
