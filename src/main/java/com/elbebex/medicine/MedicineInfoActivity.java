/*
 * Shows one drug's details and lets the user collect it or remove it. The drug name comes from the
 * intent action and the category from the intent flags, turned into a string. InitData stores the
 * name in the local database as browsing history and loads the details. The details reply and
 * every onStart call check, which asks the server whether the drug is collected. check sets
 * collectState and swaps the button's look. Tapping the button posts collectState to the
 * add/remove endpoint. On success a popup appears, and tapping it closes it and runs check again.
 */
package com.elbebex.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.elbebex.BaseActivity;
import com.elbebex.GYaoDian;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.db.ChildStatusEntity;
import com.elbebex.db.DBDao;
import com.elbebex.db.XutilsDBUtils;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.CASimpleUIHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品信息页面
 *
 */
public class MedicineInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back, limit_collect_img;
    private TextView toused, howtoused, whatresponse, medicine_hint, textView_me,
            limit_collect_hint;
    private KPreference preference;
    private Calendar now;
    private Intent intent;
    /**
     * Holds the category as a string; the default is replaced in onCreate by the intent flags.
     */
    private String name,type = "0";
    private DBDao dbdao;
    /**
     * 0 until the first check reply arrives, 1 when not collected, 2 when collected. It is sent as
     * "type", so it chooses whether the request adds or removes.
     */
    private int collectState;
    private View view;
    private PopupWindow pop;
    private View pwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);
        // A second, detached copy of the layout; addCollect uses it only as the anchor for showing
        // the popup.
        view = LayoutInflater.from(this).inflate(R.layout.activity_medicine, null);
        intent = getIntent();
        name = intent.getAction(); //获取Intent中的药品名称
        // The flags become the classify value; for example, flags 3 become "3".
        type = intent.getFlags() + "";
        InitView();
        InitData();
    }

    //向服务器查询该药品是否已被收藏，并据此切换收藏按钮
    private void check() { //是否收藏标识
        RequestParams params = GYaoDian.getLimits();
        params.add("drug_name", name);
        params.add("classify", type);
        params.add("telephone", preference.get("telephone", "0"));
        WSInvoker.post("http://203.0.113.1//index.php/Home/Myoperate/iscollectdrug",
                new CABaseHttpHandler() {
                    @Override
                    public void onSuccess(JSONObject resp) throws JSONException {
                        // Only message 1 counts as collected; any other value sets state 1 and
                        // shows the add look.
                        if (resp.getInt("message") == 1) {
                            showCollected();
                            Log.w("是否被收藏:", resp.toString());
                            collectState = 2;
                        } else {
                            Log.w("是否被收藏:", resp.toString());
                            collectState = 1;
                            showNotCollected();
                        }
                    }

                }, params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // InitData's reply also calls check, so the first opening runs two checks.
        check();
    }

    private void InitData() {
        RequestParams params = GYaoDian.getLimits();
        params.add("telephone", preference.get("telephone", "0"));
        params.add("drug_name", name);
        // 将浏览过的药品名称缓存进数据库
        ChildStatusEntity childs = new ChildStatusEntity();
        childs.setBrowseName(name);
        try {
            XutilsDBUtils.save(getApplicationContext(), childs);
        } catch (DbException e) {
            e.printStackTrace();
        }
        //加载药品数据并显示数据

        WSInvoker.post("http://203.0.113.1//index.php/Home/Myoperate/collectdrugdo", new CASimpleUIHttpHandler(this) {
            @Override
            public void onSuccess(JSONObject resp) throws JSONException {
                // Only the first element of the array under "0" is read, and the four text fields
                // come from it.
                toused.setText(resp.getJSONArray("0").getJSONObject(0)
                        .getString("drug_use"));
                howtoused.setText(resp.getJSONArray("0").getJSONObject(0)
                        .getString("drug_amount"));
                whatresponse.setText(resp.getJSONArray("0").getJSONObject(0)
                        .getString("drug_effect"));
                medicine_hint.setText(resp.getJSONArray("0").getJSONObject(0)
                        .getString("drug_prompt"));
                check();
            }
        }, params);
    }

    private void InitView() {
        now = Calendar.getInstance();
        dbdao = new DBDao(this);
        preference = new KPreference(this);
        toused = (TextView) findViewById(R.id.medicine_usetodo);
        howtoused = (TextView) findViewById(R.id.medicine_use_howmach);
        whatresponse = (TextView) findViewById(R.id.medicine_use_response);
        medicine_hint = (TextView) findViewById(R.id.medicine_who_dont);
        back = (ImageView) findViewById(R.id.info_menu_me);
        textView_me = (TextView) findViewById(R.id.textView_me);
        limit_collect_hint = (TextView) findViewById(R.id.limit_collect_hint);
        limit_collect_img = (ImageView) findViewById(R.id.limit_collect_img);
        limit_collect_img.setOnClickListener(this);
        back.setOnClickListener(this);
        textView_me.setText(name);
    }

    // 弹窗
    private void initPopupWindow() {
        // collectState still holds its value from before the request. A 1 means the drug was just
        // added, so the button switches to the collected look and the popup keeps the layout's own
        // background.
        if (collectState == 1) {
            showCollected();
            LayoutInflater lif = LayoutInflater.from(this);
            pwindow = lif.inflate(R.layout.popupwindow_hint, null);
            pop = new PopupWindow(pwindow, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            pwindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pop.dismiss();
                    // Closing the popup re-queries the server, because this method changes the
                    // button but not collectState.
                    check();
                }
            });
        } else if (collectState == 2) {
            // A 2 means the drug was just removed. The popup's background is replaced with
            // move_me_hint to tell the two results apart.
            showNotCollected();
            LayoutInflater lif = LayoutInflater.from(this);
            pwindow = lif.inflate(R.layout.popupwindow_hint, null);
            pwindow.findViewById(R.id.popupwindow).setBackgroundResource(
                    R.drawable.move_me_hint);
            pop = new PopupWindow(pwindow, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            pwindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pop.dismiss();
                    check();
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_menu_me:
                finish();
                break;
            // 收藏按钮
            case R.id.limit_collect_img:
                addCollect();
                break;

            default:
                break;
        }
    }

    //添加或移除收藏
    private void addCollect() {
        String phone = preference.get("telephone", "0");
        // "0" means no stored telephone, so the user is asked to log in and nothing is sent.
        if ("0".equals(phone)) {
            Toast.makeText(getApplicationContext(), "请您先登陆再进行收藏", Toast.LENGTH_SHORT)
                    .show();
        } else if (collectState != 0) { // 收藏状态查询返回前不处理
            RequestParams params = GYaoDian.getLimits();
            params.add("type", collectState + "");
            params.add("drug_name", name);
            if (type != null) {
                params.add("classify", type);
            } else {
                params.add("classify", "0");
            }
            params.add("telephone", phone);
            WSInvoker.post("http://203.0.113.1//index.php/Home/Myoperate/addcollectdrug", new CABaseHttpHandler() {
                @Override
                public void onSuccess(JSONObject resp) throws JSONException {
                    Log.w("调用移除/添加", "电话号:"
                            + preference.get("telephone", "0") + "--人群:"
                            + type + "--删除还是添加:" + collectState + "--药名:"
                            + name);
                    Log.w("结果", resp.toString());
                    // The popup is built and shown only when message is 1. collectState is 1 or 2
                    // here, so initPopupWindow always creates pop before it is shown.
                    if (resp.getInt("message") == 1) {
                        initPopupWindow();
                        pop.showAtLocation(view, Gravity.CENTER, -1, -1);
                    }

                }
            }, params);
        }
    }

    /**
     * Button look for a collected drug; the hint offers removal.
     */
    private void showCollected() {
        limit_collect_img.setBackgroundResource(R.drawable.move_collect);
        limit_collect_hint.setText(R.string.move_hint);
    }

    /**
     * Button look for a drug not yet collected; the hint offers adding.
     */
    private void showNotCollected() {
        limit_collect_img.setBackgroundResource(R.drawable.search_add_me);
        limit_collect_hint.setText(R.string.add_hint);
    }

}
