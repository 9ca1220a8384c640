package com.elbebex.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbebex.dazhongyaodian.R;
import com.elbebex.medicine.WeaknessTypesActivity;
import com.elbebex.search.HomeSearchActivity;
import com.elbebex.settings.ActivityMenuSet;

/**
 * Home screen fragment that routes taps to other screens. The menu icon opens ActivityMenuSet, the
 * search text opens HomeSearchActivity, and four group buttons open WeaknessTypesActivity with a
 * flag value that picks the group. A full-screen hint popup is built on each view creation and
 * closes when its content is tapped.
 */
public class FragmentHome extends Fragment implements View.OnClickListener {
	private View view, pwindow;
	private ImageView main_menu;
	private TextView gosearch;
	private Intent intent;
	private Button women, oldman, child, allbutton;
	private PopupWindow pop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, null);
		// initPopupWindow can run before initView because it needs only getActivity, not the
		// inflated view's children.
		initPopupWindow();
		return initView();
	}

	private View initView() {
		main_menu = (ImageView) view.findViewById(R.id.main_menu);
		gosearch = (TextView) view.findViewById(R.id.activity_search_button);
		women = (Button) view.findViewById(R.id.home_search_women);
		oldman = (Button) view.findViewById(R.id.home_search_oldman);
		child = (Button) view.findViewById(R.id.home_search_chid);
		allbutton = (Button) view.findViewById(R.id.home_search_family);
		gosearch.setOnClickListener(this);
		main_menu.setOnClickListener(this);
		women.setOnClickListener(this);
		oldman.setOnClickListener(this);
		child.setOnClickListener(this);
		allbutton.setOnClickListener(this);
		return view;
	}

	private void initPopupWindow() {
		pwindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.popupwindow_hint, null);
		// 新建一个popupwindow
		pop = new PopupWindow(pwindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 点击关闭
		pwindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The popup fills the whole window, so a tap anywhere on its content reaches this
				// listener and closes it.
				pop.dismiss();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.main_menu:
			// Each case builds a new Intent into the shared field, so flags from an earlier tap
			// never carry over.
			intent = new Intent();
			intent.setClass(getActivity(), ActivityMenuSet.class);
			startActivity(intent);
			break;
		case R.id.activity_search_button:
			intent = new Intent();
			intent.setClass(getActivity(), HomeSearchActivity.class);
			startActivity(intent);
			break;
		// Flag values by button are women 1, child 2, old man 3 and family 4. This order differs
		// from the field order of women, oldman, child and allbutton.
		case R.id.home_search_women:
			intent = new Intent();
			intent.setFlags(1);
			intent.setClass(getActivity(), WeaknessTypesActivity.class);
			startActivity(intent);
			break;
		case R.id.home_search_chid:
			intent = new Intent();
			intent.setFlags(2);
			intent.setClass(getActivity(), WeaknessTypesActivity.class);
			startActivity(intent);
			break;
		case R.id.home_search_oldman:
			intent = new Intent();
			intent.setFlags(3);
			intent.setClass(getActivity(), WeaknessTypesActivity.class);
			startActivity(intent);
			break;
		case R.id.home_search_family:
			intent = new Intent();
			intent.setFlags(4);
			intent.setClass(getActivity(), WeaknessTypesActivity.class);
			startActivity(intent);
			break;
		}
	}
}
