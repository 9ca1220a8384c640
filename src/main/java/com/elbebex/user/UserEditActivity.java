/*
 * Shows and edits the signed-in user's profile: photo, nickname, sex and age. On start it loads
 * the locally stored photo path into the header image and posts the stored telephone to fetch age,
 * sex and role for the labels. The nickname, sex and age rows open their own screens with request
 * codes 1 to 3, and the returned values are read from the result intent's action. The photo row
 * opens an image picker; a picked image is shown, uploaded with the telephone, and its path stored
 * as head once the upload succeeds.
 */
package com.elbebex.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbebex.BaseActivity;
import com.elbebex.GYaoDian;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.CASimpleUIHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;
import com.elbebex.views.ShowAgeActivity;
import com.elbebex.views.ShowSexActivity;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEditActivity extends BaseActivity implements View.OnClickListener {
    //  跳转activity的标志
	private final int REQ_SELECT_ABOOK = 1001;
	private final int nicknamerequestCode = 1;
    private final int sexrequestCode = 2;
    private final int agerequestCode = 3;
    
	//返回键
	private ImageView about_aboutus_back;
	// 头像图片
	private RelativeLayout head_layout;

	// 昵称按钮
	private RelativeLayout nickname;

	// 性别按钮
	private RelativeLayout sex;

	// 年龄按钮
	private RelativeLayout age;

	// 显示头像
	private ImageView head;
	
	// 显示年龄
	private TextView show_age;
	
	// 显示性别
	private TextView show_sex;
	
	// 显示昵称
	private TextView show_nickname;
	
	
	private KPreference mkPreference;

	private Intent intent;
	// 选中图片路径
	private String m_szPhotoPath;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_edit_activity);

		initView();
		//进入页面，并加载网络资源
		InitData();

	}

	private void InitData() {
		
		// 加载本地保存的头像
		String m_szPhotoPath = mkPreference.get("head", "0");
		// This local path comes from the head value saved after an earlier upload; the field
		// m_szPhotoPath is set only when a new image is picked.
		WSInvoker.downloadImage("file://" + m_szPhotoPath, head);
		
		//获取网络信息
		RequestParams downLoad = GYaoDian.getLimits();
		String telephone = mkPreference.get("telephone", "0");
		downLoad.add("telephone", telephone); 
		WSInvoker.post("http://203.0.113.1//index.php/Home/Personinfo/personinfo", new CABaseHttpHandler() {

					@Override
					public void onSuccess(JSONObject resp) throws JSONException {
						
						// 显示年龄
						show_age.setText(resp.getString("age")+"岁");
						
						// 显示性别
						if(resp.getString("sex").equals("0")){
							// Sex code "0" shows a prompt to choose, "1" male and "2" female; any
							// other code leaves the label as it was.
							show_sex.setText("请选择");
						}else if(resp.getString("sex").equals("1")){
							show_sex.setText("男");
						}else if(resp.getString("sex").equals("2")){
							show_sex.setText("女");
						}
						
						// 显示昵称
						show_nickname.setText(resp.getString("role"));
						
						

					}
				}, downLoad);
	}

	private void initView() {
		mkPreference = new KPreference(this);

		about_aboutus_back = (ImageView) findViewById(R.id.about_aboutus_back);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		nickname = (RelativeLayout) findViewById(R.id.nickname);
		sex = (RelativeLayout) findViewById(R.id.sex);
		age = (RelativeLayout) findViewById(R.id.age);
		head = (ImageView) findViewById(R.id.me_headp);
		show_age = (TextView) findViewById(R.id.show_age);
		show_sex = (TextView) findViewById(R.id.show_sex);
		show_nickname = (TextView) findViewById(R.id.nickname_show);
		
		
		nickname.setOnClickListener(this);
		head.setOnClickListener(this);
		sex.setOnClickListener(this);
		age.setOnClickListener(this);
		head_layout.setOnClickListener(this);
		about_aboutus_back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_aboutus_back:
			finish();
			break;

		case R.id.head_layout:
			// Opens the picker and cropper; 500 and 1.0 are passed straight through to
			// ActivitySelectImage.
			ActivitySelectImage.selectAndCropImage(this, 500, 1.0);

			break;
			
		case R.id.nickname:
			intent = new Intent();
	        intent.setClass(this, NickNameEditActivity.class);
			startActivityForResult(intent, nicknamerequestCode);
			break;
			
		case R.id.sex:
			intent = new Intent();
			intent.setFlags(1);
			intent.setClass(this, ShowSexActivity.class);
			startActivityForResult(intent, sexrequestCode);
			break;
		case R.id.age:
			intent = new Intent();
			intent.setClass(this, ShowAgeActivity.class);
			intent.setFlags(1);
			startActivityForResult(intent, agerequestCode);
			break;
		}
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode,
			Intent data) {
		// A picked image arrives under request code 1000 with RESULT_OK; its URI is turned into a
		// file path, shown at once, then uploaded.
		if (nRequestCode == 1000 && nResultCode == RESULT_OK) {
			Uri uri = data.getData();
			m_szPhotoPath = ActivitySelectImage.getRealPathFromURI(this, uri);
			WSInvoker.downloadImage("file://" + m_szPhotoPath, head);
			head.setVisibility(View.VISIBLE);
			File f = new File(m_szPhotoPath);

			RequestParams upLoadHead = GYaoDian.getLimits();
			try {
				upLoadHead.put("role_photo", f);

				// The stored head path is replaced only in onSuccess, so a failed upload keeps the
				// old path for the next start.
				upLoadHead.add("telephone", mkPreference.get("telephone", "0"));
				WSInvoker.post("http://203.0.113.1//index.php/Home/Personinfo/personinfodo",
						new CASimpleUIHttpHandler(this) {

							@Override
							public void onSuccess(JSONObject resp)
                                   throws JSONException {
								Toast.makeText(UserEditActivity.this,
										"头像上传成功", Toast.LENGTH_SHORT).show();
								// 上传成功后记录在局部中
								mkPreference.put("head", m_szPhotoPath);
							}
						}, upLoadHead);

			} catch (FileNotFoundException e) {
				// A missing file skips the upload; the new image stays displayed but is not saved
				// as head.
				e.printStackTrace();
			}
		}
		
		//回传回来的昵称、性别、年龄
		if(nResultCode == 1){
			String showNickName =data.getAction();
			show_nickname.setText(showNickName);
		}else if(nResultCode == 2){
			String showSex =data.getAction();
			show_sex.setText(showSex);
		}else if(nResultCode == 3){
			String showAge =data.getAction();
			show_age.setText(showAge+"岁");
		}
	}

}
