/*
 * Robolectric tests of profile editing in GeRenActivity. Each test creates and logs in a user,
 * opens the screen and waits for the nickname to load. Helpers then play the other side of each
 * started activity: edit drives TianXieActivity and hands its result back, crop answers the crop
 * request with a bitmap, and pickBirthday confirms the date dialog. The tests finally check the
 * user object in the store, Accounts.lastMessage, and whether the save control is clickable.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.ui.activity.CircleFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.galveto.carbuddy.MediaScanner;
import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;
import com.galveto.carbuddy.util.EditTextInput;
import com.galveto.carbuddy.util.MyPerference;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Editing one's personal information (M7). */
@RunWith(RobolectricTestRunner.class)
public class GeRenActivityTest {


    /**
     * Runs everything queued on the main looper; pickBirthday calls it after confirming the
     * dialog.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the profile of a new logged-in user and waits for it to load. */
    private static GeRenActivity openProfile() {
        // Waiting until the nickname label reads "阿明" ensures the profile has loaded before any
        // test starts editing.
        Store.User user = Accounts.newUser("secret12", "阿明");
        Accounts.logIn(user.id);
        GeRenActivity geRen = Robolectric.buildActivity(GeRenActivity.class).setup().get();
        StandIn.waitFor(() -> text(geRen, R.id.activity_gerenshezhi_tv_nicheng).equals("阿明"));
        return geRen;
    }

    /** Taps a row, types the new value on the fill-in screen it opens and confirms. */
    private static void edit(GeRenActivity geRen, int row, String value) {
        // The row click only records an intent. TianXieActivity is built from it, so it starts
        // from the value the intent carries.
        geRen.findViewById(row).performClick();
        Intent fill = shadowOf(geRen).getNextStartedActivity();
        TianXieActivity tianXie = Robolectric.buildActivity(TianXieActivity.class, fill).setup().get();
        ((EditTextInput) tianXie.findViewById(R.id.activity_tianxie)).getEditText().setText(value);
        tianXie.findViewById(R.id.nav_go_home_tv).performClick();
        // Hands TianXie's result code and intent back to GeRen as the result of the original
        // request; without this GeRen never receives the new value.
        shadowOf(geRen).receiveResult(fill, shadowOf(tianXie).getResultCode(), shadowOf(tianXie).getResultIntent());
    }

    /**
     * Month is zero-based as in DatePickerDialog.updateDate, so (1990, 2, 5) is 5 March 1990,
     * matching the LocalDate.of(1990, 3, 5) check.
     */
    private static DatePickerDialog pickBirthday(GeRenActivity geRen, int year, int month, int day) {
        geRen.findViewById(R.id.activity_gerenshezhi_shengri).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Clicks the positive button, then idles so the dialog listener's effects are applied
        // before the caller asserts.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return picker;
    }

    /** Answers the crop that follows a picked photo with a cropped image. */
    private static void crop(GeRenActivity geRen) {
        // The crop request must ask for an output 260 pixels wide. The answer returns a 260 by 260
        // bitmap under "data", after which the camera test expects save to be clickable.
        Intent crop = shadowOf(geRen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(260, crop.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888);
        shadowOf(geRen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    // M7: from the Mine tab the user picks a new avatar from the gallery, edits every field and
    // saves; the stand-in keeps it all and the Mine tab shows the new name and avatar.
    @Test
    public void editProfileThenMineTabShowsIt() {
        // The profile is reached through the avatar on the Mine tab. After saving, the same tab is
        // checked again for the new name.
        Store.User user = Accounts.newUser("secret12", "阿明");
        Accounts.logIn(user.id);
        ActivityController<MainActivity> app = Accounts.openMineTab();
        StandIn.waitFor(() -> text(app.get(), R.id.activity_mine_nodenglu).equals("阿明"));
        app.get().findViewById(R.id.iv_user_head).performClick();
        Intent next = shadowOf(app.get()).getNextStartedActivity();
        GeRenActivity geRen = Robolectric.buildActivity(GeRenActivity.class, next).setup().get();
        StandIn.waitFor(() -> text(geRen, R.id.activity_gerenshezhi_tv_nicheng).equals("阿明"));

        geRen.findViewById(R.id.activity_gerenshezhi_touxiang).performClick();
        geRen.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(geRen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery answers with a content URI, and the screen must then start the crop that
        // crop() answers.
        shadowOf(geRen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop(geRen);
        // A nickname containing '&' must come back unchanged in user.nickName.
        edit(geRen, R.id.activity_gerenshezhi_nicheng, "明哥&小李");
        geRen.findViewById(R.id.activity_gerenshezhi_xingbie).performClick();
        // Choosing woman must store sex as "w".
        geRen.findViewById(R.id.sexselect_woman).performClick();
        edit(geRen, R.id.activity_gerenshezhi_chexing, "思域");
        pickBirthday(geRen, 1990, 2, 5);
        edit(geRen, R.id.activity_gerenshezhi_suozaidi, "上海");
        // Save finishes the screen, and the store is read only once that has happened.
        geRen.findViewById(R.id.nav_go_home_tv).performClick();
        StandIn.waitFor(geRen::isFinishing);

        assertEquals("修改成功！", Accounts.lastMessage());
        assertEquals("明哥&小李", user.nickName);
        assertEquals("w", user.sex);
        assertEquals("思域", user.carType);
        assertEquals("上海", user.area);
        // The birthday is stored as the epoch millis of local midnight on the picked day.
        assertEquals(LocalDate.of(1990, 3, 5).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                user.birthday);
        // The new avatar is stored as a path ending in ".jpg". The last assertion expects the same
        // path in MyPerference under "iconUrl".
        assertTrue(user.headimg.endsWith(".jpg"));
        // After pause and resume, the Mine tab must show the edited nickname.
        app.pause().resume();
        StandIn.waitFor(() -> text(app.get(), R.id.activity_mine_nodenglu).equals("明哥&小李"));
        assertEquals(user.headimg, new MyPerference(geRen).getString("iconUrl", ""));
    }

    // M7 rule: a photo taken with the camera is written where the crop then reads it.
    @Test
    public void cameraPhotoGoesToTheCrop() {
        // The camera needs mounted external storage, and MediaScanner is registered as the
        // MediaStore provider before the profile opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        GeRenActivity geRen = openProfile();
        geRen.findViewById(R.id.activity_gerenshezhi_touxiang).performClick();
        geRen.findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(geRen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(camera.hasExtra(MediaStore.EXTRA_OUTPUT));
        // The camera returns no data intent. The crop started next must point at a path under
        // "/CarBuddy/image_from_camera/".
        shadowOf(geRen).receiveResult(camera, Activity.RESULT_OK, null);
        // Uses peek rather than get, so the crop intent is still there for crop() to take.
        Uri photo = shadowOf(geRen).peekNextStartedActivity().getData();
        assertTrue(photo.getPath().contains("/CarBuddy/image_from_camera/"));
        crop(geRen);
        assertTrue(geRen.findViewById(R.id.nav_go_home_tv).isClickable());
    }

    // M7 rule: without an SD card the camera is not opened.
    @Test
    public void cameraWithoutSdCardIsRefused() {
        // With storage removed, tapping camera must only show the toast and start nothing, so
        // getNextStartedActivity gives null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        GeRenActivity geRen = openProfile();
        geRen.findViewById(R.id.activity_gerenshezhi_touxiang).performClick();
        geRen.findViewById(R.id.camera).performClick();
        assertEquals("请装上SD卡", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(geRen).getNextStartedActivity());
    }

    // M7 rule: a birthday after today is refused and save stays off.
    @Test
    public void birthdayAfterTodayIsRefused() {
        GeRenActivity geRen = openProfile();
        String shown = text(geRen, R.id.activity_gerenshezhi_tv_shengri);
        // January 1 of next year is always after today. The label must keep its earlier text, and
        // save must stay unclickable.
        pickBirthday(geRen, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertEquals("生日不能大于当前日期！", Accounts.lastMessage());
        assertEquals(shown, text(geRen, R.id.activity_gerenshezhi_tv_shengri));
        assertFalse(geRen.findViewById(R.id.nav_go_home_tv).isClickable());
    }

    // M7 rule: leaving the fill-in screen by its back button or the back key keeps the old value
    // and save off.
    @Test
    public void backFromFillInKeepsTheOldValue() {
        // Leaves the fill-in screen in two ways: the nav_back button for the nickname, and the
        // back key for the car type. Neither may change the shown nickname or make save clickable.
        GeRenActivity geRen = openProfile();
        geRen.findViewById(R.id.activity_gerenshezhi_nicheng).performClick();
        Intent fill = shadowOf(geRen).getNextStartedActivity();
        TianXieActivity tianXie = Robolectric.buildActivity(TianXieActivity.class, fill).setup().get();
        // The fill-in screen opens prefilled with the current nickname.
        assertEquals("阿明", ((EditTextInput) tianXie.findViewById(R.id.activity_tianxie)).getEditText()
                .getText().toString());
        tianXie.findViewById(R.id.nav_back).performClick();
        shadowOf(geRen).receiveResult(fill, shadowOf(tianXie).getResultCode(), shadowOf(tianXie).getResultIntent());
        assertEquals("阿明", text(geRen, R.id.activity_gerenshezhi_tv_nicheng));
        geRen.findViewById(R.id.activity_gerenshezhi_chexing).performClick();
        fill = shadowOf(geRen).getNextStartedActivity();
        tianXie = Robolectric.buildActivity(TianXieActivity.class, fill).setup().get();
        tianXie.onBackPressed();
        shadowOf(geRen).receiveResult(fill, shadowOf(tianXie).getResultCode(), shadowOf(tianXie).getResultIntent());
        assertEquals("阿明", text(geRen, R.id.activity_gerenshezhi_tv_nicheng));
        assertFalse(geRen.findViewById(R.id.nav_go_home_tv).isClickable());
    }
}
