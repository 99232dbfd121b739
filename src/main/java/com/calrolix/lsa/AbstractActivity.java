/*
 * Gives every activity of the app a GoogleAnalytics field, set in onCreate once the superclass has
 * run.
 */
package com.calrolix.lsa;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.GoogleAnalytics;

/**
 * Base of the app's activities. Holds the application-wide GoogleAnalytics instance, whose
 * default tracker the screens use for their events.
 */
public abstract class AbstractActivity extends SherlockFragmentActivity
{

    protected GoogleAnalytics mGoogleAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The field stays null until onCreate has run, so subclasses may use it only from then on.
        mGoogleAnalytics = GoogleAnalytics.getInstance(this);
    }
}
