/*
 * Shows a medication record for one person, either loading an existing record to review and change
 * or collecting a new one. The extra "flgs" picks the mode. In mode "1" the record is loaded from
 * the server, the save button is hidden, and changed fields are sent when the back button is
 * pressed. Any other mode starts empty and posts a new record from the save button. Dates,
 * purchase channel, a voice clip and up to four photos come back from child screens through
 * onActivityResult into fields that checkchange, upNewData and checkphoto later read.
 */
package com.elbebex.user;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbebex.BaseActivity;
import com.elbebex.GYaoDian;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.CASimpleUIHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;
import com.elbebex.views.Record;
import com.elbebex.views.ShowDataActivity;
import com.elbebex.views.ShowwhereActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePersonTableActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton voice_button;
	private KPreference preference;
	private MediaPlayer mMediaPlayer;
	private TextView buy_way, start_time, end_time,
			show_personname, show_personmessage;
	private EditText buy_cause, drug_name, buy_return;
	private ImageView photo_1, photo_2, photo_3, photo_4, about_aboutus_back,
			go_save;
	private Button play_voice;
	/**
	 * flgs is the mode read from the extras. personId identifies the person a new record is filed
	 * under, and drug_res_id identifies the existing record in mode "1".
	 */
	private String flgs, mem_file_id, drug_res_id, name, message, m_szPhotoPath;
	private int num;//选择第几张图片
	private Intent intent;
	/**
	 * Hold the server URLs of the four stored photos once initData has loaded them; before that
	 * they are "1".
	 */
	private String drug_res_photoa = "1", drug_res_photob = "1",
			drug_res_photoc = "1", drug_res_photod = "1";
	/**
	 * Each slot starts with its own one-letter sentinel, and checkphoto attaches a file only for
	 * slots whose path no longer equals it.
	 */
	private String photo_path_1 = "a", photo_path_2 = "b", photo_path_3 = "c",
			photo_path_4 = "d";// 判断是否选择图片了
	/**
	 * The drug_res_* values are the record as loaded by initData, and checkchange compares the
	 * edited views with them to decide which fields to send. recordPath stays empty until the
	 * Record screen returns a file.
	 */
	private String drug_res_name, drug_res_start, drug_res_end,
			drug_res_reason, drug_res_react, drug_res_voice, drug_res_way,
			personId,recordPath = "";
	private int recordlength = 0;
	private int where = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createpersontable);
		initView();
	}

	private void initView() {
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		flgs = bundle.getString("flgs");
		// Mode "1" needs the existing record's id as well as the person; both recognised modes
		// show the passed name and message.
		if (flgs.equals("1")) {
			drug_res_id = bundle.getString("drug_res_id");
			personId = bundle.getString("personId");
			name = bundle.getString("name");
			message = bundle.getString("message");
			drug_res_id = bundle.getString("drug_res_id");
			show_personname = (TextView) findViewById(R.id.show_personname);
			show_personname.setText(name);
			show_personmessage = (TextView) findViewById(R.id.show_personmessage);
			show_personmessage.setText(message);
		}
		if (flgs.equals("2")) {
			personId = bundle.getString("personId");
			name = bundle.getString("name");
			message = bundle.getString("message");
			show_personname = (TextView) findViewById(R.id.show_personname);
			show_personname.setText(name);
			show_personmessage = (TextView) findViewById(R.id.show_personmessage);
			show_personmessage.setText(message);
		}
		preference = new KPreference(this);
		photo_1 = (ImageView) findViewById(R.id.photo_one);
		photo_2 = (ImageView) findViewById(R.id.photo_two);
		photo_3 = (ImageView) findViewById(R.id.photo_three);
		go_save = (ImageView) findViewById(R.id.go_save);
		photo_4 = (ImageView) findViewById(R.id.photo_four);
		drug_name = (EditText) findViewById(R.id.drug_name);
		buy_cause = (EditText) findViewById(R.id.buy_cause);
		about_aboutus_back = (ImageView) findViewById(R.id.about_aboutus_back);
		start_time = (TextView) findViewById(R.id.start_time);
		buy_return = (EditText) findViewById(R.id.buy_return);
		end_time = (TextView) findViewById(R.id.end_time);
		buy_way = (TextView) findViewById(R.id.buy_way);
		voice_button = (ImageButton) findViewById(R.id.voice_button);
		play_voice = (Button) findViewById(R.id.play_voice);
		go_save.setOnClickListener(this);
		// Mode "1" loads the stored record and hides save, so its changes are sent from the back
		// button instead. Both branches enable the same pickers.
		if (flgs.equals("1")) {
			initData();
			play_voice.setOnClickListener(this);
			go_save.setVisibility(View.GONE);
			setListener();
		} else {
			setListener();
		}
	}

	private void initData() {
		// Runs inside initView before any click can reassign the intent field, so these reads
		// still see the launching Intent. The drug_res_id taken from the extras is replaced here
		// by the Intent's action.
		mem_file_id = intent.getType();
		drug_res_id = intent.getAction();
		String telephone = preference.get("telephone", "0");
		RequestParams params = GYaoDian.getLimits();
		params.add("telephone", telephone);
		params.add("drug_res_id", drug_res_id);
		WSInvoker.post(
				"http://203.0.113.10//index.php/Home/Drugman/drugrecordlist",
				new CABaseHttpHandler() {
					@Override
					public void onSuccess(JSONObject resp) throws JSONException {
						Log.w("messs", resp.toString());
						Log.w("messs", drug_res_id);
						// Keeps each loaded value in a field as well as in its view, because
						// checkchange later compares the views against these fields.
						drug_res_start = resp.getString("drug_res_start");
						drug_res_name = resp.getString("drug_res_name");
						drug_res_end = resp.getString("drug_res_end");
						drug_res_reason = resp.getString("drug_res_reason");
						drug_res_react = resp.getString("drug_res_react");
						drug_res_photoa = resp.getString("drug_res_photoa");
						drug_res_photob = resp.getString("drug_res_photob");
						drug_res_photoc = resp.getString("drug_res_photoc");
						drug_res_photod = resp.getString("drug_res_photod");
						drug_res_voice = resp.getString("drug_res_voice");
						drug_res_way = resp.getString("drug_res_way");
						// Same length format as onActivityResult uses for a new recording.
						play_voice.setText(resp.getString("drug_res_second")
								+ "\"" + "\t\t");
						String start = GYaoDian.cutString(drug_res_start);
						String end = GYaoDian.cutString(drug_res_end);
						// Loads each of the four stored photos into its slot from the URL the
						// server returned.
						WSInvoker.downloadImage(drug_res_photoa, photo_1);
						WSInvoker.downloadImage(drug_res_photob, photo_2);
						WSInvoker.downloadImage(drug_res_photoc, photo_3);
						WSInvoker.downloadImage(drug_res_photod, photo_4);
						start_time.setText(start);
						end_time.setText(end);
						buy_way.setText(drug_res_way);
						buy_cause.setText(drug_res_reason);
						buy_return.setText(drug_res_react);
						drug_name.setText(drug_res_name);
					}
				}, params);
	}

	private void setListener() {
		voice_button.setOnClickListener(this);
		buy_way.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		photo_1.setOnClickListener(this);
		photo_2.setOnClickListener(this);
		photo_3.setOnClickListener(this);
		photo_4.setOnClickListener(this);
		play_voice.setOnClickListener(this);
		about_aboutus_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_aboutus_back:
			// In mode "1" the back button acts as save: it posts the changes and finishes only if
			// the request succeeds. Other modes just close.
			if (flgs.equals("1")) {
				checkchange();
			} else {
				finish();
			}
			break;
		case R.id.go_save:
			upNewData();
			break;
		// num records which slot the picked image belongs to, because the picker result carries
		// only the image URI.
		case R.id.photo_one:num=1;
			ActivitySelectImage.selectAndCropImage(this, 500, 1.0);
			break;
		case R.id.photo_two:num=2;
			ActivitySelectImage.selectAndCropImage(this, 500, 1.0);
			break;
		case R.id.photo_three:num=3;
			ActivitySelectImage.selectAndCropImage(this, 500, 1.0);
			break;
		case R.id.photo_four:num=4;
			ActivitySelectImage.selectAndCropImage(this, 500, 1.0);
			break;
		// Start and end dates share one picker screen. onActivityResult expects result code 10 for
		// the start date and 11 for the end date.
		case R.id.start_time:
			intent = new Intent();
			intent.setFlags(10);
			intent.setClass(CreatePersonTableActivity.this,
					ShowDataActivity.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.end_time:
			intent = new Intent();
			intent.setFlags(11);
			intent.setClass(CreatePersonTableActivity.this,
					ShowDataActivity.class);
			startActivityForResult(intent, 11);
			break;
		case R.id.buy_way:
			intent = new Intent();
			intent.setClass(CreatePersonTableActivity.this,
					ShowwhereActivity.class);
			startActivityForResult(intent, 9);
			break;
		case R.id.voice_button:
			intent = new Intent();
			intent.setClass(CreatePersonTableActivity.this, Record.class);
			startActivityForResult(intent, 10000);
			break;
		case R.id.play_voice:
			// A new local recording takes precedence. The stored clip streams only when it was
			// loaded and no local recording exists. Without a stored clip, local playback runs,
			// which asks the user to record first if there is nothing to play.
			if (!(drug_res_voice == null)) {
				if (recordPath.equals("")) {
					playNetRecord();
				} else {
					playLocalRecord();
				}
			}else{
				playLocalRecord();
			}break;
		}
	}

	/**
	 * Builds an update with the record id and both dates every time, plus new photos and a new
	 * recording when present. Each text field is added only when it differs from the value loaded
	 * by initData. For example, if only the reason was edited, drug_res_reason is the only text
	 * field sent besides the dates.
	 */
	private void checkchange() {
		try {
			String telephone = preference.get("telephone", "0");
			RequestParams params = GYaoDian.getLimits();
			params.add("telephone", telephone);
			params.add("drug_res_id", drug_res_id);
			if (!drug_name.getText().toString().equals(drug_res_name)) {
				params.add("drug_res_name", drug_name.getText().toString());
			}
			checkphoto(params);
			if (!drug_name.getText().toString().equals(drug_res_name)) {
				params.add("drug_res_name", drug_name.getText().toString());
			}
			if (!recordPath.equals("")) {
				File record = new File(recordPath);
				params.put("drug_res_voice", record);
				params.add("drug_res_second", recordlength + "");
			}
			params.add("drug_res_start", start_time.getText().toString());
			params.add("drug_res_end", end_time.getText().toString());
			if (!buy_way.getText().toString().equals(drug_res_way)) {
				params.add("drug_res_way", buy_way.getText().toString());
			}
			if (!buy_cause.getText().toString().equals(drug_res_reason)) {
				params.add("drug_res_reason", buy_cause.getText().toString());
			}
			if (!buy_return.getText().toString().equals(drug_res_react)) {
				params.add("drug_res_react", buy_return.getText().toString());
			}
			Log.w("test", drug_res_photoa);
			Log.w("test", start_time.getText().toString());
			Log.w("test", buy_way.getText().toString());
			Log.w("test", buy_cause.getText().toString());
			Log.w("test", buy_return.getText().toString());
			WSInvoker.post(
					"http://203.0.113.10//index.php/Home/Drugman/savedrugrecord",
					new CASimpleUIHttpHandler(this) {
						@Override
						public void onSuccess(JSONObject resp)
								throws JSONException {
							Log.w("tester", resp.toString());
							finish();
						}
					}, params);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a new record under personId with every text field trimmed, plus any recording and
	 * chosen photos. The screen closes only after the server answers successfully.
	 */
	private void upNewData() {
		try {
			RequestParams params = GYaoDian.getLimits();
			String telephone = preference.get("telephone", "0");
			params.add("telephone", telephone);
			params.add("mem_file_id", personId);
			params.add("drug_res_name", drug_name.getText().toString().trim());
			if (!"".equals(recordPath)) {
				File record = new File(recordPath);
				params.put("drug_res_voice", record);
				params.add("drug_res_second", recordlength + "");
			}
			checkphoto(params);
			params.add("drug_res_start", start_time.getText().toString().trim());
			params.add("drug_res_end", end_time.getText().toString().trim());
			params.add("drug_res_way", buy_way.getText().toString().trim());
			params.add("drug_res_reason", buy_cause.getText().toString().trim());
			params.add("drug_res_react", buy_return.getText().toString().trim());
			WSInvoker.post(
					"http://203.0.113.10//index.php/Home/Drugman/adddrugrecord",
					new CASimpleUIHttpHandler(this) {
						@Override
						public void onSuccess(JSONObject resp)
								throws JSONException {
								finish();
						}
					}, params);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches each chosen photo under its own key, drug_res_photoa through drug_res_photod. For
	 * example, if only the third slot was picked, only drug_res_photoc is added.
	 */
	private void checkphoto(RequestParams params) throws FileNotFoundException {
		if (!"a".equals(photo_path_1)) {
			File p1 = new File(photo_path_1);
			params.put("drug_res_photoa", p1);
		}
		if (!"b".equals(photo_path_2)) {
			File p2 = new File(photo_path_2);
			params.put("drug_res_photob", p2);
		}
		if (!"c".equals(photo_path_3)) {
			File p3 = new File(photo_path_3);
			params.put("drug_res_photoc", p3);
		}
		if (!"d".equals(photo_path_4)) {
			File p4 = new File(photo_path_4);
			params.put("drug_res_photod", p4);
		}

	}

	/**
	 * Releases any earlier player before creating a new one, so a repeated tap does not leave the
	 * previous player holding its resources.
	 */
	private void playLocalRecord() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = new MediaPlayer();
		try {
			// With no local recording, the new player gets no source and the user is asked to
			// record first.
			if(!recordPath.equals("")){
			mMediaPlayer.setDataSource(recordPath);
			mMediaPlayer.prepare(); // 准备
			mMediaPlayer.start(); // 播放
			}else{
				Toast.makeText(this, "请先录制", Toast.LENGTH_SHORT).show();
			}
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (SecurityException e2) {
			e2.printStackTrace();
		} catch (IllegalStateException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				play_voice.setClickable(false);
				play_voice.setBackgroundResource(R.drawable.voice_stop);
			}
		});
		// On completion the player is released and cleared, and the play button becomes clickable
		// again with its play background.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				play_voice.setClickable(true);
				play_voice.setBackgroundResource(R.drawable.voice_playing);
			}
		});
	}

	private void playNetRecord() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = new MediaPlayer();
		// drug_res_voice is the clip location returned in initData, and prepare() blocks until the
		// stream is ready to play.
		Uri uri = Uri.parse(drug_res_voice);
		try {
			mMediaPlayer.setDataSource(this, uri);

			mMediaPlayer.prepare(); // 准备
			mMediaPlayer.start(); // 播放
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (SecurityException e2) {
			e2.printStackTrace();
		} catch (IllegalStateException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				play_voice.setClickable(false);
				play_voice.setBackgroundResource(R.drawable.voice_stop);
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				play_voice.setClickable(true);
				play_voice.setBackgroundResource(R.drawable.voice_playing);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo results need request code 1000 and RESULT_OK. num, set when the slot was tapped,
		// decides which path and view are updated.
		if(requestCode==1000 && resultCode == RESULT_OK){
			Uri uri = data.getData();
			switch (num) {
			case 1:
				photo_path_1 = ActivitySelectImage.getRealPathFromURI(CreatePersonTableActivity.this, uri);
				WSInvoker.downloadImage("file://"+photo_path_1, photo_1);
				photo_1.setBackground(null) ;
				break;
			case 2:
				photo_path_2 = ActivitySelectImage.getRealPathFromURI(CreatePersonTableActivity.this, uri);
				WSInvoker.downloadImage("file://"+photo_path_2, photo_2);
				photo_2.setBackground(null) ;
				break;
			case 3:
				photo_path_3 = ActivitySelectImage.getRealPathFromURI(CreatePersonTableActivity.this, uri);
				WSInvoker.downloadImage("file://"+photo_path_3, photo_3);
				photo_3.setBackground(null) ;
				break;
			case 4:
				photo_path_4 = ActivitySelectImage.getRealPathFromURI(CreatePersonTableActivity.this, uri);
				WSInvoker.downloadImage("file://"+photo_path_4, photo_4);
				photo_4.setBackground(null) ;
				break;
			}
		}
		// The remaining branches match only the result code set by the child screen. Record
		// returns 10000 with the file path in the action and the length in the flags; 9 is the
		// purchase channel, and 10 and 11 are the start and end dates.
		if (resultCode == 10000) {
			recordPath = data.getAction();
			recordlength = data.getFlags();
			// For example, a length of 8 shows as 8" followed by two tabs.
			play_voice
					.setText(recordlength + "\"" + "\t\t");
		}

		if (resultCode == 9) {
			buy_way.setText(data.getAction());
		}
		if (resultCode == 10) {
			start_time.setText(data.getAction());
		}
		if (resultCode == 11) {
			end_time.setText(data.getAction());
		}
	}
}
