/*
 * Drives a playback screen for MediaService: it starts the service with the chosen radio item
 * after a 100 ms delay, and when a broadcast with MEDIA_BROCASE_ACTION arrives it binds to get a
 * MediaBinder. Once bound, it registers as the binder's media listener and updates the play icon,
 * progress bar and times. Handler message 0 refreshes progress once a second while playing, and
 * pause, stop, completion or leaving the screen removes it. Previous and next change the static
 * MediaService.current_play index and ask the binder to change song. A vertical seek bar sets the
 * music stream volume, and a receiver for system volume changes shows that bar and updates the
 * volume icon.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.CircleRadioBean;
import com.galveto.carbuddy.common.App;
import com.galveto.carbuddy.service.MediaService;
import com.galveto.carbuddy.service.OnMediaChangeListener;
import com.galveto.carbuddy.ui.base.HFBaseActivity;
import com.galveto.carbuddy.view.VerticalSeekBar;

public class PlayActivity extends HFBaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, OnMediaChangeListener, Handler.Callback,View.OnTouchListener {
	private SeekBar seekBar_play;
	private VerticalSeekBar seekBar_voice;
	private ImageView imageView_left, imageView_play,
			imageView_beforesong, imageView_nextsong, imageView_voice,
			imageView_animation;
	private TextView textView_currentTime, textView_totalTime,
			textView_songName;
	/**
	 * True while either seek bar is being dragged; changeProgress then skips the position update
	 * so the one-second refresh does not move the bar under the user's finger.
	 */
	boolean isTrackingTouch = false;
	private Animation animation;
	private AudioManager audioManager;
	Handler mHandler;
	MediaService.MediaBinder mMediaBinder;
	private boolean bound;
	private MyVolumeReceiver myVolumeReceiver;
	/**
	 * The same action string is the filter of mServiceReciver and the action set on the service
	 * start intent.
	 */
	static final String MEDIA_BROCASE_ACTION = "com.example.Demo.MainActivity";
	BroadcastReceiver mServiceReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MEDIA_BROCASE_ACTION)) {
				Log.e("qqqq", "mServiceReciver");
				// Unregisters itself on the first matching broadcast, so binding happens once per
				// receiver registration.
				unregister();// 如果有广播告知服务已经开始了，这时再取消注册广播并实现服务的绑定
				connect();
			}
		}
	};

	ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("Demo", "<-----onServiceDisconnected---->");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("Demo", "onServiceConnected---->");
			// The binder must be a MediaService.MediaBinder; the activity then adds itself as
			// listener so playback events reach onMediaPlay and the other callbacks.
			mMediaBinder = (MediaService.MediaBinder) service;
			mMediaBinder.addOnMediaChangeListener(PlayActivity.this);
			// Starts the animation only if the service is already playing, as when the screen
			// opens during playback.
			if (mMediaBinder != null && mMediaBinder.isPlaying()) {
				startMyAnimation();
			}
			changeInfo();
			startHandlerProgress();
		}
	};

	@Override
	public void initView() {
		// bean is null when the screen opens without radio_info; the title then falls back to the
		// service's static songName.
		final CircleRadioBean bean = (CircleRadioBean) getIntent()
				.getSerializableExtra("radio_info");
		initNavigationBar(R.string.yijiadiantai);
		animation = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the animation at constant speed with no easing at the start
		// or end.
		animation.setInterpolator(lin);
		mHandler = new Handler(this);
		seekBar_play = (SeekBar) findViewById(R.id.activity_play_seekbar_play);
		seekBar_play.setOnSeekBarChangeListener(this);
		seekBar_voice = (VerticalSeekBar) findViewById(R.id.activity_play_seekbar_voice);

		audioManager = (AudioManager) this
				.getSystemService(AUDIO_SERVICE);
		// The volume bar's range is 0 to the music stream's maximum, so its progress maps directly
		// to a volume step.
		seekBar_voice.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seekBar_voice.setOnTouchListener(this);
		seekBar_voice.setOnSeekBarChangeListener(this);

		imageView_left = (ImageView) findViewById(R.id.activity_play_image_left);
		imageView_left.setOnClickListener(this);
		imageView_play = (ImageView) findViewById(R.id.activity_play_image_play);
		imageView_play.setOnClickListener(this);
		imageView_beforesong = (ImageView) findViewById(R.id.activity_play_image_beforesong);
		imageView_beforesong.setOnClickListener(this);
		imageView_nextsong = (ImageView) findViewById(R.id.activity_play_image_nextsong);
		imageView_nextsong.setOnClickListener(this);
		imageView_voice = (ImageView) findViewById(R.id.activity_play_image_voice);
		setVoiceImage(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		imageView_voice.setOnClickListener(this);
		imageView_animation = (ImageView) findViewById(R.id.activity_play_image_animation);
		textView_currentTime = (TextView) findViewById(R.id.activity_play_tv_currentTime);
		textView_totalTime = (TextView) findViewById(R.id.activity_play_tv_totalTime);
		textView_songName = (TextView) findViewById(R.id.activity_play_textview_songname);
		if (bean != null) {
			textView_songName.setText(bean.getmListRadio()
					.get(bean.getPosition()).getTitle());
		} else {
			textView_songName.setText(MediaService.songName);
		}
		// Both receivers are registered before the delayed service start, so a broadcast sent once
		// the service starts can be received.
		myRegisterReceiver();
		register();
		App.getInstance().runOnUiThreadDelay(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(PlayActivity.this,
						MediaService.class);
				intent.putExtra("radio_info", bean);
				intent.setAction(MEDIA_BROCASE_ACTION);
				// The start intent carries the radio item and the action string; the service is
				// then started with it after a 100 ms delay.
				intent.setFlags(Context.BIND_AUTO_CREATE);
				startService(intent);

			}
		}, 100);

	}

	@Override
	public void onDestroy() {
		// The listener is removed before unbinding so the service stops calling back into this
		// closing screen.
		if (mMediaBinder != null) {
			mMediaBinder.removeOnMediaChangeListener(this);
		}
		disconnect();
		unregisterReceiver(myVolumeReceiver);
		Log.e("qqq", "playactivity_onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the progress loop and animation that onPause stopped; both only run while the
		// service is playing.
		startHandlerProgress();
		if (mMediaBinder != null && mMediaBinder.isPlaying()) {
			startMyAnimation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopMyAnimation();
		stopHandlerProgress();
		if (mMediaBinder != null) {
			mMediaBinder.isPlaying();
		}
	}

	private void register() {
		IntentFilter filter = new IntentFilter(MEDIA_BROCASE_ACTION);
		registerReceiver(mServiceReciver, filter);
	}

	private void unregister() {
		unregisterReceiver(mServiceReciver);
	}

	private void connect() {
		Intent intent = new Intent(this, MediaService.class);
		bound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	private void disconnect() {
		// Unbinds only a binding that was made: the screen may close before the service starts.
		if (bound) {
			unbindService(mConnection);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_play_image_left:
			finish();
			break;
		case R.id.activity_play_image_beforesong:
			// Index 0 is the first song, so going back from 0 only shows the firstsong message.
			if (MediaService.current_play > 0) {
				MediaService.current_play--;
				playSong();
			} else {
				Toast.makeText(this, getString(R.string.firstsong), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.activity_play_image_play:
			if (mMediaBinder != null) {
				// Toggles between pause and play; playing also refreshes the title from the
				// service's static songName.
				if (mMediaBinder.isPlaying()) {
					Log.e("aaa", "true");
					mMediaBinder.pause();
					stopMyAnimation();
				} else {
					Log.e("aaa", "false");
					mMediaBinder.play();
					startMyAnimation();
					textView_songName.setText(MediaService.songName);
				}
			}
			break;
		case R.id.activity_play_image_nextsong:
			// The last valid index is list_length - 1; with 5 songs, pressing next at index 4 only
			// shows the lastsong message.
			if (MediaService.current_play < MediaService.list_length - 1) {
				MediaService.current_play++;
				playSong();
			} else {
				Toast.makeText(this, getString(R.string.lastsong), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.activity_play_image_voice:
			// Shows the volume bar at the current stream volume; onTouch hides it again 3 s after
			// a touch ends.
			seekBar_voice.setVisibility(View.VISIBLE);
			seekBar_voice.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
			break;
		}
	}

	private void startMyAnimation() {
		if (animation != null) {
			imageView_animation.startAnimation(animation);
		}

	}

	private void stopMyAnimation() {
		imageView_animation.clearAnimation();
	}

	private void playSong() {
		if (mMediaBinder != null) {
			mMediaBinder.changeSong();
			textView_songName.setText(MediaService.songName);
		}
	}

	// 点击seekbar实现播放歌曲功能使用
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar.getId() == R.id.activity_play_seekbar_voice) {
			// Any progress change on the volume bar, including setProgress from code, sets the
			// stream volume; flag 0 shows no system volume panel.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					seekBar.getProgress(), 0);
		}
		if (seekBar.getId() == R.id.activity_play_seekbar_play) {
			// While dragging, only the time text follows the finger; the actual seek waits for
			// onStopTrackingTouch.
			if (fromUser) {
				textView_currentTime.setText(getStrTime(seekBar
						.getProgress()));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.d("Demo", "onStartTrackingTouch--->");
		isTrackingTouch = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d("Demo", "onStopTrackingTouch");
		isTrackingTouch = false;
		// only the playback bar seeks; the volume bar shares this listener
		if (seekBar.getId() == R.id.activity_play_seekbar_play && mMediaBinder != null) {
			mMediaBinder.seek(seekBar.getProgress());
		}
	}

	private void changeInfo() {
		changeButton();
		changeProgress();
	}

	private void changeButton() {
		if (mMediaBinder != null) {
			if (mMediaBinder.isPlaying()) {
				// The play button shows bofang while playing and zanting otherwise.
				imageView_play.setImageResource(R.drawable.bofang);
			} else {
				imageView_play.setImageResource(R.drawable.zanting);
			}
		}
	}

	private void changeProgress() {
		if (mMediaBinder != null) {
			// The bar's maximum is the duration, so progress is in the same units as the position;
			// the times are formatted as milliseconds by getStrTime.
			changeDuration(mMediaBinder.getDuration());
			if (!isTrackingTouch) {
				changeCurrent(mMediaBinder.getCurrentPosition());
			}
		}
	}

	private void changeDuration(int duration) {
		textView_totalTime.setText(getStrTime(duration));
		seekBar_play.setMax(duration);
	}

	private void changeCurrent(int current) {
		textView_currentTime.setText(getStrTime(current));
		seekBar_play.setProgress(current);
	}

	@Override
	public void onMediaPlay() {
		changeInfo();
		startHandlerProgress();
	}

	@Override
	public void onMediaPause() {
		changeInfo();
		stopMyAnimation();
		stopHandlerProgress();
	}

	@Override
	public void onMediaStop() {
		changeInfo();
		stopHandlerProgress();
	}

	/**
	 * Completion resets the bar and current time to 0 and stops the refresh loop and animation.
	 */
	@Override
	public void onMediaCompletion() {
		stopHandlerProgress();
		changeButton();
		changeCurrent(0);
		stopMyAnimation();
		Toast.makeText(this, "播放完毕", Toast.LENGTH_LONG).show();
	}

	private void startHandlerProgress() {
		if (mMediaBinder != null && mMediaBinder.isPlaying()) {
			// Message 0 starts the refresh loop only when the service is playing; nothing is sent
			// otherwise.
			mHandler.sendEmptyMessage(0);
		}
	}

	private void stopHandlerProgress() {
		mHandler.removeMessages(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		changeProgress();
		// Each message reposts itself 1000 ms later, so the loop runs until removeMessages(0)
		// removes the pending one.
		mHandler.sendEmptyMessageDelayed(0, 1000);
		return true;
	}

	/**
	 * Turns milliseconds into mm:ss by whole seconds: 125000 gives 125 s, so m is 2 and s is 5,
	 * giving "02:05"; 45000 gives "00:45". Minutes are not capped, so 6000 s gives "100:00".
	 */
	public String getStrTime(int time) {
		String strTime = "";
		time = time / 1000;
		int m = 0;
		int s = 0;
		if (time < 60) {
			s = time;
		} else {
			m = time / 60;
			s = time % 60;
		}
		if (m < 10) {
			strTime += "0" + m + ":";
		} else {
			strTime += m + ":";
		}
		if (s < 10) {
			strTime += "0" + s;
		} else {
			strTime += s;
		}
		return strTime;
	}

	private void myRegisterReceiver() {
		myVolumeReceiver = new MyVolumeReceiver();
		IntentFilter filter = new IntentFilter();
		// System broadcast sent when a stream volume changes, including changes made with the
		// hardware keys.
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		registerReceiver(myVolumeReceiver, filter);
	}

	private class MyVolumeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("android.media.VOLUME_CHANGED_ACTION")) {
				seekBar_voice.setVisibility(View.VISIBLE);
				int current_voice = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				seekBar_voice.setProgress(current_voice);
				setVoiceImage(current_voice);
			}
		}
	}

	/**
	 * Maps volume to an icon: 0 gives voice_0, 1 to 8 voice_1, 9 to 14 voice_2, and exactly 15
	 * voice_3; any value above 15 leaves the icon unchanged.
	 */
	private void setVoiceImage(int current_voice) {
		if (current_voice == 0) {
			imageView_voice.setImageResource(R.drawable.voice_0);
		} else if (current_voice <= 8) {
			imageView_voice.setImageResource(R.drawable.voice_1);
		} else if (current_voice < 15) {
			imageView_voice.setImageResource(R.drawable.voice_2);
		} else if (current_voice == 15) {
			imageView_voice.setImageResource(R.drawable.voice_3);
		}
	}

	private void mySleep() {
		// Posted as a Runnable, so removeMessages(0) in stopHandlerProgress does not cancel the
		// hide.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				seekBar_voice.setVisibility(View.GONE);
			}
		}, 3000);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the up event after scheduling the hide; all other touch events
		// return false and reach the seek bar itself.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mySleep();
			return true;
		}
		return false;
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_play;
	}
}
