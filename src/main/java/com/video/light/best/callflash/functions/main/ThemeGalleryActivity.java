/*
 * Shows the themes passed in the launching intent as a snapping, scaled horizontal carousel with a
 * dot indicator, a blurred copy of the centred theme's image as the screen background, and a
 * bottom button that reads Apply, Applying or Download for the centred theme. onCreate reads the
 * list and the start index, sizes the cards from the screen, and wires the gallery. When scrolling
 * settles, the centred index becomes currentIndex, its background is loaded through a
 * soft-reference cache, and selectPosition either goes through ThemeGalleryPermissions (API 23 and
 * up) or updates the bottom panel directly. Applying needs the system permission and
 * notification-listener access. It then returns the chosen theme to the caller with setResult and
 * finishes, and a successful result from the preview screen is passed on the same way.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.leochuan.CenterSnapHelper;
import com.leochuan.ScaleLayoutManager;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.ui.DotIndicator;

import app.core.AdController;
import app.core.AppPaths;
import com.bumptech.glide.request.target.SimpleTarget;
import app.core.BlurUtils;
import com.bumptech.glide.request.RequestOptions;
import app.core.GuideHelper;
import com.bumptech.glide.request.transition.Transition;
import app.core.ScreenUtils;
import app.core.PathUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeGalleryActivity extends AppCompatActivity {
    private View rootView;
    View voiceChooseLayout;
    View voiceChooseClose, voiceChooseSystem, voiceChooseVideo;
    private View backView;
    /**
     * Theme whose Apply button was last tapped. applyTheme, applyWithoutVoice and the voice
     * chooser all read it, so it must be set before any of them runs.
     */
    ThemesBean selectedTheme;

    private RecyclerView galleryRecyclerView;
    private TextView themeGalleryText;
    private DotIndicator indicator;
    private View bottomPanel;

    private ArrayList<ThemesBean> themes;
    /**
     * Card size and corner radius in pixels, fixed once by initSizes. sidePadding is the
     * horizontal space left on each side of a centred card, and the scroll listener uses it to
     * work out indicator progress.
     */
    private int itemWidth, itemHeight, cornerRadius, sidePadding;
    private ThemeAdapter adapter;
    private int itemCount;

    /**
     * Position the carousel is centred on. It starts at mainThemeIndex and is updated when
     * scrolling goes idle. Late background loads compare against it, and onResume reselects it.
     */
    private int currentIndex;
    private int mainThemeIndex;
    /**
     * Blurred backgrounds keyed by the position as a decimal string. Entries are soft references,
     * so memory pressure can clear them and the image is then loaded again.
     */
    private HashMap<String, SoftReference<BitmapDrawable>> bitmapCache;

    private boolean systemPermissionRequested;   //系统权限
    private boolean notificationPermissionRequested; //通知权限
    private boolean isApplying = false;

    /**
     * One listener instance of each kind is reused, and updateBottomPanel gives it the current
     * theme through setBean before attaching it to the panel.
     */
    private ApplyClickListener applyClickListener = new ApplyClickListener();
    private ItemClickListener itemClickListener = new ItemClickListener();
    private DownloadClickListener downloadClickListener = new DownloadClickListener();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.color.call.flash.led.ringtone.wallpaper.R.layout.activity_theme_gallery);

        Intent intent = getIntent();
        if(intent != null){
            // The themes list and the start index travel inside a nested bundle under
            // "intent_bundle", not as top-level extras.
            Bundle bundle = intent.getBundleExtra("intent_bundle");
            themes = bundle.getParcelableArrayList("theme_beans_extra");
            mainThemeIndex = bundle.getInt("main_theme_show_index");
            currentIndex = mainThemeIndex;
        }

        initViews();
        initSizes();
        setupGallery();
    }

    /**
     * Looks up the carousel, panel, indicator and voice-chooser views. The back button simply
     * finishes, so the caller gets no result.
     */
    private void initViews(){
        rootView = findViewById(video.best.libstickercamera.R.id.root_view);
        voiceChooseClose = findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.voice_choose_close);
        voiceChooseLayout = findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.voice_choose_layout);
        voiceChooseSystem = findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.voice_choose_system);
        voiceChooseVideo = findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.voice_choose_video);

        backView = findViewById(video.best.libstickercamera.R.id.back);
        galleryRecyclerView = findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.gallery_rv);
        themeGalleryText = findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.theme_gallery_text);
        indicator = findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.indicator);
        bottomPanel = findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.bottom_panel);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Worked example on a 1080×1920 screen at 3 px per dp: width 1080 − 204 − 90 = 786 and height
     * 1920 − 198 − 195 − 108 = 1419. 786 / 0.5631399 ≈ 1395.7 fits under 1419, so the height
     * becomes 1395. sidePadding is then (1080 − 786) / 2 = 147.
     */
    private void initSizes(){
        itemCount = themes.size();
        int crossSize = ScreenUtils.getScreenWidth(this);
        int mainSize = ScreenUtils.getScreenHeight(this);

        //item的圆角半径
        cornerRadius = ScreenUtils.dpToPx(this, 7);
        itemWidth = crossSize - ScreenUtils.dpToPx(this, 34) * 2 - ScreenUtils.dpToPx(this, 30);
        itemHeight = mainSize - ScreenUtils.dpToPx(this, 66) - ScreenUtils.dpToPx(this, 65) - ScreenUtils.dpToPx(this, 36);

        //按预览图宽高比约束item尺寸
        float desiredItemHeight = itemWidth / 0.5631399F;
        // If the width-derived height fits, the height shrinks to match. Otherwise the width is
        // cut to the height times the same ratio, but never grows past the space available.
        if (desiredItemHeight <= itemHeight) {
            itemHeight = (int)desiredItemHeight;
        } else {
            itemWidth = Math.min((int)(itemHeight * 0.5631399F), itemWidth);
        }
        sidePadding = (crossSize - itemWidth) / 2;
    }

    private void setupGallery(){
        // Cards shrink to 75% as they leave the centre, at most three are laid out at once, and
        // CenterSnapHelper settles the nearest card into the middle after a fling.
        ScaleLayoutManager layoutManager = new ScaleLayoutManager.Builder(this, 0)
                .setMinScale(0.75f)
                .setMaxVisibleItemCount(3)
                .build();
        galleryRecyclerView.setLayoutManager(layoutManager);
        new CenterSnapHelper().attachToRecyclerView(galleryRecyclerView);
        adapter = new ThemeAdapter(this, themes);
        adapter.setItemHeight(itemHeight);
        adapter.setItemWidth(itemWidth);
        adapter.setCornerRadius(cornerRadius);
        galleryRecyclerView.setAdapter(adapter);

        galleryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled carousel changes the selection, so the background and panel are
                // not reloaded for every card that passes during a fling.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof ScaleLayoutManager) {
                        ScaleLayoutManager lm = (ScaleLayoutManager) layoutManager;
                        // Any index read here is recorded as currentIndex, which onResume later
                        // reuses and a late background load checks.
                        int index = lm.getCurrentPosition();
                        currentIndex = index;
                        loadPreviewBackground(index, rootView);
                        selectPosition(index);
                    }
                }
            }

            // Turns the position of the last visible card into fractional indicator progress. It
            // runs only when the layout manager is a LinearLayoutManager that scrolls
            // horizontally.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {

                    final LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    if (lm.canScrollHorizontally()) {
                        int lastVisibleItemPosition = lm.findLastVisibleItemPosition();
                        float singleItemWidth = lm.getChildAt(0).getWidth();
                        View lastView = lm.findViewByPosition(lastVisibleItemPosition);
                        float trailingDistance = recyclerView.getWidth() - lastView.getLeft();

                        // The last card's left edge is closer to the right edge than sidePadding,
                        // so the card two before it is the one leaving the centre. With width 786,
                        // padding 147 and distance 100, the ratio is (786 − 147 + 100) / 786 ≈
                        // 0.94.
                        if (trailingDistance < sidePadding) {
                            float ratio = (singleItemWidth - sidePadding + trailingDistance) / singleItemWidth;

                            int leadingIndex = lastVisibleItemPosition - 2;
                            if (leadingIndex < 0) {
                                leadingIndex += itemCount;
                            } else {
                                indicator.setScrollOffset(leadingIndex, ratio);
                            }

                        } else if (trailingDistance > sidePadding) {
                            float ratio = (trailingDistance - sidePadding) / singleItemWidth;

                            int leadingIndex = lastVisibleItemPosition - 1;
                            if (leadingIndex < 0) {
                                leadingIndex += itemCount;
                            } else {
                                indicator.setScrollOffset(leadingIndex, ratio);
                            }
                        }
                    }
                }
            }
        });
        indicator.attachToRecyclerView(galleryRecyclerView);

        // Index 0 is where the list already starts, so a jump and an indicator change are needed
        // only for a non-zero start.
        if(mainThemeIndex != 0){
            galleryRecyclerView.scrollToPosition(mainThemeIndex);
            indicator.setSelectedIndex(mainThemeIndex);
        }

        // The cache must exist before loadPreviewBackground runs. That happens first on the next
        // line and later from the idle-scroll handler.
        bitmapCache = new HashMap<>(itemCount);
        loadPreviewBackground(currentIndex, rootView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to ThemeGalleryPermissions together with this activity.
        ThemeGalleryPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * From API 23 the position is handed to ThemeGalleryPermissions, with the answer-permission
     * request used from API 26 and the call-permission request below that. Only below API 23 does
     * this method update the bottom panel itself.
     */
    public void selectPosition(int position){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ThemeGalleryPermissions.requestAnswerPermissions(this, position);
            } else {
                ThemeGalleryPermissions.requestCallPermissions(this, position);
            }

        } else {
            updateBottomPanel(position);
        }
    }

    /**
     * Built-in themes (type 1) and downloaded ones get a selected button that reads Applying with
     * no click action when already in use, or Apply otherwise. Any other theme gets an unselected
     * Download button that opens the preview with downloading on. Card taps are enabled here, so
     * the adapter ignores taps until this first runs.
     */
    private void updateBottomPanel(int position) {
        ThemesBean bean = themes.get(position);

        if(bean != null){
            if(bean.getType() == 1 || isDownloaded(bean)){
                themeGalleryText.setSelected(true);
                if(isThemeApplied(bean)){
                    themeGalleryText.setText("Applying");
                    bottomPanel.setOnClickListener(null);
                }else {
                    themeGalleryText.setText("Apply");
                    applyClickListener.setBean(bean);
                    bottomPanel.setOnClickListener(applyClickListener);
                }
            } else {
                themeGalleryText.setSelected(false);
                themeGalleryText.setText("Download");
                downloadClickListener.setBean(bean);
                bottomPanel.setOnClickListener(downloadClickListener);
            }

            adapter.setClickListener(itemClickListener);
        }else {
            bottomPanel.setOnClickListener(null);
            adapter.setClickListener(null);
        }
    }

    /**
     * refreshPanel and refreshPanelApi26 are public entry points that only forward to
     * updateBottomPanel. The second is marked as needing API 26.
     */
    public void refreshPanel(int position) {
        updateBottomPanel(position);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void refreshPanelApi26(int position) {
        updateBottomPanel(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps this from running if onCreate did not get as far as finding the
        // views. Otherwise each return to the screen redraws the check marks and re-evaluates the
        // panel for currentIndex.
        if (galleryRecyclerView != null) {
            refreshCurrentItems();
            selectPosition(currentIndex);
        }
    }

    /**
     * Sends a non-empty payload, so bindItemPayload only toggles the applied check mark on the
     * centred card and on the card last bound as applied, without reloading their images.
     */
    private void refreshCurrentItems() {
        ThemeAdapter adapter = (ThemeAdapter) (galleryRecyclerView.getAdapter());
        final int selectedPosition = adapter.getSelectedPosition();

        adapter.notifyItemChanged(currentIndex, 0);
        adapter.notifyItemChanged(selectedPosition, 0);
    }
    /**
     * The theme travels inside a bundle stored under the extra "bunder", and the preview is
     * started for result with request code 36, which onActivityResult matches.
     */
    private void startPreviewActivity(ThemesBean theme, boolean shouldDownload){
        Intent intent = new Intent(this, ThemePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("theme", theme);
        intent.putExtra("bunder", bundle);

        intent.putExtra("shouldDownload", shouldDownload);
        startActivityForResult(intent, 36);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful preview result is passed unchanged to whoever started this screen, and the
        // gallery closes. Any other result leaves the gallery open.
        if(requestCode == 36 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Applies at once with the video's sound turned off, but only when selectedTheme has no voice.
     * Themes with a voice go through the voice chooser instead.
     */
    public void applyWithoutVoice(ThemesBean bean){
        if(selectedTheme.getIs_voice() == 0){
            BaseApplication.setUseVideoVoice(false);
            applyTheme();
        }
    }

    /**
     * Records the selected theme's video path and type as the applying one in BaseApplication,
     * returns the theme itself under "theme_result_string", and closes the screen.
     */
    public void applyTheme(){
        BaseApplication.setApplyingUriPath(selectedTheme.getVideo_url(), selectedTheme.getType());
        Intent intent = new Intent();
        intent.putExtra("theme_result_string", selectedTheme);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Listeners are attached anew each time the chooser opens. Choosing system sound or video
     * sound sets the voice flag in BaseApplication and then applies the theme. Close only hides
     * the layout.
     */
    public void showVoiceChooser(){
        voiceChooseLayout.setVisibility(View.VISIBLE);

        voiceChooseClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceChooseLayout.setVisibility(View.GONE);
            }
        });

        voiceChooseSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.setUseVideoVoice(false);
                applyTheme();
            }
        });

        voiceChooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.setUseVideoVoice(true);
                applyTheme();
            }
        });
    }

    // type: 0 系统权限, 1 通知权限
    private void showPermissionDialog(final int type) {

        if(type == 0) {
            systemPermissionRequested = true;
        } else if(type == 1) {
            notificationPermissionRequested = true;
        }

        final Dialog dialog = new Dialog(this, com.color.call.flash.led.ringtone.wallpaper.R.style.preview_permission_dialog);
        View view = View.inflate(this, com.color.call.flash.led.ringtone.wallpaper.R.layout.dialog_open_permission, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 0) {
                    gotoPermissionGuide();
                } else if(type == 1) {
                    openNotificationSettings();
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens the permission settings through GuideHelper, then 200 ms later starts
     * PermissionGuideActivity on top of it.
     */
    private void gotoPermissionGuide() {
        GuideHelper.openPermissionSettings(BaseApplication.getAppContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ThemeGalleryActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 200);
    }

    private void openNotificationSettings() {
        try {
            // The notification-listener settings action is tried first. If no activity handles it,
            // the settings component is named directly as a fallback, and a failure there is only
            // logged.
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException notFound) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The guide screen is shown 500 ms later whether or not either settings screen opened.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ThemeGalleryActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 500);
    }

    /**
     * Reads the secure setting that lists enabled notification listeners and checks whether it
     * contains this package name. An unset value counts as disabled.
     */
    public boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(), "enabled_notification_listeners");
        return flat != null ? flat.contains(pkgName) : false;
    }

    /**
     * True only when PathUtils maps the theme's URL and type to a path and a file exists there.
     */
    private static boolean hasLocalFile(ThemesBean bean){
        String path = PathUtils.toUriPath(bean.getVideo_url(), bean.getType());
        return path != null && new File(path).exists();
    }

    /**
     * A theme with neither a URL nor a mapped path counts as not downloaded. With no URL but a
     * mapped path, it counts as downloaded only if the path equals one of the two bundled video
     * paths in AppPaths. With a URL, it counts as downloaded when the mapped file exists.
     */
    public boolean isDownloaded(@NonNull ThemesBean bean) {
        if(TextUtils.isEmpty(bean.getVideo_url()) &&
                TextUtils.isEmpty(PathUtils.toUriPath(bean.getVideo_url(), bean.getType()))){
            return false;
        }

        if(TextUtils.isEmpty(bean.getVideo_url())){
            //本地视频
            return AppPaths.video001Path.equals(PathUtils.toUriPath(bean.getVideo_url(), bean.getType())) ||
                   AppPaths.video002Path.equals(PathUtils.toUriPath(bean.getVideo_url(), bean.getType()));
        }

        //远程视频
        String videoPath = PathUtils.toUriPath(bean.getVideo_url(), bean.getType());
        if(videoPath != null) {
            return new File(videoPath).exists();
        }

        return false;
    }

    /**
     * Uses the cached blurred drawable for the position if the soft reference still holds one.
     * Otherwise it drops the stale entry and loads the theme's small image as a bitmap through
     * Glide on the application context.
     */
    public void loadPreviewBackground(final int position, final View rootView){
        SoftReference<BitmapDrawable> reference = bitmapCache.get(String.valueOf(position));

        if(reference != null && reference.get() != null) {
            rootView.setBackground(reference.get());
        }else {
            bitmapCache.remove(String.valueOf(position));

            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(themes.get(position).getSmall_image_url())
                    .into(new SimpleTarget(){

                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            applyBlurBackground((Bitmap) resource, transition);
                        }

                        public void applyBlurBackground(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Bitmap blur = null;
                            // From API 17 the context-based BlurUtils overload is used; older
                            // releases use the bitmap-only overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                blur = BlurUtils.blur(ThemeGalleryActivity.this, resource, 20, 0.5f);
                            } else {
                                blur = BlurUtils.blur(resource, 100, false);
                            }

                            BitmapDrawable drawable = new BitmapDrawable(ThemeGalleryActivity.this.getResources(), blur);
                            // The result is cached for the position that was requested when loading
                            // began, and applied only while that position is still the current one.
                            bitmapCache.put(String.valueOf(position), new SoftReference<>(drawable));
                            // The carousel may have moved on while loading, so a background that
                            // arrives late is still cached but does not replace the one for the
                            // current card.
                            if (position == currentIndex) {
                                rootView.setBackground(drawable);
                            }
                        }

                    });
        }
    }

    private void previewTheme(ThemesBean bean, boolean shouldDownload){
        startPreviewActivity(bean, shouldDownload);
    }

    //获取中间元素的子集
    public static ArrayList<ThemesBean> getCenteredThemes(@NonNull List<ThemesBean> themes, int pos, int maxCount){
        int size = themes.size();
        // A centre outside the list throws IndexOutOfBoundsException. A list no longer than
        // maxCount is copied whole.
        if(size <= pos || pos < 0){
            throw new IndexOutOfBoundsException("center必须处于原始数据中");
        }

        ArrayList<ThemesBean> centeredThemes = new ArrayList<>();
        if(size > maxCount){
            boolean isOddNum = (maxCount&1) != 0;
            int revisedNum = isOddNum ? (maxCount -1) / 2 : maxCount / 2;

            int maxEnd = pos + revisedNum;
            int maxBegin;
            int begin;
            int end;

            // With maxEnd < size the right edge fits, and only the left edge can run below zero.
            if (maxEnd < size) {
                // 在尾部之内，有可能越左

                maxBegin = isOddNum ? (pos - revisedNum) : (pos - revisedNum + 1);

                if (maxBegin < 0) {
                    //越左
                    begin = 0;
                    end = maxCount -1;
                } else {
                    begin = maxBegin;
                    end = maxEnd;
                }

            }  else {
                //数据超出尾部
                begin = size - maxCount;
                end = size - 1;
            }

            for(int i = begin; i < end + 1; i++){
                centeredThemes.add(themes.get(i));
            }
        } else {
            centeredThemes.addAll(themes);
        }

        return centeredThemes;
    }

    /**
     * Compares the theme's mapped local path with the applying path stored in BaseApplication, and
     * only themes with an existing local file can match. A null stored path falls back to the
     * first bundled video's path, so that video counts as applied. An empty stored path also gets
     * the fallback but then fails the final check, so no theme counts as applied.
     */
    public static boolean isThemeApplied(@NonNull ThemesBean bean){
        //获取普通视频主题正用的视频
        String applyingUriPath = BaseApplication.getApplyingUriPath();
        //获取video_url为AppPaths.video001Path的路径
        if(TextUtils.isEmpty(applyingUriPath)){
            applyingUriPath = PathUtils.toUriPath(AppPaths.video001Path, 1);
        }

        assert applyingUriPath != null;

        if(!hasLocalFile(bean)){
            return false;
        }
        return applyingUriPath.equals(
                PathUtils.toUriPath(bean.getVideo_url(), bean.getType()))
                && !"".equals(BaseApplication.getApplyingUriPath());
    }

    /**
     * Binds each theme to a fixed-size card with a rounded thumbnail, a voice badge, a name and an
     * applied check mark. It also records the position of the last card bound as applied.
     */
    class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {
        private Context context;
        private List<ThemesBean> themes;
        private ItemClickListener itemClickListener;

        private int itemWidth, itemHeight, cornerRadius;
        /**
         * Stays −1 until a card showing an applied theme has been bound.
         */
        private int selectedPosition = -1;

        public ThemeAdapter(Context context, List<ThemesBean> themes){
            this.context = context;
            this.themes = themes;
        }

        public void setClickListener(ItemClickListener clickListener){
            this.itemClickListener = clickListener;
        }

        public void setItemWidth(int width){
            itemWidth = width;
        }

        public void setItemHeight(int height){
            this.itemHeight = height;
        }

        public void setCornerRadius(int desiredRadius) {
            cornerRadius = desiredRadius;
        }

        @NonNull
        @Override
        public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
           return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position, @NonNull List payloads) {
            bindItemPayload(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            return themes == null? 0: themes.size();
        }

        @NonNull
        public ThemeViewHolder createItemView(@NonNull ViewGroup parent, int viewType){
            View itemView = LayoutInflater.from(context).inflate(com.color.call.flash.led.ringtone.wallpaper.R.layout.layout_theme_gallery_item, parent, false);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;

                itemView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            }

            final ThemeViewHolder holder = new ThemeViewHolder(itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onClick(v);
                    }
                }
            });
            return holder;
        }

        /**
         * An empty payload means a full rebind. Any payload only re-evaluates isThemeApplied and
         * shows or hides the check mark.
         */
        public void bindItemPayload(@NonNull ThemeViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                bindItemView(holder, position);

            } else {
                ThemesBean bean = themes.get(position);
                if(isThemeApplied(bean)){
                    holder.useIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.useIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        public void bindItemView(@NonNull final ThemeViewHolder holder, int position) {
            ThemesBean bean = themes.get(position);

            // The thumbnail is center-cropped and resized to the card size, then set as the card
            // background with rounded corners. If the loaded drawable is not a BitmapDrawable, the
            // cast throws and the plain drawable is used instead.
            Glide.with(this.context)
                    .load(bean.getSmall_image_url())
                    .apply(new RequestOptions().centerCrop().override(itemWidth, itemHeight))
                    .into(new SimpleTarget(){

                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            applyRoundedBackground((Drawable) resource, transition);
                        }

                        public void applyRoundedBackground(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            try {
                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), ((BitmapDrawable)resource).getBitmap());

                                drawable.setCornerRadius(cornerRadius);
                                holder.itemView.setBackground(drawable);

                            } catch (Exception e) {
                                holder.itemView.setBackground(resource);
                            }
                        }

                    });
            // The voice badge is hidden only for themes whose is_voice is 0. The check mark stays
            // INVISIBLE rather than GONE, so the layout does not shift.
            if(bean.getIs_voice() == 0){
                holder.voiceIcon.setVisibility(View.GONE);
            }else {
                holder.voiceIcon.setVisibility(View.VISIBLE);
            }
            holder.itemName.setText(bean.getItem_name());
            if(isThemeApplied(bean)){
                holder.useIcon.setVisibility(View.VISIBLE);
                selectedPosition = holder.getAdapterPosition();
            }else {
                holder.useIcon.setVisibility(View.INVISIBLE);
            }
        }

        public int getSelectedPosition(){
            return selectedPosition;
        }
    }

    /**
     * Holds the check mark, name and voice badge views of one card, looked up once when the holder
     * is created.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder{
        public ImageView useIcon;
        public TextView itemName;
        public View voiceIcon;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            useIcon = itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.item_use);
            itemName = itemView.findViewById(video.best.libstickercamera.R.id.item_name);
            voiceIcon = itemView.findViewById(com.color.call.flash.led.ringtone.wallpaper.R.id.is_voice);
        }
    }

    /**
     * Finds the tapped card's position in the carousel and opens that theme's preview without
     * downloading. A view that is no longer in the list gives −1 and is ignored by the range
     * check.
     */
    class ItemClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int index = galleryRecyclerView.getChildLayoutPosition(v);
            if(index > -1 && index < themes.size()){
                ThemesBean bean = themes.get(index);

                //预览
                previewTheme(bean, false);
            }
        }

    }

    class ApplyClickListener implements View.OnClickListener{
        private ThemesBean bean;

        public void setBean(ThemesBean bean){
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            selectedTheme = bean;

            boolean hasSystemPermission = true;
            if(!AdController.hasPermission())
            {
                hasSystemPermission = false;
                isApplying = true;
                showPermissionDialog(0);
            }
            boolean hasNotificationPermission = true;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if (!isNotificationListenerEnabled())
                {
                    hasNotificationPermission = false;
                    isApplying = true;
                    showPermissionDialog(1);
                }
            }

            // Applies, or opens the voice chooser, only when both permissions are present.
            // isApplying stays true while either one is missing.
            if (hasSystemPermission == true && hasNotificationPermission == true) {
                isApplying = false;
                if(selectedTheme.getIs_voice() != 0){
                    showVoiceChooser();
                }
                applyWithoutVoice(bean);
            }
        }
    }

    /**
     * Opens the preview for the panel's theme with downloading requested. The preview's result
     * then reaches onActivityResult.
     */
    class DownloadClickListener implements View.OnClickListener{
        private ThemesBean bean;

        public void setBean(ThemesBean bean){
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            previewTheme(bean, true);
        }
    }
}
