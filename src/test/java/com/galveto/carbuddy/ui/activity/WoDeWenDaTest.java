/*
 * Robolectric tests for the "my Q&A" screen, with a questions tab and an answers tab. Questions
 * and answers are put straight into the StandIn store first, then the screen is opened from the
 * Mine tab. guanzhu_nums shows the question count and fensi_nums the answer count. foot, tapFoot
 * and footShown reach the load-more view, which is the first child of the adapter's last item and
 * is used to page through questions ten at a time.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.answer;
import static com.galveto.carbuddy.QaFixture.question;
import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.tapRow;
import static com.galveto.carbuddy.QaFixture.text;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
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

/** My questions and my answers (M9). */
@RunWith(RobolectricTestRunner.class)
public class WoDeWenDaTest {

    private final Store store = StandIn.store();

    /** Logs the user in and opens "我的问答" from the Mine tab's row 4. */
    private static WoDeWenDa open(Store.User me) {
        Accounts.logIn(me.id);
        Activity app = Accounts.openMineTab().get();
        ((ListView) app.findViewById(R.id.listview)).performItemClick(null, 4, 4);
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WoDeWenDa.class, next).setup().get();
    }

    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // M9: my question is listed with both counts; the answers tab lists the question I answered
    // and a tap opens it as mine to view.
    @Test
    public void questionsAndAnswersOpenAQuestion() {
        Store.User me = user(store, "提问者");
        question(store, me, "我的提问" + me.id);
        Store.Question answered = question(store, user(store, "别人"), "我回答的" + me.id);
        // My answer to another user's question is what lists that question on my answers tab.
        answer(store, answered, me, "换个火花塞");

        WoDeWenDa screen = open(me);
        ListView list = (ListView) screen.findViewById(R.id.essenceList);
        StandIn.waitFor(() -> shows(list, "我的提问" + me.id)
                && label(screen, R.id.activity_mine_friend_fensi_nums).equals("(1)"));
        // The question count is checked once both loads have finished, which the wait above
        // ensures.
        assertEquals("(1)", label(screen, R.id.activity_mine_friend_guanzhu_nums));

        screen.findViewById(R.id.activity_mine_friend_fensis).performClick();
        StandIn.waitFor(() -> shows(list, "我回答的" + me.id));
        assertFalse(shows(list, "我的提问" + me.id));
        tapRow(list, "我回答的" + me.id);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(answered.qId, details.getIntExtra("qId", 0));
        // "uId" carries the viewer's id, so the question opens as the viewer's to see.
        assertEquals(me.id, details.getIntExtra("uId", 0));
    }

    // M9 rule: my questions show even when they come after the answer count went out.
    @Test
    public void questionsShowWhenTheirReplyIsSlow() {
        Store.User me = user(store, "慢网");
        question(store, me, "慢提问" + me.id);
        // The reply to the questions request is delayed, yet the questions must still show once it
        // arrives.
        StandIn.withSlowReply("qaList?userId=" + me.id + "&msg=0", () -> {
            ListView list = (ListView) open(me).findViewById(R.id.essenceList);
            StandIn.waitFor(() -> shows(list, "慢提问" + me.id));
        });
    }

    // M9 rule: the list's foot loads the next page of ten and the count follows; an empty page
    // ends the loading.
    @Test
    public void footLoadsTheNextPage() {
        Store.User me = user(store, "爱问的人");
        // Questions are made from "问题10" down to "问题0".
        for (int i = 10; i >= 0; i--) {
            // Each question's time is moved back by i, so "问题10" becomes the oldest by 10, and the
            // eleven times stay distinct and ordered even though they are created in one quick
            // loop.
            question(store, me, "问题" + i).questionsTime -= i;
        }
        WoDeWenDa screen = open(me);
        StandIn.waitFor(() -> label(screen, R.id.activity_mine_friend_guanzhu_nums).equals("(10)"));

        ListView list = (ListView) screen.findViewById(R.id.essenceList);
        tapFoot(list);
        StandIn.waitFor(() -> label(screen, R.id.activity_mine_friend_guanzhu_nums).equals("(11)"));
        // The adapter counts two items beyond the questions, so 11 questions give 13 items.
        assertEquals(11, list.getAdapter().getCount() - 2);
        tapFoot(list);
        // The third page is empty, so the foot hides and loading ends.
        StandIn.waitFor(() -> !footShown(list));
        // An empty page leaves the count at 11.
        assertEquals("(11)", label(screen, R.id.activity_mine_friend_guanzhu_nums));
    }

    private static ViewGroup foot(ListView list) {
        // The adapter's last item is the foot, built fresh with no convertView.
        return (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static void tapFoot(ListView list) {
        foot(list).getChildAt(0).performClick();
    }

    private static boolean footShown(ListView list) {
        // The foot counts as shown only while its first child is VISIBLE.
        return foot(list).getChildAt(0).getVisibility() == android.view.View.VISIBLE;
    }

    // M9 rule: with no questions and no answers, each tab shows its own invitation.
    @Test
    public void nothingAskedOrAnsweredShowsInvitations() {
        WoDeWenDa screen = open(user(store, "新车主"));
        TextView msg = (TextView) screen.findViewById(R.id.activity_mine_friend_tv);
        StandIn.waitFor(() -> text(msg).equals("您还没有提问，快去提问吧~"));
        // With nothing asked, the list is hidden and the message takes its place.
        assertFalse(screen.findViewById(R.id.essenceList).isShown());

        screen.findViewById(R.id.activity_mine_friend_fensis).performClick();
        StandIn.waitFor(() -> text(msg).equals("您还没有回答，快去回答吧~"));
        // On the answers tab the message stays visible with its own text.
        assertTrue(msg.isShown());
    }
}
