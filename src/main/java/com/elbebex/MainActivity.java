/*
 * Main screen with a radio group of four tabs; each selection recolors the tab labels and swaps
 * the visible fragment in one container. Fragments are created on first use, then kept and only
 * hidden or shown, so each keeps its state between switches. The launching intent's flags can open
 * the home tab at start, and a confirmation dialog guards leaving with the back key.
 */
package com.elbebex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elbebex.dazhongyaodian.R;
import com.elbebex.fragment.FragmentHistory;
import com.elbebex.fragment.FragmentHome;
import com.elbebex.fragment.FragmentMe;
import com.elbebex.fragment.FragmentMedicine;
import com.elbebex.utils.KPreference;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends FragmentActivity{
	private RadioGroup main_radiogroup;
	private RadioButton me,home;
	private int mDrawableSize;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private FragmentHome fragmentHome;
	private FragmentHistory fragmentHistory;
	private FragmentMedicine fragmentMedicine;
	private FragmentMe fragmentMe;
	private KPreference mKPreference;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent intent = getIntent();
		int from = intent.getFlags();
		// initView must run before showFragment because it sets fm, which showFragment uses.
		initView();
		// Flags of 10, 1, 2 or 3 all open the home tab; any other value leaves the container empty
		// until a tab is checked.
		if(from == 10){
			showFragment(1);
		}
		if (from == 1){
			showFragment(1);
		}
		if (from == 2){
			showFragment(1);
		}
		if (from == 3){
			showFragment(1);
		}
	}
	
	private void initView(){
		mKPreference = new KPreference(this);
		main_radiogroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		me = (RadioButton) findViewById(R.id.tab_fragment_me);
		home = (RadioButton) findViewById(R.id.tab_fragment_home);
		// The platform fragment manager, not the support one, holds every tab fragment.
		fm = getFragmentManager();
		main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeTextColor(group,checkedId);
				onTabSelected(checkedId);
			}
			
			private void onTabSelected(int checkedId) {
				// Maps each tab button id to a showFragment index from 1 to 4; other ids do
				// nothing.
				switch (checkedId) {
				case R.id.tab_fragment_home:
					showFragment(1);
					break;
				case R.id.tab_fragment_medicine:
					showFragment(2);
					break;
				case R.id.tab_fragment_history:
					showFragment(3);
					break;
				case R.id.tab_fragment_me:
				
					showFragment(4);
					break;
				default:
					break;
				}
			}

			private void changeTextColor(RadioGroup group, int checkedId) {
				// Every child of the group is cast to RadioButton; the checked one gets the
				// highlight color and all others the normal color.
				final int length = group.getChildCount();
				for(int i=0;i<length;i++){
					final RadioButton rgo = (RadioButton) group.getChildAt(i);
					if (rgo.getId()!=checkedId) {
						rgo.setTextColor(getResources().getColor(R.color.tv_checked_nor));

					}else{
						rgo.setTextColor(getResources().getColor(R.color.tv_checked_bg));
					}
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Only the positive button finishes the activity; the negative button just dismisses the
		// dialog.
		new AlertDialog.Builder(this).setMessage("是否退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	public void showFragment(int n) {
		// All existing tab fragments are hidden before the chosen one is added or shown, so only
		// one is visible after commit; an index outside 1..4 just hides them all.
		FragmentTransaction ft = fm.beginTransaction();
		hideFragments(ft);
		switch (n) {
		case 1:
			// The first visit adds a new instance to the container, and later visits reuse it with
			// show.
			if (fragmentHome == null) {
				fragmentHome = new FragmentHome();
				ft.add(R.id.frame_container, fragmentHome);
			} else {
				ft.show(fragmentHome);
			}
			break;
		case 2:
			if (fragmentMedicine == null) {
				fragmentMedicine = new FragmentMedicine();
				ft.add(R.id.frame_container, fragmentMedicine);
			} else {
				ft.show(fragmentMedicine);
			}
			break;
		case 3:
			if (fragmentHistory == null) {
				fragmentHistory = new FragmentHistory();
				ft.add(R.id.frame_container, fragmentHistory);
			} else {
				ft.show(fragmentHistory);
			}
			break;
		case 4:
			if (fragmentMe == null) {
				fragmentMe = new FragmentMe();
				ft.add(R.id.frame_container, fragmentMe);
			} else {
				ft.show(fragmentMe);
			}
			break;

		default:
			break;
		}
		ft.commit();
	}
	public void hideFragments(FragmentTransaction ft) {
		// Each check is needed because a fragment exists only after its tab was first opened.
		if (fragmentHome != null) {
			ft.hide(fragmentHome);
		}
		if (fragmentMedicine != null) {
			ft.hide(fragmentMedicine);
		}
		if (fragmentHistory != null) {
			ft.hide(fragmentHistory);
		}
		if (fragmentMe != null) {
			ft.hide(fragmentMe);
		}
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    // The analytics session pauses and resumes along with this activity's lifecycle.
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
}
