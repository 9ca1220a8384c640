/*
 * Drives the main screen's tabs against the backend: a logged-in user sees each tab's fragment and
 * must confirm before back closes the app, and a user who is not logged in is sent to login from
 * the medicine and history tabs.
 */
package com.elbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elbebex.dazhongyaodian.R;
import com.elbebex.fragment.FragmentHistory;
import com.elbebex.fragment.FragmentHome;
import com.elbebex.fragment.FragmentMe;
import com.elbebex.fragment.FragmentMedicine;
import com.elbebex.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

	private MainActivity main() {
		// Builds the screen with flag value 10, the same value the guide screen starts it with.
		return Robolectric.buildActivity(MainActivity.class, new Intent().setFlags(10)).setup().get();
	}

	private Fragment tab(MainActivity main, int tabId) {
		main.findViewById(tabId).performClick();
		// Idling the main looper lets the tab's fragment transaction run before the fragments are
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();
		// The shown fragment is the first one that is not hidden; null means all are hidden.
		for (Fragment fragment : main.getFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				return fragment;
			}
		}
		return null;
	}

	@Test
	public void tabsShowTheirFragmentsAndBackAsksBeforeLeaving() {
		login("13800000002");
		MainActivity main = main();
		assertTrue(tab(main, R.id.tab_fragment_medicine) instanceof FragmentMedicine);
		assertTrue(tab(main, R.id.tab_fragment_history) instanceof FragmentHistory);
		assertTrue(tab(main, R.id.tab_fragment_me) instanceof FragmentMe);
		assertTrue(tab(main, R.id.tab_fragment_home) instanceof FragmentHome);
		assertFalse(main.isFinishing());

		main.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否退出？", shadowOf(dialog).getMessage().toString());
		// Back only shows the dialog; the screen finishes after the positive button is clicked and
		// the looper idles.
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void medicineAndPersonTabsSendAUserWhoIsNotLoggedInToLogin() {
		for (int tabId : new int[] { R.id.tab_fragment_medicine, R.id.tab_fragment_history }) {
			MainActivity main = main();
			tab(main, tabId);
			assertEquals(LoginActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// The screen also finishes itself once it sends the user to login.
			assertTrue(main.isFinishing());
		}
	}
}
