/*
 * Drives the headlines tab of MainActivity against the content server that AppTestBase starts. The
 * tests cover a rotator of five stories above a list of seven, a search that narrows the list and
 * a collapse that restores it, a refresh from the menu, taps on rows or rotator pages that start
 * ChildActivity with the story's JSON, and an offline start. Every test but the offline one calls
 * start first. Each then idles the main looper with waitFor or later before it asserts, because
 * the rows and pages arrive only after the server answers.
 */
package com.selnodor.lib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.selnodor.lib.activities.ChildActivity;
import com.selnodor.lib.activities.MainActivity;
import com.selnodor.lib.adapters.HeadlinesRotatorAdapter;
import com.selnodor.lib.beans.Headlines;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.fragments.HeadlinesFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadlinesTest extends AppTestBase {

    private MainActivity activity;
    private RecyclerView list;
    private ViewPager rotator;

    /**
     * Builds the activity through its whole start-up and blocks until the headlines list has at
     * least one row. The fields set here are used by every test except the offline one.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.headlines_list);
        rotator = (ViewPager) activity.findViewById(R.id.rotator);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    /**
     * The toolbar menu may not hold the item right after setup, so waitFor idles the looper until
     * it appears, and the item is then looked up again to be returned.
     */
    private MenuItem menuItem(int id) {
        waitFor(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id) != null);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Takes the next started intent, checks that it targets ChildActivity as a headlines article,
     * and parses its data extra. getNextStartedActivity removes the intent, so a second call would
     * read a different start.
     */
    private JSONObject openedStory() throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChildActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ChildActivity.ChildDataType.HeadlinesArticle.ordinal(), intent.getIntExtra("type", -1));
        return new JSONObject(intent.getStringExtra("data"));
    }

    @Test
    public void topFiveStoriesFillTheRotatorAndTheRestTheList() {
        start();
        assertEquals(5, rotator.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pagerLayout).getVisibility());
        assertTrue(texts(rotator).contains("Girls Basketball Tryouts Set for November"));
        assertEquals(7, list.getAdapter().getItemCount());
        // texts walks the list in layout order, so the first row gives its title first and its
        // date second.
        assertEquals(Arrays.asList("Booster Club Funds a New Gym Scoreboard", "Oct 2, 2026"), texts(list).subList(0, 2));

        // Back on the tab after its page was let go, the stories are fetched again and shown once.
        View headlines = revisit((ViewPager) activity.findViewById(R.id.viewpager), 2, 0,
                activity.getSupportFragmentManager(), HeadlinesFragment.class);
        // The counts are read from the new page's views, not from the fields set in start. Seven
        // rows rather than fourteen shows that the second fetch did not add to the old rows.
        assertEquals(7, ((RecyclerView) headlines.findViewById(R.id.headlines_list)).getAdapter().getItemCount());
        ViewPager pages = (ViewPager) headlines.findViewById(R.id.rotator);
        assertEquals(5, pages.getAdapter().getCount());

        // New top stories replace the pages already built.
        Headlines story = new Headlines();
        story.setTitle("Eagles Win the Title");
        ((HeadlinesRotatorAdapter) pages.getAdapter()).setData(new ArrayList<>(Arrays.asList(story)));
        later();
        // later lets the pager rebuild its pages. The expected list holds one title, so any page
        // left from the five earlier stories would add texts and fail the check.
        assertEquals(Arrays.asList("Eagles Win the Title"), texts(pages));
    }

    @Test
    public void searchShowsMatchesOpensTheTappedOneAndCollapsingBringsTheStoriesBack() throws Exception {
        start();
        // The search item's action view is a SearchView. Passing true to setQuery submits the
        // query instead of only changing the text.
        MenuItem search = menuItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Senior Night", true);
        // There are two matches. Index 2 skips the first row's title and date, which gives the
        // second row's title.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Boys Soccer Marks Senior Night With a Shutout", texts(list).get(2));

        // tapRow runs the clock past the app's delayed taps. peekNextStartedActivity leaves the
        // intent in place, so openedStory can still take it.
        tapRow(list, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("110", openedStory().getString("newsID"));

        // Collapsing the search brings back all seven rows in their first order and shows the
        // rotator again.
        search.collapseActionView();
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pagerLayout).getVisibility());
        assertEquals(5, rotator.getAdapter().getCount());
        assertEquals("Booster Club Funds a New Gym Scoreboard", texts(list).get(0));
    }

    @Test
    public void searchWithoutMatchesSaysSo() {
        start();
        // The test learns of the no-results message only from printed output, so capture has to
        // begin before the query is submitted.
        CapturedOutput out = CapturedOutput.start();
        MenuItem search = menuItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Eagles zebra", true);
        waitFor(() -> out.text().contains(activity.getString(R.string.no_search_results)));
        // System.out is put back as soon as the message is seen, before any assertion below can
        // throw.
        out.stop();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_res_txt).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        ((SearchView) search.getActionView()).setQuery("Senior Night", true);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.no_res_txt).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void refreshFromTheMenuReloadsTheStories() {
        start();
        MenuItem refresh = menuItem(R.id.action_refresh);
        // Selecting the item through the activity takes the same path as a menu tap. The refresh
        // item holds an action view while the reload runs, and the test waits for that view to go
        // away.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, refresh);
        assertTrue(refresh.getActionView() != null);
        waitFor(() -> refresh.getActionView() == null);
        // The reload leaves seven rows and five rotator pages, not doubled counts.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(5, rotator.getAdapter().getCount());
    }

    @Test
    public void aListRowOpensItsStoryWithTitleTimePhotoAndBody() throws Exception {
        start();
        // The intent is peeked and kept to build ChildActivity from, and then it is taken by
        // openedStory.
        tapRow(list, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals("107", openedStory().getString("newsID"));

        // ChildActivity puts the story into a WebView through loadDataWithBaseURL. The shadow
        // keeps the last HTML it loaded, so the title, date, photo path and body are checked as
        // substrings.
        ChildActivity story = Robolectric.buildActivity(ChildActivity.class, intent).setup().get();
        String page = shadowOf((WebView) content(story)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Booster Club Funds a New Gym Scoreboard") && page.contains("Oct 2, 2026")
                && page.contains("img/blue.png") && page.contains("The new scoreboard will be ready"));
        // The expected event name is the story title with each space turned into an underscore,
        // behind a Headlines_ prefix: "Booster Club Funds a New Gym Scoreboard" becomes
        // Headlines_Booster_Club_Funds_a_New_Gym_Scoreboard.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("event_name=Headlines_Booster_Club_Funds_a_New_Gym_Scoreboard")));
        // A worked case of page-view naming: "Home Page!" is expected in the log as Home_Page,
        // with the space made an underscore and the exclamation mark dropped.
        Utills.getInstance().logPageViews("Home Page!");
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("PageViews page_name=Home_Page")));
    }

    @Test
    public void aRotatorPageOpensItsStory() throws Exception {
        start();
        // later lets the rotator lay out its pages and passes the app's tap guards before page 0
        // is clicked.
        later();
        rotator.getChildAt(0).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("112", openedStory().getString("newsID"));
    }

    @Test
    public void offlineTheHeadlinesSayThereIsNoNetwork() {
        // The active network is cleared before the activity is built, so the first load already
        // runs with no connection.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CapturedOutput out = CapturedOutput.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        later();
        out.stop();
        // The printed network error, the empty list and the hidden progress bar together show that
        // the load stopped without leaving the spinner on screen.
        assertTrue(out.text().contains(activity.getString(R.string.error_network_connection)));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.headlines_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progBar).getVisibility());
    }
}
