/*
 * Tests the radio player screen together with MediaService. Robolectric neither runs a started
 * service nor connects a bound one by itself. runService therefore registers the programme's media
 * info, pauses the choreographer, builds or reuses the service from the recorded start intent,
 * hands its binder to bindService and calls onStartCommand. The helpers read the service's private
 * mediaPlayer by reflection, fetch notification 1591 from the shadow NotificationManager and
 * compare drawables by resource id. idle moves the main looper's clock on, so delayed messages
 * such as progress updates and the volume bar's hide run. Most tests open the player from the Home
 * header and only then call runService.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.ui.activity.CircleFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.service.MediaService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The radio's player screen and its service (R1, R3, R4). */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    /** Runs the main looper for this long. */
    public static void idle(int millis) {
        // The main looper's clock moves forward by exactly this many milliseconds, and every
        // message due within that time runs. idle(1100) therefore carries playback past the 1000
        // ms end of the programme.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The host's part once a player screen is up: it knows the stand-in's programme (1 s), runs
     * the service that the screen starts and hands the service's binder to the screen's binding.
     * Robolectric's choreographer is paused first: else each idle runs the spinning disc's
     * frames and moves the clock on by seconds, past the end of the programme.
     */
    public static ServiceController<MediaService> runService(ServiceController<MediaService> running) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HttpClientConfig.PIC_URL + "radio_daily.wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowChoreographer.setPaused(true);
        // This short idle runs the work the screen has posted, so the started service read next is
        // the one the screen sent.
        idle(100);
        Intent start = shadowOf(app).getNextStartedService();
        // A controller passed in is reused, so its player and its state carry over to a reopened
        // screen; null builds and creates a new service.
        ServiceController<MediaService> service = running != null ? running
                : Robolectric.buildService(MediaService.class, start).create();
        // Registering the binder under MediaService's component lets the screen's bindService
        // connect to this very service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                service.get().onBind(start));
        // The start intent is delivered by hand, with flags 0 and start id 1, after create() and
        // the binding are set up.
        service.get().onStartCommand(start, 0, 1);
        idle(20);
        // the screen's binding is recorded as a start too
        shadowOf(app).clearStartedServices();
        // Clearing the started services means a later runService call reads only the start sent by
        // the next screen.
        return service;
    }

    /** The service's media player, which Robolectric stands in for. */
    public static MediaPlayer player(ServiceController<MediaService> service) {
        // The field is read by its name, so renaming mediaPlayer in MediaService breaks every
        // helper that uses player.
        return ReflectionHelpers.getField(service.get(), "mediaPlayer");
    }

    public static State state(ServiceController<MediaService> service) {
        // The state comes from Robolectric's shadow, which tracks transitions such as STARTED,
        // PAUSED and PLAYBACK_COMPLETED.
        return shadowOf(player(service)).getState();
    }

    public static Notification notification() {
        // 1591 is the id under which the service posts its notification; after the close button
        // removes it, this returns null.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1591);
    }

    /** The notification's own views, as the status bar shows them. */
    public static View notificationView() {
        // contentView is a RemoteViews; applying it into a throwaway FrameLayout inflates real
        // views, so tests can look up ids and click them.
        return notification().contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /**
     * What a tap on the notification's play/pause button delivers on a device. Robolectric's
     * PendingIntent keeps the Intent object itself, which the service goes on to give the close
     * button's extra, so the tap is sent as the device would deliver it.
     */
    private static void tapPause() {
        // ButtonId 1 on the notifyRadio broadcast is the play/pause button; the service toggles
        // playback on each delivery.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("notifyRadio").putExtra("ButtonId", 1));
        idle(20);
    }

    private static int icon(View view) {
        // The drawable's source resource id lets icons be compared with R.drawable constants
        // rather than with bitmaps.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0; the event goes straight
        // to the view's touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Opens the Home tab and waits for its radio header. */
    private static Activity home() {
        StandIn.store();
        Activity home = Accounts.openTab(R.id.home_layout).get();
        TextView title = (TextView) home.findViewById(R.id.home_fragment_head_tv_every_day);
        // The header's title arrives asynchronously from StandIn, and an empty title means Home
        // has not finished loading.
        StandIn.waitFor(() -> title.getText().length() > 0);
        return home;
    }

    /** Opens the player from the Home header. */
    private static PlayActivity playFromHome() {
        Activity home = home();
        home.findViewById(R.id.rl_radio).performClick();
        return Robolectric.buildActivity(PlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    // R1: the Home header shows the stand-in's daily programme; a tap opens the player, which
    // starts the service: the programme streams from the stand-in and its notification is up.
    @Test
    public void homeRadioPlaysTheDailyProgramme() {
        Activity home = home();
        assertEquals("易驾电台 | 早高峰路况", text(home, R.id.home_fragment_head_tv_every_day));
        assertEquals("每天早上的北京路况和用车小贴士", text(home, R.id.home_fragment_head_tv_every_day_content));

        home.findViewById(R.id.rl_radio).performClick();
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // runService comes after the screen is set up because the screen's start request is
        // recorded during setup.
        ServiceController<MediaService> service = runService(null);

        assertEquals(DataSource.toDataSource(HttpClientConfig.PIC_URL + "radio_daily.wav"),
                shadowOf(player(service)).getDataSource());
        assertEquals(State.STARTED, state(service));
        assertEquals("易驾电台", text(play, R.id.nav_title));
        assertEquals("早高峰路况", text(play, R.id.activity_play_textview_songname));
        assertEquals("00:01", text(play, R.id.activity_play_tv_totalTime));
        // While playing, the player's button shows bofang and the notification shows radio_pause;
        // paused, they show zanting and radio_play.
        assertEquals(R.drawable.bofang, icon(play.findViewById(R.id.activity_play_image_play)));
        View shown = notificationView();
        assertEquals("早高峰路况", ((TextView) shown.findViewById(R.id.tv_notify_title)).getText().toString());
        assertEquals(R.drawable.radio_pause, icon(shown.findViewById(R.id.iv_radio)));
    }

    // R3: on the player the user pauses, drags the progress bar and lets go, plays on from
    // there, and closes the screen.
    @Test
    public void playerPausesSeeksPlaysAndCloses() {
        PlayActivity play = playFromHome();
        ServiceController<MediaService> service = runService(null);
        ImageView button = (ImageView) play.findViewById(R.id.activity_play_image_play);

        button.performClick();
        idle(20);
        assertEquals(State.PAUSED, state(service));
        assertEquals(R.drawable.zanting, icon(button));
        assertEquals(R.drawable.radio_play, icon(notificationView().findViewById(R.id.iv_radio)));

        SeekBar bar = (SeekBar) play.findViewById(R.id.activity_play_seekbar_play);
        // The drag runs from a quarter to three quarters of the bar's width at half its height;
        // the seek is applied when the finger lifts on ACTION_UP.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 3 / 4f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4f, bar.getHeight() / 2f);
        idle(20);
        int seeked = bar.getProgress();
        // Ending three quarters along leaves the progress past the middle of the 1000 ms
        // programme, and the player's position must equal it exactly. That proves the seek reached
        // the paused player.
        assertTrue(seeked > 500);
        assertEquals(seeked, player(service).getCurrentPosition());

        button.performClick();
        idle(20);
        assertEquals(State.STARTED, state(service));
        // After resuming and 20 ms of idle, the position must have moved beyond the seek point.
        assertTrue(player(service).getCurrentPosition() > seeked);
        assertEquals(R.drawable.bofang, icon(button));

        // The left image is the back control; tapping it finishes the screen.
        play.findViewById(R.id.activity_play_image_left).performClick();
        assertTrue(play.isFinishing());
    }

    // R1 rule: a player closed before the service started closes cleanly.
    @Test
    public void playerClosedBeforeTheServiceStarted() {
        // unbindService is made to throw IllegalArgumentException, and runService is never called.
        // The test passes only if tearing down a screen with no connected service lets nothing
        // escape.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        Activity home = home();
        home.findViewById(R.id.rl_radio).performClick();
        Robolectric.buildActivity(PlayActivity.class, shadowOf(home).getNextStartedActivity()).setup()
                .pause().stop().destroy();
    }

    // R3 rule: a closed player is told nothing more: the programme's end shows no toast.
    @Test
    public void closedPlayerIsToldNothingMore() {
        Activity home = home();
        home.findViewById(R.id.rl_radio).performClick();
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        runService(null);
        play.pause().stop().destroy();
        // 1100 ms passes the programme's end after the screen is destroyed; a toast would mean the
        // closed screen still received callbacks.
        idle(1100);
        assertFalse(ShadowToast.showedToast("播放完毕"));
    }

    // R3 rule: a programme played to its end says so; the button, time and notification show play.
    @Test
    public void programmeEndShowsFinished() {
        PlayActivity play = playFromHome();
        ServiceController<MediaService> service = runService(null);

        idle(1100);
        assertEquals(State.PLAYBACK_COMPLETED, state(service));
        assertEquals("播放完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.zanting, icon(play.findViewById(R.id.activity_play_image_play)));
        // When the end is reached, the current time goes back to 00:00 and both icons switch to
        // their play state.
        assertEquals("00:00", text(play, R.id.activity_play_tv_currentTime));
        assertEquals(R.drawable.radio_play, icon(notificationView().findViewById(R.id.iv_radio)));
    }

    // R4: the notification's button pauses and resumes the radio, its close button stops it and
    // removes the notification, and tapping the notification opens the player on the programme.
    @Test
    public void notificationPausesResumesClosesAndOpensPlayer() {
        PlayActivity play = playFromHome();
        ServiceController<MediaService> service = runService(null);

        // Each tapPause toggles playback, so the first pauses and the second resumes.
        tapPause();
        assertEquals(State.PAUSED, state(service));
        assertEquals(R.drawable.radio_play, icon(notificationView().findViewById(R.id.iv_radio)));
        assertEquals(R.drawable.zanting, icon(play.findViewById(R.id.activity_play_image_play)));

        tapPause();
        assertEquals(State.STARTED, state(service));
        assertEquals(R.drawable.radio_pause, icon(notificationView().findViewById(R.id.iv_radio)));

        // The content intent is saved before the close click because the notification is gone
        // afterwards.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        notificationView().findViewById(R.id.iv_radio_close).performClick();
        idle(20);
        assertNull(notification());
        // Closing from the notification pauses the player and removes the notification without
        // ending the service, so the same service can be reused below.
        assertEquals(State.PAUSED, state(service));
        assertEquals(R.drawable.zanting, icon(play.findViewById(R.id.activity_play_image_play)));

        PlayActivity again = Robolectric.buildActivity(PlayActivity.class, tap).setup().get();
        // Passing the existing service wires the reopened screen to the paused player rather than
        // to a fresh one.
        runService(service);
        assertEquals("早高峰路况", text(again, R.id.activity_play_textview_songname));
    }

    // R4 rule: after a pause on the player screen, the notification's button plays again.
    @Test
    public void notificationPlaysAfterPauseOnPlayer() {
        PlayActivity play = playFromHome();
        ServiceController<MediaService> service = runService(null);
        // The pause comes from the player screen, so the following notification tap must resume
        // from a pause the notification did not make itself.
        play.findViewById(R.id.activity_play_image_play).performClick();
        idle(20);

        tapPause();
        assertEquals(State.STARTED, state(service));
        assertEquals(R.drawable.radio_pause, icon(notificationView().findViewById(R.id.iv_radio)));
    }

    // R3 (volume): the volume button shows the upright bar at the music volume; a finger on the
    // bar sets the music volume, and the bar hides 3 s after the finger lifts. The programme is
    // paused first: its end (1 s) stops the progress updates, which takes the hide away too.
    @Test
    public void volumeBarSetsMusicVolumeAndHides() {
        PlayActivity play = playFromHome();
        runService(null);
        play.findViewById(R.id.activity_play_image_play).performClick();
        AudioManager audio = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set to 5 before the bar opens, so the bar must start at that value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        SeekBar bar = (SeekBar) play.findViewById(R.id.activity_play_seekbar_voice);

        play.findViewById(R.id.activity_play_image_voice).performClick();
        idle(20);
        assertTrue(bar.isShown());
        assertEquals(5, bar.getProgress());

        // A touch a quarter of the way down the upright bar sets a high volume, 12 here. It is
        // written to STREAM_MUSIC and the bar shows the same value.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 4f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 4f);
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(12, bar.getProgress());
        // The bar must still show at 2.9 s and be gone by 3.1 s, pinning the hide to 3 s after the
        // finger lifts.
        idle(2900);
        assertTrue(bar.isShown());
        idle(200);
        assertEquals(View.GONE, bar.getVisibility());
    }

    // R3 rule: a volume change from the device's keys shows the bar at the new volume and sets
    // the icon's level; muted shows the silent icon.
    @Test
    public void deviceVolumeKeysShowBarAndLevel() {
        PlayActivity play = playFromHome();
        runService(null);
        AudioManager audio = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // The volume-changed broadcast is sent by hand, as the device's keys would send it; the
        // screen reacts to the broadcast, not to the volume itself.
        play.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle(20);

        SeekBar bar = (SeekBar) play.findViewById(R.id.activity_play_seekbar_voice);
        assertTrue(bar.isShown());
        assertEquals(0, bar.getProgress());
        // At volume 0 the icon switches to voice_0, the muted level.
        assertEquals(R.drawable.voice_0, icon(play.findViewById(R.id.activity_play_image_voice)));
    }
}
