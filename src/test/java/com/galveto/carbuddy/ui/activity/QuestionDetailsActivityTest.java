/*
 * Tests the question details screen against StandIn's store. addQuestion saves a question by 小林
 * with two answers from other users; the title carries the asker's id, so lookups by title match
 * only this question. open builds the screen with the extras the Q&A tab passes, and loaded waits
 * until the second answer is listed. tapInPanel opens the more panel, taps an option and idles 400
 * ms so the panel's delayed steps run. Tests change who is logged in and then check the views, the
 * toasts and the store's records.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.answer;
import static com.galveto.carbuddy.QaFixture.question;
import static com.galveto.carbuddy.QaFixture.row;
import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.text;
import static com.galveto.carbuddy.QaFixture.toast;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailsActivityTest {

    private Store store;
    private Store.User asker;
    private Store.Question q;
    private Store.Answer first;
    private Store.Answer second;

    @Before
    public void addQuestion() {
        store = StandIn.store();
        asker = user(store, "小林");
        q = question(store, asker, "空调不制冷怎么办 " + asker.id);
        first = answer(store, q, user(store, "老周"), "先查冷媒");
        second = answer(store, q, user(store, "老吴"), "清洗冷凝器");
    }

    /** The details as the Q&A tab opens them for a row (Q1). */
    private QuestionDetailsActivity open(int qId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailsActivity.class);
        intent.putExtra("nickName", asker.nickName);
        intent.putExtra("qId", qId);
        intent.putExtra("uId", asker.id);
        // The head image extra is empty, so no avatar address is passed.
        intent.putExtra("headImg", "");
        return Robolectric.buildActivity(QuestionDetailsActivity.class, intent).setup().get();
    }

    private QuestionDetailsActivity loaded() {
        QuestionDetailsActivity details = open(q.qId);
        // The second answer is the last one saved, and its row showing is taken as the whole
        // question having loaded.
        StandIn.waitFor(() -> shows(answers(details), second.answerContent));
        return details;
    }

    private static ListView answers(QuestionDetailsActivity details) {
        return (ListView) details.findViewById(R.id.answerContainer);
    }

    private static void tapInPanel(QuestionDetailsActivity details, int option) {
        details.findViewById(R.id.more_operation).performClick();
        details.findViewById(option).performClick();
        // Without the 400 ms idle, the panel's delayed steps would not have run when the test
        // looks at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    // Q4: the details show the asker's title, the question with its answer count and each answer;
    // someone who did not ask sees no adopt buttons.
    @Test
    public void detailsShowQuestionAndAnswers() {
        Accounts.logIn(first.uId);
        QuestionDetailsActivity details = loaded();

        assertEquals("小林的提问", text((TextView) details.findViewById(R.id.nav_title)));
        View head = row(answers(details), q.questionsTitle);
        assertEquals("2人回答", text((TextView) head.findViewById(R.id.answerNumber)));
        View answer = row(answers(details), first.answerContent);
        assertEquals("老周", text((TextView) answer.findViewById(R.id.answerNickName)));
        // The viewer is an answerer, not the asker, so the adopt button is not shown.
        assertFalse(answer.findViewById(R.id.adoptAnswer).isShown());
        assertEquals("收藏", text((TextView) details.findViewById(R.id.collection)));
    }

    // Q4 (check): without a question id the screen only says "系统错误" and loads nothing; the
    // back key is still taken.
    @Test
    public void missingQuestionIdIsASystemError() {
        // Built with no extras, the screen has no qId and loads nothing.
        QuestionDetailsActivity details = Robolectric.buildActivity(QuestionDetailsActivity.class).setup().get();
        assertEquals("系统错误", toast());
        assertEquals(null, ((ListView) details.findViewById(R.id.answerContainer)).getAdapter());
        // The back key is still consumed, with onKeyDown returning true, even after the error.
        assertTrue(details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    // Q5 rule: a question gone on the reload after answering empties the list with it.
    @Test
    public void questionGoneOnTheReloadEmptiesTheList() {
        Accounts.logIn(first.uId);
        QuestionDetailsActivity details = loaded();
        details.findViewById(R.id.answerQuestion).performClick();
        Intent answer = shadowOf(details).getNextStartedActivity();
        // The question is removed under the store's lock after the answer screen was started, so
        // only the reload sees it gone.
        synchronized (store) {
            store.questions.remove(q);
        }
        // Returning RESULT_OK from the answer screen triggers the reload.
        shadowOf(details).receiveResult(answer, Activity.RESULT_OK, null);
        StandIn.waitFor(() -> "系统错误".equals(toast()));
        ListView list = answers(details);
        // Laying the list out again with a changed height forces a fresh layout, so the children
        // reflect the emptied adapter instead of the old rows.
        list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
        assertEquals(0, list.getChildCount());
    }

    // Q4 (check): a question the server does not know (an empty array) is a "系统错误" too.
    @Test
    public void unknownQuestionIsASystemError() {
        // A fresh id from store.nextId() belongs to no saved question, so the server answers with
        // an empty array.
        QuestionDetailsActivity details = open(store.nextId());
        StandIn.waitFor(() -> "系统错误".equals(toast()));
        assertEquals(0, answers(details).getAdapter().getCount());
    }

    // Q6: the asker adopts an answer: it is marked best, the adopt buttons go and the stand-in
    // holds the question solved.
    @Test
    public void askerAdoptsTheBestAnswer() {
        Accounts.logIn(asker.id);
        QuestionDetailsActivity details = loaded();
        View adopt = row(answers(details), second.answerContent).findViewById(R.id.adoptAnswer);
        assertTrue(adopt.isShown());
        adopt.performClick();

        StandIn.waitFor(() -> row(answers(details), second.answerContent).findViewById(R.id.bestAnswer).isShown());
        assertFalse(row(answers(details), first.answerContent).findViewById(R.id.bestAnswer).isShown());
        assertFalse(row(answers(details), first.answerContent).findViewById(R.id.adoptAnswer).isShown());
        // In the store, 0 marks an answer as adopted and a question as solved, and 1 marks
        // neither. The next test relies on the same values.
        assertEquals(0, second.isAdopt);
        assertEquals(0, q.isSolve);
    }

    // Q6 (result code): when the question was solved meanwhile, the server's refusal is shown and
    // the buttons stay.
    @Test
    public void adoptingASolvedQuestionShowsTheRefusal() {
        Accounts.logIn(asker.id);
        QuestionDetailsActivity details = loaded();
        // The question is marked solved only after the screen has loaded, so the screen still
        // offers adopt buttons while the server refuses.
        q.isSolve = 0;
        row(answers(details), first.answerContent).findViewById(R.id.adoptAnswer).performClick();

        StandIn.waitFor(() -> "该问题已经采纳过回答了".equals(toast()));
        // The refused answer keeps isAdopt 1, and its adopt button stays shown.
        assertEquals(1, first.isAdopt);
        assertTrue(row(answers(details), first.answerContent).findViewById(R.id.adoptAnswer).isShown());
    }

    // Q7: "收藏" in the more panel collects the question for the viewer.
    @Test
    public void favouriteCollectsTheQuestion() {
        Store.User me = user(store, "小许");
        Accounts.logIn(me.id);
        QuestionDetailsActivity details = loaded();
        tapInPanel(details, R.id.collection);

        StandIn.waitFor(() -> "收藏成功".equals(toast()));
        assertEquals("已收藏", text((TextView) details.findViewById(R.id.collection)));
        assertTrue(store.questionCollections.get(me.id).contains(q.qId));
    }

    // Q7 (check): a question already collected is not sent again.
    @Test
    public void collectedQuestionIsNotCollectedAgain() {
        Store.User me = user(store, "小何");
        // The collection is saved before loading, so the screen opens showing 已收藏.
        store.questionCollections.put(me.id, new java.util.ArrayList<>(List.of(q.qId)));
        Accounts.logIn(me.id);
        QuestionDetailsActivity details = loaded();
        assertEquals("已收藏", text((TextView) details.findViewById(R.id.collection)));
        tapInPanel(details, R.id.collection);

        // No wait is needed because the refusal comes straight from the screen without a request,
        // and the saved list still holds one entry.
        assertEquals("你已收藏过", toast());
        assertEquals(1, store.questionCollections.get(me.id).size());
    }

    // Q7 (result code): logged out, the server refuses and its message follows "收藏失败,".
    @Test
    public void favouriteLoggedOutShowsTheRefusal() {
        Accounts.logIn(0);
        QuestionDetailsActivity details = loaded();
        tapInPanel(details, R.id.collection);

        // The server's refusal text is appended after the 收藏失败, prefix, and the button keeps its
        // 收藏 label.
        StandIn.waitFor(() -> "收藏失败,请先登录".equals(toast()));
        assertEquals("收藏", text((TextView) details.findViewById(R.id.collection)));
    }

    // Q8: "举报" then a reason sends a report of the question with that reason; the panel closes.
    @Test
    public void reportSendsTheTappedReason() {
        Store.User me = user(store, "小罗");
        Accounts.logIn(me.id);
        QuestionDetailsActivity details = loaded();
        tapInPanel(details, R.id.accusation);
        assertTrue(details.findViewById(R.id.accusationLyout).isShown());
        // textView3 is the reason row whose text is sent as 人身攻击.
        details.findViewById(R.id.textView3).performClick();

        StandIn.waitFor(() -> "举报成功，我们会尽快处理".equals(toast()));
        // The report just sent is the last entry in store.reports, recorded with type q, the
        // question's id and the reporter's id.
        Map<String, Object> report = store.reports.get(store.reports.size() - 1);
        assertEquals(q.qId, report.get("reportId"));
        assertEquals("q", report.get("reportType"));
        assertEquals("人身攻击", report.get("illegalType"));
        assertEquals(me.id, report.get("reportUserId"));
        // The more panel closes after a delay, so it is checked only after 400 ms of idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(details.findViewById(R.id.moreOperation).isShown());
    }

    // Q9: "分享" then "微信好友" hands the question's link and title to the share service.
    @Test
    public void shareHandsTheQuestionLinkToWechat() {
        Accounts.logIn(0);
        QuestionDetailsActivity details = loaded();
        tapInPanel(details, R.id.share);
        assertTrue(details.findViewById(R.id.share_lyout).isShown());
        details.findViewById(R.id.wechat).performClick();
        // The share result is posted to the main looper, so it is run before the recorded shares
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Platform.ShareParams> shared = ShareSDK.getPlatform(Wechat.NAME).getShared();
        Platform.ShareParams last = shared.get(shared.size() - 1);
        // The shared link carries uId=0 for the logged-out viewer and the question's qId, and the
        // shared text is the question's title.
        assertEquals("http://203.0.113.10:8080/xczs/shareQuestion?uId=0&qId=" + q.qId, last.url);
        assertEquals(q.questionsTitle, last.text);
        assertEquals("分享成功", toast());
    }
}
