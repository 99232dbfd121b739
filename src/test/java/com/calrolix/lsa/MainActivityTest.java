/*
 * Tests MainActivity's launch, sliding menu, screen switching, banner and alert under Robolectric,
 * and holds the static helpers that the other screen tests import. The helpers move the paused
 * main looper forward by explicit amounts of fake time. waitFor also sleeps real time, so that
 * work on background threads can finish between turns. Most tests call start with 3, so the splash
 * is over and the menu peek, counted in DataStore, is done before any checks. Screens are reached
 * by tapping menu rows by position: 0 Blog, 1 Twitter, 2 YouTube, 3 Conference, 4 About.
 */
package com.calrolix.lsa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Launches MainActivity with the menu peek already shown peeksShown times, past the splash. */
    static MainActivity start(int peeksShown) {
        // Written before the activity is built, so the launch that follows sees the count.
        DataStore.getInstance(RuntimeEnvironment.getApplication()).persistTimesMenuPeekShown(peeksShown);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash stays up for 2500 ms of looper time, as the launch test shows.
        idleFor(2500);
        return activity;
    }

    static void idleFor(long millis) {
        // Runs the tasks posted to the main looper that fall due within that much fake time, and
        // moves its clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps row position of the sliding menu. */
    static void select(MainActivity activity, int position) {
        ListView rows = (ListView) activity.mSlidingMenu.getMenu().findViewById(R.id.sliding_menu_list);
        // The position doubles as the row id.
        rows.performItemClick(rows.getChildAt(position), position, position);
        // Looper time for the menu to close and the chosen screen to show.
        idleFor(300);
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds: five seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms make the five-second limit. Each round gives background threads real
        // time and the looper the same amount of fake time.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleFor(20);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    static String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** Taps row position of the sliding menu and waits for that list screen to show rows rows. */
    static ListView openList(MainActivity activity, int position, int rows) throws InterruptedException {
        select(activity, position);
        // For list screens the fragment's own view is the ListView.
        ListView list = (ListView) screen(activity);
        // getCount reaches rows only once the fetch has landed.
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** The sliding menu's rows as shown: each title, with " - " and its subtitle where it has one. */
    static List<String> menuRows(MainActivity activity) {
        // Only the rows currently laid out as children are read.
        ViewGroup rows = (ViewGroup) activity.mSlidingMenu.getMenu().findViewById(R.id.sliding_menu_list);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView subtitle = (TextView) rows.getChildAt(i).findViewById(R.id.navigation_list_item_subtitle);
            // Gives, for example, "Blog - News from the association", or just "Conference" where
            // the subtitle is not VISIBLE.
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.navigation_list_item_title)).getText()
                    + (subtitle.getVisibility() == View.VISIBLE ? " - " + subtitle.getText() : ""));
        }
        return shown;
    }

    static boolean menuShowing(MainActivity activity) {
        return activity.mSlidingMenu.getMenu().getVisibility() == View.VISIBLE;
    }

    @Test
    public void launchShowsSplashThenConferenceAndPeeksAtTheMenuOnTheFirstThreeLaunches() throws Exception {
        DataStore store = DataStore.getInstance(RuntimeEnvironment.getApplication());
        // No peeks so far, so this launch must peek.
        store.persistTimesMenuPeekShown(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The splash is still up at 2400 ms and gone by 2500.
        idleFor(2400);
        assertTrue(splash.isShowing());
        idleFor(100);
        assertFalse(splash.isShowing());
        assertEquals("Conference", title(activity));

        assertFalse(menuShowing(activity));
        // The peek opens the menu on its own and then closes it again.
        waitFor(() -> menuShowing(activity));
        waitFor(() -> !menuShowing(activity));

        // Each later launch counts one more peek until the count stops at 3: launches 2, 3 and 4
        // give 2, 3 and 3.
        for (int launch = 2; launch <= 4; launch++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            idleFor(2500);
            assertEquals(Math.min(launch, 3), store.getTimesMenuPeekShown());
        }
    }

    @Test
    public void splashGoesWithAnActivityDestroyedBeforeItEnds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog splash = ShadowDialog.getLatestDialog();
        // Destroying the activity before the splash time is up must dismiss the splash.
        controller.pause().stop().destroy();
        assertFalse(splash.isShowing());
        // Runs past the splash's end after destroy, so a timer that still fires does so inside
        // this test.
        idleFor(2500);
    }

    @Test
    public void menuListsTheScreensAndShowsEachWithItsTitleAdsAndSavedState() {
        // Cleared so that the count of analytics screen views below covers this test only.
        ShadowLog.clear();
        MainActivity activity = start(3);
        assertEquals(List.of("Blog - News from the association", "Twitter - Follow us", "YouTube - Our videos",
                "Conference", "About"), menuRows(activity));

        // Home opens the sliding menu.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        idleFor(300);
        assertTrue(menuShowing(activity));

        // Adds a history entry to the Conference page, to show later that its state comes back.
        shadowOf(webView(activity)).pushEntryToHistory("http://conference.example.org/talks");

        // Choosing a screen closes the menu; Twitter shows the ad frame.
        select(activity, 1);
        assertFalse(menuShowing(activity));
        assertEquals("Twitter", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_frame).getVisibility());

        // About hides the ad frame.
        select(activity, 4);
        assertEquals("About", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_frame).getVisibility());

        select(activity, 3);
        // Back on Conference, the page is the pushed entry, not a fresh load of the start address.
        assertEquals("http://conference.example.org/talks", webView(activity).getUrl());

        // Conference is reported once at launch and once on return, which gives two "appview
        // Conference" lines under the GAV2 log tag.
        long conferenceViews = ShadowLog.getLogsForTag("GAV2").stream()
                .filter(log -> log.msg.endsWith("appview Conference")).count();
        assertEquals(2, conferenceViews);
    }

    /** The current screen's own view, inside the fragment manager's wrapper. */
    static View screen(MainActivity activity) {
        return ((ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.tab_content).getView()).getChildAt(0);
    }

    /**
     * Takes the current list screen's view down and builds it again, the fragment itself kept, and
     * gives the rebuilt list's rows once any fetch that started has had time to land.
     */
    static int rowsAfterRecreatingView(MainActivity activity) throws InterruptedException {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment current = manager.findFragmentById(R.id.tab_content);
        // Detach destroys the view but keeps the fragment, and attach runs onCreateView again.
        // Each commit is executed at once, so the next step sees it.
        manager.beginTransaction().detach(current).commit();
        manager.executePendingTransactions();
        manager.beginTransaction().attach(current).commit();
        manager.executePendingTransactions();
        // Real time for a fetch thread, then looper time for its result to land.
        Thread.sleep(300);
        idleFor(20);
        return ((ListView) screen(activity)).getAdapter().getCount();
    }

    static WebView webView(MainActivity activity) {
        // Reads the protected field directly, which the shared package allows; it works only while
        // a WebViewFragment is current.
        return ((WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tab_content)).mWebView;
    }

    @Test
    public void bannerAdArrivesAndATapOpensIt() throws Exception {
        MainActivity activity = start(3);
        ImageView ad = (ImageView) activity.findViewById(R.id.advert);
        // The banner image arrives asynchronously, so the test waits for it.
        waitFor(() -> ad.getDrawable() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_progressbar).getVisibility());
        ad.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertNotNull(opened.getData());
    }

    @Test
    public void errorAlertShowsOnceAtATimeRetryAllowsAnotherAndExitFinishes() {
        MainActivity activity = start(3);
        // A second showAlert while the first is showing must not stack another dialog.
        activity.showAlert(R.string.blog_connection_error);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        activity.showAlert(R.string.blog_connection_error);
        assertSame(first, ShadowDialog.getLatestDialog());
        assertEquals("Retry", first.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Retry dismisses the alert and keeps the activity running.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertFalse(first.isShowing());
        assertFalse(activity.isFinishing());

        // After a dismissal, a new alert is a new dialog.
        activity.showAlert(R.string.blog_connection_error);
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertEquals("Exit", second.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // Exit finishes the activity.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertTrue(activity.isFinishing());
    }
}
