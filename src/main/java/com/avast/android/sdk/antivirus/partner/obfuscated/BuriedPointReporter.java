/*
 * Collects report beans, keeps each one or not by a per-id sample rate, and hands out the kept
 * ones as string maps. loadSampleRates fills sampleRates from JSON objects that map an id to a
 * rate. report stamps each bean, looks up its rate, and adds it to buriedPoints or drops it.
 * drainToMaps turns every held bean into a field-name-to-value map and empties the list. Both
 * collections are shared by all callers of one instance, and a bean whose id has no loaded rate is
 * dropped.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.cloud.cloudscan.bean.BuriedPointBean;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class BuriedPointReporter {

    public static final class InstanceHolder {
        /**
         * The instance is created when InstanceHolder is first used, and class initialization
         * makes that happen once.
         */
        public static final BuriedPointReporter INSTANCE = new BuriedPointReporter();
    }

    /**
     * A synchronized wrapper whose lock is the list itself, so while drainToMaps holds it,
     * report's add cannot land between the copy and the clear.
     */
    public final List<BuriedPointBean> buriedPoints = Collections.synchronizedList(new ArrayList<>());
    /**
     * Raw map from bean id string to rate. Loaded values are JSON strings, while report inserts
     * Float 0.0 for unknown ids, so values are read through String.valueOf.
     */
    public final ConcurrentHashMap sampleRates = new ConcurrentHashMap();
    public final Random random = new Random();

    /**
     * Merges one JSON object of string keys and values into destMap, with later keys overwriting
     * earlier ones. A null or empty string, or text Gson cannot parse, adds nothing; a parse
     * failure only prints its stack trace.
     */
    public static void putJsonMap(final Map destMap, final String jsonStr) {
        Map loaded = null;
        if (TextUtils.isEmpty(jsonStr)) {
            loaded = new HashMap();
        } else {
            Type type = new TypeToken<HashMap<String, String>>() { }.getType();
            Gson gson = new Gson();
            try {
                loaded = gson.fromJson(jsonStr, type);
            } catch (Exception e) {
                e.printStackTrace();
                loaded = new HashMap();
            }
        }
        destMap.putAll(loaded);
    }

    /**
     * Returns null when nothing is held, otherwise a list that is empty if no bean yields a field;
     * either way the held beans are gone afterwards.
     */
    public final List<Map<String, String>> drainToMaps() {
        if (buriedPoints.isEmpty()) {
            return null;
        }
        synchronized (buriedPoints) {
            final List<Map<String, String>> result = new ArrayList<>();
            buriedPoints.forEach(bean -> {
                try {
                    Map<String, String> map = new HashMap<>();
                    // getDeclaredFields covers only the bean's own class, so inherited fields are
                    // not exported.
                    Field[] declaredFields = bean.getClass().getDeclaredFields();
                    for (Field field : declaredFields) {
                        field.setAccessible(true);
                        String name = field.getName();

                        // Fields with these two names never reach the output map.
                        if (TextUtils.equals("$jacocoData", name)
                                || TextUtils.equals("MAX_LENGTH", name)) {
                            continue;
                        }
                        Object v = field.get(bean);
                        if (v != null) {
                            map.put(name, "" + v);
                        }
                    }
                    if (!map.isEmpty()) {
                        result.add(map);
                    }
                } catch (Exception e) {
                    // A failure drops only this bean's map; the others are still returned and the
                    // whole list is cleared.
                    e.printStackTrace();
                }
            });
            buriedPoints.clear();
            return result;
        }
    }


    // <---------------------- api---------------------->

    public final void report(final BuriedPointBean bean) {
        if (bean == null) return;

        // Both stamps are applied before sampling, so even a bean that is then dropped is
        // modified.
        bean.setSdkVersion("2.0.5_cc72450_250425");
        bean.setTime(System.currentTimeMillis());

        // 获取采样率
        float samplerRates = Float.parseFloat(String.valueOf(sampleRates.computeIfAbsent(
                String.valueOf(bean.getId()), (key) -> 0.0f)));

        // The rate comes from computeIfAbsent, which stores 0.0 for an unknown id, so that id
        // stays at 0 until the next loadSampleRates. A rate that is not a number makes parseFloat
        // throw. Rates of 0, below 0 or above 1 match neither branch, and the bean is dropped.
        if (samplerRates == 1.0f) { // 采样率 = 1 直接上报
            buriedPoints.add(bean);
        } else if (samplerRates > 0.0f && samplerRates < 1.0f) { // 0 < 采样率 < 1 时按小数位随机采样
            // For 0.25, Float.toString gives "0.25", tick is 2 and sum is 100. nextInt(100) yields
            // 0..99, and values 0..24 keep the bean, so 25 in 100 are kept.
            String[] rates = Float.toString(samplerRates).split("\\.");
            if (rates.length == 2) {
                int tick = rates[1].length();
                int sum = (int) Math.pow(10f, tick);
                int value = random.nextInt(sum);
                if (value < Integer.parseInt(rates[1])) {
                    buriedPoints.add(bean);
                }
            }
        }
    }

    public final void loadSampleRates(final List<String> rateConfigs) {
        // A null list leaves the current rates in place.
        if (rateConfigs == null) return;
        Map map = new HashMap();
        rateConfigs.forEach(rateConfig ->
                putJsonMap(map, rateConfig)
        );
        // The full table is built first and then replaces the old one, so ids missing from the new
        // configs fall back to rate 0.
        sampleRates.clear();
        sampleRates.putAll(map);
    }
}
