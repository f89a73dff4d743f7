/*
 * Gathers app-wide helpers behind a lazily created singleton. It logs analytics events through the
 * application's shared Firebase Analytics instance and builds site and API addresses from string
 * resources and the package version. It also sizes screens and grid columns, checks connectivity,
 * and builds ripple and state-list drawables. getSchoolTab picks a tab array that getTitles or
 * getTeamTitles then walks, and getTeamTitles asks checkTabItem whether each optional tab is
 * switched off in a JSON string.
 */
package com.selnodor.lib.extras;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.selnodor.lib.R;
import com.selnodor.lib.lib.SidhelpApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base utill class to perform average operations.
 */

public class Utills {

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static Utills instance = null;
    private static final String FB_EVENT_TAG="Firebase_events";
    public static Utills getInstance() {
        if (instance == null) {
            instance = new Utills();
        }
        return instance;
    }

    /**
     * Sends each event under the fixed name "Events", with the sanitized name in the event_name
     * parameter, and echoes it to logcat at verbose level.
     */
    public void logEvents(String eventName) {
        Bundle params = new Bundle();
        String cleanName = removeExtraSymbols(eventName);
        params.putString("event_name", cleanName);
        SidhelpApplication.mFirebaseAnalytics.logEvent("Events", params);
        Log.v(FB_EVENT_TAG,"event_name = "+cleanName);
    }

    /**
     * Same pattern as logEvents, but uses the "PageViews" event and the page_name parameter.
     */
    public void logPageViews(String pageName) {
        Bundle params = new Bundle();
        String cleanName = removeExtraSymbols(pageName);
        params.putString("page_name", cleanName);
        SidhelpApplication.mFirebaseAnalytics.logEvent("PageViews", params);

        Log.v(FB_EVENT_TAG,"page_name = "+pageName);
    }

    /**
     * Spaces become underscores first so they survive the filter, then every run of characters
     * other than letters, digits and underscore is dropped. For example, "Pre-game News!" becomes
     * "Pre-game_News!" and then "Pregame_News". A null argument throws NullPointerException.
     */
    public String removeExtraSymbols(String res) {
        return res.replace(" ", "_").replaceAll("[^\\p{Alpha}\\p{Digit}_]+", "");
    }

    /**
     * Logs a "Screen_view" event with a fixed "Screen" category, passing the fragment name through
     * without sanitizing.
     */
    public void fireBaseFragScreen(Context context, String fragmentName) {
        Bundle bundle = new Bundle();

        bundle.putString("item_category", "Screen");
        bundle.putString("item_name", fragmentName);

        SidhelpApplication.mFirebaseAnalytics.logEvent("Screen_view", bundle);
    }

    /**
     * Maps selector 0 to 3 onto the four TabBars arrays. Any other value matches no case, so the
     * method returns null.
     */
    public TypedArray getSchoolTab(Context ctx, int mSportselected) {
        TypedArray mSelectedTabs = null;

        switch (mSportselected) {
            case 0:
                mSelectedTabs = ctx.getResources().obtainTypedArray(R.array.TabBars);
                break;
            case 1:
                mSelectedTabs = ctx.getResources().obtainTypedArray(R.array.TabBars_photos);
                break;
            case 2:
                mSelectedTabs = ctx.getResources().obtainTypedArray(R.array.TabBars_staff);
                break;
            case 3:
                mSelectedTabs = ctx.getResources().obtainTypedArray(R.array.TabBars_staff_photo);
                break;
        }
        return mSelectedTabs;
    }

    /**
     * The site's address: the stored one in the HS app, R.string.SiteURL otherwise.
     */
    public String getSiteUrl(Context context) {
        // The cast throws ClassCastException unless the application context is a
        // SidhelpApplication.
        if (((SidhelpApplication) context.getApplicationContext()).isHsApp())
            return new SharedPreference().getValue(context, "SiteURL");
        return context.getResources().getString(R.string.SiteURL);
    }

    /**
     * The site's address followed by an api_* format filled with the api name, the version tag
     * ("a-" and the versionName, or "a-0.0.0" when it can't be read) and the given values.
     */
    public String getApiUrl(Context context, int formatId, String... values) {
        // Two slots are reserved ahead of the caller's values: the api string and the version tag.
        // With two values, for example, args has length 4 and the values land at indices 2 and 3.
        Object[] args = new Object[values.length + 2];
        args[0] = context.getResources().getString(R.string.api);
        args[1] = "a-0.0.0";
        try {
            // On success this replaces the fallback, so a versionName of "2.1" gives "a-2.1". If
            // the lookup fails, "a-0.0.0" stays in place.
            args[1] = "a-" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Utills", "Error getting version name", e);
        }
        System.arraycopy(values, 0, args, 2, values.length);
        // The formatted resource is appended directly to the site address, so any separator
        // between them must come from one of the two strings.
        return getSiteUrl(context) + context.getResources().getString(formatId, args);
    }

    public void showSnackBar(View view, String message) {
        System.out.println("tester view " + view);
        System.out.println("tester message " + message);
    }

    /**
     * Converts the screen width from pixels to dp and divides it into 180-dp columns, truncating
     * the result. A 1080-px screen at density 3 is 360 dp, which gives 2 columns; any screen under
     * 180 dp wide gives 0.
     */
    public int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int scalingFactor = 180; // You can vary the value held by the scalingFactor
        // variable. The smaller it is the more no. of columns you can display.
        int columnCount = (int) (dpWidth / scalingFactor);
        return columnCount;
    }


    /**
     * Index positions within the two-element array returned by getScreenSize.
     */
    private static final int WIDTH_INDEX = 0;
    private static final int HEIGHT_INDEX = 1;


    /**
     * Counts as retrieved only when both width and height are nonzero. A single zero dimension
     * triggers the next fallback.
     */
    private static boolean isScreenSizeRetrieved(int[] screenSize) {
        return screenSize[WIDTH_INDEX] != 0 && screenSize[HEIGHT_INDEX] != 0;
    }

    /**
     * Tries up to three sources in order and stops at the first one that yields two nonzero
     * dimensions, returning {width, height} in pixels. If all three fail, the last values read are
     * returned, which may include zeros.
     */
    public static int[] getScreenSize(Context ctx) {

        int[] screenSize = new int[]{0, 0};

        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point outPoint = new Point();

        display.getSize(outPoint);
        screenSize[WIDTH_INDEX] = outPoint.x;
        screenSize[HEIGHT_INDEX] = outPoint.y;

        if (!isScreenSizeRetrieved(screenSize)) {

            // Fall back to the display metrics if the size could not be retrieved
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenSize[WIDTH_INDEX] = metrics.widthPixels;
            screenSize[HEIGHT_INDEX] = metrics.heightPixels;

        }

        if (!isScreenSizeRetrieved(screenSize)) {
            // Last resort: the deprecated width/height getters
            screenSize[WIDTH_INDEX] = display.getWidth();
            screenSize[HEIGHT_INDEX] = display.getHeight();
        }

        return screenSize;

    }

    /**
     * Reads the lazy_load string through the application context rather than the argument. It
     * returns true only for the exact, case-sensitive value "lazyloadheadline".
     */
    public boolean isLazyLoadView(Context mContext) {
        String lazyload = SidhelpApplication.getAppContext().getResources().getString(R.string.lazy_load);
        if (lazyload.equals("lazyloadheadline"))
            return true;
        else
            return false;

    }

    /**
     * False for a null object, a missing key, or a key whose value is JSON null.
     */
    public static boolean contains(JSONObject json, String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }

    public boolean isNetworkAvailable(Context context) {

        try {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Each pass reads the same active network. The result is true only when that network's
            // type is mobile or Wi-Fi; any other type, no active network, or any exception gives
            // false.
            for (int networkType : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    if (info.getType() == networkType) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Each entry of mSelectedTabs points at a string array whose element 0 is a tab key and
     * element 1 is its title. News tabs are always kept, the four optional tabs are kept unless
     * checkTabItem rejects them, and any other key is skipped. Titles keep the order of the tab
     * array.
     */
    public ArrayList<String> getTeamTitles(Context mContext, TypedArray mSelectedTabs, String schedule) {

        ArrayList<String> titles = new ArrayList<String>();

        for (int i = 0; i < mSelectedTabs.length(); i++) {

            String[] mTablist = mContext.getResources().getStringArray(mSelectedTabs.getResourceId(i, 0));

            if (mTablist[0].equalsIgnoreCase("teamwise_news")) {
                titles.add(mTablist[1]);
            } else if (mTablist[0].equalsIgnoreCase("teamwise_schedule")) {

                if (checkTabItem(schedule, "showSchedule"))
                    titles.add(mTablist[1]);

            } else if (mTablist[0].equalsIgnoreCase("teamwise_roster")) {

                if (checkTabItem(schedule, "showRoster"))
                    titles.add(mTablist[1]);

            } else if (mTablist[0].equalsIgnoreCase("teamwise_coaches")) {

                if (checkTabItem(schedule, "showCoach"))
                    titles.add(mTablist[1]);

            } else if (mTablist[0].equalsIgnoreCase("teamwise_links")) {

                if (checkTabItem(schedule, "showLinks")) {
                    titles.add(mTablist[1]);
                }
            }


        }

        return titles;

    }

    /**
     * A tab stays visible by default and is hidden only when the JSON has the flag set to "0".
     * Null or empty data, unparsable JSON, an absent key or a JSON null all give true. Because
     * getString converts numbers, both {"showRoster":"0"} and {"showRoster":0} give false.
     */
    public boolean checkTabItem(String data, String serviceName) {

        boolean result = true;

        if (!TextUtils.isEmpty(data)) {
            JSONObject data_json = null;
            try {
                data_json = new JSONObject(data);

                if (contains(data_json, serviceName) && data_json.getString(serviceName).equals("0")) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }


    /**
     * titleSelectedIndex picks which column of each tab's string array becomes the title, so it
     * must be below every matched array's length or an ArrayIndexOutOfBoundsException is thrown.
     * Keys are compared ignoring case, except the "CustomTab" prefix, which is matched
     * case-sensitively. Unrecognized keys add no title.
     */
    public ArrayList<String> getTitles(Context mContext, int titleSelectedIndex, TypedArray mSelectedTabs) {

        ArrayList<String> titles = new ArrayList<String>();

        for (int i = 0; i < mSelectedTabs.length(); i++) {

            String[] mTablist = mContext.getResources().getStringArray(mSelectedTabs.getResourceId(i, 0));

            if (mTablist[0].equalsIgnoreCase("customizedNewsPage")) {
                titles.add(mTablist[titleSelectedIndex]);
            } else if (mTablist[0].equalsIgnoreCase("schedule")) {
                titles.add(mTablist[titleSelectedIndex]);
            } else if (mTablist[0].equalsIgnoreCase("teams")) {
                titles.add(mTablist[titleSelectedIndex]);
            } else if (mTablist[0].equalsIgnoreCase("photos")) {
                titles.add(mTablist[titleSelectedIndex]);
            } else if (mTablist[0].equalsIgnoreCase("UniversitySound")) {
                titles.add(mTablist[titleSelectedIndex]);
            } else if (mTablist[0].equalsIgnoreCase("links")) {
                titles.add(mTablist[titleSelectedIndex]);
            } else if (mTablist[0].startsWith("CustomTab")) {
                titles.add(mTablist[titleSelectedIndex]);
            } else if (mTablist[0].equalsIgnoreCase("staff")) {
                titles.add(mTablist[titleSelectedIndex]);
            } else if (mTablist[0].equalsIgnoreCase("mediaschedule")) {
                titles.add(mTablist[titleSelectedIndex]);
            } else if (mTablist[0].equalsIgnoreCase("youtubePlaylist")) {
                titles.add(mTablist[titleSelectedIndex]);
            } else if (mTablist[0].equalsIgnoreCase("Hsapp")) {
                titles.add(mTablist[titleSelectedIndex]);
            } else if (mTablist[0].equalsIgnoreCase("facilities")) {
                titles.add(mTablist[titleSelectedIndex]);
            }
        }

        return titles;

    }

    /**
     * Below Lollipop it returns null, so callers must handle a null drawable. Otherwise the ripple
     * draws over a solid normalColor layer with no separate mask.
     */
    public RippleDrawable getPressedColorRippleDrawable(int normalColor, int pressedColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(getPressedColorSelector(normalColor, pressedColor), getColorDrawableFromColor(normalColor), null);
        } else {
            return null; // won't be using RippleDrawable for older APIs, return null
        }
    }

    /**
     * Builds a one-entry list whose empty state set matches every state, so pressedColor is used
     * whatever the view's state.
     */
    public static ColorStateList getPressedColorSelector(int normalColor, int pressedColor) {
        return new ColorStateList(new int[][]{new int[]{}}, new int[]{pressedColor});
    }

    public static ColorDrawable getColorDrawableFromColor(int color) {
        return new ColorDrawable(color);
    }

    /**
     * On Lollipop and later the ripple has no content layer, and the rounded mask limits where the
     * pressed-color ripple shows. Older versions get a state-list drawable with the same two
     * colors instead.
     */
    public Drawable getAdaptiveRippleDrawable(int normalColor, int pressedColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(pressedColor), null, getRippleMask(normalColor));
        } else {
            return getStateListDrawable(normalColor, pressedColor);
        }
    }

    private static Drawable getRippleMask(int color) {
        // RoundRectShape takes eight values, an x and y radius for each of the four corners.
        // Filling all of them with 3 gives equal circular corners.
        float[] outerRadii = new float[8];
        // 3 is radius of final ripple,
        // this makes a rounded square with the specified solid color
        Arrays.fill(outerRadii, 3);
        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    /**
     * Builds a drawable that shows pressedColor while pressed, focused or activated,
     * and normalColor otherwise.
     */
    public static StateListDrawable getStateListDrawable(int normalColor, int pressedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));// state_pressed
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(pressedColor));// state_focused
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(pressedColor));// state_activated
        // StateListDrawable uses the first entry whose states match the view. The empty default
        // must therefore stay last, or it would hide the pressed, focused and activated entries.
        stateListDrawable.addState(new int[]{}, new ColorDrawable(normalColor));// default
        return stateListDrawable;
    }
}
