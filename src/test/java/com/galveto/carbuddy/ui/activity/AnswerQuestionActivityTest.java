/*
 * Drives AnswerQuestionActivity under Robolectric against the Store that StandIn.store() returns.
 * Each test creates a question by one user and logs in as a second user. It then types or picks an
 * answer, clicks the send view, and waits for the toast before reading the Store. The screen is
 * reached in two ways: from the intent QuestionDetailsActivity starts, or from an equivalent
 * intent built by answerIntent(). Store checks read the newest answer or compare against a count
 * taken just before sending, so they hold however many answers the store already has.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.question;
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class AnswerQuestionActivityTest {

    private Store store;
    private Store.User me;
    private Store.Question q;

    @Before
    public void addQuestion() {
        store = StandIn.store();
        // The asker and the answerer are different users, and only me is logged in, so the uId
        // checked on a sent answer tells them apart. Appending store.nextId() gives the title a
        // distinct value, so shows(container, title) matches this question and not another one in
        // the store.
        q = question(store, user(store, "小马"), "机油灯亮了还能开吗 " + store.nextId());
        me = user(store, "老陆");
        Accounts.logIn(me.id);
    }

    /** The answer screen as the question details open it ("我来回答"). */
    private AnswerQuestionActivity openAnswer(Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // findViewById is called.
        return Robolectric.buildActivity(AnswerQuestionActivity.class, intent).setup().get();
    }

    /**
     * Fills the extras the answer screen reads: qId, the asker's nickName (the same name as the
     * asker made in addQuestion), an empty headImg and the question title.
     */
    private Intent answerIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerQuestionActivity.class);
        intent.putExtra("qId", q.qId);
        intent.putExtra("nickName", "小马");
        intent.putExtra("headImg", "");
        intent.putExtra("questionTitle", q.questionsTitle);
        return intent;
    }

    /**
     * Takes the newest answer by list position; on an empty answers list the get throws.
     */
    private Store.Answer lastAnswer() {
        return store.answers.get(store.answers.size() - 1);
    }

    // Q5: from the question's "我来回答", a text answer is sent, the box clears, and back on the
    // question the new answer shows.
    @Test
    public void textAnswerShowsOnTheQuestion() {
        // The details screen is opened first so that the answer screen starts from the intent the
        // details really send, and so the details can later be handed the answer screen's result.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailsActivity.class);
        open.putExtra("qId", q.qId);
        QuestionDetailsActivity details = Robolectric.buildActivity(QuestionDetailsActivity.class, open).setup().get();
        ListView container = (ListView) details.findViewById(R.id.answerContainer);
        // Waiting for the title in the answer list means the question has loaded before "我来回答" is
        // tapped.
        StandIn.waitFor(() -> shows(container, q.questionsTitle));
        details.findViewById(R.id.answerQuestion).performClick();

        // Robolectric does not start the next activity by itself; the started intent is read from
        // the shadow and built with openAnswer.
        Intent answerIntent = shadowOf(details).getNextStartedActivity();
        AnswerQuestionActivity answer = openAnswer(answerIntent);
        assertEquals("小马的提问", text((TextView) answer.findViewById(R.id.nav_title)));
        assertEquals(q.questionsTitle, text((TextView) answer.findViewById(R.id.questionTitle)));
        EditText box = (EditText) answer.findViewById(R.id.answerText);
        box.setText("熄火检查机油液位");
        answer.findViewById(R.id.answerQuestion).performClick();

        // Sending completes asynchronously, and the toast is the signal that it finished; only
        // then are the cleared box and the stored answer checked.
        StandIn.waitFor(() -> "上传成功".equals(toast()));
        assertEquals("", text(box));
        assertEquals("熄火检查机油液位", lastAnswer().answerContent);
        assertEquals(me.id, lastAnswer().uId);
        // Giving the details RESULT_CANCELED acts like returning with back; the new answer is
        // expected to show even though no RESULT_OK comes back.
        shadowOf(details).receiveResult(answerIntent, Activity.RESULT_CANCELED, null);
        StandIn.waitFor(() -> shows(container, "熄火检查机油液位"));
    }

    // Q5 rule: a sent text answer is listed on the answer screen.
    @Test
    public void textAnswerIsListedHere() {
        AnswerQuestionActivity answer = openAnswer(answerIntent());
        ((EditText) answer.findViewById(R.id.answerText)).setText("先补机油");
        answer.findViewById(R.id.answerQuestion).performClick();

        StandIn.waitFor(() -> "上传成功".equals(toast()));
        ListView sent = (ListView) answer.findViewById(R.id.answerList);
        // The list holds exactly one row because this activity was built fresh for the test; row 0
        // is rendered through getView with no recycled view so its answerText can be read.
        assertEquals(1, sent.getAdapter().getCount());
        assertEquals("先补机油", text((TextView) sent.getAdapter().getView(0, null, sent).findViewById(R.id.answerText)));
    }

    // Q5 (photo): a picked and cropped photo is sent at once as a picture answer.
    @Test
    public void photoAnswerIsUploaded() {
        AnswerQuestionActivity answer = openAnswer(answerIntent());
        // selectUpImage opens the photo chooser and gallery picks the gallery source, which starts
        // the ACTION_GET_CONTENT intent asserted below.
        answer.findViewById(R.id.selectUpImage).performClick();
        answer.findViewById(R.id.gallery).performClick();
        Intent gallery = shadowOf(answer).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Returning a content URI from the gallery makes the screen start the crop intent next.
        shadowOf(answer).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(answer).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The count is taken just before the crop result, because delivering that result is the
        // step that starts the upload.
        int before = store.answers.size();
        shadowOf(answer).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888)));

        StandIn.waitFor(() -> "上传成功".equals(toast()));
        assertEquals(before + 1, store.answers.size());
        // A picture answer is stored with an empty answerContent and a non-empty imgUrl. The
        // answer screen's own list stays at 0 rows, so only text answers are listed there.
        assertEquals("", lastAnswer().answerContent);
        assertFalse(lastAnswer().imgUrl.isEmpty());
        assertEquals(0, ((ListView) answer.findViewById(R.id.answerList)).getAdapter().getCount());
    }

    // Q5 (check): an empty answer is not sent.
    @Test
    public void emptyAnswerIsRefused() {
        AnswerQuestionActivity answer = openAnswer(answerIntent());
        int before = store.answers.size();
        ((EditText) answer.findViewById(R.id.answerText)).setText("   ");
        answer.findViewById(R.id.answerQuestion).performClick();

        // No waitFor is needed: the refusal toast is already there right after the click, and the
        // store count is unchanged.
        assertEquals("回答不能能为空", toast());
        assertEquals(before, store.answers.size());
        assertTrue(answer.findViewById(R.id.answerQuestion).isShown());
    }
}
