/*
 * Shows a vertically paging list of call-flash themes passed in by the launching intent, plays the
 * video preview of the page that snaps into view, and lets the user apply a theme as the call
 * effect. A RecyclerView with a PagerSnapHelper does the paging, and its scroll listener releases
 * all players and starts the one on the newly snapped page. Applying runs as a chain: storage
 * permission (request 100), then the settings, overlay and notification-listener permissions
 * through PermissionsOpenActivity (request 99), then applyTheme, which may first download a type 4
 * video behind a progress popup. pendingTheme and keepTheme carry the user's choice across those
 * callbacks, and each apply that completes ends with RESULT_OK and finish(). While the activity is
 * resumed, a VolumeMonitor keeps the mute icon and the shared BaseApplication.mediaVolume in step
 * with the system volume.
 */
package com.video.light.best.callflash.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvoro.colorcall.flashlight.R;
import com.bumptech.glide.Glide;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.BaseRecAdapter;
import com.video.light.best.callflash.base.BaseRecViewHolder;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.player.MyVideoPlayer;
import com.video.light.best.callflash.view.MyRoundProgress;

import app.core.AppPaths;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.core.VideoDownloader;
import com.bumptech.glide.request.RequestOptions;
import app.core.GuideStore;
import app.core.OverlayHelper;
import app.core.AppInitializer;
import app.core.PathUtils;
import app.core.ThemeFileUtil;
import app.core.VolumeMonitor;

import java.io.File;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.P)
public class ThemePagerActivity extends AppCompatActivity implements VolumeMonitor.VolumeListener {

    /**
     * Index of the page now snapped into view. It is seeded from "main_theme_show_index" and
     * compared in the scroll listener to detect a real page change.
     */
    int currentPosition = 0;
    /**
     * Theme list from the "theme_beans_extra" parcelable extra; when it is null, setupRecycler
     * closes the activity.
     */
    List<ThemesBean> themes;
    @BindView(com.color.call.flash.led.ringtone.wallpaper.R.id.theme_page)
    RecyclerView themePage;
    @BindView(com.color.call.flash.led.ringtone.wallpaper.R.id.page_back)
    ImageView page_back;
    @BindView(com.color.call.flash.led.ringtone.wallpaper.R.id.theme_voice)
    ImageView theme_voice;
    /**
     * When true, every bound page shows its set-options container instead of its info layout. The
     * set button and the first guide step turn it on, and back turns it off; each change is
     * followed by a full rebind.
     */
    boolean showSetItems = false;
    /**
     * Mirrors the icon on theme_voice: true shows voice_on and false shows voice_off.
     */
    boolean voiceOn = true;
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    private Context context;
    /**
     * Theme whose keep button was tapped last, held so the permission callbacks can apply it once
     * access is granted.
     */
    private ThemesBean pendingTheme;
    int volume; // 当前系统音量
    private ThemePagerAdapter adapter;

    @OnClick({com.color.call.flash.led.ringtone.wallpaper.R.id.page_back})
    void onBackClick() {
        // Back works in two steps: first it leaves set mode on all pages, and only a press outside
        // set mode releases the players and closes.
        if (showSetItems) {
            showSetItems = false;
            adapter.notifyDataSetChanged();
        } else {
            MyVideoPlayer.releaseAllVideos();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same two-step path as the on-screen button.
        onBackClick();
    }

    @OnClick(com.color.call.flash.led.ringtone.wallpaper.R.id.theme_voice)
    @RequiresApi(api = Build.VERSION_CODES.P)
    void onVoiceClick() {
        // Muting broadcasts the current shared mediaVolume as "volume_unsilent" and then passes -1
        // to the monitor. Unmuting makes VolumeMonitor.unsilentVolume the shared value and passes
        // that to the monitor.
        if (voiceOn) {
            voiceOn = false;
            Intent intent = new Intent("com.callflash.volume");
            intent.putExtra("volume_unsilent", BaseApplication.mediaVolume);
            sendBroadcast(intent);
            theme_voice.setImageResource(R.drawable.voice_off);
            volumeHelper.setVolume(-1);
        } else {
            voiceOn = true;
            theme_voice.setImageResource(R.drawable.voice_on);
            BaseApplication.mediaVolume = VolumeMonitor.unsilentVolume;
            volumeHelper.setVolume(BaseApplication.mediaVolume);
        }
    }

    /**
     * First guide step: swaps the guide3 overlay for guide2 and switches every page into set mode.
     */
    @OnClick(com.color.call.flash.led.ringtone.wallpaper.R.id.guide3_set)
    void onGuide3ItemClick() {
        findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.guide3_set_item).setVisibility(View.GONE);
        findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.guide2_set_item).setVisibility(View.VISIBLE);
        showSetItems = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Last guide step, which only hides the guide2 overlay.
     */
    @OnClick(com.color.call.flash.led.ringtone.wallpaper.R.id.guide2_set)
    void onGuide2Click() {
        findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.guide2_set_item).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);
        setContentView(com.color.call.flash.led.ringtone.wallpaper.R.layout.activity_theme_pager);
        // Binding has to come before setupRecycler, because themePage is one of the bound fields.
        ButterKnife.bind(this);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // The launching intent is expected to carry this bundle; a missing index key falls
            // back to page 0.
            Bundle bundle = intent.getBundleExtra("intent_bundle");
            currentPosition = bundle.getInt("main_theme_show_index", 0);
            themes = bundle.getParcelableArrayList("theme_beans_extra");
        }
        setupRecycler();
        // The flag is saved as soon as guide3 is shown, so the overlay appears only on the first
        // visit.
        if (!GuideStore.isGuideItemSet(this)) {
            GuideStore.markGuideItemSet(this);
            findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.guide3_set_item).setVisibility(View.VISIBLE);
        } else {
            findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.guide3_set_item).setVisibility(View.GONE);
        }
        // guide2 starts hidden and appears later, either through the guide3 tap or through the
        // first tap on a page's set button.
        findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.guide2_set_item).setVisibility(View.GONE);
        findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.guide4_set_item).setVisibility(View.GONE);
        // If the monitor reports -1, the last shared value in BaseApplication.mediaVolume is kept. Any
        // other reading replaces that shared value.
        volumeHelper = new VolumeMonitor(this);
        // The listener is attached here, but volume callbacks depend on register(), which runs in
        // onResume.
        volumeHelper.setListener(this);
        volume = volumeHelper.getVolume();
        if (volume == -1) {
            volume = BaseApplication.mediaVolume;
        } else {
            BaseApplication.mediaVolume = volume;
        }
    }

    /**
     * Replaces guide3 with guide2. The set button calls it only on the first set tap ever recorded
     * in GuideStore.
     */
    void showGuide2Set() {
        findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.guide2_set_item).setVisibility(View.VISIBLE);
        findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.guide3_set_item).setVisibility(View.GONE);
    }

    void setupRecycler() {
        // With no theme list there is nothing to page, so the activity closes before the adapter
        // or layout manager is created.
        if (themes == null) {
            finish();
            return;
        }
        // The snap helper makes each fling settle on a single full-height page, and the scroll
        // listener asks the same helper which view settled.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(themePage);
        adapter = new ThemePagerAdapter(themes);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        themePage.setLayoutManager(layoutManager);
        themePage.setAdapter(adapter);
        // Jumps without animation to the theme that was chosen on the calling screen.
        themePage.scrollToPosition(currentPosition);
        themePage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state is handled, so playback changes once per settled swipe and
                // not during the drag.
                switch (newState) {
                    // 停止滚动时
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 当前选中的position
                        View view = snapHelper.findSnapView(layoutManager);
                        // Example: swiping from page 2 to page 3 gives position 3, which differs
                        // from 2, so all players are released and page 3's player starts. Settling
                        // back on page 2 changes nothing.
                        int newSelectedPostion = recyclerView.getChildAdapterPosition(view);
                        if (currentPosition != newSelectedPostion) {
                            // releaseAllVideos stops every player, so only the page now in view plays
                            // after the new holder starts.
                            MyVideoPlayer.releaseAllVideos();
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                            if (holder != null && holder instanceof VideoViewHolder) {
                                MyVideoPlayer videoPlayer = ((VideoViewHolder) holder).videoPlayer;
                                videoPlayer.startVideo();
                            }
                        }
                        // Stored even when unchanged, so the next comparison is against the page
                        // now in view.
                        currentPosition = newSelectedPostion;
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        firstLaunch = false;
        // Registering here and unregistering in onPause means volume callbacks only arrive while
        // the activity is in the foreground.
        if (volumeHelper != null) {
            // 注册监听逻辑
            volumeHelper.register();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground. onResume does not restart
        // it; only a page change or a rebind starts a player again.
        MyVideoPlayer.releaseAllVideos();
        if (volumeHelper != null) {
            // 注销监听逻辑
            volumeHelper.unregister();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed and the window alpha reset before teardown, so a download popup
        // still showing does not outlive the activity.
        dismissProgressPopup();
        super.onDestroy();
    }

    // ----------------- 来自监听的 回调 ----------------

    /**
     * 来自VolumeMonitor 的回调
     *
     * @param volume 当前音量
     */
    @Override
    public void onVolumeChanged(int volume) {
        // A volume of 0 shows the muted icon and any other value shows unmuted. The shared mediaVolume
        // always follows the latest reported volume.
        if (volume == 0) {
            voiceOn = false;
            theme_voice.setImageResource(R.drawable.voice_off);
        } else {
            voiceOn = true;
            theme_voice.setImageResource(R.drawable.voice_on);
        }
        BaseApplication.mediaVolume = volume;
    }

    // ----------------- 视频 ------------------

    /**
     * 视频ViewHolder 中的容器view
     */
    public class VideoViewHolder extends BaseRecViewHolder {
        public MyVideoPlayer videoPlayer;
        public ImageView previewImage;
        public TextView titleView;
        public TextView playNumView;
        public TextView downloadNumView;
        public TextView setView;
        public ViewGroup previewContainer;
        /**
         * set_keep_theme applies with useOwnVoice true, and set_keep_phone applies with it false.
         */
        public TextView keepThemeView;
        public TextView keepPhoneView;
        public View itemView;
        public RelativeLayout showLayout;

        /**
         * All child views are looked up once here, so bindTheme can reuse them on every rebind.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            videoPlayer = this.itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.video_view);
            previewImage = this.itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.video_pre);
            showLayout = this.itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.show);
            titleView = this.itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.theme_title);
            playNumView = this.itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.theme_paly_num);
            downloadNumView = this.itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.theme_download_num);
            setView = this.itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.theme_set);
            previewContainer = this.itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.preview);
            keepThemeView = this.itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.set_keep_theme);
            keepPhoneView = this.itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.set_keep_phone);
        }
    }

    /**
     * 主题分页列表的适配器
     */
    class ThemePagerAdapter extends BaseRecAdapter {
        public ThemePagerAdapter(List<ThemesBean> dataList) {
            super(dataList);
        }

        /**
         * The casts rely on newViewHolder returning VideoViewHolder and on every list item being a
         * ThemesBean.
         */
        @Override
        public void bindItem(BaseRecViewHolder holder, Object item, int position) {
            bindTheme((VideoViewHolder) holder, (ThemesBean) item, position);
        }

        public VideoViewHolder createViewHolder() {
            View itemView = inflateView(com.color.call.flash.led.ringtone.wallpaper.R.layout.item_pager_theme);
            return new VideoViewHolder(itemView);
        }

        public void bindTheme(final VideoViewHolder holder, final ThemesBean theme, int position) {
            ViewGroup.LayoutParams vlp = holder.itemView.getLayoutParams();
            // Forcing MATCH_PARENT height makes each item fill the RecyclerView, so every snapped
            // item is one full-screen page.
            vlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Called on every bind, so a notifyDataSetChanged sets up and starts the previews of
            // the bound pages again.
            playThemePreview(holder.videoPlayer, theme);
            // The big image is loaded into the player's thumbnail with disk caching for both
            // source and result, and it shows until video frames cover it.
            Glide.with(ThemePagerActivity.this.context).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .load(theme.getBig_image_url())
                    .into(holder.videoPlayer.thumbImageView);
            // INVISIBLE, not GONE, keeps both layouts measured, so switching modes does not shift
            // the page.
            if (showSetItems) {
                holder.previewContainer.setVisibility(View.VISIBLE);
                holder.showLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.previewContainer.setVisibility(View.INVISIBLE);
                holder.showLayout.setVisibility(View.VISIBLE);
            }
            holder.keepPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pendingTheme = theme;
                    // The flag is read back by onActivityResult and onRequestPermissionsResult, so
                    // the chosen sound mode survives the permission round trips.
                    keepTheme = false;
                    // Storage is checked first; the settings permissions are only checked once
                    // storage is granted, and their screen reports back under request 99.
                    if (!OverlayHelper.hasPermissions(ThemePagerActivity.this, OverlayHelper.STORAGE_PERMISSION)) {
                        OverlayHelper.requestPermissions(ThemePagerActivity.this, OverlayHelper.STORAGE_PERMISSION, 100);
                    } else if (hasSettingsPermission()) {
                        applyTheme(false, theme);
                    } else {
                        Intent intent = new Intent(ThemePagerActivity.this, PermissionsOpenActivity.class);
                        startActivityForResult(intent, 99);
                    }
                }
            });
            holder.keepThemeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pendingTheme = theme;
                    // Same chain as the phone button, with the theme's own sound selected.
                    keepTheme = true;
                    if (!OverlayHelper.hasPermissions(ThemePagerActivity.this, OverlayHelper.STORAGE_PERMISSION)) {
                        OverlayHelper.requestPermissions(ThemePagerActivity.this, OverlayHelper.STORAGE_PERMISSION, 100);
                    } else if (hasSettingsPermission()) {
                        applyTheme(true, theme);
                    } else {
                        Intent intent = new Intent(ThemePagerActivity.this, PermissionsOpenActivity.class);
                        startActivityForResult(intent, 99);
                    }
                }
            });
            holder.titleView.setText(theme.getItem_name());
            // Type 1 themes hide the count; other types show the like count, formatted by
            // ThemeFileUtil.
            if (theme.getType() == 1) {
                holder.playNumView.setVisibility(View.INVISIBLE);
            } else {
                holder.playNumView.setText(ThemeFileUtil.formatLikeCount(theme.getLike()));
            }
            holder.setView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped page switches at once, then the global flag and the rebind bring
                    // every other page into set mode.
                    holder.previewContainer.setVisibility(View.VISIBLE);
                    holder.showLayout.setVisibility(View.INVISIBLE);
                    showSetItems = true;
                    if (!GuideStore.isGuideSet(ThemePagerActivity.this)) {
                        GuideStore.markGuideSet(ThemePagerActivity.this);
                        showGuide2Set();
                    }
                    notifyDataSetChanged();
                    // Storage is requested ahead of any keep tap. pendingTheme stays unchanged
                    // here, so if no keep button has been tapped yet the grant callback stops at
                    // its null check.
                    if (!OverlayHelper.hasPermissions(ThemePagerActivity.this, OverlayHelper.STORAGE_PERMISSION)) {
                        OverlayHelper.requestPermissions(ThemePagerActivity.this, OverlayHelper.STORAGE_PERMISSION, 100);
                    }
                }
            });

        }


        @Override
        public BaseRecViewHolder newViewHolder() {
            return createViewHolder();
        }
    }

    /**
     * Type 4 streams the remote URL as it is, and type 1 plays the path mapped by
     * PathUtils.toUriPath. Other types reach startVideo without a setUp call. Any exception is
     * swallowed, so a failing preview does not stop the page from binding.
     */
    private void playThemePreview(MyVideoPlayer videoPlayer, ThemesBean theme) {
        try {
            if (theme.getType() == 4) {
                videoPlayer.setUp(theme.getVideo_url(), theme.getItem_name(), 0);
            } else if (theme.getType() == 1) {
                videoPlayer.setUp(PathUtils.toUriPath(theme.getVideo_url(), theme.getType()), theme.getItem_name(), 0);
            }
            videoPlayer.startVideo();
        } catch (Exception e) {
        }
    }

    /**
     * Null until onCreate builds it, which is why onResume and onPause check it.
     */
    private VolumeMonitor volumeHelper = null;
    boolean firstLaunch = true;
    /**
     * Sound mode of the last keep tap, true by default; it becomes useOwnVoice when a permission
     * callback applies pendingTheme.
     */
    boolean keepTheme = true;

    /**
     * Type 1 applies at once. Type 4 applies at once when its video is already local and downloads
     * it first otherwise. Any other type does nothing. Applying stores the sound mode and URI path
     * in BaseApplication, releases the players, sets RESULT_OK and finishes.
     */
    public void applyTheme(boolean useOwnVoice, final ThemesBean theme) {
        if (theme.getType() == 1) {
            BaseApplication.setUseVideoVoice(useOwnVoice);
            BaseApplication.setApplyingUriPath(theme.getVideo_url(), theme.getType());
            // When the activity is already closing, the choice is still stored, but the release,
            // result and finish are skipped.
            if (!isFinishing()) {
                MyVideoPlayer.releaseAllVideos();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        } else if (theme.getType() == 4) {
            if (isThemeDownloaded(theme)) {
                BaseApplication.setUseVideoVoice(useOwnVoice);
                BaseApplication.setApplyingUriPath(theme.getVideo_url(), theme.getType());
                if (!isFinishing()) {
                    MyVideoPlayer.releaseAllVideos();
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            } else {
                // The popup is created before the download starts, so progressBar exists when
                // onProgress first fires.
                showProgressPopup();
                VideoDownloader.getInstance().download(theme.getVideo_url(), new VideoDownloader.Callback() {
                    @Override
                    public void onSuccess(String filepath) {
                        // The success path does not dismiss the popup itself; finish leads to
                        // onDestroy, which takes it down.
                        BaseApplication.setUseVideoVoice(useOwnVoice);
                        BaseApplication.setApplyingUriPath(theme.getVideo_url(), theme.getType());
                        if (!isFinishing()) {
                            MyVideoPlayer.releaseAllVideos();
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Guarded because progressBar is only set once showProgressPopup has run.
                        if (progressBar != null) {
                            progressBar.setProgerss(progress);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // On failure the popup and the dim are removed and the user stays on the
                        // page to retry.
                        dismissProgressPopup();
                        Toast.makeText(ThemePagerActivity.this, "download Failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * All three must hold: overlay drawing and settings writing from Android M on, and the
     * notification listener from Lollipop on. Below M only the listener is checked. An exception
     * from canWrite counts as missing permission.
     */
    boolean hasSettingsPermission() {
        // 权限处理
        boolean permission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            permission = false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
                // 如果没有写设置权限
                permission = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            permission = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !OverlayHelper.isNotificationListenerEnabled()) {
            permission = false;
        }
        return permission;
    }

    private boolean isThemeDownloaded(ThemesBean theme) {
        // Example: an empty URL mapped to AppPaths.video001Path or video002Path counts as present.
        // An empty URL whose mapped path is also empty counts as absent. A non-empty URL counts as
        // present only when a file exists at its mapped path; otherwise applyTheme starts a
        // download.
        if (TextUtils.isEmpty(theme.getVideo_url()) && TextUtils.isEmpty(PathUtils.toUriPath(theme.getVideo_url(), theme.getType()))) {
            return false;
        } else if (TextUtils.isEmpty(theme.getVideo_url())) {
            if (AppPaths.video001Path.equals(PathUtils.toUriPath(theme.getVideo_url(), theme.getType())) ||
                    AppPaths.video002Path.equals(PathUtils.toUriPath(theme.getVideo_url(), theme.getType()))) {
                return true;
            }
        } else if (theme.getVideo_url() != null) {
            String localPath = PathUtils.toUriPath(theme.getVideo_url(), theme.getType());
            if (localPath == null) {
                return false;
            }
            File localFile = new File(localPath);
            if (localFile.exists()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled. For request 99 the "is_all_open" extra decides
        // between applying the stored choice and showing set_failure.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                if (data.getBooleanExtra("is_all_open", false)) {
                    applyTheme(keepTheme, pendingTheme);
                } else {
                    Toast.makeText(this, com.color.call.flash.led.ringtone.wallpaper.R.string.set_failure, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A storage grant for a pending apply continues with the settings permissions.
        if (requestCode == 100 && pendingTheme != null && OverlayHelper.hasPermissions(this, OverlayHelper.STORAGE_PERMISSION)) {
            if (hasSettingsPermission()) {
                applyTheme(keepTheme, pendingTheme);
            } else {
                // Without the settings permissions, this starts the same request 99 screen the
                // buttons use, and its answer arrives in onActivityResult.
                startActivityForResult(new Intent(this, PermissionsOpenActivity.class), 99);
            }
        }
    }

    /**
     * These stay null until the first download popup; each call to showProgressPopup replaces all
     * three.
     */
    MyRoundProgress progressBar = null;
    View progressView = null;
    PopupWindow popupWindow = null;

    /**
     * The activity window is dimmed to alpha 0.5 behind the popup. progressBar is kept in a field
     * so onProgress can update it during the download, and the popup so it can be dismissed.
     */
    void showProgressPopup() {
        progressView = LayoutInflater.from(this).inflate(com.color.call.flash.led.ringtone.wallpaper.R.layout.round_progress, null);
        progressBar = progressView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.progress_num);
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(progressView);
        // context holds this activity, so the dim is applied to this activity's own window.
        final android.view.WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(params);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Takes the progress popup down and lifts the dim that showProgressPopup put on the window.
     */
    void dismissProgressPopup() {
        // The null check covers closing without any download; the window alpha is reset in every
        // case.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        final android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }
}
