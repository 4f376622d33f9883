/*
 * Tests CircleMoreActivity, the categories screen opened by the Circle tab's right title button.
 * It shows labels on the left and, once a label is tapped, that label's circles on the right, each
 * with a join or leave icon. setUp resets the screen's static slide flags, then adds one label and
 * two circles tagged with it: one with the user as a member and one without. openLabel goes from
 * the Circle tab to this screen, taps the last label and waits for both circles. Tests then tap
 * icons and check the Store, the icon resource, the broadcast and the Circle tab.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.ui.activity.CircleFixtures.circle;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.isMember;
import static com.galveto.carbuddy.Accounts.logIn;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.row;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.text;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.toast;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;
import com.galveto.carbuddy.view.LeftListview;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class CircleMoreActivityTest {

    private final Store store = StandIn.store();
    private Store.User me;
    private Store.Label label;
    private Store.Circle joined;
    private Store.Circle notJoined;
    private MainActivity main;
    private CircleMoreActivity more;
    private ListView circles;

    @Before
    public void setUp() {
        // the screen's slide state is static: start from what a new process has
        CircleMoreActivity.leftStatus = true;
        CircleMoreActivity.leftOnitemState = true;
        LeftListview.stopSliding = true;
        // me is made first so its id can go into the circle names and the joined circle's members.
        me = user(store);
        label = new Store.Label();
        label.lID = store.nextId();
        label.labelName = "C4类" + label.lID;
        label.labelDescription = "C4的圈子";
        label.labelImg = "label_life.png";
        joined = circle(store, "C4已加入" + me.id, me);
        notJoined = circle(store, "C4未加入" + me.id);
        // Giving both circles the label's name, under the store's lock, is what puts exactly these
        // two circles under the label that openLabel taps.
        synchronized (store) {
            joined.circleLabel = label.labelName;
            notJoined.circleLabel = label.labelName;
            store.labels.add(label);
        }
    }

    /** Opens the categories from the Circle tab and taps this test's label. */
    private void openLabel() {
        main = CircleFixtures.openCircleTab();
        main.findViewById(R.id.circle_title_right).performClick();
        // The categories screen is built from the intent the Circle tab started.
        more = Robolectric.buildActivity(CircleMoreActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ListView labels = (ListView) more.findViewById(R.id.circle_more_leftlistview);
        // The label list is awaited until it has as many rows as the store has labels; the label
        // added in setUp is then expected to be the last row, which the next assertion checks.
        StandIn.waitFor(() -> labels.getCount() >= store.labels.size());
        int position = labels.getCount() - 1;
        assertEquals(label.labelName, text(row(labels, position), R.id.adapter_circle_more_left_name));
        labels.performItemClick(row(labels, position), position, position);
        circles = (ListView) more.findViewById(R.id.circle_more_rightlistview);
        StandIn.waitFor(() -> circles.getCount() == 2);
        // Idling two seconds of main-looper time lets delayed work, such as the slide, run before
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Finds the row by circle name rather than by position, so the tests do not depend on the
     * order of the two circles. It throws an AssertionError carrying the name when no row matches.
     */
    private View circleRow(Store.Circle c) {
        for (int i = 0; i < circles.getCount(); i++) {
            View row = row(circles, i);
            if (c.circleName.equals(text(row, R.id.circle_topics_name))) {
                return row;
            }
        }
        throw new AssertionError(c.circleName);
    }

    /**
     * Returns the resource id the icon's drawable was made from; tests compare it with
     * R.drawable.circle_exit for a joined circle and circle_add for one not joined.
     */
    private int icon(Store.Circle c) {
        ImageView icon = (ImageView) circleRow(c).findViewById(R.id.adapter_circle_more_right_img);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(more.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    // C4: from the Circle tab, a category lists its circles, each with join or leave; joining
    // tells the Circle tab.
    @Test
    public void joinCircleOfCategory() {
        logIn(me.id);
        openLabel();
        assertTrue(circles.isShown());
        assertEquals(notJoined.introduction, text(circleRow(notJoined), R.id.circle_topics_introduction));
        assertEquals(R.drawable.circle_exit, icon(joined));
        assertEquals(R.drawable.circle_add, icon(notJoined));

        circleRow(notJoined).findViewById(R.id.adapter_circle_more_right_img).performClick();
        StandIn.waitFor(() -> "添加圈子成功".equals(toast()));
        assertTrue(isMember(store, notJoined, me));
        assertEquals(R.drawable.circle_exit, icon(notJoined));
        // The circle_action broadcast carries circle_buttion_id 2 after a join (1 after a leave,
        // as below) and the circle's id in circle_cid; 0 is the default when an extra is missing.
        Intent told = lastBroadcast();
        assertEquals("circle_action", told.getAction());
        assertEquals(2, told.getIntExtra("circle_buttion_id", 0));
        assertEquals(notJoined.cID, told.getIntExtra("circle_cid", 0));
        // the Circle tab behind moves it up to my circles
        ListView tab = (ListView) main.findViewById(R.id.circle_menu_lv);
        // The wait repeats until the tab has handled the broadcast, at which point position 2 of
        // its list holds the joined circle as a CircleListResponse.
        StandIn.waitFor(() -> tab.getItemAtPosition(2) instanceof CircleListResponse
                && ((CircleListResponse) tab.getItemAtPosition(2)).getcID() == notJoined.cID);
    }

    // C4 rule: leaving a joined circle there turns its icon to join and tells the Circle tab.
    @Test
    public void leaveCircleOfCategory() {
        logIn(me.id);
        openLabel();
        circleRow(joined).findViewById(R.id.adapter_circle_more_right_img).performClick();
        StandIn.waitFor(() -> "退出圈子成功".equals(toast()));
        assertFalse(isMember(store, joined, me));
        assertEquals(R.drawable.circle_add, icon(joined));
        assertEquals(1, lastBroadcast().getIntExtra("circle_buttion_id", 0));
    }

    // C4 rule: logged out there is no log-in check; the server refuses the join and the screen
    // says so.
    @Test
    public void joinLoggedOutFails() {
        // There is no logIn call here, so no account is set; after the failure toast the icon
        // stays circle_add.
        openLabel();
        circleRow(notJoined).findViewById(R.id.adapter_circle_more_right_img).performClick();
        StandIn.waitFor(() -> "添加圈子失败".equals(toast()));
        assertEquals(R.drawable.circle_add, icon(notJoined));
    }

    // C4 rule: a swipe to the right on the labels slides the circles away again.
    @Test
    public void swipeRightBackToLabels() {
        openLabel();
        ListView labels = (ListView) more.findViewById(R.id.circle_more_leftlistview);
        // A down at x 10 followed by a move to x 150 within 50 ms, with y drifting only from 100
        // to 110, is a mostly horizontal swipe to the right on the label list.
        long now = SystemClock.uptimeMillis();
        labels.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        labels.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 110, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(circles.isShown());
        // leftStatus is back at true, the value setUp put there.
        assertTrue(CircleMoreActivity.leftStatus);
    }
}
