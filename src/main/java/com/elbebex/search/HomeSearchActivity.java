/*
 * Drug search screen with a live search as the user types, a full lookup on the search button, and
 * a local search history. onCreate opens the history DAO and loads saved entries, wires views,
 * builds the feedback popup, starts the location lookup that fills province, city and district,
 * then installs the result and history list handlers. Each text change posts the trimmed text and
 * switches between the result list on hits and the history list on none. The button posts a detail
 * lookup with text, location and phone info, and saves the text to history right after posting,
 * whatever the reply. Callbacks share mDatas, intent, view and the location strings.
 */
package com.elbebex.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elbebex.BaseActivity;
import com.elbebex.BaseApp;
import com.elbebex.GYaoDian;
import com.elbebex.adapter.CommonAdapter;
import com.elbebex.adapter.MedicineBean;
import com.elbebex.adapter.ViewHolder;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.db.DBDao;
import com.elbebex.db.History_bean;
import com.elbebex.medicine.MedicineInfoActivity;
import com.elbebex.utils.BaiduLocationManager;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.CASimpleUIHttpHandler;
import com.elbebex.utils.MethodUtils;
import com.elbebex.utils.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

	private EditText edittext;
	private ListView resultListView;
	private ListView historyListView;
	private ArrayList<String> list;
	/**
	 * Saved history entries from dao.find(); the history adapter gets this list and later swaps in
	 * its own reference after deletes.
	 */
	private List<History_bean> lists;
	private Button search;
	private ImageView back;
	private DBDao dao;
	private LayoutInflater inflater;
	private PopupWindow pop;
	private String drug_name;
	private String drug_id;
	private Intent intent;
	private ArrayList<MedicineBean> mDatas;
	private MedicineBean bean;
	private CommonAdapter<MedicineBean> madapter;
	private View pwindow;
	/**
	 * The search button last clicked, kept so the asynchronous detail reply can anchor the popup
	 * to it.
	 */
	private View view;
	/**
	 * Inflated once on the first empty detail reply and added over the content; afterwards only
	 * its visibility is toggled.
	 */
	private View noResultView;
	/**
	 * Filled by the location callback; null until it fires, and checkMedicine sends whatever
	 * values are current.
	 */
	private String province;
	private String city;
	private String district;
	private MedicineBean medicineBean;
	private SearchHistoryAdapter historyAdapter;

	private void InitHistory() {
		// 点击的历史记录
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				intent = new Intent();
				// mDatas comes from the latest keyword reply with hits, the same list the result
				// adapter was built from.
				String action = mDatas.get(position).getDrug_name();
				intent.setClass(HomeSearchActivity.this,
						MedicineInfoActivity.class);
				intent.setAction(action);
				startActivity(intent);
			}
		});

		// With no history list, no history adapter is set.
		if (lists != null) {
			historyAdapter = new SearchHistoryAdapter(this, lists, dao);
			historyListView.setAdapter(historyAdapter);
			historyAdapter
					.setNameListen(new SearchHistoryAdapter.TextNameListen() {

						@Override
						public void getTextName(String name) {
							// setText fires afterTextChanged, so picking a history entry also runs
							// a live search for it.
							edittext.setText(name);

						}
					});
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search_list);
		// InitView must run first: InitHistory uses the lists, the DAO and the history entries it
		// sets up.
		InitView();
		this.getLocation();
		InitHistory();

	}

	/*
	 * 获得地址自己
	 */
	private void getLocation() {
		// The manager is initialised with the application context before getInstance is used.
		BaiduLocationManager.init(this.getApplicationContext());

		final BaiduLocationManager bManager = BaiduLocationManager.getInstance();

		bManager.setLocationAddCallBack(new BaiduLocationManager.LocationStrAddCallBack() {

					@Override
					public void locationStrAdd(String province, String city,
							String district, String address) {

						// Stores the resolved strings on the activity for later detail requests.
						HomeSearchActivity.this.province = province;
						HomeSearchActivity.this.city = city;
						HomeSearchActivity.this.district = district;
					}

				});
		bManager.startLocation();

	}

	private void InitView() {
		dao = new DBDao(this);
		this.lists = dao.find();
		inflater = this.getLayoutInflater();
		edittext = (EditText) findViewById(R.id.home_search_me_edit);
		resultListView = (ListView) findViewById(R.id.myserach_history_list);
		historyListView = (ListView) findViewById(R.id.myserach_history_list2);
		search = (Button) findViewById(R.id.go_search);
		back = (ImageView) findViewById(R.id.home_search_main_menu);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		edittext.addTextChangedListener(this);
		// Built here so pop exists before any detail reply needs to show it.
		this.initpopupwindow();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.home_search_main_menu:
			this.finish();
			
			break;

		case R.id.go_search:
			// Stored before posting because the reply anchors the popup to this view.
			this.view = view;
			this.checkMedicine();
			// Runs right after posting, not after the reply, so text is saved even when nothing is
			// found.
			this.add();
			break;

		default:
			break;

		}
	}

	// 插入一条数据
	private void add() {
		String s = edittext.getText().toString().trim();
		// Blank or whitespace-only input is not saved.
		if (!MethodUtils.isEmpty(s)) {
			// The current time in milliseconds, as text, is stored alongside the search text.
			History_bean history = new History_bean(System.currentTimeMillis() + "", s);
			dao.saveHistory(history);
		}

	}

	/*
	 * 替换的布局
	 */
	private void ReplaceMyView() {	
		// Reuses the overlay once it exists instead of adding another layer on each empty reply.
		if (noResultView != null) {
			noResultView.setVisibility(View.VISIBLE);
			return;
		}
		noResultView = inflater.inflate(R.layout.no_search_result, null);
		ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Added with MATCH_PARENT on top of the existing content, covering both lists.
		this.addContentView(noResultView, l);

	}

	private void ListViewLoad() {
		RequestParams params = GYaoDian.getLimits();
		params.add("keywords", edittext.getText().toString().trim());
		WSInvoker.post("http://203.0.113.10//index.php/Home/Search/drugsearch",
				new CABaseHttpHandler() {

					@Override
					public void onSuccess(JSONObject resp) throws JSONException {
						// Nonzero message means hits in array "0"; zero means none.
						if (resp.getInt("message") != 0) {
							mDatas = new ArrayList<MedicineBean>();
							for (int i = 0; i < resp.getJSONArray("0")
									.length(); i++) {
								drug_name = resp.getJSONArray("0")
										.getJSONObject(i).getString("drug_name");
								drug_id = resp.getJSONArray("0")
										.getJSONObject(i).getString("drug_id");
								bean = new MedicineBean(drug_name, drug_id);
								Log.w("json.test", resp.toString());
								mDatas.add(bean);
							}
							// Hits hide the history, show results and hide any no-result overlay.
							historyListView.setVisibility(View.GONE);
							resultListView.setVisibility(View.VISIBLE);
							if (noResultView != null) {
								noResultView.setVisibility(View.GONE);
							}
							madapter = new CommonAdapter<MedicineBean>(
									HomeSearchActivity.this, mDatas,
									R.layout.me_list_item) {

								@Override
								public void convert(ViewHolder helper,
										MedicineBean item) {
									helper.setText(R.id.medicine_name,
											item.getDrug_name());
								}
							};
							resultListView.setAdapter(madapter);
						} else {
							// No hits show the history again; mDatas keeps the previous results.
							resultListView.setVisibility(View.GONE);
							historyListView.setVisibility(View.VISIBLE);
						}
					}
				}, params);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit, including clearing the field or a history tap's setText, posts a keyword
		// request.
		ListViewLoad();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent();
		String action = mDatas.get(position).getDrug_id();
		intent.setClass(HomeSearchActivity.this, MedicineInfoActivity.class);
		intent.setAction(action);
					startActivity(intent);
	}


	private void checkMedicine() {
		RequestParams params = GYaoDian.getLimits();
		params.add("keywords", edittext.getText().toString().trim());
		// The same trimmed text is sent as both keywords and drug_name.
		params.add("drug_name", edittext.getText().toString().trim());
		params.add("province", province);
		params.add("city", city);
		params.add("district", district);
		params.add("telephone", BaseApp.getInstance().getPhoneInfo());
		WSInvoker.post(
				"http://203.0.113.10//index.php/Home/Search/drugdetail", new CABaseHttpHandler() {
					@Override
					public void onSuccess(JSONObject resp) throws JSONException {
						Log.w("json.test1", resp.toString());
						// Message 0 means not found and 1 means found; any other value does
						// nothing.
						if (resp.getInt("message") == 0) {
							ReplaceMyView();
							// Center gravity with offsets of -1 on both axes places the popup at
							// the middle of the window.
							pop.showAtLocation(view, Gravity.CENTER, -1, -1);
						} else if (resp.getInt("message") == 1) {
							intent = new Intent();
							// The text is read when the reply arrives, so edits made while waiting
							// change the opened name.
							String action = edittext.getText().toString().trim();
							intent.setClass(HomeSearchActivity.this,
									MedicineInfoActivity.class);
							intent.setAction(action);
							startActivity(intent);
						}
					}
				}, params);
	}

	// 为你推荐Popupwindow;
	private void initpopupwindow() {
		pwindow = LayoutInflater.from(this)
				.inflate(R.layout.search_me_none, null);
		pop = new PopupWindow(pwindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View btn = pwindow.findViewById(R.id.feedback_btn);

		btn.setOnClickListener((new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = GYaoDian.getLimits();
				params.add("keywords", edittext.getText().toString().trim());
				// Feedback sends the keywords with a fixed telephone value of "0".
				params.add("telephone", "0");
				WSInvoker.post("http://203.0.113.10//index.php/Home/Index/keyfeelback",
						new CASimpleUIHttpHandler(HomeSearchActivity.this) {
						

							@Override
							public void onSuccess(JSONObject resp)
									throws JSONException {
								Log.w("code", resp.toString());
								// On success the popup background switches to the success image.
								pwindow.findViewById(R.id.no_search_bac)
										.setBackgroundResource(
												R.drawable.feedback_suc);
								// Dismissal waits for a tap on the popup, then closes it 2000 ms
								// later.
								pwindow.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										new Handler().postDelayed(new Runnable() {

											@Override
											public void run() {
												pop.dismiss();
											}
										}, 2000);
									}
								});

							}
						}, params);
			}

		}));
	}

}
