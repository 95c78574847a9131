/*
 * Returns a new list holding only the scan results that pass the whitelists; a null or empty input
 * yields an empty list, and the input list is not modified. The local whitelist map is merged with
 * the updated one, and each entity is then dropped on the first matching rule or otherwise kept in
 * order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WhiteListFilter {
    public static ArrayList<OplusScanResultEntity> filter(Context context, ArrayList<OplusScanResultEntity> entityArrayList, boolean isDelayCheck) {
        PhoneManagerLog.debug("WhiteListFilter", "white filter start..., size:" + (entityArrayList == null ? 0 : entityArrayList.size()));
        ArrayList<OplusScanResultEntity> result = new ArrayList<>();
        if (entityArrayList != null && entityArrayList.size() > 0) {
            HashMap<String, String> localWhiteList = LocalVirusConfigReader.readLocalWhitelistMap(context);
            HashMap<String, String> newWhiteList = VirusRomUpdateUtil.readVirusWhiteListMd5(context);
            ArrayList<String> localDesList = LocalVirusConfigReader.readWhiteDescriptions(context);
            // Missing lists become empty ones so the checks below need no null tests.
            if (localDesList == null) {
                localDesList = new ArrayList<>();
            }
            if (localWhiteList == null) {
                localWhiteList = new HashMap<>();
            }
            if (newWhiteList != null && newWhiteList.size() > 0) {
                // Entries from the updated list overwrite local ones that have the same package
                // key.
                localWhiteList.putAll(newWhiteList);
            }
            ArrayList<String> appTestList = CustomAppRegistry.INSTANCE.getCustomApps();
            for (OplusScanResultEntity entity : entityArrayList) {
                // Whitelisted by package name or certificate MD5
                if (!localWhiteList.containsKey(entity.pkgName) && !localWhiteList.containsValue(entity.certMD5)) {
                    // The description and ad rules apply only when isDelayCheck is true; the
                    // custom app rule always applies.
                    if (isDelayCheck && localDesList.contains(entity.description)) {
                        PhoneManagerLog.debug("WhiteListFilter", "skip one des white - " + StringUtils.mask(entity.pkgName) + ", " + entity.description);
                    } else if (isDelayCheck && (entity.type == 2007 || VirusCommonUtils.isAdWareName(entity.name))) {
                        PhoneManagerLog.debug("WhiteListFilter", "skip one app ad - " + StringUtils.mask(entity.pkgName) + ", " + entity.type);
                    } else if (appTestList.contains(entity.pkgName)) {
                        PhoneManagerLog.debug("WhiteListFilter", "skip one custom app - " + StringUtils.mask(entity.pkgName));
                    } else {
                        result.add(entity);
                    }
                } else {
                    PhoneManagerLog.debug("WhiteListFilter", "[Virus-WhiteList] skip one white - " + StringUtils.mask(entity.pkgName) + ", " + entity.certMD5 + ", " + entity.description);
                }
            }
        }
        PhoneManagerLog.debug("WhiteListFilter", "white filter end..., size:" + result.size());
        return result;
    }
}
