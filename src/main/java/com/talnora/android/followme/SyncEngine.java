/*
 * Builds per-show preference file names by prefixing the build's abbreviation resource, then reads
 * strings and booleans from those files with fallbacks chosen by the caller. Every lookup goes
 * through preferences, so the abbreviation alone decides which show's stored data is read.
 */
package com.talnora.android.followme;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnora.android.followme.ngs2014.R;

/**
 * Reads what a sync stored for the show. The sync itself is not part of this app: it stores
 * localized strings in the preferences named by {@link #STRINGS} and feature switches in those
 * named by {@link #FEATURES}, each prefixed with the show's abbreviation.
 */
public class SyncEngine {

    /**
     * Suffixes for the two files: an abbreviation "abc" gives "abc.strings" and "abc.features".
     */
    static final String STRINGS = ".strings", FEATURES = ".features";

    /** The show this build serves. */
    public static String abbreviation(Context context) {
        return context.getString(R.string.abbreviation);
    }

    static SharedPreferences preferences(Context context, String name) {
        // The tests write stored values through this same method, so they reach exactly the files
        // read here.
        return context.getSharedPreferences(abbreviation(context) + name, Context.MODE_PRIVATE);
    }

    /** The localized string, or the key itself when the sync stored none. */
    public static String localizeString(Context context, String key) {
        // The key doubles as the fallback, so with nothing stored "No results" shows as written.
        return localizeString(context, key, key);
    }

    public static String localizeString(Context context, String key, String defaultValue) {
        return preferences(context, STRINGS).getString(key, defaultValue);
    }

    public static boolean isFeatureEnabled(Context context, String feature, boolean defaultValue) {
        // A missing key yields defaultValue, so each caller picks the behaviour used before any
        // sync.
        return preferences(context, FEATURES).getBoolean(feature, defaultValue);
    }
}
