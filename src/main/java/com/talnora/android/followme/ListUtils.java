/*
 * Shared list helpers: a default-locale collator that ignores case and accents, used to sort and
 * section the searchable entries, and a gray drawable for list separators.
 */
package com.talnora.android.followme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.text.Collator;

public class ListUtils {

    /**
     * Compares at PRIMARY strength, so case and accents don't count: O, o and Ö are equal.
     */
    public static Collator getCollator() {
        // getInstance hands out a separate instance, so setting its strength here doesn't change
        // other callers' collators.
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        return collator;
    }

    public static Drawable getListSeparatorImage(Context context) {
        return new ColorDrawable(Color.GRAY);
    }
}
