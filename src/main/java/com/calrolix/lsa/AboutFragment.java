/*
 * Supplies the About screen: its view is inflated from the about layout, it keeps the banner
 * hidden, it puts a plain title on the action bar, and it reports itself to analytics under a
 * fixed screen name.
 */
package com.calrolix.lsa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;

/**
 * Shows the app's about text.
 */
public class AboutFragment extends AbstractFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.about, container, false);
    }


    @Override
    public boolean isShowAds()
    {
        return false;
    }


    @Override
    public void configureActionBar(ActionBar bar)
    {
        bar.setDisplayShowCustomEnabled(false);
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(R.string.about_title);
    }


    @Override
    String getGAScreenName()
    {
        return "About";
    }
}
