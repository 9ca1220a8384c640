/*
 * Drives the browse-history screen end to end. One medicine is written straight into the local
 * xUtils database under an old day, and another is recorded by opening the medicine screen. The
 * history screen is then reached through the me tab of the main screen. The second test reads the
 * stored history back with XutilsDBUtils.find to check its grouping, its single entry per medicine
 * and day, and its seven-day limit. The browsed helper writes to the same application database
 * that the screens and find read.
 */
package com.elbebex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elbebex.AppTest;
import com.elbebex.GYaoDian;
import com.elbebex.MainActivity;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.db.ChildStatusEntity;
import com.elbebex.db.GroupStatusEntity;
import com.elbebex.db.XutilsDBUtils;
import com.elbebex.medicine.MedicineInfoActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class BrowserHoristActivityTest extends AppTest {

	/** Keeps a medicine as browsed on that day, as the medicine screen does on the day itself. */
	private static void browsed(String day, String name) throws Exception {
		// browseTime is written by reflection so that a row can be placed on any day, such as
		// 2020.01.01, instead of the day the test runs.
		ChildStatusEntity child = new ChildStatusEntity();
		child.setBrowseName(name);
		ReflectionHelpers.setField(child, "browseTime", day);
		XutilsDBUtils.save(RuntimeEnvironment.getApplication(), child);
	}

	/**
	 * A negative child index asks for the group (day) header view, and any other index asks for
	 * that child row. Both are built with null as the recycled view and read as a TextView.
	 */
	private static String text(ExpandableListAdapter adapter, ExpandableListView list, int group, int child) {
		return ((TextView) (child < 0 ? adapter.getGroupView(group, true, null, list)
				: adapter.getChildView(group, child, false, null, list))).getText().toString();
	}

	@Test
	public void browseHistoryShowsTheBrowsedMedicinesByDayNewestFirst() throws Exception {
		browsed("2020.01.01", "叶酸");
		// The intent's action carries the medicine name. Opening the screen this way is expected
		// to record today's browse, which gives the second day group.
		Robolectric.buildActivity(MedicineInfoActivity.class, new Intent("布洛芬")).setup();
		// Flags 10 are the same flags LaunchTest expects the splash screen to put on the main
		// screen's intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().setFlags(10)).setup().get();
		main.findViewById(R.id.tab_fragment_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id._browse_history).performClick();
		// Under Robolectric the click only records an intent, so the history screen is built from
		// that intent by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		BrowserHoristActivity history = Robolectric.buildActivity(BrowserHoristActivity.class, intent).setup().get();

		ExpandableListView list = history.findViewById(R.id.expandlist);
		ExpandableListAdapter days = list.getExpandableListAdapter();
		// Two groups are expected: today first, then 2020.01.01. Groups run newest first, and only
		// the first is checked to be expanded.
		assertEquals(2, days.getGroupCount());
		assertTrue(list.isGroupExpanded(0));
		assertEquals(GYaoDian.getDate(System.currentTimeMillis()), text(days, list, 0, -1));
		assertEquals("布洛芬", text(days, list, 0, 0));
		assertEquals("2020.01.01", text(days, list, 1, -1));
		assertEquals("叶酸", text(days, list, 1, 0));
	}

	@Test
	public void historyKeepsOneEntryPerMedicineAndDayAndOnlyTheSevenNewestDays() throws Exception {
		// Eight days, 2020.01.01 to 2020.01.08, each get the same medicine. Only the newest seven
		// days are expected to remain.
		for (int day = 1; day <= 8; day++) {
			browsed("2020.01.0" + day, "叶酸");
		}
		// Repeating the same medicine on 2020.01.08 must not add a second child, while a new name
		// on that day must. The day therefore ends with two children, with the new one last.
		browsed("2020.01.08", "叶酸");
		browsed("2020.01.08", "布洛芬");

		List<GroupStatusEntity> days = XutilsDBUtils.find(RuntimeEnvironment.getApplication());
		assertEquals(7, days.size());
		assertEquals("2020.01.08", days.get(0).getGroupTime());
		assertEquals("2020.01.02", days.get(6).getGroupTime());
		List<ChildStatusEntity> last = days.get(0).getChildList();
		assertEquals(2, last.size());
		assertEquals("布洛芬", last.get(1).getBrowseName());
		// The dropped oldest day must also be gone from the child table itself, not only from
		// find's result.
		assertEquals(0, DbUtils.create(RuntimeEnvironment.getApplication()).findAll(
				Selector.from(ChildStatusEntity.class).where("browseTime", "=", "2020.01.01")).size());
	}
}
