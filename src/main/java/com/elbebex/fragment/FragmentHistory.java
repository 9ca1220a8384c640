package com.elbebex.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elbebex.GYaoDian;
import com.elbebex.adapter.CommonAdapter;
import com.elbebex.adapter.ViewHolder;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.user.ActivityShowPerson;
import com.elbebex.user.CreatePersonActivity;
import com.elbebex.user.LoginActivity;
import com.elbebex.user.MyDrugPersonBean;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the drug-person profiles for the logged-in phone number and lets the user open or create
 * one. onCreateView builds the views and the guide popup and shows the popup once if it is
 * flagged. A user with no stored telephone is sent to LoginActivity and the host activity
 * finishes; otherwise the list is loaded from the server. InitData fills list and a new
 * CommonAdapter, item clicks read that same list, and a successful create result from
 * CreatePersonActivity reloads it.
 */
public class FragmentHistory extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {
	private View view,pwindow;
	private ListView myperson;
	/**
	 * Stays null until a load returns profiles. The popup's dismiss handler relies on this to
	 * decide whether to show the create hint.
	 */
	private CommonAdapter<MyDrugPersonBean> madapter;
	private Intent intent;
	/**
	 * Replaced whole by each successful load. onItemClick indexes it by position, so it has to
	 * stay the adapter's data.
	 */
	private ArrayList<MyDrugPersonBean>list;
	private KPreference mkpreference;
	private MyDrugPersonBean bean;
	/**
	 * Scratch fields that are overwritten for each JSON entry during parsing.
	 */
	private String mem_file_uptime,mem_file_sex,mem_file_age,mem_file_role,mem_file_id;
	private ImageView common_menu,me_login_hint;
	private PopupWindow pop;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_drug_history, null);
		mkpreference=new KPreference(getActivity());
		InitView(view);
		// Must run after InitView, because popOrNo uses pop, which InitView creates through
		// initPopupWindow.
		popOrNo(view);//查看popupwindow
		// A stored telephone of "0", or none at all, counts as not logged in, so no list is
		// requested.
		if(mkpreference.get("telephone", "0").equals("0")){ 
			intent=new Intent();
			intent.setFlags(2);
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
		}else{
			InitData();
		}
		return view;
	}
	private void InitView(View view) {
		myperson=(ListView)view.findViewById(R.id.my_druglistview);
		common_menu=(ImageView)view.findViewById(R.id.common_menu);
		me_login_hint=(ImageView)view.findViewById(R.id.me_login_hint);
		common_menu.setOnClickListener(this);
		myperson.setOnItemClickListener(this);
		me_login_hint.setOnClickListener(this);
		list=new ArrayList<MyDrugPersonBean>();
		// madapter is null on a first view, so the popup is built here before popOrNo can show it.
		if (madapter==null) {
			initPopupWindow();
		}
	}
	private void InitData() {
		RequestParams params=GYaoDian.getLimits();
		String telephone=mkpreference.get("telephone", "0");
		params.add("telephone", telephone);
		WSInvoker.post("http://203.0.113.10//index.php/Home/Drugman/drugmanlist", new CABaseHttpHandler(){
			@Override
			public void onSuccess(JSONObject response)
					throws JSONException {
				Log.w("drug_person", response.toString());
				// A message of "0" hides the list and leaves the create hint as it was.
				if (response.getString("message").equals("0")) {
					myperson.setVisibility(View.GONE);
				}else{
					list=new ArrayList<MyDrugPersonBean>();
					// Profiles sit in the array under key "0". Each object supplies the five
					// fields that the bean constructor takes, in that order.
					for (int i = 0; i < response.getJSONArray("0").length(); i++) {
						mem_file_uptime=response.getJSONArray("0").getJSONObject(i).getString("mem_file_uptime");
						mem_file_sex=response.getJSONArray("0").getJSONObject(i).getString("mem_file_sex");
						mem_file_age=response.getJSONArray("0").getJSONObject(i).getString("mem_file_age");
						mem_file_role=response.getJSONArray("0").getJSONObject(i).getString("mem_file_role");
						mem_file_id=response.getJSONArray("0").getJSONObject(i).getString("mem_file_id");
						bean=new MyDrugPersonBean(mem_file_uptime, mem_file_sex, mem_file_age, mem_file_role, mem_file_id);
						list.add(bean);
					}
					myperson.setVisibility(View.VISIBLE);
					me_login_hint.setVisibility(View.GONE);
					// Each load creates a new adapter, which keeps madapter pointing at the
					// current list.
					myperson.setAdapter(madapter=new CommonAdapter<MyDrugPersonBean>(getActivity(), list, R.layout.fragment_history_item){

						@Override
						public void convert(ViewHolder helper,
								MyDrugPersonBean item) {
							helper.setText(R.id.this_person_name, item.getMem_file_role());
							// Sex code "1" shows 男, "2" shows 女, and any other value shows only
							// the age. For example, sex "2" with age "30" gives 女, a tab, then
							// 30岁.
							if (item.getMem_file_sex().equals("1")) {
								helper.setText(R.id.this_person_message, "男	"+item.getMem_file_age()+"岁");
							}else if(item.getMem_file_sex().equals("2")){
								helper.setText(R.id.this_person_message, "女	"+item.getMem_file_age()+"岁");
							}else {
								helper.setText(R.id.this_person_message, item.getMem_file_age()+"岁");
							}
							// The creation time is passed through GYaoDian.cutString before it is
							// displayed.
							helper.setText(R.id.this_person_createtime, "创建于:	"+GYaoDian.cutString(item.getMem_file_uptime()));
						}});
					madapter.notifyDataSetChanged();
				}
			};
		}, params);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("personname", list.get(position).getMem_file_role().trim());
		// Only "1" maps to 男, and any other code passes 女 to the detail screen.
		if (list.get(position).getMem_file_sex().equals("1")) {
			bundle.putString("personsex", "男");
		}else{
			bundle.putString("personsex", "女");
		}
		bundle.putString("personage", list.get(position).getMem_file_age()+"岁");
		bundle.putString("personid", list.get(position).getMem_file_id());
		intent.putExtras(bundle);
		intent.setClass(getActivity(), ActivityShowPerson.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_menu:
			intent=new Intent();
			// Both entries open CreatePersonActivity with type "2" and request code 6. Only the
			// flag differs: 1 from the menu icon, 2 from the hint image.
			intent.setType("2");
			intent.setFlags(1);
			intent.setClass(getActivity(), CreatePersonActivity.class);
			startActivityForResult(intent, 6);
			break;
		case R.id.me_login_hint:
			intent=new Intent();
			intent.setType("2");
			intent.setFlags(2);
			intent.setClass(getActivity(), CreatePersonActivity.class);
			startActivityForResult(intent, 6);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on result code 6 rather than the request code. Returned action "1" shows success
		// and reloads, "3" reports incomplete input, and "2" reports a plain failure.
		if (resultCode==6) {
			if (data.getAction().equals("1")) {
				Toast.makeText(getActivity(), "创建成功", Toast.LENGTH_SHORT).show();
				InitData();
			}else if( data.getAction().equals("3")){
				Toast.makeText(getActivity(), "创建失败，填写信息不完整", Toast.LENGTH_SHORT).show();
			}else if( data.getAction().equals("2")){
				Toast.makeText(getActivity(), "创建失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void initPopupWindow() {
		pwindow=LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_setting, null);
		//新建一个popupwindow
		 pop=new PopupWindow(pwindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		//加载视图背景
		 pwindow.findViewById(R.id.popupwindow).setBackgroundResource(R.drawable.history_first);
		//点击关闭
		pwindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// With no adapter yet, meaning no profiles have loaded, closing the guide reveals
				// the create hint.
				if (madapter==null) {
					me_login_hint.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	private void popOrNo(View view) {
		String popFlag = mkpreference.get("fragmentpop", "0");
		// 判断是否弹出Popupwindow
		if ("1".equals(popFlag)) {
			pop.showAtLocation(view, Gravity.CENTER, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mkpreference.remove("fragmentpop");
		}
	}
}
