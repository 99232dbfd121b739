/*
 * Stand-in for the Google Analytics v2 tracker: hits go nowhere. With debug on, each hit is
 * written to the Android log (tag GAV2) with its tracking id.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final String trackingId;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void sendView(String screenName) {
        hit("appview " + screenName);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        hit("event " + category + " / " + action + " / " + label + " / " + value);
    }

    private void hit(String hit) {
        if (analytics.debug) {
            Log.i("GAV2", trackingId + ": " + hit);
        }
    }
}
