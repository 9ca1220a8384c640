/*
 * Shows grouped entries from the local xUtils database in an expandable list whose first group
 * starts open. onCreate must call initView before initExpandListView, because initView sets
 * context and finds expandlistView, which the database read and the adapter both need. A database
 * error is printed and leaves the list without an adapter.
 */
package com.elbebex.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.lidroid.xutils.exception.DbException;
import com.elbebex.BaseActivity;
import com.elbebex.adapter.StatusExpandAdapter;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.db.GroupStatusEntity;
import com.elbebex.db.XutilsDBUtils;

import java.util.List;

public class BrowserHoristActivity extends BaseActivity {
	private ImageView goback;
	private ExpandableListView expandlistView;
	private Context context;
	private StatusExpandAdapter  statusAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		initView();
		initExpandListView();
	}

	private void initExpandListView() {
		List<GroupStatusEntity> list = getListData();
		if(list!=null){
		// The adapter gets the result of a second getListData call, not the list checked above;
		// the group indicator is hidden and group 0 is expanded.
		statusAdapter=new StatusExpandAdapter(context, getListData(),expandlistView);
		expandlistView.setAdapter(statusAdapter);
		expandlistView.setGroupIndicator(null);//隐藏expendlistview前面的图标
		expandlistView.expandGroup(0);//默认展开第一组
		}
	}
	private List<GroupStatusEntity> getListData() {
		List<GroupStatusEntity> list=null;
		try {
			list = XutilsDBUtils.find(context);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void initView() {
		context = this;
		goback = (ImageView) findViewById(R.id.activity_login_turnback);
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BrowserHoristActivity.this.finish();
			}
		});
		expandlistView = (ExpandableListView) findViewById(R.id.expandlist);
	}

}
