/*
 * Static helpers backed by SharedPreferencesUtil: a stored gallery image size, an SD-card move
 * check, and a per-card ignore counter that restarts each calendar day. recordCardIgnored writes
 * the date and count that isCardIgnored reads. Both build the same keys and compute the day in a
 * fixed GMT+08 zone, so they agree on when a day begins.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.phonemanager.common.feature.FeatureOption;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SceneUtil {
    public static long getGalleryImageSize(Context context) {
        // Returns 0 when no size has been stored.
        return SharedPreferencesUtil.getValue(context, "scene_gallery_image_size", 0L).longValue();
    }

    public static boolean isCardIgnored(Context context, String cardKey) {
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The zone is fixed regardless of the device setting, so the day boundary matches
        // recordCardIgnored.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // A missing date or one other than today means the stored count is stale, so the card is
        // not ignored.
        if (!today.equals(SharedPreferencesUtil.getValue(context, "card_ignore_date_" + cardKey, ""))) {
            return false;
        }
        // For example, a third recordCardIgnored call on the same day stores 3, and from then on
        // this returns true for the rest of that day.
        if (SharedPreferencesUtil.getValue(context, "card_ignore_times_" + cardKey, 0).intValue() >= 3) {
            return true;
        }
        return false;
    }

    public static boolean canMoveToSdCard(Context context) {
        String externalPath = StorageEnvironment.getExternalPath(context);
        boolean canMove = true;
        // Outside the China region the package check is skipped and treated as passed; inside it,
        // a specific file-manager package must be installed.
        boolean isPackageInstalled = FeatureOption.isChinaRegion() ? PackageUtils.isPackageInstalled(context, "com.oneplus.filemanager") : true;
        // Without an external storage path the answer is false; with one, the card must also be
        // mounted and the package check must pass.
        if (!TextUtils.isEmpty(externalPath)) {
            boolean isExternalMounted = StorageEnvironment.isExternalMounted(context);
            PhoneManagerLog.debug("SceneUtil", "externalSdDir = " + externalPath + " , supportAKeyToMove = " + isExternalMounted + " , isFileManagerInstalled = " + isPackageInstalled);
            if (!isExternalMounted || !isPackageInstalled) {
                canMove = false;
            }
            return canMove;
        }
        PhoneManagerLog.debug("SceneUtil", "isSdCardEnable = false");
        return false;
    }

    public static void recordCardIgnored(Context context, String cardKey) {
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // On the first ignore of a new day the date is stored and the count restarts at 1; later
        // calls that day add one.
        if (!today.equals(SharedPreferencesUtil.getValue(context, "card_ignore_date_" + cardKey, ""))) {
            SharedPreferencesUtil.put(context, "card_ignore_date_" + cardKey, today);
            SharedPreferencesUtil.put(context, "card_ignore_times_" + cardKey, 1);
            return;
        }
        SharedPreferencesUtil.put(context, "card_ignore_times_" + cardKey, Integer.valueOf(SharedPreferencesUtil.getValue(context, "card_ignore_times_" + cardKey, 0).intValue() + 1));
    }
}
