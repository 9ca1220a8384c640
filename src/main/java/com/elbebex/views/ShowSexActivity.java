/*
 * Lets the user pick a sex, then either returns it to the caller or saves it to the server,
 * depending on the launching intent's flags. With flag value 1 the choice is posted with the
 * stored telephone. Only after a successful reply is the label saved in preferences and returned
 * with result code 2. Any other flag value returns result code 7 at once, with action "1" or "2".
 * Touches outside the window close it.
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

public class ShowSexActivity extends BaseActivity implements View.OnClickListener  {
	private SexPicker mSexPicker;
	private Button chose,close;
	private int types;
	private Intent intent;
	private String sex;
	private KPreference mKpreference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showsex);
		InitView();
	}
	// 点击窗口外部时关闭
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// The decor view's hit rectangle is the window area, and the event is still passed to
			// the superclass even when finish() was called.
			Rect outRect = new Rect();
			getWindow().getDecorView().getHitRect(outRect);
			if (!outRect.contains((int) ev.getX(), (int) ev.getY())) {
				finish();
			}
			return super.dispatchTouchEvent(ev);
		}
	private void InitView() {
		mSexPicker=(SexPicker) findViewById(R.id.sex_picker);
		chose=(Button) findViewById(R.id.chose_sex);
		close=(Button) findViewById(R.id.close_sex);
		intent=getIntent();
		// The flags select the mode: 1 means upload, any other value means return the choice
		// locally.
		types=intent.getFlags();
		mKpreference=new KPreference(ShowSexActivity.this);
		chose.setOnClickListener(this);
		close.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_sex:
			finish();
			break;
		case R.id.chose_sex:
			if(types==1){
				upMessage();
				return;
			}
			// Result code 7 carries "1" when the picker reports 1 and "2" for any other value. It
			// is written into the launching intent, which is handed back.
			if(mSexPicker.getsex()==1){
			    setResult(7, intent.setAction("1"));
			    finish();
			    
			}else{
				setResult(7, intent.setAction("2"));
				finish();
			}
			break;
		}
	}
	private void upMessage() {
		 sex=mSexPicker.getSexLabel();
		 String sexNumber=null;
		 // The telephone saved in preferences, or "0" if none is stored, is added to the same
		 // params that GYaoDian.getLimits() returns.
		 String telephone=mKpreference.get("telephone", "0");
		 RequestParams params=GYaoDian.getLimits();
		 params.add("telephone", telephone);
		 // A label equal to "男" maps to "1" and any other non-null label maps to "2". A null label
		 // leaves sexNumber null when it is added.
		 if(sex!=null){
			if(sex.equals("男")){
				sexNumber="1";	
			}else{
				sexNumber="2";
			}
		 }
		 params.add("sex", sexNumber);
		 WSInvoker.post("http://203.0.113.1//index.php/Home/Personinfo/personinfodo", new CABaseHttpHandler(){

			@Override
			public void onSuccess(JSONObject resp) throws JSONException {
				 // Preferences are updated only on success, and from the picker's numeric value
				 // rather than from the label that was sent.
				 setsex();
				 setResult(2,intent.setAction(sex) );
				 finish();
			}
			 private void setsex() {
				 if(mSexPicker.getsex()==1){
					    mKpreference.put("sex", "男");
					}else{
						 mKpreference.put("sex", "女");
					}
			}
		}, params);
	}
}
