package com.selnodor.lib.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of a tab bar with their titles, for the school's tabs and a team's tabs.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private final boolean teams;
    private final String sportId;
    private final String sportName;

    public ViewPagerAdapter(FragmentManager fm, boolean teams, String sportId, String sportName) {
        super(fm);
        this.teams = teams;
        this.sportId = sportId;
        this.sportName = sportName;
    }

    /**
     * Adds a page. Its arguments say which tab it is ("position") and whose: "teams", "sportId"
     * and "sportName".
     */
    public void addFrag(Fragment fragment, String title) {
        Bundle args = new Bundle();
        args.putInt("position", fragments.size());
        args.putBoolean("teams", teams);
        args.putString("sportId", sportId);
        args.putString("sportName", sportName);
        fragment.setArguments(args);
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
