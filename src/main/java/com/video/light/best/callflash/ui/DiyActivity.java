/*
 * onCreate asks DiyPermissionHelper for camera and storage access, and the record button asks it
 * for media access. Each permission result reaches the helper through onRequestPermissionsResult,
 * and setupViewPager fills the pager with the two pages once that is done.
 */
package com.video.light.best.callflash.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.color.call.flash.led.ringtone.wallpaper.R;

/**
 * Host of the DIY flow: tab 0 picks a device video (DiyGalleryFragment), tab 1 lists the user's own
 * themes (MineDiyFragment). The tabs are set up once the media permissions are granted, and the
 * record button opens the camera.
 */
public class DiyActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.diy_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiyPermissionHelper.withMediaPermission(DiyActivity.this);
            }
        });
        // The pager has no adapter until setupViewPager runs, so openTab called before then
        // selects nothing.
        DiyPermissionHelper.withCameraStoragePermission(this);
    }

    void setupViewPager() {
        // FragmentPagerAdapter calls getItem only when its fragment manager lacks that page, so
        // each call returns a new fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields MineDiyFragment; getCount of 2 keeps positions
                // to 0 or 1.
                return position == 0 ? new DiyGalleryFragment() : new MineDiyFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Video" : "Mine";
            }
        });
        // Must follow setAdapter, because the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    void openVideoRecord() {
        startActivity(new Intent(this, VideoRecordActivity.class));
    }

    public void openTab(int index) {
        // 0 is the gallery and 1 the Mine list; ViewPager clamps an out-of-range index to the
        // nearest page.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the helper match requestCode and grantResults to the request it made.
        DiyPermissionHelper.handleResult(this, requestCode, grantResults);
    }
}
