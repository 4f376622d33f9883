/*
 * Robolectric tests of FindQuestionActivity. Each test builds the screen, types into the condition
 * field and waits with StandIn.waitFor until the result list or the nothing-found view shows.
 * Questions written into the store from StandIn.store() carry a fresh id in their titles, so a
 * search matches only the ones the test made.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.question;
import static com.galveto.carbuddy.QaFixture.row;
import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** Searching questions (Q2). */
@RunWith(RobolectricTestRunner.class)
public class FindQuestionActivityTest {

    private Store store;
    private FindQuestionActivity find;
    private EditText condition;

    @Before
    public void openSearch() {
        store = StandIn.store();
        find = Robolectric.buildActivity(FindQuestionActivity.class).setup().get();
        // Setting text on this field is enough to start a search; no button is tapped before
        // results are awaited.
        condition = (EditText) find.findViewById(R.id.condition);
    }

    // Q2 (check): text that no question holds shows "nothing found" instead of the list.
    @Test
    public void noMatchShowsNothingFound() {
        View attention = find.findViewById(R.id.attention);
        // A fresh id makes this text one that no stored question holds.
        condition.setText("没有这个问题 " + store.nextId());

        StandIn.waitFor(attention::isShown);
        assertFalse(find.findViewById(R.id.answerList).isShown());
    }

    // Q2 rule: a reused row shows the placeholder for an asker without an avatar, not the avatar
    // of the question it showed before.
    @Test
    public void reusedRowShowsNoOtherAvatar() {
        String word = "雨刮器" + store.nextId();
        Store.User withAvatar = user(store, "小李");
        // Only this asker has an avatar; the second asker keeps none.
        withAvatar.headimg = "avatar_li.png";
        Store.Question before = question(store, withAvatar, word + "异响");
        Store.Question after = question(store, user(store, "小无"), word + "更换");
        condition.setText(word);
        ListView list = (ListView) find.findViewById(R.id.answerList);
        // The wait also needs the first row's avatar to differ from head_icon, so its image is in
        // place before that row is reused.
        StandIn.waitFor(() -> shows(list, after.questionsTitle) && shows(list, before.questionsTitle)
                && avatar(row(list, before.questionsTitle)) != R.drawable.head_icon);
        // Asks the adapter for the second question's row while handing it the first question's
        // view as convertView, as the list does when it recycles a row.
        View reused = list.getAdapter().getView(list.getPositionForView(row(list, after.questionsTitle)),
                row(list, before.questionsTitle), list);
        assertEquals(R.drawable.head_icon, avatar(reused));
    }

    private static int avatar(View row) {
        // Reads the drawable resource id Robolectric recorded for the headImg image; head_icon is
        // the placeholder.
        return shadowOf(((ImageView) row.findViewById(R.id.headImg)).getDrawable()).getCreatedFromResId();
    }

    // Q2 (check): "清空" empties the text and brings back the prompt in place of the results.
    @Test
    public void cleanShowsThePromptAgain() {
        Store.Question q = question(store, user(store, "小蒋"), "后视镜调节 " + store.nextId());
        condition.setText(q.questionsTitle);
        StandIn.waitFor(() -> shows((ListView) find.findViewById(R.id.answerList), q.questionsTitle));
        // Once a result is shown, clean must empty the text, swap the results back for the
        // findAnswer prompt and hide itself.
        find.findViewById(R.id.clean).performClick();

        assertEquals("", condition.getText().toString());
        assertTrue(find.findViewById(R.id.findAnswer).isShown());
        assertFalse(find.findViewById(R.id.relativeLayout).isShown());
        assertFalse(find.findViewById(R.id.clean).isShown());
    }
}
