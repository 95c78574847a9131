/*
 * Keeps the string lists used by the cloud scan and refreshes them from a server. The scan,
 * internal and action white lists live in fields, and the activity-jump, app-category,
 * buried-point and engine-config lists live in CloudConfigStore. initWhiteLists fills the
 * in-memory lists from JSON in SharedPreferences and falls back to bundled raw XML resources.
 * syncWhiteList queues syncWithCloud on one background thread, which asks for each list whose
 * validity window has expired and sends the md5Strings hash of the local copy in an encrypted
 * protobuf request. handleDataInfo applies each returned delta; for types 1 to 5 a merged list is
 * kept only when its sorted hash equals the id the server sent, and otherwise a 1005 event is
 * reported. Call initWhiteLists first, because the sync hashes and merges onto the in-memory
 * lists.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cloud.cloudscan.R;
import com.google.gson.Gson;
import com.google.protobuf.util.JsonFormat;
import com.oplus.cloud.cloudscan.bean.BuriedPointBean;
import com.oplus.cloud.cloudscan.proto.WhitelistProto;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.crypto.SecretKey;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The shared instance lives in SingletonHolder.INSTANCE. Its context field must be assigned before
 * initWhiteLists runs, because readRawItems reads resources through it.
 */
public final class WhitelistSyncManager {
    public Context context;
    /**
     * Sorted scan white list that isInWhiteList checks. The code here replaces it as a whole, in
     * initWhiteLists and on a matching type-1 reply, rather than editing it.
     */
    public List<String> whiteList;
    /**
     * In this class only initWhiteLists assigns this list; no server reply type touches it.
     */
    public List<String> internalWhiteList;
    /**
     * Sorted list that a type-2 reply replaces once the reply passes its hash check.
     */
    public List<String> actionWhiteList;
    /**
     * One worker thread, so queued syncs run one after another in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Holder idiom: INSTANCE is built when this nested class is first used, and JVM class
     * initialization makes that construction happen only once.
     */
    public static final class SingletonHolder {
        public static final WhitelistSyncManager INSTANCE = new WhitelistSyncManager();
    }

    /**
     * Applies one server entry by its type: 1 is the scan white list, 2 the action list, 3 the
     * activity-jump list, 4 the app-category list, 5 the buried-point list and 6 the engine
     * config; other types are ignored. For types 1 to 5 it first writes the validity time and the
     * current time, then sorts and hashes the merged list and saves it only if the hash equals
     * item.getId(). On a mismatch it reports a 1005 event with the local, cloud and computed
     * hashes and saves nothing. Because the times are written before the check, a mismatch still
     * puts off the next request.
     */
    private void handleDataInfo(WhitelistProto.ResponseDataInfo item) {
        switch (item.getType()) {
            case 1:
                List<String> mergedList = buildMergedList(item, this.whiteList);
                // Sorting before hashing makes the hash depend only on which entries are present,
                // not on the order the merge produced them in. For example, a merge result of [b,
                // a] is hashed as [a, b].
                List<String> list = mergedList.stream().sorted().collect(Collectors.toList());
                String md5Strings = ListHashUtils.md5Strings(list);
                CloudConfigStore.init(this.context);
                CloudConfigStore whiteListStore = CloudConfigStore.Holder.INSTANCE;
                int whiteListTimeout = item.getTimeout();
                SharedPreferences whiteListPrefs = whiteListStore.whiteListPrefs;
                if (whiteListPrefs != null) {
                    try {
                        whiteListPrefs.edit().putInt("WHITE_LIST_VALID_TIME", whiteListTimeout)
                                .putLong("WHITE_LIST_SYNC_TIME", System.currentTimeMillis()).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only a hash match commits the list: first to memory, then as JSON under
                // WHITE_LIST_LEY, which initWhiteLists reads back on the next start.
                if (md5Strings.equals(item.getId())) {
                    this.whiteList = list;
                    CloudConfigStore.init(this.context);
                    CloudConfigStore whiteListSaveStore = CloudConfigStore.Holder.INSTANCE;
                    List<String> savedWhiteList = this.whiteList;
                    SharedPreferences whiteListSavePrefs = whiteListSaveStore.whiteListPrefs;
                    if (whiteListSavePrefs != null && savedWhiteList != null) {
                        try {
                            whiteListSavePrefs.edit().putString("WHITE_LIST_LEY", new Gson().toJson(savedWhiteList)).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                // On a mismatch the in-memory list stays as it was. The report carries that list's
                // hash, the server's id and the hash of the rejected merge.
                String md5Strings2 = ListHashUtils.md5Strings(this.whiteList);
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1005).setLocalWhiteListMd5(md5Strings2).setCloudWhiteListMd5(item.getId()).setAfterUpdateWhiteListMd5(md5Strings).setMsg("cloud scan white list md5 is inconsistent"));
                CloudScanEngineLog.error("cloud scan white list md5 error, new md5 is:" + md5Strings);
                return;
            case 2:
                // Same flow as type 1, applied to actionWhiteList and persisted under
                // ACTION_WHITE_LIST.
                Collection<String> mergedList2 = buildMergedList(item, this.actionWhiteList);
                List<String> list2 = mergedList2.stream().sorted().collect(Collectors.toList());
                String md5Strings3 = ListHashUtils.md5Strings(list2);
                CloudConfigStore.init(this.context);
                CloudConfigStore actionStore = CloudConfigStore.Holder.INSTANCE;
                int actionTimeout = item.getTimeout();
                SharedPreferences actionPrefs = actionStore.actionWhiteListPrefs;
                if (actionPrefs != null) {
                    try {
                        actionPrefs.edit().putInt("ACTION_WHITE_LIST_VALID_TIME", actionTimeout)
                                .putLong("ACTION_WHITE_LIST_LAST_SYNC", System.currentTimeMillis()).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (md5Strings3.equals(item.getId())) {
                    this.actionWhiteList = list2;
                    CloudConfigStore.init(this.context);
                    SharedPreferences actionSavePrefs = CloudConfigStore.Holder.INSTANCE.actionWhiteListPrefs;
                    if (actionSavePrefs != null) {
                        try {
                            actionSavePrefs.edit().putString("ACTION_WHITE_LIST", new Gson().toJson(mergedList2)).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                String md5Strings4 = ListHashUtils.md5Strings(this.actionWhiteList);
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1005).setLocalWhiteListMd5(md5Strings4).setCloudWhiteListMd5(item.getId()).setAfterUpdateWhiteListMd5(md5Strings3).setMsg("action white list md5 is inconsistent"));
                CloudScanEngineLog.error("action white list md5 error, new md5 is:" + md5Strings3);
                return;
            case 3:
                // Unlike types 1 and 2, the base list comes from CloudConfigStore. When deleteAll
                // is set, the add list alone becomes the new list and the delete list is ignored.
                // For example, stored [x, y] with delete [y] and add [z] gives [x, z]; with
                // deleteAll it gives [z].
                List<String> addList = item.getAddList();
                CloudConfigStore.init(this.context);
                CloudConfigStore jumpTimeStore = CloudConfigStore.Holder.INSTANCE;
                int jumpTimeout = item.getTimeout();
                SharedPreferences jumpPrefs = jumpTimeStore.activityJumpPrefs;
                if (jumpPrefs != null) {
                    try {
                        jumpPrefs.edit().putInt("ACTIVITY_JUMP_VALID_TIME", jumpTimeout)
                                .putLong("ACTIVITY_JUMP_LAST_SYNC", System.currentTimeMillis()).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CloudConfigStore.init(this.context);
                CloudConfigStore jumpStore = CloudConfigStore.Holder.INSTANCE;
                List<String> arrayList = jumpStore.getActivityJumpList();
                // Copied before the in-place removeAll and addAll below, so a mismatch report
                // still carries the hash of the list as it was before the update.
                List<String> originalJumpList = new ArrayList<>(arrayList);
                if (!item.getDeleteAll()) {
                    List<String> deleteList = item.getDeleteList();
                    if (!deleteList.isEmpty()) {
                        arrayList.removeAll(deleteList);
                    }
                    if (!addList.isEmpty()) {
                        arrayList.addAll(addList);
                    }
                    addList = arrayList;
                }
                List<String> arrayList2 = addList.stream().sorted().collect(Collectors.toList());
                String md5Strings5 = ListHashUtils.md5Strings(arrayList2);
                // TextUtils.equals tolerates null on either side instead of throwing.
                if (TextUtils.equals(md5Strings5, item.getId())) {
                    CloudConfigStore.init(this.context);
                    jumpStore.saveActivityJumpList(arrayList2);
                    return;
                }
                String md5Strings6 = ListHashUtils.md5Strings(originalJumpList);
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1005).setLocalWhiteListMd5(md5Strings6).setCloudWhiteListMd5(item.getId()).setAfterUpdateWhiteListMd5(md5Strings5).setMsg("app jump rule md5 is inconsistent"));
                CloudScanEngineLog.error("activity jump rule md5 error, new md5 is:" + md5Strings5);
                return;
            // Same delta and hash flow as type 3, for the app-category list, which is saved as
            // JSON under APP_CATEGORY_LIST on a match.
            case 4:
                List<String> addList2 = item.getAddList();
                CloudConfigStore.init(this.context);
                CloudConfigStore categoryTimeStore = CloudConfigStore.Holder.INSTANCE;
                int categoryTimeout = item.getTimeout();
                SharedPreferences categoryPrefs = categoryTimeStore.appCategoryPrefs;
                if (categoryPrefs != null) {
                    try {
                        categoryPrefs.edit().putInt("APP_CATEGORY_VALID_TIME", categoryTimeout)
                                .putLong("APP_CATEGORY_LAST_SYNC", System.currentTimeMillis()).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CloudConfigStore.init(this.context);
                CloudConfigStore categoryStore = CloudConfigStore.Holder.INSTANCE;
                List<String> arrayList3 = categoryStore.getAppCategoryList();
                if (!item.getDeleteAll()) {
                    List<String> deleteList2 = item.getDeleteList();
                    if (!deleteList2.isEmpty()) {
                        arrayList3.removeAll(deleteList2);
                    }
                    if (!addList2.isEmpty()) {
                        arrayList3.addAll(addList2);
                    }
                    addList2 = arrayList3;
                }
                List<String> arrayList4 = addList2.stream().sorted().collect(Collectors.toList());
                String md5Strings7 = ListHashUtils.md5Strings(arrayList4);
                if (TextUtils.equals(md5Strings7, item.getId())) {
                    CloudConfigStore.init(this.context);
                    if (arrayList4 != null) {
                        SharedPreferences categorySavePrefs = categoryStore.appCategoryPrefs;
                        if (categorySavePrefs == null) {
                            return;
                        }
                        try {
                            categorySavePrefs.edit().putString("APP_CATEGORY_LIST", new Gson().toJson(arrayList4)).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                String md5Strings8 = ListHashUtils.md5Strings(arrayList3);
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1005).setLocalWhiteListMd5(md5Strings8).setCloudWhiteListMd5(item.getId()).setAfterUpdateWhiteListMd5(md5Strings7).setMsg("app category md5 is inconsistent"));
                CloudScanEngineLog.error("app category md5 error, new md5 is:" + md5Strings7);
                return;
            // Same flow for the buried-point list. After a match the sorted list is also passed to
            // BuriedPointReporter.loadSampleRates, even when its SharedPreferences file is
            // unavailable and nothing was saved.
            case 5:
                List<String> addList3 = item.getAddList();
                CloudConfigStore.init(this.context);
                CloudConfigStore buriedTimeStore = CloudConfigStore.Holder.INSTANCE;
                int buriedTimeout = item.getTimeout();
                SharedPreferences buriedPrefs = buriedTimeStore.buriedPointPrefs;
                if (buriedPrefs != null) {
                    try {
                        buriedPrefs.edit().putInt("BURIED_POINT_VALID_TIME", buriedTimeout)
                                .putLong("BURIED_POINT_LAST_SYNC", System.currentTimeMillis()).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CloudConfigStore.init(this.context);
                CloudConfigStore buriedStore = CloudConfigStore.Holder.INSTANCE;
                List<String> arrayList5 = buriedStore.getBuriedPointList();
                if (!item.getDeleteAll()) {
                    List<String> deleteList3 = item.getDeleteList();
                    if (!deleteList3.isEmpty()) {
                        arrayList5.removeAll(deleteList3);
                    }
                    if (!addList3.isEmpty()) {
                        arrayList5.addAll(addList3);
                    }
                    addList3 = arrayList5;
                }
                List<String> arrayList6 = addList3.stream().sorted().collect(Collectors.toList());
                String md5Strings9 = ListHashUtils.md5Strings(arrayList6);
                if (TextUtils.equals(md5Strings9, item.getId())) {
                    CloudConfigStore.init(this.context);
                    if (arrayList6 != null) {
                        SharedPreferences buriedSavePrefs = buriedStore.buriedPointPrefs;
                        if (buriedSavePrefs != null) {
                            try {
                                buriedSavePrefs.edit().putString("BURIED_POINT_DATA", new Gson().toJson(arrayList6)).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    BuriedPointReporter.InstanceHolder.INSTANCE.loadSampleRates(arrayList6);
                    return;
                }
                String md5Strings10 = ListHashUtils.md5Strings(arrayList5);
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1005).setLocalWhiteListMd5(md5Strings10).setCloudWhiteListMd5(item.getId()).setAfterUpdateWhiteListMd5(md5Strings9).setMsg("buried point md5 is inconsistent"));
                CloudScanEngineLog.error("buried point md5 error, new md5 is:" + md5Strings9);
                return;
            // Engine config has no hash check. The timeout and id are stored through
            // saveEngineConfigSyncInfo, then the delta is applied to the stored ENGINE_CONFIG_DATA
            // list; with deleteAll, the add list replaces that list.
            case 6:
                List<String> addList4 = item.getAddList();
                CloudConfigStore.init(this.context);
                CloudConfigStore engineStore = CloudConfigStore.Holder.INSTANCE;
                engineStore.saveEngineConfigSyncInfo(item.getTimeout(), item.getId());
                if (!item.getDeleteAll()) {
                    CloudConfigStore.init(this.context);
                    SharedPreferences enginePrefs = engineStore.engineConfigPrefs;
                    List<String> arrayList7;
                    // Missing prefs or unparsable JSON give an empty base, so the saved result is
                    // just the add list.
                    if (enginePrefs == null) {
                        arrayList7 = new ArrayList<>();
                    } else {
                        try {
                            arrayList7 = JsonListParser.parse(enginePrefs.getString("ENGINE_CONFIG_DATA", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                            arrayList7 = new ArrayList<>();
                        }
                    }
                    List<String> deleteList4 = item.getDeleteList();
                    if (!deleteList4.isEmpty()) {
                        arrayList7.removeAll(deleteList4);
                    }
                    if (!addList4.isEmpty()) {
                        arrayList7.addAll(addList4);
                    }
                    CloudConfigStore.init(this.context);
                    CloudConfigStore.Holder.INSTANCE.saveEngineConfigList(arrayList7);
                    return;
                }
                CloudConfigStore.init(this.context);
                engineStore.saveEngineConfigList(addList4);
                return;
            default:
                return;
        }
    }

    /**
     * Returns a new list, not the one passed in. It copies list (empty if null), clears the copy
     * when deleteAll is set, removes every occurrence of each delete entry and appends the add
     * entries, keeping duplicates. For example, list [a, b, c] with delete [b] and add [d, a]
     * gives [a, c, d, a].
     */
    public final List<String> buildMergedList(WhitelistProto.ResponseDataInfo responseDataInfo, List<String> list) {
        ArrayList<String> mergedList = new ArrayList<>();
        if (list != null) {
            mergedList.addAll(list);
        }
        // A null entry returns the unchanged copy.
        if (responseDataInfo == null) {
            return mergedList;
        }
        if (responseDataInfo.getDeleteAll()) {
            mergedList.clear();
        }
        List<String> deleteList = responseDataInfo.getDeleteList();
        if (!deleteList.isEmpty()) {
            mergedList.removeAll(deleteList);
        }
        List<String> addList = responseDataInfo.getAddList();
        if (!addList.isEmpty()) {
            CloudScanEngineLog.debug(new StringBuilder("server wl size:").append(addList.size()).toString());
            mergedList.addAll(addList);
        }
        return mergedList;
    }

    /**
     * Streams the XML and collects the text of every element named item, at any depth and in
     * document order; 2 and 1 are XmlPullParser's START_TAG and END_DOCUMENT. A parse error,
     * including an item that holds child elements, is printed, and the items read up to that point
     * are returned. A broken resource therefore gives a partial or empty list rather than an
     * exception.
     */
    public final List<String> readItemsFromXml(InputStream inputStream) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
            newPullParser.setInput(inputStream, "UTF-8");
            for (int eventType = newPullParser.getEventType(); eventType != 1; eventType = newPullParser.next()) {
                if (eventType == 2 && "item".equals(newPullParser.getName())) {
                    arrayList.add(newPullParser.nextText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * The finally block closes the raw resource stream even when parsing throws; a failed close is
     * only printed.
     */
    private List<String> readRawItems(int resId) {
        InputStream in = this.context.getResources().openRawResource(resId);
        try {
            return readItemsFromXml(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the lists into memory. Stored JSON wins over the bundled raw XML, which is used only
     * when the stored list comes back empty. Of the fallbacks, the internal list and the
     * activity-jump list are written back to storage. The scan and action fallbacks stay in memory
     * until a matching server reply saves them. The method shares its lock with syncWithCloud, so
     * the two never interleave on this instance.
     */
    public final synchronized void initWhiteLists() {
        CloudConfigStore.init(this.context);
        CloudConfigStore store = CloudConfigStore.Holder.INSTANCE;
        List<String> storedWhiteList;
        if (store.internalWhiteListPrefs == null) {
            storedWhiteList = new ArrayList<>();
        } else {
            try {
                storedWhiteList = JsonListParser.parse(store.whiteListPrefs.getString("WHITE_LIST_LEY", ""));
            } catch (Exception e) {
                e.printStackTrace();
                storedWhiteList = new ArrayList<>();
            }
        }
        // Kept sorted, the same order handleDataInfo uses, so the hash syncWithCloud sends for
        // this list is taken over that order.
        this.whiteList = (storedWhiteList.isEmpty() ? readRawItems(R.raw.cloudscanwhitelist) : storedWhiteList).stream().sorted().collect(Collectors.toList());
        CloudConfigStore.init(this.context);
        SharedPreferences internalPrefs = CloudConfigStore.Holder.INSTANCE.internalWhiteListPrefs;
        List<String> internalItems;
        if (internalPrefs == null) {
            internalItems = new ArrayList<>();
        } else {
            try {
                internalItems = JsonListParser.parse(internalPrefs.getString("WHITE_LIST_LEY_IN", ""));
            } catch (Exception e) {
                e.printStackTrace();
                internalItems = new ArrayList<>();
            }
        }
        // An empty result also covers missing prefs and JSON that failed to parse, since both fall
        // back to an empty list above.
        if (internalItems.isEmpty()) {
            internalItems = readRawItems(R.raw.cloudscanwhitelist_in);
            CloudConfigStore.init(this.context);
            SharedPreferences internalSavePrefs = CloudConfigStore.Holder.INSTANCE.internalWhiteListPrefs;
            if (internalSavePrefs != null) {
                try {
                    internalSavePrefs.edit().putString("WHITE_LIST_LEY_IN", new Gson().toJson(internalItems)).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.internalWhiteList = internalItems.stream().sorted().collect(Collectors.toList());
        CloudConfigStore.init(this.context);
        SharedPreferences actionPrefs = CloudConfigStore.Holder.INSTANCE.actionWhiteListPrefs;
        List<String> items;
        if (actionPrefs == null) {
            items = new ArrayList<>();
        } else {
            try {
                items = JsonListParser.parse(actionPrefs.getString("ACTION_WHITE_LIST", ""));
            } catch (Exception e) {
                e.printStackTrace();
                items = new ArrayList<>();
            }
        }
        this.actionWhiteList = (items.isEmpty() ? readRawItems(R.raw.actionwhitelist) : items).stream().sorted().collect(Collectors.toList());
        CloudConfigStore.init(this.context);
        CloudConfigStore jumpStore = CloudConfigStore.Holder.INSTANCE;
        // The jump list lives only in CloudConfigStore, so it is seeded from the raw resource only
        // when the store holds none.
        if (jumpStore.getActivityJumpList().isEmpty()) {
            List<String> list2 = readRawItems(R.raw.appjumplist).stream().sorted().collect(Collectors.toList());
            CloudConfigStore.init(this.context);
            jumpStore.saveActivityJumpList(list2);
        }
        CloudScanEngineLog.debug("white list init success");
    }

    /**
     * Matches the lower-cased value exactly, so stored entries with upper-case letters never
     * match. Returns false while the list is null or empty. A null value throws only when the list
     * has entries.
     */
    public final boolean isInWhiteList(String value) {
        List<String> list = this.whiteList;
        if (list != null && !list.isEmpty()) {
            return this.whiteList.contains(value.toLowerCase());
        }
        return false;
    }

    /**
     * Runs on the caller's thread; syncWhiteList is what moves it onto the executor. For each of
     * types 1 to 5 it compares the time since the last sync with that type's validity window, and
     * when the window has expired it asks for that type with the local list's hash as id. Type 6
     * is never asked for here but is still handled in replies. With nothing stored, the time and
     * the window are both 0, so every type is requested.
     */
    public final synchronized void syncWithCloud(String host) {
        ArrayList<WhitelistProto.RequestDataInfo> arrayList = new ArrayList<>();
        long currentTimeMillis = System.currentTimeMillis();

        CloudConfigStore.init(this.context);
        SharedPreferences whiteListPrefs = CloudConfigStore.Holder.INSTANCE.whiteListPrefs;
        long buriedPointSyncTime = 0L;
        long whiteListSyncTime;
        if (whiteListPrefs != null) {
            try {
                whiteListSyncTime = whiteListPrefs.getLong("WHITE_LIST_SYNC_TIME", 0L);
            } catch (Exception e) {
                e.printStackTrace();
                whiteListSyncTime = 0L;
            }
        } else {
            whiteListSyncTime = 0L;
        }
        CloudConfigStore.init(this.context);
        SharedPreferences whiteListTimePrefs = CloudConfigStore.Holder.INSTANCE.whiteListPrefs;
        int buriedPointValidTime = 0;
        int whiteListValidTime;
        if (whiteListTimePrefs != null) {
            try {
                whiteListValidTime = whiteListTimePrefs.getInt("WHITE_LIST_VALID_TIME", 0);
            } catch (Exception e) {
                e.printStackTrace();
                whiteListValidTime = 0;
            }
        } else {
            whiteListValidTime = 0;
        }
        // valid times are stored in minutes
        if (currentTimeMillis - whiteListSyncTime > whiteListValidTime * 60000L) {
            // Example: a sync at time T with a window of 30 gives 30 × 60000 = 1,800,000 ms, so
            // this type is asked for again once more than that has passed since T.
            arrayList.add(WhitelistProto.RequestDataInfo.newBuilder().setType(1).setId(ListHashUtils.md5Strings(this.whiteList)).build());
        }

        CloudConfigStore.init(this.context);
        SharedPreferences actionPrefs = CloudConfigStore.Holder.INSTANCE.actionWhiteListPrefs;
        long actionSyncTime;
        if (actionPrefs != null) {
            try {
                actionSyncTime = actionPrefs.getLong("ACTION_WHITE_LIST_LAST_SYNC", 0L);
            } catch (Exception e) {
                e.printStackTrace();
                actionSyncTime = 0L;
            }
        } else {
            actionSyncTime = 0L;
        }
        CloudConfigStore.init(this.context);
        SharedPreferences actionTimePrefs = CloudConfigStore.Holder.INSTANCE.actionWhiteListPrefs;
        int actionValidTime;
        if (actionTimePrefs != null) {
            try {
                actionValidTime = actionTimePrefs.getInt("ACTION_WHITE_LIST_VALID_TIME", 0);
            } catch (Exception e) {
                e.printStackTrace();
                actionValidTime = 0;
            }
        } else {
            actionValidTime = 0;
        }
        if (currentTimeMillis - actionSyncTime > actionValidTime * 60000L) {
            arrayList.add(WhitelistProto.RequestDataInfo.newBuilder().setType(2).setId(ListHashUtils.md5Strings(this.actionWhiteList)).build());
        }

        CloudConfigStore.init(this.context);
        SharedPreferences jumpPrefs = CloudConfigStore.Holder.INSTANCE.activityJumpPrefs;
        long jumpSyncTime;
        if (jumpPrefs != null) {
            try {
                jumpSyncTime = jumpPrefs.getLong("ACTIVITY_JUMP_LAST_SYNC", 0L);
            } catch (Exception e) {
                e.printStackTrace();
                jumpSyncTime = 0L;
            }
        } else {
            jumpSyncTime = 0L;
        }
        CloudConfigStore.init(this.context);
        SharedPreferences jumpTimePrefs = CloudConfigStore.Holder.INSTANCE.activityJumpPrefs;
        int jumpValidTime;
        if (jumpTimePrefs != null) {
            try {
                jumpValidTime = jumpTimePrefs.getInt("ACTIVITY_JUMP_VALID_TIME", 0);
            } catch (Exception e) {
                e.printStackTrace();
                jumpValidTime = 0;
            }
        } else {
            jumpValidTime = 0;
        }
        if (currentTimeMillis - jumpSyncTime > jumpValidTime * 60000L) {
            CloudConfigStore.init(this.context);
            // The activity-jump, app-category and buried-point lists are hashed directly from
            // CloudConfigStore, not from fields of this class.
            arrayList.add(WhitelistProto.RequestDataInfo.newBuilder().setType(3).setId(ListHashUtils.md5Strings(CloudConfigStore.Holder.INSTANCE.getActivityJumpList())).build());
        }

        CloudConfigStore.init(this.context);
        SharedPreferences categoryPrefs = CloudConfigStore.Holder.INSTANCE.appCategoryPrefs;
        long categorySyncTime;
        if (categoryPrefs != null) {
            try {
                categorySyncTime = categoryPrefs.getLong("APP_CATEGORY_LAST_SYNC", 0L);
            } catch (Exception e) {
                e.printStackTrace();
                categorySyncTime = 0L;
            }
        } else {
            categorySyncTime = 0L;
        }
        CloudConfigStore.init(this.context);
        SharedPreferences categoryTimePrefs = CloudConfigStore.Holder.INSTANCE.appCategoryPrefs;
        int categoryValidTime;
        if (categoryTimePrefs != null) {
            try {
                categoryValidTime = categoryTimePrefs.getInt("APP_CATEGORY_VALID_TIME", 0);
            } catch (Exception e) {
                e.printStackTrace();
                categoryValidTime = 0;
            }
        } else {
            categoryValidTime = 0;
        }
        if (currentTimeMillis - categorySyncTime > categoryValidTime * 60000L) {
            CloudConfigStore.init(this.context);
            arrayList.add(WhitelistProto.RequestDataInfo.newBuilder().setType(4).setId(ListHashUtils.md5Strings(CloudConfigStore.Holder.INSTANCE.getAppCategoryList())).build());
        }

        CloudConfigStore.init(this.context);
        SharedPreferences buriedPrefs = CloudConfigStore.Holder.INSTANCE.buriedPointPrefs;
        if (buriedPrefs != null) {
            try {
                buriedPointSyncTime = buriedPrefs.getLong("BURIED_POINT_LAST_SYNC", 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CloudConfigStore.init(this.context);
        SharedPreferences buriedTimePrefs = CloudConfigStore.Holder.INSTANCE.buriedPointPrefs;
        if (buriedTimePrefs != null) {
            try {
                buriedPointValidTime = buriedTimePrefs.getInt("BURIED_POINT_VALID_TIME", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentTimeMillis - buriedPointSyncTime > buriedPointValidTime * 60000L) {
            CloudConfigStore.init(this.context);
            arrayList.add(WhitelistProto.RequestDataInfo.newBuilder().setType(5).setId(ListHashUtils.md5Strings(CloudConfigStore.Holder.INSTANCE.getBuriedPointList())).build());
        }

        // Every list is still within its window, so no request is sent.
        if (arrayList.isEmpty()) {
            return;
        }
        // The request carries an api key, the OUID from OuidProvider and all the entries built
        // above.
        WhitelistProto.UpdateRequest build = WhitelistProto.UpdateRequest.newBuilder().setApiKey(TextUtils.equals(ApiKeyProvider.getAppId(), "<APP_ID>") ? "<API_KEY>" : ApiKeyProvider.getAppId()).setOuid(OuidProvider.getSafeValue(this.context)).addAllDataInfo(arrayList).build();
        String requestJson;
        try {
            // the api key is left out of the log
            requestJson = JsonFormat.printer().includingDefaultValueFields().print(build.toBuilder().clearApiKey().build());
        } catch (Exception e) {
            CloudScanEngineLog.error(e.getMessage());
            requestJson = "";
        }
        CloudScanEngineLog.debug("wl request:" + requestJson);
        TimeUnit unit = TimeUnit.SECONDS;
        // A new client is built for each sync, with 10-second connect, read and write timeouts.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10L, unit).readTimeout(10L, unit).writeTimeout(10L, unit).build();
        String buildUrl = NetworkUtils.buildUrl(host, 2);
        WhitelistProto.UpdateResponse response = null;
        SecretKey key;
        try {
            // A new key for each request; the same key object is passed to decryptPayload for the
            // reply.
            key = PayloadCrypto.generateAesKey();
        } catch (Exception e) {
            e.printStackTrace();
            key = null;
        }
        // If encryptPayload returns null, nothing is sent and the method ends at the null-response
        // check below.
        byte[] bArr = PayloadCrypto.encryptPayload(key, build.toByteArray());
        if (bArr != null) {
            Call call = client.newCall(new Request.Builder().url(buildUrl).post(RequestBody.create(MediaType.parse("application/octet-stream"), bArr)).build());
            // try-with-resources closes the response and its body on every path.
            try (Response httpResponse = call.execute()) {
                // A non-2xx code or a missing body is reported as event 1020 with the code. No
                // sync time changes, so the next call asks for the same types again.
                if (!httpResponse.isSuccessful() || httpResponse.body() == null) {
                    BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1020).setMsg("code is " + httpResponse.code()));
                    CloudScanEngineLog.error("getWhiteList failed, return code is " + httpResponse.code());
                } else {
                    // The body is decrypted with this request's key; a null result leaves response
                    // null.
                    byte[] decryptPayload = PayloadCrypto.decryptPayload(httpResponse.body().bytes(), key);
                    if (decryptPayload != null) {
                        response = WhitelistProto.UpdateResponse.parseFrom(decryptPayload);
                    }
                }
            } catch (Exception e2) {
                // Network, decryption and protobuf parse failures land here and are reported as
                // event 1020 with the exception message.
                BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(1020).setMsg(e2.getMessage()));
                CloudScanEngineLog.error("getWhiteList failed");
            }
        }
        // Any failure above leaves response null.
        if (response == null) {
            CloudScanEngineLog.debug("wl Response null");
            return;
        }
        String responseJson;
        try {
            responseJson = JsonFormat.printer().includingDefaultValueFields().print(response);
        } catch (Exception e) {
            CloudScanEngineLog.error(e.getMessage());
            responseJson = "";
        }
        CloudScanEngineLog.debug("wl Response:" + responseJson);
        // Only return code 1 is applied. Any other code is logged and the lists stay unchanged.
        if (response.getReturnCode() != 1) {
            CloudScanEngineLog.error(new StringBuilder("wl Error Code:").append(response.getReturnCode()).toString());
            return;
        }
        // Entries are applied one at a time in reply order, all under this method's lock.
        response.getDataInfoList().forEach(item -> handleDataInfo(item));
    }

    /**
     * Returns at once and runs syncWithCloud on the single worker thread. A null or empty host is
     * logged and no sync is queued.
     */
    public final void syncWhiteList(final String host) {
        if (TextUtils.isEmpty(host)) {
            CloudScanEngineLog.error("domain is empty when sync white list");
        } else {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    WhitelistSyncManager.this.syncWithCloud(host);
                }
            });
        }
    }
}
