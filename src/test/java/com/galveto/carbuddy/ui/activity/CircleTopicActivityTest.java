/*
 * Robolectric tests of the circle screen, reached the way a user reaches it. Each test gets a
 * fresh user and a circle named with that user's id in the store from StandIn.store(), opens the
 * Circle tab, taps that circle's row and builds CircleTopicActivity from the intent the tab
 * started. Tests arrange topics, membership or log-in in the store, tap the screen, and check its
 * rows, toasts, dialogs, broadcasts and next started activity. The topic list is read by position:
 * rows 0 and 1 come before the topics, the pinned topic sits at row 2 and the last row is the
 * load-more foot, so n topics give n + 3 rows.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.ui.activity.CircleFixtures.circle;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.isMember;
import static com.galveto.carbuddy.Accounts.logIn;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.row;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.text;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.toast;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.topic;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.type;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class CircleTopicActivityTest {

    /**
     * Tests change this store's users, circles, topics and members directly, and read it back to
     * check what the screen sent.
     */
    private final Store store = StandIn.store();
    private Store.User me;
    private Store.Circle circle;
    private ActivityController<CircleTopicActivity> controller;
    private CircleTopicActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        me = user(store);
        // The circle's name carries me.id, so each test works on its own circle and its own topics
        // and members.
        circle = circle(store, "C6圈" + me.id);
    }

    /**
     * Opens this test's circle from the Circle tab, as a user does, and waits for its topics (with
     * none, until the load-more foot goes).
     */
    private void openCircle(int topics) {
        MainActivity main = CircleFixtures.openCircleTab();
        ListView circles = (ListView) main.findViewById(R.id.circle_menu_lv);
        // Circles load asynchronously, so this waits until at() finds this circle; a position of 0
        // does not end the wait, only a row above it does.
        StandIn.waitFor(() -> at(circles) > 0);
        int position = at(circles);
        circles.performItemClick(row(circles, position), position, 0);
        // The circle screen is built from the intent the tab recorded as started, so it gets the
        // same extras a real tap sends.
        controller = Robolectric.buildActivity(CircleTopicActivity.class, shadowOf(main).getNextStartedActivity());
        screen = controller.setup().get();
        list = (ListView) screen.findViewById(R.id.circle_topic_lv);
        View end = (View) screen.findViewById(R.id.load_more).getParent();
        // With topics > 0 the wait ends once the adapter holds the topics plus three rows, e.g.
        // openCircle(3) waits for at least 6. With 0 there is nothing to count, so it waits for
        // the load-more foot's container to be hidden instead.
        StandIn.waitFor(() -> topics > 0 ? list.getAdapter().getCount() >= topics + 3
                : end.getVisibility() == View.GONE);
    }

    private int at(ListView circles) {
        // Matches on cID among CircleListResponse items and skips any other item type; returns -1
        // while the circle is not listed.
        for (int i = 0; i < circles.getCount(); i++) {
            Object item = circles.getItemAtPosition(i);
            if (item instanceof CircleListResponse && ((CircleListResponse) item).getcID() == circle.cID) {
                return i;
            }
        }
        return -1;
    }

    /** The list position of a topic shown in the normal layout. */
    private int normalRow(Store.Topic t) {
        // Starts at 2 to skip the two rows above the topics and stops before the last row, the
        // foot. A row shown in the pinned layout has its normal layout hidden, so the pinned topic
        // never matches here. Returns -1 when no row holds the title.
        for (int i = 2; i < list.getCount() - 1; i++) {
            View row = row(list, i);
            if (row.findViewById(R.id.circle_topic_normal).isShown()
                    && t.topicsTitle.equals(text(row, R.id.adapter_search_title))) {
                return i;
            }
        }
        return -1;
    }

    // C6: a circle shows its head, its pinned topic first, its topics with author and essence
    // mark, the essence tab only the essence ones, and a tap opens a topic.
    @Test
    public void circleTopicsPinnedFirstAndEssence() {
        Store.User author = user(store);
        Store.Topic pinned = topic(store, circle, author, "C6置顶");
        Store.Topic essence = topic(store, circle, author, "C6精华");
        Store.Topic plain = topic(store, circle, author, "C6普通");
        // top = 1 makes this the pinned topic and isEssence = 0 gives its row the essence mark, as
        // the assertions below expect; the third topic keeps its defaults.
        pinned.top = 1;
        essence.isEssence = 0;
        openCircle(3);
        // The pinned row may still be filling in after the three topics are counted, so the test
        // waits for the pinned layout at row 2 before reading it.
        StandIn.waitFor(() -> row(list, 2).findViewById(R.id.circle_topic_top).isShown());

        assertEquals(circle.circleName, text(screen, R.id.circle_topics_name));
        // No one has joined and nobody is logged in, so the head shows a member count of 0 and the
        // join label.
        assertEquals("圈子人数：0", text(screen, R.id.circle_topics_people_num));
        assertEquals("添加", text(screen, R.id.activity_circle_topics_attention));
        assertEquals("C6置顶", text(row(list, 2), R.id.circle_topic_top_content));
        View essenceRow = row(list, normalRow(essence));
        assertTrue(essenceRow.findViewById(R.id.adapter_search_is_essence).isShown());
        assertEquals(author.nickName, text(essenceRow, R.id.adapter_search_name));
        // A position above 2 shows the plain topic comes after the pinned row.
        assertTrue(normalRow(plain) > 2);

        int position = normalRow(plain);
        list.performItemClick(row(list, position), position, 0);
        // The tap must pass the plain topic's tID as topicsId; 0 is the default, so a missing
        // extra fails.
        assertEquals(plain.tID, shadowOf(screen).getNextStartedActivity().getIntExtra("topicsId", 0));

        screen.findViewById(R.id.activity_mine_wodehuati_canyu).performClick();
        // On the essence tab one topic is left, so the rows are 1 + 3 and the essence topic moves
        // up to row 2.
        assertEquals(1 + 3, list.getAdapter().getCount());
        assertEquals(2, normalRow(essence));
    }

    // C6 rule: a tap on the circle's head above the topics opens nothing.
    @Test
    public void tapOnTheHeadOpensNothing() {
        openCircle(0);
        // Row 1 is the circle's head; passing its own position makes the click land on it as a
        // user's tap would.
        list.performItemClick(row(list, 1), 1, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // C6 rule: back from a topic opened on the essence tab, the tab still lists only essence.
    @Test
    public void essenceTabKeepsItsListOnReturn() {
        Store.User author = user(store);
        topic(store, circle, author, "C6回来精华").isEssence = 0;
        topic(store, circle, author, "C6回来普通");
        openCircle(2);
        screen.findViewById(R.id.activity_mine_wodehuati_canyu).performClick();
        assertEquals(1 + 3, list.getAdapter().getCount());
        // The detail loads logged so far are counted, so the wait after pause and resume ends only
        // once the screen logs another load. The count check then runs on the reloaded list, not
        // the list from before.
        long loads = detailsLoads();
        controller.pause().resume();
        StandIn.waitFor(() -> detailsLoads() > loads);
        assertEquals(1 + 3, list.getAdapter().getCount());
    }

    private static long detailsLoads() {
        // Counts lines logged under the tag CircleTopicActivity whose message starts with
        // getFindCircleDetails:, one per details request the screen logged.
        return ShadowLog.getLogsForTag("CircleTopicActivity").stream()
                .filter(log -> log.msg.startsWith("getFindCircleDetails:")).count();
    }

    // C6 rule: the pinned topic is listed once even when the network is slow to send its request:
    // the screen gets the pinned reply before the topics' first page, which lists it again.
    @Test
    public void pinnedTopicOnceWhenItsRequestIsSlow() {
        Store.User author = user(store);
        topic(store, circle, author, "C6慢置顶").top = 1;
        topic(store, circle, author, "C6慢普通");
        // The slow reply holds only for the /findTopicTop path and only inside the block, so
        // opening the screen and waiting for the pinned row both happen under it.
        StandIn.withSlowReply("/findTopicTop", () -> {
            openCircle(2);
            StandIn.waitFor(() -> row(list, 2).findViewById(R.id.circle_topic_top).isShown());
        });
        // Two topics with the pinned one listed once give 2 + 3 rows; a second listing would make
        // 6. Row 3, right after the pinned row, must be the plain topic.
        assertEquals(2 + 3, list.getAdapter().getCount());
        assertEquals("C6慢普通", text(row(list, 3), R.id.adapter_search_title));
    }

    // C7: a member joins the circle from inside it and leaves it again; the Circle tab is told.
    @Test
    public void joinAndLeaveFromInside() {
        logIn(me.id);
        openCircle(0);
        View button = screen.findViewById(R.id.activity_circle_topics_attention);
        button.performClick();
        // The join reply comes asynchronously, so the label change is awaited before the store is
        // checked.
        StandIn.waitFor(() -> "退出".equals(text(screen, R.id.activity_circle_topics_attention)));
        assertTrue(isMember(store, circle, me));
        List<Intent> sent = shadowOf(screen.getApplication()).getBroadcastIntents();
        // Only the last broadcast is read, since earlier broadcasts of the app stay in the
        // recorded list; joining is expected to send 2 in circle_buttion_id.
        assertEquals(2, sent.get(sent.size() - 1).getIntExtra("circle_buttion_id", 0));

        button.performClick();
        StandIn.waitFor(() -> "添加".equals(text(screen, R.id.activity_circle_topics_attention)));
        assertFalse(isMember(store, circle, me));
        sent = shadowOf(screen.getApplication()).getBroadcastIntents();
        // Leaving is expected to send 1 in the same extra.
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("circle_buttion_id", 0));
    }

    // C7 rule: logged out, the join button asks to log in first.
    @Test
    public void joinLoggedOutAsksToLogIn() {
        openCircle(0);
        screen.findViewById(R.id.activity_circle_topics_attention).performClick();
        // Nobody is logged in here, so the click shows a dialog instead of a request and the label
        // stays on join.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先登陆", text(dialog.getWindow().getDecorView(), R.id.txt_msg));
        assertEquals("添加", text(screen, R.id.activity_circle_topics_attention));
    }

    // C7 rule: a leave the server refuses (the circle is gone) keeps the button and says so, in
    // the words the screen has for both directions.
    @Test
    public void leaveRefusedSaysSo() {
        synchronized (store) {
            // Membership is added before the screen opens, so the head offers leaving; the edit
            // holds the store's monitor, as the other membership and circle-list edits in these
            // tests do.
            circle.members.add(me.id);
        }
        logIn(me.id);
        openCircle(0);
        synchronized (store) {
            // The circle is removed only after the screen has shown it, so the leave request
            // reaches a server that no longer has it.
            store.circles.remove(circle);
        }
        screen.findViewById(R.id.activity_circle_topics_attention).performClick();
        // The toast is the join-failure text even though this is a leave, and the label stays on
        // the leave text.
        StandIn.waitFor(() -> "加入圈子失败".equals(toast()));
        assertEquals("退出", text(screen, R.id.activity_circle_topics_attention));
    }

    // C8: the circle's search box finds topics of this circle only.
    @Test
    public void searchInsideCircle() {
        Store.Topic here = topic(store, circle, me, "C8机油+" + me.id);
        // A second circle gets a topic holding the same keyword, so a search not bound to this
        // circle would find two rows.
        topic(store, circle(store, "C8别的圈" + me.id), me, "C8机油+" + me.id + "别处");
        openCircle(1);
        type(screen, "机油+" + me.id);
        screen.findViewById(R.id.circle_search_sou).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The search screen must get this circle's cID as cId; its result list below must then
        // hold only this circle's topic.
        assertEquals(circle.cID, next.getIntExtra("cId", 0));
        CircleSearchResultActivity result = Robolectric.buildActivity(CircleSearchResultActivity.class, next)
                .setup().get();
        ListView found = (ListView) result.findViewById(R.id.answerList);
        StandIn.waitFor(() -> found.getCount() > 0);
        assertEquals(1, found.getCount());
        assertEquals(here.topicsTitle, text(row(found, 0), R.id.adapter_search_title));
    }

    // C9: the circle's picture opens its information with the rules loaded with the topics.
    @Test
    public void circleInformation() {
        openCircle(0);
        // Tapping the head picture starts CircleInfoActivity, which is built from that recorded
        // intent.
        screen.findViewById(R.id.circle_topics_headview).performClick();
        CircleInfoActivity info = Robolectric.buildActivity(CircleInfoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(circle.circleName, text(info, R.id.circle_topics_name));
        assertEquals(circle.introduction, text(info, R.id.circle_topics_introduction));
        WebView rules = (WebView) info.findViewById(R.id.webview);
        // Robolectric records the last loadDataWithBaseURL call on the WebView; its data must
        // equal circleRule.
        assertEquals(circle.circleRule, shadowOf(rules).getLastLoadDataWithBaseURL().data);
    }

    // C10: a member posts a topic (no photo) from the circle; back in the circle it is listed.
    @Test
    public void memberPostsTopic() {
        synchronized (store) {
            circle.members.add(me.id);
        }
        logIn(me.id);
        openCircle(0);
        screen.findViewById(R.id.circle_topic_right).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(circle.cID, next.getIntExtra("cId", 0));
        // The circle screen is paused while the form is in front, so the later resume acts like
        // coming back to it.
        controller.pause();
        SendTopicsActivity form = Robolectric.buildActivity(SendTopicsActivity.class, next).setup().get();
        assertEquals("发话题", text(form, R.id.nav_title));
        ((EditText) form.findViewById(R.id.activity_send_topics_et_title)).setText("C10新话题" + me.id);
        ((EditText) form.findViewById(R.id.activity_send_topics_et_content)).setText("第一次发帖");
        // The form's right bar button sends; the form finishes once the server accepts the topic.
        form.findViewById(R.id.hf_base_right_lin).performClick();
        StandIn.waitFor(form::isFinishing);

        // The post is appended to the store, so it is read from the end of the topic list.
        Store.Topic posted = store.topics.get(store.topics.size() - 1);
        assertEquals("C10新话题" + me.id, posted.topicsTitle);
        assertEquals("第一次发帖", posted.topicsContest);
        assertEquals(me.id, posted.uID);
        assertEquals(circle.cID, posted.circleId);
        // No photo was chosen, so the image URL must be empty.
        assertEquals("", posted.imgUrl);

        controller.resume();
        // The screen reloads on resume; the one new topic gives 1 + 3 rows.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1 + 3);
        assertEquals(2, normalRow(posted));
        // The row's adapter_search_is_src view must stay hidden for this topic posted without a
        // photo.
        assertFalse(row(list, 2).findViewById(R.id.adapter_search_is_src).isShown());
    }

    // C10 rule: someone who has not joined is told to join before posting.
    @Test
    public void nonMemberMustJoinToPost() {
        logIn(me.id);
        openCircle(0);
        screen.findViewById(R.id.circle_topic_right).performClick();
        // Logged in but not a member, so the click only toasts and starts nothing.
        assertEquals("您需要添加该圈子，才能发表话题", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
