/*
 * Robolectric tests that open TeamPagerActivity, and the teams page of MainActivity, against
 * served content and check tab titles, list rows, sort and filter orders, and the intents that
 * taps start. A team page is opened with an Intent from team() that carries the sport id, its name
 * and a JSON string of show flags. open() builds and sets up the activity, then moves its
 * ViewPager to the tab with the given title. list() and names() read a tab's RecyclerView once its
 * adapter has rows. Each started activity is first peeked and then taken from the activity's
 * shadow.
 */
package com.selnodor.lib;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;

import com.selnodor.lib.activities.ChildActivity;
import com.selnodor.lib.activities.MainActivity;
import com.selnodor.lib.activities.TeamPagerActivity;
import com.selnodor.lib.fragments.AdditionalLinksFragment;
import com.selnodor.lib.fragments.CoachesFragment;
import com.selnodor.lib.fragments.HeadlinesFragment;
import com.selnodor.lib.fragments.RosterFragment;
import com.selnodor.lib.fragments.ScheduleFragment;
import com.selnodor.lib.fragments.TeamsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamsTest extends AppTestBase {

    /**
     * Builds the extras a team page reads: sportId, sportName and the show-flags JSON under data.
     * Several tests pass FOOTBALL with other sport ids, so the flags decide which tabs appear
     * while the id decides what is loaded, as sport 9 showing "unknown sportID 9" shows.
     */
    private static Intent team(String sportId, String sportName, String flags) {
        return new Intent().putExtra("sportId", sportId).putExtra("sportName", sportName).putExtra("data", flags);
    }

    /**
     * Every show flag is "1", so a page opened with it has all five tabs (News, Schedule, Roster,
     * Coaches, Links), as the second test asserts.
     */
    private static final String FOOTBALL = "{\"sportID\":\"1\",\"showSchedule\":\"1\",\"showRoster\":\"1\",\"showCoach\":\"1\",\"showLinks\":\"1\"}";

    private TeamPagerActivity open(Intent team, String tab) {
        // setup() takes the activity through create, start and resume, so the tabs and pager exist
        // before their titles are read.
        TeamPagerActivity activity = Robolectric.buildActivity(TeamPagerActivity.class, team).setup().get();
        // Tab titles line up with pager positions by index, so the index of the title is the page
        // to show; for example, "Roster" is index 2 with the football flags.
        ArrayList<String> tabs = tabTitles(activity);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tabs.indexOf(tab), false);
        later();
        return activity;
    }

    private static ArrayList<String> tabTitles(TeamPagerActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        ArrayList<String> titles = new ArrayList<>();
        // Titles are collected in tab order, and the tests compare whole lists, so both order and
        // count matter.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    private static RecyclerView list(TeamPagerActivity activity, Class<? extends android.support.v4.app.Fragment> tab) {
        // Every list tab is looked up by the same view id, linksList, inside the given fragment's
        // view, so it is the fragment class that tells the tabs apart.
        final RecyclerView list = (RecyclerView) page(activity.getSupportFragmentManager(), tab).getView().findViewById(R.id.linksList);
        // The list is returned only once its adapter exists and has at least one row, so a tab
        // that is expected to stay empty is read through its message view instead.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static ArrayList<String> names(RecyclerView roster) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < roster.getAdapter().getItemCount(); i++) {
            // A RecyclerView holds views only for rows on screen, so each row is scrolled into
            // view before findViewByPosition is asked for it. The name is the row's second text,
            // at index 1.
            roster.scrollToPosition(i);
            later();
            names.add(texts(roster.getLayoutManager().findViewByPosition(i)).get(1));
        }
        return names;
    }

    @Test
    public void teamsListGroupsSportsAndATapOpensTheTeam() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        later();
        // TeamsFragment is reached by moving MainActivity's pager to index 2. Season headers and
        // sports share one list, so each position counts both kinds of row.
        RecyclerView list = (RecyclerView) page(main.getSupportFragmentManager(), TeamsFragment.class).getView().findViewById(R.id.linksList);
        waitFor(() -> list.getAdapter() != null);
        // Rows in order: Fall 0, Football 1, Boys Soccer 2, Winter 3, Girls Basketball 4. Each row
        // here yields exactly one text.
        assertEquals(Arrays.asList("Fall", "Football", "Boys Soccer", "Winter", "Girls Basketball"), texts(list));

        later();
        // Position 2 is Boys Soccer, so the started intent must carry sport id 3 and a roster flag
        // of 0, the same flags the next test opens soccer with.
        list.getLayoutManager().findViewByPosition(2).performClick();
        later();
        // Peeking leaves the intent queued, and getNextStartedActivity then removes it, so the
        // checks below read this very intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent team = shadowOf(main).getNextStartedActivity();
        assertEquals(TeamPagerActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("3", team.getStringExtra("sportId"));
        assertEquals("Boys Soccer", team.getStringExtra("sportName"));
        assertEquals("0", new JSONObject(team.getStringExtra("data")).getString("showRoster"));
    }

    @Test
    public void teamPagesShowTheTabsTheSportsFlagsAllowWithItsNewsAndLinks() {
        // showRoster is "0", so the expected tabs skip Roster. That moves Coaches to index 2 and
        // Links to index 3.
        String soccer = "{\"sportID\":\"3\",\"showSchedule\":\"1\",\"showRoster\":\"0\",\"showCoach\":\"1\",\"showLinks\":\"1\"}";
        TeamPagerActivity activity = open(team("3", "Boys Soccer", soccer), "Schedule");
        assertEquals(Arrays.asList("News", "Schedule", "Coaches", "Links"), tabTitles(activity));
        assertEquals("Boys Soccer", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The schedule for sport 3 has two entries.
        assertEquals(2, list(activity, ScheduleFragment.class).getAdapter().getItemCount());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        later();
        // Links sits at index 3 here only because Roster is absent; sport 3 has the single link
        // "Soccer Standings".
        assertEquals(Arrays.asList("Soccer Standings"), texts(list(activity, AdditionalLinksFragment.class)));
        // Up closes the team also from a tab that has no menu of its own.
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // android.R.id.home is the item id that Up sends; the pager was just moved to index 2,
        // which is Coaches for soccer.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());

        // Reassigning activity leaves the finishing soccer page behind; the football page is a new
        // activity with all five tabs.
        activity = open(team("1", "Football", FOOTBALL), "News");
        assertEquals(Arrays.asList("News", "Schedule", "Roster", "Coaches", "Links"), tabTitles(activity));
        final ViewPager rotator = (ViewPager) page(activity.getSupportFragmentManager(), HeadlinesFragment.class).getView().findViewById(R.id.rotator);
        // The News tab's rotator is waited on until it holds five pages, the number of football
        // stories expected.
        waitFor(() -> rotator.getAdapter().getCount() == 5);
        assertTrue(texts(rotator).contains("Senior Night Honors Eleven Football Players"));
        // The News tab's own Refresh gets past the team's Up handler.
        MenuItem refresh = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_refresh);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, refresh);
        // The only check is that the Refresh item has an action view after the menu call.
        assertTrue(refresh.getActionView() != null);
    }

    @Test
    public void rosterIsSortedByNumberOrTheChosenKeyAndATapOpensThePlayer() throws Exception {
        TeamPagerActivity activity = open(team("1", "Football", FOOTBALL), "Roster");
        RecyclerView roster = list(activity, RosterFragment.class);
        // The default order is by number, which puts Leo Brooks first and Eli Moore last.
        assertEquals(Arrays.asList("Leo Brooks", "Ben Hayes", "Sam Carter", "Max Ellis", "Eli Moore"), names(roster));

        Spinner sort = (Spinner) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.spinner).getActionView();
        // Spinner index 2 gives a third order. Index 1 sorts alphabetically by the shown name:
        // Ben, Eli, Leo, Max, Sam.
        sort.setSelection(2);
        later();
        assertEquals(Arrays.asList("Leo Brooks", "Sam Carter", "Max Ellis", "Ben Hayes", "Eli Moore"), names(roster));
        sort.setSelection(1);
        later();
        assertEquals(Arrays.asList("Ben Hayes", "Eli Moore", "Leo Brooks", "Max Ellis", "Sam Carter"), names(roster));

        // The tap uses the name order just set, so the rosterID checked below belongs to the
        // player at that row in that order.
        tapRow(roster, 3);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent bio = shadowOf(activity).getNextStartedActivity();
        // The child activity learns what to show from the ordinal of ChildDataType in the int
        // extra type. The default of -1 matches no ordinal, so a missing extra fails the
        // assertion.
        assertEquals(ChildActivity.ChildDataType.PlayersBio.ordinal(), bio.getIntExtra("type", -1));
        assertEquals("503", new JSONObject(bio.getStringExtra("data")).getString("rosterID"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheClassFilterKeepsTapsOnThePlayerShown() throws Exception {
        TeamPagerActivity activity = open(team("1", "Football", FOOTBALL), "Roster");
        RecyclerView roster = list(activity, RosterFragment.class);
        Spinner filter = (Spinner) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_filter).getActionView();
        // Filter index 1 leaves two players, so the tap below must resolve against the filtered
        // rows and not against positions in the full roster.
        filter.setSelection(1);
        later();
        assertEquals(Arrays.asList("Sam Carter", "Eli Moore"), names(roster));

        tapRow(roster, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("505", new JSONObject(shadowOf(activity).getNextStartedActivity().getStringExtra("data")).getString("rosterID"));
    }

    @Test
    public void teamPagesLeftWhileLoadingAndARosterVisitedAgainHoldEachPlayerOnce() {
        // The schedule, roster and coaches answers, and the errors of an unknown sport, come after
        // their page is gone.
        for (String sportId : new String[]{"1", "9"}) {
            // Sport 1 loads normally and sport 9 is unknown to the server, so both normal answers
            // and errors arrive after the activity has gone; the loop has no assertion of its own.
            ActivityController<TeamPagerActivity> left = Robolectric.buildActivity(TeamPagerActivity.class, team(sportId, "Football", FOOTBALL)).setup();
            ((ViewPager) left.get().findViewById(R.id.viewpager)).setCurrentItem(2, false);
            // With the football flags, index 2 is Roster. The page is left at once through pause,
            // stop and destroy, while its loads are still pending.
            left.pause().stop().destroy();
        }

        TeamPagerActivity activity = open(team("1", "Football", FOOTBALL), "Roster");
        list(activity, RosterFragment.class);
        // The pager is sent to page 0 and back to the roster at page 2. Afterwards the roster must
        // still hold its five players, not a second load added to the first.
        revisit((ViewPager) activity.findViewById(R.id.viewpager), 0, 2, activity.getSupportFragmentManager(), RosterFragment.class);
        assertEquals(5, list(activity, RosterFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void linksThatFailedToLoadAreAskedForAgainAfterARotation() {
        // Sport 9 is unknown, so the links request fails; pager index 4 is Links, and its message
        // view must become visible.
        ActivityController<TeamPagerActivity> team = Robolectric.buildActivity(TeamPagerActivity.class, team("9", "Lacrosse", FOOTBALL)).setup();
        ((ViewPager) team.get().findViewById(R.id.viewpager)).setCurrentItem(4, false);
        View message = page(team.get().getSupportFragmentManager(), AdditionalLinksFragment.class).getView().findViewById(R.id.linksNoResTxt);
        waitFor(() -> message.getVisibility() == View.VISIBLE);

        // recreate rebuilds the activity as a rotation would. The message is waited on again in
        // the new fragment's view, so the links must be requested again.
        team.recreate();
        View again = page(team.get().getSupportFragmentManager(), AdditionalLinksFragment.class).getView().findViewById(R.id.linksNoResTxt);
        waitFor(() -> again.getVisibility() == View.VISIBLE);
    }

    @Test
    public void rosterShowsTheServersMessageWhenThereAreNoPlayers() {
        // Sport 2 has no players, so the server answers with a msg instead of a player list, and
        // the roster page shows that text.
        TeamPagerActivity activity = open(team("2", "Girls Basketball", FOOTBALL), "Roster");
        final View message = page(activity.getSupportFragmentManager(), RosterFragment.class).getView().findViewById(R.id.linksNoResTxt);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("The roster for Girls Basketball has not been released yet."), texts(message));

        // Sport 9 is unknown, so the server's error message appears in the same view.
        activity = open(team("9", "Lacrosse", FOOTBALL), "Roster");
        final View error = page(activity.getSupportFragmentManager(), RosterFragment.class).getView().findViewById(R.id.linksNoResTxt);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("unknown sportID 9"), texts(error));
    }

    @Test
    public void coachesListTheSportsCoachesAndOpenTheirBioPhoneAndMail() throws Exception {
        TeamPagerActivity activity = open(team("1", "Football", FOOTBALL), "Coaches");
        RecyclerView coaches = list(activity, CoachesFragment.class);
        // Row 0 is the Coaches header and row 1 the only coach. Reading the texts of the whole
        // list flattens that row into name, title and phone.
        assertEquals(Arrays.asList("Coaches", "Greg Dunn", "Head Football Coach", "555-0120"), texts(coaches));
        View coach = coaches.getLayoutManager().findViewByPosition(1);

        later();
        coach.findViewById(R.id.btnBio).performClick();
        later();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent bio = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChildActivity.ChildDataType.StaffBio.ordinal(), bio.getIntExtra("type", -1));
        assertEquals("7", new JSONObject(bio.getStringExtra("data")).getString("staffID"));

        // Tapping the phone number starts a dial intent, which opens the dialer rather than
        // placing a call, with the number as a tel URI.
        coach.findViewById(R.id.txtPhoneNumber).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0120", dial.getDataString());

        // The mail button uses ACTION_SENDTO with a mailto URI built from the coach's address.
        coach.findViewById(R.id.btnEmail).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:gdunn@example.org", mail.getDataString());
    }
}
