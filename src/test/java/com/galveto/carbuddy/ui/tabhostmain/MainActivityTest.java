/*
 * Robolectric tests for MainActivity's splash and its five-tab bar. The splash tests fill the
 * store's traffic entries, start the activity and advance the main looper in simulated time to
 * watch the splash fill in and give way. The lifecycle tests pause, stop, restart or destroy the
 * activity during the splash. The tab test taps each tab and checks, through four parallel arrays
 * indexed by tab, which screen shows and which icon is pressed.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A view that only each tab's own screen holds. */
    private static final int[] TAB_VIEWS = {R.id.home_lv, R.id.circle_menu_lv, R.id.myListView,
            R.id.activity_tool_gridview, R.id.listview};
    /**
     * TABS, TAB_IMAGES, PRESSED and TAB_VIEWS are parallel arrays: one index picks a tab's button,
     * icon, pressed drawable and screen, with Home at 0.
     */
    private static final int[] TABS = {R.id.home_layout, R.id.circle_layout, R.id.problem_layout,
            R.id.tool_layout, R.id.mine_layout};
    private static final int[] TAB_IMAGES = {R.id.home_image, R.id.circle_image, R.id.problem_image,
            R.id.tool_image, R.id.mine_image};
    private static final int[] PRESSED = {R.drawable.tab_home_press, R.drawable.tab_circle_press,
            R.drawable.tab_problem_press, R.drawable.tab_tool_press, R.drawable.tab_mine_press};

    /**
     * Advances simulated time on the main looper, running every task that falls due in that span.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // SH1: the splash shows the car, the stored city's weather and Beijing's tail numbers from
    // the stand-in, then gives way to the tab bar and the Home tab.
    @Test
    public void splashShowsWeatherThenGivesWayToHomeTab() {
        Store store = StandIn.store();
        // Every entry holds 3和8, so whichever one the app reads gives tail numbers 3 and 8.
        Collections.fill(store.traffic, "3和8");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after setup only the splash exists: the car shows and home_layout has not been
        // created yet.
        assertTrue(activity.findViewById(R.id.iv_car).isShown());
        assertNull(activity.findViewById(R.id.home_layout));

        // 700 ms let the splash ask for weather and traffic, and the wait then polls until both
        // answers appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        TextView weather = (TextView) activity.findViewById(R.id.main_tv_weather);
        TextView left = (TextView) activity.findViewById(R.id.traffic_left);
        StandIn.waitFor(() -> weather.getText().length() > 0 && left.getText().length() > 0);
        assertEquals("晴", weather.getText().toString());
        assertEquals("-6℃", text(activity, R.id.tv_temperature_left));
        assertEquals("5℃", text(activity, R.id.tv_temperature_right));
        // The left and right views show the two numbers of the 3和8 entry.
        assertEquals("3", left.getText().toString());
        assertEquals("8", text(activity, R.id.traffic_right));

        // Eight more seconds end the splash.
        idle(8);

        // The car becomes GONE, not just covered, once Home takes over.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_car).getVisibility());
        assertTrue(activity.findViewById(R.id.home_layout).isShown());
        assertTrue(activity.findViewById(R.id.home_lv).isShown());
        assertEquals("易驾", text(activity, R.id.nav_title));
    }

    // SH1 rule: home pressed during the splash leaves the start-up to finish on return.
    @Test
    public void homePressedDuringTheSplash() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2);
        // Saves state between pause and stop, the order Android uses when an activity goes to the
        // background mid-splash.
        main.pause().saveInstanceState(new Bundle()).stop();
        idle(2);
        // restart, start and resume is the path back, and five more seconds must be enough to
        // reach Home.
        main.restart().start().resume();
        idle(5);
        assertTrue(main.get().findViewById(R.id.home_lv).isShown());
    }

    // SH1 rule: closed before its start-up steps ran, the screen runs none of them.
    @Test
    public void closedEarlyRunsNoStartUpStep() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Destroyed right after setup, before the looper has run anything the activity posted.
        main.pause().stop().destroy();
        idle(4);
        // home_start_page never appears, which shows no start-up step ran after destroy.
        assertNull(main.get().findViewById(R.id.home_start_page));
    }

    /**
     * Trimmed so spaces around the displayed text don't affect the comparison.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    // SH2: each of the five tabs shows its own screen, hides the others and marks its icon.
    @Test
    public void eachTabShowsItsOwnScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(8);
        // Visits tabs 1 to 4 and then 0, so Home is checked after being left, not only in its
        // first state.
        for (int tab : new int[]{1, 2, 3, 4, 0}) {
            activity.findViewById(TABS[tab]).performClick();
            idle(1);
            for (int other = 0; other < TABS.length; other++) {
                View screen = activity.findViewById(TAB_VIEWS[other]);
                ImageView icon = (ImageView) activity.findViewById(TAB_IMAGES[other]);
                // getCreatedFromResId gives the resource the icon was loaded from, which tells a
                // pressed icon apart from the others.
                int iconRes = shadowOf(icon.getDrawable()).getCreatedFromResId();
                if (other == tab) {
                    assertTrue("tab " + tab, screen.isShown());
                    assertEquals(PRESSED[tab], iconRes);
                } else {
                    // A screen that was never created is null, and that counts as not shown.
                    assertFalse("tab " + tab + " shows " + other, screen != null && screen.isShown());
                    assertFalse(PRESSED[other] == iconRes);
                }
            }
        }
    }
}
