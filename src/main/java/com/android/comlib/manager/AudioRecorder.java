/*
 * Records microphone audio to a new MPEG-4 AAC file, one recording at a time through a singleton
 * holding a single MediaRecorder. startRecord sets up the recorder with a generated file path,
 * reports status 0 and then 1, starts a one-second counter and begins recording; a failure reports
 * 3 and then runs stopRecord. stopRecord keeps the file and passes its path to onFinish, while
 * cancelRecord deletes it; both release the recorder, stop the counter and report 2. A non-null
 * recorder field marks a session in progress.
 */
package com.android.comlib.manager;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.android.comlib.callback.RecordListener;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述	: 语音录制
 */
public class AudioRecorder {

	private static final String TAG = "AudioLiteManager";

	private static volatile AudioRecorder instance = null;

	private boolean recording = false;// 正在录音
	private String directory; // 保存录音路径
	/**
	 * In milliseconds: 5 * 60 * 1000 = 300000, read only when startRecord builds a recorder.
	 */
	private int maxDuration = 5 * 60 * 1000;// 5分钟是录音最大时长
	private RecordListener listener;
	private MediaRecorder recorder;

	private String outputPath;// 输出的文件路径

	private Timer timer;
	private DurationTask durationTask;
	/**
	 * Counts timer ticks, one per second, since startTimer; both timer methods reset it to 0.
	 */
	private long duration = 0;

	/* 录音状态。0空闲中，1准备录制，2为结束录制，3为录制失败，默认状态是2 */
	private int status = 2;

	public static synchronized AudioRecorder getInstance() {
		if (instance == null) {
			synchronized (AudioRecorder.class) {
				if (instance == null) {
					instance = new AudioRecorder();
				}
			}
		}
		return instance;
	}

	public AudioRecorder() {
		directory = ApplicationManager.getInstance().getRecordPath();
	}

	public AudioRecorder setListener(RecordListener listener) {
		this.listener = listener;
		return instance;
	}

	public AudioRecorder setRecordListener(RecordListener listener) {
		return setListener(listener);
	}

	public AudioRecorder setDirectory(String directory) {
		this.directory = directory;
		return instance;
	}

	public AudioRecorder setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
		return instance;
	}

	public void startRecord(int type) {
		// While a recorder exists the call is ignored, so a second start during recording does
		// nothing.
		if (recorder == null) {
			recorder = new MediaRecorder();
			// A new file path is generated for each recording from the directory and the type
			// argument.
			outputPath = FileNameUtils.getInstance().createFilePath(directory, type);
			LogUtil.d(TAG, "outFile:" + outputPath);
			recorder.setOutputFile(outputPath);
			recorder.setMaxDuration(maxDuration);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioSamplingRate(8000);
			status = 0;
			if (listener != null) {
				listener.onStatus(status);
			}
			// IOException and runtime exceptions from prepare or start are both handled here.
			try {
				recorder.prepare();
				status = 1;
				if (listener != null) {
					listener.onStatus(status);
				}
				// 录音计时开始
				startTimer();
				// 录音开始
				recording = true;
				recorder.start();
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
				status = 3;
				if (listener != null) {
					listener.onStatus(status);
				}
				// 结束录音
				stopRecord();
			}
		}
	}

	public void stopRecord() {
		if (recorder != null) {
			try {
				// If stop or reset throws, the catch still releases the recorder and the finally
				// still resets all state.
				recorder.stop();
				recorder.reset();
				recorder.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
				recorder.release();
			} finally {
				stopTimer();
				recorder = null;
				recording = false;
				status = 2;
				if (listener != null) {
					listener.onStatus(status);
					// onFinish gets the path even when the recording failed to start.
					listener.onFinish(outputPath);
				}
			}
		}
	}
	public void cancelRecord() {
		if (recorder != null) {
			try {
				recorder.stop();
				recorder.reset();
				recorder.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
				recorder.release();
			} finally {
				stopTimer();
				recorder = null;
				recording = false;
				status = 2;
				if (listener != null) {
					listener.onStatus(status);
				}
				// The deleted file's path stays in outputPath until the next startRecord or
				// onDestroy.
				if (!TextUtils.isEmpty(outputPath)) {
					File file = new File(outputPath);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * 录音状态。0空闲中，1准备录制，2为结束录制，3为录制失败，默认状态是2
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	private void startTimer() {
		// The durationTask check stops a second timer being created; the task runs at once and
		// then every 1000 ms.
		if (durationTask == null) {
			duration = 0;
			timer = new Timer();
			durationTask = new DurationTask();
			timer.schedule(durationTask, 0, 1000);
		}
	}

	private void stopTimer() {
		if (durationTask != null) {
			durationTask.cancel();
			durationTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		duration = 0;
	}

	private class DurationTask extends TimerTask {

		@Override
		public void run() {
			// The first tick runs immediately, so the values 1, 2, 3 arrive at about 0, 1 and 2
			// seconds: elapsed whole seconds plus one.
			duration++;
			if (listener != null) {
				listener.onRecordProgress(duration);
			}
		}
	}

	public void onDestroy() {
		// Stopping here keeps the file and calls onFinish before the listener is cleared;
		// directory and maxDuration keep their values.
		stopRecord();
		listener = null;
		outputPath = null;
	}
}
