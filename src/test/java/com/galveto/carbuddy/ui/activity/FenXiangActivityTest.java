/*
 * Robolectric tests of FenXiangActivity, which recommends the app. Tapping nav_go_home_tv brings
 * up the share panel, and tapping a platform hands share parameters to ShareSDK, which records
 * them for getShared(). Tests set the external storage state first, since it decides whether the
 * app's picture is saved, then run the main looper for a set time and read the last recorded
 * parameters and the panel's visibility.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.toast;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Store;

/** Recommend the app to friends through the share service (S1). */
@RunWith(RobolectricTestRunner.class)
public class FenXiangActivityTest {

    /**
     * The address every share is expected to carry.
     */
    private static final String LINK = "http://www.carshare.example";

    private static FenXiangActivity openShare() {
        return Robolectric.buildActivity(FenXiangActivity.class).setup().get();
    }

    private static void idle(int millis) {
        // Advances the main looper's clock by the given time, running any tasks posted for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Platform.ShareParams last(String platform) {
        // Returns the newest parameters the named platform recorded; with none, get(-1) throws
        // IndexOutOfBoundsException.
        List<Platform.ShareParams> shared = ShareSDK.getPlatform(platform).getShared();
        return shared.get(shared.size() - 1);
    }

    // S1: from the settings' row 1, Share saves the app's picture and slides up the panel; QQ
    // shares the link with the picture, says so and closes the panel.
    @Test
    public void recommendThroughQq() {
        // Mounted storage lets Share save car.jpg, checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Store.User me = user(StandIn.store(), "推荐人");
        Accounts.logIn(me.id);
        Activity app = Accounts.openMineTab().get();
        app.findViewById(R.id.nav_go_home).performClick();
        SheZhiActivity settings = Robolectric.buildActivity(SheZhiActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((ListView) settings.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        FenXiangActivity screen = Robolectric.buildActivity(FenXiangActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.nav_go_home_tv).performClick();
        assertTrue(screen.findViewById(R.id.share_lyout).isShown());
        // The picture must exist and be non-empty in the external storage root once the panel is
        // up.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "car.jpg").length() > 0);
        // The QQ count is taken first, so the check below sees exactly one new share even if
        // earlier tests shared through QQ.
        int before = ShareSDK.getPlatform("QQ").getShared().size();
        screen.findViewById(R.id.qq).performClick();
        // 500 ms of main-looper time lets the share finish and the panel close before the checks.
        idle(500);

        assertEquals(before + 1, ShareSDK.getPlatform("QQ").getShared().size());
        Platform.ShareParams sp = last("QQ");
        assertEquals(LINK, sp.titleUrl);
        assertEquals("易驾", sp.title);
        assertNotNull(sp.imageData);
        assertEquals("分享成功", toast());
        assertEquals(View.GONE, screen.findViewById(R.id.share_lyout).getVisibility());
    }

    // S1 rule: without an SD card no picture is saved, so QQ gets the link alone.
    @Test
    public void withoutSdCardTheLinkGoesAlone() {
        // With storage removed no car.jpg is written, so imageData must be null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        FenXiangActivity screen = openShare();
        screen.findViewById(R.id.nav_go_home_tv).performClick();
        screen.findViewById(R.id.qq).performClick();
        idle(500);
        assertEquals(LINK, last("QQ").titleUrl);
        assertNull(last("QQ").imageData);
    }

    // S1 rule: WeChat Moments gets the link as a web page with the app's picture as thumbnail.
    @Test
    public void wechatMomentsGetsAWebPage() {
        FenXiangActivity screen = openShare();
        screen.findViewById(R.id.nav_go_home_tv).performClick();
        // No storage state is set here, and the thumbnail is still expected.
        screen.findViewById(R.id.wechatMoments).performClick();
        idle(500);
        Platform.ShareParams sp = last(WechatMoments.NAME);
        assertEquals(LINK, sp.url);
        assertNotNull(sp.imageData);
        assertEquals("分享成功", toast());
    }

    // S1 rule: Back while the panel is up closes the panel, not the screen.
    @Test
    public void backClosesThePanelFirst() {
        FenXiangActivity screen = openShare();
        screen.findViewById(R.id.nav_go_home_tv).performClick();
        // Only the key-down is sent; the panel must close while the screen does not finish.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertEquals(View.GONE, screen.findViewById(R.id.share_lyout).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
