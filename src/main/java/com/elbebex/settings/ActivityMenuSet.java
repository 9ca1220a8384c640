/*
 * Settings menu screen. onCreate inflates the layout, and InitView loads the stored "push" value
 * into tag and routes each row's click to the single onClick, which switches on the view id. Back
 * closes the screen, two rows open the feedback and about screens, one row asks the Umeng update
 * agent for an update check, and the push image flips the stored flag. InitPopupWindow builds a
 * full-screen popup from up_bat with its own two button listeners.
 */
package com.elbebex.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elbebex.BaseActivity;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.KPreference;
import com.umeng.update.UmengUpdateAgent;

/**
 *活动菜单设置
 *
 */
@SuppressLint("InflateParams")
public class ActivityMenuSet extends BaseActivity implements View.OnClickListener {

	private ImageView turnback;
	private RelativeLayout aboutus, new_bat, something_back;
	private Intent intent;
	private View pwindow;
	private PopupWindow pop;
	private ImageView push_switch;
	private KPreference preference;
	/**
	 * Cached copy of the "push" preference, defaulting to "0". onClick compares against it, so it
	 * is read back after each write to stay in step with storage.
	 */
	String tag="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_set);
		InitView();
		InitPopupWindow();

	}
	
	private void InitView(){
		preference=new KPreference(this);
		tag=preference.get("push","0");
		turnback = (ImageView) findViewById(R.id.menuset_turn_back);
		aboutus = (RelativeLayout) findViewById(R.id.about_us_layout);
		new_bat = (RelativeLayout) findViewById(R.id.new_bat_layout);
		something_back = (RelativeLayout) findViewById(R.id.something_back);
		push_switch = (ImageView) findViewById(R.id.imageView2az);
		push_switch.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		turnback.setOnClickListener(this);
		new_bat.setOnClickListener(this);
		something_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuset_turn_back:
			finish();
			break;
		case R.id.something_back:
			intent = new Intent();
			intent.setClass(this, IdeaBackActivity.class);
			startActivity(intent);
			break;
		case R.id.about_us_layout:
			intent = new Intent();
			intent.setClass(this, AbuoutUsActivity.class);
			startActivity(intent);
			break;

		case R.id.new_bat_layout:
			// Passing false lets the check run on any network, not only Wi-Fi; it is set before
			// update() so this check uses it.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
	        UmengUpdateAgent.update(this);
			break;
		
		case R.id.imageView2az:
			// toggle the stored push setting between "0" and "1"
			if(tag.equals("0")){
				push_switch.setBackgroundResource(R.drawable.set_colse_btn);
				preference.put("push", "1");
				tag=preference.get("push","0");
			}else if(tag.equals("1")){
				push_switch.setBackgroundResource(R.drawable.set_open_bten);
				preference.put("push", "0");
				tag=preference.get("push","0");
			}
			break;

		}
	}

	/**
	 * Fills its parent with up_bat; up_btn dismisses the popup, while no_up_btn only shows a
	 * toast.
	 */
	private void InitPopupWindow() {
		pwindow = LayoutInflater.from(this).inflate(R.layout.up_bat, null);
		pop = new PopupWindow(pwindow, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		View upbat = pwindow.findViewById(R.id.no_up_btn);
		View dismiss = pwindow.findViewById(R.id.up_btn);
		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		upbat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(ActivityMenuSet.this, "开始更新", Toast.LENGTH_SHORT).show();
			}
		});

	}

}
