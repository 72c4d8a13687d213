/*
 * Drives FMSearchableActivity under Robolectric, where the main looper runs only when told. type
 * sets the box text and then advances the clock, so the tests can check the search delay, the
 * collapsed universal-search bar, stored settings and section titles. rows() flattens the adapter
 * into "item|" pieces, so an expected list reads like ALL, with single letters as headers.
 */
package com.talnora.android.followme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talnora.android.followme.ngs2014.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FMSearchableActivityTest {

    /**
     * The unfiltered list: Ölanzana sorts before Olanzapine because, with accents ignored,
     * "olanzan" comes before "olanzap".
     */
    private static final String ALL = "E|Exhibit Hall|K|Keynote|O|Ölanzana|Olanzapine|R|Registration|S|St. Louis Room|";

    /**
     * JUnit makes a new test instance for each method, so every test starts from a freshly set-up
     * activity.
     */
    private FMSearchableActivity activity = Robolectric.buildActivity(FMSearchableActivity.class).setup().get();

    private String rows() {
        ListAdapter adapter = activity.getListAdapter();
        String rows = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            rows += adapter.getItem(i) + "|";
        }
        return rows;
    }

    private EditText box() {
        return (EditText) activity.findViewById(R.id.searchText);
    }

    /**
     * idleFor moves the looper clock forward and runs every task that falls due, which lets a
     * delayed filter fire.
     */
    private void type(String text, long millis) {
        box().setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchBoxFiltersAfterTheDelayAndTheLastEditWins() {
        // Two characters stay below the default start length, so even after a full second no
        // filter applies; the third test lowers it to 2.
        type("ol", 1000);
        assertEquals("", activity.getFilterText());
        // Each edit comes only 300 ms after the last, so the 500 ms delay never completes and the
        // filter stays empty.
        type("ola", 300);
        type("olan", 300);
        assertEquals("", activity.getFilterText());
        // After 500 quiet ms the last text wins. String.contains doesn't ignore accents, so
        // "ölanzana" lacks "olan" and only Olanzapine is left.
        type("olan", 500);
        assertEquals("O|Olanzapine|", rows());

        type("zzz", 500);
        // No entry matches, so the empty adapter brings up the empty view.
        assertEquals(View.VISIBLE, visibility(android.R.id.empty));
        type("", 500);
        assertEquals(ALL, rows());

        type("key", 500);
        // Clearing the search nulls the filter, restores the full list and hides the search bar.
        activity.resetSearchText();
        assertNull(activity.getFilterText());
        assertEquals(ALL, rows());
        assertEquals(View.GONE, visibility(R.id.search_layout));
    }

    @Test
    public void collapsedSearchShowsWhileFilteringAndOpensTheUniversalSearch() {
        assertEquals(View.GONE, visibility(R.id.search_layout));
        // The hint is built from the timed action "Search" that onCreate set.
        assertEquals("Search Search", box().getHint().toString());
        type("key", 500);
        assertEquals(View.VISIBLE, visibility(R.id.search_layout));
        assertEquals(View.VISIBLE, visibility(R.id.searchSeparator));
        assertEquals("Searching Search", text(R.id.search_layout_title));
        assertEquals("Tap here to search across all data", text(R.id.search_layout_caption));

        // The click starts the universal search. The started intent carries "key" in its extra,
        // and a new activity built from it fills its box in onCreate.
        activity.findViewById(R.id.search_layout).performClick();
        activity = Robolectric.buildActivity(FMSearchableActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("key", text(R.id.searchText));
        // The rows match "key" right after setup, without idling the looper.
        assertEquals("K|Keynote|", rows());
    }

    @Test
    public void storedSettingsTurnUniversalSearchOffAndChangeTheThreshold() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the activity built next reads the flag and the
        // threshold; the threshold is stored as the string "2".
        SyncEngine.preferences(context, SyncEngine.FEATURES).edit().putBoolean("globalSearch", false).commit();
        SyncEngine.preferences(context, SyncEngine.STRINGS).edit().putString("searchAutoStartLength", "2").commit();
        activity = Robolectric.buildActivity(FMSearchableActivity.class).setup().get();
        // "ol" now meets the lowered length of 2 and filters after the delay.
        type("ol", 500);
        assertEquals("ol", activity.getFilterText());
        // With globalSearch off, neither the bar nor its separator shows, even while filtering.
        assertEquals(View.GONE, visibility(R.id.search_layout));
        assertEquals(View.GONE, visibility(R.id.searchSeparator));
    }

    @Test
    public void collatorEqualSectionsStayOneUnderANormalizedTitle() {
        assertEquals(ALL, rows());

        // Right after a reset, no section counts as new.
        activity.resetPreviousSection();
        activity.currentSection = "K";
        assertFalse(activity.isListItemInNewSection());
        activity.previousSection = "O";
        assertTrue(activity.isListItemInNewSection());
        // The title comes from previousSection, the section being closed.
        assertEquals("O", activity.getSectionTitle());

        // Collator-equal keys stay one section, and the title drops the accent.
        activity.previousSection = "Ölanzana";
        activity.currentSection = "olanzana";
        assertFalse(activity.isListItemInNewSection());
        assertEquals("Olanzana", activity.getSectionTitle());
        activity.previousSection = "St. Louis";
        activity.currentSection = "st. louis";
        assertFalse(activity.isListItemInNewSection());
        // Normalizing also drops the period and the space from the title.
        assertEquals("StLouis", activity.getSectionTitle());

        // Without normalizing, the two keys still form one section, but the title keeps the raw
        // text.
        activity.shouldNormalize = false;
        activity.previousSection = "Ölanzana";
        activity.currentSection = "olanzana";
        assertFalse(activity.isListItemInNewSection());
        assertEquals("Ölanzana", activity.getSectionTitle());
    }
}
