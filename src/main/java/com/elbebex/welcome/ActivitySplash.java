/*
 * Shows a splash image, swaps in a poster fetched from the server, then opens either the guide or
 * the main screen. The poster request starts at once and runs alongside two chained delays on one
 * Handler. After 2 seconds the splash fades out and the poster fades in, and 3 seconds later the
 * stored "first" flag picks the next activity. Destroying the activity drops any pending delayed
 * steps.
 */
package com.elbebex.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elbebex.BaseActivity;
import com.elbebex.BaseApp;
import com.elbebex.GYaoDian;
import com.elbebex.MainActivity;
import com.elbebex.api.WSInvoker;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.AsynImageLoader;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends BaseActivity{

	private ImageView splash,poster;
	
	private Animation fadeOut,fadeIn;
	private boolean first;
	private KPreference m_Preference;
	private AsynImageLoader asynImageLoader;
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		initView();
		
	}

	private void initView() {
		
		splash=(ImageView) findViewById(R.id.splash_splash);
		poster=(ImageView) findViewById(R.id.splash_poster);
		
		asynImageLoader = new AsynImageLoader();
		fadeOut=AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeIn=AnimationUtils.loadAnimation(this, R.anim.fade_in);		
		//获得引导页面
		RequestParams params=GYaoDian.getLimits();
		WSInvoker.post("http://203.0.113.1//index.php/Home/Index/guidemap", new CABaseHttpHandler(){

			@Override
			public void onSuccess(JSONObject resp) throws JSONException {
				// The poster is replaced only when the reply has gui_map_photo and message equals
				// 1; otherwise it keeps what the layout shows. R.drawable.activity_splash is
				// passed to the loader alongside the URL.
				if(resp.has("gui_map_photo")){
			        Log.w("nishuoshenm", resp.toString());
					if(resp.getInt("message")==1){
						asynImageLoader.showImageAsyn(poster, resp.getString("gui_map_photo"), R.drawable.activity_splash);
					}
				}
			}}, params);
		m_Preference=new KPreference(BaseApp.getInstance());
		
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				
				splash.startAnimation(fadeOut);
				splash.setVisibility(View.GONE);
				poster.startAnimation(fadeIn);
				
				// The flag is read 2 seconds in and defaults to true, so a device with no stored
				// value goes to the guide.
				first=m_Preference.get("first", true);
				
				handler.postDelayed(new Runnable(){

					@Override
					public void run() {
						
						if(first){
							goGuide();
						}else{
							Intent intent=new Intent();
							//设置标签
							intent.setFlags(10);
							intent.setClass(BaseApp.getInstance(),MainActivity.class);
							startActivity(intent);
							// Finishing after each start keeps the splash off the back stack.
							finish();
						}
					}

					private void goGuide() {
						Intent intent=new Intent();
						intent.setClass(BaseApp.getInstance(),ActivityGuide.class);
						startActivity(intent);
						finish();
					}
					
				}, 3000);
			}
			
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending runnable on this handler, so neither delayed step can
		// start an activity after the splash is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
