/*
 * Lists the videos of a playlist feed whose URL is a string resource, fetched once when the
 * fragment is created. The parse runs on MainActivity's pool; each item the parser reports is
 * passed to the UI thread and appended to the adapter, so the list fills in while the feed is
 * read. A parse failure goes through errorHandler to the activity's error alert. Tapping a row
 * opens YouTubeActivity with that item, and thumbnails load through ImageLoader, paused while the
 * list is flung.
 */
package com.calrolix.lsa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.calrolix.lsa.model.YouTubeItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubeFragment extends AbstractFragment implements AbstractRssParser.IRssItemListener<YouTubeItem> {

    YouTubeListAdapter mAdapter;
    YouTubeParser mParser;
    ImageLoader imageLoader ;

    /**
     * Created on the UI thread, so parse failures raised on a pool thread show the alert on the UI
     * thread. The message content is ignored, and so is a failure that arrives after the fragment
     * has left its activity.
     */
    private final Handler errorHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(getActivity() != null){
                ((MainActivity)getActivity()).showAlert(R.string.blog_connection_error);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter constructor calls getActivity(), which is set by the time onCreate runs.
        mAdapter = new YouTubeListAdapter();

        mParser = new YouTubeParser(getString(R.string.youtube_playlist_url));
        // Registered before fetchFeed so no item from the parse is missed.
        mParser.addItemListener(this);
        imageLoader = ImageLoader.getInstance();
        // Fetched once per fragment, so a recreated view shows the items already in the adapter.
        fetchFeed();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView)inflater.inflate(R.layout.youtube_fragment, container, false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mAdapter);
        // With false and true, loading goes on during slow scrolls and pauses only on a fling.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, false, true);
        listView.setOnScrollListener(listener);
        return listView;
    }

    /**
     * Needs the host to be a MainActivity, since the task goes to its shared pool.
     */
    private void fetchFeed() {
        ((MainActivity)getActivity()).submitTask(new Runnable() {
            @Override
            public void run() {
                try{
                    mParser.parse();
                }catch(Exception e){
                    // Any exception from parse ends the fetch; only message 0 is sent, and the
                    // items added before it stay in the list.
                    errorHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    public boolean isShowAds() {
        // The ad area is shown while this list is the content.
        return true;
    }

    @Override
    public void configureActionBar(ActionBar bar) {
        bar.setDisplayShowCustomEnabled(false);
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(R.string.youtube_title);
    }


    @Override
    public void onItemAvailable(final YouTubeItem item) {
        // The parser calls this on its pool thread. The adapter and notifyDataSetChanged must run
        // on the UI thread. Items that arrive after the fragment has left its activity are dropped.
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addItem(item);
            }
        });

    }

    @Override
    String getGAScreenName() {
        return "YouTube";
    }

    private class YouTubeListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

        private List<YouTubeItem> items = new ArrayList<YouTubeItem>();
        private final LayoutInflater inflater;

        public YouTubeListAdapter() {
            this.inflater = getActivity().getLayoutInflater();
        }

        /**
         * Called only on the UI thread, through onItemAvailable; each call redraws the list, so
         * rows appear one at a time in feed order.
         */
        public void addItem(YouTubeItem item){
            items.add(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public YouTubeItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows keep their child views in a ViewHolder tag, so recycled rows skip
            // findViewById.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.youtube_list_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView)convertView.findViewById(R.id.youtube_list_item_image);
                holder.title = (TextView)convertView.findViewById(R.id.youtube_list_item_title);
                holder.views = (TextView)convertView.findViewById(R.id.youtube_list_item_viewcount);
                holder.date = (TextView)convertView.findViewById(R.id.youtube_list_item_date);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            YouTubeItem item = getItem(position);
            holder.title.setText(item.getTitle());
            holder.views.setText(item.getViewCount() + " views");
            holder.date.setText(item.getPublishedDate());
            // Cleared first so a recycled row does not show the previous row's thumbnail while the
            // new one loads.
            holder.image.setImageDrawable(null);
            imageLoader.displayImage(item.getThumbUrl(), holder.image);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent i = new Intent(getActivity(), YouTubeActivity.class);
            // The whole YouTubeItem is passed as a Serializable extra.
            i.putExtra(YouTubeActivity.EXTRA_YOUTUBE_ITEM, getItem(position));
            YouTubeFragment.this.startActivity(i);
        }
    }

    private static class ViewHolder{
        public ImageView image;
        public TextView title;
        public TextView views;
        public TextView date;
    }
}
