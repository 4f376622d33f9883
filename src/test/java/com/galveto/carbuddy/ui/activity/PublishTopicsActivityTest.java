/*
 * Tests the author page, PublishTopicsActivity, reached from the author's avatar on a topic's
 * details. setUp saves an author, a visitor and one topic by the author in StandIn's store. It
 * appends each user's id to their nickname and logs in the visitor. openFromTopic builds
 * TopicsDetailsActivity for the topic, clicks the avatar and builds the page from the intent that
 * was started, waiting until the nickname is filled. The follow tests check both the page and the
 * store's follows map; friendRow reads the friends page of whoever is logged in at the time.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.Accounts.logIn;
import static com.galveto.carbuddy.QaFixture.topic;
import static com.galveto.carbuddy.QaFixture.user;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class PublishTopicsActivityTest {

    private Store store;
    private Store.User author, me;
    private Store.Topic topic;

    @Before
    public void setUp() {
        store = StandIn.store();
        author = user(store, "作者");
        // The id suffix makes the nickname unique, so the name found on a friends page can only be
        // this user's.
        author.nickName += author.id;
        me = user(store, "访客");
        me.nickName += me.id;
        topic = topic(store, 1, author, "自驾去草原");
        topic.topicsContest = "路线分享";
        // accessNumber starts at 4; the page shows 查看：5 after openFromTopic has visited the
        // topic's details.
        topic.accessNumber = 4;
        logIn(me.id);
    }

    /** The author's page, opened from the author's avatar on their topic. */
    private PublishTopicsActivity openFromTopic() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicsDetailsActivity.class);
        intent.putExtra("topicsId", topic.tID);
        TopicsDetailsActivity details = Robolectric.buildActivity(TopicsDetailsActivity.class, intent).setup().get();
        // The avatar is clicked only after the details have loaded, since the click needs the
        // loaded topic.
        StandIn.waitFor(() -> text(details, R.id.activity_topics_details_title).length() > 0);
        details.findViewById(R.id.activity_topics_details_head_portrait).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(PublishTopicsActivity.class.getName(), next.getComponent().getClassName());
        PublishTopicsActivity page = Robolectric.buildActivity(PublishTopicsActivity.class, next).setup().get();
        StandIn.waitFor(() -> text(page, R.id.activity_publish_topics_nick_name).length() > 0);
        return page;
    }

    // T9: the author's page shows their name, fans and topics; a topic opens its details.
    @Test
    public void showsUserPageAndOpensTopic() {
        PublishTopicsActivity page = openFromTopic();
        assertEquals(author.nickName, text(page, R.id.activity_publish_topics_nick_name));
        assertEquals("粉丝：0", text(page, R.id.activity_publish_topics_fans_num));
        assertEquals("关注", text(page, R.id.activity_publish_topics_attention));
        ListView list = (ListView) page.findViewById(R.id.activity_publish_topics_lv);
        // Rows start after the list's headers, so the first topic sits at the header count;
        // getView builds it without a layout pass.
        int first = list.getHeaderViewsCount();
        android.view.View row = list.getAdapter().getView(first, null, list);
        assertEquals("自驾去草原", ((TextView) row.findViewById(R.id.adapter_publish_topics_title)).getText().toString());
        assertEquals("查看：5", ((TextView) row.findViewById(R.id.adapter_publish_access_number)).getText().toString());
        // Opening a topic starts its details with topicsId and finishes the author page.
        list.performItemClick(row, first, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(topic.tID, next.getIntExtra("topicsId", 0));
        assertTrue(page.isFinishing());
    }

    // T10: following the author counts one more fan; the follow shows on both sides.
    @Test
    public void followsUser() {
        PublishTopicsActivity page = openFromTopic();
        page.findViewById(R.id.activity_publish_topics_attention).performClick();
        // The fan count updates asynchronously after the follow request, so the test polls for
        // 粉丝：1.
        StandIn.waitFor(() -> "粉丝：1".equals(text(page, R.id.activity_publish_topics_fans_num)));
        // The toast carries a custom view, so its text is read from framework_messege_tv rather
        // than from the toast's plain text.
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.framework_messege_tv);
        assertEquals("关注成功", message.getText().toString());
        // follows maps a follower's id to the set of ids that follower follows.
        assertTrue(store.follows.get(me.id).contains(author.id));
        assertEquals(author.nickName, friendRow(R.id.activity_mine_friend_guanzhus));
        // Switching the login to the author lets the fans tab show the visitor who followed.
        logIn(author.id);
        assertEquals(me.nickName, friendRow(R.id.activity_mine_friend_fensis));
    }

    /** The logged-in user's friends page, on the tab tapped: the name in its only row. */
    private static String friendRow(int tab) {
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        friends.findViewById(tab).performClick();
        ListView list = (ListView) friends.findViewById(R.id.essenceList);
        // The adapter counts as loaded when it holds three items; the user's row is the one at
        // position 1.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        android.view.View row = list.getAdapter().getView(1, null, list);
        return ((TextView) row.findViewById(R.id.item_friend_tv_name)).getText().toString();
    }

    // Rule (T10): a second follow of the same user is refused and counts no fan.
    @Test
    public void secondFollowIsRefused() {
        // The follow is saved before the page opens, so the page loads already showing 已关注 and one
        // fan.
        store.follows.computeIfAbsent(me.id, k -> new java.util.LinkedHashSet<>()).add(author.id);
        PublishTopicsActivity page = openFromTopic();
        assertEquals("已关注", text(page, R.id.activity_publish_topics_attention));
        page.findViewById(R.id.activity_publish_topics_attention).performClick();
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.framework_messege_tv);
        assertEquals("不能重复关注", message.getText().toString());
        // The refusal leaves the count at the one saved follow.
        assertEquals("粉丝：1", text(page, R.id.activity_publish_topics_fans_num));
    }

    // Rule (T9): a logged-out user tapping the author's avatar is asked to log in, and no page opens.
    @Test
    public void loggedOutAvatarTapAsksToLogIn() {
        // Logging in with id 0 leaves no user logged in.
        logIn(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicsDetailsActivity.class);
        intent.putExtra("topicsId", topic.tID);
        TopicsDetailsActivity details = Robolectric.buildActivity(TopicsDetailsActivity.class, intent).setup().get();
        StandIn.waitFor(() -> text(details, R.id.activity_topics_details_title).length() > 0);
        details.findViewById(R.id.activity_topics_details_head_portrait).performClick();
        assertEquals("请先登陆", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        // The avatar tap shows a login dialog instead of starting the author page.
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
