/*
 * Robolectric tests that take MainActivity through its splash to the Home tab and check the
 * featured topic list, pull-to-refresh, load-more, the weather card, the carousel and changing
 * city. setUp gives each test a fresh Store from StandIn. A test seeds topics or traffic entries
 * in that store before the activity starts, then opens the screen with openHome or
 * openHomeInBeijing. Both helpers idle the main looper long enough for the splash to give way. The
 * list and the card fill in asynchronously, so the checks poll view state with StandIn.waitFor
 * instead of relying on fixed delays, and the waiting lambdas read the activity field the helpers
 * set.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import static com.galveto.carbuddy.QaFixture.topic;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.row;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.http.net.SelectTopicsResponse;
import com.galveto.carbuddy.ui.activity.TopicsDetailsActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.view.sortlistview.CityActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Fresh for every test. Seed it before opening Home so the first load already sees the seeded
     * topics or traffic.
     */
    private Store store;
    /**
     * Set only by openHome or openHomeInBeijing, and null until one of them has run.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        store = StandIn.store();
    }

    /** Starts the app and waits, as MainActivity does, for its Home tab. */
    private void openHome() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Eight seconds of looper time let the splash run its course, so the tab bar and home_lv
        // exist when the test continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    /** Starts the app on a day of tail numbers 2 and 7, lets the splash get them, then Home. */
    private ActivityController<MainActivity> openHomeInBeijing() {
        // Every traffic entry gets the same value, so whichever entry the app reads, the tail
        // numbers come out as 2 and 7.
        Collections.fill(store.traffic, "2和7");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // After 700 ms the splash has asked for its traffic, and the wait below polls until the
        // left number reads 2. The rest of the splash then runs out as in openHome.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        StandIn.waitFor(() -> "2".equals(text(activity, R.id.traffic_left)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // the weather card is one of the carousel's pages: it exists once the carousel has come
        StandIn.waitFor(() -> activity.findViewById(R.id.tv_weather) != null);
        // The controller is returned so the city tests can pause and resume this same activity
        // around CityActivity.
        return main;
    }

    private Store.Topic featured(String title) {
        // Adds the topic for store.user(1) and then marks it featured, which is what puts it on
        // the Home list.
        Store.Topic t = topic(store, 1, store.user(1), title);
        t.featured = true;
        return t;
    }

    // H1: Home lists the featured topics, newest first, and a tap opens the topic.
    @Test
    public void featuredTopicShowsAndOpens() {
        Store.Topic topic = featured("H1 新精选话题");
        openHome();
        ListView list = (ListView) activity.findViewById(R.id.home_lv);
        // More than four items means the two header rows, the foot and at least two topics are
        // present.
        StandIn.waitFor(() -> list.getCount() > 4);

        // Position 2 is the first topic row below the two headers, and the list is newest first,
        // so the topic just added is expected there.
        View first = row(list, 2);
        assertEquals("精选话题 | H1 新精选话题", text(first, R.id.home_adapter_tv_topic_describe));
        assertEquals("作者：老王爱开车", text(first, R.id.home_adapter_tv_name));
        assertEquals("SUV车友会", text(first, R.id.home_adapter_tv_topic));
        assertEquals("0 条 回复", text(first, R.id.home_adapter_tv_sum));

        // performItemClick goes through the list's click listener, which starts
        // TopicsDetailsActivity with the topic's tID as the topicsId extra.
        list.performItemClick(first, 2, list.getItemIdAtPosition(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(topic.tID, next.getIntExtra("topicsId", 0));
    }

    // H1 rule: a tap on the header rows above the topics opens nothing.
    @Test
    public void tapOnTheHeaderOpensNothing() {
        openHome();
        ListView list = (ListView) activity.findViewById(R.id.home_lv);
        StandIn.waitFor(() -> list.getCount() > 4);
        // Position 1 is the second header row, so the tap must start no activity at all.
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // H1 rule: pulling the list down reloads the first page, with what is new on top.
    @Test
    public void pullToRefreshShowsNewTopic() {
        openHome();
        ListView list = (ListView) activity.findViewById(R.id.home_lv);
        StandIn.waitFor(() -> list.getCount() > 4);
        // Topic rows only: the adapter count minus the two headers and the foot. For example, 13
        // items give 10 rows.
        int rows = list.getAdapter().getCount() - 3; // without the two heads and the foot
        // Added after the first load, so only a reload can put it on the list.
        Store.Topic fresh = featured("H1 刚刚精选");
        // A down at y 10, moves every 50 px down to 600 and an up there make a pull of about 590
        // px. Each event's time grows with y, so the gesture unfolds over 700 ms.
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 50; y <= 600; y += 50) {
            list.onTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 50, 600, 0));
        // Finding the fresh topic at position 2 shows that the reload finished and put it on top.
        // A page holds at most ten topics, so with rows 4 the count becomes 8, and with rows 10 it
        // stays 13.
        StandIn.waitFor(() -> ((SelectTopicsResponse) list.getItemAtPosition(2)).gettID() == fresh.tID);
        // the first page again, not appended: one more row unless the page was full
        assertEquals(Math.min(rows + 1, 10) + 3, list.getAdapter().getCount());
        assertEquals("精选话题 | H1 刚刚精选", text(row(list, 2), R.id.home_adapter_tv_topic_describe));
    }

    // H1 rule: tapping the load-more foot appends the next page; past the last page the stand-in
    // answers an object, which turns load-more off.
    @Test
    public void loadMoreUntilTheEnd() {
        // Ten more featured topics guarantee that the first page is not the last one, so the foot
        // stays visible after the first load.
        for (int i = 0; i < 10; i++) {
            featured("H1 第" + i + "条");
        }
        openHome();
        ListView list = (ListView) activity.findViewById(R.id.home_lv);
        StandIn.waitFor(() -> list.getAdapter().getCount() > 10);
        // The foot row is the parent of the load_more view, and the loop watches that row's
        // visibility.
        View end = (View) activity.findViewById(R.id.load_more).getParent();
        int pages = 1;
        while (end.getVisibility() == View.VISIBLE) {
            int rows = list.getAdapter().getCount();
            end.performClick();
            // Each tap ends either with more rows or with the foot hidden after the last page.
            StandIn.waitFor(() -> end.getVisibility() != View.VISIBLE || list.getAdapter().getCount() > rows);
            // pages counts the first page plus every tap, including the last tap, which only hides
            // the foot.
            pages++;
        }
        // Every featured topic in the store must end up in the list exactly once, plus the two
        // headers and the foot.
        long all = store.topics.stream().filter(t -> t.featured).count();
        assertEquals(all + 3, list.getAdapter().getCount()); // two heads and the foot
        // Ten added topics on top of the first page need at least two taps, which takes pages
        // beyond 2.
        assertTrue(pages > 2);
    }

    // H2: the weather card shows the stored city's weather, car wash, PM2.5 and restriction, and
    // the carousel follows it with the stand-in's pictures and pages.
    @Test
    public void weatherCardAndCarousel() {
        openHomeInBeijing();
        TextView weather = (TextView) activity.findViewById(R.id.tv_weather);
        ViewPager carousel = (ViewPager) activity.findViewById(R.id.vp_carousel);
        // The card text and the carousel adapter arrive separately, so the test waits for both,
        // and for more than one page.
        StandIn.waitFor(() -> weather.getText().length() > 0 && carousel.getAdapter() != null
                && carousel.getAdapter().getCount() > 1);

        assertEquals("北京", text(activity, R.id.tv_region));
        assertEquals("晴", weather.getText().toString());
        // The leading spaces are part of the displayed text, so the expected value keeps them.
        assertEquals(" -6℃~ 5℃", text(activity, R.id.tv_temperature));
        assertEquals("较适宜洗车", text(activity, R.id.tv_car));
        assertEquals("45", text(activity, R.id.tv_pm));
        // The two tail numbers from the traffic entry, shown with a space between them.
        assertEquals("2 7", text(activity, R.id.tv_find_traffic));
        assertTrue(activity.findViewById(R.id.tv_find_traffic).isShown());
        // five pictures: the first is the weather card's background, then four pages
        assertEquals(5, carousel.getAdapter().getCount());
        // ll_round holds one indicator per carousel picture, so its child count matches the
        // adapter count.
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.ll_round)).getChildCount());
        WebView page = (WebView) activity.findViewById(R.id.web_v);
        // The page address is built from the carbuddy.server system property, so the test reads
        // the same property instead of a fixed host.
        assertEquals(System.getProperty("carbuddy.server") + "/xczs/circleFoucTwo",
                shadowOf(page).getLastLoadedUrl());
    }

    // H3: the card's city opens the city list; the chosen city is stored and, back on Home, the
    // card shows it with its weather, and no restriction outside Beijing.
    @Test
    public void changeCityUpdatesCard() {
        ActivityController<MainActivity> main = openHomeInBeijing();
        TextView weather = (TextView) activity.findViewById(R.id.tv_weather);
        StandIn.waitFor(() -> "晴".equals(weather.getText().toString()));
        assertTrue(activity.findViewById(R.id.tv_find_traffic).isShown());

        // Robolectric records the started intent without launching anything, so the test builds
        // CityActivity from that intent itself.
        activity.findViewById(R.id.tv_region).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Pausing Home while the city list is open is what lets the later resume run Home's
        // refresh.
        main.pause();
        CityActivity city = Robolectric.buildActivity(CityActivity.class, next).setup().get();
        assertEquals("北京", text(city, R.id.city_tv));
        ListView cities = (ListView) city.findViewById(R.id.country_lvcountry);
        assertEquals("上海", cities.getItemAtPosition(1));
        // Position 1 is passed as both the position and the id. The click must store the city and
        // finish the screen.
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        assertTrue(city.isFinishing());
        assertEquals("上海", MyPerference.getCity());

        // Resuming makes Home read the stored city again and reload the card for 上海.
        main.resume();
        StandIn.waitFor(() -> "多云".equals(weather.getText().toString()));
        assertEquals("上海", text(activity, R.id.tv_region));
        assertEquals(" 6℃~ 12℃", text(activity, R.id.tv_temperature));
        // Outside 北京 the restriction view is not shown.
        assertFalse(activity.findViewById(R.id.tv_find_traffic).isShown());
    }

    // H3 rule: back in Beijing after another city, the card shows Beijing's restriction again.
    @Test
    public void backInBeijingShowsRestrictionAgain() {
        ActivityController<MainActivity> main = openHomeInBeijing();
        // Goes to 上海 and then back to 北京, each round through a new CityActivity built from the
        // intent Home started.
        for (String name : new String[] {"上海", "北京"}) {
            activity.findViewById(R.id.tv_region).performClick();
            main.pause();
            CityActivity city = Robolectric.buildActivity(CityActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ListView cities = (ListView) city.findViewById(R.id.country_lvcountry);
            // Linear search for the city's position in the list.
            int at = 0;
            while (!name.equals(cities.getItemAtPosition(at))) {
                at++;
            }
            cities.performItemClick(cities.getChildAt(at), at, at);
            // Resuming after each choice reloads the card before the next round taps the region.
            main.resume();
        }
        assertTrue(activity.findViewById(R.id.tv_find_traffic).isShown());
        assertEquals("2 7", text(activity, R.id.tv_find_traffic));
    }
}
