/*
 * Covers the profile edit screen and the me tab that shows its results. answer plays a screen the
 * edit screen started for a result: it checks the class, builds the screen from a copy of the
 * request, lets the test act on it, waits for it to finish, and feeds its result back with the
 * original request. personinfo posts SHOW_USER_MESSAGE with the GYaoDian.getLimits parameters plus
 * the phone. This lets the test check what the backend stored as well as what the screens show.
 */
package com.elbebex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elbebex.AppTest;
import com.elbebex.GYaoDian;
import com.elbebex.MainActivity;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.RequestParams;
import com.elbebex.views.ShowAgeActivity;
import com.elbebex.views.ShowSexActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

	/** Opens the screen the edit screen started, lets the user act on it, and hands its result back. */
	private static void answer(UserEditActivity edit, Class<? extends Activity> screen, Consumer<Activity> act) {
		// This takes the next result-expecting start recorded on the edit screen. The click just
		// before each answer call must have started the screen class passed in.
		Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), request.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(screen, new Intent(request)).setup().get();
		act.accept(a);
		await(a::isFinishing);
		shadowOf(edit).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	private static JSONObject personinfo(String phone) {
		RequestParams params = GYaoDian.getLimits();
		params.add("telephone", phone);
		AtomicReference<JSONObject> reply = new AtomicReference<>();
		// The handler only stores the reply, and the wait below ends once onSuccess has run.
		WSInvoker.post(WSInvoker.SHOW_USER_MESSAGE, new CABaseHttpHandler() {
			@Override
			public void onSuccess(JSONObject resp) {
				reply.set(resp);
			}
		}, params);
		await(() -> reply.get() != null);
		return reply.get();
	}

	private static MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_fragment_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editedProfileIsKeptAndShownOnTheMeTab() throws Exception {
		login("13900000051");
		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
		// show_sex reading 请选择 is taken as the sign that the edit screen has loaded the new user's
		// empty profile.
		await(() -> text(edit, R.id.show_sex).equals("请选择"));

		edit.findViewById(R.id.nickname).performClick();
		answer(edit, NickNameEditActivity.class, a -> {
			((EditText) a.findViewById(R.id.nickname_edit)).setText("小明");
			// The nickname screen is left with back rather than a confirm button, and its text is
			// expected to come back as the result.
			a.onBackPressed();
		});
		edit.findViewById(R.id.sex).performClick();
		answer(edit, ShowSexActivity.class, a -> {
			((NumberPicker) a.findViewById(R.id.sex_picker).findViewById(R.id.time_moth)).setValue(1);
			a.findViewById(R.id.chose_sex).performClick();
		});
		edit.findViewById(R.id.age).performClick();
		// The value is the current year minus 30 minus 1899, the offset the test expects the
		// picker to use for birth years. With it, the shown age is 30岁 and the stored age is 30.
		answer(edit, ShowAgeActivity.class, a -> {
			((NumberPicker) a.findViewById(R.id.age_picker).findViewById(R.id.time_moth))
					.setValue(Calendar.getInstance().get(Calendar.YEAR) - 30 - 1899);
			a.findViewById(R.id.chose_age).performClick();
		});

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8x8 PNG written to the cache directory serves as the picked head image.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The head area is expected to start an ACTION_GET_CONTENT pick. Answering it with the
		// file's URI makes the screen upload the image, which ends with the upload-success toast.
		edit.findViewById(R.id.head_layout).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("小明", text(edit, R.id.nickname_show));
		assertEquals("女", text(edit, R.id.show_sex));
		assertEquals("30岁", text(edit, R.id.show_age));
		await(() -> ((ImageView) edit.findViewById(R.id.me_headp)).getDrawable() != null);
		JSONObject held = personinfo("13900000051");
		assertEquals("小明", held.getString("role"));
		// The backend keeps sex as 2 for the choice shown as 女. The second test pairs 1 with 男.
		assertEquals("2", held.getString("sex"));
		assertEquals("30", held.getString("age"));
		// The photo is kept as a URL that starts with the server base read from
		// WSInvoker.SERVER_PROPERTY and continues with /files/.
		assertTrue(held.getString("role_photo").startsWith(System.getProperty(WSInvoker.SERVER_PROPERTY) + "/files/"));

		MainActivity main = meTab();
		// The me tab shows the nickname in me_go_login and puts labels in front of sex and age.
		await(() -> text(main, R.id.me_go_login).equals("小明"));
		assertEquals("性别:女", text(main, R.id.sex_text));
		assertEquals("年龄:30岁", text(main, R.id.age_text));
		await(() -> ((ImageView) main.findViewById(R.id.imageButton1)).getDrawable() != null);
	}

	@Test
	public void meTabWithoutANameOrAgeShowsThePhoneOrForAGuestTheLoginHint() {
		// Without a login, the me tab shows the login hint and hides me_set.
		MainActivity guest = meTab();
		await(() -> guest.findViewById(R.id.me_login_hint).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, guest.findViewById(R.id.me_set).getVisibility());

		login("13900000052");
		// Only sex is set, so the tab is expected to fall back to the phone number for the name
		// and to hide the age row.
		post(WSInvoker.UP_USER_MESSAGE, "telephone", "13900000052", "sex", "1");
		MainActivity user = meTab();
		await(() -> user.findViewById(R.id.sex_layout).getVisibility() == View.VISIBLE);
		assertEquals("13900000052", text(user, R.id.me_go_login));
		assertEquals("性别:男", text(user, R.id.sex_text));
		assertEquals(View.GONE, user.findViewById(R.id.age_layout).getVisibility());
		assertEquals(View.GONE, user.findViewById(R.id.me_login_hint).getVisibility());
	}
}
