/*
 * Lists the drugs the user has collected in one category. The category code comes from the
 * launching intent's flags; it picks the title and is posted as classify along with the stored
 * telephone. Each drug_name in the reply's array under "0" becomes a MedicineBean row. Tapping a
 * row opens MedicineInfoActivity with the drug name as the intent action and the same flags and
 * type. InitData runs from both onCreate and onStart, and onRestart clears the old rows before
 * onStart reloads.
 */
package com.elbebex.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbebex.BaseActivity;
import com.elbebex.GYaoDian;
import com.elbebex.adapter.CommonAdapter;
import com.elbebex.adapter.MedicineBean;
import com.elbebex.adapter.ViewHolder;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏分类
 *
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Endpoint returning the collected drugs for a telephone and a category.
     */
    private static final String URL_COLLECT_DATA = "http://203.0.113.1//index.php/Home/Myoperate/collectdrug";
    private KPreference preference;
    private ImageView collect_back;
    private List<MedicineBean> mDatas;
    private MedicineBean bean;
    private ListView mycollect;
    private String drug_name;
    private String drug_id;
    private String type;
    private TextView title;
    private CommonAdapter madapter;
    private Intent intent;
    /**
     * Category code read once in onCreate, then reused by every reload and forwarded on item
     * clicks.
     */
    private int flags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        Intent intent = getIntent();
        flags = intent.getFlags();
        type = intent.getType();
        InitView();
        // onStart runs next and calls InitData again, so the first display sends two requests and
        // the later reply builds the list shown.
        InitData(flags);
    }

    @Override
    protected void onStart() {
        super.onStart();
        InitData(flags);

    }

    private void InitData(int flag) {
        // Codes 1, 2 and 3 have their own titles. Every other value, including 4 and 0, gets the
        // family-medicine title.
        if (flag == 1) {
            title.setText("女性用药");
        } else if (flag == 2) {
            title.setText("儿童用药");
        } else if (flag == 3) {
            title.setText("老人用药");
        } else {
            title.setText("家庭常用药");
        }

        RequestParams params = GYaoDian.getLimits();
        // Reads the flags field rather than the flag argument; every call here passes that same
        // field, so the two match.
        params.add("classify", flags + "");
        params.add("telephone", preference.get("telephone", "0"));
        WSInvoker.post(URL_COLLECT_DATA, new CABaseHttpHandler() {
            @Override
            public void onSuccess(JSONObject resp) throws JSONException {
                Log.w("code", resp.toString());
                // A fresh list is built for each reply, so rows from an earlier reply are not
                // carried over.
                mDatas = new ArrayList<>();
                // A message of "0" means nothing is collected: the user gets a toast and no new
                // adapter is built.
                if (!resp.getString("message").equals("0")) {
                    for (int i = 0; i < resp.getJSONArray("0").length(); i++) {
                        drug_name = resp.getJSONArray("0").getJSONObject(i)
                                .getString("drug_name");
                        // Only the name is read from each element; the second field is always "0".
                        bean = new MedicineBean(drug_name, "0");
                        Log.w("json.test", resp.toString());
                        mDatas.add(bean);
                    }
                    madapter = new CommonAdapter<MedicineBean>(
                            CollectActivity.this, mDatas, R.layout.me_list_item) {

                        @Override
                        public void convert(ViewHolder helper,
                                            MedicineBean item) {
                            helper.setText(R.id.medicine_name,
                                    item.getDrug_name());
                        }
                    };
                    mycollect.setAdapter(madapter);
                    madapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CollectActivity.this, "您没有收藏", Toast.LENGTH_SHORT).show();
                    if (madapter != null) {
                        madapter.notifyDataSetChanged();
                    }
                }

            }
        }, params);
    }

    private void InitView() {
        title = (TextView) findViewById(R.id.collect_title);
        preference = new KPreference(getApplicationContext());
        collect_back = (ImageView) findViewById(R.id.collect_back);
        mycollect = (ListView) findViewById(R.id.mycollect_list);
        collect_back.setOnClickListener(this);
        mycollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View item, int position,
                                    long arg3) {
                intent = new Intent();
                intent.setFlags(flags);
                // The position is looked up in mDatas, the list of the latest reply. For a
                // non-empty reply this is the list the adapter was built from.
                String name = mDatas.get(position).getDrug_name();
                // The drug name travels as the intent action, and MedicineInfoActivity reads it
                // back with getAction.
                intent.setAction(name);
                intent.setType(type);
                intent.setClass(CollectActivity.this, MedicineInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 列表数据在请求成功后才创建
        if (mDatas != null) {
            // Clears the rows before onStart's reload, so earlier data does not stay on screen
            // while the request is pending.
            mDatas.clear();
        }
        if (madapter != null) {
            madapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.collect_back:
                finish();
                break;

            default:
                break;
        }
    }
}
