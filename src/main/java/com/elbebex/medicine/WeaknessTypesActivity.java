/*
 * Lists drug classes for a code received in the launching Intent's flags and opens the drug list
 * for a tapped class. onCreate reads the flags into type, wires the back button and list, and
 * loads; onStart loads again, so a first launch posts two requests. Each load posts query type 2
 * with the code as classify, rebuilds mDatas from array "0" of the reply and sets a new adapter. A
 * tap forwards the same flags plus the class id as action to MedicineTypesActivity, which reads
 * them as its type and genre.
 */
package com.elbebex.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elbebex.BaseActivity;
import com.elbebex.GYaoDian;
import com.elbebex.adapter.CommonAdapter;
import com.elbebex.adapter.ViewHolder;
import com.elbebex.adapter.WeaknessBean;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeaknessTypesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds the auto-boxed int from getFlags, so it is never null; sent as classify and passed on
	 * unchanged.
	 */
	private Integer type;	//接收到的Id
	private List<WeaknessBean> mDatas;
	private WeaknessBean bean;
	private String drug_cla_name;
	private String drug_cla_id;
	private ImageView back;
	private ListView history;
	private Intent intent;
	private CommonAdapter<WeaknessBean> madapter;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		// 接收数据
		intent = getIntent();
		type = intent.getFlags();
		InitView();

		InitData();

	}

	private void InitView() {

		back = (ImageView) findViewById(R.id.medicine_turnback);
		history = (ListView) findViewById(R.id.myserach_history);
		history.setOnItemClickListener(this);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.medicine_turnback:
			WeaknessTypesActivity.this.finish();
			break;

		default:
			break;
		}

	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground as well as right after onCreate.
		InitData();
	}
	private void InitData() {
		RequestParams params = GYaoDian.getLimits();
		params.add("type", "2");
		// type+"" yields the decimal text, e.g. flags 4 send "4".
		params.add("classify", type+"");
	    WSInvoker.post("http://203.0.113.10//index.php/Home/Index/druglist", new CABaseHttpHandler() {
			@Override
			public void onSuccess(JSONObject resp) throws JSONException {
				mDatas = new ArrayList<WeaknessBean>();
					// No message check here: rows are read straight from array "0", and
					// getJSONArray throws JSONException if that key is absent.
					for (int i = 0; i < resp.getJSONArray("0").length(); i++) {
							drug_cla_name = resp.getJSONArray("0").getJSONObject(i).getString("drug_cla_name");
							drug_cla_id  = resp.getJSONArray("0").getJSONObject(i).getString("drug_cla_id");
							bean = new WeaknessBean(drug_cla_name, drug_cla_id);
							Log.w("json.test", resp.toString());
							mDatas.add(bean);
						} 
					madapter =new CommonAdapter<WeaknessBean>(WeaknessTypesActivity.this, mDatas, R.layout.me_list_item) {

						@Override
						public void convert(ViewHolder helper, WeaknessBean item) {
							
							helper.setText(R.id.medicine_name, item.getDrug_cla_name());
						}
					};
					history.setAdapter(madapter);
			}
		}, params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent =new Intent();
				// Flags carry the code onward; MedicineTypesActivity turns them into its type
				// string and back.
				intent.setFlags(type);
				intent.setClass(WeaknessTypesActivity.this, MedicineTypesActivity.class);
				// The class id becomes MedicineTypesActivity's id and is sent there as genre.
				intent.setAction(mDatas.get(position).getDrug_cla_id());
				startActivity(intent);
	}
	

}
