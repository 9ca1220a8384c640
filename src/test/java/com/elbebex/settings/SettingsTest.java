/*
 * Tests the settings screen reached from a tab's menu button: the about page, the update check,
 * sending feedback with a rating, and the push switch's stored value and picture. Each menu visit
 * rebuilds the main screen and the settings screen from the intents the app starts.
 */
package com.elbebex.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elbebex.AppTest;
import com.elbebex.MainActivity;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.KPreference;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

	/** Opens the main screen as the launch does (home tab), goes to a tab, taps that tab's menu button and opens the settings screen it starts. */
	private static ActivityMenuSet menu(int tab, int button) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setFlags(10)).setup().get();
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(button).performClick();
		return Robolectric.buildActivity(ActivityMenuSet.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Unlike the other helpers, this does not check the started intent's target; the class
		// given decides what is built.
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	@Test
	public void menuOpensAboutUsSendsFeedbackAndChecksForUpdate() {
		login("13900000061");
		ActivityMenuSet set = menu(R.id.tab_fragment_medicine, R.id.common_menu);
		set.findViewById(R.id.about_us_layout).performClick();
		AbuoutUsActivity about = next(set, AbuoutUsActivity.class);
		assertEquals(about.getString(R.string.about_us),
				((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

		set.findViewById(R.id.new_bat_layout).performClick();
		// The update check answers with an already-latest toast.
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		set.findViewById(R.id.something_back).performClick();
		IdeaBackActivity idea = next(set, IdeaBackActivity.class);
		EditText box = idea.findViewById(R.id.feed_back_message);
		box.setText("  ");
		// A blank message sends nothing: the backend ends with only the later feedback.
		idea.findViewById(R.id.sendmessage).performClick();
		box.setText("查询很方便");
		((RatingBar) idea.findViewById(R.id.rating)).setRating(4);
		idea.findViewById(R.id.sendmessage).performClick();
		await(() -> "您的反馈我们已经收到~".equals(ShadowToast.getTextOfLatestToast()));
		// The rating 4 reaches the backend as the string 4.0, beside the logged-in phone.
		assertEquals(List.of(Map.of("telephone", "13900000061", "content", "查询很方便", "star", "4.0")),
				backend.kept("feedback"));
	}

	@Test
	public void pushSwitchStoresItsStateAndChangesItsPicture() {
		ActivityMenuSet set = menu(R.id.tab_fragment_home, R.id.main_menu);
		set.findViewById(R.id.imageView2az).performClick();
		KPreference preference = new KPreference(RuntimeEnvironment.getApplication());
		// The first tap stores "1" where nothing was stored before and shows the set_colse_btn
		// picture.
		assertEquals("1", preference.get("push", "0"));
		assertEquals(R.drawable.set_colse_btn,
				shadowOf(set.findViewById(R.id.imageView2az).getBackground()).getCreatedFromResId());

		// A fresh settings screen starts from the stored value, so the next tap turns it back to
		// "0" and shows the set_open_bten picture.
		set = menu(R.id.tab_fragment_home, R.id.main_menu);
		set.findViewById(R.id.imageView2az).performClick();
		assertEquals("0", preference.get("push", "0"));
		assertEquals(R.drawable.set_open_bten,
				shadowOf(set.findViewById(R.id.imageView2az).getBackground()).getCreatedFromResId());
	}
}
