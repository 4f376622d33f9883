package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.question;
import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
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
        condition = (EditText) find.findViewById(R.id.condition);
    }

    // Q2 (check): text that no question holds shows "nothing found" instead of the list.
    @Test
    public void noMatchShowsNothingFound() {
        View attention = find.findViewById(R.id.attention);
        condition.setText("没有这个问题 " + store.nextId());

        StandIn.waitFor(attention::isShown);
        assertFalse(find.findViewById(R.id.answerList).isShown());
    }

    // Q2 (check): "清空" empties the text and brings back the prompt in place of the results.
    @Test
    public void cleanShowsThePromptAgain() {
        Store.Question q = question(store, user(store, "小蒋"), "后视镜调节 " + store.nextId());
        condition.setText(q.questionsTitle);
        StandIn.waitFor(() -> shows((ListView) find.findViewById(R.id.answerList), q.questionsTitle));
        find.findViewById(R.id.clean).performClick();

        assertEquals("", condition.getText().toString());
        assertTrue(find.findViewById(R.id.findAnswer).isShown());
        assertFalse(find.findViewById(R.id.relativeLayout).isShown());
        assertFalse(find.findViewById(R.id.clean).isShown());
    }
}
