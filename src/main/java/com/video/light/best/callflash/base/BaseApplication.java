/*
 * Application class holding process-wide static state: the app context, a main-thread handler, the
 * applying URI path, the video-voice flag, and the current gift with its listeners. onCreate reads
 * the process name and only in the main process sets up analytics, a keep-alive service or
 * receiver, the gift load, the database, the theme listener, the default video and the theme
 * files. The first-launch-day check runs in every process. Gift data flows from loadGift through
 * the list loader to preloadGift, which picks currentGift and notifies listeners on the main
 * thread. The video cache proxy is built lazily on first request.
 */
package com.video.light.best.callflash.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.player.UrlCacheKeyGenerator;
import com.video.light.best.callflash.service.keep.BootReceiver;
import com.video.light.best.callflash.service.keep.SuspensionService;
import com.video.light.best.callflash.ui.GiftListLoader;
import com.video.light.best.callflash.ui.ThemesListHelper;

import app.core.AppPaths;
import app.core.AssetUtils;
import app.core.Logger;
import app.core.PathUtils;
import app.core.PreferenceStore;
import app.core.SharedPrefsUtils;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.litepal.LitePal;
import org.litepal.R;

public class  BaseApplication extends Application {
    public static int mediaVolume = 0;
    public static boolean isInitialized = false;
    /**
     * True only when onCreate finds no stored first-run date, or finds that the stored date equals
     * today's.
     */
    public static boolean isFirstLaunchDay;
    /**
     * Cached copy of the applyingUriPath preference. setApplyingUriPath always writes both the
     * preference and this field together.
     */
    private static String applyingUriPath = "";
    private static boolean useVideoVoice;
    private BootReceiver bootReceiver;
    private static android.content.Context appContext;
    private static Handler mainHandler;
    private static String appName;
    private static GiftBean currentGift;
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a notification loop is
     * iterating, without a ConcurrentModificationException.
     */
    private static List<GiftChangeListener> giftListeners = new CopyOnWriteArrayList<>();
    /**
     * False from the start of each loadGift until either the failure callback or the posted
     * preload task has finished.
     */
    private static boolean giftLoaded = false;

    public static String getApplyingUriPath() {
        return applyingUriPath;
    }

    /**
     * Null or empty paths are ignored, leaving both the preference and the cached field unchanged.
     * For kinds 1, 4 and 5 the raw path is converted with PathUtils.toUriPath before it is stored;
     * any other kind is stored as given. It uses appContext, so it needs onCreate to have run.
     */
    public static void setApplyingUriPath(String filePath, int kind) {
        if (!TextUtils.isEmpty(filePath)) {
            if (kind == 1) {
                filePath = PathUtils.toUriPath(
                        filePath,
                        kind);
            } else if (kind == 4) {
                filePath = PathUtils.toUriPath(
                        filePath,
                        kind);
            } else if (kind == 5) {
                filePath = PathUtils.toUriPath(filePath,
                        kind);
            }

            PreferenceStore.getInstance(appContext).putString("applyingUriPath", filePath);
            applyingUriPath = filePath;
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Reads /proc/<pid>/cmdline for the current process. trim also strips the trailing NUL
     * padding, because those characters sort below space. Returns null if the file can't be read
     * or is empty, since readLine then returns null and the trim throws inside the try.
     */
    public static String getProcessName() {
        try {

            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");

            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));

            String processName = mBufferedReader.readLine().trim();

            mBufferedReader.close();
            return processName;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    public static GiftBean getCurrentGift() {
        return currentGift;
    }

    public static boolean isGiftLoaded() {
        return giftLoaded;
    }

    /**
     * Updates the in-memory flag and persists it under use_video_voice, which onCreate reads back
     * on the next start.
     */
    public static void setUseVideoVoice(boolean flag) {
        useVideoVoice = flag;
        PreferenceStore.getInstance(getAppContext()).putBoolean("use_video_voice", flag);
    }

    public static boolean isUseVideoVoice() {
        return useVideoVoice;
    }

    public static void addGiftListener(GiftChangeListener listener) {
        giftListeners.add(listener);
    }

    public static void removeGiftListener(GiftChangeListener listener) {
        giftListeners.remove(listener);
    }

    /**
     * Clears the current gift and the loaded flag. It asks the loader to fetch only when the
     * cached list is null or empty, or when a reload is due; otherwise it goes straight to
     * preloadGift.
     */
    public static void loadGift() {
        currentGift = null;
        giftLoaded = false;
        List<GiftBean> gifts = GiftListLoader.getInstance(appContext).getAllGifts();
        boolean isDue = GiftListLoader.getInstance(appContext).isReloadDue();
        if (gifts == null || gifts.size() == 0 || isDue) {
            GiftListLoader.LoadCallback callback = new GiftListLoader.LoadCallback() {
                @Override
                public void onFailure(boolean isNetOk) {
                    // On failure each listener receives the loader's isNetOk flag, and currentGift
                    // stays null.
                    for (GiftChangeListener listener : giftListeners) {
                        listener.onGiftLoadFinished(isNetOk);
                    }
                    // Set only after the listeners have run, so a listener that reads isGiftLoaded
                    // during its callback still sees false.
                    giftLoaded = true;
                }

                @Override
                public void onSuccess() {
                    preloadGift();
                }
            };
            GiftListLoader.getInstance(appContext).loadGifts(callback);
        } else {
            preloadGift();
        }
    }

    private static void preloadGift() {
        // The stored position is wrapped with modulo, so with 5 gifts a stored position of 7 picks
        // index 2. A null or empty list leaves currentGift null.
        int lastPosition = PreferenceStore.getInstance(appContext).getInt("last_gift_position", 0);
        List<GiftBean> gifts = GiftListLoader.getInstance(appContext).getAllGifts();
        if (gifts != null && gifts.size() > 0) {
            currentGift = gifts.get(lastPosition % gifts.size());
        }
        // Posted to the main looper, so the Glide requests and listener callbacks run on the main
        // thread whatever thread called preloadGift. downloadOnly with submit only fetches both
        // images into Glide's cache, without showing them.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentGift != null) {
                    Glide.with(appContext).downloadOnly().load(currentGift.getSmallImageUrl()).submit();
                    Glide.with(appContext).downloadOnly().load(currentGift.getBigImageUrl()).submit();
                }
                for (GiftChangeListener listener : giftListeners) {
                    listener.onGiftPreloaded();
                }
                giftLoaded = true;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.enabled = true;
        // Set first because setApplyingUriPath, loadGift and the preference reads below all use
        // appContext.
        appContext = this;
        appName = getResources().getString(R.string.app_name);
        // new Handler() binds to the calling thread's looper, which is the main thread during
        // Application.onCreate.
        mainHandler = new Handler();
        String processName = getProcessName();
        // Application.onCreate runs once per process. Matching the process name against the
        // package name limits SDK setup, the keep-alive work and file copying to the main process.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getUmengChannel(), 1, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
            // Below Android O the keep-alive service is started directly, and a failed start is
            // only logged. From O on, a receiver is registered at runtime instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                try {
                    Intent intent = new Intent(this, SuspensionService.class);
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                registerBootReceiver();
            }
            loadGift();
            LitePal.initialize(this);
            ThemesListHelper.getInstance(this).registerListener(null);
            useVideoVoice = PreferenceStore.getInstance(this).getBoolean("use_video_voice");
            // A failed read leaves applyingUriPath at its earlier value, which is empty in a fresh
            // process.
            try {
                applyingUriPath = PreferenceStore.getInstance(appContext).getString("applyingUriPath", "");
            } catch (Exception e) {
            }
            // When the stored path is empty and matches neither bundled default, the first bundled
            // video becomes the applied path with kind 1, and setApplyingUriPath also persists it.
            if (("".equals(applyingUriPath) && !new File(applyingUriPath).exists())
                    && (!PathUtils.toUriPath(AppPaths.video001Path, 1).equals(applyingUriPath)
                    && !PathUtils.toUriPath(AppPaths.video002Path, 1).equals(applyingUriPath))) {
                setApplyingUriPath(AppPaths.video001Path, 1);
            }
            // Copies the bundled theme videos from assets/theme/mp4 into the theme directory on
            // every main-process start.
            AssetUtils.copyAssetDir("theme/mp4", AppPaths.themeDir);
        }
        // Dates are compared as yyyy-MM-dd strings, so any launch on the same calendar day counts.
        // The first run stores today's date, and later launches that day also set the flag.
        String now = formatDate(new Date(), "yyyy-MM-dd");
        String startDate = SharedPrefsUtils.getString(this, "temp", "firstdate");
        if (startDate == null) {
            isFirstLaunchDay = true;
            SharedPrefsUtils.putString(this, "temp", "firstdate", now);
        } else if (now.equals(startDate)) {
            isFirstLaunchDay = true;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded by the code that follows.
        MultiDex.install(base);
    }

    /**
     * Unregistering the existing receiver first keeps repeated calls from leaving two
     * registrations. The filter covers unlock, boot, date change, media mount changes and
     * connectivity and Wi-Fi changes. Priority 1000 places the receiver early for ordered
     * broadcasts.
     */
    private void registerBootReceiver() {
        if (bootReceiver != null) {
            unregisterReceiver(bootReceiver);
        }
        bootReceiver = new BootReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.setPriority(1000);
        registerReceiver(bootReceiver, intentFilter);
    }

    /**
     * Casts the application context, so the app's Application must be this class. The proxy is
     * built on the first call and reused after that.
     */
    public static HttpProxyCacheServer getVideoCache(Context context) {
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        return application.videoCache == null ? (application.videoCache = application.createVideoCache()) : application.videoCache;
    }

    private HttpProxyCacheServer videoCache;

    private HttpProxyCacheServer createVideoCache() {
        // The cache is capped at 1024*1024*1024 bytes (1 GiB), and cached file names come from
        // UrlCacheKeyGenerator.
        return new HttpProxyCacheServer.Builder(this).maxCacheSize(1024L * 1024 * 1024).fileNameGenerator(new UrlCacheKeyGenerator()).build();
    }

    /**
     * Returns the UMENG_CHANNEL_VALUE manifest meta-data as text. If the meta-data bundle exists
     * but lacks the key, String.valueOf gives the text "null". If there is no meta-data or the
     * lookup throws, it returns null.
     */
    public String getUmengChannel() {
        String channel = null;
        try {
            PackageManager pm = getPackageManager();
            if (pm != null) {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    channel = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL_VALUE"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone.
     */
    private String formatDate(Date date, String style) {
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        return formatter.format(date);
    }

    /**
     * onGiftPreloaded is called on the main thread once preloadGift finishes. onGiftLoadFinished
     * is called only when the loader fails, and gets the loader's isNetOk value.
     */
    public interface GiftChangeListener {
        void onGiftPreloaded();

        void onGiftLoadFinished(boolean success);
    }
}
