/*
 * The singleton is reached through Holder. Each public read and write takes lock and first calls
 * load, which fills the three maps once from CloudConfigStore's scan cache preferences. freshJson
 * strips the leading digits as a timestamp and returns the rest only while it is within
 * VALID_TIME. An expired entry stays in its map and is simply ignored, and an answer that fails to
 * parse reads as a miss (null) rather than an error.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.util.JsonFormat;
import com.oplus.cloud.cloudscan.proto.ActionScanProto;
import com.oplus.cloud.cloudscan.proto.AdRuleScanProto;
import com.oplus.cloud.cloudscan.proto.ApiProto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud scanner's answers kept for a day, so that an unchanged app is not sent again: each
 * entry is keyed by the MD5 of package name, certificate MD5 and size (or version code), and its
 * value is the time it was stored in milliseconds followed by the answer's JSON (an app-behaviour
 * entry is a list: the time, then one JSON answer each).
 */
public final class ScanCacheStore {
    public static final class Holder {
        public static final ScanCacheStore INSTANCE = new ScanCacheStore();
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long VALID_TIME = 24 * 60 * 60 * 1000L;

    public final Object lock = new Object();
    public final Map<String, String> apkCache = new HashMap<>();
    public final Map<String, String> adRuleCache = new HashMap<>();
    public final Map<String, List<String>> actionCache = new HashMap<>();
    private boolean loaded;

    /**
     * The three parts are joined with no separator before hashing, so the same package,
     * certificate and size always give the same key.
     */
    public String buildKey(String packageName, String certMd5, long size) {
        return ListHashUtils.md5Bytes((packageName + certMd5 + size).getBytes());
    }

    private void load(Context context) {
        if (loaded) {
            return;
        }
        // Marked before reading, so a load that finds no preferences or throws is never tried
        // again in this process.
        loaded = true;
        CloudConfigStore.init(context);
        SharedPreferences prefs = CloudConfigStore.Holder.INSTANCE.scanCachePrefs;
        if (prefs == null) {
            return;
        }
        Gson gson = new Gson();
        try {
            Map<String, String> apk = gson.fromJson(prefs.getString("APK_CACHE", ""), new TypeToken<HashMap<String, String>>() { }.getType());
            if (apk != null) apkCache.putAll(apk);
            Map<String, String> adRule = gson.fromJson(prefs.getString("AD_RULE_CACHE", ""), new TypeToken<HashMap<String, String>>() { }.getType());
            if (adRule != null) adRuleCache.putAll(adRule);
            // Any exception here stops the maps that come after it from being read, while the maps
            // already filled keep their entries.
            Map<String, List<String>> action = gson.fromJson(prefs.getString("ACTION_CACHE", ""), new TypeToken<HashMap<String, List<String>>>() { }.getType());
            if (action != null) actionCache.putAll(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The JSON of a value still within its day, or null. */
    private static String freshJson(String value) {
        if (value == null) {
            return null;
        }
        // Example: the value "5000{...}" stops at the brace with i = 4, giving the time 5000. At a
        // current time of 90,000,000 the age is 89,995,000 ms, which exceeds VALID_TIME, so the
        // result is null. A value with no leading digits gives i = 0, which is also a miss.
        int i = 0;
        while (i < value.length() && Character.isDigit(value.charAt(i))) {
            i++;
        }
        if (i == 0 || System.currentTimeMillis() - Long.parseLong(value.substring(0, i)) > VALID_TIME) {
            return null;
        }
        return value.substring(i);
    }

    public void saveApkResults(Context context, Map<String, String> results) {
        synchronized (lock) {
            load(context);
            // An existing key is overwritten. Callers must pass values already in the stored form,
            // digits of the time followed by JSON, because freshJson reads that form.
            apkCache.putAll(results);
            SharedPreferences prefs = CloudConfigStore.Holder.INSTANCE.scanCachePrefs;
            if (prefs != null) {
                // The whole map is written again on each save; apply stores it in the background.
                prefs.edit().putString("APK_CACHE", new Gson().toJson(apkCache)).apply();
            }
        }
    }

    public ApiProto.ApkResult getApkResult(Context context, String packageName, String certMd5, long size) {
        synchronized (lock) {
            load(context);
            String json = freshJson(apkCache.get(buildKey(packageName, certMd5, size)));
            if (json == null) {
                return null;
            }
            try {
                ApiProto.ApkResult.Builder builder = ApiProto.ApkResult.newBuilder();
                // The default protobuf JSON parser throws on unknown fields, so such an answer is
                // treated as a miss.
                JsonFormat.parser().merge(json, builder);
                return builder.build();
            } catch (Exception e) {
                return null;
            }
        }
    }

    public AdRuleScanProto.AdRuleResult getAdRuleResult(Context context, String packageName, String certMd5, long versionCode) {
        synchronized (lock) {
            load(context);
            // String.valueOf(long) gives the same text as concatenating the long, so this key
            // equals buildKey(packageName, certMd5, versionCode).
            String key = ListHashUtils.md5Bytes((packageName + certMd5 + String.valueOf(versionCode)).getBytes());
            String json = freshJson(adRuleCache.get(key));
            if (json == null) {
                return null;
            }
            try {
                AdRuleScanProto.AdRuleResult.Builder builder = AdRuleScanProto.AdRuleResult.newBuilder();
                JsonFormat.parser().merge(json, builder);
                return builder.build();
            } catch (Exception e) {
                return null;
            }
        }
    }

    public List<ActionScanProto.ActionResult> getActionResults(Context context, String packageName, String certMd5, long size) {
        synchronized (lock) {
            load(context);
            List<String> values = actionCache.get(buildKey(packageName, certMd5, size));
            // Only the first element carries the time; its freshness decides for the whole list.
            if (values == null || values.isEmpty() || freshJson(values.get(0)) == null) {
                return null;
            }
            List<ActionScanProto.ActionResult> results = new ArrayList<>();
            try {
                // Skips the time element. A list holding only the time gives an empty result, not
                // null.
                for (String json : values.subList(1, values.size())) {
                    ActionScanProto.ActionResult.Builder builder = ActionScanProto.ActionResult.newBuilder();
                    JsonFormat.parser().merge(json, builder);
                    results.add(builder.build());
                }
            } catch (Exception e) {
                // One answer that fails to parse discards the whole list.
                return null;
            }
            return results;
        }
    }
}
