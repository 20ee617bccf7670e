/*
 * Loads gift groups from a remote JSON feed and exposes them as one flat list, keeping the last
 * good response in preferences as a fallback. loadGifts starts an asynchronous OkHttp request only
 * when 12 hours have passed since the last saved response and the network is up; otherwise it
 * parses the cached JSON at once. GiftResponseCallback parses and saves a valid body, retries once
 * with a cloned call, and then falls back to the cache before reporting to the LoadCallback. Each
 * parse replaces the contents of giftGroups under the instance lock.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.bean.GiftGroup;

import app.core.AppPaths;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftListLoader {
    /**
     * A copy-on-write list lets getAllGifts iterate while parseGiftJson, running on an OkHttp
     * worker thread, rebuilds it, without a ConcurrentModificationException. A reader may still
     * see a list that is only partly rebuilt.
     */
    private List<GiftGroup> giftGroups = new CopyOnWriteArrayList<>();
    private static GiftListLoader instance;
    /**
     * Built once and reused; each attempt wraps it in a new Call, because an OkHttp Call can run
     * only once.
     */
    private final Request giftRequest = new Request.Builder().url(AppPaths.groupTriggerUrl).build();
    private OkHttpClient httpClient;
    /**
     * Gates most of the logging; the "string format success" line in onResponse logs either way.
     */
    private boolean debugLog = true;
    private String logTag = "GiftListHelper";
    private final Context appContext;

    private GiftListLoader(Context context) {
        super();
        this.httpClient = new OkHttpClient();
        this.appContext = context.getApplicationContext();
    }

    /**
     * Returns a new list, concatenated group by group in order. It stays empty until a parse has
     * kept at least one group.
     */
    public List<GiftBean> getAllGifts() {
        List<GiftBean> gifts = new ArrayList<>();
        for (GiftGroup group : giftGroups) {
            gifts.addAll(group.getGifts());
        }
        return gifts;
    }

    /**
     * Creates the instance on the first call; the context passed to later calls is ignored. Only
     * the application context is stored, so no activity is held.
     */
    public static GiftListLoader getInstance(Context context) {
        synchronized (ThemesListHelper.class) {
            if (instance == null) {
                instance = new GiftListLoader(context);
            }
            return instance;
        }
    }

    public interface LoadCallback {
        void onSuccess();

        void onFailure(boolean isNetOk);
    }

    public void loadGifts(LoadCallback callback) {
        httpClient.newCall(giftRequest).cancel();
        // The network path runs only when a reload is due and the network is up; every other case
        // goes to the cache synchronously.
        if (isReloadDue() && NetworkUtils.isNetworkAvailable(appContext)) {
            if (httpClient != null && giftRequest != null) {
                GiftResponseCallback responseCallback = new GiftResponseCallback(true);
                responseCallback.setCallback(callback);
                httpClient.newCall(giftRequest).enqueue(responseCallback);
            }
        } else {
            // On the cache path onSuccess fires on the caller's thread even if the cache was empty
            // or failed to parse, in which case getAllGifts returns whatever the list holds.
            loadCachedGifts();
            if (callback != null)
                callback.onSuccess();
        }
    }

    /**
     * Whole hours are compared by integer division: 11h59m gives 11 and returns false, while
     * 12h00m gives 12 and returns true. With no saved time the default 0 makes the offset huge, so
     * the first run always reloads.
     */
    public boolean isReloadDue() {
        long lastLoadTime = PreferenceStore.getInstance(appContext).getLong("last_gift_load_time", 0L);
        long offset = System.currentTimeMillis() - lastLoadTime;

        // reload at most every 12 hours
        return offset / DateUtils.HOUR_IN_MILLIS >= 12;
    }

    private String readCachedJson() {
        return PreferenceStore.getInstance(appContext).getString("gift_json");
    }

    /**
     * The timestamp is written together with the body. The only caller passes bodies that passed
     * isValidResponse, so the 12-hour clock restarts only after a good load.
     */
    private void saveGiftJson(@NonNull String json) {
        PreferenceStore.getInstance(appContext).putLong("last_gift_load_time", System.currentTimeMillis());
        PreferenceStore.getInstance(appContext).putString("gift_json", json);
    }

    private void loadCachedGifts() {
        String json = readCachedJson();
        if (!TextUtils.isEmpty(json)) {
            try {
                parseGiftJson(json);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Every group is emptied and removed before parsing. As a result, a missing status, a status
     * of 0 or a parse exception leaves the list empty.
     */
    private synchronized void parseGiftJson(String string) {
        if (giftGroups != null) {
            for (GiftGroup gGroup : giftGroups) {
                if (gGroup != null)
                    gGroup.clear();
            }

            giftGroups.clear();
        }

        JSONObject parent = JSON.parseObject(string);
        // Any status other than 0 is accepted here, although the response and cache paths parse
        // only bodies whose status is exactly 1.
        if (parent.containsKey("status")) {
            int status = parent.getIntValue("status");
            if (status == 0) {
                return;
            }
        } else {
            return;
        }
        // Expected shape: data is an array of groups, each with an optional name and a conf array
        // whose entries wrap a gift in a material object.
        JSONArray dataArr = parent.getJSONArray("data");
        if (dataArr != null) {
            for (int i = 0; i < dataArr.size(); i++) {
                JSONObject groupObj = dataArr.getJSONObject(i);
                GiftGroup gGroup = null;
                if (groupObj != null) {
                    gGroup = new GiftGroup();
                    if (groupObj.containsKey("name")) {
                        String groupName = groupObj.getString("name");
                        if (groupName != null)
                            gGroup.setName(groupName);
                    }

                    if (groupObj.containsKey("conf")) {
                        JSONArray confs = groupObj.getJSONArray("conf");
                        for (int j = 0; j < confs.size(); j++) {
                            JSONObject conf = confs.getJSONObject(j);
                            if (conf.containsKey("material")) {
                                JSONObject giftObj = conf.getJSONObject("material");
                                GiftBean item = GiftBean.fromJson(giftObj);
                                if (item != null) {
                                    // Every gift from this feed is tagged with type 5.
                                    item.setType(5);
                                    gGroup.addGift(item);
                                }
                            }
                        }
                    }
                }

                // A group is kept only if at least one material produced a GiftBean.
                if (giftGroups != null && gGroup != null) {
                    if (gGroup.getGifts().size() > 0) {
                        giftGroups.add(gGroup);
                    }
                }
            }
        }
    }

    /**
     * Handles one request attempt. The first attempt is built with retryOnFailure true, and its
     * retry is built with false, so there is at most one retry before the cache fallback. OkHttp
     * invokes these methods on its own worker thread, so LoadCallback runs off the main thread.
     */
    private class GiftResponseCallback implements Callback {
        private LoadCallback callback;
        private boolean retryOnFailure;

        public GiftResponseCallback(boolean retryOnFailure) {
            this.retryOnFailure = retryOnFailure;
        }

        public void setCallback(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (debugLog) {
                // Logs the negation of retryOnFailure, so it prints true on the retry attempt.
                Log.i(logTag, "isRetry>>>>>>>>>>>" + !retryOnFailure);
                Log.i(logTag, "onFail:>>>>>>>>>>>>>>>> " + e.getMessage());
            }
            retryRequest(call, retryOnFailure);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response != null && response.isSuccessful()) {
                if (debugLog) {
                    Log.i(logTag, "isRetry>>>>>>>>>>>" + !retryOnFailure);
                    Log.i(logTag, "onResponse:>>>>>>>>>>>>>>>>1 " + response.code());
                }
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // string() consumes the body, so it is read exactly once and reused for
                    // validation, parsing and saving.
                    String string = responseBody.string();
                    if (isValidResponse(string)) {
                        Log.i(logTag, "string format success >>>>>>>>>>>>");
                        // The listener is notified after parsing and before the body is persisted.
                        parseGiftJson(string);
                        if (callback != null)
                            callback.onSuccess();
                        saveGiftJson(string);
                    } else {
                        if (debugLog) {
                            Log.i(logTag, "string format error >>>>>>>>>>>>" + string);
                            Log.i(logTag, "string format error <<<<<<<<<<<<" + string);
                        }

                        retryRequest(call, retryOnFailure);
                    }
                } else {
                    retryRequest(call, retryOnFailure);
                }
            } else {
                if (debugLog) {
                    if (response != null) {
                        Log.i(logTag, "onResponse:>>>>>>>>>>>>>>>>2 " + response.code());
                    } else {
                        Log.i(logTag, "onResponse:>>>>>>>>>>>>>>>>2 response==null");
                    }
                }
                retryRequest(call, retryOnFailure);
            }
        }

        /**
         * Valid only if the text is a JSON object whose status is exactly 1. Empty text, text that
         * does not parse, or a missing status all return false.
         */
        private boolean isValidResponse(String string) {
            if (string == null || string.isEmpty())
                return false;

            try {
                JSONObject object = JSON.parseObject(string);
                if (object.containsKey("status")) {
                    int status = object.getIntValue("status");
                    if (status == 1)
                        object.clear();
                    return status == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Any failure, whether a transport error, a non-2xx code, an empty body or an invalid
         * status, comes here. The request is retried only on the first attempt and with the
         * network up; otherwise the cache is used.
         */
        private void retryRequest(@NonNull Call call, boolean retryOnFailure) {
            boolean isNetOk = NetworkUtils.isNetworkAvailable(appContext);
            if (retryOnFailure && isNetOk) {
                retryWithNewCall(call);
            } else {
                loadFromCache(isNetOk);
            }
        }

        /**
         * The cache must pass the same status-1 check as a live response. onFailure carries the
         * network state, so a listener can tell "offline" from "server gave nothing usable".
         */
        private void loadFromCache(boolean isNetOk) {
            String cached = readCachedJson();
            if (isValidResponse(cached)) {
                parseGiftJson(cached);
                if (callback != null)
                    callback.onSuccess();
            } else if (callback != null) {
                callback.onFailure(isNetOk);
            }
        }

        /**
         * The network is checked again before the retry. clone() gives a fresh Call for the same
         * request, since the failed one cannot be enqueued again.
         */
        private void retryWithNewCall(@NonNull Call call) {
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                GiftResponseCallback retryCallback = new GiftResponseCallback(false);
                retryCallback.setCallback(callback);
                call.clone().enqueue(retryCallback);
            } else if (callback != null) {
                callback.onFailure(false);
            }
        }
    }
}
