/*
 * Merges the cloud blacklist with the local one. It starts from the cloud list, or from an empty
 * list when that list is null, and appends each local entry not already present according to
 * equals().
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;

import java.util.ArrayList;

public class VirusBlackListFilter {

    public static ArrayList<OplusScanResultEntity> getVirusBlackList(Context context) {
        PhoneManagerLog.debug("BlackListFilter", "getVirusBlackList()");
        ArrayList<OplusScanResultEntity> list = LocalVirusConfigReader.readLocalBlacklist(context);
        ArrayList<OplusScanResultEntity> result = VirusRomUpdateUtil.readCloudBlackList(context);
        if (null == result) {
            result = new ArrayList<OplusScanResultEntity>();
        }
        if (null != list && list.size()>0) {
            for (OplusScanResultEntity entity : list) {
                // Once a local entry is added, a later duplicate in the local list is skipped too,
                // so the result holds each equal entry once.
                if (!result.contains(entity)) {
                    result.add(entity);
                }
            }
        }
        return result;
    }
}
