/*
 * Records up to 60 seconds of microphone audio into a temporary .amr file in an app folder on
 * external storage. Recording and the timer thread start only when that storage is mounted. The
 * thread posts a tick each second to mHandler, which updates the time text and, at 60, runs the
 * finish button's click path. Finishing stops the recorder and returns the file path and elapsed
 * seconds.
 */
package com.elbebex.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elbebex.dazhongyaodian.R;

import java.io.File;
import java.io.IOException;

public class Record extends Activity implements View.OnClickListener {
	private Button buttonstart, buttoncancel;
	private File tempFile, SDPathDir;
	private boolean isSDCardExist;// 判断是否有sd卡
	private MediaRecorder recorder;
	private Thread mThread;
	private String recordname, duglistid;
	private TextView timeText;
	private static final int MESSAGE = 1;
	private int seconds = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_record);
		initView();

	}

	private void initView() {
		timeText = (TextView) findViewById(R.id.textView2);
		buttonstart = (Button) findViewById(R.id.change_add);
		buttoncancel = (Button) findViewById(R.id.cancel);
		buttoncancel.setOnClickListener(this);
		buttonstart.setOnClickListener(this);
		isSDCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isSDCardExist) {
			String appHome = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/dazhongyaodian";
			SDPathDir = new File(appHome);
			SDPathDir.mkdir();
			initRecorder();
			startRecorder();
			thread.start();

		}
	}

	private void stopRecorder() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}

	}

	/**
	 * If prepare or start throws, the recorder is released and set to null, which onClick later
	 * reads as nothing recorded.
	 */
	private void startRecorder() {
		try {
			if (!isSDCardExist) {
				Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG).show();
			} else {
				recorder.prepare();
				recorder.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}

	}

	private void initRecorder() {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置录音来源为：麦克风
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 输出模式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 录音编码，属性值为：AMR_NB：窄波
		try {
			// If creation fails, tempFile stays null and the recorder gets no output path.
			tempFile = File.createTempFile("tempFile", ".amr", SDPathDir);
		} catch (IOException e) {
			e.printStackTrace();
		}// 创建临时文件
		if (tempFile != null) {
			recorder.setOutputFile(tempFile.getAbsolutePath()); // 设置输出文件路径
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_add:
			// This is captured before stopRecorder nulls the field, so a result is sent only when
			// a recorder was running.
			boolean recorded = recorder != null;
			stopRecorder();
			if (recorded) {
				Intent intent = new Intent();
				// The result carries the elapsed seconds in the intent flags and the file path in
				// the action, with result code 10000.
				intent.setFlags(seconds);
				intent.setAction(tempFile.getAbsolutePath());
				setResult(10000, intent);
			}
			finish();
			break;
		case R.id.cancel:
			stopRecorder();
			finish();
			break;

		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE:
				// From 55 seconds on, the text turns red. It is not zero-padded, so 5 seconds
				// shows "00:5".
				if (seconds < 55) {
					timeText.setText("00:" + seconds);
				} else if (seconds >= 55) {
					timeText.setTextColor(Color.RED);
					timeText.setText("00:" + seconds);
				}
				// At 60 the start button's click path runs, which stops recording and returns the
				// result as if tapped.
				if (seconds == 60) {
					onClick(buttonstart);
				}

				break;
			default:
				break;
			}
		};
	};
	Thread thread = new Thread() {
		@Override
		public void run() {
			super.run();
			// Each value is posted after a one-second sleep, so 0 appears after one second and 60
			// after about 61.
			for (int i = 0; i <= 60; i++) {
				try {
					sleep(1000);
					seconds = i;
					mHandler.obtainMessage(MESSAGE).sendToTarget();
				} catch (InterruptedException e) {
					return;
				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting ends the loop through the InterruptedException return. Clearing queued
		// messages keeps late ticks from reaching the finished screen.
		thread.interrupt();
		mHandler.removeCallbacksAndMessages(null);
		stopRecorder();
	}
}
