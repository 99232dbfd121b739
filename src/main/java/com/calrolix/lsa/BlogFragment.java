/*
 * Lists blog posts read from an RSS feed and opens a post in BlogEntryActivity when it is tapped.
 * onCreate builds the adapter and a BlogParser, registers this fragment as the item listener, and
 * hands the parse to MainActivity's submitTask. Each parsed item comes back through
 * onItemAvailable, is posted to the UI thread, and is added to the adapter, which keeps its list
 * sorted. A parse failure goes through a Handler that shows an alert. The fragment must be hosted
 * by MainActivity, since both the task and the alert cast the activity to it.
 */
package com.calrolix.lsa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.calrolix.lsa.model.BlogItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * A fragment that lists news articles from the LSA blog
 * by parsing and reading the blog's rss feed.
 *
 */
public class BlogFragment extends AbstractFragment implements AbstractRssParser.IRssItemListener<BlogItem>
{

    /**
     * Used both for list rows and for the date extra, so the list and the post screen show the
     * same text: full month name, unpadded day, four-digit year.
     */
    private final static String DATE_FORMAT = "MMMM d, yyyy";

    private BlogListAdapter mAdapter;

    private BlogParser mParser;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both are created once per fragment, so the listener is registered only once even when
        // the view is recreated. The feed is fetched once too, so a recreated view shows the posts
        // already in the adapter.
        mAdapter = new BlogListAdapter();
        mParser  = new BlogParser(getString(R.string.blog_feed_url));
        mParser.addItemListener(this);
        // fetchFeed needs getActivity, which is already set when onCreate runs.
        fetchFeed();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the container adds the returned view itself.
        ListView listView = (ListView)inflater.inflate(R.layout.lsa_list, container, false);
        listView.setAdapter(mAdapter);
        // The adapter also handles clicks, so a clicked position indexes the same sorted list the
        // row was drawn from.
        listView.setOnItemClickListener(mAdapter);

        return listView;
    }


    @Override
    public void configureActionBar(ActionBar bar)
    {
        bar.setDisplayShowCustomEnabled(false);
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(R.string.blog_title);
    }


    /**
     * Called on the parsing thread. The adapter is changed only on the UI thread, because
     * notifyDataSetChanged must run there. Items that arrive after the fragment has left its
     * activity are dropped.
     */
    @Override
    public void onItemAvailable(final BlogItem item)
    {
        Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addItem(item);
            }
        });
    }


    public void fetchFeed()
    {
        ((MainActivity)getActivity()).submitTask(new Runnable() {
            @Override
            public void run() {

                try {
                    mParser.parse();
                }
                catch (Exception e)
                {
                    // parse runs on the submitted task rather than the UI thread, so the error
                    // goes to errorHandler instead of being shown here; the exception itself is
                    // dropped.
                    errorHandler.sendEmptyMessage(0);
                }


            }
        });
    }


    @Override
    public boolean isShowAds()
    {
        return true;
    }



    // ---------------------------[ Private Implementation ]---------------------------


    @Override
    String getGAScreenName()
    {
        return "Blog";
    }


    private static class BlogListViewHolder
    {
        TextView title;
        TextView author;
        TextView date;
    }


    private class BlogListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {

        private static final int resId = R.layout.blog_list_item;

        private List<BlogItem> items;

        private final LayoutInflater inflater;

        public BlogListAdapter()
        {
            items = new ArrayList<BlogItem>();
            // Needs an attached activity, so the adapter can only be built once the fragment is
            // attached, as it is in onCreate.
            inflater = getActivity().getLayoutInflater();
        }


        public void addItem(BlogItem item) {
            items.add(item);
            // Sorts the whole list again on each add, by BlogItem's own ordering, so rows can
            // shift as items arrive. This must run on the UI thread because of
            // notifyDataSetChanged.
            Collections.sort(items);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public BlogItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not stay with an item when an insert
            // shifts it.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            BlogListViewHolder holder;

            // Recycled rows reuse the holder stored in their tag, which saves repeating the
            // findViewById lookups.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.blog_list_item, null);
                holder = new BlogListViewHolder();
                holder.author = (TextView)convertView.findViewById(R.id.blog_list_item_author);
                holder.title  = (TextView)convertView.findViewById(R.id.blog_list_item_title);
                holder.date   = (TextView)convertView.findViewById(R.id.blog_list_item_date);
                convertView.setTag(holder);
            }
            else
            {
                holder = (BlogListViewHolder)convertView.getTag();
            }

            BlogItem item = getItem(position);
            holder.title.setText(item.getTitle());
            holder.author.setText("Contributed by: " + item.getCreator());
            holder.date.setText(DateFormat.format(DATE_FORMAT, item.getPubDate()));

            return convertView;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            BlogItem item = getItem(position);
            Intent i = new Intent(getActivity(), BlogEntryActivity.class);
            i.putExtra(BlogEntryActivity.EXTRA_TITLE, item.getTitle());
            i.putExtra(BlogEntryActivity.EXTRA_AUTHOR, item.getCreator());
            // The date is sent already formatted, and BlogEntryActivity shows it as given.
            i.putExtra(BlogEntryActivity.EXTRA_DATE, DateFormat.format(DATE_FORMAT, item.getPubDate()));
            i.putExtra(BlogEntryActivity.EXTRA_BODY, item.getContent());
            i.putExtra(BlogEntryActivity.EXTRA_LINK, item.getLink());
            startActivity(i);
        }


    }


    /**
     * The message content is ignored. Any message shows the connection alert, unless the fragment
     * has left its activity by then.
     */
    private final Handler errorHandler = new Handler()
    {
        // The no-argument Handler constructor binds to the looper of the thread that constructs
        // the fragment, so a message sent from the parse task is handled on that thread.
        @Override
        public void handleMessage(Message msg)
        {
            if (getActivity() != null)
            {
                ((MainActivity)getActivity()).showAlert(R.string.blog_connection_error);
            }
        }
    };




}
