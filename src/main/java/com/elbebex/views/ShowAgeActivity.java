/*
 * A dialog-style screen around AgePicker whose behavior depends on the flags of the intent that
 * started it. With flag 1, the chosen age is posted to the server along with the stored telephone,
 * and result code 3 is returned after success. With flag 2, the age is returned at once as result
 * code 8. In both cases the age travels as the action string of the starting intent.
 */
package com.elbebex.views;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elbebex.BaseActivity;
import com.elbebex.GYaoDian;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAgeActivity extends BaseActivity implements View.OnClickListener {
	private AgePicker agePicker;
	private Button chose, close;
	private Intent intent;
	private int type;
	private KPreference mPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showage);
		InitView();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch outside the window's hit rectangle closes the screen, and the event is still
		// dispatched.
		Rect boundRect = new Rect();
		getWindow().getDecorView().getHitRect(boundRect);
		if (!boundRect.contains((int) ev.getX(), (int) ev.getY())) {
			finish();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void InitView() {

		agePicker = (AgePicker) findViewById(R.id.age_picker);
		chose = (Button) findViewById(R.id.chose_age);
		close = (Button) findViewById(R.id.close_age);
		intent = getIntent();
		// Any other flag value makes the choose button do nothing.
		type = intent.getFlags();
		chose.setOnClickListener(this);
		close.setOnClickListener(this);
		mPreference = new KPreference(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_age:

			finish();
			break;

		case R.id.chose_age:
			if (type == 1) {
				upMessage();
			} else if (type == 2) {
				setResult(8,
						intent.setAction(agePicker.getAge() + ""));
				
				finish();
			}

			break;

		default:
			break;
		}

	}

	private void upMessage() {
		// The telephone falls back to "0" when none is stored, and the request starts from the
		// parameters GYaoDian.getLimits() returns.
		String telephone = mPreference.get("telephone", "0");
		RequestParams params = GYaoDian.getLimits();
		params.add("telephone", telephone);
		params.add("age", agePicker.getAge() + "");
		WSInvoker.post(
				"http://203.0.113.10//index.php/Home/Personinfo/personinfodo",
				new CABaseHttpHandler() {
					@Override
					public void onSuccess(JSONObject resp)
							throws JSONException {
						// This runs only when onParseResponse finds error code 0. Other codes go
						// through the base onError toast and leave the screen open.
						mPreference.put("age", agePicker.getAge() + "");
						setResult(3,
								intent.setAction(agePicker.getAge() + ""));
						finish();
					}
				}, params);

	}
}
