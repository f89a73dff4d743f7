/*
 * Supplies the pages of a headlines rotator, one HeadlinesRotatorFragment per Headlines item.
 * getItem copies the item's title, category, time, id and picture URL into a Bundle, adds the
 * sport name, teams flag and pos given to the constructor, and instantiates the fragment with it.
 * setData swaps the list and notifies the pager, and getItemPosition then makes the existing pages
 * be dropped and rebuilt.
 */
package com.selnodor.lib.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selnodor.lib.beans.Headlines;
import com.selnodor.lib.extras.Logger;
import com.selnodor.lib.fragments.HeadlinesRotatorFragment;

import java.util.ArrayList;

public class HeadlinesRotatorAdapter extends FragmentStatePagerAdapter {
    private static final String LOG_TAG = "Headlines Rotator Adapter";
    private ArrayList<Headlines> mHeadlinesTop;
    private Context context;
    private boolean mTeams;
    private int mPos;
    private String sportName;

    public HeadlinesRotatorAdapter(FragmentManager aFragmentManager, Context aContext,
                                   ArrayList<Headlines> aHeadlinesTop, int aPos,
                                   boolean aTeams, String aSportName) {
        super(aFragmentManager);
        context = aContext;

        mHeadlinesTop = aHeadlinesTop;
        mPos = aPos;
        mTeams = aTeams;
        sportName = aSportName;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null if reading the item or building the fragment throws, and after the error is
        // logged that null is returned as the page.
        Fragment lFragment = null;
        Bundle lBundleToPass = new Bundle();
        try {
            Headlines lHeadlinesData = mHeadlinesTop.get(position);

            lBundleToPass.putString("title", lHeadlinesData.getTitle());
            lBundleToPass.putString("category", lHeadlinesData.getCategory());
            lBundleToPass.putString("time", lHeadlinesData.getTime());
            lBundleToPass.putString("newsID", lHeadlinesData.getId());
            lBundleToPass.putString("photoURL", lHeadlinesData.getPicUrl());
            lBundleToPass.putString("sportName", sportName);
            lBundleToPass.putBoolean("teams", mTeams);
            lBundleToPass.putInt("pos", mPos);

            // Fragment.instantiate creates the fragment from its class name and sets the bundle as
            // its arguments.
            lFragment = Fragment.instantiate(context, HeadlinesRotatorFragment.class.getName(), lBundleToPass);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Error getting data", e);
        }
        return lFragment;
    }

    @Override
    public int getCount() {
        // The page count follows the current list, so each position below it can be read by
        // getItem.
        return mHeadlinesTop.size();
    }

    /**
     * Every page is built again after a change, so pages show the current headlines.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Keeps the given list reference; after the notify, the pager asks getCount and getItem again.
     */
    public void setData(ArrayList<Headlines> aHeadlinesTop) {
        mHeadlinesTop = aHeadlinesTop;
        notifyDataSetChanged();
    }

}
