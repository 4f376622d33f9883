/*
 * Robolectric tests for the favourites screen, with a topics tab and a Q&A tab. Favourites are
 * written straight into the StandIn store's topicCollections and questionCollections, keyed by
 * user id, and the screen is then opened from the Mine tab. guanzhu_nums shows the topic count and
 * fensi_nums the Q&A count, both in brackets such as "(10)". The list's last adapter item is a
 * foot whose first child loads the next page of ten topics and hides once there are no more.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.question;
import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.tapRow;
import static com.galveto.carbuddy.QaFixture.text;
import static com.galveto.carbuddy.QaFixture.topic;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** My favourite topics and Q&A (M10). */
@RunWith(RobolectricTestRunner.class)
public class WoDeShouCangTest {

    private final Store store = StandIn.store();

    /** A topic of another user that the user collected. */
    private Store.Topic collectedTopic(Store.User me, String title) {
        // The topic belongs to a newly made user, so it is someone else's topic.
        Store.Topic t = topic(store, 1, user(store, "楼主"), title);
        // The topic's id is appended to this user's favourites list, which is created on first
        // use.
        store.topicCollections.computeIfAbsent(me.id, k -> new ArrayList<>()).add(t.tID);
        return t;
    }

    /** Logs the user in and opens "我的收藏" from the Mine tab's row 5. */
    private static WoDeShouCang open(Store.User me) {
        Accounts.logIn(me.id);
        Activity app = Accounts.openMineTab().get();
        ((ListView) app.findViewById(R.id.listview)).performItemClick(null, 5, 5);
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WoDeShouCang.class, next).setup().get();
    }

    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // M10: both favourites are counted; a tap on the topic opens it, and on the Q&A tab a tap
    // opens the question with its asker and picture.
    @Test
    public void favouritesOpenTopicAndQuestion() {
        Store.User me = user(store, "收藏家");
        Store.Topic topic = collectedTopic(me, "收藏的话题" + me.id);
        Store.User asker = user(store, "提问人");
        Store.Question q = question(store, asker, "收藏的问答" + me.id);
        // The picture is set so the test can check that it arrives as the "headImg" extra.
        q.imgUrl = "q.jpg";
        store.questionCollections.computeIfAbsent(me.id, k -> new ArrayList<>()).add(q.qId);

        WoDeShouCang screen = open(me);
        ListView list = (ListView) screen.findViewById(R.id.essenceList);
        // Both the list and the Q&A count load asynchronously, so the test waits for both before
        // checking the topic count.
        StandIn.waitFor(() -> shows(list, "收藏的话题" + me.id)
                && label(screen, R.id.activity_mine_friend_fensi_nums).equals("(1)"));
        assertEquals("(1)", label(screen, R.id.activity_mine_friend_guanzhu_nums));
        tapRow(list, "收藏的话题" + me.id);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(topic.tID, next.getIntExtra("topicsId", 0));

        // The fensis button switches to the Q&A tab.
        screen.findViewById(R.id.activity_mine_friend_fensis).performClick();
        StandIn.waitFor(() -> shows(list, "收藏的问答" + me.id));
        tapRow(list, "收藏的问答" + me.id);
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(q.qId, next.getIntExtra("qId", 0));
        // "uId" carries the viewer's id, not the asker's; the asker shows only through "nickName".
        assertEquals(me.id, next.getIntExtra("uId", 0));
        assertEquals(asker.nickName, next.getStringExtra("nickName"));
        assertEquals("q.jpg", next.getStringExtra("headImg"));
    }

    // M10 rule: the topics show even when they come after the Q&A count went out.
    @Test
    public void topicsShowWhenTheirReplyIsSlow() {
        Store.User me = user(store, "慢网");
        collectedTopic(me, "慢话题" + me.id);
        // The reply to this request path is delayed, yet the topics must still appear once it
        // arrives.
        StandIn.withSlowReply("myCollectionTopic?userId=" + me.id, () -> {
            ListView list = (ListView) open(me).findViewById(R.id.essenceList);
            StandIn.waitFor(() -> shows(list, "慢话题" + me.id));
        });
    }

    // M10 rule: a page shorter than ten is the last one: after the foot loaded the 11th
    // topic, the foot is gone.
    @Test
    public void shortPageEndsTheLoading() {
        Store.User me = user(store, "爱收藏");
        // Eleven topics are made, i from 0 to 10, so the first page holds ten and the second page
        // holds one.
        for (int i = 0; i <= 10; i++) {
            collectedTopic(me, "话题" + i);
        }
        WoDeShouCang screen = open(me);
        StandIn.waitFor(() -> label(screen, R.id.activity_mine_friend_guanzhu_nums).equals("(10)"));

        ListView list = (ListView) screen.findViewById(R.id.essenceList);
        // The adapter's last item is the foot, and its first child is the view that loads more
        // when tapped.
        View foot = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))
                .getChildAt(0);
        foot.performClick();
        StandIn.waitFor(() -> label(screen, R.id.activity_mine_friend_guanzhu_nums).equals("(11)"));
        // The second page held 1 topic, fewer than ten, so it was the last page and the foot
        // hides.
        assertEquals(View.GONE, foot.getVisibility());
        // The adapter counts two items beyond the topics, so 13 items mean 11 topics.
        assertEquals(11, list.getAdapter().getCount() - 2);
    }

    // M10 rule: after a full page of ten, an empty next page ends the loading and keeps the
    // ten topics shown.
    @Test
    public void emptyNextPageKeepsTheTopics() {
        Store.User me = user(store, "十全十美");
        // Exactly ten topics fill the first page, leaving the next page empty.
        for (int i = 0; i < 10; i++) {
            collectedTopic(me, "第" + i + "个");
        }
        WoDeShouCang screen = open(me);
        StandIn.waitFor(() -> label(screen, R.id.activity_mine_friend_guanzhu_nums).equals("(10)"));

        ListView list = (ListView) screen.findViewById(R.id.essenceList);
        View foot = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))
                .getChildAt(0);
        foot.performClick();
        // An empty page also hides the foot.
        StandIn.waitFor(() -> foot.getVisibility() == View.GONE);
        assertTrue(list.isShown());
        assertTrue(shows(list, "第9个"));
        // The empty page must not bring up the "no favourites" message over the ten topics.
        assertFalse(screen.findViewById(R.id.activity_mine_friend_tv).isShown());
    }

    // M10 rule: with no favourites, each tab shows its own invitation.
    @Test
    public void noFavouritesShowsInvitations() {
        WoDeShouCang screen = open(user(store, "空手"));
        TextView msg = (TextView) screen.findViewById(R.id.activity_mine_friend_tv);
        StandIn.waitFor(() -> text(msg).equals("您还没有收藏话题，赶快去收藏吧~"));
        // With no favourites, the list is hidden and the message takes its place.
        assertFalse(screen.findViewById(R.id.essenceList).isShown());

        screen.findViewById(R.id.activity_mine_friend_fensis).performClick();
        StandIn.waitFor(() -> text(msg).equals("您还没有收藏问答，赶快去收藏吧~"));
    }
}
