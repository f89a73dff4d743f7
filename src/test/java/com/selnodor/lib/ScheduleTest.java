/*
 * Checks the schedule tab of MainActivity: which texts and buttons each game row shows, and where
 * each button leads. start moves the pager to tab 1 and finds the list inside ScheduleFragment.
 * row scrolls a position into view before fetching it, and tap clicks a button in a row and
 * returns the activity that click started. Row 0, a game with a score, shows recap, photo and
 * stats buttons. Row 3 shows calendar, audio, video and stats buttons instead.
 */
package com.selnodor.lib;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnodor.lib.activities.ChildActivity;
import com.selnodor.lib.activities.LinksChildActivity;
import com.selnodor.lib.activities.MainActivity;
import com.selnodor.lib.fragments.ScheduleFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends AppTestBase {

    private MainActivity activity;
    private RecyclerView list;

    /**
     * later lets the pager build the schedule page before it is found by class. The wait is only
     * for an adapter, so the tests reach their rows through row.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        later();
        list = (RecyclerView) page(activity.getSupportFragmentManager(), ScheduleFragment.class).getView().findViewById(R.id.linksList);
        waitFor(() -> list.getAdapter() != null);
    }

    /**
     * The layout manager holds views only for rows that are laid out. Without the scroll and
     * later, findViewByPosition returns null for a row far down the list.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        later();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Waits until a start is recorded and then takes it, so each tap returns its own intent.
     */
    private Intent tap(int position, int button) {
        later();
        row(position).findViewById(button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void rowsShowTheGamesAndTheirButtons() {
        start();
        assertEquals(6, list.getAdapter().getItemCount());
        View played = row(0);
        // The texts of row 0 in layout order are sport, opponent, time, place, score and result.
        assertEquals(Arrays.asList("Football", "vs. Riverside", "Sep. 12, 2026 at 11:00 PM UTC", "North Field Stadium", "28-14", "W"), texts(played));
        for (int button : new int[]{R.id.imgRecap, R.id.imgPhoto, R.id.imgStats}) {
            assertEquals(View.VISIBLE, shown(played, button));
        }
        for (int button : new int[]{R.id.imgCalendar, R.id.imgAudio, R.id.imgVideo}) {
            assertEquals(View.GONE, shown(played, button));
        }
        // containsAll checks only some of row 1's texts, among them its note.
        assertTrue(texts(row(1)).containsAll(Arrays.asList("Boys Soccer (Conference)", "at Hillcrest", "2-3", "L", "Bus leaves at 2:45 PM.")));

        View notPlayed = row(3);
        // Row 3 shows its note in the web view and hides the plain text note.
        for (int button : new int[]{R.id.imgCalendar, R.id.imgAudio, R.id.imgVideo, R.id.imgStats, R.id.webViewNote}) {
            assertEquals(View.VISIBLE, shown(notPlayed, button));
        }
        for (int button : new int[]{R.id.imgRecap, R.id.imgPhoto, R.id.txtNote}) {
            assertEquals(View.GONE, shown(notPlayed, button));
        }
        // Back at the top, the first rows show their results again.
        assertTrue(texts(row(0)).containsAll(Arrays.asList("28-14", "W")));
        assertTrue(texts(row(1)).contains("Bus leaves at 2:45 PM."));

        // A row recycled from a game without a result to a played game shows its result.
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is built apart from the list, so only the adapter's bind code sets its views.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(recycled, 3);
        adapter.bindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, shown(recycled.itemView, R.id.txtMatchPoints));
        assertEquals(View.VISIBLE, shown(recycled.itemView, R.id.txtFinalResult));
    }

    @Test
    public void recapOpensTheStoryAndPhotosTheGallery() throws Exception {
        start();
        // The recap of row 0 opens story 104 in ChildActivity as a headlines article.
        Intent recap = tap(0, R.id.imgRecap);
        assertEquals(ChildActivity.ChildDataType.HeadlinesArticle.ordinal(), recap.getIntExtra("type", -1));
        assertEquals("104", new JSONObject(recap.getStringExtra("data")).getString("newsID"));

        // The photo button opens a Thumbnail gallery. After later, its grid holds three pictures,
        // with captions such as Kickoff.
        Intent photos = tap(0, R.id.imgPhoto);
        assertEquals(LinksChildActivity.linksDataType.Thumbnail.ordinal(), photos.getIntExtra("type", -1));
        LinksChildActivity gallery = Robolectric.buildActivity(LinksChildActivity.class, photos).setup().get();
        later();
        assertEquals(3, ((RecyclerView) gallery.findViewById(R.id.gridRecyclerView)).getAdapter().getItemCount());
        assertTrue(texts(content(gallery)).containsAll(Arrays.asList("Kickoff", "First touchdown")));
    }

    @Test
    public void statsAudioAndVideoOpenTheInAppBrowser() {
        start();
        String site = activity.getString(R.string.SiteURL);
        // The expected URLs are in the same order as ids. The stats link is an outside address
        // passed on as it is, while audio and video are pages under the site URL.
        String[][] buttons = {{"https://example.org/stats/football-live"}, {site + "pages/radio"}, {site + "pages/live-video"}};
        int[] ids = {R.id.imgStats, R.id.imgAudio, R.id.imgVideo};
        for (int i = 0; i < ids.length; i++) {
            // Each tap takes its own intent, so the three checks do not see each other's starts.
            Intent browser = tap(3, ids[i]);
            assertEquals(ChildActivity.ChildDataType.Browser.ordinal(), browser.getIntExtra("type", -1));
            assertEquals(buttons[i][0], browser.getStringExtra("url"));
        }
    }

    @Test
    public void calendarAsksForThePermissionThenAddsTheGame() {
        start();
        // Without READ_CALENDAR granted, the click shows a permission dialog and starts nothing.
        row(3).findViewById(R.id.imgCalendar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This permission is Required to add a event to calender. ",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the permission is granted through the shadow application, the next click goes
        // straight to the calendar editor.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Intent event = tap(3, R.id.imgCalendar);
        // An ACTION_EDIT intent with the calendar event MIME type, carrying the row's sport as the
        // title and its place as the location.
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Football", event.getStringExtra("title"));
        assertEquals("North Field Stadium", event.getStringExtra("eventLocation"));
        // 7:00 PM in New York on Oct 30, 2026
        assertEquals(1793401200000L, event.getLongExtra("beginTime", 0));
        // The end is 6,000,000 ms, that is 100 minutes, after the begin time.
        assertEquals(1793401200000L + 6000000L, event.getLongExtra("endTime", 0));
    }
}
