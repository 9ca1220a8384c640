/*
 * Shows one person's drug records. The name, sex and age come from the launching intent's extras,
 * and the record list is fetched from the server using that person id and the stored telephone.
 * initData runs in onCreate and again in onStart, so the list is requested again each time the
 * screen becomes visible, and each success replaces list and the adapter. Tapping a row or the
 * create button opens CreatePersonTableActivity with flgs "1" or "2" plus the name, id and
 * message; the edit icon opens CreatePersonActivity with the id in the intent action.
 */
package com.elbebex.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elbebex.BaseActivity;
import com.elbebex.GYaoDian;
import com.elbebex.adapter.CommonAdapter;
import com.elbebex.adapter.ViewHolder;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityShowPerson extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView show_personname, show_personmessage;
	private String name, sex, age, personId;
	private ImageView showperson_back, showperson_create, edit_personmes;
	private Intent intent;
	private ListView show_time;
	/**
	 * Rebuilt on every successful response. onItemClick indexes it by row position, so it must
	 * hold the same data as the adapter.
	 */
	private ArrayList<listbean> list;
	private CommonAdapter<listbean> madapter;
	private listbean bean;

	private String drug_res_uptime;
	private String drug_rec_id;
	private String mem_file_id;
	private KPreference kPreference;// 获取电话号码
	private PopupWindow pop;
	private View pwindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showperson);
		initView();
		initData();

	}

	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}

	/**
	 * The launching intent must carry extras, because getExtras() returns null when there are none
	 * and the getString calls below would then fail.
	 */
	private void initView() {
		kPreference = new KPreference(this);
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		name = bundle.getString("personname");
		sex = bundle.getString("personsex");
		age = bundle.getString("personage");
		personId = bundle.getString("personid");
		show_time = (ListView) findViewById(R.id.show_time);
		edit_personmes = (ImageView) findViewById(R.id.edit_personmes);
		showperson_back = (ImageView) findViewById(R.id.showperson_back);
		showperson_create = (ImageView) findViewById(R.id.showperson_create);
		show_personname = (TextView) findViewById(R.id.show_personname);
		show_personmessage = (TextView) findViewById(R.id.show_personmessage);
		show_personname.setText(name);
		// Sex and age are separated by a tab; for example, "M" and "30" show as M, a tab, then 30.
		show_personmessage.setText(sex + "\t" + age);
		showperson_back.setOnClickListener(this);
		showperson_create.setOnClickListener(this);
		show_time.setOnItemClickListener(this);
		edit_personmes.setOnClickListener(this);
	}

	/**
	 * Posts the limits parameters plus the telephone (default "0") and mem_file_id. On success, a
	 * "message" other than "0" means the records are in the JSON array under the key "0".
	 */
	private void initData() {
		RequestParams params = GYaoDian.getLimits();
		params.add("telephone", kPreference.get("telephone", "0"));
		params.add("mem_file_id", personId);
		WSInvoker.post("http://203.0.113.10//index.php/Home/Drugman/showdrugrecord", new CABaseHttpHandler() {
			@Override
			public void onSuccess(JSONObject resp) throws JSONException {
				Log.w("message", resp.toString());
				if (!resp.getString("message").equals("0")) {

					list = new ArrayList<listbean>();
					// Each array entry becomes one listbean. The array is looked up again for
					// every field, and drug_res_id is stored in the field named drug_rec_id.
					for (int i = 0; i < resp.getJSONArray("0").length(); i++) {
						drug_res_uptime = resp.getJSONArray("0")
								.getJSONObject(i).getString("drug_res_uptime");
						drug_rec_id = resp.getJSONArray("0").getJSONObject(i)
								.getString("drug_res_id");
						mem_file_id = resp.getJSONArray("0").getJSONObject(i)
								.getString("mem_file_id");
						bean = new listbean(drug_res_uptime, drug_rec_id,
								mem_file_id);
						list.add(bean);
					}
					madapter = new CommonAdapter<listbean>(
							ActivityShowPerson.this, list,
							R.layout.show_person_item) {

						@Override
						public void convert(ViewHolder helper, listbean item) {
							// Each row shows only the upload time, passed through
							// GYaoDian.cutString.
							helper.setText(
									R.id.my_person_name,
									GYaoDian.cutString(item
											.getDrug_res_uptime()));
						}
					};
					show_time.setAdapter(madapter);

				} else {
					// A "message" of "0" leaves any earlier list and adapter in place and asks the
					// user to create a record.
					Toast.makeText(ActivityShowPerson.this, "请创建药历", Toast.LENGTH_SHORT).show();
				}
			}
		}, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showperson_create:
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("flgs", "2");
			bundle.putString("name", name);
			bundle.putString("personId", personId);
			// Sex and age are joined with no separator here, so "M" and "30" give "M30", unlike
			// the tab used on screen.
			bundle.putString("message", sex + age);
			intent.putExtras(bundle);
			intent.setClass(this, CreatePersonTableActivity.class);
			startActivity(intent);
			break;
		case R.id.showperson_back:
			finish();
			break;
		case R.id.edit_personmes:
			intent = new Intent();
			// The person id travels as the intent action and "1" as its MIME type, not as extras.
			intent.setType("1");
			intent.setAction(personId);
			intent.setClass(this, CreatePersonActivity.class);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds a full-screen popup from popupwindow_setting that closes when its root view is
	 * tapped.
	 */
	private void initPopupWindow() {
		pwindow = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_setting, null);
		pop = new PopupWindow(pwindow, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		pwindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped record's drug_res_id goes both in the action and in an extra, and the person
		// id goes in the type. setFlags replaces any existing flags with only the read-URI grant.
		intent = new Intent();
		intent.setAction(list.get(position).getDrug_rec_id());
		intent.setType(personId);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Bundle bundle = new Bundle();
		bundle.putString("flgs", "1");
		bundle.putString("name", name);
		bundle.putString("personId", personId);
		bundle.putString("message", sex + age);
		bundle.putString("drug_res_id", list.get(position).getDrug_rec_id());
		intent.putExtras(bundle);
		intent.setClass(this, CreatePersonTableActivity.class);
		startActivity(intent);
	}

	/**
	 * One row of the record list: the upload time, record id and member file id, kept as the
	 * strings read from the response.
	 */
	private class listbean {
		private String drug_res_uptime;
		private String drug_rec_id;
		private String mem_file_id;

		public String getDrug_res_uptime() {
			return drug_res_uptime;
		}

		public void setDrug_res_uptime(String drug_res_uptime) {
			this.drug_res_uptime = drug_res_uptime;
		}

		public String getDrug_rec_id() {
			return drug_rec_id;
		}

		public void setDrug_rec_id(String drug_rec_id) {
			this.drug_rec_id = drug_rec_id;
		}

		public String getMem_file_id() {
			return mem_file_id;
		}

		public void setMem_file_id(String mem_file_id) {
			this.mem_file_id = mem_file_id;
		}

		public listbean(String drug_res_uptime, String drug_rec_id,
				String mem_file_id) {
			this.drug_res_uptime = drug_res_uptime;
			this.drug_rec_id = drug_rec_id;
			this.mem_file_id = mem_file_id;
		}

	}

}
