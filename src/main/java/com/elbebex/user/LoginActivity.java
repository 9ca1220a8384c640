/*
 * Signs a user in with a phone number and a texted verification code. Tapping the code button
 * checks the number's length, starts a VerifyDelayer countdown on that button and posts the number
 * to the message endpoint. Tapping login requires the terms checkbox, then posts the number and
 * code to the log_reg endpoint; on success it saves the number and two flags in KPreference before
 * opening MainActivity. The flags of the intent that started this screen are kept, so leaving by
 * the back arrow or back key reopens MainActivity with them.
 */
package com.elbebex.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbebex.BaseActivity;
import com.elbebex.BaseApp;
import com.elbebex.GYaoDian;
import com.elbebex.MainActivity;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.settings.UserKnowActivity;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	private Button get_checkcode;
	private Button  login;
	private EditText phoneNum;
	private EditText check_Code;
	private ImageView goback;
	private TextView userpro;
	private CheckBox isread;
	private TextView isreadhint;

	private String code;
    private KPreference m_Preference;
    private Intent intent;
    private int flags;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login) ;
		
		initView();
		 intent = getIntent();
		 
		 flags = intent.getFlags();
	}
	
	private void initView() {
		get_checkcode = (Button) findViewById(R.id.get_check_code);
		login = (Button) findViewById(R.id.login);
		goback = (ImageView) findViewById(R.id.activity_login_turnback);
		phoneNum = (EditText) findViewById(R.id.activity_edit_phonenum);
		check_Code = (EditText) findViewById(R.id.activity_edit_code1);
		userpro = (TextView) findViewById(R.id.activity_login_checkpro);
		isread = (CheckBox) findViewById(R.id.isread_pro);
		isreadhint = (TextView) findViewById(R.id.isreadhint_text);
		goback.setOnClickListener(this);
		get_checkcode.setOnClickListener(this);
		login.setOnClickListener(this);
		userpro.setOnClickListener(this);
		isreadhint.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_login_turnback:
			intent = new Intent();
			intent.setFlags(flags);
			intent.setClass(LoginActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.get_check_code:
			
			// Only the trimmed length is checked: a ten-character entry such as 1380013800 gets a
			// toast and no request, while eleven or more characters pass.
			if(phoneNum.getText().toString().trim().length()<11){
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return ;
						}

			// 在获取验证码时不能点击该按钮。
			new VerifyDelayer(get_checkcode, getString(R.string.activity_getcode_hint))
					.execute();
			// The countdown starts before the request is sent, so the button stays disabled for
			// the full 60 seconds whether or not the request succeeds.
			String telephone = phoneNum.getText().toString().trim();
			RequestParams getCode = GYaoDian.getLimits();
			getCode.add("telephone", telephone);
				WSInvoker.post("http://203.0.113.1//index.php/Home/Loginreg/message", new CABaseHttpHandler() {

					@Override
					public void onSuccess(JSONObject resp) throws JSONException {
						// The response is only logged; the code the user types is not compared
						// here but sent along with the login request.
						Log.w("code", resp.toString());

					}

				}, getCode);
			break;
		case R.id.login:
			// Login stops here until the terms box is ticked; tapping the isreadhint text flips
			// the box the same way as tapping it.
			if(!isread.isChecked()){
				Toast.makeText(this,"请阅读用户须知", Toast.LENGTH_SHORT).show();
				return ;
			}
			RequestParams upload = GYaoDian.getLimits();
			
			 upload.add("telephone", phoneNum.getText().toString().trim());
			 upload.add("rand", check_Code.getText().toString().trim());
			 WSInvoker.post("http://203.0.113.1//index.php/Home/Loginreg/log_reg", new CABaseHttpHandler() {
			
			@Override
			public void onSuccess(JSONObject resp) throws JSONException {
				                 // Any response that reaches onSuccess counts as a signed-in user;
				                 // the telephone saved here is the value the profile screens read
				                 // back under the same key.
				                 m_Preference = new KPreference(BaseApp.getInstance());
    			m_Preference.put("telephone", phoneNum.getText().toString().trim()); 
    			m_Preference.put("popushow", "1");
    			m_Preference.put("fragmentpop", "1");
                  Intent intent = new Intent();
                  intent.setFlags(1);
                  intent.setClass(LoginActivity.this, MainActivity.class);
                  LoginActivity.this.startActivity(intent);
                  LoginActivity.this.finish();

        			}
			}, upload);
			break;
		
		case R.id.activity_login_checkpro:
			Intent intents = new Intent();
			intents.setClass(this,UserKnowActivity.class);
			startActivity(intents);
			break;
		case R.id.isreadhint_text:
			if(isread.isChecked()){
				isread.setChecked(false);
			}else if(!isread.isChecked()){
				isread.setChecked(true);
			}
			break;
		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, this runs the back arrow's click path, which opens
		// MainActivity with the saved flags and finishes this screen.
		goback.performClick();
	}
	
}
