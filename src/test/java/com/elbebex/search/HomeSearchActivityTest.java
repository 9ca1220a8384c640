/*
 * Covers the search screen end to end: suggestions while typing, opening a medicine, the search
 * record kept by the backend with the user's region, the no-result note with its feedback button,
 * and the stored search history. A shadow Geocoder and a last known GPS location let the app's
 * location lookup resolve without a device.
 */
package com.elbebex.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbebex.AppTest;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.medicine.MedicineInfoActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = HomeSearchActivityTest.Here.class)
public class HomeSearchActivityTest extends AppTest {

	/** The place the phone's geocoder names (the app makes a new Geocoder for each fix). */
	@Implements(Geocoder.class)
	public static class Here {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("浙江省");
			address.setLocality("杭州市");
			address.setSubLocality("西湖区");
			return List.of(address);
		}
	}

	private static HomeSearchActivity open() {
		return Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void searchListsOpensReportsAndKeepsTheHistory() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.26);
		fix.setLongitude(120.13);
		// With a last known location on the GPS provider, the app takes its location at once
		// instead of waiting for an update.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		HomeSearchActivity search = open();
		EditText box = search.findViewById(R.id.home_search_me_edit);
		ListView found = search.findViewById(R.id.myserach_history_list);
		box.setText("地平");
		// Typing alone fetches suggestions; the wait ends once two rows are listed.
		await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
		shadowOf(found).populateItems();
		shadowOf(found).performItemClick(1);
		assertEquals("苯磺酸氨氯地平片", shadowOf(search).getNextStartedActivity().getAction());

		box.setText("布洛芬");
		search.findViewById(R.id.go_search).performClick();
		await(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent info = shadowOf(search).getNextStartedActivity();
		assertEquals(MedicineInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("布洛芬", info.getAction());
		// The first kept search holds the keyword with province, city and district from the
		// Geocoder shadow.
		Map<String, String> kept = backend.kept("searches").get(0);
		assertEquals(List.of("布洛芬", "浙江省", "杭州市", "西湖区"), List.of(kept.get("keywords"),
				kept.get("province"), kept.get("city"), kept.get("district")));

		box.setText("板蓝根");
		search.findViewById(R.id.go_search).performClick();
		// A keyword with no result shows a popup whose button sends the keyword as feedback.
		await(() -> popup() != null && popup().isShowing());
		popup().getContentView().findViewById(R.id.feedback_btn).performClick();
		await(() -> backend.kept("keyfeedback").size() == 1);
		assertEquals("板蓝根", backend.kept("keyfeedback").get(0).get("keywords"));
		// a second search without result shows the same note, which goes when the box finds medicines again
		search.findViewById(R.id.go_search).performClick();
		// Typing sends no search record: after 布洛芬 and two 板蓝根 searches the backend holds three.
		await(() -> backend.kept("searches").size() == 3);
		settle();
		ViewGroup content = search.findViewById(android.R.id.content);
		// The note sits as the second child of the content view, and repeating the search does not
		// add another.
		assertEquals(2, content.getChildCount());
		Object listed = found.getAdapter();
		box.setText("地平");
		// A new adapter marks the suggestions' reply; the note is then hidden, not removed.
		await(() -> found.getAdapter() != listed);
		assertEquals(View.GONE, content.getChildAt(1).getVisibility());

		HomeSearchActivity again = open();
		ListView history = again.findViewById(R.id.myserach_history_list2);
		shadowOf(history).populateItems();
		// The reopened screen lists two stored searches, and row 1 is 板蓝根.
		assertEquals(2, history.getAdapter().getCount());
		history.getChildAt(1).findViewById(R.id.my_search_name).performClick();
		assertEquals("板蓝根", ((EditText) again.findViewById(R.id.home_search_me_edit)).getText().toString());
		history.getChildAt(0).findViewById(R.id.delete_history).performClick();
		shadowOf(history).populateItems();
		// Deleting row 0 removes it from the list at once, leaving only 板蓝根.
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("板蓝根", ((TextView) history.getChildAt(0).findViewById(R.id.my_search_name)).getText().toString());
	}
}
