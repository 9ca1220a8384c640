/*
 * Tests browsing medicines by crowd, the medicine page with today's browsing history, and
 * collecting and uncollecting against the backend. Screens are chained by taking each started
 * intent and building the next activity from it, and lists are awaited because their adapters
 * arrive with replies from other threads. A medicine page is opened with the medicine name as
 * intent action and the crowd as intent flags.
 */
package com.elbebex.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbebex.AppTest;
import com.elbebex.GYaoDian;
import com.elbebex.MainActivity;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.db.GroupStatusEntity;
import com.elbebex.db.XutilsDBUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MedicineTest extends AppTest {

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the very intent carries its action and flags into the next screen.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the list's row, checks its text and taps it. */
	private static void tap(Activity activity, int listId, int position, String text) {
		ListView list = activity.findViewById(listId);
		// The adapter appears only after the reply, so the wait covers both its arrival and a row
		// at that position.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		shadowOf(list).populateItems();
		assertEquals(text, text(list.getChildAt(position).findViewById(R.id.medicine_name)));
		shadowOf(list).performItemClick(position);
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	private static MedicineInfoActivity info(String name, int crowd) {
		MedicineInfoActivity info = Robolectric.buildActivity(MedicineInfoActivity.class,
				new Intent(name).setFlags(crowd)).setup().get();
		// The use text fills only from the page's reply; settle then waits until no request is
		// running and every reply has been handled.
		await(() -> text(info.findViewById(R.id.medicine_usetodo)).length() > 0);
		settle();
		return info;
	}

	private static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().setFlags(10)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void browseByCrowdHandsTheCrowdToTheMedicine() {
		MainActivity main = main();
		main.findViewById(R.id.home_search_oldman).performClick();
		WeaknessTypesActivity ailments = next(main, WeaknessTypesActivity.class);
		tap(ailments, R.id.myserach_history, 1, "便秘");
		MedicineTypesActivity medicines = next(ailments, MedicineTypesActivity.class);
		tap(medicines, R.id.myserach_history, 1, "开塞露");
		Intent info = shadowOf(medicines).getNextStartedActivity();
		assertEquals("开塞露", info.getAction());
		// Flag value 3 is the crowd chosen by the home screen's oldman button, handed on through
		// both lists.
		assertEquals(3, info.getFlags());
	}

	@Test
	public void medicineInfoShowsItKeepsItInTodaysHistoryAndAsksToLogInBeforeCollecting() throws Exception {
		MedicineInfoActivity info = info("布洛芬", 0);
		assertTrue(text(info.findViewById(R.id.medicine_usetodo)).startsWith("用于缓解轻至中度疼痛"));
		assertTrue(text(info.findViewById(R.id.medicine_use_howmach)).startsWith("口服。成人一次0.2"));
		assertTrue(text(info.findViewById(R.id.medicine_use_response)).startsWith("少数人可出现恶心"));
		assertTrue(text(info.findViewById(R.id.medicine_who_dont)).startsWith("宜饭后服用"));

		// Opening the page stored a day group for today whose first child is this medicine.
		List<GroupStatusEntity> days = XutilsDBUtils.find(info);
		assertEquals(GYaoDian.getDate(System.currentTimeMillis()), days.get(0).getGroupTime());
		assertEquals("布洛芬", days.get(0).getChildList().get(0).getBrowseName());

		info.findViewById(R.id.limit_collect_img).performClick();
		// Without a login, collect only shows this toast.
		assertEquals("请您先登陆再进行收藏", ShadowToast.getTextOfLatestToast());
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps collect, waits for the popup, checks the hint and closes the popup. */
	private static void toggle(MedicineInfoActivity info, int hint) {
		// Keeps the previous popup so the wait can tell a new one from it.
		PopupWindow before = popup();
		info.findViewById(R.id.limit_collect_img).performClick();
		await(() -> popup() != before && popup().isShowing());
		PopupWindow pop = popup();
		assertEquals(info.getString(hint), text(info.findViewById(R.id.limit_collect_hint)));
		pop.getContentView().performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void collectThenUncollect() {
		login("13800000401");
		// Collecting for crowd 1 switches the hint to move_hint, and the crowd-1 collect list then
		// shows the medicine.
		toggle(info("布洛芬", 1), R.string.move_hint);
		CollectActivity women = Robolectric.buildActivity(CollectActivity.class, new Intent().setFlags(1)).setup().get();
		tap(women, R.id.mycollect_list, 0, "布洛芬");

		MedicineInfoActivity again = info("布洛芬", 1);
		// A reopened page shows the stored collected state before anything is tapped.
		assertEquals(again.getString(R.string.move_hint), text(again.findViewById(R.id.limit_collect_hint)));
		toggle(again, R.string.add_hint);
		Robolectric.buildActivity(CollectActivity.class, new Intent().setFlags(1)).setup();
		// After uncollecting, the crowd-1 list is empty and says so in a toast.
		await(() -> "您没有收藏".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myMedicinesListsWhatTheUserCollectedForThatCrowd() {
		login("13800000402");
		// Stores the collect through the app's own request, with classify 3, instead of through
		// the medicine page.
		post(WSInvoker.ADD_COLLECT, "type", "1", "drug_name", "开塞露", "classify", "3", "telephone", "13800000402");
		MainActivity main = main();
		main.findViewById(R.id.tab_fragment_medicine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.oldman_medicine).performClick();
		CollectActivity old = next(main, CollectActivity.class);
		// The oldman button opens the list titled 老人用药, and its row opens the medicine with flags
		// 3.
		assertEquals("老人用药", text(old.findViewById(R.id.collect_title)));
		tap(old, R.id.mycollect_list, 0, "开塞露");
		Intent info = shadowOf(old).getNextStartedActivity();
		assertEquals("开塞露", info.getAction());
		assertEquals(3, info.getFlags());
	}
}
