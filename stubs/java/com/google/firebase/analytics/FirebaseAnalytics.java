package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics, which no registry here serves: it keeps each logged event in
 * memory (name and parameters) and writes it to the log, and sends nothing anywhere.
 */
public class FirebaseAnalytics {

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    private static FirebaseAnalytics instance;

    /** Every event logged since the instance was made, as "name {params}". */
    public final List<String> events = new ArrayList<String>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        String event = name + " " + params;
        events.add(event);
        Log.i("FirebaseAnalytics", event);
    }
}
