/*
 * Builds the start screen: a scrollable tab bar over a ViewPager, with one fragment per configured
 * tab. The tab list is a typed array of string-array resources. Each array's first item is a key
 * that createPage maps to a fragment, and each tab's title comes from Utills.getTitles.
 */
package com.selnodor.lib.activities;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.selnodor.lib.R;
import com.selnodor.lib.adapters.ViewPagerAdapter;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.fragments.AdditionalLinksFragment;
import com.selnodor.lib.fragments.CoachesFragment;
import com.selnodor.lib.fragments.FacilitiesFragment;
import com.selnodor.lib.fragments.HeadlinesFragment;
import com.selnodor.lib.fragments.ScheduleFragment;
import com.selnodor.lib.fragments.TeamsFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The start: the school's tabs, one page per entry of R.array.TabBars, in its order.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        TypedArray tabs = Utills.getInstance().getSchoolTab(this, 0);
        ArrayList<String> titles = Utills.getInstance().getTitles(this, 1, tabs);
        // These are the school's tabs, not a team's, so teams is false and there is no sport.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), false, null, null);
        for (int i = 0; i < tabs.length(); i++) {
            // Each tab entry is a string-array resource whose first item names the page, such as
            // "Schedule" or "links".
            String key = getResources().getStringArray(tabs.getResourceId(i, 0))[0];
            adapter.addFrag(createPage(key), titles.get(i));
        }
        // Recycled only after the loop, because every read above goes through this array.
        tabs.recycle();

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
    }

    private Fragment createPage(String key) {
        // Keys are lowercased with a fixed locale so matching does not depend on the device's
        // language. "MediaSchedule" and "schedule" both give the schedule page.
        switch (key.toLowerCase(Locale.US)) {
            case "customizednewspage":
                return new HeadlinesFragment();
            case "schedule":
            case "mediaschedule":
                return new ScheduleFragment();
            case "teams":
                return new TeamsFragment();
            case "staff":
                return new CoachesFragment();
            case "facilities":
                return new FacilitiesFragment();
            case "links":
                return new AdditionalLinksFragment();
            default:
                // An unknown key throws here, so every configured tab must use one of these keys
                // or the start screen does not open.
                throw new IllegalArgumentException("No page for the tab " + key);
        }
    }
}
