/*
 * Checks the web screens and the About screen from the user's side. Conference, the launch screen
 * and row 3, loads its page in place without ads, and back walks its history before leaving the
 * app. Twitter, row 1, sends followed links to another app and reloads on Refresh. About, row 4,
 * shows the about text with its link.
 */
package com.calrolix.lsa;

import static com.calrolix.lsa.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Test
    public void conferenceLoadsTheWebAppInPlaceWithoutAds() {
        MainActivity activity = start(3);
        // Checked twice, at launch and after leaving for About and coming back, so the return also
        // loads the start address and keeps ads hidden.
        for (int shown = 0; shown < 2; shown++) {
            assertEquals("Conference", title(activity));
            assertEquals("http://conference.example.org/", shadowOf(webView(activity)).getLastLoadedUrl());
            assertEquals(View.GONE, activity.findViewById(R.id.ad_frame).getVisibility());
            select(activity, 4);
            select(activity, 3);
        }
        WebView page = webView(activity);
        // Conference keeps links in place: false leaves the load to the WebView, and no activity
        // starts.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://conference.example.org/talks"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backStepsBackInThePageHistoryThenLeavesTheApp() {
        MainActivity activity = start(3);
        // Two entries, the second one current.
        shadowOf(webView(activity)).pushEntryToHistory("http://conference.example.org/");
        shadowOf(webView(activity)).pushEntryToHistory("http://conference.example.org/talks");
        // The first back steps to the earlier entry and the activity stays.
        activity.onBackPressed();
        assertEquals("http://conference.example.org/", webView(activity).getUrl());
        assertFalse(activity.isFinishing());
        // With no history left, back falls through to the activity, which finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twitterLoadsItsPageOpensLinksOutsideAndRefreshReloads() {
        MainActivity activity = start(3);
        select(activity, 1);
        WebView page = webView(activity);
        assertEquals("http://twitter.example.org/", shadowOf(page).getLastLoadedUrl());
        // True means Twitter took over the link and started a view intent for that address.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.example.org/news"));
        assertEquals("http://www.example.org/news", shadowOf(activity).getNextStartedActivity().getDataString());

        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // Refresh, added by TwitterFragment, must be the only item.
        assertEquals(1, menu.size());
        MenuItem refresh = menu.getItem(0);
        assertEquals("Refresh", refresh.getTitle());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, refresh);
        // Exactly one reload, of the same WebView.
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void aboutShowsTheAboutText() {
        MainActivity activity = start(3);
        select(activity, 4);
        assertEquals("About", title(activity));
        TextView about = (TextView) screen(activity);
        assertEquals(activity.getString(R.string.about_text), about.getText().toString());
        // The about text carries a link span, so its address can be checked.
        assertEquals("http://www.example.org/", about.getUrls()[0].getURL());
    }
}
