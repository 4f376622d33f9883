/*
 * Robolectric tests for resetting a forgotten password. getCode types a phone, asks for a code and
 * waits for the countdown, save fills in the code and the new password and taps next, and logIn
 * tries a password on the log-in screen. The code is read from the StandIn store's smsCodes, keyed
 * by phone, so getCode must run before save for that value to exist. A finishing reset screen
 * marks success; a toast marks each refusal.
 */
package com.galveto.carbuddy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.util.MyPerference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Resetting a forgotten password (M4). */
@RunWith(RobolectricTestRunner.class)
public class WangJiMiMaTest {

    private static WangJiMiMa open() {
        return Robolectric.buildActivity(WangJiMiMa.class).setup().get();
    }

    /** Types the phone, asks for the code and waits for the countdown that a sent code starts. */
    private static void getCode(WangJiMiMa reset, String phone) {
        // The reset screen uses the registration layout's ids, so the registration test's field
        // lookup serves here as well.
        ZhuCeActivityTest.field(reset, R.id.zhuce_phonenum_et).setText(phone);
        reset.findViewById(R.id.zhuce_button_yanzhengma).performClick();
        Button button = (Button) reset.findViewById(R.id.zhuce_button_yanzhengma);
        // The label ends with "s后重新发送" only once the countdown runs, which happens after the code
        // was sent; waiting for it keeps smsCodes from being read too early.
        StandIn.waitFor(() -> button.getText().toString().endsWith("s后重新发送"));
    }

    private static void save(WangJiMiMa reset, String code, String password) {
        ZhuCeActivityTest.field(reset, R.id.zhuce__yanzheng_et).setText(code);
        ZhuCeActivityTest.field(reset, R.id.zhuce_password_et).setText(password);
        // The only tap on the next button; any answer comes back later, so callers wait for a
        // toast or for finishing.
        reset.findViewById(R.id.zhuce_button_xiayibu).performClick();
    }

    private static void logIn(DengLuActivity dengLu, String password) {
        ZhuCeActivityTest.field(dengLu, R.id.denglu_password_et).setText(password);
        dengLu.findViewById(R.id.activity_denglu_button).performClick();
    }

    // M4: from the log-in screen a user resets the password with an SMS code; the old password
    // no longer logs in, the new one does.
    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        Store.User user = Accounts.newUser("oldpass1", "阿强");
        DengLuActivity dengLu = Robolectric.buildActivity(DengLuActivity.class).setup().get();
        dengLu.findViewById(R.id.activity_denglu_wangjimima).performClick();
        // The intent started by the "forgot password" link builds the reset screen, the way a user
        // reaches it.
        Intent next = shadowOf(dengLu).getNextStartedActivity();
        WangJiMiMa reset = Robolectric.buildActivity(WangJiMiMa.class, next).setup().get();

        getCode(reset, user.phone);
        save(reset, StandIn.store().smsCodes.get(user.phone), "newpass1");
        // The screen finishes only after a successful reset, so this wait is the success signal.
        StandIn.waitFor(reset::isFinishing);

        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        // A successful reset also saves the phone in preferences under "phoneNum".
        assertEquals(user.phone, new MyPerference(reset).getString("phoneNum", ""));
        // The phone is typed once on the log-in screen, then both passwords are tried with it.
        ZhuCeActivityTest.field(dengLu, R.id.denglu_phoneNum_et).setText(user.phone);
        logIn(dengLu, "oldpass1");
        // Waiting for the refusal of the old password keeps it apart from the outcome of the
        // second attempt.
        StandIn.waitFor(() -> "用户名或者密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        logIn(dengLu, "newpass1");
        StandIn.waitFor(dengLu::isFinishing);
        // A successful log-in stores the user id under "uid", and 0 when absent, so a match proves
        // that this user logged in.
        assertEquals(user.id, new MyPerference(dengLu).getInt("uid", 0));
    }

    // M4 rule: a code asked for on an earlier visit resets the number typed with it, a 16x number
    // here, and a new password with signs in it is kept whole.
    @Test
    public void codeFromAnEarlierVisitResetsThatNumber() {
        Store.User user = Accounts.newUser("oldpass1", "阿强");
        // The number is rewritten while holding the store's lock. Its first two digits become
        // "16", so "13800000000" would become "16800000000".
        synchronized (StandIn.store()) {
            user.phone = "16" + user.phone.substring(2);
        }
        // The code is asked for on one screen instance, and a second, fresh instance does the
        // reset, so the phone must be typed there again.
        getCode(open(), user.phone);
        WangJiMiMa reset = open();
        ZhuCeActivityTest.field(reset, R.id.zhuce_phonenum_et).setText(user.phone);
        save(reset, StandIn.store().smsCodes.get(user.phone), "new&pw#1");
        StandIn.waitFor(reset::isFinishing);
        // The stored password equals the typed one exactly, with "&" and "#" intact.
        assertEquals("new&pw#1", user.password);
    }

    // M4 rule: a number nobody registered gets no code.
    @Test
    public void unregisteredNumberGetsNoCode() {
        String phone = Accounts.newPhone();
        WangJiMiMa reset = open();
        ZhuCeActivityTest.field(reset, R.id.zhuce_phonenum_et).setText(phone);
        reset.findViewById(R.id.zhuce_button_yanzhengma).performClick();
        // Any toast ends the wait; the assert then checks its text.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该手机号未注册，请先注册！", ShadowToast.getTextOfLatestToast());
        // No code was stored for the number.
        assertNull(StandIn.store().smsCodes.get(phone));
    }

    // M4 rule: saving without the code is refused.
    @Test
    public void saveWithoutCodeIsRefused() {
        WangJiMiMa reset = open();
        ZhuCeActivityTest.field(reset, R.id.zhuce_phonenum_et).setText("13800000000");
        save(reset, "", "newpass1");
        // No wait is needed: the refusal is checked right after the click, so it comes before any
        // request.
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
    }

    // M4 rule: a wrong code changes nothing.
    @Test
    public void wrongCodeKeepsThePassword() {
        Store.User user = Accounts.newUser("oldpass1", "阿强");
        WangJiMiMa reset = open();
        getCode(reset, user.phone);
        // The wrong code is chosen so it always differs from the stored one: "111111" if the
        // stored code is "000000", otherwise "000000".
        String wrong = StandIn.store().smsCodes.get(user.phone).equals("000000") ? "111111" : "000000";
        save(reset, wrong, "newpass1");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码输入有误！", ShadowToast.getTextOfLatestToast());
        assertEquals("oldpass1", user.password);
    }

    // M4 rule: a right code with a new password of under 6 characters changes nothing.
    @Test
    public void shortNewPasswordIsRefused() {
        Store.User user = Accounts.newUser("oldpass1", "阿强");
        WangJiMiMa reset = open();
        getCode(reset, user.phone);
        // "new1" has 4 characters, under the 6 the rule asks for.
        save(reset, StandIn.store().smsCodes.get(user.phone), "new1");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入6-16位字符！", ShadowToast.getTextOfLatestToast());
        assertEquals("oldpass1", user.password);
    }
}
