package com.selnodor.lib;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import sitestub.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the content server stand-in on the port of R.string.SiteURL, once for the whole run, and
 * helps tests wait for answers and tap rows.
 */
public abstract class AppTestBase {

    private static ContentServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            Application app = RuntimeEnvironment.getApplication();
            server = ContentServer.start(Uri.parse(app.getString(R.string.SiteURL)).getPort());
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app's clock run on, past its delayed taps and one-second double-tap guards. */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** A finger tap on the list's row at that adapter position. */
    public static void tapRow(RecyclerView list, int position) {
        touchRow(list, position);
        later();
    }

    /** The same tap, with the app's clock stopped right after it. */
    public static void touchRow(RecyclerView list, int position) {
        later();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The activity's page (or page's page) of that class. */
    public static <T extends Fragment> T page(FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? page(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Shows the tab away, then the tab back, whose page of that class is thus built anew, and
     * waits until that page has loaded.
     */
    public static View revisit(ViewPager tabs, int away, int back, FragmentManager fragments, Class<? extends Fragment> type) {
        tabs.setCurrentItem(away, false);
        tabs.setCurrentItem(back, false);
        View view = page(fragments, type).getView();
        waitFor(() -> view.findViewById(R.id.progBar).getVisibility() == View.GONE);
        return view;
    }

    /** The view an activity shows, as set by setContentView or a fragment's transaction. */
    public static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The texts of the TextViews under the view that are on the screen, in layout order. */
    public static ArrayList<String> texts(View view) {
        ArrayList<String> texts = new ArrayList<>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
