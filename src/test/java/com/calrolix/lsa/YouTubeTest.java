/*
 * Drives the YouTube screen, row 2 of the sliding menu, against a FeedServer that serves a
 * two-video Atom feed and the thumbnail images. The tests cover the list rows, the alert when the
 * feed cannot be fetched, and the video screen reached by tapping a row, which opens the video and
 * shares its link. The text and shareThenHome helpers come from BlogTest, and the launch helpers
 * from MainActivityTest.
 */
package com.calrolix.lsa;

import static com.calrolix.lsa.BlogTest.shareThenHome;
import static com.calrolix.lsa.BlogTest.text;
import static com.calrolix.lsa.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YouTubeTest {

    /**
     * Two entries. Only the first has a description with a link and an sddefault thumbnail; the
     * second has only mqdefault.
     */
    static final String FEED = """
            <?xml version="1.0" encoding="UTF-8"?>
            <feed xmlns="http://www.w3.org/2005/Atom" xmlns:media="http://search.yahoo.com/mrss/"
                  xmlns:yt="http://gdata.youtube.com/schemas/2007">
            <title>LSA videos</title>
            <entry><title>Opening talk</title>
              <link rel="alternate" type="text/html" href="http://videos.example.org/watch?v=one"/>
              <media:group><media:description>Slides at http://www.example.org/slides</media:description>
                <media:thumbnail url="http://videos.example.org/one/mq.png" yt:name="mqdefault"/>
                <media:thumbnail url="http://videos.example.org/one/sd.png" yt:name="sddefault"/></media:group>
              <yt:statistics favoriteCount="0" viewCount="1234"/><yt:uploaded>2013-05-04T10:00:00.000Z</yt:uploaded>
            </entry>
            <entry><title>Panel</title>
              <link rel="alternate" type="text/html" href="http://videos.example.org/watch?v=two"/>
              <media:group><media:description>The panel</media:description>
                <media:thumbnail url="http://videos.example.org/two/mq.png" yt:name="mqdefault"/></media:group>
              <yt:statistics viewCount="56"/><yt:uploaded>2013-01-14T10:00:00.000Z</yt:uploaded>
            </entry></feed>
            """;

    static FeedServer serve() throws Exception {
        // A PNG from the app's own resources is served as every image; the relative path needs the
        // project root as working directory.
        byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/btn_menu_youtube.png"));
        // Both thumbnails of the first video are served, but the second video's mq.png is not, so
        // that request gets 404.
        return new FeedServer(Map.of("http://videos.example.org/feed", FEED.getBytes(),
                "http://videos.example.org/one/mq.png", image, "http://videos.example.org/one/sd.png", image));
    }

    @Test
    public void listsEachVideoWithThumbnailTitleViewsAndDate() throws Exception {
        try (FeedServer server = serve()) {
            MainActivity activity = start(3);
            // Waits for both videos to be listed.
            ListView list = openList(activity, 2, 2);
            assertEquals("YouTube", title(activity));
            View first = list.getAdapter().getView(0, null, list);
            assertEquals("Opening talk", text(first, R.id.youtube_list_item_title));
            // The viewCount attribute 1234, shown with a views suffix.
            assertEquals("1234 views", text(first, R.id.youtube_list_item_viewcount));
            // The uploaded time 2013-05-04T10:00:00.000Z, shown as May 4, 2013.
            assertEquals("May 4, 2013", text(first, R.id.youtube_list_item_date));
            View second = list.getAdapter().getView(1, null, list);
            assertEquals("Panel", text(second, R.id.youtube_list_item_title));
            assertEquals("January 14, 2013", text(second, R.id.youtube_list_item_date));
            ImageView thumbnail = (ImageView) first.findViewById(R.id.youtube_list_item_image);
            // The thumbnail loads asynchronously from the server.
            waitFor(() -> thumbnail.getDrawable() != null);
            // The rows survive a rebuild of the view.
            assertEquals(2, rowsAfterRecreatingView(activity));
        }
    }

    @Test
    public void feedThatCannotBeHadShowsTheConnectionAlert() throws Exception {
        try (FeedServer server = new FeedServer(Map.of())) {
            // With an empty map the feed fetch gets 404, which must raise the alert.
            select(start(3), 2);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void videoScreenShowsTheVideoOpensItSharesItsLinkAndHomeGoesBack() throws Exception {
        try (FeedServer server = serve()) {
            MainActivity activity = start(3);
            // Taps the first video, whose item reaches YouTubeActivity through the started intent.
            openList(activity, 2, 2).performItemClick(null, 0, 0);
            YouTubeActivity video = Robolectric.buildActivity(YouTubeActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            View screen = video.getWindow().getDecorView();
            assertEquals("Opening talk", text(screen, R.id.youtube_preview_title));
            assertEquals("1234 views", text(screen, R.id.youtube_preview_viewcount));
            assertEquals("May 4, 2013", text(screen, R.id.youtube_preview_date));
            TextView description = (TextView) video.findViewById(R.id.youtube_preview_description);
            // The plain address in the description becomes a link.
            assertEquals("http://www.example.org/slides", description.getUrls()[0].getURL());
            ImageView preview = (ImageView) video.findViewById(R.id.youtube_preview_image);
            waitFor(() -> preview.getDrawable() != null);

            // Tapping the preview opens the entry's alternate link.
            video.findViewById(R.id.youtube_preview_image_container).performClick();
            Intent watch = shadowOf(video).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, watch.getAction());
            assertEquals("http://videos.example.org/watch?v=one", watch.getDataString());

            Intent chooser = shareThenHome(video);
            // Unlike the blog post's, this chooser carries the youtube_share_title text as its
            // title.
            assertEquals(video.getString(R.string.youtube_share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("http://videos.example.org/watch?v=one", share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
