/*
 * Checks the system screen-off timeout and offers to cut it back to 30 seconds. needOptimize reads
 * Settings.System "screen_off_timeout" and reports true only when the value is above
 * SCREEN_OFF_TIME_MAX. scan builds one item from that answer, and the inner item's scan refreshes
 * the same item later. createDisplay writes 30000 back, through either a direct Settings.System
 * write or SystemSettingsWriter depending on device flags, and then disables the item. addModule,
 * onLoad and offLoad are empty, so the module keeps no state between calls.
 */
package com.oplus.phonemanager.examination.scanmodule;

import android.content.Context;
import android.provider.Settings;

import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState;
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemSettingsWriter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SwitchFeature;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule;

import java.util.ArrayList;
import java.util.List;

public class BacklightTimeScanModule extends ScanModule {
    private final static String TAG = "BacklightTimeScanModule";
    private final static String SCREEN_OFF_TIMEOUT = "screen_off_timeout";
    /**
     * The value is in milliseconds (30 * 1000 = 30000), the unit screen_off_timeout uses. It
     * serves both as the threshold in needOptimize and as the value createDisplay writes.
     */
    private final static long SCREEN_OFF_TIME_MAX = 30 * 1000L;

    @Override
    public int getItemGroup() {
        return 10;
    }

    @Override
    public void initInfo(RetryConfig retryConfig) {
        retryConfig.timeout = 4;
        retryConfig.priority = 2131887724;
    }

    @Override
    public List<ItemModel> scan(Context context) {
        List<ItemModel> scanList = new ArrayList<>();
        RestoreScreenOffItem restoreScreenOffItem = new RestoreScreenOffItem();
        restoreScreenOffItem.setIconRes(2131232135);
        restoreScreenOffItem.setDescription2(context.getString(2131887577));
        restoreScreenOffItem.setName(context.getString(2131887260));
        restoreScreenOffItem.setCategory(getItemGroup());
        // For example, a stored timeout of 60000 passes needOptimize and enables the item, while
        // exactly 30000 does not, because the test is strictly greater-than.
        if (needOptimize(context)) {
            restoreScreenOffItem.setTitle(context.getString(2131887261));
            restoreScreenOffItem.setDescription(context.getString(2131887258));
            restoreScreenOffItem.setEnabled(true);
            restoreScreenOffItem.setRiskLevel(0);
        } else {
            restoreScreenOffItem.setTitle(context.getString(2131887259));
            restoreScreenOffItem.setDescription(context.getString(2131887259));
            restoreScreenOffItem.setEnabled(false);
            restoreScreenOffItem.setRiskLevel(0);
        }
        scanList.add(restoreScreenOffItem);
        return scanList;
    }

    /*
     *  检查是否需要优化屏幕休眠时间
     *  如果屏幕休眠时间超过30秒则返回 true 建议优化；否则返回false
     */
    @Override
    public boolean needOptimize(Context context) {
        // Settings.System.getLong returns the default 0 when the key is missing or not a number,
        // so an unset timeout never suggests optimization; negative stored values also yield
        // false.
        long backLightTime = Settings.System.getLong(
                context.getContentResolver(),
                SCREEN_OFF_TIMEOUT, 0L);
        PhoneManagerLog.debug(TAG, "needOptimize backLightTime:" + backLightTime);
        return backLightTime > SCREEN_OFF_TIME_MAX;
    }

    /**
     * addModule, onLoad and offLoad are empty overrides: the module registers nothing and holds
     * nothing to release.
     */
    @Override
    public void addModule(ScanModule module) {

    }

    @Override
    public void onLoad(Context context) {

    }

    @Override
    public void offLoad(Context context) {

    }

    /**
     * The class is public but still bound to an outer instance, because scan() calls
     * BacklightTimeScanModule.this.needOptimize.
     */
    public class RestoreScreenOffItem extends SwitchFeature {

        /**
         * 优化屏幕休眠时间
         */
        @Override
        public ItemState createDisplay(Context context) {
            PhoneManagerLog.debug(TAG, "BacklightTimeScanModule=> manualOptimization called.");
            // Android 13 and above, and devices with the legacy flag, write the system setting
            // directly. Every other device goes through SystemSettingsWriter.putLong with the same key and value.
            if (FeatureOption.isAboveAndroid13()) {
                Settings.System.putLong(context.getContentResolver(), SCREEN_OFF_TIMEOUT,
                        SCREEN_OFF_TIME_MAX);
            } else if (FeatureOption.isLegacyDeviceFlag()) {
                Settings.System.putLong(context.getContentResolver(), SCREEN_OFF_TIMEOUT,
                        SCREEN_OFF_TIME_MAX);
            } else {
                SystemSettingsWriter.putLong(SCREEN_OFF_TIMEOUT, SCREEN_OFF_TIME_MAX);
            }

            // This code runs after whichever write branch was taken; nothing from the write feeds
            // into the returned state.
            ItemState itemState = new ItemState();
            itemState.position = 4;
            itemState.selected = true;
            itemState.enabled = true;
            itemState.name = context.getString(2131887259);
            itemState.height = 0;
            itemState.width = 5;
            itemState.description = context.getString(2131887260);
            itemState.level = 10;
            // The item is marked done locally; the next scan() reads the setting again and may
            // turn it back on.
            setEnabled(false);
            setRiskLevel(0);

            return itemState;
        }

        @Override
        public String getTypeName() {
            return "manual_optimize_restore_auto_screen_off";
        }

        @Override
        public int getPriority() {
            return 34;
        }

        @Override
        public void scan(Context context) {
            // Unlike the outer scan(Context), this refresh also touches the name. The abnormal
            // branch restores it, and the normal branch sets it to null, so once the timeout is 30
            // seconds or less the item carries no name.
            if (BacklightTimeScanModule.this.needOptimize(context)) {
                PhoneManagerLog.debug(TAG, "BacklightTimeScanModule=> refresh called. status:State_Abnomal");
                setTitle(context.getString(2131887261));
                setDescription(context.getString(2131887258));
                setName(context.getString(2131887260));
                setEnabled(true);
                setRiskLevel(0);
            } else {
                PhoneManagerLog.debug(TAG, "BacklightTimeScanModule=> refresh called. status:State_Normal");
                setTitle(context.getString(2131887259));
                setDescription(context.getString(2131887259));
                setName(null);
                setEnabled(false);
                setRiskLevel(0);
            }
        }
    }
}
