/*
 * A second menu screen that uses the same layout. onCreate inflates it, InitView wires the back,
 * about, update and push views to one onClick, and InitPopupWindow prepares the update popup. Here
 * the update row shows that popup centred on the screen. The push image only switches to the close
 * drawable and stores nothing. Because InitPopupWindow runs in onCreate, pop exists before any
 * click can reach showAtLocation.
 */
package com.elbebex.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elbebex.BaseActivity;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.settings.AbuoutUsActivity;

public class ActivityMenuSet extends BaseActivity implements View.OnClickListener {

	private ImageView turnback;
	private RelativeLayout aboutus, new_bat;
	private Intent intent;
	private View pwindow;
	private PopupWindow pop;
	private ImageView push_switch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_set);
		InitView();
		InitPopupWindow();

	}

	private void InitView() {
		turnback = (ImageView) findViewById(R.id.menuset_turn_back);
		aboutus = (RelativeLayout) findViewById(R.id.about_us_layout);
		new_bat = (RelativeLayout) findViewById(R.id.new_bat_layout);
		push_switch = (ImageView) findViewById(R.id.imageView2az);
		push_switch.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		turnback.setOnClickListener(this);
		new_bat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuset_turn_back:
			finish();
			break;
		case R.id.about_us_layout:
			intent = new Intent();
			intent.setClass(this, AbuoutUsActivity.class);
			startActivity(intent);
			break;

		case R.id.new_bat_layout:
			// Gravity.CENTER places the popup at the window's centre, offset by -1 on each axis; v
			// only supplies the window to attach to.
			pop.showAtLocation(v, Gravity.CENTER, -1, -1);
			break;
		
		case R.id.imageView2az:
			// Every click sets the same close drawable, and no preference is written.
			push_switch.setBackgroundResource(R.drawable.set_colse_btn);
			break;

		}
	}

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
				// Shows the start message each time no_up_btn is tapped; the popup stays open.
				Toast.makeText(ActivityMenuSet.this, "开始更新", 2).show();
			}
		});

	}

}
