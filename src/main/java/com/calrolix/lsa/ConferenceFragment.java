/*
 * Shows the page at the web_app_url string resource through WebViewFragment, with
 * shouldLoadExternally returning false. It shows no ads and puts the conference title in the
 * action bar.
 */
package com.calrolix.lsa;

import com.actionbarsherlock.app.ActionBar;

/**
 * Fragment to load LSA web app, dislay in WebView within
 * our app
 *
 */
public class ConferenceFragment extends WebViewFragment
{
    
    @Override
    protected String getTargetUrl()
    {
        return getString(R.string.web_app_url);
    }


    @Override
    protected boolean shouldLoadExternally() {
        return false;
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
        bar.setTitle(R.string.conference_title);
    }


    @Override
    String getGAScreenName() {
        return "Conference";
    }



    
}
