/*
 * Tests topic search from the Circle tab. Its left title button starts CircleSearchActivity, whose
 * search button starts CircleSearchResultActivity with the typed title, and tapping a result
 * starts TopicsDetailsActivity. Each activity is built from the intent the previous one started.
 * The topic title holds the author's id, so the query matches only this test's topic.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.ui.activity.CircleFixtures.circle;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.row;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.text;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.toast;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.topic;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.type;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class CircleSearchActivityTest {

    private final Store store = StandIn.store();

    // C3: the Circle tab's search finds topics of every circle by title; a tap opens one.
    @Test
    public void searchTopicsOfAllCircles() {
        Store.User author = user(store);
        Store.Circle circle = circle(store, "C3圈" + author.id);
        // The title runs past the query with " 加油", so the search must match part of a title.
        Store.Topic found = topic(store, circle, author, "C3找我+" + author.id + " 加油");
        MainActivity main = CircleFixtures.openCircleTab();
        main.findViewById(R.id.circle_title_left).performClick();
        CircleSearchActivity search = Robolectric.buildActivity(CircleSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        type(search, "找我+" + author.id);
        search.findViewById(R.id.circle_search_sou).performClick();

        Intent next = shadowOf(search).getNextStartedActivity();
        // No cId is sent, so the search is not tied to one circle.
        assertFalse(next.hasExtra("cId"));
        CircleSearchResultActivity result = Robolectric.buildActivity(CircleSearchResultActivity.class, next)
                .setup().get();
        ListView list = (ListView) result.findViewById(R.id.answerList);
        // The test waits for any row and then asserts exactly one, which shows that no other topic
        // matched.
        StandIn.waitFor(() -> list.getCount() > 0);
        assertEquals(1, list.getCount());
        View row = row(list, 0);
        assertEquals("C3找我+" + author.id + " 加油", text(row, R.id.adapter_search_title));
        // A new topic shows zero visits and zero replies, and its essence mark is hidden.
        assertEquals("访问数：0", text(row, R.id.adapter_search_access_number));
        assertEquals("回复：0", text(row, R.id.adapter_search_reply_quantity));
        assertFalse(row.findViewById(R.id.adapter_search_is_essence).isShown());

        list.performItemClick(row, 0, 0);
        Intent details = shadowOf(result).getNextStartedActivity();
        assertEquals(TopicsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The topic's tID goes in topicsId; 0 would be the default if the extra were missing.
        assertEquals(found.tID, details.getIntExtra("topicsId", 0));
    }

    // C3 rule: an empty search box asks for something to search and opens nothing.
    @Test
    public void emptySearchAsksForText() {
        CircleSearchActivity search = Robolectric.buildActivity(CircleSearchActivity.class).setup().get();
        // An empty string is used here, unlike the spaces in the other search tests.
        type(search, "");
        search.findViewById(R.id.circle_search_sou).performClick();
        assertEquals("请输入搜索内容", toast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    // C3 rule: a title no topic has shows the "nothing found" view instead of the list.
    @Test
    public void noTopicFoundShowsNotice() {
        // The result screen is built from an intent with only the title extra, skipping the search
        // screen; nextId makes a title that no topic has.
        Intent intent = new Intent().putExtra("title", "没有这样的话题" + store.nextId());
        CircleSearchResultActivity result = Robolectric.buildActivity(CircleSearchResultActivity.class, intent)
                .setup().get();
        View notice = result.findViewById(R.id.attention);
        StandIn.waitFor(notice::isShown);
        assertFalse(result.findViewById(R.id.answerList).isShown());
    }
}
