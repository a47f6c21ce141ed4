/*
 * Plays one audio source at a time through a shared MediaPlayer and reports its state to one
 * PlayerListener as integer status codes. playPath or playUri requests audio focus, builds a fresh
 * player and prepares it asynchronously; onPrepared then starts playback and a one-second timer
 * that reports duration and position. The MediaPlayer callbacks, pause, play and onStop all write
 * the shared status field, which isPlaying, togglePlayPause and the timer task read. Callers take
 * the singleton from getInstance, set path, loop and listener through the chained setters, then
 * drive playback; onDestroy stops everything and clears those settings.
 */
package com.android.comlib.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.android.comlib.callback.PlayerListener;
import com.android.comlib.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 描述	: 音频播放器，先getInstance再方法调。
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener{

	private static final String TAG = "AudioLiteManager";
	private static volatile AudioPlayer instance = null;
	/**
	 * Static and created on first playback; onDestroy destroys it and sets it back to null, so the
	 * next playback creates a new one.
	 */
	private static AudioFocusManager focusManager = null;

	private String mPath;
	private boolean mLoop;
	private PlayerListener listener;

	private MediaPlayer mediaPlayer;
	private Timer timer;
	private ProgressTask progressTask;

	/**
	 * Holds the last state this class set or reported, not a value read from the MediaPlayer;
	 * codes are those listed above getStatus.
	 */
	private int status = 0;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			synchronized (AudioPlayer.class) {
				if (instance == null) {
					instance = new AudioPlayer();
				}
			}
		}
		return instance;
	}

	public AudioPlayer setListener(PlayerListener listener) {
		this.listener = listener;
		return instance;
	}

	public AudioPlayer setPath(String mPath) {
		this.mPath = mPath;
		return instance;
	}

	public AudioPlayer setLoop(boolean mLoop) {
		this.mLoop = mLoop;
		return instance;
	}

	/**
	 * 通过Uri播放录音
	 * 
	 * @param uri
	 * @param loop
	 */
	public void playUri(Uri uri, boolean loop) {
		if (uri == null) {
			status = 5;
			if (listener != null) {
				listener.onStatus(status);
			}
			return;
		}
		// Statuses 1, 2 and 3 count as playing, so the call is ignored then; from 0, 4 or 5 the
		// old player is released and replaced, so a paused track is discarded.
		if (!isPlaying()) {
			if (focusManager == null) {
				focusManager = new AudioFocusManager(LibApplication.getInstance().getContext());
			}
			focusManager.requestAudioFocus(null);
			try {
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnSeekCompleteListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnInfoListener(this);
				mediaPlayer.setLooping(loop);
				mediaPlayer.setDataSource(LibApplication.getInstance().getContext(), uri);
				// Status 1 is reported before prepareAsync, so the listener sees preparing before
				// onPrepared reports 3.
				status = 1;
				if (listener != null) {
					listener.onStatus(status);
				}
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				status = 5;
				if (listener != null) {
					listener.onStatus(status);
				}
			}
		}
	}

	/**
	 * 播放录音
	 * @param mPath
	 * @param mLoop
	 */
	public void playPath(String mPath, boolean mLoop) {
		if (TextUtils.isEmpty(mPath)) {
			status = 5;
			if (listener != null) {
				listener.onStatus(status);
			}
			return;
		}
		if (!isPlaying()) {
			if (focusManager == null) {
				focusManager = new AudioFocusManager(LibApplication.getInstance().getContext());
			}
			focusManager.requestAudioFocus(null);
			try {
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnSeekCompleteListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnInfoListener(this);
				mediaPlayer.setLooping(mLoop);
				// Looks up MediaPlayer's declared setDataSource(String, Map) and invokes it with a
				// null header map; a lookup or invoke failure lands in the catch and reports
				// status 5.
				Method setDataSourceMethod = MediaPlayer.class.getDeclaredMethod("setDataSource", String.class, Map.class);
				LogUtil.e("AudioLiteManager", "startPlay-->:PATH:"+mPath);
				setDataSourceMethod.invoke(mediaPlayer, mPath, null);// 设置数据源
				status = 1;
				if (listener != null) {
					listener.onStatus(status);
				}
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				status = 5;
				if (listener != null) {
					listener.onStatus(status);
				}
			}
		}
	}

	public boolean isPlaying() {
		try {
			if (mediaPlayer != null) {
				// Derived only from status, so this is also true while preparing (1) or buffering
				// (2), not just while audio is sounding.
				return status == 1 || status == 3 || status== 2;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The finally block clears the timer, the player reference and audio focus, and reports status
	 * 0, even if stop or release threw.
	 */
	public void onStop() {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer.reset();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			stopTimer();
			mediaPlayer = null;
			if (focusManager != null) {
				focusManager.abandonAudioFocus();
			}
			status = 0;
			if (listener != null) {
				listener.onStatus(status);
			}
		}
	}

	/**
	 * Statuses 0 and 5 start again from the stored path, 1 to 3 pause, 4 resumes the existing
	 * player.
	 */
	public synchronized void togglePlayPause() {
		switch (getStatus()) {
			case 0:
				playPath(mPath, mLoop);
				break;
			case 1:
				pause();
				break;
			case 2:
				pause();
				break;
			case 3:
				pause();
				break;
			case 4:
				play();
				break;
			case 5:
				playPath(mPath, mLoop);
				break;
			default:
				break;
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (RuntimeException e) {
		} finally {
			// Reports paused even when nothing was playing or pause threw.
			status = 4;
			if (listener != null) {
				listener.onStatus(status);
			}
		}
	}

	/**
	 * 播放
	 */
	public void play() {
		// Already playing, so nothing is started and no status is reported.
		if (status == 3) {
			return;
		}
		try {
			if (mediaPlayer != null) {
				mediaPlayer.start();
				status = 3;
			} else {
				// With no player, playback starts from the stored path, and the finally block
				// reports the status that playPath set.
				playPath(mPath, mLoop);
			}
		} catch (RuntimeException e) {
			status = 5;
		} finally {
			if (listener != null) {
				listener.onStatus(status);
			}
		}
	}

	/*
	 * 播放状态0停止播放，1准备播放，2缓冲中，3正在播放，4暂停播放，5播放失败，默认状态是0
	 */
	public int getStatus() {
		return status;
	}

	private void startTimer() {
		// The progressTask check stops a second timer being created; the task runs at once and
		// then every 1000 ms on the timer's own thread.
		if (progressTask == null) {
			timer = new Timer();
			progressTask = new ProgressTask();
			timer.schedule(progressTask, 0, 1000);
		}
	}

	private void stopTimer() {
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Returns 0 unless the MediaPlayer is actively playing; otherwise its duration in
	 * milliseconds.
	 */
	public long getDuration() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				return mediaPlayer.getDuration();
			}
		} catch (RuntimeException e) {
		}
		return 0;
	}

	public void seekTo(long progress) {
		try {
			if (mediaPlayer != null) {
				// The long position is narrowed to int milliseconds before the seek.
				mediaPlayer.seekTo((int)progress);
			}
		} catch (RuntimeException e) {
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (listener != null) {
			// onPlayStart gets the duration before playback starts and before status 3 is
			// reported.
			listener.onPlayStart(mp.getDuration());
		}
		mp.start();
		status = 3;
		if (listener != null) {
			listener.onStatus(status);
		}
		startTimer();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is kept; with status 0, togglePlayPause next calls playPath, which releases
		// it and starts over.
		stopTimer();
		status = 0;
		if (listener != null) {
			listener.onStatus(status);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Reports playing after a seek, except one made while paused.
		if (status == 4) {
			return;
		}
		status = 3;
		if (listener != null) {
			listener.onStatus(status);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopTimer();
		status = 5;
		if (listener != null) {
			listener.onStatus(status);
		}
		// Returning false means the MediaPlayer also calls onCompletion, which then reports status
		// 0 after this 5.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start maps to 2, buffering end and video rendering start map to 3; any other
		// info code leaves status and listener untouched.
		int tempStatus = -1;
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				tempStatus = 2;
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				tempStatus = 3;
				break;
			default:
				break;
		}
		if (tempStatus > -1) {
			status = tempStatus;
			if (listener != null) {
				listener.onStatus(status);
			}
		}
		return false;
	}

	private class ProgressTask extends TimerTask {

		@Override
		public void run() {
			try {
				// Sends total duration and current position in milliseconds only while status
				// counts as playing; a runtime exception from the player is printed and the next
				// tick tries again.
				if (listener != null && isPlaying()) {
					listener.onPlayProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public void onDestroy() {
		// onStop already gives up focus and reports 0; the focus manager is then destroyed, and
		// the listener, loop flag and stored path are cleared, so a later toggle plays an empty
		// path and fails with status 5.
		onStop();
		if(focusManager != null){
			focusManager.abandonAudioFocus();
			focusManager.onDestroy();
			focusManager = null;
		}
		listener = null;
		mLoop = false;
		mPath = null;
	}
}
