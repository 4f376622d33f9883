/*
 * Exercises registration in its order of steps. ZhuCeActivity takes a phone number and requests an
 * SMS code; on next it checks the code and password, registers, and starts ZiLiaoBuChongActivity,
 * whose save leads to DengLuActivity. getCode types the phone, clicks the code button and waits
 * for the countdown; next fills in the code and password and clicks next. Tests read issued codes
 * and saved users from the shared StandIn store. Refusals made before any request are asserted
 * from the latest toast at once, while those that come from a request wait for the toast first.
 */
package com.galveto.carbuddy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.util.EditTextInput;
import com.galveto.carbuddy.util.MyPerference;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Registering (M3: ZhuCeActivity, then ZiLiaoBuChongActivity) and the agreement it links (M5). */
@RunWith(RobolectricTestRunner.class)
public class ZhuCeActivityTest {

    static EditText field(Activity a, int id) {
        // Each field is an EditTextInput wrapper; text is set on its inner EditText, which is what
        // the activity reads.
        return ((EditTextInput) a.findViewById(id)).getEditText();
    }

    private static void idle() {
        // Runs pending main-looper tasks, such as the work posted when the date dialog's button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ZhuCeActivity open() {
        // Opens the register screen with no Intent extras.
        return Robolectric.buildActivity(ZhuCeActivity.class).setup().get();
    }

    /** Types the phone, asks for the code and waits for the countdown that a sent code starts. */
    private static void getCode(ZhuCeActivity zhuCe, String phone) {
        field(zhuCe, R.id.zhuce_phonenum_et).setText(phone);
        zhuCe.findViewById(R.id.zhuce_button_yanzhengma).performClick();
        Button button = (Button) zhuCe.findViewById(R.id.zhuce_button_yanzhengma);
        // The countdown suffix shows that a code was sent. Tests that read store.smsCodes call
        // this first, because before the send no code exists for the number.
        StandIn.waitFor(() -> button.getText().toString().endsWith("s后重新发送"));
    }

    private static void next(ZhuCeActivity zhuCe, String code, String password) {
        field(zhuCe, R.id.zhuce__yanzheng_et).setText(code);
        field(zhuCe, R.id.zhuce_password_et).setText(password);
        zhuCe.findViewById(R.id.zhuce_button_xiayibu).performClick();
    }

    private static ZiLiaoBuChongActivity openProfileStep(String phone) {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // A bare Activity supplies the Context for MyPerference. Saving phoneNum gives the profile
        // step the number that the register step stores, as the first test checks.
        new MyPerference(app).saveString("phoneNum", phone);
        return Robolectric.buildActivity(ZiLiaoBuChongActivity.class).setup().get();
    }

    // M3: from the Mine tab a new user asks for the SMS code, enters it with a password, then
    // fills in the profile; the stand-in holds the account and the profile, and log-in opens.
    @Test
    public void registerWithSmsCodeThenCompleteProfile() {
        Store store = StandIn.store();
        String phone = Accounts.newPhone();
        Activity mine = Accounts.openMineTab().get();
        // The register link on the Mine tab records an Intent, which is then built into a real
        // ZhuCeActivity.
        mine.findViewById(R.id.tv_zhuce).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        ZhuCeActivity zhuCe = Robolectric.buildActivity(ZhuCeActivity.class, next).setup().get();

        getCode(zhuCe, phone);
        // The 60 s countdown has begun; a frame drawn while the reply came in may have moved the
        // clock on a few milliseconds, which shows as 59.
        String countdown = ((Button) zhuCe.findViewById(R.id.zhuce_button_yanzhengma)).getText().toString();
        // The match accepts 60 or 59 seconds; the countdown text is the assertion message, so a
        // failure shows what the button read.
        assertTrue(countdown, countdown.matches("(60|59)s后重新发送"));
        // The code is read from the store's record of sent codes, so exactly the issued code is
        // typed.
        next(zhuCe, store.smsCodes.get(phone), "secret12");
        // The register screen finishes only after a successful registration, so the wait marks
        // that point.
        StandIn.waitFor(zhuCe::isFinishing);

        Store.User user = store.userByPhone(phone);
        assertEquals("secret12", user.password);
        // Registration must store the phone under phoneNum in MyPerference for the profile step to
        // use.
        assertEquals(phone, new MyPerference(zhuCe).getString("phoneNum", ""));
        next = shadowOf(zhuCe).getNextStartedActivity();
        assertEquals(ZiLiaoBuChongActivity.class.getName(), next.getComponent().getClassName());

        ZiLiaoBuChongActivity buChong = Robolectric.buildActivity(ZiLiaoBuChongActivity.class, next)
                .setup().get();
        ((EditText) buChong.findViewById(R.id.activity_buchong_name)).setText("小王");
        ((EditText) buChong.findViewById(R.id.activity_buchong_chexing)).setText("卡罗拉");
        // The woman option must be saved as sex "w", as checked below.
        buChong.findViewById(R.id.activity_buchong_sex_woman).performClick();
        buChong.findViewById(R.id.activity_buchong_but_next).performClick();
        StandIn.waitFor(buChong::isFinishing);

        // The user fetched before the profile step is the same Store object, so its fields show
        // what the save wrote.
        assertEquals("保存成功！", Accounts.lastMessage());
        assertEquals(DengLuActivity.class.getName(),
                shadowOf(buChong).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小王", user.nickName);
        assertEquals("卡罗拉", user.carType);
        assertEquals("w", user.sex);
    }

    // M5: the agreement link of the register screen shows the agreement the server holds.
    @Test
    public void agreementLinkShowsTheAgreement() {
        ZhuCeActivity zhuCe = open();
        zhuCe.findViewById(R.id.zhuce_yonghuxieyi).performClick();
        Intent next = shadowOf(zhuCe).getNextStartedActivity();
        XieYiActivity xieYi = Robolectric.buildActivity(XieYiActivity.class, next).setup().get();
        TextView text = (TextView) xieYi.findViewById(R.id.activity_xieyi_tv);
        // The agreement arrives asynchronously; a non-empty TextView means it has loaded.
        StandIn.waitFor(() -> text.length() > 0);

        assertEquals("易驾用户使用协议", ((TextView) xieYi.findViewById(R.id.nav_title)).getText());
        // The store holds the agreement as HTML, so the expected text goes through the same
        // Html.fromHtml conversion.
        assertEquals(Html.fromHtml(StandIn.store().agreement).toString(), text.getText().toString());
    }

    // M3 rule: a number that is not a mobile number gets no code.
    @Test
    public void wrongPhoneNumberGetsNoCode() {
        ZhuCeActivity zhuCe = open();
        // Seven digits fail the local mobile-number check, so the toast is asserted without
        // waiting.
        field(zhuCe, R.id.zhuce_phonenum_et).setText("1234567");
        zhuCe.findViewById(R.id.zhuce_button_yanzhengma).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
    }

    // M3 rule: a registered number gets no code.
    @Test
    public void registeredNumberGetsNoCode() {
        Store.User user = Accounts.newUser("secret12", "老张");
        ZhuCeActivity zhuCe = open();
        field(zhuCe, R.id.zhuce_phonenum_et).setText(user.phone);
        zhuCe.findViewById(R.id.zhuce_button_yanzhengma).performClick();
        // This refusal comes back from a request, hence the wait; the assertion after it also
        // checks that no code was stored for the number.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号已经被注册，请直接登录！", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.store().smsCodes.get(user.phone));
    }

    // M3 rule: after the 3rd code of the day a number gets no more.
    @Test
    public void fourthCodeOfTheDayIsRefused() {
        Store store = StandIn.store();
        String phone = Accounts.newPhone();
        // The store is locked while the day's count for this number is set to 3, so the next
        // request is the fourth and is refused.
        synchronized (store) {
            store.smsCount.put(phone, 3);
        }
        ZhuCeActivity zhuCe = open();
        field(zhuCe, R.id.zhuce_phonenum_et).setText(phone);
        zhuCe.findViewById(R.id.zhuce_button_yanzhengma).performClick();
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该手机号验证码已发送3次，请明天再试！", ShadowToast.getTextOfLatestToast());
    }

    // M3 rule: "next" with only the phone asks for the code.
    @Test
    public void nextWithOnlyThePhoneAsksForTheCode() {
        ZhuCeActivity zhuCe = open();
        field(zhuCe, R.id.zhuce_phonenum_et).setText(Accounts.newPhone());
        // Next with no code typed is refused locally, before any request.
        zhuCe.findViewById(R.id.zhuce_button_xiayibu).performClick();
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
    }

    // M3 rule: "next" with a code typed before any was sent checks the number and asks for the
    // right code.
    @Test
    public void codeTypedBeforeOneWasSentIsRefused() {
        ZhuCeActivity zhuCe = open();
        field(zhuCe, R.id.zhuce_phonenum_et).setText(Accounts.newPhone());
        // No code was requested here, so the store holds none for this number, and the refusal
        // comes from a request.
        next(zhuCe, "123456", "secret12");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请填写正确的验证码！", ShadowToast.getTextOfLatestToast());
    }

    // M3 rule: a wrong code registers nobody.
    @Test
    public void wrongCodeRegistersNobody() {
        String phone = Accounts.newPhone();
        ZhuCeActivity zhuCe = open();
        getCode(zhuCe, phone);
        // Picks whichever of 000000 and 111111 differs from the issued code, so the typed code is
        // always wrong.
        String wrong = StandIn.store().smsCodes.get(phone).equals("000000") ? "111111" : "000000";
        next(zhuCe, wrong, "secret12");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码有误！", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.store().userByPhone(phone));
    }

    // M3 rule: a number from 14, 16, 17 or 19 registers, with signs in its password.
    @Test
    public void newerNumberRegistersWithSignsInThePassword() {
        Store store = StandIn.store();
        // Keeps all but the first two characters of a fresh number and puts 19 in front.
        String phone = "19" + Accounts.newPhone().substring(2);
        ZhuCeActivity zhuCe = Robolectric.buildActivity(ZhuCeActivity.class).setup().get();
        getCode(zhuCe, phone);
        // The password holds &, # and +, and must reach the store unchanged.
        next(zhuCe, store.smsCodes.get(phone), "p&ss#12+");
        StandIn.waitFor(zhuCe::isFinishing);
        assertEquals("p&ss#12+", store.userByPhone(phone).password);
    }

    // M3 rule: a password shorter than 6 characters is refused before the code is checked.
    @Test
    public void shortPasswordIsRefused() {
        String phone = Accounts.newPhone();
        ZhuCeActivity zhuCe = open();
        getCode(zhuCe, phone);
        // Five characters is one below the minimum of 6. The correct code is typed, so only the
        // password can cause the refusal, which comes without a request.
        next(zhuCe, StandIn.store().smsCodes.get(phone), "abc12");
        assertEquals("请输入6-16位字符密码！", ShadowToast.getTextOfLatestToast());
    }

    // M3 rule: a password with a space is refused.
    @Test
    public void passwordWithASpaceIsRefused() {
        String phone = Accounts.newPhone();
        ZhuCeActivity zhuCe = open();
        getCode(zhuCe, phone);
        // Eight characters is within length, so only the space causes the refusal.
        next(zhuCe, StandIn.store().smsCodes.get(phone), "abc 1234");
        assertEquals("密码中不能包含空格！", ShadowToast.getTextOfLatestToast());
    }

    // M3 rule: the profile step needs a nickname.
    @Test
    public void profileWithoutNicknameIsNotSaved() {
        ZiLiaoBuChongActivity buChong = openProfileStep(Accounts.newPhone());
        ((EditText) buChong.findViewById(R.id.activity_buchong_chexing)).setText("卡罗拉");
        buChong.findViewById(R.id.activity_buchong_but_next).performClick();
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
    }

    // M3 rule: the profile step needs a car.
    @Test
    public void profileWithoutCarIsNotSaved() {
        ZiLiaoBuChongActivity buChong = openProfileStep(Accounts.newPhone());
        ((EditText) buChong.findViewById(R.id.activity_buchong_name)).setText("小王");
        buChong.findViewById(R.id.activity_buchong_but_next).performClick();
        assertEquals("车型不能为空！", ShadowToast.getTextOfLatestToast());
    }

    // M3 rule: a birthday after today is refused and today stays.
    @Test
    public void birthdayAfterTodayIsRefused() {
        ZiLiaoBuChongActivity buChong = openProfileStep(Accounts.newPhone());
        TextView birthday = (TextView) buChong.findViewById(R.id.activity_buchong_birthday);
        // The birthday field starts on today's date; a refused pick must leave this text
        // unchanged.
        String today = birthday.getText().toString();
        birthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 1 of next year is always after today, whatever the current date.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's result is handled through the main looper, so idle runs it before
        // the message is read.
        idle();
        assertEquals("生日不能大于当前日期！", Accounts.lastMessage());
        assertEquals(today, birthday.getText().toString());
    }
}
