package com.calrolix.lsa;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 *
 * Helper abstract class that all of our screens must extend
 * from. Provides helps and method templates that all of our
 * fragments are required to provide.
 *
 */
public abstract class AbstractFragment extends SherlockFragment
{

    Tracker mTracker;


    /**
     * Runs before onStart, so mTracker is set before the first screen view is sent. The default
     * tracker comes from the application-wide GoogleAnalytics instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalytics ga = GoogleAnalytics.getInstance(getActivity().getApplicationContext());
        mTracker = ga.getDefaultTracker();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends one screen view each time the fragment becomes visible, not only on first
        // creation.
        mTracker.sendView(getGAScreenName());
    }


    /**
     * Returns whether or not the implementor requires ads
     * to be shown.
     *
     * @return  Returns true if the fragment requires ads; false otherwise
     */
    public abstract boolean isShowAds();


    /**
     * Apply any needed configuration to the ActionBar
     *
     * @param   bar     The shared ActionBar instance
     */
    public abstract void configureActionBar(ActionBar bar);


    /**
     * Name reported to analytics on every onStart of this screen.
     */
    abstract String getGAScreenName();

}
