/*
 * Tests the circle search reached from CircleMoreActivity. search() types into the search box,
 * clicks the search button and builds CircleMoreSearchActivity from the started intent. Each test
 * creates a circle whose name holds the user's id, so a query containing that id finds only that
 * circle. The test then joins, leaves or opens it and checks Store membership and the icon
 * resource. The empty-text and no-result cases check the toast and the attention view instead.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.ui.activity.CircleFixtures.circle;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.isMember;
import static com.galveto.carbuddy.Accounts.logIn;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.row;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.text;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.toast;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.type;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.view.LeftListview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class CircleMoreSearchActivityTest {

    private final Store store = StandIn.store();
    private Store.User me;
    private CircleMoreActivity more;

    @Before
    public void setUp() {
        // The categories screen keeps its slide flags in static fields, so they are reset before
        // it is built for each test.
        CircleMoreActivity.leftStatus = true;
        CircleMoreActivity.leftOnitemState = true;
        LeftListview.stopSliding = true;
        me = user(store);
        // The categories screen is built with no intent and before any login; tests that need an
        // account log in afterwards, before searching.
        more = Robolectric.buildActivity(CircleMoreActivity.class).setup().get();
    }

    /** Searches the circles from the categories screen, as a user does. */
    private CircleMoreSearchActivity search(String text) {
        type(more, text);
        more.findViewById(R.id.circle_search_sou).performClick();
        return Robolectric.buildActivity(CircleMoreSearchActivity.class, shadowOf(more).getNextStartedActivity())
                .setup().get();
    }

    private static int icon(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.adapter_circle_more_right_img);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    // C5: a search by name lists the matching circles; one is joined there and then opened.
    @Test
    public void searchJoinAndOpenCircle() {
        // The query 越野+ plus the id is only part of the name C5越野+ plus the id, so a partial name
        // still finds the circle, with the + matched as plain text.
        Store.Circle found = circle(store, "C5越野+" + me.id);
        logIn(me.id);
        CircleMoreSearchActivity result = search("越野+" + me.id);
        ListView list = (ListView) result.findViewById(R.id.circle_more_rightlistview);
        StandIn.waitFor(() -> list.getCount() == 1);
        View row = row(list, 0);
        assertEquals(found.circleName, text(row, R.id.circle_topics_name));
        assertEquals(R.drawable.circle_add, icon(row));

        row.findViewById(R.id.adapter_circle_more_right_img).performClick();
        StandIn.waitFor(() -> "添加圈子成功".equals(toast()));
        assertTrue(isMember(store, found, me));
        // The row is read again through row(list, 0) after the join, in case the list has redrawn
        // its rows.
        assertEquals(R.drawable.circle_exit, icon(row(list, 0)));

        // Tapping the row starts CircleTopicActivity with the circle as a serializable
        // CircleListResponse under circleInfo.
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(CircleTopicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(found.cID, ((CircleListResponse) next.getSerializableExtra("circleInfo")).getcID());
        CircleTopicActivity circle = Robolectric.buildActivity(CircleTopicActivity.class, next).setup().get();
        // After the join, the circle screen's attention button reads 退出.
        assertEquals("退出", text(circle, R.id.activity_circle_topics_attention));
    }

    // C5 rule: leaving a found circle turns its icon back to join.
    @Test
    public void leaveFoundCircle() {
        // me is a member from the start, so the found circle's icon offers a leave.
        Store.Circle found = circle(store, "C5自驾" + me.id, me);
        logIn(me.id);
        ListView list = (ListView) search("自驾" + me.id).findViewById(R.id.circle_more_rightlistview);
        StandIn.waitFor(() -> list.getCount() == 1);
        row(list, 0).findViewById(R.id.adapter_circle_more_right_img).performClick();
        StandIn.waitFor(() -> "退出圈子成功".equals(toast()));
        assertFalse(isMember(store, found, me));
        assertEquals(R.drawable.circle_add, icon(row(list, 0)));
    }

    // C5 rule: an empty search box asks for something to search.
    @Test
    public void emptyCircleSearchAsksForText() {
        // Only spaces count as empty; the check happens on the categories screen, so no search
        // screen is started.
        type(more, "  ");
        more.findViewById(R.id.circle_search_sou).performClick();
        assertEquals("请输入搜索内容", toast());
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    // C5 rule: a name no circle has shows the "nothing found" view.
    @Test
    public void noCircleFoundShowsNotice() {
        CircleMoreSearchActivity result = search("没有这个圈" + me.id);
        View notice = result.findViewById(R.id.attention);
        // The notice is awaited because the search answers asynchronously; once it shows, the list
        // is hidden.
        StandIn.waitFor(notice::isShown);
        assertFalse(result.findViewById(R.id.circle_more_rightlistview).isShown());
    }
}
