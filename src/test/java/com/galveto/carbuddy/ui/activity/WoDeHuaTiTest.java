/*
 * Robolectric tests for the "my topics" screen, with its started tab and its joined tab. Topics
 * and comments are put straight into the StandIn store first, then the screen is opened from the
 * Mine tab's list or from the Circle tab's header. The test waits for the list to fill, switches
 * tabs with the "canyu" button and checks which titles show. Tapping a row must start the topic
 * details screen with the topic's id.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.comment;
import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.tapRow;
import static com.galveto.carbuddy.QaFixture.text;
import static com.galveto.carbuddy.QaFixture.topic;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** My topics, started and joined (M8). */
@RunWith(RobolectricTestRunner.class)
public class WoDeHuaTiTest {

    private final Store store = StandIn.store();

    /** Logs the user in and opens "我的话题" from the Mine tab's row 3. */
    private static WoDeHuaTi open(Store.User me) {
        Accounts.logIn(me.id);
        // Row 3 is clicked with position and id both 3.
        Activity app = Accounts.openMineTab().get();
        ((ListView) app.findViewById(R.id.listview)).performItemClick(null, 3, 3);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The intent the Mine tab started is what builds the screen.
        return Robolectric.buildActivity(WoDeHuaTi.class, next).setup().get();
    }

    // M8: the started tab lists my topic, the joined tab the topic I commented on, and a tap
    // opens that topic.
    @Test
    public void startedAndJoinedTopicsOpenATopic() {
        Store.User me = user(store, "话题达人");
        Store.User other = user(store, "别人");
        // Each title ends with the user id, so rows from other runs cannot match.
        topic(store, 1, me, "我发的话题" + me.id);
        Store.Topic joined = topic(store, 1, other, "我参与的话题" + me.id);
        // My comment on another user's topic is what puts that topic on my joined tab.
        comment(store, joined, me, "我也来说说");

        WoDeHuaTi screen = open(me);
        ListView list = (ListView) screen.findViewById(R.id.activity_mine_wodehuati_lv);
        // The list loads asynchronously, and the started tab is the one shown first.
        StandIn.waitFor(() -> shows(list, "我发的话题" + me.id));
        // The joined topic must not leak into the started tab.
        assertFalse(shows(list, "我参与的话题" + me.id));

        screen.findViewById(R.id.activity_mine_wodehuati_canyu).performClick();
        StandIn.waitFor(() -> shows(list, "我参与的话题" + me.id));
        assertFalse(shows(list, "我发的话题" + me.id));
        tapRow(list, "我参与的话题" + me.id);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The topic's tID travels as the "topicsId" extra.
        assertEquals(joined.tID, details.getIntExtra("topicsId", 0));
    }

    // M8 (from the Circle tab): logged in, the header's "my topics" opens the same screen
    // with my topic.
    @Test
    public void circleTabHeaderOpensMyTopics() {
        Store.User me = user(store, "圈友");
        topic(store, 1, me, "圈子里发的" + me.id);
        Accounts.logIn(me.id);
        // The Circle tab is opened only after logging in, since the header's link is tested for a
        // logged-in user.
        Activity app = Accounts.openTab(R.id.circle_layout).get();
        app.findViewById(R.id.cicle_fragment_my_topics).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        WoDeHuaTi screen = Robolectric.buildActivity(WoDeHuaTi.class, next).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.activity_mine_wodehuati_lv);
        StandIn.waitFor(() -> shows(list, "圈子里发的" + me.id));
    }

    // M8 rule: with no topics, each tab shows its own invitation instead of the list.
    @Test
    public void noTopicsShowsEachTabsInvitation() {
        WoDeHuaTi screen = open(user(store, "新人"));
        TextView msg = (TextView) screen.findViewById(R.id.activity_mine_wodehuati_tv);
        StandIn.waitFor(() -> text(msg).equals("您还没有发表任何话题，赶快去发表吧~"));
        // When there are no topics, the list is hidden and the message is shown in its place.
        assertFalse(screen.findViewById(R.id.activity_mine_wodehuati_lv).isShown());

        screen.findViewById(R.id.activity_mine_wodehuati_canyu).performClick();
        // The joined tab swaps in its own message.
        StandIn.waitFor(() -> text(msg).equals("您还没有参与任何话题，赶快去评测吧~"));
    }
}
