/*
 * Shows a form for a person's name, sex and age, and either updates an existing person or creates
 * a new one on the server. The launching Intent carries its inputs in unusual slots. Its type
 * selects edit mode when it is "1", and its action holds the person id used by the edit request.
 * Sex and age come back from picker screens through onActivityResult, which fills the labels and
 * the sex code that the requests send. The back button and both successful requests finish with
 * result code 6 and report the outcome in the returned Intent's action.
 */
package com.elbebex.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbebex.BaseActivity;
import com.elbebex.GYaoDian;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.CASimpleUIHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;
import com.elbebex.views.ShowAgeActivity;
import com.elbebex.views.ShowSexActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePersonActivity extends BaseActivity implements View.OnClickListener {
	private KPreference kpreference;
	private View view;
	private Intent intent;
	/**
	 * type picks edit versus create, and mem_file_id is the person being edited. sex holds the
	 * code "1" or "2" set by onActivityResult and stays null until the sex picker returns.
	 */
	private	String type,mem_file_id,sex;
	private int flags;
	private RelativeLayout create_person_age,create_person_sex;
	private EditText input_name;          
	private TextView input_sex, input_age;
	private ImageView make_sure;
	private ImageView nickname_back;
	private PopupWindow pop;
	private View pwindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createperson);
		initView();
	}

	/**
	 * Must run after setContentView, because every findViewById here looks in that layout.
	 */
	private void initView() {
		intent =getIntent();
		type=intent.getType();
		flags=intent.getFlags();
		mem_file_id=intent.getAction();
		kpreference=new KPreference(this);
		create_person_age = (RelativeLayout) findViewById(R.id.create_person_age);
		create_person_sex = (RelativeLayout) findViewById(R.id.create_person_sex);
		input_name = (EditText) findViewById(R.id.input_name);
		make_sure = (ImageView) findViewById(R.id.make_sure);
		input_sex = (TextView) findViewById(R.id.input_sex);
		input_age = (TextView) findViewById(R.id.input_age);
		nickname_back=(ImageView) findViewById(R.id.nickname_back);
		create_person_age.setOnClickListener(this);
		create_person_sex.setOnClickListener(this);
		nickname_back.setOnClickListener(this);
		make_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back returns action "2" with result code 6, so the caller can tell it apart from the "1"
		// sent after a successful edit.
		case R.id.nickname_back:
			intent=new Intent();
			intent.setAction("2");
			setResult(6, intent);
			finish();
			break;
		case R.id.make_sure:
			// Only the exact type "1" edits; any other type creates a new person.
			if(type.equals("1")){
				amend();
			}else{
				newPerson();
			}
			break;
		// Both pickers use request code 8; onActivityResult tells them apart by the result code
		// each picker returns.
		case R.id.create_person_sex:
			intent=new Intent();
			intent.setFlags(2);
			intent.setClass(CreatePersonActivity.this, ShowSexActivity.class);
			startActivityForResult(intent,8);
			break;
		case R.id.create_person_age:
			intent=new Intent();
			intent.setFlags(2);
			intent.setClass(CreatePersonActivity.this, ShowAgeActivity.class);
			startActivityForResult(intent,8);
			break;
		}

	}

	/**
	 * Sends the edited fields plus mem_file_id to the save endpoint. The age sent is the label
	 * text, which carries the 岁 suffix added in onActivityResult, and sex is whatever the picker
	 * last set.
	 */
	private void amend() {
		RequestParams params = GYaoDian.getLimits();
		params.add("telephone", kpreference.get("telephone", "0"));
		params.add("mem_file_id", mem_file_id);      
		params.add("mem_file_sex", sex);
		params.add("mem_file_role", input_name.getText().toString().trim());        
		params.add("mem_file_age", input_age.getText().toString().trim());           
		WSInvoker.post("http://203.0.113.10//index.php/Home/Drugman/savedrugman",
				new CASimpleUIHttpHandler(this) {
			@Override
			public void onSuccess(JSONObject resp) throws JSONException {
				Toast.makeText(CreatePersonActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				intent=new Intent();
				if(resp.getInt("message")==1){
				}
				// The caller receives action "1" whatever value the response's message holds.
				intent.setAction("1");
				setResult(6, intent);
				finish();
			}
		}, params);
	}

	/**
	 * Creates a person with the same fields as amend but without an id. The server's integer
	 * message is passed back as the result action, e.g. message 1 becomes action "1".
	 */
	private void newPerson() {
		RequestParams params = GYaoDian.getLimits();
		params.add("telephone", kpreference.get("telephone", "0"));
		params.add("mem_file_role", input_name.getText().toString().trim());           
		params.add("mem_file_sex", sex);           
		params.add("mem_file_age", input_age.getText().toString().trim());           
		WSInvoker.post("http://203.0.113.10//index.php/Home/Drugman/adddrugman",
				new CASimpleUIHttpHandler(this) {
			@Override
			public void onSuccess(JSONObject resp) throws JSONException {	
				intent=new Intent();
				intent.setAction(resp.getInt("message")+"");
				setResult(6, intent);
				finish();
			}
		}, params);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 8 marks the age picker, whose action is the age: action "30" shows 30岁. Any
		// other result with data is treated as the sex picker: action "1" gives 男 and code "1",
		// anything else gives 女 and code "2".
		if(data!=null){
			if(resultCode==8){
				input_age.setText(data.getAction()+"岁");
			}else{
				if(data.getAction().equals("1")){
					input_sex.setText("男");
					sex="1";
				}else{
					input_sex.setText("女");
					sex="2";
				}
			}
		}
	}
	/**
	 * Builds a full-screen popup from popupwindow_setting, with a background drawable on its inner
	 * view, that closes when its content view is tapped.
	 */
	private void initPopupWindow() {
		pwindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_setting,
				null);
		pop = new PopupWindow(pwindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pwindow.findViewById(R.id.popupwindow).setBackgroundResource(
				R.drawable.history_second);
		pwindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}
}
