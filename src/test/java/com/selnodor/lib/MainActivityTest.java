/*
 * Starts MainActivity and compares the TabLayout's titles, read in tab order, with the six
 * expected names.
 */
package com.selnodor.lib;

import android.support.design.widget.TabLayout;

import com.selnodor.lib.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheSchoolsTabs() {
        // setup runs the activity through create, start and resume, so the tabs exist without any
        // waiting.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // The whole list must match, so an added, missing or reordered tab fails the test.
        assertEquals(Arrays.asList("Headlines", "Schedule", "Teams", "Staff", "Facilities", "Links"), titles);
    }
}
