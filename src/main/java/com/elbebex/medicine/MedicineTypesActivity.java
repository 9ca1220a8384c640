/*
 * Shows the drugs in one category chosen on the previous screen and opens the detail screen for a
 * tapped drug. The category id arrives as the launching Intent's action and a type code as its
 * flags; onCreate stores both, wires the back button and list, then loads. Each load posts query
 * type 3 with the id as genre, rebuilds mDatas from array "0" of the reply and installs a new
 * adapter. onRestart loads again, so the list is fetched anew when the user returns here.
 */
package com.elbebex.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elbebex.BaseActivity;
import com.elbebex.GYaoDian;
import com.elbebex.adapter.CommonAdapter;
import com.elbebex.adapter.MedicineBean;
import com.elbebex.adapter.ViewHolder;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicineTypesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private String id;	//接收到的Id
	private List<MedicineBean> mDatas;
	private MedicineBean bean;
	private String drug_name;
	private String drug_id;
	private ImageView back;
	private ListView history;
	private Intent intent;
	private CommonAdapter<MedicineBean> madapter;
	/**
	 * Launching Intent's flags as decimal text, e.g. flags 5 become "5". onItemClick parses them
	 * back so the detail screen receives the same flags.
	 */
	private String type;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		// 接收数据
		intent = getIntent();
		// The Intent's action and flags are used as data carriers rather than with their usual
		// meaning.
		id = intent.getAction();
		type = String.valueOf(intent.getFlags());
		InitView();

		InitData();

	}

	@Override
	protected void onStart() {
		super.onStart();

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
			MedicineTypesActivity.this.finish();
			break;

		default:
			break;
		}

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		InitData();
	}
	private void InitData() {
		RequestParams params = GYaoDian.getLimits();
		params.add("type", "3");
		// Concatenation turns a null id (an Intent without an action) into the text "null" instead
		// of throwing.
		params.add("genre", id+"");
	    WSInvoker.post("http://203.0.113.10//index.php/Home/Index/druglist", new CABaseHttpHandler() {
			@Override
			public void onSuccess(JSONObject resp) throws JSONException {
				// A fresh list on every reply, so positions in onItemClick index the same list the
				// adapter was built from.
				mDatas = new ArrayList<MedicineBean>();
				// A nonzero message means array "0" holds rows, each with drug_name and drug_id;
				// zero leads to the "no data" toast.
				if (resp.getInt("message")!=0) {
					for (int i = 0; i < resp.getJSONArray("0").length(); i++) {
							drug_name = resp.getJSONArray("0").getJSONObject(i).getString("drug_name");
							drug_id  = resp.getJSONArray("0").getJSONObject(i).getString("drug_id");
							bean = new MedicineBean(drug_name, drug_id);
							Log.w("json.test", resp.toString());
							mDatas.add(bean);
						} 
					// A new adapter per load; convert binds only the name into the row's
					// medicine_name view.
					madapter =new CommonAdapter<MedicineBean>(MedicineTypesActivity.this, mDatas, R.layout.me_list_item) {

						@Override
						public void convert(ViewHolder helper, MedicineBean item) {
							
							helper.setText(R.id.medicine_name, item.getDrug_name());
						}
					};
					history.setAdapter(madapter);
					if(madapter!=null)
		    		{
		    			madapter.notifyDataSetChanged();
		    		}
				}else {
					Toast.makeText(getApplicationContext(),"没有数据", Toast.LENGTH_SHORT).show();
				}
			}
		}, params);
			
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent =new Intent();
		// The drug name, not its id, becomes the action the detail screen reads.
		String action = mDatas.get(position).getDrug_name();
		intent.setFlags(Integer.parseInt(type));
		intent.setClass(MedicineTypesActivity.this, MedicineInfoActivity.class);
		intent.setAction(action);
		startActivity(intent);
	}
}
