/*
 * Answers a layout question from the current resource configuration and loads drawables by
 * resource id.
 */
package com.talnora.android.followme;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

public class Utils {

    /**
     * Two panes show on a large or bigger screen in landscape.
     */
    public static boolean displayMultiPane(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // The mask keeps only the size bits, and the sizes rise from small to xlarge, so >= LARGE
        // accepts large and xlarge; portrait is always false. TimedDualPaneActivityTest uses
        // "+large-land" to get true.
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE
                && (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Drawable getActionBarDrawable(Context context, int resource) {
        return context.getResources().getDrawable(resource);
    }
}
