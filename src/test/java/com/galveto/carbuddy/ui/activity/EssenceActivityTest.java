/*
 * Robolectric tests of the essence list and its detail screen. Essence questions are written
 * straight into the store from StandIn.store(), then EssenceActivity or EssenceDetailsActivity is
 * built and StandIn.waitFor holds until replies reach the views. They check paging from the list's
 * foot, the detail screen's handling of a missing or unknown question id, and the share panel's
 * hand-off to the WeChat Moments platform, reached by a real touch.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.answer;
import static com.galveto.carbuddy.QaFixture.question;
import static com.galveto.carbuddy.QaFixture.toast;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.http.net.EssenceResponse;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

/** The essence list and an essence answer (Q11, Q12). */
@RunWith(RobolectricTestRunner.class)
public class EssenceActivityTest {

    private Store store;

    @Before
    public void startStandIn() {
        store = StandIn.store();
    }

    private Store.Question essence(String title) {
        // Creates a question from a new user and flags it essence, so the essence list and detail
        // screen can find it.
        Store.Question q = question(store, user(store, "小唐"), title);
        q.essence = true;
        return q;
    }

    /** The detail screen as the essence list opens it for a row. */
    private EssenceDetailsActivity openDetails(int qId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EssenceDetailsActivity.class);
        intent.putExtra("qId", qId);
        intent.putExtra("imgUrl", "");
        return Robolectric.buildActivity(EssenceDetailsActivity.class, intent).setup().get();
    }

    // Q11 (load-more): tapping the foot of the essence list appends the next page, and again the
    // page after it.
    @Test
    public void footAppendsTheNextPage() {
        // A space and a fresh id end every title, so marked() counts only this test's questions
        // among any the store already holds.
        String mark = " " + store.nextId();
        // 21 questions are made, from 精华20 down to 精华0, each with questionsTime lowered by i; with
        // ten rows a page the list shows 10, then 20, then all 21.
        for (int i = 20; i >= 0; i--) {
            essence("精华" + i + mark).questionsTime -= i;
        }
        ListView list = (ListView) Robolectric.buildActivity(EssenceActivity.class).setup().get()
                .findViewById(R.id.essenceList);
        StandIn.waitFor(() -> marked(list, mark) == 10);

        // The foot is the adapter's last item; a fresh view for it is built with getView, and the
        // click goes to its first child, which loads the next page.
        int foot = list.getAdapter().getCount() - 1;
        ((ViewGroup) list.getAdapter().getView(foot, null, list)).getChildAt(0).performClick();

        StandIn.waitFor(() -> marked(list, mark) == 20);
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0)
                .performClick();
        StandIn.waitFor(() -> marked(list, mark) == 21);
    }

    private static int marked(ListView list, String mark) {
        // Counts items that are EssenceResponse with a title ending in the mark; the foot and any
        // other item are skipped.
        int count = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            count += item instanceof EssenceResponse && ((EssenceResponse) item).getTitle().endsWith(mark) ? 1 : 0;
        }
        return count;
    }

    // Q11 (check): the detail screen without a question id says "系统异常" and closes.
    @Test
    public void detailsWithoutIdClose() {
        // Built with no intent, so qId is missing.
        EssenceDetailsActivity details = Robolectric.buildActivity(EssenceDetailsActivity.class).setup().get();
        assertEquals("系统异常", toast());
        assertTrue(details.isFinishing());
    }

    // Q12: "分享" opens the share panel; "朋友圈" hands the essence link and title to the share service.
    @Test
    public void shareHandsTheEssenceLinkToMoments() {
        Store.Question q = essence("怎样开车更省油 " + store.nextId());
        answer(store, q, user(store, "老钟"), "匀速行驶").isAdopt = 0;
        EssenceDetailsActivity details = openDetails(q.qId);
        View share = details.findViewById(R.id.share);
        // A non-empty title means the details reply has arrived before share is checked.
        StandIn.waitFor(() -> ((TextView) details.findViewById(R.id.titleView)).getText().length() > 0);
        assertTrue(share.isEnabled());
        share.performClick();
        // Runs 400 ms of main-looper time so the panel has time to show before the moments button
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        View moments = details.findViewById(R.id.wechatMoments);
        assertTrue(moments.isShown());
        tap(details, moments); // a touch through the panel's rows, which showShareView disables

        shadowOf(Looper.getMainLooper()).idle();

        // getShared() lists what the platform was given; the last entry is this share.
        List<Platform.ShareParams> shared = ShareSDK.getPlatform(WechatMoments.NAME).getShared();
        Platform.ShareParams last = shared.get(shared.size() - 1);
        // The url must be the server's share address followed by this question's qId.
        assertEquals("http://203.0.113.10:8080/xczs/share?qId=" + q.qId, last.url);
        assertEquals(q.questionsTitle, last.title);
        assertEquals("分享成功", toast());
    }

    /** A finger's tap at the middle of the view, dispatched from the window as a screen does. */
    private static void tap(EssenceDetailsActivity activity, View view) {
        int[] at = new int[2];
        // Finds the view's top-left in window coordinates and aims at its centre, e.g. a 300×40
        // view at (20, 600) is tapped at (170, 620).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // The events go to the decor view, so they pass through the window's normal touch dispatch
        // rather than calling performClick on the view.
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down 50 ms later at the same point, so the pair reads as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Q12 (check): when the server has no such essence (an empty array), sharing is disabled.
    @Test
    public void unknownEssenceDisablesSharing() {
        // A fresh id from nextId() belongs to no question, so the details reply is empty.
        EssenceDetailsActivity details = openDetails(store.nextId());
        View share = details.findViewById(R.id.share);
        StandIn.waitFor(() -> !share.isEnabled());
        assertFalse(details.findViewById(R.id.textView).isShown());
    }
}
