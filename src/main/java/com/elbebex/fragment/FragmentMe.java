/*
 * Shows the user's profile screen. onCreateView builds the settings popup first, then binds the
 * views and reads stored preferences, and last may schedule that popup. Each onStart posts the
 * stored telephone to the profile endpoint and fills the role, sex, age and photo from the reply.
 * It also shows the app-held phone value on the login button. mKPreference and the bound views are
 * shared by the server callback, the delayed popup runnable and the click handler, so InitView
 * must run before any of them. Clicks open the edit, login or browse-history screens.
 */
package com.elbebex.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbebex.BaseApp;
import com.elbebex.GYaoDian;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.user.BrowserHoristActivity;
import com.elbebex.user.LoginActivity;
import com.elbebex.user.UserEditActivity;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.MethodUtils;
import com.elbebex.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMe extends Fragment implements View.OnClickListener {

    /**
     * Profile endpoint that loadData posts to; its reply carries message, role, sex, role_photo
     * and age.
     */
    private static final String URL_GET_ME = "http://203.0.113.1//index.php/Home/Personinfo/personinfo";
    private ImageView head_photo;
    private View pwindow;
    private PopupWindow pop;
    private Intent intent;
    private RelativeLayout _browse_history;
    private Button go_login;
    private ImageView me_login_hint;
    private ImageButton me_set;
    private LinearLayout sex_layout, age_layout;
    private TextView age_text, sex_text, user_message_hint;
    private KPreference mKPreference;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me, null);
        // The popup must exist before popOrNo schedules a runnable that shows it. InitView must
        // also run before popOrNo, because popOrNo reads mKPreference and go_login, which InitView
        // sets.
        initPopupWindow();
        InitView(view);
        // 调用弹窗
        popOrNo(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the profile on every start, so changes made in the edit or login screens appear
        // when the user comes back.
        loadData();

        String phones = BaseApp.getInstance().getPhoneInfo();
        // The value "0" means no phone is known. Otherwise the login button shows it and stops
        // taking clicks. The server reply in loadData arrives later and can replace this text with
        // the role.
        if (!"0".equals(phones)) {
            go_login.setBackground(null);
            go_login.setText(phones);
            go_login.setClickable(false);
        }
    }

    private void loadData() {
        RequestParams params = GYaoDian.getLimits();
        // "0" is the default when no telephone is stored; the request is sent anyway, and the
        // server decides through message.
        params.add("telephone", mKPreference.get("telephone", "0"));
        WSInvoker.post(URL_GET_ME, new CABaseHttpHandler() {
            @Override
            public void onSuccess(JSONObject resp) throws JSONException {
                Log.w("messssss", resp.toString());
                // 根据后台返回的消息，确定用户的身份信息、头像以及用户信息
                if (resp.getInt("message") != 0) {
                    // "-" stands for no role. Any other role replaces the login button's text, and
                    // the button is disabled the same way as for a known phone.
                    if (!"-".equals(resp.getString("role"))) {
                        // 将按钮背景去掉
                        go_login.setBackground(null);
                        go_login.setText(resp.getString("role"));
                        // 将按钮点击事件封掉
                        go_login.setClickable(false);
                    }
                    // Sex "0" hides the row. "1" shows male, and any other value shows female; for
                    // example "2" gives 性别:女.
                    if (!"0".equals(resp.getString("sex"))) {
                        sex_layout.setVisibility(View.VISIBLE);
                        if ("1".equals(resp.get("sex"))) {
                            sex_text.setText("性别:男");
                        } else {
                            sex_text.setText("性别:女");
                        }
                    } else {
                        sex_layout.setVisibility(View.GONE);
                    }
                    // The photo is downloaded into head_photo only when role_photo is neither "-"
                    // nor empty; otherwise the local head image from InitView stays.
                    if (!"-".equals(resp.get("role_photo"))
                            && !MethodUtils.isEmpty(resp.get("role_photo")
                            .toString())) {
                        WSInvoker.downloadImage(resp.get("role_photo").toString(), head_photo);
                    }
                    // When age is known, the age row and user_message_hint are both shown. When
                    // age is "-", only the age row is hidden, and the hint keeps whatever
                    // visibility it had.
                    if (!"-".equals(resp.get("age"))) {
                        user_message_hint.setVisibility(View.VISIBLE);
                        age_layout.setVisibility(View.VISIBLE);
                        age_text.setText("年龄:" + resp.get("age") + "岁");
                    } else {
                        age_layout.setVisibility(View.GONE);
                    }
                } else {
                    me_login_hint.setVisibility(View.VISIBLE);
                }
            }
        }, params);
    }


    private void InitView(View view) {
        // Created here because loadData, popOrNo and the telephone check below all read it.
        mKPreference = new KPreference(getActivity());
        head_photo = (ImageView) view.findViewById(R.id.imageButton1);
        _browse_history = (RelativeLayout) view
                .findViewById(R.id._browse_history);
        go_login = (Button) view.findViewById(R.id.me_go_login);
        me_login_hint = (ImageView) view.findViewById(R.id.me_login_hint);
        me_set = (ImageButton) view.findViewById(R.id.me_set);
        sex_layout = (LinearLayout) view.findViewById(R.id.sex_layout);
        // The sex, age and hint views start hidden and only become visible once a server reply
        // fills them.
        sex_layout.setVisibility(View.GONE);
        age_layout = (LinearLayout) view.findViewById(R.id.age_layout);
        age_layout.setVisibility(View.GONE);
        user_message_hint = (TextView) view.findViewById(R.id.user_message_hint);
        user_message_hint.setVisibility(View.GONE);
        age_text = (TextView) view.findViewById(R.id.age_text);
        sex_text = (TextView) view.findViewById(R.id.sex_text);

        String url = mKPreference.get("head", "0");
        if (!url.equals("0")) {
            WSInvoker.downloadImage("file://" + url, head_photo);
        }

        // The settings button appears only when a telephone is stored; it also becomes visible
        // after the popup is shown.
        if (!"0".equals(mKPreference.get("telephone", "0"))) {
            me_set.setVisibility(View.VISIBLE);
        }

        _browse_history.setOnClickListener(this);
        me_set.setOnClickListener(this);
        go_login.setOnClickListener(this);
    }

    /**
     * popushow 标记为 "1" 时延时弹窗（页面仍在时）并清除该标记，否则不弹窗
     *
     * @param view
     */
    private void popOrNo(View view) {
        String popFlag = mKPreference.get("popushow", "0");
        // Only the exact value "1" triggers the popup; a missing key reads as "0".
        if ("1".equals(popFlag)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // A null window token means the fragment's view is no longer attached, so the
                    // popup has nothing to anchor to and the runnable gives up.
                    if (go_login.getWindowToken() == null) {
                        return; // 用户已离开，窗口已关闭
                    }
                    pop.showAtLocation(go_login, Gravity.CENTER, -1, -1);
                    me_login_hint.setVisibility(View.GONE);
                    me_set.setVisibility(View.VISIBLE);
                }
            }, 1000);
            // The flag is removed at once, before the one-second delay ends, so it yields at most
            // one popup even if the runnable later gives up.
            mKPreference.remove("popushow");
        }
    }

    private void initPopupWindow() {
        LayoutInflater lif = LayoutInflater.from(getActivity());
        pwindow = lif.inflate(R.layout.popupwindow_setting, null);
        // The popup is full screen, so a tap anywhere on its content reaches the listener below
        // and closes it.
        pop = new PopupWindow(pwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pop.dismiss();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 个人设置点击事件
            case R.id.me_set:
                intent = new Intent();
                intent.setClass(getActivity(), UserEditActivity.class);
                startActivity(intent);
                break;
            // 登陆
            case R.id.me_go_login:
                intent = new Intent();
                // The login screen receives 1 as its intent flags; FragmentMedicine sends 3 for
                // its redirect. The host activity is then finished.
                intent.setFlags(1);
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id._browse_history:
                intent = new Intent();
                intent.setClass(getActivity(),
                        BrowserHoristActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
