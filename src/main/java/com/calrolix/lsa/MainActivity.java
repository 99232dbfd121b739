/*
 * Hosts one content area, the fragment in R.id.tab_content, behind a sliding navigation menu, with
 * an ad area and, on a fresh start, a timed splash dialog. Picking a menu row saves the current
 * fragment's state in a map keyed by its class, builds the chosen fragment by reflection, restores
 * that class's earlier state if there is one, and lets the new fragment set the action bar and
 * decide whether the ad area shows. A static two-thread pool runs background work that fragments
 * submit. Two Handlers bring the splash timeout and newly loaded ad images back to the UI thread.
 */
package com.calrolix.lsa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;
import com.willowtreeapps.adserver.AdServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main activity
 */
public class MainActivity extends AbstractActivity {

	/**
	 * Static, so every MainActivity instance shares these two worker threads and they outlive any
	 * single activity; submitTask is the only place work is handed to it.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(2);
	/**
	 * Milliseconds the splash stays up before MSG_STOP_SPLASH is delivered.
	 */
	private static final int SPLASH_TIME = 2500;
	private static final int MSG_STOP_SPLASH = 0;

	private Dialog splashDialog;
	private FragmentManager mFragmentManager;
	private AdServerClient adServerClient;
	private ImageView mAdImageView;
	private View adContainer;
	private View adShadow;
	private ProgressBar adProgressBar;
	/**
	 * Non-null while an error alert is on screen; showAlert checks it so repeated failures show a
	 * single dialog, and both buttons set it back to null.
	 */
	private AlertDialog alertDialog;
	SlidingMenu mSlidingMenu;
	/**
	 * Holds at most one saved state per fragment class, overwritten each time a fragment of that
	 * class is switched away from.
	 */
	private Map<Class<? extends Fragment>, Fragment.SavedState> mSavedStateMap;

	public MainActivity() {
		mSavedStateMap = new HashMap<Class<? extends Fragment>, Fragment.SavedState>();
	}

	/**
	 * Created with the activity on the UI thread, so the delayed splash message is handled there
	 * and may touch the dialog and the menu.
	 */
	private final Handler splashHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_STOP_SPLASH) {
				splashDialog.dismiss();
				DataStore dataStore = DataStore.getInstance(MainActivity.this);
				int timesShown = dataStore.getTimesMenuPeekShown();
				if (timesShown < 3) {//just show this three times

					// This thread exists only to wait: the menu opens 1000 ms after the splash
					// closes and shuts 750 ms later, and each movement is posted to the menu view
					// so that it runs on the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
								mSlidingMenu.post(new Runnable() {
									@Override
									public void run() {
										mSlidingMenu.showMenu(true);
									}
								});
								Thread.sleep(750);
								mSlidingMenu.post(new Runnable() {
									@Override
									public void run() {
										mSlidingMenu.showContent(true);
									}
								});
							} catch (InterruptedException e) {
								//No biggie
							}
						}
					}).start();
					// The count is stored when the peek starts, not when it ends, so an
					// interrupted peek still counts; with a stored 2 this writes 3, and the check
					// above then skips the peek on every later launch.
					dataStore.persistTimesMenuPeekShown(timesShown + 1);
				}
			}
			super.handleMessage(msg);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		getSupportActionBar().setLogo(R.drawable.ic_menu);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Runs after setContentView, so the menu is attached around the content already set on the
		// window.
		setUpSlidingMenu();

		mAdImageView = (ImageView) findViewById(R.id.advert);
		// Needs mAdImageView, found just above, for its click listener.
		setupAdServer();
		// These are assigned after the ad thread has started; that holds because
		// adAvailableHandler runs on this UI thread, which cannot handle a message until onCreate
		// returns.
		adContainer = findViewById(R.id.ad_frame);
		adShadow = findViewById(R.id.ad_shadow);
		adProgressBar = (ProgressBar) findViewById(R.id.ad_progressbar);

		mFragmentManager = getSupportFragmentManager();

        // Only on a fresh start: after a recreation the fragment manager puts back the fragment in
        // tab_content itself, and the splash is not shown again.
        if(savedInstanceState == null){
			showSplash();
            //set the initial fragment
            Fragment initialFragment = new ConferenceFragment();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(R.id.tab_content, initialFragment);
            ft.commit();
        }
	}

	@Override
	protected void onResume() {
		// Expects the fragment in tab_content to be an AbstractFragment, and has it set the action
		// bar again on each resume, also after a restore.
		super.onResume();
		((AbstractFragment) mFragmentManager.findFragmentById(R.id.tab_content)).configureActionBar(getSupportActionBar());
	}

	/**
	 * Handles the click to show the sliding menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the logo set in onCreate, made clickable by setHomeButtonEnabled.
		if (item.getItemId() == android.R.id.home) {
			mSlidingMenu.toggle(true);
		}
		return super.onOptionsItemSelected(item);
	}


	private void setUpSlidingMenu() {

		mSlidingMenu = new SlidingMenu(this);
		// Inflated through a theme wrapper so the menu's views take Theme_LSA whatever theme the
		// activity has.
		View menu = View.inflate(new ContextThemeWrapper(this, R.style.Theme_LSA), R.layout.sliding_menu, null);
		mSlidingMenu.setMenu(menu);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setBehindOffsetRes(R.dimen.actionbar_home_width);
		mSlidingMenu.setBehindScrollScale(.25f);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

        // Rows appear in this order; the rows built with three arguments have subtitle id 0 and so
        // show no subtitle.
        List<NavigationItem> navItems = new ArrayList<NavigationItem>();
        navItems.add(new NavigationItem(R.string.nav_blog_title, R.string.nav_blog_subtitle, R.drawable.btn_menu_blog, BlogFragment.class));
        navItems.add(new NavigationItem(R.string.nav_twitter_title, R.string.nav_twitter_subtitle, R.drawable.btn_menu_twitter, TwitterFragment.class));
        navItems.add(new NavigationItem(R.string.nav_youtube_title, R.string.nav_youtube_subtitle, R.drawable.btn_menu_youtube, YouTubeFragment.class));
        navItems.add(new NavigationItem(R.string.nav_conference_title, R.drawable.btn_menu_conference, ConferenceFragment.class));
        navItems.add(new NavigationItem(R.string.nav_about_title, R.drawable.btn_menu_about, AboutFragment.class));
        ListView navList = (ListView) mSlidingMenu.getMenu().findViewById(R.id.sliding_menu_list);
        NavigationAdapter adapter = new NavigationAdapter(navItems);
        navList.setAdapter(adapter);
        // The same adapter handles clicks, so a clicked position maps straight to its
        // NavigationItem.
        navList.setOnItemClickListener(adapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * A splash still showing goes with the activity, and its pending dismissal with it.
	 */
	@Override
	protected void onDestroy() {
		splashHandler.removeMessages(MSG_STOP_SPLASH);
		if (splashDialog != null) {
			splashDialog.dismiss();
		}
		super.onDestroy();
	}

	private void showSplash() {
		splashDialog = new Dialog(this, R.style.splash_theme);
		splashDialog.setContentView(R.layout.splash);
		splashDialog.setCancelable(false);
		splashDialog.show();

		// setCancelable(false) above keeps the back key from closing the splash; only this
		// message, after SPLASH_TIME (2500 ms), or onDestroy dismisses it.
		splashHandler.sendEmptyMessageDelayed(MSG_STOP_SPLASH, SPLASH_TIME);
	}

	/**
	 * While one alert is open, further calls do nothing. Retry only closes it and clears the
	 * field, so a later failure can show a new alert; Exit also finishes the activity.
	 */
	public void showAlert(int messageId){
		if(alertDialog == null){
			alertDialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(messageId)
					.setTitle("Error")
					.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog = null;
						}
					})
					.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog = null;
							MainActivity.this.finish();
						}
					}).setCancelable(false).show();
		}
	}

	/**
	 * Runs the task on the shared two-thread pool; with more than two tasks running, the rest wait
	 * in the pool's queue.
	 */
	public void submitTask(Runnable task){
		pool.submit(task);
	}



	private class NavigationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

        private List<NavigationItem> items;

        public NavigationAdapter(List<NavigationItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public NavigationItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if(v == null){
                v = View.inflate(MainActivity.this, R.layout.navigation_list_item, null);
                // Newly inflated rows after the first take the height of the list's first child,
                // so they match it; recycled views keep the params they already have.
                if(position > 0){
                    v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getChildAt(0).getHeight()));
                }
            }

            NavigationItem navItem = getItem(position);
            ((TextView)v.findViewById(R.id.navigation_list_item_title)).setText(navItem.titleResId);
            TextView subTitle = ((TextView)v.findViewById(R.id.navigation_list_item_subtitle));
            // 0 is the no-subtitle value from the three-argument NavigationItem constructor;
            // VISIBLE is set again because a recycled row may have been hidden.
            if(navItem.subTitleResId == 0){
                subTitle.setVisibility(View.GONE);
            } else{
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(navItem.subTitleResId);
            }
            ((ImageView)v.findViewById(R.id.navigation_list_item_icon)).setImageResource(navItem.iconResId);
            return v;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mSlidingMenu.showContent(true);
            switchContentFragment(getItem(position).fragClass);
        }
    }

    private static class NavigationItem{
        public int titleResId;
        public int subTitleResId;
        public int iconResId;
        public Class<? extends AbstractFragment> fragClass;

        public NavigationItem(int titleResId, int subtitleResId, int iconResId, Class<? extends AbstractFragment> fragClass) {
            this.titleResId = titleResId;
            this.subTitleResId = subtitleResId;
            this.iconResId = iconResId;
            this.fragClass = fragClass;
        }
        public NavigationItem(int titleResId, int iconResId, Class<? extends AbstractFragment> fragClass) {
            this(titleResId, 0, iconResId, fragClass);
        }
    }

    /**
     * The current state is saved before the new fragment is built, so if reflection fails the
     * method returns with only that state recorded and the old fragment left in place. Going Blog,
     * then Twitter, then Blog stores Blog's state under BlogFragment.class and creates the second
     * Blog with it; picking the fragment already shown replaces it with a new instance restored
     * from the state just saved.
     */
    private void switchContentFragment(Class<? extends AbstractFragment> fragClass){

		//First save the state of the current fragment
		Fragment currFrag = mFragmentManager.findFragmentById(R.id.tab_content);
		Fragment.SavedState savedState = mFragmentManager.saveFragmentInstanceState(currFrag);
		mSavedStateMap.put(currFrag.getClass(), savedState);

		FragmentTransaction ft = mFragmentManager.beginTransaction();
		AbstractFragment fragment;
		try {
            // Needs each fragment class to have a public no-argument constructor.
            fragment = fragClass.newInstance();
		} catch (InstantiationException e) {
			return;
		} catch (IllegalAccessException e) {
			return;
		}
		//Try to restore state if it exists
		Fragment.SavedState restoredState = mSavedStateMap.get(fragClass);
		if(restoredState != null){
			fragment.setInitialSavedState(restoredState);
		}
		if(fragment instanceof TwitterFragment){
			fragment.setHasOptionsMenu(true);
		}
		ft.replace(R.id.tab_content, fragment);
		ft.commit();
		// commit is asynchronous, so the ad flag and the action bar setup are read from the
		// fragment before it is attached.
		boolean showAds = fragment.isShowAds();
		fragment.configureActionBar(getSupportActionBar());
		adContainer.setVisibility(showAds ? View.VISIBLE : View.GONE);
		adShadow.setVisibility(showAds ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		Fragment currentFrag = mFragmentManager.findFragmentById(R.id.tab_content);
		// A WebViewFragment gets the back press first; the default back handling runs only when
		// the fragment reports that it did not handle it.
		if(!(currentFrag instanceof WebViewFragment) || !((WebViewFragment)currentFrag).onBackPressed()){
			super.onBackPressed();
		}
	}


	private void setupAdServer(){
		adServerClient = new AdServerClient(getString(R.string.adserver_key), null, this, adAvailableHandler);
		// Rotation is started on a separate thread, not the UI thread; images it loads come back
		// through adAvailableHandler.
		new Thread(){
			@Override
			public void run() {
				adServerClient.startRotation();
			}
		}.start();
		mAdImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// click() may return null, and then nothing happens; otherwise the target URL is
				// logged to Flurry as AD_CLICKED before the intent starts.
				Intent intent = adServerClient.click();
				if(intent != null){
					Map<String, String> flurryParams = new HashMap<String, String>();
					flurryParams.put("url",intent.getDataString());
					FlurryAgent.logEvent("AD_CLICKED", flurryParams);
					startActivity(intent);
				}
			}
		});
	}


	// Message 1 carries a newly loaded ad image
	private Handler adAvailableHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Hides the spinner when the first image arrives; later images only replace the
			// drawable.
			if(msg.what == 1){
				adProgressBar.setVisibility(View.GONE);
				mAdImageView.setImageDrawable((Drawable) msg.obj);
			}
		}
	};
}
