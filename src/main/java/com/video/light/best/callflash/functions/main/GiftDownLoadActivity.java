/*
 * Shows one gift passed in as the "gift" parcelable extra: a rounded thumbnail, a blurred copy of
 * the same image as the page background, its name, and one button whose label and click handler
 * depend on whether the gift's video file is on disk and whether it is the one being applied. On
 * start, and on each resume not directly after a permission answer, permission is requested
 * through GiftDownLoadPermissions, and the grant callbacks onPhonePermissionGranted and
 * onPhonePermissionGrantedO rebuild the button. Download and thumbnail clicks request call
 * permission, and the call-grant callbacks open GiftPreviewActivity with a shouldDownload flag.
 * Apply checks two kinds of access, then applies at once or opens a sound chooser. Applying stores
 * the video path in BaseApplication and moves on to GiftApplyBackActivity.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.BasePresenter;
import com.video.light.best.callflash.bean.GiftBean;

import app.core.AdController;
import app.core.AppPaths;
import app.core.BlurUtils;
import app.core.PathUtils;
import app.core.GuideHelper;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.core.ScreenUtils;

import java.io.File;

public class GiftDownLoadActivity extends BaseActivity {

    /**
     * True once refreshApplyState finds the gift applied or applyGiftSettings applies it;
     * showBackDialog uses it to pick between the exit wording and the confirm wording.
     */
    private boolean applied = false;
    @BindView(R.id.tv_gift_download)
    TextView tvGiftDownload;
    @BindView(video.best.libstickercamera.R.id.item_name)
    TextView itemName;
    @BindView(video.best.libstickercamera.R.id.back)
    ImageView back;
    @BindView(R.id.gallery_panel)
    View image;
    @BindView(video.best.libstickercamera.R.id.root_view)
    View background;
    @BindView(R.id.is_voice)
    View is_voice;
    @BindView(R.id.voice_choose_layout)
    View voiceChooseLayout;
    @BindView(R.id.voice_choose_close)
    View voiceChooseClose;
    @BindView(R.id.voice_choose_system)
    View voiceChooseSystem;
    @BindView(R.id.voice_choose_video)
    View voiceChooseVideo;

    /**
     * Read from the intent in initData, which needs the extra to be present; refreshApplyState
     * does nothing while this is null.
     */
    private GiftBean gift;
    private boolean systemPermissionPending;
    private boolean notificationPermissionPending;
    /** Set by a permission answer; the resume that follows it asks for nothing. */
    private boolean permissionAnswered;

    @Override
    public Object getPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_gift;
    }

    @Override
    protected void initView() {
        // ButterKnife fills every @BindView field here; they are null before this call, so the
        // back listener and all later view access depend on it.
        ButterKnife.bind(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
    }

    /**
     * Both call-permission grant callbacks end in the same preview; the O variant belongs to the
     * answer-call request made on API 26 and above.
     */
    public void onCallPermissionGranted() {
        openPreview();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onCallPermissionGrantedO() {
        openPreview();
    }

    private void openPreview() {
        startPreviewActivity();
    }

    private void startPreviewActivity() {
        Intent intent = new Intent(GiftDownLoadActivity.this, GiftPreviewActivity.class);
        // The gift is read again from this activity's own intent, not from the gift field, and
        // shouldDownload carries whichever listener started the request; finish then takes this
        // page off the back stack.
        intent.putExtra("gift", (GiftBean) getIntent().getParcelableExtra("gift"));
        intent.putExtra("shouldDownload", shouldDownload);
        startActivity(intent);
        finish();
    }

    /**
     * 返回键，展示弹窗
     */
    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    private Dialog backDialog;
    private TextView back_yes_text;
    private TextView back_desc_text;
    private ImageView back_image;

    /**
     * Builds the dialog once and keeps its text and image views in fields; later calls only
     * rewrite the wording for the current applied state and show it again. Yes finishes this page,
     * No opens LaunchActivity and then finishes, and a touch outside does not close it.
     */
    private void showBackDialog() {
        if (backDialog == null) {
            backDialog = new Dialog(GiftDownLoadActivity.this, R.style.preview_permission_dialog);
            View view = View.inflate(GiftDownLoadActivity.this, R.layout.dialog_gift_download_back, null);
            back_yes_text = view.findViewById(R.id.gift_back_yes);
            back_desc_text = view.findViewById(R.id.gift_back_desc);
            back_image = view.findViewById(R.id.gift_back_img);
            if (applied) {
                back_yes_text.setText("Exit");
                back_desc_text.setText("Apply successed!");
                back_image.setImageResource(R.drawable.gift_back_fatmoji_x);
            } else {
                back_yes_text.setText("Yes");
                back_desc_text.setText("Are you sure exit?");
                back_image.setImageResource(R.drawable.gift_back_fatmoji_k);
            }
            view.findViewById(R.id.gift_back_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                    finish();
                }
            });
            view.findViewById(R.id.gift_back_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                    Intent intent = new Intent(GiftDownLoadActivity.this,LaunchActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            backDialog.setContentView(view);
            backDialog.setCanceledOnTouchOutside(false);
            backDialog.show();
        } else {
            // A dialog already on screen is left as it is, so repeated back presses neither
            // restack it nor change its text.
            if (!backDialog.isShowing()) {
                if (applied) {
                    back_yes_text.setText("Exit");
                    back_desc_text.setText("Apply successed!");
                    back_image.setImageResource(R.drawable.gift_back_fatmoji_x);
                } else {
                    back_yes_text.setText("Yes");
                    back_desc_text.setText("Are you sure exit?");
                    back_image.setImageResource(R.drawable.gift_back_fatmoji_k);
                }
                backDialog.show();
            }
        }
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionAnswered = true;
        GiftDownLoadPermissions.onRequestPermissionsResult(GiftDownLoadActivity.this, requestCode, grantResults);
    }

    /**
     * Set at click time and read only when the call permission is granted, so the preview learns
     * whether the download button (true) or the thumbnail (false) led to it.
     */
    boolean shouldDownload = false;
    View.OnClickListener downloadClickListener = new View.OnClickListener() { // 下载
        @Override
        public void onClick(View v) {
            shouldDownload = true;
            // Below API 23 there are no runtime permissions, so the preview opens at once; API 26
            // and above use the answer-call request, and API 23 to 25 the call request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    GiftDownLoadPermissions.requestCallAnswerPermission(GiftDownLoadActivity.this);
                } else {
                    GiftDownLoadPermissions.requestCallPermission(GiftDownLoadActivity.this);
                }
            } else {
                openPreview();
            }
        }
    };
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same permission path as the download listener, except that the preview is told not
            // to download.
            shouldDownload = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    GiftDownLoadPermissions.requestCallAnswerPermission(GiftDownLoadActivity.this);
                } else {
                    GiftDownLoadPermissions.requestCallPermission(GiftDownLoadActivity.this);
                }
            } else {
                openPreview();
            }
        }
    };
    // 应用壁纸
    View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isPermissionGranted;
            // 判断相关权限
            isPermissionGranted = AdController.hasPermission();
            // Each missing access opens its own dialog, so both may be on screen together; when
            // either is missing nothing is applied on this tap, and the user must tap Apply again
            // after returning.
            if (!isPermissionGranted) {
                showPermissionDialog(0);
            }
            boolean isAccessGranted = true;
            // Notification-listener access is checked only from API 21; on older versions it
            // counts as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                isAccessGranted = isNotificationListenerEnabled();
                if (!isAccessGranted) {
                    showPermissionDialog(1);
                }
            }
            // The non-short-circuit & on two booleans gives the same result as &&, since both
            // checks have already run.
            boolean allGranted = isPermissionGranted & isAccessGranted;
            // 权限完备且不带视频声音时直接应用; with video sound the chooser opens, and its buttons
            // apply the gift.
            if (allGranted && gift.getVoiceType() == 0) {
                applyGift();
            } else if (allGranted) {
                showVoiceChooser();
            }
        }
    };
    private int permissionRequestCode = 111;

    /**
     * Called from initData and from onResume, so the button state is rebuilt after the user comes
     * back from settings or from the preview.
     */
    public void checkPermissionThenRefresh() {
        // On API 23 and above the button is rebuilt only when a phone-permission grant callback
        // runs; until then it keeps its earlier text and listener, or has none on first start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                GiftDownLoadPermissions.requestPhoneAnswerPermission(GiftDownLoadActivity.this);
            } else {
                GiftDownLoadPermissions.requestPhonePermission(GiftDownLoadActivity.this);
            }
        } else {
            refreshApplyState();
        }
    }

    public void onPhonePermissionGranted() {
        refreshApplyState();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onPhonePermissionGrantedO() {
        refreshApplyState();
    }

    /**
     * Three states: downloaded and applied shows Applying with no click handler; downloaded but
     * not applied shows Apply with applyClickListener; otherwise it shows Download with
     * downloadClickListener. Whenever a gift is set, the thumbnail gets imageClickListener, so the
     * preview stays reachable in every state.
     */
    private void refreshApplyState() {
        if (gift != null) {
            if (isGiftDownloaded(gift)) {
                if (isGiftApplied(gift)) {
                    applied = true;
                    tvGiftDownload.setText("Applying"); // 已应用
                    tvGiftDownload.setOnClickListener(null);
                } else {
                    applied = false;
                    tvGiftDownload.setText("Apply"); // 已下载
                    tvGiftDownload.setOnClickListener(applyClickListener);
                }
            } else {
                applied = false;
                tvGiftDownload.setText("Download"); // 未下载
                tvGiftDownload.setOnClickListener(downloadClickListener);
            }
            image.setOnClickListener(imageClickListener);
        }
    }

    /**
     * 主动应用（非视频声音）
     */
    public void applyGift() {
        // Gifts whose voice type is not 0 are ignored here; the sound chooser's buttons apply
        // those by calling applyGiftSettings directly.
        if (gift.getVoiceType() == 0) {
            BaseApplication.setUseVideoVoice(false);
            applyGiftSettings();
        }
    }

    private void applyGiftSettings() {
        // isGiftApplied later compares the stored path with PathUtils.toUriPath(videoUrl, 5), the
        // same second argument used here.
        BaseApplication.setApplyingUriPath(gift.getVideoUrl(), 5);
        applied = true;
        startApplyBackActivity();
    }

    /**
     * 显示选择带声音的视频壁纸声音用系统的还是视频自己带的音效
     */
    public void showVoiceChooser() {
        // The three listeners are replaced on every call. Close only hides the panel, and each
        // sound button stores the choice in BaseApplication before applying.
        voiceChooseLayout.setVisibility(View.VISIBLE);
        voiceChooseClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceChooseLayout.setVisibility(View.GONE);
            }
        });
        voiceChooseSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.setUseVideoVoice(false); // 使用系统音效
                applyGiftSettings();
            }
        });
        voiceChooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.setUseVideoVoice(true); // 使用视频音效
                applyGiftSettings();
            }
        });
    }

    private void startApplyBackActivity() {
        Intent intent = new Intent(GiftDownLoadActivity.this, GiftApplyBackActivity.class);
        // The extra tells GiftApplyBackActivity that it was opened from this download page.
        intent.putExtra(GiftApplyBackActivity.EXTRA_KEY_FROM, GiftApplyBackActivity.FROM_VALUE_DOWNLOAD);
        startActivity(intent);
        finish();
    }

    /**
     * Type 0 is the access checked through AdController and type 1 is notification-listener
     * access. A tap anywhere on the dialog's view opens the matching settings and closes the
     * dialog, and any other type shows a dialog whose tap only closes it.
     */
    private void showPermissionDialog(final int type) {
        if (type == 0) {
            systemPermissionPending = true;
        } else if (type == 1) {
            notificationPermissionPending = true;
        }

        final Dialog dialog = new Dialog(GiftDownLoadActivity.this, R.style.preview_permission_dialog);
        View view = View.inflate(GiftDownLoadActivity.this, R.layout.dialog_open_permission, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    onSystemPermissionConfirmed();
                } else if (type == 1) {
                    openNotificationSettings();
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void onSystemPermissionConfirmed() {
        GuideHelper.openPermissionSettings(BaseApplication.getAppContext());
        // After 200 ms the guide page is started from this activity, following the settings screen
        // opened just before.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent1 = new Intent(GiftDownLoadActivity.this, PermissionGuideActivity.class);
                startActivity(intent1);
            }
        }, 200);
    }

    private void openNotificationSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // Activities started from the application context rather than from an activity need
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName componentName = new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(componentName);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent1 = new Intent(GiftDownLoadActivity.this, PermissionGuideActivity.class);
                startActivity(intent1);
            }
        }, 500);
    }

    public boolean isNotificationListenerEnabled() {
        // enabled_notification_listeners
        String packageName = BaseApplication.getAppContext().getPackageName();
        // The secure setting holds all enabled listener components in one string. A substring test
        // on the package name accepts any listener of this app, and a null setting means none is
        // enabled.
        String enabledNotificationListeners = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(), "enabled_notification_listeners");
        if (enabledNotificationListeners != null) {
            return enabledNotificationListeners.contains(packageName);
        }
        return false;
    }

    // 是否已下载和 是否已应用
    public boolean isGiftDownloaded(@NonNull GiftBean giftInfo) {
        // An empty video URL marks a built-in gift, which counts as downloaded only when its
        // converted path equals one of the two bundled video paths. Otherwise the converted local
        // path must exist as a file, and a null path counts as not downloaded.
        if (TextUtils.isEmpty(giftInfo.getVideoUrl())) {// 网络下载地址
            if (TextUtils.isEmpty(PathUtils.toUriPath(giftInfo.getVideoUrl(), 5))) { // 本地地址
                return false;
            } else {
                // 内置默认视频
                return AppPaths.video001Path.equals(PathUtils.toUriPath(giftInfo.getVideoUrl(), 5))
                    || AppPaths.video002Path.equals(PathUtils.toUriPath(giftInfo.getVideoUrl(), 5));
            }
        } else {
            String newPath = PathUtils.toUriPath(giftInfo.getVideoUrl(), 5);
            if (newPath != null) {
                File file = new File(newPath);
                return file.exists();
            } else {
                return false;
            }
        }
    }

    /**
     * With no applying path stored, the first bundled video's path, converted with type 1, is used
     * instead. The gift counts as applied only when its local file exists, the applying path
     * equals its converted path, and the stored path is not the empty string.
     */
    public static boolean isGiftApplied(@NonNull GiftBean giftInfo) {
        String applyingUriPath = BaseApplication.getApplyingUriPath();
        if (TextUtils.isEmpty(applyingUriPath)) {
            applyingUriPath = PathUtils.toUriPath(AppPaths.video001Path, 1);
        }

        assert applyingUriPath != null;
        // file exists and the applying path is this gift's path
        if (isGiftFileExists(giftInfo) && (applyingUriPath.equals(PathUtils.toUriPath(giftInfo.getVideoUrl(), 5)))) {
            return ! "".equals(BaseApplication.getApplyingUriPath());
        } else {
            return false;
        }
    }

    /**
     * The same existence test as the non-empty-URL branch of isGiftDownloaded, with a null
     * converted path giving false.
     */
    private static boolean isGiftFileExists(GiftBean giftInfo) {
        String localFilePath = PathUtils.toUriPath(giftInfo.getVideoUrl(), 5);
        if (localFilePath != null) {
            File file = new File(localFilePath);
            return file.exists();
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume right after a permission answer asks nothing, so a denied prompt stays closed.
        if (!permissionAnswered) {
            checkPermissionThenRefresh();
        }
        // Cleared on every resume, so only the single resume right after an answer is skipped.
        permissionAnswered = false;
    }



    @Override
    protected void initData(Bundle savedInstanceState) {
        // The extra must be present; without it the gift.getVoiceType() call below throws.
        gift = getIntent().getParcelableExtra("gift");
        checkPermissionThenRefresh();
        if (gift.getVoiceType() == 0) {
            is_voice.setVisibility(View.GONE);
        } else {
            is_voice.setVisibility(View.VISIBLE);
        }
        // 7.5 dp converted to pixels becomes the thumbnail's corner radius.
        final int px = ScreenUtils.dpToPx(this, 7.5f);
        // The raw SimpleTarget delivers an Object, so it is cast to Bitmap and wrapped in a
        // rounded drawable that becomes the thumbnail view's background.
        Glide.with(this).asBitmap().load(gift.getSmallImageUrl()).apply(new RequestOptions().centerCrop()).into(new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                setBitmap((Bitmap) resource, transition);
            }

            public void setBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(GiftDownLoadActivity.this.getResources(), resource);
                rbd.setCornerRadius(px);
                image.setBackground(rbd);
            }
        });
         itemName.setText(gift.getName());

        // 底图
        Glide.with(this).asBitmap().load(gift.getSmallImageUrl()).into(new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                setBitmap((Bitmap) resource, transition);
            }

            public void setBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap bitmap;
                // API 17 and above use BlurUtils' overload that takes a context; older versions
                // use the overload without one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    bitmap = BlurUtils.blur(GiftDownLoadActivity.this, resource, 20, 0.5f);
                } else {
                    bitmap = BlurUtils.blur(resource, 100, false);
                }
                BitmapDrawable bd = new BitmapDrawable(GiftDownLoadActivity.this.getResources(), bitmap);
                background.setBackground(bd);
            }
        });
    }

    /**
     * getPresenter calls this each time, so every call returns a new BasePresenter and none is
     * kept.
     */
    public BasePresenter newPresenter() {
        return new BasePresenter();
    }
}
