/*
 * Shows one blog post passed in by Intent extras and lets the user share its link. onCreate copies
 * the title, author and date into text views, renders the HTML body in a WebView, logs a read
 * event with the link, and replaces the action bar title with a custom view. The share menu item
 * later reuses the link kept in mLink. BlogFragment fills these extras when a list row is tapped.
 */
package com.calrolix.lsa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class BlogEntryActivity extends AbstractActivity
{

	/**
	 * Senders must use these keys, since getStringExtra returns null for any key that is missing.
	 */
	public static final String EXTRA_AUTHOR = "blogEntryAuthor";
	public static final String EXTRA_TITLE = "blogEntryTitle";
	public static final String EXTRA_DATE = "blogEntryDate";
	public static final String EXTRA_BODY = "blogEntryBody";
    public static final String EXTRA_LINK = "blogEntryLink";

    /**
     * Kept from onCreate so the share action logs and sends the same link; null if no link extra
     * was given.
     */
    private String mLink;


    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View contentView = getLayoutInflater().inflate(R.layout.blog_entry, null);
		setContentView(contentView);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setHomeButtonEnabled(true);
		Intent i = getIntent();
		String title = i.getStringExtra(EXTRA_TITLE);
		String author = i.getStringExtra(EXTRA_AUTHOR);
		String date = i.getStringExtra(EXTRA_DATE);
		String body = i.getStringExtra(EXTRA_BODY);
        mLink = i.getStringExtra(EXTRA_LINK);

		TextView textView = (TextView)findViewById(R.id.blog_entry_title);
		textView.setText(title);
		
		textView = (TextView)findViewById(R.id.blog_entry_author);
		textView.setText("Contributed by: " + author);
		
		textView = (TextView)findViewById(R.id.blog_entry_date);
		textView.setText(date);
		
		WebView webView = (WebView)findViewById(R.id.blog_entry_body);
		// The body is loaded as HTML text, not fetched from a URL; with a null base URL, relative
		// links and images in the post have nothing to resolve against.
		webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
		webView.setBackgroundColor(0xFFF8F8F8);
		
		
		Map<String, String> options = new HashMap<String, String>();
		options.put("url", mLink);
		FlurryAgent.logEvent("READ_BLOG", options);



        /*
         * Add custom view to ActionBar
         */
        actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setCustomView(R.layout.actionbar_custom_view);
		
	}



    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Both handled cases still fall through to the superclass call below, and its result is
		// what gets returned.
		switch (item.getItemId())
		{
			case android.R.id.home: 
				onBackPressed();
				break;

            case R.id.menu_action_share:
                Map<String, String> options = new HashMap<String, String>();
                options.put("url", mLink);
                FlurryAgent.logEvent("SHARE_BLOG", options);

                mGoogleAnalytics.getDefaultTracker().sendEvent(
                                    "Share Button",
                                    "Android Blog Share",
                                    getIntent().getStringExtra(EXTRA_TITLE),
                                    0l);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, mLink);
                // The chooser offers any app that accepts plain text; only the link is sent, not
                // the title.
                startActivity(Intent.createChooser(intent, "Share using:"));
                break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	
}
