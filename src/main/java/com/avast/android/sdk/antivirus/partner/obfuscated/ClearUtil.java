/*
 * Static helpers for a phone cleaning feature. They ask a system service to clear running tasks or
 * memory, read process, task, memory and lock-list information for the current user, and send
 * clean and delete operations to statistics. Clearing goes either through a scene-action request
 * or through a service intent, and the requests carry flags and a list of packages to spare.
 * Reporting methods build key/value events, and those covering many paths first group them by
 * folder into chunks through groupPathsForReport. Several of them also post to a shared view model
 * so the entry summary can refresh. The only mutable shared state is the timestamp used by
 * isCalledRecently, and many of the system calls catch and log exceptions and return a default
 * instead of throwing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Debug;

import androidx.lifecycle.ViewModel;

import com.oplus.compat.app.ActivityManagerNative;
import com.oplus.osense.OsenseResEventClient;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.utils.DataInjectorUtils;
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel;
import com.oplus.util.OplusCommonConfig;
import com.oplus.wrapper.os.SystemProperties;
import com.oplus.wrapper.os.UserHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClearUtil {
    private static final String CAFE_ACTION_CLEAN_RUNNING = "oplus.intent.action.REQUEST_APP_CLEAN_RUNNING";
    private static final String CAFE_CLEAR_PARAM_ACTION = "action";
    private static final String CAFE_CLEAR_PARAM_ACTION_VALUE = "SCENE_SPECIAL_REQUEST";
    private static final String CAFE_CLEAR_PARAM_CLEAN_TRASH = "clean_trash";
    private static final String CAFE_CLEAR_PARAM_CLEAR_SYSTEM = "clear_system";
    private static final String CAFE_CLEAR_PARAM_CLEAR_TASK = "clear_task";
    private static final String CAFE_CLEAR_PARAM_FILTER_APP_LIST = "filterapplist";
    private static final String CAFE_CLEAR_PARAM_FILTER_APP_LIST_PARENT = "clear_params";
    private static final String CAFE_CLEAR_PARAM_IS_SHOW_CLEAN_FINISH_TOAST = "IsShowCleanFinishToast";
    private static final String CAFE_CLEAR_PARAM_POLICY = "policy";
    private static final String CAFE_CLEAR_PARAM_POLICY_CLEAN_VALUE = "clean";
    private static final String CAFE_CLEAR_VALUE_ATHENA_PACKAGE_NEW = "com.oplus.athena";
    private static final String CAFE_CLEAR_VALUE_ATHENA_PACKAGE_OLD = "com.coloros.athena";
    private static final String CLEAR_VALUE_PACKAGE_NAME = "com.oplus.phonemanager".concat(".systemopt");
    private static final String OPPO_CLEAR_ACTION_CLEAN_RUNNING = "oppo.intent.action.REQUEST_APP_CLEAN_RUNNING";
    private static final String RECENT_LOCK_LIST = "recent_lock_list";
    private static final String TAG = "ClearUtil";
    /**
     * Wall-clock time in milliseconds of the last call to isCalledRecently that fell outside its
     * 600 ms window; it starts at 0, so a first call is not treated as recent.
     */
    private static long lastCallTime = 0;

    /**
     * Asks the cleaning service to clear tasks, system and trash while sparing the packages in
     * whiteList. A system property decides whether the request goes out as a scene action or as a
     * started service, and any failure is only logged.
     */
    public static void clearAllTasksExcept(Context context, ArrayList<String> whiteList) {
        try {
            // A missing property reads as false, which selects the started-service path.
            if (SystemProperties.getBoolean("sys.oplus.athena.direct_clear_request_support", false)) {
                Bundle clearBundle = new Bundle();
                // The same feature flag picks the action string here and the package and action on
                // the other path, so both paths stay consistent.
                if (FeatureOption.isOplusAthenaSupported()) {
                    clearBundle.putString("action", CAFE_ACTION_CLEAN_RUNNING);
                } else {
                    clearBundle.putString("action", OPPO_CLEAR_ACTION_CLEAN_RUNNING);
                }
                clearBundle.putString("caller_package", CLEAR_VALUE_PACKAGE_NAME);
                clearBundle.putBoolean(CAFE_CLEAR_PARAM_IS_SHOW_CLEAN_FINISH_TOAST, false);
                clearBundle.putBoolean(CAFE_CLEAR_PARAM_CLEAR_TASK, true);
                clearBundle.putBoolean(CAFE_CLEAR_PARAM_CLEAR_SYSTEM, true);
                clearBundle.putBoolean("clean_trash", true);
                clearBundle.putStringArrayList(CAFE_CLEAR_PARAM_FILTER_APP_LIST, whiteList);

                // The outer bundle carries action and policy values and nests all the flags above
                // under the filter-list parent key.
                Bundle clearParams = new Bundle();
                clearParams.putString(CAFE_CLEAR_PARAM_ACTION, CAFE_CLEAR_PARAM_ACTION_VALUE);
                clearParams.putString(CAFE_CLEAR_PARAM_POLICY, CAFE_CLEAR_PARAM_POLICY_CLEAN_VALUE);
                clearParams.putBundle(CAFE_CLEAR_PARAM_FILTER_APP_LIST_PARENT, clearBundle);
                OsenseResEventClient.getInstance().requestSceneAction(clearParams);
            } else {
                // The intent names both package and action and carries the same extras as the
                // bundle path.
                Intent cafeIntent = new Intent();
                if (FeatureOption.isOplusAthenaSupported()) {
                    cafeIntent.setPackage(CAFE_CLEAR_VALUE_ATHENA_PACKAGE_NEW);
                    cafeIntent.setAction(CAFE_ACTION_CLEAN_RUNNING);
                } else {
                    cafeIntent.setPackage(CAFE_CLEAR_VALUE_ATHENA_PACKAGE_OLD);
                    cafeIntent.setAction(OPPO_CLEAR_ACTION_CLEAN_RUNNING);
                }
                cafeIntent.putExtra("caller_package", CLEAR_VALUE_PACKAGE_NAME);
                cafeIntent.putExtra(CAFE_CLEAR_PARAM_IS_SHOW_CLEAN_FINISH_TOAST, false);
                cafeIntent.putExtra(CAFE_CLEAR_PARAM_CLEAR_TASK, true);
                cafeIntent.putExtra(CAFE_CLEAR_PARAM_CLEAR_SYSTEM, true);
                cafeIntent.putExtra("clean_trash", true);
                cafeIntent.putStringArrayListExtra(CAFE_CLEAR_PARAM_FILTER_APP_LIST, whiteList);
                context.getApplicationContext().startService(cafeIntent);
            }
        } catch (Exception ex) {
            PhoneManagerLog.error(TAG, "clearAllTasksExcept error " + ex.getMessage());
        }
    }

    /**
     * Returns the calling process's user id, or -1 when the lookup throws.
     */
    public static int getCurrentUserId() {
        int userId = -1;
        try {
            if (FeatureOption.isWrapperApiSupported()) {
                userId = UserHandle.myUserId();
            } else {
                userId = UserHandle.myUserId();
            }
        } catch (Exception ex) {
            PhoneManagerLog.error(TAG, "getCurrentUserId error " + ex.getMessage());
        }
        return userId;
    }

    /**
     * Turns an implicit service intent into an explicit copy, but only when exactly one installed
     * service matches; zero or several matches give null. The copy keeps the original action and
     * extras.
     */
    @SuppressLint({"QueryPermissionsNeeded"})
    public static Intent resolveServiceIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> components = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (components == null || components.size() != 1) {
            return null;
        }
        String packageName = components.get(0).serviceInfo.packageName;
        String className = components.get(0).serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Reads only the image bounds: with inJustDecodeBounds set, decodeFile fills the size fields
     * without allocating pixels. The result is {width, height}.
     */
    public static int[] getImageSize(String imagePath) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    /**
     * Sums total PSS in kilobytes over the given processes and multiplies by 1024 to get bytes.
     * The sum starts at 1024, so null or empty pids give 1024 * 1024 = 1048576, and two processes
     * of 2000 and 3000 KB give (1024 + 5000) * 1024 = 6168576. An exception is logged and the sum
     * reached so far is still returned.
     */
    public static long getProcessPssInBytes(Context context, int[] pids) {
        long memoryPss = 1024;
        try {
            if (pids != null && pids.length > 0) {
                Debug.MemoryInfo[] memoryInfo;
                if (FeatureOption.isWrapperApiSupported()) {
                    ActivityManager am = (ActivityManager) context.getSystemService("activity");
                    memoryInfo = am.getProcessMemoryInfo(pids);
                } else {
                    memoryInfo = ActivityManagerNative.c(pids);
                }
                if (memoryInfo != null && memoryInfo.length > 0) {
                    for (Debug.MemoryInfo info : memoryInfo) {
                        if (info != null) {
                            memoryPss += info.getTotalPss();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            PhoneManagerLog.error(TAG, "getPssInByte error " + ex.getMessage());
        }
        return memoryPss * 1024;
    }

    /**
     * Reads the recent lock list stored for the current user. An exception, such as a null bundle,
     * leaves the initial empty list. A bundle without the key makes getStringArrayList return
     * null, which is returned as is, so callers must handle null.
     */
    public static List<String> getRecentLockList() {
        ArrayList<String> recentLockList = new ArrayList<>();
        try {
            int userId = getCurrentUserId();
            OplusCommonConfig oplusCommonConfig = OplusCommonConfig.getInstance();
            Bundle configInfo = oplusCommonConfig.getConfigInfoAsUser(RECENT_LOCK_LIST, 1, userId);
            recentLockList = configInfo.getStringArrayList(RECENT_LOCK_LIST);
        } catch (Exception ex) {
            PhoneManagerLog.error(TAG, "getRecentLockListForUser error " + ex.getMessage());
        }
        return recentLockList;
    }

    /**
     * Maps each running process's package part to the pids of those of its processes that belong
     * to the current user. Returns null only when the process list is null; other errors return
     * the map built so far.
     */
    public static HashMap<String, ArrayList<Integer>> getRunningAppPackages(Context context) {
        HashMap<String, ArrayList<Integer>> packagesInfo = new HashMap();
        ArrayList<String> packageNames = new ArrayList();
        try {
            List<ActivityManager.RunningAppProcessInfo> known = null;
            if (FeatureOption.isWrapperApiSupported()) {
                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                known = am.getRunningAppProcesses();
            } else {
                known = ActivityManagerNative.d(context);
            }
            if (known == null) {
                PhoneManagerLog.error(TAG, "getRunningAppPackage running process list is null ");
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo process : known) {
                try {
                    String fileName = process.processName;
                    // A name like "com.example:remote" is cut at the colon to "com.example", so a
                    // package's main and extra processes share one list.
                    if (process.processName.contains(":")) {
                        fileName = process.processName.substring(0, process.processName.indexOf(":"));
                    }
                    // The key is added before the user check, so a package running only for other
                    // users still appears, with an empty list.
                    if (!packagesInfo.containsKey(fileName)) {
                        packagesInfo.put(fileName, new ArrayList());
                    }
                    if (!isCurrentUserProcess(process.uid)) {
                        continue;
                    } else {
                        packagesInfo.get(fileName).add(process.pid);
                    }
                } catch (Exception ex) {
                    PhoneManagerLog.error(TAG, "getRunningAppPackage exception " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            PhoneManagerLog.error(TAG, "getRunningAppPackage error " + ex.getMessage());
        }
        return packagesInfo;
    }

    /**
     * Asks for up to Integer.MAX_VALUE tasks, so no count limit applies; on failure the empty list
     * is returned.
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks2(Context context) {
        List<ActivityManager.RunningTaskInfo> ret = new ArrayList<>();
        try {
            if (FeatureOption.isWrapperApiSupported()) {
                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                ret = am.getRunningTasks(Integer.MAX_VALUE);
            } else {
                ret = ActivityManagerNative.e(Integer.MAX_VALUE);
            }
        } catch (Exception ex) {
            PhoneManagerLog.error(TAG, "getRunningTasks error " + ex.getMessage());
        }
        return ret;
    }

    /**
     * True when the uid's user id equals this process's user id; an exception yields false.
     */
    public static boolean isCurrentUserProcess(int uid) {
        boolean ret = false;
        try {
            if (FeatureOption.isWrapperApiSupported()) {
                ret = UserHandle.myUserId() == UserHandle.getUserId(uid);
            } else {
                ret = UserHandle.myUserId() == UserHandle.getUserId(uid);
            }
        } catch (Exception ex) {
            PhoneManagerLog.error(TAG, "isCurrentUserProgress error " + ex.getMessage());
        }
        return ret;
    }

    /**
     * Debounce check that returns true when called within 600 ms of the last accepted call. Only
     * accepted calls move lastCallTime, so a burst doesn't stretch the window: calls at 1000, 1500
     * and 2000 ms return false, true, false. Math.abs makes a clock moved back by less than 600 ms
     * count as recent too.
     */
    public static boolean isCalledRecently() {
        boolean ret = false;
        long time_now = System.currentTimeMillis();
        long offset = Math.abs(time_now - lastCallTime);
        if (offset < 600) {
            ret = true;
        } else {
            lastCallTime = time_now;
        }
        return ret;
    }

    /**
     * Starts the memory clean service with list as the packages to keep. The caller's list is
     * changed in place: the phone manager package is appended, and the settings package too when
     * both feature checks allow it, so the list grows on each call.
     */
    public static void startCleanUpMemory(Context ctx, ArrayList<String> list) {
        if (list != null) {
            list.add("com.oplus.phonemanager");
            if (FeatureOption.shouldKeepSettingsRunning() && FeatureOption.isSettingsKeepSupported()) {
                list.add("com.android.settings");
            }
        }
        // Nothing is sent unless exactly one service handles the chosen action, as
        // resolveServiceIntent returns null otherwise.
        Intent intent = resolveServiceIntent(ctx, new Intent(FeatureOption.isOplusAthenaSupported() ? CAFE_ACTION_CLEAN_RUNNING : "oppo.intent.action.REQUEST_APP_CLEAN_RUNNING"));
        // The logged value is true when no target service was found.
        PhoneManagerLog.debug(TAG, "targetIntent == " + (intent == null));
        if (intent == null) {
            return;
        }
        intent.putExtra(CAFE_CLEAR_PARAM_IS_SHOW_CLEAN_FINISH_TOAST, false);
        // Unlike clearAllTasksExcept, trash is not cleaned here and no task or system flags are
        // set.
        intent.putExtra("clean_trash", false);
        // A null or empty list is left out of the intent.
        if (!(list == null || list.isEmpty())) {
            intent.putStringArrayListExtra(CAFE_CLEAR_PARAM_FILTER_APP_LIST, list);
        }
        String callerPackage = FeatureOption.isOplusAthenaSupported() ? "com.oplus.phonemanager" : "com.oplus.phonemanager";
        intent.putExtra("caller_package", callerPackage);
        // A failure to start the service is logged, not thrown.
        try {
            ctx.startService(intent);
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "startCleanUpMemory Exception " + e.getMessage());
        }
    }

    /**
     * Reports one trash item operation under a key built from the item type. Types 2, 8, 16 and 32
     * add "_" and the description, type 4 adds app name and description, and other types send the
     * number alone. For type 4 with app "Foo" and description "cache" the key is "4_Foo_cache".
     */
    public static void reportTrashOperate(Context context, SdkTrashInfo item, int opPath) {
        if (item == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(item.mType);
        int i = item.mType;
        if (i != 2) {
            if (i == 4) {
                sb.append("_");
                sb.append(item.mAppName);
                sb.append("_");
                sb.append(item.mDesc);
            } else if (i == 8 || i == 16 || i == 32) {
                sb.append("_");
                sb.append(item.mDesc);
            }
        } else {
            sb.append("_");
            sb.append(item.mDesc);
        }
        // opPath is also sent as the event count; only opPath 2 refreshes the entry summary.
        if (opPath == 2) {
            notifyEntrySummaryUpdated();
        }
        StatisticsReporter.reportEventIdWithCount(context, "QL_trashinfo_operate", sb.toString(), opPath);
    }

    /**
     * Posts true to the clear-summary value of the view model shared under "main_entry_summary",
     * and does nothing when none is registered or it has another type.
     */
    private static void notifyEntrySummaryUpdated() {
        ViewModel sharedVm = DataInjectorUtils.getSharedVm("main_entry_summary");
        if (sharedVm != null && (sharedVm instanceof EntryInfoViewModel)) {
            ((EntryInfoViewModel) sharedVm).getClearSummary().postValue(true);
        }
    }

    /**
     * Posts trash size and used size together as a two-element array, trash first, so observers
     * get both values in one update.
     */
    public static void postSummarySizes(long trashSize, long usedSize) {
        ViewModel viewModel = DataInjectorUtils.getSharedVm("main_entry_summary");
        if (viewModel instanceof EntryInfoViewModel) {
            ((EntryInfoViewModel) viewModel).getClearSummaryUsedSize().postValue(new long[]{trashSize, usedSize});
        }
    }

    /**
     * Broadcasts a full media scan request to the media provider package; the permission argument
     * limits delivery to receivers that hold it.
     */
    public static void triggerMediaScan(Context ctx) {
        Intent intentToScan = new Intent("oplus.intent.action.MEDIA_SCAN_ALL");
        intentToScan.putExtra("scanFlag", 15);
        intentToScan.setPackage("com.android.providers.media");
        ctx.sendBroadcast(intentToScan, "oplus.permission.OPLUS_COMPONENT_SAFE");
    }

    /**
     * Sends one DELETE_FAIL event per chunk of grouped failed paths; a null context or a null or
     * empty list sends nothing.
     */
    public static void reportDeleteFailures(Context context, int opPath, List<String> failPaths) {
        if (context != null && failPaths != null && !failPaths.isEmpty()) {
            Context appContext = context.getApplicationContext();
            List<String> dirPaths = groupPathsForReport(appContext, failPaths);
            for (String failPath : dirPaths) {
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("op", "DELETE_FAIL");
                eventMap.put("op_path", String.valueOf(opPath));
                eventMap.put("dir_path", failPath);
                eventMap.put("clean_enginer", String.valueOf(CleanEngineUtil.getCleanEngine(context)));
                StatisticsReporter.reportKvMap(context, "file_operation", eventMap);
            }
        }
    }

    /**
     * Refreshes the entry summary, then sends one DELETE event per chunk of grouped paths, so the
     * operation may span several events.
     */
    public static void reportDeleteResults(Context context, int opPath, List<String> deletedPaths, long deleteSize, long costTime) {
        if (context != null && deletedPaths != null && !deletedPaths.isEmpty()) {
            notifyEntrySummaryUpdated();
            Context appContext = context.getApplicationContext();
            List<String> dirPaths = groupPathsForReport(appContext, deletedPaths);
            int index = 1;
            for (String path : dirPaths) {
                Map<String, String> eventMap = new HashMap<>();
                // Chunks are numbered "index/total", so three chunks give "1/3", "2/3" and "3/3".
                eventMap.put("batch_num", index + "/" + dirPaths.size());
                eventMap.put("op", "DELETE");
                eventMap.put("op_path", String.valueOf(opPath));
                eventMap.put("dir_path", path);
                eventMap.put("total_size", String.valueOf(deleteSize));
                // total_size and total_count cover the whole operation and repeat in every chunk;
                // the count is of raw paths, not of chunks.
                eventMap.put("total_count", String.valueOf(deletedPaths.size()));
                // cost_time is left out when zero or negative.
                if (costTime > 0) {
                    eventMap.put("cost_time", String.valueOf(costTime));
                }
                eventMap.put("clean_enginer", String.valueOf(CleanEngineUtil.getCleanEngine(context)));
                StatisticsReporter.reportKvMap(context, "file_operation", eventMap);
                index++;
            }
        }
    }

    /**
     * Refreshes the entry summary and reports one path as a single batch; a null context or path
     * sends nothing.
     */
    public static void reportSinglePathOperation(Context context, String operatePath, long fileSize, String operateType, int opPath) {
        if (context != null && operatePath != null) {
            notifyEntrySummaryUpdated();
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("op", operateType);
            eventMap.put("op_path", String.valueOf(opPath));
            // String concatenation runs left to right, so 1 + "/" + 1 gives "1/1" where the
            // separator is "/".
            eventMap.put("batch_num", 1 + File.separator + 1);
            eventMap.put("dir_path", FilePathUtil.encodePackageName(operatePath));
            eventMap.put("total_size", String.valueOf(fileSize));
            eventMap.put("clean_enginer", String.valueOf(CleanEngineUtil.getCleanEngine(context)));
            StatisticsReporter.reportKvMap(context, "file_operation", eventMap);
        }
    }

    // Counts paths per folder and packs "folder|count" entries into chunks of at most ~1000 chars.
    private static List<String> groupPathsForReport(Context context, List<String> paths) {
        // Counts paths per folder key from buildSummaryPath, so ten files mapping to one key give
        // one entry with count 10.
        Map<String, Integer> folderCountMap = new HashMap<>();
        for (String path : paths) {
            String folder = FilePathUtil.buildSummaryPath(context, path);
            Integer count = folderCountMap.get(folder);
            if (count == null) {
                folderCountMap.put(folder, 1);
            } else {
                folderCountMap.put(folder, count + 1);
            }
        }
        StringBuilder builder = new StringBuilder();
        List<String> strParams = new ArrayList<>();
        int index = 0;
        // HashMap order is unspecified, so the order of entries and chunks may change between
        // runs.
        for (Map.Entry<String, Integer> entry : folderCountMap.entrySet()) {
            String key = entry.getKey();
            int value = entry.getValue();
            if (index > 0) {
                // The 2 covers the leading comma and the "|" separator. For example, folder "/a"
                // with count 12 needs 2 + 2 + 2 = 6 chars, and a full chunk is flushed and the
                // next one starts without a comma.
                int len = key.length() + String.valueOf(value).length() + 2;
                // The first entry is never checked, and an entry longer than the limit still gets
                // appended to a fresh chunk on its own.
                if (builder.length() + len > 1000) {
                    strParams.add(builder.toString());
                    builder = new StringBuilder();
                } else {
                    builder.append(",");
                }
            }
            builder.append(key);
            builder.append("|");
            builder.append(value);
            index++;
        }
        // The last chunk is always added, so the result has at least one element; an empty path
        // list would give one empty string, though both callers return earlier on empty input.
        strParams.add(builder.toString());
        return strParams;
    }
}
