/*
 * Checks the Links tab and the screens it leads to: LinksChildActivity for the staff directory,
 * galleries, facilities and custom pages, ChildActivity as the in-app browser, and outside intents
 * for the remaining links. Activities are started with Robolectric. The intents they start are
 * read back through shadowOf, and each WebView is checked through its shadow for the URL or HTML
 * it last loaded. The helpers open, list and tapLink all run the main looper on, because
 * fragments, rows and pages appear only after the content server answers.
 */
package com.selnodor.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.webkit.WebViewClient;

import com.selnodor.lib.activities.ChildActivity;
import com.selnodor.lib.activities.FullScreenImageActivity;
import com.selnodor.lib.activities.LinksChildActivity;
import com.selnodor.lib.activities.MainActivity;
import com.selnodor.lib.fragments.AdditionalLinksFragment;
import com.selnodor.lib.fragments.ThumbnailFragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinksTest extends AppTestBase {

    /**
     * The base that every expected URL in these tests starts with.
     */
    private static final String SITE = "http://localhost:18931/";

    /**
     * Builds the activity through setup, then runs the clock on past the app's delayed work so its
     * first content is in place.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        later();
        return activity;
    }

    /** The list of the activity's fragment, once that is shown and its list filled. */
    private static RecyclerView list(Activity activity, int id) {
        // The && chain stops at a null content view or adapter, so waitFor simply tries again on
        // the next round. The view is looked up anew each round rather than held.
        waitFor(() -> content(activity) != null && ((RecyclerView) content(activity).findViewById(id)).getAdapter() != null
                && ((RecyclerView) content(activity).findViewById(id)).getAdapter().getItemCount() > 0);
        return (RecyclerView) content(activity).findViewById(id);
    }

    /** The activity a tap on the links list's row starts, or null. */
    private static Intent tapLink(MainActivity main, RecyclerView links, int row) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // this tap caused. Null means the tap started nothing.
        tapRow(links, row);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachKindOfLinkGoesWhereItsKeywordOrSchemeSays() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.viewpager);
        tabs.setCurrentItem(5, false);
        later();
        // The links page is found by its class, not by tab index, and the wait ends once its
        // progress bar is GONE.
        waitFor(() -> page(main.getSupportFragmentManager(), AdditionalLinksFragment.class).getView().findViewById(R.id.progBar).getVisibility() == View.GONE);
        // Back on the tab after its page was let go, the links are fetched again and shown once.
        View linksPage = revisit(tabs, 0, 5, main.getSupportFragmentManager(), AdditionalLinksFragment.class);
        RecyclerView links = (RecyclerView) linksPage.findViewById(R.id.linksList);
        assertEquals(10, links.getAdapter().getItemCount());

        // Rows 0 to 5 each open LinksChildActivity, and this array gives the type expected for
        // each row in order. Row 5 is then tapped again so its page can be followed.
        LinksChildActivity.linksDataType[] inApp = {LinksChildActivity.linksDataType.Staff, LinksChildActivity.linksDataType.Gallery,
                LinksChildActivity.linksDataType.Youtube, LinksChildActivity.linksDataType.Sound,
                LinksChildActivity.linksDataType.Facility, LinksChildActivity.linksDataType.Custom};
        for (int row = 0; row < inApp.length; row++) {
            Intent link = tapLink(main, links, row);
            assertEquals(LinksChildActivity.class.getName(), link.getComponent().getClassName());
            assertEquals(inApp[row].ordinal(), link.getIntExtra("type", -1));
        }

        Intent booster = tapLink(main, links, 5);
        // The custom link's page is shown as a WebView that loads SITE plus the page path.
        WebView page = (WebView) content(open(LinksChildActivity.class, booster));
        assertEquals(SITE + "pages/booster-club", shadowOf(page).getLastLoadedUrl());

        // Row 6 opens ChildActivity as the in-app browser. Its title reads Tickets, and its
        // WebView loads the same URL that the url extra carries.
        Intent tickets = tapLink(main, links, 6);
        assertEquals(ChildActivity.ChildDataType.Browser.ordinal(), tickets.getIntExtra("type", -1));
        assertEquals(SITE + "pages/tickets", tickets.getStringExtra("url"));
        ChildActivity browser = open(ChildActivity.class, tickets);
        assertEquals("Tickets", browser.getTitle().toString());
        assertEquals(SITE + "pages/tickets", shadowOf((WebView) content(browser)).getLastLoadedUrl());

        // Row 7 links a .pdf file, and its URL is UTF-8 encoded into the viewer address. For
        // example, SITE plus docs/handbook.pdf becomes
        // http%3A%2F%2Flocalhost%3A18931%2Fdocs%2Fhandbook.pdf in the url parameter.
        assertEquals("http://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(SITE + "docs/handbook.pdf", "UTF-8"),
                tapLink(main, links, 7).getStringExtra("url"));

        // Row 8 leaves the app through an ACTION_VIEW intent whose data is the outside address.
        Intent external = tapLink(main, links, 8);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://example.org/standings", external.getDataString());

        // Row 9 starts no activity at all.
        assertNull(tapLink(main, links, 9));
    }

    @Test
    public void aStoryOrLinkTappedJustBeforeTheAppIsLeftOpensNothing() {
        // Runs the same check for the headlines tab (0) and the links tab (5), each time with a
        // fresh MainActivity.
        for (int[] tabAndList : new int[][]{{0, R.id.headlines_list}, {5, R.id.linksList}}) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ((ViewPager) main.get().findViewById(R.id.viewpager)).setCurrentItem(tabAndList[0], false);
            RecyclerView list = (RecyclerView) main.get().findViewById(tabAndList[1]);
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            // touchRow does not run the clock on after the tap, so the app's delayed reaction is
            // still pending when the activity is destroyed. later then runs it, and nothing may
            // start.
            touchRow(list, 0);
            main.pause().stop().destroy();
            later();
            assertNull(shadowOf(main.get()).getNextStartedActivity());
        }
    }

    @Test
    public void staffDirectoryListsDepartmentsAndOpensBiosPhonesAndMail() throws Exception {
        // Opens the staff directory directly, the way a Staff link does, with the link name as an
        // extra.
        LinksChildActivity directory = open(LinksChildActivity.class, new Intent()
                .putExtra("type", LinksChildActivity.linksDataType.Staff.ordinal()).putExtra("linkName", "Staff Directory"));
        RecyclerView staff = list(directory, R.id.linksList);
        // There are eleven rows. The first texts are the Administration header and then Anna Grant
        // with her title and phone number.
        assertEquals(11, staff.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Administration", "Anna Grant", "Principal", "555-0100"), texts(staff).subList(0, 4));
        // Row 2 has no bio, so its bio button is INVISIBLE, which keeps its space in the row
        // instead of collapsing it.
        View noBio = staff.getLayoutManager().findViewByPosition(2);
        assertEquals(View.INVISIBLE, noBio.findViewById(R.id.btnBio).getVisibility());

        // Row 3 has a bio. Tapping the row opens ChildActivity as StaffBio, and its HTML holds the
        // name, the title and the bio text.
        tapRow(staff, 3);
        waitFor(() -> shadowOf(directory).peekNextStartedActivity() != null);
        Intent bio = shadowOf(directory).getNextStartedActivity();
        assertEquals(ChildActivity.ChildDataType.StaffBio.ordinal(), bio.getIntExtra("type", -1));
        String page = shadowOf((WebView) content(open(ChildActivity.class, bio))).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Rita Lane") && page.contains("Office Manager") && page.contains("Handles forms and fees."));

        // In row 1, the phone text starts a tel: intent and the email button starts a mailto:
        // intent, each built from the person's details.
        View anna = staff.getLayoutManager().findViewByPosition(1);
        anna.findViewById(R.id.txtPhoneNumber).performClick();
        assertEquals("tel:555-0100", shadowOf(directory).getNextStartedActivity().getDataString());
        anna.findViewById(R.id.btnEmail).performClick();
        assertEquals("mailto:agrant@example.org", shadowOf(directory).getNextStartedActivity().getDataString());
    }

    @Test
    public void facilityPageShowsItsPicturesAndDescriptionAndAPictureOpensFullScreen() throws Exception {
        LinksChildActivity facilities = open(LinksChildActivity.class, new Intent()
                .putExtra("type", LinksChildActivity.linksDataType.Facility.ordinal()));
        RecyclerView list = list(facilities, R.id.linksList);
        assertEquals(Arrays.asList("North Field Stadium", "Main Gym"), texts(list));

        later();
        // The click goes to the row's inner layout after later has passed the tap guards. It
        // starts the facility article.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.facility_row_layout).performClick();
        Intent article = shadowOf(facilities).getNextStartedActivity();
        assertEquals(LinksChildActivity.linksDataType.FacilityArticle.ordinal(), article.getIntExtra("type", -1));
        // A facility page left before its first picture arrives still takes the picture in.
        ActivityController<LinksChildActivity> left = Robolectric.buildActivity(LinksChildActivity.class, article).setup();
        ViewPager leftPictures = (ViewPager) left.get().findViewById(R.id.rotator);
        left.pause().stop().destroy();
        waitFor(() -> leftPictures.getAdapter() != null);
        // A second, live copy of the same article is opened for the checks below.
        LinksChildActivity facility = open(LinksChildActivity.class, article);
        final ViewPager pictures = (ViewPager) facility.findViewById(R.id.rotator);
        waitFor(() -> pictures.getAdapter() != null);
        assertEquals(3, pictures.getAdapter().getCount());
        assertEquals(View.VISIBLE, facility.findViewById(R.id.indicator).getVisibility());
        WebView description = (WebView) facility.findViewById(R.id.webDetailView);
        String html = shadowOf(description).getLastLoadDataWithBaseURL().data;
        // The description HTML keeps the youtube: link as written. WebViewListener turns such a
        // link into a watch URL only when it is tapped.
        assertTrue(html, html.contains("<a href=\"youtube:kP9xyzQR2ab\">") && html.contains("seating for 3,000"));

        // Page 1 is made current and laid out before it is clicked, and the full-screen intent
        // carries position 1.
        pictures.setCurrentItem(1, false);
        later();
        pictures.getChildAt(1).performClick();
        Intent picture = shadowOf(facility).getNextStartedActivity();
        assertEquals(1, picture.getIntExtra("position", -1));
        FullScreenImageActivity fullScreen = Robolectric.buildActivity(FullScreenImageActivity.class, picture).setup().get();
        // ImageLoader reports the URI it is loading into the full-screen ImageView. startsWith
        // allows anything added after the image path.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) content(fullScreen)).startsWith(SITE + "img/gold.png"));
        fullScreen.onBackPressed();
        assertTrue(fullScreen.isFinishing());
    }

    @Test
    public void galleriesShowTheirCoversAndAnEmptyGallerySaysSo() {
        LinksChildActivity galleries = open(LinksChildActivity.class, new Intent()
                .putExtra("type", LinksChildActivity.linksDataType.Gallery.ordinal()));
        RecyclerView grid = list(galleries, R.id.gridRecyclerView);
        assertEquals(Arrays.asList("Home Opener vs Riverside", "Conference Title Game", "Winter Sports Preview"), texts(grid));
        ThumbnailFragment covers = page(galleries.getSupportFragmentManager(), ThumbnailFragment.class);
        // Detaching and then attaching the covers fragment rebuilds its view. The grid must still
        // hold exactly three covers, neither none nor six.
        galleries.getSupportFragmentManager().beginTransaction().detach(covers).commitNow();
        galleries.getSupportFragmentManager().beginTransaction().attach(covers).commitNow();
        assertEquals(3, list(galleries, R.id.gridRecyclerView).getAdapter().getItemCount());

        // A Thumbnail screen given an empty JSON array shows nothing but the no-results text.
        LinksChildActivity empty = open(LinksChildActivity.class, new Intent()
                .putExtra("type", LinksChildActivity.linksDataType.Thumbnail.ordinal()).putExtra("data", "[]"));
        assertEquals(Arrays.asList(empty.getString(R.string.noResults)), texts(content(empty)));
    }

    @Test
    public void linksInStoryAndFacilityPagesOpenInTheInAppBrowser() throws Exception {
        // The story's body holds a youtube: link. The WebView client is read back from the shadow
        // and called directly, the same call the WebView makes when a link is tapped.
        JSONObject story = new JSONObject().put("title", "Senior Night").put("body", "<a href=\"youtube:dQw4abcdEFG\">Watch</a>");
        ChildActivity page = open(ChildActivity.class, new Intent()
                .putExtra("type", ChildActivity.ChildDataType.HeadlinesArticle.ordinal()).putExtra("data", story.toString()));
        WebView webView = (WebView) content(page);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A true result means the WebView does not load the link itself. The id after youtube: is
        // appended to the watch address.
        assertTrue(client.shouldOverrideUrlLoading(webView, "youtube:dQw4abcdEFG"));
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(ChildActivity.ChildDataType.Browser.ordinal(), video.getIntExtra("type", -1));
        assertEquals("https://www.youtube.com/watch?v=dQw4abcdEFG", video.getStringExtra("url"));

        // Any other link also goes to the in-app browser, with its URL left unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, SITE + "pages/booster-club"));
        assertEquals(SITE + "pages/booster-club", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }
}
