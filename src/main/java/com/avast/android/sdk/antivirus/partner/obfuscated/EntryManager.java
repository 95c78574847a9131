/*
 * Builds an ordered list of tool entries once, choosing its members from region flags and from
 * which entries report available. It then slices that list into a visible list of four items, or
 * five when embedding is on, and a recommended list of up to six available items that follow the
 * last visible one. getVisibleEntries should therefore run before getRecommendedEntries. The
 * embedding flag is copied into each entry's isEnabled, and when it is set the full list is pushed
 * to a shared view model.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModel;

import com.oplus.phonemanager.ToolKitActivity;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.utils.DataInjectorUtils;
import com.oplus.phonemanager.common.widget.BaseActivity;
import com.oplus.phonemanager.newrequest.entry.EntryInfoSummaryViewModel;
import com.oplus.phonemanager.newrequest.entry.entryinfo.AppControlCenterEntryInfo;
import com.oplus.phonemanager.newrequest.entry.entryinfo.OLockInfo;
import com.oplus.phonemanager.newrequest.entry.entryinfo.PrivacyCenterInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class EntryManager {
    private final static String TAG = "EntryManager";
    /**
     * The visible and recommended lists are replaced on each call to their getters; allEntries
     * stays null until initEntries runs.
     */
    private List<CleanCardItem> visibleEntries = null;
    private List<CleanCardItem> recommendedEntries = null;
    private List<CleanCardItem> allEntries = null;
    private boolean embedding = false;

    /**
     * Find the first available entry
     *
     * @param c     context
     * @param first first
     * @param other others
     * @return available entry
     */
    private CleanCardItem pickFirstAvailable(Context c, CleanCardItem first, CleanCardItem... other) {
        // first must be non-null because it is always checked; the others are tried in argument
        // order and null comes back when none is available, e.g. an unavailable AiEngineInfo with
        // an available SuperComputingEntry yields SuperComputingEntry.
        if (first.isAvailable(c)) {
            return first;
        } else if (other == null) {
            return null;
        } else {
            for (CleanCardItem item : other) {
                if (item.isAvailable(c)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static EntryManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Set only after initEntries finishes, so a build that throws is redone on the next call.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private EntryManager() {
        embedding = false;
    }

    /**
     * The JVM creates the instance when InstanceHolder is first loaded, which happens once and
     * needs no explicit locking.
     */
    private static final class InstanceHolder {
        private static final EntryManager instance = new EntryManager();
        static EntryManager getInstance() {
            return instance;
        }
    }

    private void applyEmbedding(CleanCardItem entry) {
        entry.isEnabled = embedding;
    }

    private void applyEmbeddingIfPresent(CleanCardItem entry) {
        if (entry != null) {
            entry.isEnabled = embedding;
        }
    }

    /**
     * Pushes only when embedding is on, the shared "main_entry_summary" view model is an
     * EntryInfoSummaryViewModel and the context is a BaseActivity; the activity goes in a
     * WeakReference so the view model does not keep it reachable.
     */
    private void notifyObservers(Context c, List<CleanCardItem> entries) {
        PhoneManagerLog.debug(TAG, "[setObserveEntryList] mEmbedding=" + embedding);
        ViewModel vm = DataInjectorUtils.getSharedVm("main_entry_summary");
        if (embedding && vm instanceof EntryInfoSummaryViewModel) {
            if (c instanceof BaseActivity) {
                PhoneManagerLog.debug(TAG, "[setObserveEntryList]");
                ((EntryInfoSummaryViewModel) vm).setObserveEntryList(entries, new WeakReference<>((BaseActivity)c));
            }
        }
    }

    public void openToolsPage(Context context) {
        if (context == null) {
            PhoneManagerLog.warn(TAG,"entryToolsPage error context null");
            return;
        }
        try {
            // An explicit intent limited to this app's own package; a missing activity is logged
            // rather than thrown to the caller.
            Intent intent = new Intent(context, ToolKitActivity.class);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PhoneManagerLog.error(TAG,"entryToolsPage error", e);
        }
    }

    /**
     * 获取入口信息
     *
     * @return 展示列表
     */
    public synchronized List<CleanCardItem> getVisibleEntries(Context c) {
        long start = System.currentTimeMillis();
        PhoneManagerLog.debug(TAG, "getEntryInfoList ");
        initEntries(c);
        // Four slots, five with embedding: with embedding on and entries 0, 2, 3, 5 and 6
        // available, those five are returned and the loop stops at index 6.
        int count = 4;
        if (visibleEntries != null) {
            // A list returned by the previous call becomes empty here.
            visibleEntries.clear();
        }
        visibleEntries = new ArrayList<>();
        if (embedding) {
            count++;
        }
        List<CleanCardItem> list = new ArrayList<>(allEntries);
        for (CleanCardItem entry : list) {
            if (entry == null) {
                continue;
            }
            entry.isEnabled = embedding;
            if (entry.isAvailable(c)) {
                visibleEntries.add(entry);
                // Visible entries are marked loading; recommended entries are marked not loading.
                entry.isLoading = true;
                if (visibleEntries.size() >= count) {
                    PhoneManagerLog.debug(TAG, "getEntryInfoList show break in" + entry.getKey());
                    break;
                }
            } else {
                PhoneManagerLog.debug(TAG, "getEntryInfoList hide " + entry.getKey());
            }
        }
        // Observers get the full list, not just the visible slice.
        notifyObservers(c, allEntries);
        visibleEntries.forEach(new Consumer<CleanCardItem>() {
            @Override
            public void accept(CleanCardItem entryInfo) {
                PhoneManagerLog.debug(TAG, "getEntryInfoList foreach: " + entryInfo.getKey());
            }
        });

        PhoneManagerLog.debug(TAG, "getEntryInfoList use " + (System.currentTimeMillis() - start));
        return visibleEntries;
    }

    /**
     * 获取推荐工具列表
     *
     * @return 展示列表
     */
    public synchronized List<CleanCardItem> getRecommendedEntries(Context c) {
        long start = System.currentTimeMillis();
        initEntries(c);
        PhoneManagerLog.debug(TAG, "getRecommendTools " + allEntries.size() + " at " + Thread.currentThread());
        if (recommendedEntries != null) {
            recommendedEntries.clear();
        }
        recommendedEntries = new ArrayList<>();
        List<CleanCardItem> list = allEntries;
        // Stays -1 when getVisibleEntries has not run or found nothing, so the scan then starts at
        // index 0.
        int lastVisibleIndex = -1;

        if (visibleEntries != null && !visibleEntries.isEmpty()) {
            CleanCardItem lastEntry = visibleEntries.get(visibleEntries.size() - 1);
            // Matches by identity without breaking, so the last match wins; if the last visible
            // entry sits at index 6, recommendations start at index 7.
            for (int i = 0; i < allEntries.size(); i++) {
                CleanCardItem entry = allEntries.get(i);
                if (entry == lastEntry) {
                    lastVisibleIndex = i;
                }
            }
        }
        for (int i = lastVisibleIndex + 1; i < list.size(); i++) {
            CleanCardItem entry = allEntries.get(i);
            if (entry == null) {
                continue;
            }
            entry.isEnabled = embedding;
            if (entry.isAvailable(c)) {
                entry.isLoading = false;
                PhoneManagerLog.debug(TAG, "getRecommendTools add " + entry.getKey());
                recommendedEntries.add(entry);
                // Unavailable entries are skipped and do not count toward the six.
                if (recommendedEntries.size() >= 6) {
                    break;
                }
            } else {
                PhoneManagerLog.debug(TAG, "getRecommendTools ignore not show item: " + entry.getKey());
            }
        }

        recommendedEntries.forEach(this::applyEmbedding);
        PhoneManagerLog.debug(TAG, "getRecommendTools use " + (System.currentTimeMillis() - start));
        return recommendedEntries;
    }

    /**
     * 初始化所有的Entry，只执行一次
     *
     * @param c context
     */
    public synchronized void initEntries(Context c) {
        // Membership is decided once with the first context; later calls never re-check
        // availability for it.
        if (initialized.get()) {
            PhoneManagerLog.debug(TAG, "initWholeList has inited, return");
            return;
        }
        PhoneManagerLog.debug(TAG, "initWholeList at " + Thread.currentThread());
        // allEntries points at the list while it fills, so it is partial if a constructor or
        // availability check throws.
        List<CleanCardItem> entries = new ArrayList<>();
        allEntries = entries;
        entries.add(new OneKeyOptEntryInfo());
        entries.add(new ClearEntry());
        entries.add(new VirusRiskEntry());
        PrivacyCenterInfo privacyCenterInfo = new PrivacyCenterInfo();
        entries.add(privacyCenterInfo);
        // This decides where the single SecurePayEntryInfo goes: unavailable with isAllExpRegion()
        // false, it takes this slot; unavailable with it true, SystemOptInfo takes the slot and
        // SecurePay follows BatteryInfoEntry; available, it follows the lock entry.
        boolean privacyCenterAvailable = privacyCenterInfo.isAvailable(c);
        if (!privacyCenterAvailable) {
            if (FeatureOption.isAllExpRegion()) {
                PhoneManagerLog.debug(TAG, "initWholeList add SystemOptInfo");
                entries.add(new SystemOptInfo());
            } else {
                entries.add(new SecurePayEntryInfo());
            }
        }
        CleanCardItem appManage = new AppManagementEntry();
        entries.add(appManage);
        // AppManagementEntry is always listed; ApplicationManageEntry follows it only when
        // AppManagementEntry is unavailable.
        if (!appManage.isAvailable(c)) {
            entries.add(new ApplicationManageEntry());
        }
        if (FeatureOption.isLegacyDeviceFlag()) {
            entries.add(new LegacyDeviceEntry());
        }
        entries.add(new DataUsageShortcutEntry());
        entries.add(new BatteryInfoEntry());
        if (!privacyCenterAvailable && FeatureOption.isAllExpRegion()) {
            entries.add(new SecurePayEntryInfo());
        }
        entries.add(new CommunicationSecurityEntry());
        entries.add(new AiVoiceDetectInfo());
        entries.add(new CallDetectSupport());
        CleanCardItem entry1 = new OLockInfo();
        CleanCardItem entry2 = new AppControlCenterEntryInfo();
        CleanCardItem lockItem = new GrayProductBlockEntry();
        // At most one lock-style entry is added: OLockInfo if available; otherwise, with
        // AppControlCenterEntryInfo available, AppSecurityGuardEntry instead when sensitive
        // permission control is available; otherwise GrayProductBlockEntry if available.
        if (entry1.isAvailable(c)) {
            entries.add(entry1);
        } else {
            if (entry2.isAvailable(c)) {
                if (RiskAppRepository.getInstance().isSensitivePermissionControlAvailable(c)) {
                    entries.add(new AppSecurityGuardEntry());
                } else {
                    entries.add(entry2);
                }
            } else if (lockItem.isAvailable(c)) {
                entries.add(lockItem);
            }
        }
        if (privacyCenterAvailable) {
            entries.add(new SecurePayEntryInfo());
        }
        CleanCardItem layoutHolder = pickFirstAvailable(c, new AiEngineInfo(), new SuperComputingEntry());
        if (layoutHolder != null) {
            entries.add(layoutHolder);
        }
        // The flag only swaps the order of PhotoCleanEntry and AppLockEntry; both are always
        // added.
        if (FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            entries.add(new PhotoCleanEntry());
            entries.add(new AppLockEntry());
        } else {
            entries.add(new AppLockEntry());
            entries.add(new PhotoCleanEntry());
        }

        entries.add(new ExtraToolEntry());
        entries.add(new SosEntry());
        entries.add(new SecurityToolsEntry());

        // A setEmbedding call made before initialization takes effect on the entries here.
        for (CleanCardItem entry : entries) {
            applyEmbeddingIfPresent(entry);
        }
        PhoneManagerLog.debug(TAG, "initWholeList " + allEntries.size());

        allEntries.forEach(new Consumer<CleanCardItem>() {
            @Override
            public void accept(CleanCardItem entryInfo) {
                PhoneManagerLog.debug(TAG, "initWholeList " + entryInfo.getKey());
            }
        });
        initialized.set(true);
    }


    /**
     * A null context falls back to BaseApplication.Companion.getAppContext(). In the China region the
     * stored value is read, default true. Elsewhere true is written back and returned, overwriting
     * any stored value.
     */
    public boolean isToolBoxEnabled(Context c) {
        if (c == null) {
            c = BaseApplication.Companion.getAppContext();
        }
        if (FeatureOption.isChinaRegion()) {
            return SharedPreferencesUtil.getValue(c, "Settings_tool_box_preference_new",  true);
        }
        // 默认为true
        SharedPreferencesUtil.put(c, "Settings_tool_box_preference_new", true);
        return true;
    }

    /**
     * 更新embedding，并同步到allEntries中的所有Entry。
     *
     * @param embedding 是否嵌入
     */
    public synchronized void setEmbedding(boolean embedding) {
        PhoneManagerLog.debug(TAG, "updateEmbedding embedding = " + embedding);
        this.embedding = embedding;
        // Before initEntries runs, only the flag is stored and initEntries applies it later.
        if (allEntries != null) {
            for (CleanCardItem entry : allEntries) {
                if (entry == null) {
                    continue;
                }
                entry.isEnabled = this.embedding;
            }
        }
    }
}
