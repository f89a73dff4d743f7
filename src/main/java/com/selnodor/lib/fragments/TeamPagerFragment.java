/*
 * Builds a tabbed team screen for one sport. onCreate reads sportId, sportName and the team data
 * string from the arguments. onViewCreated fills a ViewPagerAdapter with child fragments chosen
 * from the TeamWiseTabBars resource array and the team data, then ties the pager to the activity's
 * TabLayout and toolbar. It also sets the action bar and logs an analytics event for the first
 * tab. After that, each page selection comes back through onPageSelected, which sets the title and
 * subtitle again and logs the selected tab's title.
 */
package com.selnodor.lib.fragments;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.selnodor.lib.R;
import com.selnodor.lib.adapters.ViewPagerAdapter;
import com.selnodor.lib.extras.NonSwipeableViewPager;
import com.selnodor.lib.extras.SharedPreference;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.lib.SidhelpApplication;

import java.util.ArrayList;

/**
 * Registers itself on its own pager in onViewCreated, so page changes reach onPageSelected below.
 */
public class TeamPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private NonSwipeableViewPager viewPager;
    /**
     * Reassigned every time it is obtained and recycled straight after use, so it has to be
     * obtained again before any read.
     */
    private TypedArray tabs;
    private String sportName;
    private String sportId;
    private String teamData;
    /**
     * onPageSelected indexes this list by pager position, so its order has to match the order of
     * the adapter's pages.
     */
    private ArrayList<String> titles;
    private SharedPreference sharedPreference;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created with a Bundle; a
        // missing key just yields null.
        sportId = getArguments().getString("sportId");
        sportName = getArguments().getString("sportName");
        teamData = getArguments().getString("data");
        // Lets onOptionsItemSelected below take the Up button.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The pager, tabs and toolbar are looked up in the activity's layout, not in the inflated
        // view, so the host activity must contain these ids.
        viewPager = (NonSwipeableViewPager) getActivity().findViewById(R.id.viewpager);
        // The call at the end of this method replaces this adapter with a fresh one built the same
        // way.
        setupViewPager(viewPager);
        sharedPreference = new SharedPreference();

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Creates one tab per adapter page, taking each tab's text from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(this);

        tabs = getResources().obtainTypedArray(R.array.TeamWiseTabBars);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(4f);
        }

        // titles.get(0) below needs at least one title; e.g. titles [News, Roster] with sportName
        // Football logs News_Football.
        titles = Utills.getInstance().getTeamTitles(getActivity(), tabs, teamData);
        tabs.recycle();
        toolbar.setContentInsetsAbsolute(0, 0);
        String analyticsStr = titles.get(0) + "_" + sportName;
        Utills.getInstance().logEvents(analyticsStr);

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        assert actionBar != null;
        if (!TextUtils.isEmpty(sportName)) {
            actionBar.setTitle(sportName);
        }

        // Only the HS variant shows the stored university name as the subtitle; onPageSelected
        // repeats the same check.
        if (((SidhelpApplication) getActivity().getApplicationContext()).isHsApp()) {
            String uniName = sharedPreference.getValue(getActivity(), "UniversityName");
            if (!TextUtils.isEmpty(uniName)) {
                actionBar.setSubtitle(uniName);
            }
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.app_icon);

        setupViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Each entry is the id of a string array: item 0 is a key matched without regard to case,
        // item 1 is the tab title.
        tabs = getResources().obtainTypedArray(R.array.TeamWiseTabBars);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), true, sportId, sportName);
        for (int i = 0; i < tabs.length(); i++) {
            String[] tabBarStr = getResources().getStringArray(tabs.getResourceId(i, 0));
            // News is always added; the other keys are added only when checkTabItem finds their
            // flag in teamData. Hidden tabs shift the page indexes: with entries news, schedule,
            // roster and schedule off, roster becomes page 1.
            if (tabBarStr[0].equalsIgnoreCase("teamwise_news")) {
                adapter.addFrag(new HeadlinesFragment(), tabBarStr[1]);
            }
            else if (tabBarStr[0].equalsIgnoreCase("teamwise_schedule")) {

                if (Utills.getInstance().checkTabItem(teamData, "showSchedule")) {
                    adapter.addFrag(new ScheduleFragment(), tabBarStr[1]);
                }
            }
            else if (tabBarStr[0].equalsIgnoreCase("teamwise_roster")) {
                if (Utills.getInstance().checkTabItem(teamData, "showRoster")) {
                    adapter.addFrag(new RosterFragment(), tabBarStr[1]);
                }
            }
            else if (tabBarStr[0].equalsIgnoreCase("teamwise_coaches")) {
                if (Utills.getInstance().checkTabItem(teamData, "showCoach")) {
                    adapter.addFrag(new CoachesFragment(), tabBarStr[1]);
                }
            }
            else if (tabBarStr[0].equalsIgnoreCase("teamwise_links")) {
                if (Utills.getInstance().checkTabItem(teamData, "showLinks")) {
                    adapter.addFrag(new AdditionalLinksFragment(), tabBarStr[1]);
                }
            }
        }
        tabs.recycle();

        // Setting a new adapter drops the pages from any earlier call.
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        // The tabs' own menu items go on to the tabs' pages.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        assert actionBar != null;
        if (titles != null && titles.size() > 0) {
            if (!TextUtils.isEmpty(sportName)) {
                actionBar.setTitle(sportName);
            }
            // position is assumed to lie within titles.
            recordScreenView(titles.get(position));
        }
        if (((SidhelpApplication) getActivity().getApplicationContext()).isHsApp()) {
            String uniName = sharedPreference.getValue(getActivity(), "UniversityName");
            if (!TextUtils.isEmpty(uniName)) {
                actionBar.setSubtitle(uniName);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Uses the same screen_sport format that onViewCreated logs for the first tab.
     */
    private void recordScreenView(String screenName) {
        String analyticsStr = screenName + "_" + sportName;
        Utills.getInstance().logEvents(analyticsStr);
    }
}
