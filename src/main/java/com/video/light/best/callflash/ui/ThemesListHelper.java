/*
 * Singleton that builds the theme lists for the call-flash screens: four built-in asset themes,
 * gift themes made from gifts whose videos are already on disk, DIY themes from DiyRepository, and
 * remote categories parsed from a JSON feed. loadAll fills the local lists, then either fetches
 * the feed over OkHttp or parses the JSON kept in PreferenceStore. The response callback retries
 * once by cloning the call, then falls back to the stored JSON. Results reach listeners through
 * the notifier, which also clears the requesting flag, and through the loadResult LiveData posted
 * while parsing. getThemes and getAllCategories merge default, gift and first-category remote
 * themes in that order, and indexOfTheme returns positions in that merged order.
 */
package com.video.light.best.callflash.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.bean.ThemeCategory;
import com.video.light.best.callflash.bean.ThemesBean;

import app.core.AppPaths;
import app.core.DiyRepository;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads and caches the call flash theme lists: built-in default themes,
 * gift themes, DIY themes and the remote theme categories.
 * Remote themes are fetched once per day (with one retry), otherwise read from the cache.
 */
public class ThemesListHelper {

    /**
     * Copy-on-write lists, so the OkHttp callback thread can clear and refill them while UI code
     * iterates a snapshot without a ConcurrentModificationException.
     */
    private List<ThemesBean> defaultThemes = new CopyOnWriteArrayList<>();
    private List<ThemesBean> diyThemes = new CopyOnWriteArrayList<>();
    private List<ThemesBean> giftThemes = new CopyOnWriteArrayList<>();
    /**
     * Filled during parsing only from the first remote category's themes whose is_outside is 1,
     * and emptied at the start of every parse.
     */
    private List<ThemesBean> outsideThemes = new CopyOnWriteArrayList<>();
    public static String lastDiversionPositionKey = "last_diversion_position";

    private static ThemesListHelper instance;

    /**
     * Remote categories in feed order, holding only those that ended up with at least one theme;
     * entry 0 is folded into the "All" category by getAllCategories.
     */
    private List<ThemeCategory> categories = new CopyOnWriteArrayList<>();
    private Context appContext;
    /**
     * parseThemes posts 1 here; postValue is used because parsing can run on OkHttp's background
     * thread.
     */
    private MutableLiveData<Integer> loadResult = new MutableLiveData<>();
    private OkHttpClient httpClient = new OkHttpClient();
    /**
     * Built once; every fetch calls newCall on it, and a retry clones the Call instead.
     */
    private final Request request = new Request.Builder().url(AppPaths.groupFlashVideoUrl).build();
    private boolean logEnabled = false;
    /**
     * Preference key for the time of the last successful fetch, written by saveJson and read by
     * isCacheExpired.
     */
    private String lastLoadTimeKey = "last_theme_load_time";

    // Listeners notified of load results
    private List<LoadCallback> listeners = new CopyOnWriteArrayList<>();

    // Forwards load results to every listener and ends the running request
    private LoadCallback notifier = new LoadCallback() {
        @Override
        public void onFailure(boolean hasNet) {
            // requesting is cleared before the listeners run, so a listener may call
            // fetchFromNetwork again from inside its callback and start a new request.
            requesting = false;
            for (LoadCallback l : listeners) {
                l.onFailure(hasNet);
            }
        }

        @Override
        public void onSuccess() {
            requesting = false;
            for (LoadCallback l : listeners) {
                l.onSuccess();
            }
        }
    };


    /**
     * Set by forceRefresh and cleared by the next getThemes call; isRefreshing exposes it.
     */
    boolean refreshing;
    /**
     * Guards fetchFromNetwork against overlapping requests; only the notifier resets it, when a
     * fetch ends in success or failure.
     */
    private boolean requesting = false;
    private boolean loaded = false;

    /**
     * Locks on the class so concurrent first calls create one instance; the application context is
     * kept, so the first caller's Activity is not retained.
     */
    public static ThemesListHelper getInstance(Context c) {
        synchronized (ThemesListHelper.class) {
            if (instance == null) {
                instance = new ThemesListHelper(c);
            }
            return instance;
        }
    }


    private ThemesListHelper(Context c) {
        this.appContext = c.getApplicationContext();
    }

    /**
     * Returns the full list of categories.
     * Index 0 represents the "All" category.
     * All other categories start from index 1.
     */
    public synchronized List<ThemeCategory> getAllCategories() {
        // Builds fresh category objects on each call. Example: 4 defaults, 2 gifts and remote
        // categories [A with 10 themes, B with 5] give [All with 16, B with 5]. With no remote
        // categories the list holds only "All" with the 6 local themes. DIY themes are never
        // included.
        List<ThemeCategory> result = new ArrayList<>();

        // Create "All" category combining local and first-category remote themes
        ThemeCategory allCat = new ThemeCategory(
                appContext.getString(R.string.all)
        );
        allCat.getThemes().addAll(defaultThemes);
        allCat.getThemes().addAll(giftThemes);

        if (categories.size() == 0) {
            result.add(allCat);
            return result;
        }

        for (int i = 0; i < categories.size(); i++) {
            ThemeCategory original = categories.get(i);

            if (i == 0) {
                // Merge first category into "All"
                allCat.getThemes().addAll(original.getThemes());
                result.add(allCat);
            } else {
                // Others as-is
                ThemeCategory c = new ThemeCategory(original.getName());
                c.getThemes().addAll(original.getThemes());
                result.add(c);
            }
        }

        return result;
    }


    /**
     * Rebuilds only the gift themes; remote categories and defaults stay as they are.
     */
    public void forceRefresh() {
        refreshing = true;
        loadGifts();
    }

    /**
     * Returns default themes, gift themes and the themes of the first remote category, in that order.
     */
    public List<ThemesBean> getThemes() {
        // Returns a new list on each call, and calling it also ends the refreshing state started
        // by forceRefresh.
        List<ThemesBean> merged = new ArrayList<>();

        // 1. Add default local and gift themes first
        merged.addAll(defaultThemes);
        merged.addAll(giftThemes);

        refreshing = false;

        // 2. Then the themes of the first remote category
        if (categories.size() > 0) {
            ThemeCategory remoteCat = categories.get(0);
            List<ThemesBean> themes = remoteCat.getThemes();
            if (themes.size() > 0) {
                merged.addAll(themes);
            }
        }

        return merged;
    }

    /**
     * Example: with 4 defaults and 2 gifts, the name of the first remote theme gives 6. If an
     * exception is thrown during the scan, for instance by a theme with a null name, the result is
     * -1 even when a later theme would match.
     */
    public int indexOfTheme(String item_name) {
        try {
            List<ThemesBean> themes = getThemes();
            for (ThemesBean theme : themes) {
                if (theme.getItem_name().equals(item_name)) {
                    return themes.indexOf(theme);
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Parses the remote themes JSON into categories.
     * Outside themes of the first category are collected and their images preloaded.
     * Local themes are NOT stored in categories. They are only in defaultThemes and giftThemes.
     */
    private synchronized void parseThemes(String json) {

        // Clear old data properly
        if (categories != null) {
            // Old data is cleared before the JSON is even parsed, so malformed text or a status-0
            // payload leaves categories and outsideThemes empty.
            for (ThemeCategory c : categories) {
                if (c != null) c.clear();
            }
            categories.clear();
        }
        outsideThemes.clear();

        JSONObject root = JSON.parseObject(json);
        // A missing status or a status of 0 stops parsing here; other nonzero values are accepted
        // by this check.
        if (!root.containsKey("status") || root.getIntValue("status") == 0) {
            return;
        }

        JSONArray data = root.getJSONArray("data");
        if (data == null) return;

        // Each array element is one category: an optional name plus themes in conf.material.
        for (int i = 0; i < data.size(); i++) {
            ThemeCategory category = null;
            JSONObject categoryObj = data.getJSONObject(i);
            if (categoryObj != null) {
                category = new ThemeCategory();
                if (categoryObj.containsKey("name")) {
                    String name = categoryObj.getString("name");
                    if (name != null) {
                        category.setName(name);
                    }
                }
                if (categoryObj.containsKey("conf")) {
                    JSONObject conf = categoryObj.getJSONObject("conf");
                    if (conf.containsKey("material")) {
                        JSONArray material = conf.getJSONArray("material");
                        for (int j1 = 0; j1 < material.size(); j1++) {
                            JSONObject themeObj = material.getJSONObject(j1);
                            ThemesBean theme = ThemesBean.fromJsonNew(themeObj);

                            if (theme != null) {
                                // Type 4 marks remote themes; this class uses 1 for defaults, 3
                                // for DIY and 5 for gifts.
                                theme.setType(4);
                                category.addTheme(theme);

                                if (i == 0 && theme.getIs_outside() == 1) {
                                    outsideThemes.add(theme);
                                    // downloadOnly().submit() puts both images into Glide's cache
                                    // without displaying them, so the first category's outside
                                    // themes can show immediately later.
                                    Glide.with(appContext).downloadOnly().load(theme.getBig_out_img()).submit();
                                    Glide.with(appContext).downloadOnly().load(theme.getSmall_out_img()).submit();
                                }
                            }
                        }
                    }
                }
            }
            // Categories without themes are dropped, so a position in categories can differ from
            // the element's position in data.
            if (categories != null && category != null && category.getThemes().size() > 0) {
                categories.add(category);
            }
            // Posted once per data element, including elements that were dropped; LiveData
            // coalesces posts that arrive before the main thread handles them, so observers may
            // see fewer updates.
            loadResult.postValue(1);
        }
    }

    public LiveData<Integer> getLoadResult() {
        return loadResult;
    }

    // 加载本地主题，并在缓存过期时发起网络请求，否则使用缓存
    public void loadAll() {
        // 首先加载默认主题和礼物主题
        loadDefaultThemes();
        loadDiyThemes();
        loadGifts();
        // An expired cache with network available goes to fetchFromNetwork; any other case parses
        // the stored JSON synchronously. That cache path only posts loadResult and never calls the
        // LoadCallback listeners, and gift themes may still arrive later through BaseApplication
        // listeners.
        if (isCacheExpired()) {
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                retryFetch();
            } else {
                loadFromCache();
            }
        } else {
            loadFromCache();
        }

    }


    public boolean isCacheExpired() {
        // 检查缓存是否过期（24 小时）
        long lastLoadTime = PreferenceStore.getInstance(appContext).getLong(lastLoadTimeKey, 0L);
        // A missing timestamp reads as 0, so the first run is always expired. A clock set back
        // before the saved time counts as fresh.
        return System.currentTimeMillis() - lastLoadTime >= DateUtils.DAY_IN_MILLIS;
    }

    public void removeListener(LoadCallback l) {
        listeners.remove(l);
    }

    public void addListener(LoadCallback l) {
        listeners.add(l);
    }

    /**
     * Null is ignored here, but duplicates are not: a listener added twice is notified twice and
     * needs one removeListener call per addition.
     */
    public void registerListener(LoadCallback loadCallback) {
        if (loadCallback != null) {
            addListener(loadCallback);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }


    /**
     * Returns at once while a request is running. A fresh cache, or an expired cache with no
     * network, is parsed and success is reported synchronously, even when the stored JSON is
     * empty. Otherwise the request is enqueued with one retry allowed, and the result arrives on
     * OkHttp's thread.
     */
    public void fetchFromNetwork() {
        if (loaded) return;
        if (requesting) return;      // 正在请求，避免重复

        requesting = true;
        if (!isCacheExpired()) {
            loadFromCache();
            // 直接通知成功，让回调方更新 UI
            notifier.onSuccess();
        } else {
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                if (httpClient != null && request != null) {
                    ThemesResponseCallback cb = new ThemesResponseCallback(true);
                    cb.setListener(notifier);
                    httpClient.newCall(request).enqueue(cb);
                }
            } else {
                loadFromCache();
                notifier.onSuccess();
            }
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isCategoriesMissing() {
        // Returns false whenever the device is offline, so it reports missing data only when a
        // fetch could supply it; online, an empty list or any category without themes counts as
        // missing.
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            if (categories.size() < 1) {
                return true;
            }
            for (ThemeCategory category : categories) {
                if (category.getThemes().size() == 0)
                    return true;
            }
        }

        return false;
    }

    /**
     * Parse failures are swallowed, and because parseThemes clears first, a malformed stored JSON
     * leaves the remote lists empty.
     */
    private void loadFromCache() {
        // 尝试从本地缓存加载数据
        String cachedJson = PreferenceStore.getInstance(appContext).getString("json");
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                parseThemes(cachedJson);
            } catch (Exception ignored) {

            }
        }
    }

    public void refreshDiyThemes() {
        loadDiyThemes();
    }

    public List<ThemesBean> getDiyThemes() {
        // Returns a copy, so callers can change it without touching the shared list.
        return new ArrayList<>(diyThemes);
    }

    /**
     * The first instance is created with retry true and the retry instance with false, so one
     * fetch makes at most two network attempts before falling back to the cache.
     */
    private class ThemesResponseCallback implements Callback {
        private LoadCallback listener;
        private boolean retry;

        /**
         * retry says whether this callback may start one retry.
         */
        public ThemesResponseCallback(boolean retry) {
            this.retry = retry;
        }

        public void setListener(LoadCallback loadCallback) {
            this.listener = loadCallback;
        }


        @Override
        public void onFailure(Call call, IOException throwable) {
            if (logEnabled) {
                // Logs true on the second attempt, since that callback carries retry as false.
                Log.i("ThemesListHelper", "isRetry>>>>>>>>>>>" + (!retry));
                Log.i("ThemesListHelper", "onFail:>>>>>>>>>>>>>>>> " + throwable.getMessage());
            }
            retryOrFallback(call, retry);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            // Non-2xx codes take the same retry-or-fallback path as I/O failures.
            if (response == null || !response.isSuccessful()) {
                if (logEnabled) {
                    if (response != null)
                        Log.i("ThemesListHelper", "onResponse:>>>>>>>>>>>>>>>>2 " + response.code());
                    else
                        Log.i("ThemesListHelper", "onResponse:>>>>>>>>>>>>>>>>2 response==null");
                }
                retryOrFallback(call, retry);
                return;
            }
            if (logEnabled) {
                Log.i("ThemesListHelper", "isRetry>>>>>>>>>>>" + (!retry));
                Log.i("ThemesListHelper", "onResponse:>>>>>>>>>>>>>>>>1 " + response.code());
            }
            ResponseBody resp = response.body();
            if (resp == null) {
                retryOrFallback(call, retry);
                return;
            }
            // string() reads and consumes the whole body; it can be read only once, so the same
            // text is reused for validation, parsing and saving.
            String string = resp.string();
            if (isValidResponse(string)) {
                Log.i("ThemesListHelper", "string format success >>>>>>>>>>>>");
                // Saving happens only after a status-1 body has been parsed and the listener told,
                // so the 24-hour window restarts only on a valid response.
                parseThemes(string);
                if (listener != null) {
                    listener.onSuccess();
                }
                saveJson(string);
            } else {
                if (logEnabled) {
                    Log.i("ThemesListHelper", "string format error >>>>>>>>>>>>" + string);
                    Log.i("ThemesListHelper", "string format error <<<<<<<<<<<<" + string);
                }
                retryOrFallback(call, retry);
            }


        }

        /**
         * True only when the text parses as JSON with status exactly 1; unparseable text returns
         * false. clear() empties only this parsed copy, and parseThemes parses the string again.
         */
        private boolean isValidResponse(String string) {
            if (string == null || string.isEmpty()) {
                return false;
            }

            try {
                JSONObject json = JSON.parseObject(string);
                if (json.containsKey("status") && json.getIntValue("status") == 1) {
                    json.clear();
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * 如果需要重试且网络可用，则重试；否则使用缓存数据 才显示网络错误提示
         *
         * @param canRetry
         */
        private void retryOrFallback(@NonNull Call call, boolean canRetry) {
            // Retry only when this is the first attempt and the network is up; a second failure,
            // or no network, falls back to the stored JSON.
            boolean hasNetwork = NetworkUtils.isNetworkAvailable(appContext);
            if (canRetry && hasNetwork) {
                retryRequest(call);
            } else {
                // 不再重试，尝试从缓存加载数据
                fallback(hasNetwork);
            }
        }

        /**
         * The stored JSON is from the last successful fetch, so success here can mean stale data.
         * The failure flag passes hasNetwork so the UI can tell being offline from a server or
         * format error with no usable cache.
         */
        private void fallback(boolean hasNetwork) {
            String json = getCachedJson();
            if (isValidResponse(json)) {
                parseThemes(json);
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onFailure(hasNetwork);
                }
            }
        }

        /**
         * An OkHttp Call can run only once, so the retry enqueues a clone with a callback that may
         * not retry again. The network is checked again because it may have dropped since
         * retryOrFallback looked.
         */
        private void retryRequest(@NonNull Call call) {
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                ThemesResponseCallback cb = new ThemesResponseCallback(false);
                cb.setListener(listener);
                call.clone().enqueue(cb);
            } else {
                if (listener != null) {
                    listener.onFailure(false);
                }
            }
        }

    }

    private String getCachedJson() {
        // 从本地缓存获取数据
        return PreferenceStore.getInstance(appContext).getString("json");
    }

    /**
     * Stores the body together with the current time, which restarts the 24-hour freshness window.
     */
    private void saveJson(@NonNull String string) {
        // 保存数据到本地缓存，以便在网络请求失败时使用
        PreferenceStore.getInstance(appContext).putString("json", string);
        PreferenceStore.getInstance(appContext).putLong(lastLoadTimeKey, System.currentTimeMillis());
    }

    private void retryFetch() {
        // 尝试重新拉取数据
        fetchFromNetwork();
    }

    /**
     * Three cases: gifts already present are turned into themes now; if gift loading has finished,
     * initGiftThemes starts a new load; otherwise a one-shot listener waits. That listener removes
     * itself, builds themes on preload, and on a finished load calls initGiftThemes, which starts
     * one more load.
     */
    private void loadGifts() {
        // Dynamic gift themes
        List<GiftBean> gifts = GiftListLoader.getInstance(appContext).getAllGifts();
        if (gifts != null && gifts.size() > 0) {
            buildGiftThemes();
        } else if (BaseApplication.isGiftLoaded()) {
            initGiftThemes();
        } else {
            BaseApplication.addGiftListener(new BaseApplication.GiftChangeListener() {
                @Override
                public void onGiftPreloaded() {
                    BaseApplication.removeGiftListener(this);
                    buildGiftThemes();
                }

                @Override
                public void onGiftLoadFinished(boolean success) {
                    initGiftThemes();
                    BaseApplication.removeGiftListener(this);
                }
            });
        }
    }

    /**
     * Keeps only gifts whose video, mapped by PathUtils.toUriPath with 5, is an existing local
     * file. Example: 3 gifts with 2 downloaded give 2 gift themes. The list is cleared before it
     * is refilled, so a reader can see it empty for a moment.
     */
    private void buildGiftThemes() {
        giftThemes.clear();
        List<GiftBean> gifts = GiftListLoader.getInstance(appContext).getAllGifts();
        List<ThemesBean> themesBeans = new ArrayList<>();
        if (gifts != null && gifts.size() > 0) {
            for (GiftBean gift : gifts) {
                String videoUrl = gift.getVideoUrl();
                String localUrl = PathUtils.toUriPath(videoUrl, 5);
                File file = null;
                if (localUrl != null) {
                    file = new File(localUrl);
                }
                if (file != null && file.exists()) {
                    ThemesBean bean = new ThemesBean();
                    bean.setVideo_url(gift.getVideoUrl());
                    bean.setItem_name(gift.getName());
                    bean.setSmall_image_url(gift.getSmallImageUrl());
                    bean.setBig_image_url(gift.getBigImageUrl());
                    bean.setType(5);
                    themesBeans.add(bean);
                }
            }
        }
        giftThemes.addAll(themesBeans);
    }

    private void initGiftThemes() {
        // The listener is registered before loadGift is called, so it is in place whichever thread
        // or time the load reports on; it removes itself after one event.
        BaseApplication.addGiftListener(new BaseApplication.GiftChangeListener() {
            @Override
            public void onGiftPreloaded() {
                BaseApplication.removeGiftListener(this);
                buildGiftThemes();
            }

            @Override
            public void onGiftLoadFinished(boolean success) {
                BaseApplication.removeGiftListener(this);
                buildGiftThemes();
            }
        });
        BaseApplication.loadGift();
    }

    private void loadDiyThemes() {
        // DIY themes (type 3)
        diyThemes.clear();
        // The local variable shadows the field; type 3 is set on the repository's beans, which are
        // then copied into the field.
        List<ThemesBean> diyThemes = DiyRepository.loadDiyThemes();
        for (ThemesBean theme : diyThemes) {
            theme.setType(3);
        }
        this.diyThemes.addAll(diyThemes);
    }

    /**
     * Rebuilds the four built-in themes from APK assets and string resources with type 1; clearing
     * first keeps repeated loadAll calls from adding duplicates.
     */
    private void loadDefaultThemes() {

        // Default local themes (type 1)
        defaultThemes.clear();
        // Default videos
        ThemesBean default01 = new ThemesBean();
        default01.setVideo_url(AppPaths.video001Path);
        default01.setSmall_image_url("file:///android_asset/theme/img/bg_001.jpg");
        default01.setBig_image_url("file:///android_asset/theme/img/bg_001_item.png");
        default01.setType(1);
        default01.setItem_name(appContext.getResources().getString(R.string.default_video_01));
        defaultThemes.add(default01);

        ThemesBean default02 = new ThemesBean();
        default02.setVideo_url(AppPaths.video002Path);
        default02.setBig_image_url("file:///android_asset/theme/img/bg_002.jpg");
        default02.setSmall_image_url("file:///android_asset/theme/img/bg_002_item.png");
        default02.setType(1);
        default02.setItem_name(appContext.getResources().getString(R.string.default_video_02));
        defaultThemes.add(default02);

        ThemesBean default03 = new ThemesBean();
        default03.setVideo_url(AppPaths.video003Path);
        default03.setBig_image_url("file:///android_asset/theme/img/bg_003.jpg");
        default03.setSmall_image_url("file:///android_asset/theme/img/bg_003_item.png");
        default03.setType(1);
        default03.setItem_name(appContext.getResources().getString(R.string.default_video_03));
        defaultThemes.add(default03);

        ThemesBean default04 = new ThemesBean();
        default04.setVideo_url(AppPaths.video004Path);
        default04.setBig_image_url("file:///android_asset/theme/img/bg_004.jpg");
        default04.setSmall_image_url("file:///android_asset/theme/img/bg_004_item.png");
        default04.setType(1);
        default04.setItem_name(appContext.getResources().getString(R.string.default_video_04));
        defaultThemes.add(default04);

    }

    // Interface for loading callback
    public interface LoadCallback {
        void onSuccess();

        /**
         * isNetworkAvailable separates a failure while offline from a server or parse error with
         * no usable stored JSON.
         */
        void onFailure(boolean isNetworkAvailable);
    }

    /**
     * The index is into the remote categories, so index 0 returns only the first remote category,
     * without the local themes that getAllCategories adds. A copy is returned; an index past the
     * end gives an empty list, and a negative index throws.
     */
    public List<ThemesBean> getCategoryThemes(int index) {
        if (categories.size() > index)
            return new ArrayList<>(categories.get(index).getThemes());
        return new ArrayList<>();
    }
}
