/*
 * Tests log-out from SheZhiActivity. The first test seeds a logged-in user with a saved password,
 * opens the Mine tab, follows its settings button into SheZhiActivity and taps log-out. It then
 * checks the message, the cleared preferences, the user's loggedIn flag, a broadcast carrying
 * circle_buttion_id 3, and that the Mine tab offers log-in again after a pause and resume. The
 * second test logs in with an id the store has never given out, so the log-out is refused and the
 * saved uid stays.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.ui.activity.CircleFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;
import com.galveto.carbuddy.util.MyPerference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Logging out from the settings screen (S4). */
@RunWith(RobolectricTestRunner.class)
public class SheZhiActivityTest {

    // S4: from the Mine tab's settings the user logs out; the stored log-in is cleared, the
    // stand-in marks the user out and the Mine tab offers log-in again.
    @Test
    public void logOutFromSettings() {
        Store.User user = Accounts.newUser("secret12", "阿明");
        user.loggedIn = true;
        MyPerference mp = new MyPerference(RuntimeEnvironment.getApplication());
        // Saved directly so the test can see log-out remove it; it is read back as null below.
        mp.saveString("passWord", "secret12");
        Accounts.logIn(user.id);
        ActivityController<MainActivity> app = Accounts.openMineTab();
        // Seeing the nickname on the Mine tab means the profile has loaded before the settings
        // button is tapped.
        StandIn.waitFor(() -> text(app.get(), R.id.activity_mine_nodenglu).equals("阿明"));
        app.get().findViewById(R.id.nav_go_home).performClick();
        // The settings button only records an intent, and SheZhiActivity is built from that intent
        // so it gets the same extras the tab passed.
        Intent next = shadowOf(app.get()).getNextStartedActivity();
        SheZhiActivity sheZhi = Robolectric.buildActivity(SheZhiActivity.class, next).setup().get();
        StandIn.waitFor(() -> text(sheZhi, R.id.activity_mine_nodenglu).equals("阿明"));

        sheZhi.findViewById(R.id.shezhi_but_tuichu).performClick();
        StandIn.waitFor(sheZhi::isFinishing);

        assertEquals("退出登录成功！", Accounts.lastMessage());
        // Reading 0 rather than the -1 default shows uid was rewritten to 0, not removed.
        assertEquals(0, mp.getInt("uid", -1));
        assertNull(mp.getString("passWord", null));
        assertEquals(0, MyPerference.getUserId());
        assertFalse(user.loggedIn);
        // Only the first broadcast the application sent is checked.
        Intent broadcast = shadowOf(sheZhi.getApplication()).getBroadcastIntents().get(0);
        assertEquals(3, broadcast.getIntExtra("circle_buttion_id", 0));
        // Pausing and resuming the MainActivity controller, then idling the main looper, lets the
        // Mine tab refresh for the logged-out state before tv_denglu is checked.
        app.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.get().findViewById(R.id.tv_denglu).isShown());
    }

    // S4 rule: a log-out the server refuses (it knows no such user) keeps the log-in.
    @Test
    public void refusedLogOutKeepsTheLogIn() {
        // nextId yields an id that no stored user has, so the log-out request names an unknown
        // user.
        int unknown = StandIn.store().nextId();
        Accounts.logIn(unknown);
        SheZhiActivity sheZhi = Robolectric.buildActivity(SheZhiActivity.class).setup().get();
        sheZhi.findViewById(R.id.shezhi_but_tuichu).performClick();
        // Any toast marks that the refused reply has been handled.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("网络请求错误！", Accounts.lastMessage());
        // uid still equals the unknown id, so the stored log-in was kept.
        assertEquals(unknown, new MyPerference(sheZhi).getInt("uid", 0));
        assertFalse(sheZhi.isFinishing());
    }
}
