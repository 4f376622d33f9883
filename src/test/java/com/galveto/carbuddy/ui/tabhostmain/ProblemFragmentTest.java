/*
 * Robolectric tests for the Q&A tab and the screens it opens: the question list, load-more,
 * asking, search, experts and essence. startApp gives each test a fresh store, logs in account 0
 * and runs MainActivity past its splash. Tests add users, questions and answers through QaFixture
 * before opening the tab, so the first load includes them. Robolectric records screens started
 * from the tab as intents, and the tests build each one from its intent, which carries extras such
 * as qId and nickName into the next screen.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import static com.galveto.carbuddy.QaFixture.question;
import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.QaFixture;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.http.net.QaHomePagerResponse;
import com.galveto.carbuddy.ui.activity.AskQuestionActivity;
import com.galveto.carbuddy.ui.activity.EssenceActivity;
import com.galveto.carbuddy.ui.activity.EssenceDetailsActivity;
import com.galveto.carbuddy.ui.activity.FindQuestionActivity;
import com.galveto.carbuddy.ui.activity.MasterActivity;
import com.galveto.carbuddy.ui.activity.QuestionDetailsActivity;
import com.galveto.carbuddy.ui.activity.SignQuestionActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class ProblemFragmentTest {

    private Store store;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startApp() {
        store = StandIn.store();
        // askingLoggedOutAsksToLogIn expects the login prompt with only this call made, so account
        // 0 behaves as logged out. Tests that need a user log that user in instead.
        Accounts.logIn(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Eight seconds let the splash finish so the tab bar exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    /**
     * Taps the Q&A tab and runs the looper once so the fragment is created; its list may still be
     * filling.
     */
    private ListView openQaTab() {
        main.findViewById(R.id.problem_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.myListView);
    }

    // Q1: the Q&A tab lists the newest questions from the stand-in; tapping one opens its details.
    @Test
    public void qaTabListsQuestionsAndOpensOne() {
        Store.User asker = user(store, "小周");
        Store.Question q = question(store, asker, "轮胎多久换一次比较好？");
        QaFixture.answer(store, q, user(store, "老王"), "四万公里左右");

        ListView list = openQaTab();
        StandIn.waitFor(() -> shows(list, q.questionsTitle));

        View row = QaFixture.row(list, q.questionsTitle);
        assertEquals("小周:", ((TextView) row.findViewById(R.id.nickName)).getText().toString());
        // One answer was added, so the row reads 1人回答.
        assertEquals("1人回答", ((TextView) row.findViewById(R.id.answerNumber)).getText().toString());
        QaFixture.tapRow(list, q.questionsTitle);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(q.qId, next.getIntExtra("qId", -1));
        // uId and nickName come from the asker and are passed along with qId.
        assertEquals(asker.id, next.getIntExtra("uId", -1));
        assertEquals("小周", next.getStringExtra("nickName"));
    }

    // Q1 (load-more): tapping the foot of the list appends page 2 to page 1.
    @Test
    public void footAppendsTheNextPage() {
        Store.User asker = user(store, "小吴");
        // Eleven questions, each shifted back in time by i, so 问题10 is the oldest. The first page
        // holds ten of them and page 2 the eleventh.
        for (int i = 10; i >= 0; i--) {
            question(store, asker, "问题" + i + " " + asker.id).questionsTime -= i;
        }
        ListView list = openQaTab();
        StandIn.waitFor(() -> mine(list, asker) == 10);

        // The foot is the last adapter item, and the load-more click sits on the first child of
        // the view getView returns for it.
        int foot = list.getAdapter().getCount() - 1;
        ((ViewGroup) list.getAdapter().getView(foot, null, list)).getChildAt(0).performClick();

        // Eleven shows that page 2 was appended to page 1 rather than replacing it.
        StandIn.waitFor(() -> mine(list, asker) == 11);
    }

    // Q1 rule: a Wi-Fi login page in place of the next page ends the loading at the foot.
    @Test
    public void loginPageInPlaceOfTheNextPageEndsTheLoading() {
        ListView list = openQaTab();
        // More than three items means the first page has arrived and the foot is in place.
        StandIn.waitFor(() -> list.getAdapter().getCount() > 3);
        View foot = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        // Inside the block, StandIn answers the startIndex=2 request with a login page, and the
        // block ends once ProblemFragment has counted a format error.
        StandIn.behindLoginPage("qaHomePage?startIndex=2", () -> {
            foot.performClick();
            StandIn.waitFor(() -> StandIn.formatErrors("ProblemFragment") > 0);
        });
        // The foot's text must no longer be p2refresh_doing_end_refresh.
        assertNotEquals(main.getString(R.string.p2refresh_doing_end_refresh),
                ((TextView) foot.findViewById(R.id.load_more)).getText().toString());
    }

    /** How many questions of the asker the tab's list holds. */
    private static int mine(ListView list, Store.User asker) {
        // Only QaHomePagerResponse items count; items of any other type in the adapter are
        // skipped.
        int count = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            count += item instanceof QaHomePagerResponse && ((QaHomePagerResponse) item).getuId() == asker.id ? 1 : 0;
        }
        return count;
    }

    // Q3: a logged-in user asks from the Q&A tab: text, then a label, then submit; both screens
    // close, the stand-in holds the question and the tab shows it on return.
    @Test
    public void askedQuestionShowsOnQaTab() {
        // A new user is logged in so the question is filed under their id.
        Store.User me = user(store, "小陈");
        Accounts.logIn(me.id);
        ListView list = openQaTab();
        QaFixture.row(list, "我要提问").findViewById(R.id.question).performClick();

        Intent askIntent = shadowOf(main).getNextStartedActivity();
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, askIntent).setup().get();
        // The user id in the title keeps it unique in the store.
        String title = "刹车有异响是什么原因 " + me.id;
        ((EditText) ask.findViewById(R.id.question_text)).setText(title);
        ask.findViewById(R.id.next).performClick();

        Intent signIntent = shadowOf(ask).getNextStartedActivity();
        // Built from the intent AskQuestionActivity started, so whatever it passed on reaches the
        // label screen.
        SignQuestionActivity sign = Robolectric.buildActivity(SignQuestionActivity.class, signIntent).setup().get();
        ListView labels = (ListView) sign.findViewById(R.id.signListView);
        StandIn.waitFor(() -> shows(labels, "维修"));
        // Labels are tapped as 维修 and then 保养, yet the stored labelName is 保养，维修, so the stored
        // order is not the tap order.
        QaFixture.tapRow(labels, "维修");
        QaFixture.tapRow(labels, "保养");
        sign.findViewById(R.id.submit).performClick();
        StandIn.waitFor(sign::isFinishing);

        // The label screen finishes with result code 1000, which the ask screen receives below.
        assertEquals(1000, shadowOf(sign).getResultCode());
        assertEquals("提问成功", QaFixture.toast());
        // The newest question is the last entry of store.questions.
        Store.Question asked = store.questions.get(store.questions.size() - 1);
        assertEquals(title, asked.questionsTitle);
        assertEquals(me.id, asked.uId);
        assertEquals("保养，维修", asked.labelName);
        // Robolectric does not pass results between activities built by hand, so the result is
        // given to the ask screen directly, and the ask screen then finishes.
        shadowOf(ask).receiveResult(signIntent, 1000, null);
        assertTrue(ask.isFinishing());

        // Pausing and resuming make the tab reload, and the new question must then appear.
        controller.pause().resume();
        StandIn.waitFor(() -> shows(list, title));
    }

    // Q3 (login): logged out, "我要提问" on the tab only asks to log in.
    @Test
    public void askingLoggedOutAsksToLogIn() {
        ListView list = openQaTab();
        QaFixture.row(list, "我要提问").findViewById(R.id.question).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请先登陆", QaFixture.text((TextView) dialog.findViewById(R.id.txt_msg)));
        // The login prompt replaces the ask screen, so no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // Q2: "搜索" on the tab opens the search; typing lists the matching questions and a tap opens one.
    @Test
    public void searchFindsQuestionAndOpensIt() {
        Store.User asker = user(store, "小郑");
        Store.Question q = question(store, asker, "雨刮器异响怎么办 " + asker.id);
        openQaTab();
        main.findViewById(R.id.findQuestion).performClick();

        Intent findIntent = shadowOf(main).getNextStartedActivity();
        FindQuestionActivity find = Robolectric.buildActivity(FindQuestionActivity.class, findIntent).setup().get();
        ((EditText) find.findViewById(R.id.condition)).setText("异响怎么办 " + asker.id);
        ListView answers = (ListView) find.findViewById(R.id.answerList);
        StandIn.waitFor(() -> shows(answers, q.questionsTitle));
        // findAnswer is gone once matching rows show.
        assertEquals(View.GONE, find.findViewById(R.id.findAnswer).getVisibility());
        QaFixture.tapRow(answers, q.questionsTitle);

        Intent details = shadowOf(find).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(q.qId, details.getIntExtra("qId", -1));
        assertEquals("小郑", details.getStringExtra("nickName"));
    }

    // Q10: "达人" on the tab lists the experts with their strengths and answer figures.
    @Test
    public void expertsListShowsEachExpert() {
        // nextId keeps the expert's nickname unique in this store.
        Store.User expert = user(store, "钱师傅 " + store.nextId());
        Store.Master master = new Store.Master();
        master.uId = expert.id;
        master.beGoodAt = "变速箱";
        store.masters.add(master);
        // With one answer and isAdopt set to 0 the row shows 100%, so 0 counts as adopted.
        QaFixture.answer(store, question(store, user(store, "小孙"), "换挡顿挫"), expert, "检查油液").isAdopt = 0;
        ListView list = openQaTab();
        QaFixture.row(list, "达人").findViewById(R.id.master).performClick();

        Intent masterIntent = shadowOf(main).getNextStartedActivity();
        MasterActivity masters = Robolectric.buildActivity(MasterActivity.class, masterIntent).setup().get();
        ListView experts = (ListView) masters.findViewById(R.id.masterList);
        StandIn.waitFor(() -> shows(experts, expert.nickName));
        View row = QaFixture.row(experts, expert.nickName);
        assertEquals("擅长： 变速箱", QaFixture.text((TextView) row.findViewById(R.id.advantage)));
        assertEquals("采纳率： 100%", QaFixture.text((TextView) row.findViewById(R.id.adoptNumber)));
        assertEquals("回答数： 1", QaFixture.text((TextView) row.findViewById(R.id.answerNumber)));
        row.findViewById(R.id.headImg).performClick();
        // The head image starts a screen with the expert's id as the headId extra.
        assertEquals(expert.id, shadowOf(masters).getNextStartedActivity().getIntExtra("headId", -1));
    }

    // Q11: "精华" on the tab lists the essence questions; a tap shows the question and its best answer.
    @Test
    public void essenceListOpensTheBestAnswer() {
        Store.User asker = user(store, "小冯");
        Store.Question q = question(store, asker, "冬天怎么预热发动机 " + asker.id);
        // Marked essence so the question appears on the 精华 list.
        q.essence = true;
        // isAdopt 0 marks this answer as adopted, so the details screen shows it as the answer.
        QaFixture.answer(store, q, user(store, "老赵"), "原地怠速三十秒即可").isAdopt = 0;
        ListView list = openQaTab();
        QaFixture.row(list, "精华").findViewById(R.id.essence).performClick();

        Intent essenceIntent = shadowOf(main).getNextStartedActivity();
        EssenceActivity essence = Robolectric.buildActivity(EssenceActivity.class, essenceIntent).setup().get();
        ListView essenceList = (ListView) essence.findViewById(R.id.essenceList);
        StandIn.waitFor(() -> shows(essenceList, q.questionsTitle));
        QaFixture.tapRow(essenceList, q.questionsTitle);

        Intent detailsIntent = shadowOf(essence).getNextStartedActivity();
        EssenceDetailsActivity details = Robolectric.buildActivity(EssenceDetailsActivity.class, detailsIntent).setup().get();
        TextView title = (TextView) details.findViewById(R.id.titleView);
        // The title arrives asynchronously, so the test waits for it before reading the other
        // fields.
        StandIn.waitFor(() -> title.getText().length() > 0);
        assertEquals(q.questionsTitle, QaFixture.text(title));
        assertEquals("原地怠速三十秒即可", QaFixture.text((TextView) details.findViewById(R.id.answerView)));
        assertTrue(details.findViewById(R.id.textView).isShown());
        // The expected date is questionsTime formatted as yyyy-MM-dd in the JVM's default time
        // zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(q.questionsTime)),
                QaFixture.text((TextView) details.findViewById(R.id.timeView)));
    }
}
