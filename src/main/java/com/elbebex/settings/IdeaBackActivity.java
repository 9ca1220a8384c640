/*
 * Feedback screen where the user types a message and picks a star rating. The send button posts
 * both, with the stored telephone number, to the feedback endpoint. InitView wires the send and
 * back views to the activity's onClick, which switches on the view id. Only a successful response
 * shows a thank-you toast, and an empty message sends nothing.
 */
package com.elbebex.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbebex.BaseActivity;
import com.elbebex.GYaoDian;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.MethodUtils;
import com.elbebex.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 * 
 */
public class IdeaBackActivity extends BaseActivity implements View.OnClickListener {

	private TextView send;
	private ImageView goback;
	private EditText message;
	private RatingBar userRating;
	private KPreference mpreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ideaback);
		InitView();

	}

	private void InitView() {
		send = (TextView) findViewById(R.id.sendmessage);
		goback = (ImageView) findViewById(R.id.ideaback_turn_back);
		message = (EditText) findViewById(R.id.feed_back_message);
		userRating = (RatingBar) findViewById(R.id.rating);
		mpreference = new KPreference(IdeaBackActivity.this);
		send.setOnClickListener(this);
		goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ideaback_turn_back:
			finish();
			break;
		case R.id.sendmessage:
			// The text is trimmed before the check, so whitespace-only input sends nothing; the
			// posted content is trimmed the same way.
			if (!MethodUtils.isEmpty(message.getText().toString().trim())) {

				// Falls back to "0" when no telephone was stored, so the request always carries
				// the field.
				String telephone = mpreference.get("telephone", "0");
				// Starts from the shared set returned by GYaoDian.getLimits, then adds the
				// content, the rating as text (a rating of 3.5 is sent as "3.5") and the
				// telephone.
				RequestParams params = GYaoDian.getLimits();
				params.add("content", message.getText().toString().trim());
				params.add("star", String.valueOf(userRating.getRating()));
				params.add("telephone", telephone);
				WSInvoker.post("http://203.0.113.10//index.php/Home/Myoperate/feedback", new CABaseHttpHandler() {
					@Override
					public void onSuccess(JSONObject resp) throws JSONException {
						Toast.makeText(IdeaBackActivity.this, "您的反馈我们已经收到~", Toast.LENGTH_LONG)
								.show();
						Log.w("code", resp.toString());
					}
				}, params);
			}
			break;

		default:
			break;
		}
	}
}
