/*
 * Robolectric tests that reach the radio through the main screen's tabs and check the player, its
 * notification and the lists. Each test calls StandIn.store() and then opens a tab through
 * Accounts.openTab. radioList taps the Circle tab's radio header and polls until a known programme
 * is listed. tap picks a row and builds the PlayActivity that the tap asked to start. The last
 * test empties the Store's radio list and puts it back in finally, whatever the outcome.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import static com.galveto.carbuddy.ui.activity.PlayActivityTest.idle;
import static com.galveto.carbuddy.ui.activity.PlayActivityTest.notificationView;
import static com.galveto.carbuddy.ui.activity.PlayActivityTest.player;
import static com.galveto.carbuddy.ui.activity.PlayActivityTest.runService;
import static com.galveto.carbuddy.ui.activity.PlayActivityTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.QaFixture;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.service.MediaService;
import com.galveto.carbuddy.ui.activity.PlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Store;

/** The ways into the radio: the Circle tab's radio list (R2) and the Home header (R1). */
@RunWith(RobolectricTestRunner.class)
public class RadioEntryTest {

    /** Opens the Circle tab's radio list and waits for its programmes. */
    private static ListView radioList(Activity app) {
        // This header tap is what brings up the radio list, and the waitFor below polls until a
        // known title is on screen, so callers get a loaded list rather than an empty one.
        app.findViewById(R.id.activity_mine_wodehuati_canyu).performClick();
        ListView list = (ListView) app.findViewById(R.id.redio_listview);
        StandIn.waitFor(() -> QaFixture.shows(list, "冬季用车指南"));
        return list;
    }

    private static PlayActivity tap(Activity app, ListView list, String title) {
        QaFixture.tapRow(list, title);
        // Under Robolectric the row tap only queues the intent; getNextStartedActivity takes it
        // off the queue, and setup() runs the new PlayActivity through create, start and resume.
        return Robolectric.buildActivity(PlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    // R2: the Circle tab's 电台 lists the stand-in's programmes; tapping one plays that one.
    @Test
    public void circleRadioListPlaysThePickedProgramme() {
        StandIn.store();
        Activity app = Accounts.openTab(R.id.circle_layout).get();
        ListView list = radioList(app);
        // The list must also show a second programme and the text "128", beyond the title that
        // radioList waited for.
        assertTrue(QaFixture.shows(list, "早高峰路况"));
        assertTrue(QaFixture.shows(list, "128"));

        PlayActivity play = tap(app, list, "冬季用车指南");
        // A first pick passes null here, while samePickedAgainResumesWhereItWas passes its earlier
        // controller back on its second pick.
        ServiceController<MediaService> service = runService(null);

        assertEquals(State.STARTED, state(service));
        assertEquals("冬季用车指南", QaFixture.text((TextView) play.findViewById(R.id.activity_play_textview_songname)));
        assertEquals("冬季用车指南", QaFixture.text((TextView) notificationView().findViewById(R.id.tv_notify_title)));
        assertEquals("冬天开车的十个注意事项",
                QaFixture.text((TextView) notificationView().findViewById(R.id.tv_notify_content)));
    }

    // R3: on the player, next plays the list's next programme and stops at the last one;
    // previous goes back.
    @Test
    public void nextAndPreviousMoveThroughTheList() {
        StandIn.store();
        Activity app = Accounts.openTab(R.id.circle_layout).get();
        PlayActivity play = tap(app, radioList(app), "早高峰路况");
        runService(null);
        TextView name = (TextView) play.findViewById(R.id.activity_play_textview_songname);

        play.findViewById(R.id.activity_play_image_nextsong).performClick();
        assertEquals("冬季用车指南", QaFixture.text(name));
        assertEquals("冬季用车指南", QaFixture.text((TextView) notificationView().findViewById(R.id.tv_notify_title)));
        play.findViewById(R.id.activity_play_image_nextsong).performClick();
        // At the last programme, next only shows this toast and leaves the position there: index
        // 0, then next to 1, then next stays at 1, then previous returns to 0.
        assertEquals("已经是最后一首了", ShadowToast.getTextOfLatestToast());
        play.findViewById(R.id.activity_play_image_beforesong).performClick();
        assertEquals("早高峰路况", QaFixture.text(name));
    }

    // R2 rule: picking the programme that is already loaded resumes it where it was paused
    // instead of loading it again from the start.
    @Test
    public void samePickedAgainResumesWhereItWas() {
        StandIn.store();
        Activity app = Accounts.openTab(R.id.circle_layout).get();
        ListView list = radioList(app);
        PlayActivity play = tap(app, list, "早高峰路况");
        ServiceController<MediaService> service = runService(null);
        play.findViewById(R.id.activity_play_image_play).performClick();
        SeekBar bar = (SeekBar) play.findViewById(R.id.activity_play_seekbar_play);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP on a SeekBar that is not being dragged makes it start tracking, jump to
        // the touch point and stop, so this one event seeks to three quarters of the bar; a width
        // of 400 gives x = 300.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4f, 1, 0));
        idle(20);
        // The last assertion needs this position above 500, so a seek that never landed fails
        // instead of matching a position of 0.
        int paused = player(service).getCurrentPosition();
        play.findViewById(R.id.activity_play_image_left).performClick();

        tap(app, list, "早高峰路况");
        // The first pick's controller is passed back in, so the position is read from the same
        // service whose paused position was taken.
        runService(service);
        assertEquals(State.STARTED, state(service));
        assertTrue(paused > 500 && player(service).getCurrentPosition() >= paused);
    }

    // R2 rule: the 圈子 tab hides the radio list and 电台 shows it again as it was.
    @Test
    public void circleTabHidesRadioList() {
        StandIn.store();
        Activity app = Accounts.openTab(R.id.circle_layout).get();
        ListView list = radioList(app);
        app.findViewById(R.id.activity_mine_wodehuati_faqi).performClick();
        assertFalse(list.isShown());
        assertTrue(app.findViewById(R.id.circle_menu_lv).isShown());
        app.findViewById(R.id.activity_mine_wodehuati_canyu).performClick();
        // There is no waitFor here, so the rows must already be shown the moment the header is
        // tapped again.
        assertTrue(QaFixture.shows(list, "冬季用车指南"));
    }

    // R1 rule: while the stand-in has no programme, tapping the Home radio header opens nothing.
    @Test
    public void homeRadioWithoutProgrammeOpensNothing() {
        Store store = StandIn.store();
        List<Store.Radio> programmes;
        // The copy and clear are done under the Store's own lock, which is the same lock the
        // restore in finally takes.
        synchronized (store) {
            programmes = new ArrayList<>(store.radio);
            store.radio.clear();
        }
        // The finally block puts the programmes back even when an assertion fails, so any later
        // use of this Store still finds them.
        try {
            Activity app = Accounts.openTab(R.id.home_layout).get();
            Object home = ReflectionHelpers.getField(app, "homeFragment");
            // Waiting until Home's private mListRadio is set makes the tap come after that field
            // is filled in, so the test cannot pass just because nothing had loaded yet.
            StandIn.waitFor(() -> ReflectionHelpers.getField(home, "mListRadio") != null);
            app.findViewById(R.id.rl_radio).performClick();
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            synchronized (store) {
                store.radio.addAll(programmes);
            }
        }
    }
}
