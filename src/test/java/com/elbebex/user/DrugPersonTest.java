/*
 * Covers the drug-person screens reached from the main screen's history tab. It creates, lists and
 * edits a person, makes a medication record with dates, purchase way, photo and voice, then
 * reopens and changes that record. It also checks the voice recorder with and without external
 * storage. Screens are chained by hand: open clicks a view and builds whatever activity the app
 * last started, started remembers each screen's original intent in asked, and back hands a
 * finished screen's result to its caller using that intent. Each test logs in with its own phone
 * number, and the backend filters persons and records by that number.
 */
package com.elbebex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elbebex.AppTest;
import com.elbebex.MainActivity;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.views.Record;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class DrugPersonTest extends AppTest {

	/**
	 * A fresh MainActivity is built on every call. The edit check relies on this to see the list
	 * reloaded.
	 */
	private static MainActivity personTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_fragment_history).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The list once it shows that many rows. */
	private static ListView list(Activity a, int id, int rows) {
		ListView list = a.findViewById(id);
		// The adapter may be set or filled after setup, so the wait requires both that it exists
		// and that it holds exactly rows items. populateItems then lays the rows out so that
		// getChildAt can return them.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Maps each built screen to the intent the app started it with. back needs that intent as the
	 * request when it delivers the result.
	 */
	private final Map<Activity, Intent> asked = new HashMap<>();

	/** Sets up the screen the app started last (on a copy: screens change their intent). */
	private Activity started() throws Exception {
		// This reads the application-wide queue of started activities, so it works for starts made
		// from any screen. The class named in the intent's component is loaded reflectively and
		// must be an Activity.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(screen, new Intent(next)).setup().get();
		asked.put(a, next);
		return a;
	}

	private Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return started();
	}

	/** Hands the finished screen's result to the screen that started it. */
	private void back(Activity to, Activity from) {
		// The wait ensures the screen has called finish, so its result code and intent are final
		// before they are handed back.
		await(from::isFinishing);
		shadowOf(to).receiveResult(asked.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void personIsCreatedListedAndChanged() throws Exception {
		// Saving with nothing filled in is still expected to finish the create screen, with the
		// toast checked below.
		login("13800000011");
		MainActivity main = personTab();
		Activity create = open(main, R.id.common_menu);
		create.findViewById(R.id.make_sure).performClick();
		back(main, create);
		assertEquals("创建失败，填写信息不完整", ShadowToast.getTextOfLatestToast());

		create = open(main, R.id.common_menu);
		((EditText) create.findViewById(R.id.input_name)).setText("李梅");
		Activity sex = open(create, R.id.create_person_sex);
		((NumberPicker) sex.findViewById(R.id.time_moth)).setValue(1);
		sex.findViewById(R.id.chose_sex).performClick();
		back(create, sex);
		Activity age = open(create, R.id.create_person_age);
		age.findViewById(R.id.chose_age).performClick();
		back(create, age);
		// The age screen is confirmed at its initial value. Its result intent carries the years as
		// its action, and the expected row text reuses that value.
		String years = shadowOf(age).getResultIntent().getAction();
		create.findViewById(R.id.make_sure).performClick();
		back(main, create);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		ListView persons = list(main, R.id.my_druglistview, 1);
		View row = persons.getChildAt(0);
		assertEquals("李梅", text(row.findViewById(R.id.this_person_name)));
		// The row text is the sex, a tab, then the age followed by 岁.
		assertEquals("女\t" + years + "岁", text(row.findViewById(R.id.this_person_message)));

		shadowOf(persons).performItemClick(0);
		// Clicking the row opens the person screen, and its edit button opens the edit screen. The
		// edit screen's result is not passed through back, so the change is checked on a fresh
		// main screen.
		Activity edit = open(started(), R.id.edit_personmes);
		((EditText) edit.findViewById(R.id.input_name)).setText("李梅梅");
		edit.findViewById(R.id.make_sure).performClick();
		await(edit::isFinishing);
		row = list(personTab(), R.id.my_druglistview, 1).getChildAt(0);
		assertEquals("李梅梅", text(row.findViewById(R.id.this_person_name)));
	}

	@Test
	public void recordIsMadeThenOpenedChangedSavedAndPlayed() throws Exception {
		login("13800000012");
		// The person is created directly through the backend with post (sex 1, age 40), so the
		// test begins at the person's records.
		post(WSInvoker.ADD_PERSON, "telephone", "13800000012", "mem_file_role", "王强", "mem_file_sex", "1",
				"mem_file_age", "40");
		shadowOf(list(personTab(), R.id.my_druglistview, 1)).performItemClick(0);
		Activity person = started();
		// A person with no records is expected to show this toast when the screen opens.
		await(() -> "请创建药历".equals(ShadowToast.getTextOfLatestToast()));
		Activity table = open(person, R.id.showperson_create);
		((EditText) table.findViewById(R.id.drug_name)).setText("布洛芬");
		((EditText) table.findViewById(R.id.buy_return)).setText("嗜睡");
		Activity date = open(table, R.id.start_time);
		NumberPicker year = date.findViewById(R.id.date_year);
		// The year wheel is expected to start on the current year, shown with the 年 suffix.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年", year.getDisplayedValues()[year.getValue()]);
		int was = year.getValue();
		year.setValue(0); // the user turns the wheel to its first year
		// setValue does not call the change listener, so the listener is called by hand. After
		// that, the first year is expected to be 1940, as the start-date check below shows.
		shadowOf(year).getOnValueChangeListener().onValueChange(year, was, 0);
		date.findViewById(R.id.chose_age).performClick();
		back(table, date);
		String start = text(table.findViewById(R.id.start_time));
		assertTrue(start, start.startsWith("1940-"));
		date = open(table, R.id.end_time);
		date.findViewById(R.id.chose_age).performClick();
		back(table, date);
		// Picker value 1 on the purchase-way screen is the choice later read back as 医院.
		Activity where = open(table, R.id.buy_way);
		((NumberPicker) where.findViewById(R.id.time_moth)).setValue(1);
		where.findViewById(R.id.chose_sex).performClick();
		back(table, where);
		// Clicking the first photo slot starts a picker. The test answers it with a copy of the
		// backend's poster.png, passed as a file URI.
		table.findViewById(R.id.photo_one).performClick();
		File photo = new File(table.getCacheDir(), "photo.png");
		Files.copy(Paths.get("stubs/backend/backend/poster.png"), photo.toPath());
		shadowOf(table).receiveResult(shadowOf(table).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// Storage must be reported as mounted before the recorder opens. With storage removed, the
		// last test shows the recorder finishing with RESULT_CANCELED.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity record = open(table, R.id.voice_button);
		record.findViewById(R.id.change_add).performClick();
		back(table, record);
		// Saving is expected to finish the table screen. The person screen is then rebuilt from
		// its own intent so that it loads the new record.
		table.findViewById(R.id.go_save).performClick();
		await(table::isFinishing);

		person = Robolectric.buildActivity(ActivityShowPerson.class, person.getIntent()).setup().get();
		ListView records = list(person, R.id.show_time, 1);
		// Each record row shows its upload date as yyyy-MM-dd, which is today for the record just
		// saved.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				text(records.getChildAt(0).findViewById(R.id.my_person_name)));
		shadowOf(records).performItemClick(0);
		Activity opened = started();
		await(() -> text(opened.findViewById(R.id.drug_name)).equals("布洛芬"));
		assertEquals("嗜睡", text(opened.findViewById(R.id.buy_return)));
		assertEquals("医院", text(opened.findViewById(R.id.buy_way)));
		assertEquals(start, text(opened.findViewById(R.id.start_time)));
		((EditText) opened.findViewById(R.id.buy_cause)).setText("头痛");
		// Leaving with the back button is expected to save the changed reason, because a new
		// screen built on the same intent must show 头痛.
		opened.findViewById(R.id.about_aboutus_back).performClick();
		await(opened::isFinishing);

		Activity again = Robolectric.buildActivity(CreatePersonTableActivity.class, opened.getIntent()).setup().get();
		await(() -> text(again.findViewById(R.id.buy_cause)).equals("头痛"));
		assertEquals("嗜睡", text(again.findViewById(R.id.buy_return)));
		await(() -> ((ImageView) again.findViewById(R.id.photo_one)).getDrawable() != null);
		// The stored voice path must end with the file name the recorder returned in its result
		// action. The shadow player is given 1000 ms of media for that path so that play can
		// start.
		String voice = ReflectionHelpers.getField(again, "drug_res_voice");
		assertTrue(voice, voice.endsWith("/" + new File(shadowOf(record).getResultIntent().getAction()).getName()));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(1000, 0));
		again.findViewById(R.id.play_voice).performClick();
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(again, "mMediaPlayer")).isPlaying());
	}

	@Test
	public void recorderKeepsNothingWithoutStorageAndStopsWhenLeft() throws Exception {
		// With storage removed, the add button is expected to finish the recorder at once with a
		// cancelled result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Record none = Robolectric.buildActivity(Record.class).setup().get();
		none.findViewById(R.id.change_add).performClick();
		assertTrue(none.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<Record> recording = Robolectric.buildActivity(Record.class).setup();
		// recorder and thread are private fields read by reflection. After back and the full
		// lifecycle teardown, the recorder must be released and the thread must end within two
		// seconds.
		MediaRecorder recorder = ReflectionHelpers.getField(recording.get(), "recorder");
		Thread counter = ReflectionHelpers.getField(recording.get(), "thread");
		recording.get().onBackPressed();
		recording.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		counter.join(2000);
		assertFalse(counter.isAlive());
	}
}
