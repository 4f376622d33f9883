/*
 * Plays a list of audio items in a service and shows its state in an ongoing notification with
 * play/pause and close buttons. A start intent carrying a CircleRadioBean replaces the list and
 * names an index. onStartCommand then posts to the handler, which either loads that item through
 * MediaBinder.changeSong or resumes it through play. Bound clients get the MediaBinder and
 * register OnMediaChangeListener instances, which are told of play, pause and completion. The
 * static current_play, list_length and mBinder let the static nextSong and lastSong step through
 * the list, so onCreate must have run before either is called.
 */
package com.galveto.carbuddy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.CircleRadioBean;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.CircleRadioResponse;
import com.galveto.carbuddy.ui.activity.PlayActivity;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

public class MediaService extends Service {
	/**
	 * Static so the static notify helpers can reach it; onCreate replaces it with an empty set
	 * each time an instance is created.
	 */
	private static HashSet<OnMediaChangeListener> listeners;
	/**
	 * Static so nextSong and lastSong can call changeSong; it stays null until onCreate runs.
	 */
	private static MediaBinder mBinder;
	private MediaPlayer mediaPlayer;
	/**
	 * Index of the item changeSong loads; onStartCommand sets it to the chosen index and nextSong
	 * and lastSong move it by one.
	 */
	public static int current_play;
	/**
	 * The size of the list last handed in; 1 until then, so with current_play at 0 nextSong
	 * reports completion instead of advancing.
	 */
	public static int list_length = 1;
	public static String songName;
	public MediaService mediaService;

	private final String TAG = "MediaService";

	/**
	 * The completion listener is attached before anything plays, and any notification left under
	 * NOTIFY_ID is cancelled. The receiver is kept in a field and checked for null, so it is
	 * registered once per instance.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(mOnCompletionListener);
		Log.e(TAG, "onCreate service");
		listeners = new HashSet<OnMediaChangeListener>();
		mBinder = new MediaBinder();
		if (radioNotify == null) {
			radioNotify = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			builder = new NotificationCompat.Builder(this);
		}
		radioNotify.cancel(Constants.NOTIFY_ID);
		if (receiver == null) {
			receiver = new StartRadioBroadcase();
			IntentFilter sf = new IntentFilter();
			sf.addAction(Constants.NOTIFY_ACTION);
			registerReceiver(receiver, sf);

		}
	}

	// 电台通知栏
	private NotificationManager radioNotify;
	private NotificationCompat.Builder builder;
	private StartRadioBroadcase receiver;
	private boolean radiostatus = true;
	public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
	/**
	 * Runs on the thread that created the service. It first refreshes songName from the item at
	 * position, so mListRadio must already be set. What 1 loads the item at current_play, and what
	 * 2 resumes the current one.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			songName = mListRadio.get(position).getTitle();
			switch (msg.what) {
			case 1:
				mBinder.changeSong();

				break;
			case 2:
				mBinder.play();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Rebuilds the notification views on every call; true shows the pause icon, false the play
	 * icon.
	 */
	private void startRadioNotify(boolean state) {
		// 显示通知栏
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_yj);
		rv.setImageViewResource(R.id.iv_yj, R.drawable.yijia);
		rv.setTextViewText(R.id.tv_notify_title, songName);
		rv.setTextViewText(R.id.tv_notify_content, mListRadio.get(position).getIntroduction());
		if (state) { // 播放中显示暂停图标
			rv.setImageViewResource(R.id.iv_radio, R.drawable.radio_pause);
		} else {
			rv.setImageViewResource(R.id.iv_radio, R.drawable.radio_play);
		}
		// One intent serves both buttons. A PendingIntent keeps the extras it had when it was
		// created, and Intent matching ignores extras, so the distinct request codes 1 and 2 keep
		// the two broadcasts apart.
		Intent buttonIntent = new Intent(Constants.NOTIFY_ACTION);
		/* 播放暂停按钮 */
		buttonIntent.putExtra(Constants.NOTIFY_INTENT_BUTTONID, Constants.NOTIFY_START_STATUS);
		/* 拼装一个PendingIntent对象 */
		PendingIntent playPauseIntent = PendingIntent.getBroadcast(this, 1, buttonIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		rv.setOnClickPendingIntent(R.id.iv_radio, playPauseIntent);
		/* 关闭按钮 */
		buttonIntent.putExtra(Constants.NOTIFY_INTENT_BUTTONID, Constants.NOTIFY_CLOSE_STATUS);
		PendingIntent closeIntent = PendingIntent.getBroadcast(this, 2, buttonIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		rv.setOnClickPendingIntent(R.id.iv_radio_close, closeIntent);

		PendingIntent pi = PendingIntent.getActivity(this, 1,
				new Intent(this, PlayActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Ongoing status keeps the notification from being swiped away. Tapping it opens
		// PlayActivity without adding a second copy when that activity is already on top.
		Notification notify = builder.setContent(rv).setOngoing(true).setContentIntent(pi)
				.setSmallIcon(R.drawable.yijia).setPriority(0).build();
		notify.flags = Notification.FLAG_ONGOING_EVENT;
		radioNotify.notify(Constants.NOTIFY_ID, notify);
	}

	/**
	 * Listeners are cleared first so no callback runs during teardown. Stopping the player and
	 * cancelling the notification share one try, and any exception is only printed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("qqqq", "seronDestroy");
		listeners.clear();
		 if (receiver != null) {
         unregisterReceiver(receiver);
          }
		try {
			mediaPlayer.stop();
			radioNotify.cancel(Constants.NOTIFY_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class MediaBinder extends Binder {
		// 增加一个监听者
		public void addOnMediaChangeListener(OnMediaChangeListener listener) {
			if (listener != null) {
				listeners.add(listener);
			}
		}

		// 移除一个监听者
		public void removeOnMediaChangeListener(OnMediaChangeListener listener) {
			if (listener != null) {
				listeners.remove(listener);
			}
		}

		// 切歌
		public void changeSong() {
			// Needs mListRadio set. stop rewinds, pauses and tells listeners it paused before the
			// new item loads.
			if (mediaPlayer != null) {
				stop(); // 先停止当前播放的歌曲
				System.out.println("changeSong方法中：" + current_play);
				// current_play is the item to load: the one asked for, or the one previous and next
				// moved to.
				position = current_play;
				songName = mListRadio.get(position).getTitle();
				try {
					// reset returns the player to idle so that setDataSource is allowed. prepare
					// then blocks the calling thread until the source, PIC_URL plus the item's
					// audio path, is ready. An IOException is only printed, and the notification
					// and play callbacks below still run.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(HttpClientConfig.PIC_URL + mListRadio.get(position).getAudioUrl());
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
				startRadioNotify(true);
				notifyAllPlay();
			}
		}

		// 播放
		public void play() {
			// 开始播放
			if (mediaPlayer != null) {
				// Resumes from where pause left off, or from 0 after stop rewound it.
				mediaPlayer.start();
			}
			startRadioNotify(true);
			notifyAllPlay();

		}

		// 暂停
		public void pause() {
			if (mediaPlayer != null) { // 如果播放器不存在，就什么都不做
				if (mediaPlayer.isPlaying()) {// 如果正在播放，就暂停
					mediaPlayer.pause();
				}
			}
			startRadioNotify(false);
			notifyAllPause();
		}

		// 停止
		public void stop() {
			if (mediaPlayer != null) {
				// Rewinds and pauses instead of calling MediaPlayer.stop, because a stopped player
				// would need prepare again before start works. Listeners get a pause, not a stop.
				seek(0);
				mediaPlayer.pause();
			}
			notifyAllPause();
		}

		// 是否还在播放
		public boolean isPlaying() {
			if (mediaPlayer != null) {
				return mediaPlayer.isPlaying();
			}
			return false;
		}

		// 获取歌曲的总时间
		public int getDuration() {
			if (mediaPlayer != null) {
				return mediaPlayer.getDuration();
			}
			// -1 means there is no player; getCurrentPosition below returns the same.
			return -1;
		}

		// 当前播放歌曲的时间
		public int getCurrentPosition() {
			if (mediaPlayer != null) {
				return mediaPlayer.getCurrentPosition();
			}
			return -1;
		}

		// 跳转到指定时间
		public void seek(int sec) {
			if (mediaPlayer != null) {
				try {
					// seekTo takes milliseconds; an exception, such as one from a player in the
					// wrong state, is printed and ignored.
					mediaPlayer.seekTo(sec);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void notifyAllPlay() {
		for (OnMediaChangeListener listener : listeners) {
			listener.onMediaPlay();
		}
	}

	private void notifyAllPause() {
		for (OnMediaChangeListener listener : listeners) {
			listener.onMediaPause();
		}
	}

	private void notifyAllStop() {
		for (OnMediaChangeListener listener : listeners) {
			listener.onMediaStop();
		}
	}

	/**
	 * Static so the static nextSong and lastSong can call it.
	 */
	private static void notifyAllCompletion() {

		for (OnMediaChangeListener listener : listeners) {
			listener.onMediaCompletion();
		}
	}

	/**
	 * When an item plays to its end, the notification switches to the play icon and listeners get
	 * completion; nothing advances to the next item here.
	 */
	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			startRadioNotify(false);
			notifyAllCompletion();
		}
	};

	/**
	 * Example with list_length 5: current_play 2 becomes 3 and that item loads; at 4 the test 4 <
	 * 4 fails and listeners get completion instead.
	 */
	public static void nextSong() {
		if (current_play < (list_length - 1)) {
			current_play++;
			mBinder.changeSong();
		} else {
			notifyAllCompletion();
		}
	}

	/**
	 * At index 0 nothing loads and listeners get completion, mirroring nextSong at the last index.
	 */
	public static void lastSong() {
		if (current_play > 0) {
			current_play--;
			mBinder.changeSong();
		} else {
			notifyAllCompletion();
		}
	}

	private static boolean isPlaying;

	class StartRadioBroadcase extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constants.NOTIFY_ACTION.equals(action)) {
				// The button is told apart by this extra; an intent without it reads 0.
				int buttonid = intent.getIntExtra(Constants.NOTIFY_INTENT_BUTTONID, 0);
				switch (buttonid) {
				case Constants.NOTIFY_START_STATUS: // 播放暂停

					// Pauses what plays and plays what is paused or has ended.
					if (mediaPlayer.isPlaying()) {
						radiostatus = false;
						mBinder.pause();
					} else {
						radiostatus = true;
						mBinder.play();
					}
					startRadioNotify(radiostatus);
					break;
				case Constants.NOTIFY_CLOSE_STATUS: // 关闭
					radioNotify.cancel(Constants.NOTIFY_ID);
					// stop rewinds and pauses without rebuilding the notification, so the
					// cancelled notification stays gone.
					mBinder.stop();
					break;
				}
			}

		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only intents whose flags equal exactly 1 are handled. Any action they carry is sent on
		// as a broadcast of a new intent with that action and no extras.
		if (intent != null && intent.getAction() != null && intent.getFlags() == 1) {
			Intent i = new Intent(intent.getAction());
			sendBroadcast(i);
		}
		if (intent != null && intent.getFlags() == 1) {
			CircleRadioBean radioBean = (CircleRadioBean) intent.getSerializableExtra("radio_info");
			// The list and list_length are replaced on every such request. position starts at -1,
			// so the first request always loads, while asking again for the index already at
			// position only resumes.
			if (radioBean != null) {
				mListRadio = radioBean.getmListRadio();
				list_length = mListRadio.size();
				if (position == radioBean.getPosition()) { // 如果点击是同一首歌曲
					handler.sendEmptyMessage(2);
				} else {
					position = radioBean.getPosition();
					current_play = position;
					handler.sendEmptyMessage(1);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Null until the first start intent with radio_info arrives; the handler, startRadioNotify and
	 * changeSong all index into it.
	 */
	private List<CircleRadioResponse> mListRadio;
	/**
	 * Index of the item loaded into the player, -1 before any; onStartCommand compares it with the
	 * requested index to choose between loading and resuming.
	 */
	private int position = -1;
}
