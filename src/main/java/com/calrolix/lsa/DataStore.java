/*
 * Keeps a count of how often the menu peek has been shown, in a private SharedPreferences file,
 * through one lazily created shared instance. Only the first Context passed to getInstance is
 * used.
 */
package com.calrolix.lsa;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStore {

    private static final String PREFS_NAME = "LSA_PREFS";
    private static final String TIMES_MENU_PEEK_SHOWN = "TIMES_MENU_PEEK_SHOWN";

    private static DataStore instance;
    SharedPreferences mSharedPreferences;




    public static DataStore getInstance(Context c)
    {
        if (instance == null) {
            instance = new DataStore(c);
        }
        return instance;
    }



    private DataStore(Context c)
    {
        mSharedPreferences = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }


    public int getTimesMenuPeekShown()
    {
        // Returns 0 when nothing has been stored yet.
        return mSharedPreferences.getInt(TIMES_MENU_PEEK_SHOWN, 0);
    }


    public void persistTimesMenuPeekShown(final int timesShown)
    {
        // commit writes synchronously on the calling thread, and its result is ignored.
        mSharedPreferences.edit().putInt(TIMES_MENU_PEEK_SHOWN, timesShown).commit();
    }

}
