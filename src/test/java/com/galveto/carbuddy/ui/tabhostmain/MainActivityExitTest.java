/*
 * Robolectric tests for leaving MainActivity with the back key. The first press only shows a
 * toast. A second press within the time limit finishes the activity, and if the radio is playing
 * it also stops MediaService and removes its notification. Tabs are opened through
 * Accounts.openTab, and the radio is driven with PlayActivityTest's runService, notification and
 * state helpers.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import static com.galveto.carbuddy.ui.activity.PlayActivityTest.notification;
import static com.galveto.carbuddy.ui.activity.PlayActivityTest.runService;
import static com.galveto.carbuddy.ui.activity.PlayActivityTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.QaFixture;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.service.MediaService;
import com.galveto.carbuddy.ui.activity.PlayActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

/** Leaving the app with the back key (SH3). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExitTest {

    /**
     * Sends a full press, down then up, so the activity sees the back key whether it reacts to the
     * down event or the up event.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // SH3: with the radio playing behind Home, two presses of back leave the app: the radio's
    // notification goes and its service is stopped, which stops the programme.
    @Test
    public void twoBacksLeaveAndStopTheRadio() {
        // Only resets the store before the tab opens; its return value is not needed here.
        StandIn.store();
        ActivityController<MainActivity> main = Accounts.openTab(R.id.home_layout);
        TextView title = (TextView) main.get().findViewById(R.id.home_fragment_head_tv_every_day);
        // A non-empty daily title shows the Home header has loaded, and rl_radio is tapped only
        // after that.
        StandIn.waitFor(() -> title.getText().length() > 0);
        main.get().findViewById(R.id.rl_radio).performClick();
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // The controller for the running MediaService, used later to destroy it and to read the
        // player's state.
        ServiceController<MediaService> service = runService(null);
        // The left image on the play screen starts the programme, so the radio is playing before
        // back is pressed.
        play.findViewById(R.id.activity_play_image_left).performClick();

        back(main.get());
        assertEquals("再按一次退出易驾", QaFixture.toast());
        back(main.get());
        assertTrue(main.get().isFinishing());
        // Drives the finishing activity through the rest of its lifecycle so its teardown runs.
        main.pause().stop().destroy();

        assertNull(notification());
        // Robolectric records stopService calls, and the next stopped service must be
        // MediaService.
        assertEquals(MediaService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        // The service is destroyed through its controller so the player can be checked as STOPPED.
        service.destroy();
        assertEquals(State.STOPPED, state(service));
    }

    // SH3 rule: a single press of back only warns, and the app stays.
    @Test
    public void oneBackOnlyWarns() {
        Activity main = Accounts.openTab(R.id.home_layout).get();
        back(main);
        assertEquals("再按一次退出易驾", QaFixture.toast());
        assertFalse(main.isFinishing());
    }

    // SH3 rule: a second press more than 2 s after the first warns again instead of leaving.
    @Test
    public void lateSecondBackWarnsAgain() {
        Activity main = Accounts.openTab(R.id.home_layout).get();
        back(main);
        // 2.1 seconds of looper time go past the 2 s window, so the next press counts as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Clears the first warning, so the toast read next can only come from the second press.
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出易驾", QaFixture.toast());
        assertFalse(main.isFinishing());
    }

    // SH3 rule: during the splash, back does nothing.
    @Test
    public void backDuringSplashIsIgnored() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second in, the splash is still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        back(main);
        back(main);
        // No toast at all, not even the warning.
        assertNull(QaFixture.toast());
        assertFalse(main.isFinishing());
    }
}
