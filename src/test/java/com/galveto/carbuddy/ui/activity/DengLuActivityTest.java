/*
 * Robolectric tests of DengLuActivity. They fill the phone and password fields or tap the Weibo
 * and QQ buttons, then check toasts, whether the screen finishes, what MyPerference stores and
 * what the store from StandIn.store() holds. Checks that refuse input are read right after the
 * tap, while successful log-ins are awaited with StandIn.waitFor until the screen is finishing.
 * The first test also follows the Circle tab of the running main screen to see it reload after the
 * log-in.
 */
package com.galveto.carbuddy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.util.MyPerference;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import standin.Store;

/** Logging in with phone and password (M1) or with Sina Weibo (M2). */
@RunWith(RobolectricTestRunner.class)
public class DengLuActivityTest {

    private static DengLuActivity open() {
        // Builds the log-in screen with no intent extras, as when it is started on its own.
        return Robolectric.buildActivity(DengLuActivity.class).setup().get();
    }

    private static void logIn(DengLuActivity dengLu, String phone, String password) {
        // Both fields are set before the log-in button is tapped, so the checks and the request
        // see these values.
        ZhuCeActivityTest.field(dengLu, R.id.denglu_phoneNum_et).setText(phone);
        ZhuCeActivityTest.field(dengLu, R.id.denglu_password_et).setText(password);
        dengLu.findViewById(R.id.activity_denglu_button).performClick();
    }

    /** The name of the first row under the Circle tab's header. */
    private static String firstCircle(ListView list) {
        // Skips the header views so the first data row is read; returns null when
        // getItemAtPosition gives no item there.
        Object row = list.getItemAtPosition(list.getHeaderViewsCount());
        return row == null ? null : ((CircleListResponse) row).getCircleName();
    }

    // M1: a member of a circle logs in from the Mine tab; the id is stored, the screen closes and
    // the Circle tab, seen logged out before, reloads with the member's circle first.
    @Test
    public void logInWithPhoneAndPassword() {
        Store store = StandIn.store();
        Store.User user = Accounts.newUser("secret12", "阿明");
        Store.Circle circle = store.circles.get(0);
        synchronized (store) {
            // The user joins the store's first circle, which the Circle tab must then list first
            // after the log-in.
            circle.members.add(user.id);
        }
        Activity app = Accounts.openTab(R.id.circle_layout).get();
        ListView circles = (ListView) app.findViewById(R.id.circle_menu_lv);
        // Waiting for this view first means the Circle tab has shown its logged-out state, so a
        // later change can only come from a reload.
        StandIn.waitFor(() -> app.findViewById(R.id.adapter_circle_rl_visibi).isShown());
        app.findViewById(R.id.mine_layout).performClick();
        // Running the main looper lets the switch to the Mine tab finish before its log-in entry
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        app.findViewById(R.id.tv_denglu).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        DengLuActivity dengLu = Robolectric.buildActivity(DengLuActivity.class, next).setup().get();

        logIn(dengLu, user.phone, "secret12");
        StandIn.waitFor(dengLu::isFinishing);

        MyPerference mp = new MyPerference(dengLu);
        assertEquals(user.id, mp.getInt("uid", 0));
        assertEquals(user.id, MyPerference.getUserId());
        assertEquals(user.phone, mp.getString("phoneNum", ""));
        // The phone number is kept, but the password is stored as an empty string.
        assertEquals("", mp.getString("passWord", ""));
        StandIn.waitFor(() -> firstCircle(circles) != null);
        assertEquals(circle.circleName, firstCircle(circles));
        assertFalse(app.findViewById(R.id.adapter_circle_rl_visibi).isShown());
    }

    // M2: Weibo signs in the account the test gave it; the stand-in keeps its name, avatar and
    // place, and the app stores the id the stand-in gave and closes.
    @Test
    public void logInWithSinaWeibo() {
        // A Weibo id built from System.nanoTime() differs between runs, so the user found by
        // thpartid below is the one this sign-in created.
        String weiboId = "wb" + System.nanoTime();
        String icon = "http://tp1.sinaimg.example/1736042/50/5600/1";
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("gender", "f");
        profile.put("location", "北京 海淀区");
        // Sets the id, nickname, avatar and profile the Weibo platform returns on sign-in; the
        // location entry must end up as the user's area.
        ShareSDK.getPlatform(SinaWeibo.NAME).setAccount(weiboId, "微博车友", icon, profile);
        DengLuActivity dengLu = open();

        dengLu.findViewById(R.id.activity_denglu_weibo).performClick();
        StandIn.waitFor(dengLu::isFinishing);

        Store.User user = null;
        // The loop keeps the last user whose thpartid matches; with none, user stays null and the
        // first assertion throws.
        for (Store.User u : StandIn.store().users) {
            user = weiboId.equals(u.thpartid) ? u : user;
        }
        assertEquals(user.id, new MyPerference(dengLu).getInt("uid", 0));
        assertEquals(user.id, MyPerference.getUserId());
        assertEquals("微博车友", user.nickName);
        assertEquals(icon, user.headimg);
        assertEquals("北京 海淀区", user.area);
        Intent broadcast = shadowOf(dengLu.getApplication()).getBroadcastIntents().get(0);
        // Only the first broadcast is read; the Weibo log-in is expected to send 3 in
        // circle_buttion_id.
        assertEquals(3, broadcast.getIntExtra("circle_buttion_id", 0));
    }

    // M2: QQ log-in is not there yet.
    @Test
    public void qqLogInComesLater() {
        DengLuActivity dengLu = open();
        dengLu.findViewById(R.id.activity_denglu_qq).performClick();
        assertEquals("该功能后续添加！", ShadowToast.getTextOfLatestToast());
        assertFalse(dengLu.isFinishing());
    }

    // M2 rule: a Weibo sign-in that fails logs nobody in and sends nothing.
    @Test
    public void failedWeiboSignInLogsNobodyIn() {
        DengLuActivity dengLu = open();
        dengLu.findViewById(R.id.activity_denglu_weibo).performClick();
        // The main looper is idled so any reply has been handled; the screen must still be open,
        // uid absent (0) and no toast shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dengLu.isFinishing());
        assertEquals(0, new MyPerference(dengLu).getInt("uid", 0));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // M1 rule: a number from 14, 16, 17 or 19 logs in, with signs in its password.
    @Test
    public void newerNumberLogsInWithSignsInThePassword() {
        Store.User user = Accounts.newUser("p&ss#12+", "阿明");
        synchronized (StandIn.store()) {
            // Only the first two digits change, e.g. a phone 13800001111 would become 17800001111;
            // the edit holds the store's monitor.
            user.phone = "17" + user.phone.substring(2);
        }
        DengLuActivity dengLu = open();
        // The password holds &, # and +, and the log-in must still succeed with it.
        logIn(dengLu, user.phone, "p&ss#12+");
        StandIn.waitFor(dengLu::isFinishing);
        assertEquals(user.id, MyPerference.getUserId());
    }

    // M1 rule: a phone without a password is not sent.
    @Test
    public void emptyPasswordIsRefused() {
        DengLuActivity dengLu = open();
        logIn(dengLu, "13800000000", "");
        // The empty password is refused on the screen with no request, so the toast is read
        // straight after the tap.
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
    }

    // M1 rule: a number that is not a mobile number is refused.
    @Test
    public void wrongPhoneNumberIsRefused() {
        DengLuActivity dengLu = open();
        logIn(dengLu, "12800000000", "secret12");
        // 12 is not among the mobile prefixes the rule accepts, while 14, 16, 17 and 19 are.
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
    }

    // M1 rule: a password with a space is refused.
    @Test
    public void passwordWithASpaceIsRefused() {
        DengLuActivity dengLu = open();
        logIn(dengLu, "13800000000", "secret 12");
        // The space is in the middle of the password, not at either end.
        assertEquals("密码不能有空格！", ShadowToast.getTextOfLatestToast());
    }
}
