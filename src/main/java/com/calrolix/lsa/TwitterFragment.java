/*
 * Shows one web page, the address from the twitter_url string, in the WebView its parent builds.
 * Ads are on, and every link the user follows is handed to another app. A single Refresh action
 * reloads the current page in place.
 */
package com.calrolix.lsa;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Shows the association's Twitter page, with a Refresh item in the options menu.
 */
public class TwitterFragment extends WebViewFragment
{

    /**
     * Item id of Refresh; onOptionsItemSelected matches on it and passes any other item to the
     * superclass.
     */
    private static final int MENU_REFRESH = 1;


    @Override
    protected String getTargetUrl()
    {
        return getString(R.string.twitter_url);
    }


    @Override
    protected boolean shouldLoadExternally()
    {
        // True makes the WebViewClient in WebViewFragment turn each followed link into an
        // ACTION_VIEW intent instead of loading it; the first page still loads in place.
        return true;
    }


    @Override
    public boolean isShowAds()
    {
        return true;
    }


    @Override
    public void configureActionBar(ActionBar bar)
    {
        bar.setDisplayShowCustomEnabled(false);
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(R.string.twitter_title);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, "Refresh")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_REFRESH)
        {
            // Reloads the page now showing, which may be a later history entry, not the target
            // address.
            mWebView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    String getGAScreenName()
    {
        return "Twitter";
    }
}
