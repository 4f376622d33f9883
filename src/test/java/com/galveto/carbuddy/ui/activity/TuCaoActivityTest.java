/*
 * Robolectric tests for the feedback screen. Each test logs a user in and reaches the screen
 * through the settings list, as a user would. It then types text, taps send, and checks the toast,
 * the feedback list in the StandIn store and the input fields. open must run before send, because
 * send looks up its views on the screen that open returns.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.text;
import static com.galveto.carbuddy.QaFixture.toast;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Feedback (S2). */
@RunWith(RobolectricTestRunner.class)
public class TuCaoActivityTest {

    /**
     * Read before and after a send, to count feedback entries and to inspect the newest one.
     */
    private final Store store = StandIn.store();

    /** Logs the user in and opens "我要吐槽" from the settings' row 2. */
    private static TuCaoActivity open(Store.User me) {
        Accounts.logIn(me.id);
        // setup() takes the settings screen through its start-up, so its list is filled before a
        // row is clicked.
        SheZhiActivity settings = Robolectric.buildActivity(SheZhiActivity.class).setup().get();
        ((ListView) settings.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        // The intent that the settings screen started is what builds the feedback screen, so the
        // screen receives whatever extras settings put in it.
        return Robolectric.buildActivity(TuCaoActivity.class, shadowOf(settings).getNextStartedActivity())
                .setup().get();
    }

    private static void send(TuCaoActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.activity_tucao_msg)).setText(text);
        screen.findViewById(R.id.activity_tucao_button).performClick();
        // Idling the main looper runs work the click posted, so a refusal toast can be checked
        // right after send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // S2: the feedback reaches the stand-in under my id, the screen says so and clears both
    // fields.
    @Test
    public void feedbackIsSent() {
        Store.User me = user(store, "吐槽者");
        TuCaoActivity screen = open(me);
        ((EditText) screen.findViewById(R.id.activity_tucao_dianhua)).setText("13800000000");
        // Appending the user id makes the content unique to this run, so the check below cannot
        // match an earlier entry; the "&" checks that the text arrives whole.
        send(screen, "导航&音乐经常卡顿" + me.id);
        // Both conditions are awaited because the reply comes back asynchronously; a toast alone
        // could still be an older one.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null && "提交成功！".equals(Accounts.lastMessage()));

        // The newest entry sits at the end of the list, so this is the one this send appended.
        Map<String, Object> last = store.feedback.get(store.feedback.size() - 1);
        assertEquals("导航&音乐经常卡顿" + me.id, last.get("content"));
        assertEquals(me.id, last.get("userId"));
        assertEquals("", text((EditText) screen.findViewById(R.id.activity_tucao_msg)));
        assertEquals("", text((EditText) screen.findViewById(R.id.activity_tucao_dianhua)));
    }

    // S2 rule: an empty text (only blanks) is not sent.
    @Test
    public void emptyTextIsRefused() {
        // The count taken before sending must be unchanged afterwards, which proves nothing was
        // appended.
        int sent = store.feedback.size();
        send(open(user(store, "沉默者")), "   ");
        assertEquals("提交内容不能为空呦！", toast());
        assertEquals(sent, store.feedback.size());
    }

    // S2 rule: a text with a space in it is not sent.
    @Test
    public void textWithASpaceIsRefused() {
        int sent = store.feedback.size();
        TuCaoActivity screen = open(user(store, "话多者"));
        send(screen, "太 卡了");
        assertEquals("吐槽内容不能有空格呦！", toast());
        assertEquals(sent, store.feedback.size());
        // After a refusal the typed text stays in the field so the user can edit it.
        assertEquals("太 卡了", text((EditText) screen.findViewById(R.id.activity_tucao_msg)));
    }
}
