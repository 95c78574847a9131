package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.oplus.phonemanager.common.feature.FeatureOption;

import java.util.Arrays;
import java.util.List;

/**
 * The virus scan engines this phone may use: the item of the engine list (bundled or from the rule
 * update, see VirusRomUpdateUtil.readEngineList) for the region and the phone's model, else the
 * list's defaultMODEL item, else the region's default engine alone.
 */
public class EngineManager {
    private static final String TAG = "EngineManager";
    private static final String DEFAULT_MODEL = "defaultMODEL";

    private static EngineItem currentEngineItem;

    /** One item of the engine list: a model's primary engine and the engines it may switch to. */
    public static class EngineItem {
        private final String model;
        public int primaryEngine;
        public int[] secondaryEngines;
        private final String deviceId;

        public EngineItem(String model, int primaryEngine, int[] secondaryEngines, String deviceId) {
            this.model = model;
            this.primaryEngine = primaryEngine;
            this.secondaryEngines = secondaryEngines;
            this.deviceId = deviceId;
        }

        public String getModel() {
            return model;
        }

        public int getPrimaryEngine() {
            return primaryEngine;
        }

        public int[] getSecondaryEngines() {
            return secondaryEngines == null ? new int[0] : secondaryEngines;
        }

        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public String toString() {
            return "EngineItem{model=" + model + ", primary=" + primaryEngine + ", secondary="
                    + Arrays.toString(secondaryEngines) + ", deviceId=" + deviceId + "}";
        }
    }

    public static synchronized EngineItem getCurrentEngineItem(Context context) {
        if (currentEngineItem == null) {
            updateEngineInfo(context);
        }
        return currentEngineItem;
    }

    /** Reads the engine list again, after a rule update. */
    public static synchronized void updateEngineInfo(Context context) {
        String region = FeatureOption.isChinaRegion() ? "cn" : "exp";
        List<EngineItem> items = VirusRomUpdateUtil.readEngineList(context, region, "stable");
        EngineItem modelItem = null;
        EngineItem defaultItem = null;
        for (EngineItem item : items) {
            if (Build.MODEL != null && Build.MODEL.equalsIgnoreCase(item.getModel())) {
                modelItem = item;
            } else if (TextUtils.equals(DEFAULT_MODEL, item.getModel())) {
                defaultItem = item;
            }
        }
        EngineItem item = modelItem != null ? modelItem : defaultItem;
        if (item == null) {
            item = new EngineItem(Build.MODEL, DefaultEngine.getDefaultEngine(context), new int[0], "none");
        }
        PhoneManagerLog.debug(TAG, "updateEngineInfo: " + item);
        currentEngineItem = item;
    }
}
