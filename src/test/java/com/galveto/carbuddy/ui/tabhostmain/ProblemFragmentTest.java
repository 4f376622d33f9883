package com.galveto.carbuddy.ui.tabhostmain;

import static com.galveto.carbuddy.QaFixture.question;
import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.QaFixture;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.ui.activity.AskQuestionActivity;
import com.galveto.carbuddy.ui.activity.QuestionDetailsActivity;
import com.galveto.carbuddy.ui.activity.SignQuestionActivity;

import java.time.Duration;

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
        QaFixture.logIn(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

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
        assertEquals("1人回答", ((TextView) row.findViewById(R.id.answerNumber)).getText().toString());
        QaFixture.tapRow(list, q.questionsTitle);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(q.qId, next.getIntExtra("qId", -1));
        assertEquals(asker.id, next.getIntExtra("uId", -1));
        assertEquals("小周", next.getStringExtra("nickName"));
    }

    // Q3: a logged-in user asks from the Q&A tab: text, then a label, then submit; both screens
    // close, the stand-in holds the question and the tab shows it on return.
    @Test
    public void askedQuestionShowsOnQaTab() {
        Store.User me = user(store, "小陈");
        QaFixture.logIn(me.id);
        ListView list = openQaTab();
        QaFixture.row(list, "我要提问").findViewById(R.id.question).performClick();

        Intent askIntent = shadowOf(main).getNextStartedActivity();
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, askIntent).setup().get();
        String title = "刹车有异响是什么原因 " + me.id;
        ((EditText) ask.findViewById(R.id.question_text)).setText(title);
        ask.findViewById(R.id.next).performClick();

        Intent signIntent = shadowOf(ask).getNextStartedActivity();
        SignQuestionActivity sign = Robolectric.buildActivity(SignQuestionActivity.class, signIntent).setup().get();
        ListView labels = (ListView) sign.findViewById(R.id.signListView);
        StandIn.waitFor(() -> shows(labels, "维修"));
        QaFixture.tapRow(labels, "维修");
        QaFixture.tapRow(labels, "保养");
        sign.findViewById(R.id.submit).performClick();
        StandIn.waitFor(sign::isFinishing);

        assertEquals(1000, shadowOf(sign).getResultCode());
        assertEquals("提问成功", QaFixture.toast());
        Store.Question asked = store.questions.get(store.questions.size() - 1);
        assertEquals(title, asked.questionsTitle);
        assertEquals(me.id, asked.uId);
        assertEquals("保养，维修", asked.labelName);
        shadowOf(ask).receiveResult(signIntent, 1000, null);
        assertTrue(ask.isFinishing());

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
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
