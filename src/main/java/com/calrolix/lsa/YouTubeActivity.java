/*
 * Shows one YouTube entry passed in the starting intent: its title, view count, date, a
 * description with clickable links, and a preview image whose container opens the video page. In
 * the action bar, home goes back and the share action sends the video URL as plain text through a
 * chooser, after logging an analytics event.
 */
package com.calrolix.lsa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.calrolix.lsa.model.YouTubeItem;
import com.nostra13.universalimageloader.core.ImageLoader;

public class YouTubeActivity extends AbstractActivity {

    /**
     * Prefixed with the class name so the key does not clash with other extras; YouTubeFragment
     * puts the item under it.
     */
    public static final String EXTRA_YOUTUBE_ITEM = YouTubeActivity.class.getName()+"EXTRA_YOUTUBE_ITEM";

    YouTubeItem mYouTubeItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.youtube_preview);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Expects the item under EXTRA_YOUTUBE_ITEM, since the lines below read from it directly.
        mYouTubeItem = (YouTubeItem)getIntent().getSerializableExtra(EXTRA_YOUTUBE_ITEM);
        ((TextView)findViewById(R.id.youtube_preview_title)).setText(mYouTubeItem.getTitle());
        ((TextView)findViewById(R.id.youtube_preview_viewcount)).setText(mYouTubeItem.getViewCount() + " views");
        ((TextView)findViewById(R.id.youtube_preview_date)).setText(mYouTubeItem.getPublishedDate());
        TextView description = (TextView)findViewById(R.id.youtube_preview_description);
        // LinkMovementMethod makes the links in the description text respond to taps.
        description.setMovementMethod(new LinkMovementMethod());
        description.setText(mYouTubeItem.getDescription());

        ImageView image = (ImageView)findViewById(R.id.youtube_preview_image);
        // ImageLoader fetches and sets the image asynchronously.
        ImageLoader.getInstance().displayImage(mYouTubeItem.getPreviewUrl(), image);
        View container = findViewById(R.id.youtube_preview_image_container);
        // The whole container, not only the image, opens the view URL with ACTION_VIEW, and the
        // system chooses the app that handles it.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(mYouTubeItem.getViewUrl()));
                YouTubeActivity.this.startActivity(i);
            }
        });

        // The title is hidden so the custom layout is shown in its place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // Home acts like back and returns to the list.
            onBackPressed();
        }else if(item.getItemId() == R.id.menu_action_share){
            Intent i = new Intent(Intent.ACTION_SEND);
            // Category, action, the video title as label and a value of 0.
            mGoogleAnalytics.getDefaultTracker().sendEvent("Share Button", "Android YouTube Share", mYouTubeItem.getTitle(), 0L);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, mYouTubeItem.getViewUrl());
            startActivity(Intent.createChooser(i, getString(R.string.youtube_share_title)));
        }
        return super.onOptionsItemSelected(item);
    }
}
