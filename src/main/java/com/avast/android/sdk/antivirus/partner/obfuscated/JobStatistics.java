/*
 * Sends two kinds of statistics events on a background task through TaskExecutor. The first
 * records a job's scan start, mapping the job name to the current local time. The second records a
 * list of named temperature readings joined into one string. Each send step catches any exception
 * and logs it, so failures never reach the caller.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JobStatistics {

    private static String currentTime() {
        // A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between tasks; the output looks like "14:05".
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    private static void sendScanStart(String jobName, Context mContext) {
        try {
            final Map<String, String> map = new HashMap<>();
            map.put(jobName, currentTime());

            StatisticsReporter.reportKvMap(mContext, "SY_start", map);
            PhoneManagerLog.info("SafeCenterJobStatics", "report job scan start : " + jobName + " " +map.toString());
        } catch (Exception e) {
            PhoneManagerLog.error("SafeCenterJobStatics", "reportJobSystemTime: exception " + e);
        }
    }

    private static void sendTemperatureStates(List<Pair<String, Float>> temperatureStates, Context context) {
        try {
            StringBuilder temperatureStatesBuilder = new StringBuilder();
            for (Pair<String, Float> pair : temperatureStates) {
                // Example: ("cpu", 41.5) then ("battery", 38.0) build "(cpu,41.5)(battery,38.0)".
                temperatureStatesBuilder.append("(" + pair.first + "," + pair.second + ")");
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("temperature_state_list", temperatureStatesBuilder.toString());
            StatisticsReporter.reportCustomEvent(context, "20092", "bg_temperature_state", map);
            PhoneManagerLog.info("SafeCenterJobStatics", "report temperature state");
        } catch (Exception e) {
            PhoneManagerLog.error("SafeCenterJobStatics", "report temperature state: exception " + e);
        }
    }

    /**
     * Returns at once; the report runs later on TaskExecutor.
     */
    public static void reportScanStart(final Context mContext, final String jobName) {
        TaskExecutor.execute(() -> {
            sendScanStart(jobName, mContext);
        });
    }

    public static void reportTemperatureStates(final Context context, final List<Pair<String, Float>> temperatureStates) {
        // The list must be non-null. An empty list sends nothing, and the list is read later on
        // another thread without being copied.
        if (temperatureStates.isEmpty()) return;
        TaskExecutor.execute(() -> {
            sendTemperatureStates(temperatureStates, context);
        });
    }
}
