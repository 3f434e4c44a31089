/*
 * Stand-in for the Flurry analytics library (the served versions lack the calls the app makes):
 * sessions and events are only written to the log, nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Every call only writes a debug log line; the key and context are ignored and nothing is sent.
 */
public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end");
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, eventId);
    }
}
