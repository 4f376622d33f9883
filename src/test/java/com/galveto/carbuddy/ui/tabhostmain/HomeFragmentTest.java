package com.galveto.carbuddy.ui.tabhostmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.ui.activity.TopicsDetailsActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private Store store;
    private MainActivity activity;

    @Before
    public void setUp() {
        store = StandIn.store();
    }

    /** Starts the app and waits, as MainActivity does, for its Home tab. */
    private void openHome() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    private Store.Topic featured(String title) {
        Store.Topic t = new Store.Topic();
        t.tID = store.nextId();
        t.circleId = 1;
        t.uID = 1;
        t.topicsTitle = title;
        t.topicsTime = System.currentTimeMillis();
        t.featured = true;
        synchronized (store) {
            store.topics.add(t);
        }
        return t;
    }

    /** The list row at an adapter position, scrolled into view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // H1: Home lists the featured topics, newest first, and a tap opens the topic.
    @Test
    public void featuredTopicShowsAndOpens() {
        Store.Topic topic = featured("H1 新精选话题");
        openHome();
        ListView list = (ListView) activity.findViewById(R.id.home_lv);
        StandIn.waitFor(() -> list.getCount() > 4);

        View first = row(list, 2);
        assertEquals("精选话题 | H1 新精选话题", text(first, R.id.home_adapter_tv_topic_describe));
        assertEquals("作者：老王爱开车", text(first, R.id.home_adapter_tv_name));
        assertEquals("SUV车友会", text(first, R.id.home_adapter_tv_topic));
        assertEquals("0 条 回复", text(first, R.id.home_adapter_tv_sum));

        list.performItemClick(first, 2, list.getItemIdAtPosition(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(topic.tID, next.getIntExtra("topicsId", 0));
    }
}
