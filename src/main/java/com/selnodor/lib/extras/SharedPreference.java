/*
 * Keeps string and int values by key in one private SharedPreferences store named by PREFS_NAME,
 * with helpers to write, read, remove and clear them. Each method opens the store again and writes
 * through an editor with apply, so the class keeps no state of its own.
 */
package com.selnodor.lib.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnodor.lib.lib.SidhelpApplication;

public class SharedPreference
{
    public static final String PREFS_NAME = "School_SaveData";

    public void save(Context context, String PREFS_KEY, String text)
    {
        //Save data to Preferences, skipping "NA" values
        if(!text.equalsIgnoreCase("NA"))
        {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PREFS_KEY, text);
            // apply updates the in-memory store at once and writes to disk in the background, so a
            // getValue that follows already sees the new text.
            editor.apply();
        }
    }

    public void save(Context context, String PREFS_KEY, int number)
    {
        //Save data to Preferences
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_KEY, number);
        editor.apply();
    }

    public String getValue(Context context, String PREFS_KEY)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Returns null when the key was never saved or has been removed.
        return settings.getString(PREFS_KEY, null);
    }

    public int getIntValue(Context context, String PREFS_KEY)
    {
        // The store is opened through SidhelpApplication.mContext, and the context argument is not
        // used; a missing key reads as 0.
        SharedPreferences settings = SidhelpApplication.mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return settings.getInt(PREFS_KEY, 0);
    }

    public void clearSharedPreference(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
    }

    public void removeValue(Context context, String PREFS_KEY)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(PREFS_KEY);
        editor.apply();
    }

}
