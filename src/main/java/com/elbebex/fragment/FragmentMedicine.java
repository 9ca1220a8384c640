/*
 * Shows four medicine categories and a menu button. Each category opens CollectActivity with a
 * category code in the intent flags and a type string. The menu button opens the settings screen.
 * When no telephone is stored, the host activity is replaced by the login screen as soon as the
 * view is built.
 */
package com.elbebex.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elbebex.dazhongyaodian.R;
import com.elbebex.medicine.CollectActivity;
import com.elbebex.settings.ActivityMenuSet;
import com.elbebex.user.LoginActivity;
import com.elbebex.utils.KPreference;

public class FragmentMedicine extends Fragment implements View.OnClickListener {
    private Intent intent;
    private RelativeLayout oldman, women, child, family;
    private KPreference mkpreference;
    private ImageView menu;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common, null);

        // The telephone check below reads this preference.
        mkpreference=new KPreference(getActivity());
        women = (RelativeLayout) view.findViewById(R.id.women_medicine);
        child = (RelativeLayout) view.findViewById(R.id.child_medicine);
        oldman = (RelativeLayout) view.findViewById(R.id.oldman_medicine);
        family = (RelativeLayout) view.findViewById(R.id.family_medicine);
        menu = (ImageView) view.findViewById(R.id.common_menu);
        menu.setOnClickListener(this);
        women.setOnClickListener(this);
        child.setOnClickListener(this);
        oldman.setOnClickListener(this);
        family.setOnClickListener(this);
        //判断是否登录
        if (mkpreference.get("telephone", "0").equals("0")) {
            intent = new Intent();
            // Flag 3 is passed to the login screen, whereas FragmentMe sends 1.
            intent.setFlags(3);
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_menu:
                intent = new Intent();
                intent.setClass(getActivity(), ActivityMenuSet.class);
                startActivity(intent);
                break;
            case R.id.women_medicine:
                intent = new Intent();
                // The flags carry the category code 1 to 4. CollectActivity uses it for its title
                // and sends it as classify. The type is "1" only for this women's tile and "2" for
                // the other three, and CollectActivity forwards it unchanged.
                intent.setFlags(1);
                intent.setType("1");
                intent.setClass(getActivity(), CollectActivity.class);
                startActivity(intent);
                break;
            case R.id.child_medicine:
                intent = new Intent();
                intent.setFlags(2);
                intent.setType("2");
                intent.setClass(getActivity(), CollectActivity.class);
                startActivity(intent);
                break;
            case R.id.oldman_medicine:
                intent = new Intent();
                intent.setFlags(3);
                intent.setType("2");
                intent.setClass(getActivity(), CollectActivity.class);
                startActivity(intent);
                break;
            case R.id.family_medicine:
                intent = new Intent();
                intent.setFlags(4);
                intent.setType("2");
                intent.setClass(getActivity(), CollectActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }


}
