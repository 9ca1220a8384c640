/*
 * Lets the user edit a nickname and saves it to the server when the screen is left. Both the back
 * arrow and the system back key call upMessage, which posts the stored telephone and the trimmed
 * text as role. Only on success is the nickname stored locally and returned to the caller with
 * result code 1, the text carried in the intent action, before the screen closes.
 */
package com.elbebex.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elbebex.BaseActivity;
import com.elbebex.GYaoDian;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NickNameEditActivity extends BaseActivity implements View.OnClickListener {
     private ImageView nickname_back;
     private EditText nickname;
	
    private ImageView delete_nickname;
	 private KPreference mKpreference;
	 
	 private Intent intent;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_nickname) ;
		InitView();
		
		
	}

	private void InitView() {
		intent = getIntent();
		nickname_back = (ImageView) findViewById(R.id.nickname_back);
		nickname = (EditText) findViewById(R.id.nickname_edit);
		delete_nickname = (ImageView) findViewById(R.id.delete_nickname);
		mKpreference = new KPreference(this);
		nickname_back.setOnClickListener(this);
		delete_nickname.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.nickname_back:
		        upMessage();
			break;
			
		case R.id.delete_nickname:
			nickname.setText("");
			break;
		}
		
	}
	@Override
	public void onBackPressed() {
		// The default back handling is not called, so the screen stays open until the upload
		// succeeds.
		upMessage();
	}
	private void upMessage() {
		final String role = nickname.getText().toString().trim();
		// Falls back to "0" when no telephone has been stored by a login.
		String telephone = mKpreference.get("telephone", "0");
		RequestParams upLoad = GYaoDian.getLimits();
		upLoad.add("telephone", telephone);
		upLoad.add("role", role);
		WSInvoker.post("http://203.0.113.1//index.php/Home/Personinfo/personinfodo", new CABaseHttpHandler() {

					@Override
					public void onSuccess(JSONObject resp) throws JSONException {
						mKpreference.put("nickname", role);
						
						// The launching intent is reused with its action set to the nickname;
						// UserEditActivity reads it back with getAction under result code 1.
						NickNameEditActivity.this.setResult(1, intent.setAction(role));
						
						NickNameEditActivity.this.finish();

					}
				}, upLoad);
		
	}
}
