/*
 * The app's entry screen. initData increments a stored use counter, initializes RateHelper and
 * starts loading the themes list. initView starts Main2Activity at once and finishes this screen.
 * The launched flag keeps launchMain from starting Main2Activity more than once.
 */
package com.video.light.best.callflash.functions.main;

import android.content.Intent;
import android.os.Bundle;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.magicvideo.librate.RateHelper;
import com.video.light.best.callflash.base.BasePresenter;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.ui.Main2Activity;
import com.video.light.best.callflash.ui.ThemesListHelper;

import app.core.UseTimeStore;

public class LaunchActivity extends BaseActivity  {
	private Intent launchIntent;
	private boolean navigated = false;
	/**
	 * Guards launchMain; after the first call, later calls do nothing.
	 */
	boolean launched = false;

	@Override
	public Object getPresenter() {
		return createPresenter();
	}


	@Override
	protected void initView() {
        launchIntent = new Intent(this, Main2Activity.class);
        launchMain();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		UseTimeStore.incrementUseTime(getApplicationContext());
		RateHelper.init(getApplicationContext());
		// Loading goes through the ThemesListHelper singleton, which is created with this
		// activity.
		ThemesListHelper.getInstance(this).loadAll();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}


	private void launchMain() {
		if (!launched) {
			// SINGLE_TOP reuses a Main2Activity that is already on top of the task.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(launchIntent);
			finish();
			// Set after finish, so even a repeat call in the same pass sees it and returns.
			launched = true;
		}
	}

	public BasePresenter createPresenter(){
		return new BasePresenter<>();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_launch;
	}
}
