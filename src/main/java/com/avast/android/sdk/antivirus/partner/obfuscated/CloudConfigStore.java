/*
 * Keeps one shared instance holding eight SharedPreferences handles, which init opens together
 * under a lock. Every read goes through readList, which gives an empty list when its file is not
 * open yet or parsing throws, so calls made before init see empty data instead of failing. Every
 * write is skipped without notice while its handle is null. The activity-jump list and the engine
 * config info are saved together with the time of the save, in the same edit.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cloud scanner's stored lists, one preferences file each: the white lists, the activity-jump
 * rules, the app categories (the labelled apps), the buried-point sample rates, the engine
 * configuration and the ad-rule and app-behaviour result caches. Each list is kept as its Gson
 * JSON; {@link #init(Context)} opens the files once.
 */
public final class CloudConfigStore {
    /**
     * The JVM initializes Holder on its first use, so INSTANCE is created exactly once and without
     * extra locking.
     */
    public static final class Holder {
        public static final CloudConfigStore INSTANCE = new CloudConfigStore();
    }

    /**
     * Held by init while the handles are assigned.
     */
    public final Object lock = new Object();
    /**
     * Also marks the store as opened: init returns early once this handle is non-null.
     */
    public SharedPreferences whiteListPrefs;
    public SharedPreferences internalWhiteListPrefs;
    public SharedPreferences actionWhiteListPrefs;
    public SharedPreferences activityJumpPrefs;
    public SharedPreferences appCategoryPrefs;
    public SharedPreferences buriedPointPrefs;
    public SharedPreferences engineConfigPrefs;
    public SharedPreferences scanCachePrefs;

    public static void init(Context context) {
        CloudConfigStore store = Holder.INSTANCE;
        synchronized (store.lock) {
            // A null context leaves the store unopened. A later call with another context keeps
            // the handles from the first call.
            if (store.whiteListPrefs != null || context == null) {
                return;
            }
            store.internalWhiteListPrefs = context.getSharedPreferences("cloudscan_white_list_in", Context.MODE_PRIVATE);
            store.actionWhiteListPrefs = context.getSharedPreferences("cloudscan_action_white_list", Context.MODE_PRIVATE);
            store.activityJumpPrefs = context.getSharedPreferences("cloudscan_activity_jump", Context.MODE_PRIVATE);
            store.appCategoryPrefs = context.getSharedPreferences("cloudscan_app_category", Context.MODE_PRIVATE);
            store.buriedPointPrefs = context.getSharedPreferences("cloudscan_buried_point", Context.MODE_PRIVATE);
            store.engineConfigPrefs = context.getSharedPreferences("cloudscan_engine_config", Context.MODE_PRIVATE);
            store.scanCachePrefs = context.getSharedPreferences("cloudscan_scan_cache", Context.MODE_PRIVATE);
            // Assigned last, so the check above sees it non-null only after all the other handles
            // are set.
            store.whiteListPrefs = context.getSharedPreferences("cloudscan_white_list", Context.MODE_PRIVATE);
        }
    }

    /**
     * A missing key hands the parser an empty string. Each failure path returns a new empty list,
     * so callers can change the result without touching shared state.
     */
    private static List<String> readList(SharedPreferences prefs, String key) {
        if (prefs == null) {
            return new ArrayList<>();
        }
        try {
            return JsonListParser.parse(prefs.getString(key, ""));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Serializes with a new Gson each time. apply() commits in memory at once and writes to disk
     * in the background.
     */
    private static void writeJson(SharedPreferences prefs, String key, Object value) {
        if (prefs != null) {
            prefs.edit().putString(key, new Gson().toJson(value)).apply();
        }
    }

    public List<String> getActivityJumpList() {
        return readList(activityJumpPrefs, "ACTIVITY_JUMP_LIST");
    }

    /**
     * The list and its sync time go in one edit, so they are committed together.
     */
    public void saveActivityJumpList(List<String> list) {
        if (activityJumpPrefs != null) {
            activityJumpPrefs.edit().putString("ACTIVITY_JUMP_LIST", new Gson().toJson(list))
                    .putLong("ACTIVITY_JUMP_LAST_SYNC", System.currentTimeMillis()).apply();
        }
    }

    /** The activity-jump rules, one JSON rule a line. */
    public List<String> getJumpRules() {
        // Same list and key as getActivityJumpList.
        return getActivityJumpList();
    }

    public List<String> getAppCategoryList() {
        return readList(appCategoryPrefs, "APP_CATEGORY_LIST");
    }

    /** The labelled apps: the app-category entries. */
    public List<String> getLabelInfos() {
        return getAppCategoryList();
    }

    public List<String> getBuriedPointList() {
        return readList(buriedPointPrefs, "BURIED_POINT_DATA");
    }

    /**
     * The valid time, the id and the save time are committed together in one edit.
     */
    public void saveEngineConfigSyncInfo(int validTime, String id) {
        if (engineConfigPrefs != null) {
            engineConfigPrefs.edit().putInt("ENGINE_CONFIG_VALID_TIME", validTime).putString("ENGINE_CONFIG_ID", id)
                    .putLong("ENGINE_CONFIG_LAST_SYNC", System.currentTimeMillis()).apply();
        }
    }

    public void saveEngineConfigList(List<String> list) {
        writeJson(engineConfigPrefs, "ENGINE_CONFIG_DATA", list);
    }

    /**
     * Each save replaces the whole stored map. It shares its file with the action cache but uses
     * its own key.
     */
    public void saveAdRuleCache(Map<String, String> cache) {
        writeJson(scanCachePrefs, "AD_RULE_CACHE", cache);
    }

    public void saveActionCache(Map<String, List<String>> cache) {
        writeJson(scanCachePrefs, "ACTION_CACHE", cache);
    }
}
