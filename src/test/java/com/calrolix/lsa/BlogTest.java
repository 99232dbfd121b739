/*
 * Drives the Blog screen end to end under Robolectric, against a FeedServer that answers the feed
 * address with a fixed three-post RSS document. Each test starts MainActivity past the splash,
 * taps row 0 of the sliding menu, and checks what the list, the error alert or the post screen
 * show. The feed lists its posts out of date order, so the expected order shows that the list
 * sorts newest first. shareThenHome and text are also imported by YouTubeTest.
 */
package com.calrolix.lsa;

import static com.calrolix.lsa.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class BlogTest {

    /**
     * The posts come middle, newest, oldest. The newest has the one-digit day "4" while the others
     * pad with a zero, so both day forms must parse.
     */
    static final String FEED = """
            <?xml version="1.0" encoding="UTF-8"?>
            <rss version="2.0" xmlns:dc="http://purl.org/dc/elements/1.1/"
                 xmlns:content="http://purl.org/rss/1.0/modules/content/">
            <channel><title>LSA Blog</title><link>http://blog.example.org/</link>
            <item><title>Middle post</title><link>http://blog.example.org/middle</link>
              <dc:creator>Ann</dc:creator><pubDate>Tue, 05 Mar 2013 12:00:00 +0000</pubDate>
              <content:encoded><![CDATA[<p>Middle</p>]]></content:encoded></item>
            <item><title>Newest post</title><link>http://blog.example.org/newest</link>
              <dc:creator>Bob</dc:creator><pubDate>Sat, 4 May 2013 12:00:00 +0000</pubDate>
              <content:encoded><![CDATA[<p>Newest <b>news</b></p>]]></content:encoded></item>
            <item><title>Oldest post</title><link>http://blog.example.org/oldest</link>
              <dc:creator>Cy</dc:creator><pubDate>Mon, 14 Jan 2013 12:00:00 +0000</pubDate>
              <content:encoded><![CDATA[<p>Oldest</p>]]></content:encoded></item>
            </channel></rss>
            """;

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Selects Share, then home, on a detail screen, and returns the chooser that Share started. */
    static Intent shareThenHome(AbstractActivity screen) {
        // Builds the screen's options menu into a RoboMenu, then selects Share from it the way the
        // framework would.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_action_share));
        // Share's chooser must be the next started activity, so nothing may start another activity
        // in between.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // A bare home item; the screen must finish in response.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        return chooser;
    }

    @Test
    public void listsEveryPostNewestFirstWithAuthorAndDate() throws Exception {
        // Closing the server at the end of the try block also puts back the previous proxy
        // selector.
        try (FeedServer server = new FeedServer(Map.of("http://blog.example.org/feed/", FEED.getBytes()))) {
            // 3 records the menu peek as already shown three times, so no peek runs during the
            // test.
            MainActivity activity = start(3);
            // openList waits until all 3 posts are in the adapter.
            ListAdapter adapter = openList(activity, 0, 3).getAdapter();
            assertEquals("Blog", title(activity));
            // Dates as a row shows them: "Sat, 4 May 2013" becomes "May 4, 2013".
            String[][] expected = {{"Newest post", "Bob", "May 4, 2013"}, {"Middle post", "Ann", "March 5, 2013"},
                    {"Oldest post", "Cy", "January 14, 2013"}};
            for (int i = 0; i < 3; i++) {
                View row = adapter.getView(i, null, null);
                assertEquals(expected[i][0], text(row, R.id.blog_list_item_title));
                assertEquals("Contributed by: " + expected[i][1], text(row, R.id.blog_list_item_author));
                assertEquals(expected[i][2], text(row, R.id.blog_list_item_date));
            }
            // Rebuilding the list's view must still give 3 rows once any fetch it starts has
            // landed.
            assertEquals(3, rowsAfterRecreatingView(activity));
        }
    }

    @Test
    public void feedThatCannotBeHadShowsTheConnectionAlert() throws Exception {
        // An empty map makes every request get 404.
        try (FeedServer server = new FeedServer(Map.of())) {
            MainActivity activity = start(3);
            select(activity, 0);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            assertEquals(activity.getString(R.string.blog_connection_error),
                    shadowOf(alert).getMessage().toString());
        }
    }

    @Test
    public void feedErrorAfterLeavingBlogOrYouTubeShowsNoAlert() throws Exception {
        Semaphore answer = new Semaphore(0);
        // A map whose get blocks on the semaphore, so each fetch hangs until the test releases a
        // permit and then gets null, which is a 404.
        try (FeedServer server = new FeedServer(new HashMap<>() {
            @Override
            public byte[] get(Object address) {
                answer.acquireUninterruptibly();
                return null;
            }
        })) {
            MainActivity activity = start(3);
            // Positions 0 and 2 are Blog and YouTube; each is left for About, position 4, while
            // its fetch is still waiting.
            for (int position : new int[] {0, 2}) {
                select(activity, position);
                select(activity, 4);
                // Lets the waiting fetch fail only after its screen is gone.
                answer.release();
                // Real time for the fetch thread to finish, then main-looper time for its result
                // to be delivered.
                Thread.sleep(300);
                idleFor(20);
                // A failure that lands after its screen has gone must raise no connection alert.
                assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            }
        }
    }

    @Test
    public void postScreenShowsThePostSharesItsLinkAndHomeGoesBack() throws Exception {
        try (FeedServer server = new FeedServer(Map.of("http://blog.example.org/feed/", FEED.getBytes()))) {
            MainActivity activity = start(3);
            // A click on row 0, the newest post, starts the post screen, which is then built from
            // that started intent.
            openList(activity, 0, 3).performItemClick(null, 0, 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            BlogEntryActivity post = Robolectric.buildActivity(BlogEntryActivity.class, started).setup().get();
            assertEquals("Newest post", text(post.getWindow().getDecorView(), R.id.blog_entry_title));
            assertEquals("Contributed by: Bob", text(post.getWindow().getDecorView(), R.id.blog_entry_author));
            assertEquals("May 4, 2013", text(post.getWindow().getDecorView(), R.id.blog_entry_date));
            // The body goes into the WebView as HTML data, with the content:encoded markup intact.
            assertEquals("<p>Newest <b>news</b></p>",
                    shadowOf((android.webkit.WebView) post.findViewById(R.id.blog_entry_body)).getLastLoadDataWithBaseURL().data.trim());

            Intent chooser = shareThenHome(post);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The chooser wraps a share intent whose text is the post's link.
            assertEquals("http://blog.example.org/newest", share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
