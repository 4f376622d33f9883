/*
 * Tests the Circle tab of MainActivity. setUp seeds a user, a circle that has the user as a member
 * and one that does not. openCircleTab opens the tab and waits until both circles appear in
 * circle_menu_lv. Positions come from scanning items for a CircleListResponse with a matching cID,
 * since rows outside the circle slots hold other content such as the carousel and the separator.
 * Long presses call the list's long-click listener directly and drain the main looper so the
 * dialog shows. Joins and leaves are then confirmed through toasts and the Store's membership.
 */
package com.galveto.carbuddy.ui.tabhostmain;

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

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.ui.activity.CircleFixtures;
import com.galveto.carbuddy.ui.activity.CircleTopicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import javax.imageio.ImageIO;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {

    private Store store;
    private Store.User me;
    private Store.Circle mine;
    private Store.Circle other;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        store = StandIn.store();
        me = user(store);
        // Names carry me.id so each test's circles are distinct in the shared store; passing me
        // makes me a member of the first circle.
        mine = circle(store, "C1 我的圈" + me.id, me);
        other = circle(store, "C1 别的圈" + me.id);
    }

    private void openCircleTab() {
        activity = CircleFixtures.openCircleTab();
        list = (ListView) activity.findViewById(R.id.circle_menu_lv);
        // Both circles must be listed before any position lookup, or position() would return -1.
        StandIn.waitFor(() -> position(other) > 0 && position(mine) > 0);
    }

    /** Where a circle stands in the list, or -1. */
    private int position(Store.Circle c) {
        // Returns the first matching index; -1 when the circle is absent, which fails the > 0
        // conditions in openCircleTab.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof CircleListResponse && ((CircleListResponse) item).getcID() == c.cID) {
                return i;
            }
        }
        return -1;
    }

    private void longPress(int position) {
        View view = row(list, position);
        // The listener is called directly with the view from row(), then idle runs the posted work
        // so the dialog exists before getLatestDialog.
        list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // C1: the Circle tab shows its looping carousel, lists my circles first, then the others after
    // the separator, and a tap opens the circle.
    @Test
    public void myCirclesThenOthersAndOpenOne() {
        logIn(me.id);
        openCircleTab();
        View head = row(list, 1);
        ViewPager carousel = (ViewPager) head.findViewById(R.id.vp_carousel);
        StandIn.waitFor(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() > 1);
        // Four pages plus one copy at each end gives 6 adapter pages, while the indicator row
        // holds one dot per real page, 4.
        assertEquals(4 + 2, carousel.getAdapter().getCount()); // the last and the first again at the ends
        assertEquals(4, ((ViewGroup) head.findViewById(R.id.ll_round)).getChildCount());
        WebView page = (WebView) head.findViewById(R.id.web_v);
        // The page URL is built from the carbuddy.server system property plus the circleFoucTwo
        // path.
        assertEquals(System.getProperty("carbuddy.server") + "/app/circleFoucTwo",
                shadowOf(page).getLastLoadedUrl());

        // Position 2 is the first circle slot; the other circle sits past at least one more row,
        // the separator.
        assertEquals(2, position(mine));
        assertTrue(position(other) > position(mine) + 1);
        View row = row(list, 2);
        assertEquals(mine.circleName, text(row, R.id.adapter_circle_name));
        // The member count of 1 is me alone.
        assertEquals("成员：1", text(row, R.id.adapter_circle_people_num));
        assertEquals(mine.introduction, text(row, R.id.adapter_circle_introduction));

        list.performItemClick(row, 2, list.getItemIdAtPosition(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleTopicActivity.class.getName(), next.getComponent().getClassName());
        CircleListResponse info = (CircleListResponse) next.getSerializableExtra("circleInfo");
        assertEquals(mine.cID, info.getcID());
        // The circle passed in circleInfo must carry isRecommend 1 along with its cID.
        assertEquals(1, info.getIsRecommend());
    }

    // C1 rule: both title tabs read in both states: the chosen one is a white box under
    // skin-coloured text, the other a dark box under white text.
    @Test
    public void titleTabsReadInBothStates() throws IOException {
        openCircleTab();
        TextView circles = (TextView) activity.findViewById(R.id.activity_mine_wodehuati_faqi);
        TextView radio = (TextView) activity.findViewById(R.id.activity_mine_wodehuati_canyu);
        for (boolean radioChosen : new boolean[] {false, true}) {
            if (radioChosen) {
                radio.performClick();
            }
            for (TextView tab : new TextView[] {circles, radio}) {
                // A tab is chosen when it is the radio tab and radio was clicked, or the circles
                // tab and it was not.
                boolean chosen = (tab == radio) == radioChosen;
                // The background's source resource is decoded and pixel (8,8) sampled; only the
                // chosen tab's box is white, and only its text is not white.
                int box = ImageIO.read(activity.getResources().openRawResource(
                        shadowOf(tab.getBackground()).getCreatedFromResId())).getRGB(8, 8);
                assertEquals(chosen, box == 0xFFFFFFFF);
                assertEquals(chosen, tab.getCurrentTextColor() != 0xFFFFFFFF);
            }
        }
    }

    // C2: a long press on another circle offers to join it; joining moves it to the top.
    @Test
    public void longPressJoinsCircle() {
        logIn(me.id);
        openCircleTab();
        longPress(position(other));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("加入这个圈子？", text(dialog.getWindow().getDecorView(), R.id.txt_title));
        dialog.findViewById(R.id.btn_pos).performClick();
        StandIn.waitFor(() -> "添加圈子成功".equals(toast()));

        assertTrue(isMember(store, other, me));
        // After joining, the circle moves to position 2, the first circle slot.
        assertEquals(2, position(other));
    }

    // C2 rule: leaving my circle moves it below the separator, and with none left the "add
    // circles" prompt shows.
    @Test
    public void longPressLeavesCircle() {
        logIn(me.id);
        openCircleTab();
        longPress(position(mine));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出这个圈子？", text(dialog.getWindow().getDecorView(), R.id.txt_title));
        dialog.findViewById(R.id.btn_pos).performClick();
        StandIn.waitFor(() -> "退出圈子成功".equals(toast()));

        assertFalse(isMember(store, mine, me));
        // the separator row is now first (position 2), the circle right after it
        assertEquals(3, position(mine));
        assertTrue(row(list, 1).findViewById(R.id.adapter_circle_rl_visibi).isShown());
    }

    // C2 rule: logged out, a long press asks to log in first and sends nothing.
    @Test
    public void longPressLoggedOutAsksToLogIn() {
        openCircleTab();
        longPress(position(other));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先登陆", text(dialog.getWindow().getDecorView(), R.id.txt_msg));
        dialog.findViewById(R.id.btn_neg).performClick();
        // With the dialog dismissed, the other circle stays below position 2, so it was not
        // joined.
        assertTrue(position(other) > 2);
    }

    // C2 rule: a join the server refuses (the circle is gone) says so and moves nothing.
    @Test
    public void joinRefusedSaysSo() {
        logIn(me.id);
        openCircleTab();
        int before = position(other);
        synchronized (store) {
            // Removing the circle under the store's lock leaves its row listed, so position(other)
            // still finds it while the server refuses the join.
            store.circles.remove(other);
        }
        longPress(before);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        StandIn.waitFor(() -> "添加圈子失败".equals(toast()));
        // A refused join must leave the circle where it was.
        assertEquals(before, position(other));
    }
}
