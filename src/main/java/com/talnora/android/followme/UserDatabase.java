package com.talnora.android.followme;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's own data: how long each action (action, id, subId) was timed.
 */
public class UserDatabase extends SQLiteOpenHelper {

    static final String TIMED_ACTIONS = "timedActions";

    /** Start times (elapsed realtime) of the actions being timed, by action, id and subId. */
    private static final Map<String, Long> starts = new HashMap<String, Long>();

    UserDatabase(Context context) {
        super(context.getApplicationContext(), "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TIMED_ACTIONS + " (action TEXT, id TEXT, subId TEXT, start INTEGER, duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String key(String action, String id, String subId) {
        return action + '\u0000' + id + '\u0000' + subId;
    }

    public static void timeAction(Context context, String action, String id) {
        timeAction(context, action, id, null);
    }

    public static void timeAction(Context context, String action, String id, String subId) {
        if (action != null) {
            starts.put(key(action, id, subId), SystemClock.elapsedRealtime());
        }
    }

    public static void stopTimingAction(Context context, String action, String id) {
        stopTimingAction(context, action, id, null);
    }

    /** Writes one row for the action, if it was started. */
    public static void stopTimingAction(Context context, String action, String id, String subId) {
        Long start = starts.remove(key(action, id, subId));
        if (start == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - start;
        ContentValues values = new ContentValues();
        values.put("action", action);
        values.put("id", id);
        values.put("subId", subId);
        values.put("start", System.currentTimeMillis() - duration);
        values.put("duration", duration);
        UserDatabase database = new UserDatabase(context);
        database.getWritableDatabase().insert(TIMED_ACTIONS, null, values);
        database.close();
    }
}
