/*
 * A holding screen that waits six seconds after initView and then opens Main2Activity. It forwards
 * two string extras from its own intent and then finishes. Its presenter is a bare BasePresenter.
 */
package com.video.light.best.callflash.functions.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BasePresenter;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.ui.Main2Activity;

public class InAppLaunchActivity extends BaseActivity {
	/**
	 * Held in a field so onDestroy can cancel the pending launch.
	 */
	private final Handler handler = new Handler();

	@Override
	public Object getPresenter() {
		return createPresenter();
	}

	@Override
	protected void initView() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onDelayFinished();
			}
		}, 6000);
	}

	private void onDelayFinished() {
		launchMainActivity();
	}

	private void launchMainActivity() {
		Intent mainIntent = new Intent(this, Main2Activity.class);
		// Both extras are copied as they are; a missing extra is passed on as null.
		mainIntent.putExtra("new_intent_action",
				getIntent().getStringExtra("new_intent_action"));
		mainIntent.putExtra("position_diversion_jump_name",
				getIntent().getStringExtra("position_diversion_jump_name"));
		// With SINGLE_TOP, a Main2Activity already on top receives the intent instead of a new
		// instance being created.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(mainIntent);
		// Finishing keeps the back key from returning to this screen.
		finish();
	}


	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left before the wait is over, the screen opens nothing afterwards.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_launch_inapp;
	}

	public BasePresenter createPresenter(){
		return new BasePresenter<>();
	}
}
