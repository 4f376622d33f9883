/*
 * Covers asking a question in two steps. AskQuestionActivity takes the text and an optional
 * cropped photo, and its next button starts SignQuestionActivity with the text in questionText and
 * the photo in the uploadImg parcelable extra. setUp logs in a new user and builds the ask screen.
 * next() fills the text, clicks and returns the started intent, which labels() builds and waits on
 * until the label list has loaded. Submitting on the label screen writes a question to the Store,
 * which tests read by its newest entry or by comparing counts.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.toast;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.QaFixture;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** Asking (Q3): AskQuestionActivity, then SignQuestionActivity. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionActivityTest {

    private Store store;
    private AskQuestionActivity ask;

    @Before
    public void openAsk() {
        store = StandIn.store();
        Accounts.logIn(user(store, "小黄").id);
        ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
    }

    /**
     * Returns null when the ask screen refuses to go on, because getNextStartedActivity has
     * nothing to return; emptyQuestionIsRefused relies on this.
     */
    private Intent next(String text) {
        ((EditText) ask.findViewById(R.id.question_text)).setText(text);
        ask.findViewById(R.id.next).performClick();
        return shadowOf(ask).getNextStartedActivity();
    }

    /**
     * A visible row 保险 is taken as the sign that the labels have loaded; tests tap a label only
     * after this returns.
     */
    private SignQuestionActivity labels(Intent signIntent) {
        SignQuestionActivity sign = Robolectric.buildActivity(SignQuestionActivity.class, signIntent).setup().get();
        StandIn.waitFor(() -> shows((ListView) sign.findViewById(R.id.signListView), "保险"));
        return sign;
    }

    /**
     * Takes the same path as a user would: select_image, then gallery, then a content URI back
     * from the gallery, which makes the screen start a crop. The crop result carries a 260x260
     * bitmap in its data extra, and the screen keeps it as the shown photo.
     */
    private void pickPhoto() {
        ask.findViewById(R.id.select_image).performClick();
        ask.findViewById(R.id.gallery).performClick();
        Intent gallery = shadowOf(ask).getNextStartedActivity();
        shadowOf(ask).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent crop = shadowOf(ask).getNextStartedActivity();
        shadowOf(ask).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888)));
    }

    // Q3 (photo): a photo picked from the gallery and cropped goes up with the question.
    @Test
    public void questionWithPhotoIsUploaded() {
        pickPhoto();
        // The delete button shows once a photo is held.
        assertTrue(ask.findViewById(R.id.deleteUpImg).isShown());
        // store.nextId() makes the title distinct, so the title check below finds this question.
        String title = "这个仪表灯是什么意思 " + store.nextId();
        SignQuestionActivity sign = labels(next(title));
        QaFixture.tapRow((ListView) sign.findViewById(R.id.signListView), "保险");
        sign.findViewById(R.id.submit).performClick();

        // Finishing the label screen marks the upload as done, so the newest question in the store
        // is read only after that.
        StandIn.waitFor(sign::isFinishing);
        Store.Question asked = store.questions.get(store.questions.size() - 1);
        assertEquals(title, asked.questionsTitle);
        assertEquals("保险", asked.labelName);
        assertFalse(asked.imgUrl.isEmpty());
    }

    // Q3 rule: a crop that gives no picture keeps the one shown, and it is passed on.
    @Test
    public void cropWithoutPictureKeepsTheShownOne() {
        pickPhoto();
        ask.findViewById(R.id.select_image).performClick();
        ask.findViewById(R.id.gallery).performClick();
        Intent gallery = shadowOf(ask).getNextStartedActivity();
        shadowOf(ask).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        // This second crop returns RESULT_OK with an intent that has no data extra, so no new
        // bitmap arrives.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_OK, new Intent());

        // The bitmap passed on must still be usable: a crop that returns nothing must not recycle
        // the photo already shown.
        Bitmap shown = (Bitmap) next("刹车片多久换").getExtras().getParcelable("uploadImg");
        assertFalse(shown.isRecycled());
    }

    // Q3: a photo removed with its delete button is not passed on.
    @Test
    public void deletedPhotoIsNotPassedOn() {
        pickPhoto();
        // Deleting hides the button and drops the photo, so the next intent has a null uploadImg
        // while questionText still carries the text.
        ask.findViewById(R.id.deleteUpImg).performClick();
        assertFalse(ask.findViewById(R.id.deleteUpImg).isShown());

        Intent signIntent = next("发动机抖动");
        assertNull(signIntent.getExtras().getParcelable("uploadImg"));
        assertEquals("发动机抖动", signIntent.getStringExtra("questionText"));
    }

    // Q3 (check): an empty question goes no further.
    @Test
    public void emptyQuestionIsRefused() {
        // Only spaces count as empty; next() returns null because no activity was started.
        assertNull(next("  "));
        assertEquals("请输入问题内容", toast());
    }

    // Q3 (check): submitting without a label asks for one and sends nothing.
    @Test
    public void submitWithoutLabelAsksForOne() {
        SignQuestionActivity sign = labels(next("胎压多少合适"));
        // The count is compared with its value before the submit, so the check holds however many
        // questions the store already has.
        int before = store.questions.size();
        sign.findViewById(R.id.submit).performClick();

        assertEquals("请选择标签", toast());
        // The screen staying unfinished means the label list remains open for a label to be
        // picked.
        assertFalse(sign.isFinishing());
        assertEquals(before, store.questions.size());
    }

    // Q3 (result code): a refusal from the server is shown and the labels stay open.
    @Test
    public void refusedQuestionKeepsTheLabelsOpen() {
        // store.nextId() gives an id that no created user has, so the submit is refused and the
        // toast 请先登录 is shown.
        Accounts.logIn(store.nextId()); // an account the server does not know
        SignQuestionActivity sign = labels(next("胎压多少合适"));
        QaFixture.tapRow((ListView) sign.findViewById(R.id.signListView), "用车");
        sign.findViewById(R.id.submit).performClick();

        StandIn.waitFor(() -> "请先登录".equals(toast()));
        assertFalse(sign.isFinishing());
        // RESULT_CANCELED is the default when setResult was never called, so no success result
        // went back to the ask screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sign).getResultCode());
    }
}
