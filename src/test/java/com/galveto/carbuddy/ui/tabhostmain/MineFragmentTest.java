/*
 * Robolectric tests for the account area of the Mine tab, logged in and logged out. Accounts
 * creates and logs in a user, or logs in no one. openMineTab then starts the app on that tab. The
 * tests check which block shows, whether nav_go_home is clickable and which screen a tap starts.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.ui.activity.DengLuActivity;
import com.galveto.carbuddy.ui.activity.GeRenActivity;
import com.galveto.carbuddy.util.MyPerference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

/** The account summary on the Mine tab (M6). */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    // M6: logged in, the Mine tab shows the user's name and avatar from the stand-in, keeps the
    // avatar's name, hides the log-in links and opens the profile from the avatar.
    @Test
    public void loggedInShowsNameAndAvatar() {
        Store.User user = Accounts.newUser("secret12", "阿明");
        // Set before the tab opens, so the first load already returns this avatar name.
        user.headimg = "avatar_li.png";
        Accounts.logIn(user.id);
        Activity app = Accounts.openMineTab().get();
        TextView name = (TextView) app.findViewById(R.id.activity_mine_nodenglu);
        ImageView avatar = (ImageView) app.findViewById(R.id.iv_user_head);
        // Waits for both the name and an avatar drawn from something other than the default
        // mine_touxiang resource.
        StandIn.waitFor(() -> "阿明".equals(name.getText().toString())
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.mine_touxiang);

        // The loaded avatar is expected to be a bitmap 96 pixels wide.
        assertEquals(96, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        assertTrue(name.isShown());
        assertFalse(app.findViewById(R.id.activity_mine_yidenglu).isShown());
        // The avatar name is kept in MyPerference under iconUrl.
        assertEquals("avatar_li.png", new MyPerference(app).getString("iconUrl", ""));
        assertTrue(app.findViewById(R.id.nav_go_home).isClickable());
        avatar.performClick();
        assertEquals(GeRenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // M6 rule: logged out, the tab offers log-in and register, settings are off and a row asks
    // to log in first, whose button opens the log-in screen.
    @Test
    public void loggedOutOffersLogInFirst() {
        Activity app = Accounts.openMineTab().get();
        assertTrue(app.findViewById(R.id.activity_mine_yidenglu).isShown());
        assertFalse(app.findViewById(R.id.activity_mine_nodenglu).isShown());
        // While logged out, nav_go_home does not accept clicks.
        assertFalse(app.findViewById(R.id.nav_go_home).isClickable());

        ListView rows = (ListView) app.findViewById(R.id.listview);
        // A null view is enough for the click listener, and position 1 is the row that needs a
        // login.
        rows.performItemClick(null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先登陆", ((TextView) dialog.findViewById(R.id.txt_msg)).getText());
        dialog.findViewById(R.id.btn_pos).performClick();
        // Runs pending main-looper tasks before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DengLuActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
