/*
 * Drives the storage-cleaning card. execute and refreshEntry decide whether a red-point prompt
 * applies, build either the prompt text or a used/total storage summary, and set the title color
 * and font on the TextStyle held by stateHolder. The prompt comes from getRedText, which either
 * formats a cached trash size from shared preferences or, under a FeatureOption region check, maps
 * the clear type from RedPointManager to a message. When a prompt turns out empty, the red-point
 * result for order 2 is saved as off and the summary shows instead. A click opens the cleaning
 * screen and clears the "clear_red" preference.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.BidiFormatter;

import com.oplus.phonemanager.clear.utils.StorageUtil;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.common.R;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.redpoint.RedPointManager;

import kotlin.Pair;

public class ClearEntry extends CleanCardItem {
    /**
     * Keys compared with the first value of RedPointManager.getClearType() in getRedPointText;
     * each key selects how the second value is turned into text.
     */
    private static final String DAYS_SPLIT = "no_clear_days";
    private static final String TRASH_ADVICE = "trash_advice";
    private static final String TRASH_ALARM = "trash_alarm";
    private static final String TRASH_APK = "trash_apk";
    private static final String TRASH_DUPLICATE_FILE = "trash_duplicate_file";
    private static final String TRASH_DUPLICATE_PHOTO = "trash_duplicate_photo";
    private static final String TRASH_FACEBOOK = "trash_facebook";
    private static final String TRASH_GALLERY = "trash_gallery";
    private static final String TRASH_INSTAGRAM = "trash_instagram";
    private static final String TRASH_LARGE_FILE = "trash_large_file";
    private static final String TRASH_NOT_COMMONLY_APP = "trash_not_commonly_app";
    private static final String TRASH_VIDEO = "trash_video";
    private static final String TRASH_WHATSAPP = "trash_whatsapp";
    /**
     * Size of cleanable data last read from the "trash_data_size" preference by
     * updateTrashDataSize; getRedText shows no prompt when it is zero or less.
     */
    public long trashDataSize = 0;
    /**
     * Whether the last execute or refreshEntry call showed the prompt instead of the storage
     * summary; launch reports it with the click.
     */
    private boolean redTextShown = false;

    /**
     * Returns the prompt text, or empty when there is nothing to clean; an empty result makes
     * execute and refreshEntry drop the red point. Outside the region check it reloads
     * trashDataSize and formats it into one string resource.
     */
    private String getRedText() {
        if (FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return getRedPointText();
        }
        updateTrashDataSize();
        if (trashDataSize <= 0) {
            PhoneManagerLog.debug("ClearEntryInfo", "loadContentInfo redText empty trashDataSize =" + trashDataSize);
            return "";
        }
        return BaseApplication.Companion.getAppContext().getResources().getString(2131887205, SizeFormatter.formatSize(BaseApplication.Companion.getAppContext(), trashDataSize));
    }

    /**
     * Returns empty when the key is null, the number is not positive, or the key matches none of
     * the constants.
     */
    private String getRedPointText() {
        Context appContext = BaseApplication.Companion.getAppContext();
        Pair<String, Long> clearType = RedPointManager.INSTANCE.getClearType();
        if (clearType.getFirst() == null || clearType.getSecond().longValue() <= 0) {
            return "";
        }
        // right-to-left mark, prepended in RTL layouts
        String rtlMark = AppManagerUtils.isRtl() ? "\u200f" : "";
        String first = clearType.getFirst();
        String text = "";
        // Size cases format the number through getSizedText; some prepend the RTL mark and wrap
        // the result with BidiFormatter.unicodeWrap so it keeps its direction inside surrounding
        // text.
        switch (first) {
            case TRASH_FACEBOOK:
                return BidiFormatter.getInstance().unicodeWrap(rtlMark + getSizedText(appContext, 2131887198, clearType.getSecond().longValue()));
            case TRASH_LARGE_FILE:
                return getSizedText(appContext, 2131887200, clearType.getSecond().longValue());
            case TRASH_DUPLICATE_PHOTO:
                return getSizedText(appContext, 2131887197, clearType.getSecond().longValue());
            case DAYS_SPLIT: {
                long lastClearTime = SharedPreferencesUtil.getValue(appContext, "sp_last_clear_time", 0L).longValue();
                // The result of daysSince is capped at 7, so 10 gives 7; no stored clear time or
                // zero days leaves the text empty.
                int days = lastClearTime > 0 ? Math.min(7, daysSince(lastClearTime)) : 0;
                if (days > 0) {
                    text = appContext.getResources().getQuantityString(2131755092, days, new Object[]{days});
                }
                return text;
            }
            case TRASH_WHATSAPP:
                return BidiFormatter.getInstance().unicodeWrap(rtlMark + getSizedText(appContext, 2131887204, clearType.getSecond().longValue()));
            case TRASH_DUPLICATE_FILE:
                return getSizedText(appContext, 2131887196, clearType.getSecond().longValue());
            case TRASH_ALARM: {
                // Here the number is a count: Math.toIntExact throws when it does not fit an int,
                // leaving the count at 20, and only counts from 1 to 99 produce text, so 150 gives
                // empty text.
                int count = 20;
                try {
                    count = Math.toIntExact(clearType.getSecond().longValue());
                } catch (ArithmeticException unused) {
                    PhoneManagerLog.warn("ClearEntryInfo", "getTextByNotificationId ArithmeticException!");
                }
                if (count > 0 && count < 100) {
                    text = appContext.getResources().getString(2131887201, new Object[]{Integer.valueOf(count)});
                }
                return text;
            }
            case TRASH_VIDEO:
                return getSizedText(appContext, 2131887203, clearType.getSecond().longValue());
            case TRASH_INSTAGRAM:
                return BidiFormatter.getInstance().unicodeWrap(rtlMark + getSizedText(appContext, 2131887199, clearType.getSecond().longValue()));
            case TRASH_APK:
                return BidiFormatter.getInstance().unicodeWrap(rtlMark + getSizedText(appContext, 2131887195, clearType.getSecond().longValue()));
            case TRASH_GALLERY:
                return getSizedText(appContext, 2131887202, clearType.getSecond().longValue());
            case TRASH_NOT_COMMONLY_APP:
                return BidiFormatter.getInstance().unicodeWrap(rtlMark + getSizedText(appContext, com.oplus.phonemanager.clear.R.string.clear_apk_notification_title_uninstall_size, clearType.getSecond().longValue()));
            case TRASH_ADVICE:
                return getSizedText(appContext, 2131887205, clearType.getSecond().longValue());
            default:
                return text;
        }
    }

    /**
     * Formats size with SizeFormatter and inserts it as the single argument of string resource
     * textId.
     */
    private String getSizedText(Context context, int textId, long size) {
        return context.getResources().getString(textId, SizeFormatter.formatSize(context, size));
    }

    /**
     * initDataThresholds runs on every call before the hide-storage check. With storage hiding on,
     * both values passed to the string resource are zero.
     */
    private String getSizeSummary(long usedSize, long totalSize) {
        StorageUtil.INSTANCE.initDataThresholds(FeatureOption.getAppContextValue());
        boolean isHideStorageSupported = FeatureOption.INSTANCE.isHideStorage();
        long shownTotalSize = 0;
        if (isHideStorageSupported) {
            usedSize = 0;
        } else {
            shownTotalSize = totalSize;
        }
        // In RTL layouts the total is passed first and the used size second, the reverse of the
        // call below.
        if (AppManagerUtils.isRtl()) {
            // left-to-right override so the sizes keep their order in RTL layouts
            return "\u202d" + BaseApplication.Companion.getAppContext().getString(2131887207, StorageUtil.INSTANCE.formatStorageSize(shownTotalSize), StorageUtil.INSTANCE.formatStorageSize(usedSize));
        }
        return BaseApplication.Companion.getAppContext().getString(2131887207, StorageUtil.INSTANCE.formatStorageSize(usedSize), StorageUtil.INSTANCE.formatStorageSize(shownTotalSize));
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(2131887229);
    }

    @Override
    public int getOrder() {
        // Order 2 is the key this entry uses with RedPointManager in isRedPointShown and launch,
        // matching the saveResult(2, ...) calls.
        return 2;
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    /**
     * Does nothing until stateHolder holds a TextStyle. If a red point is due but its text is
     * empty, the result is saved as off and the card falls back to the summary built from live
     * storage sizes.
     */
    @Override
    public void execute(Context context) {
        Context appContext = BaseApplication.Companion.getAppContext();
        CleanCardItem.TextStyle style = this.stateHolder.getValue();
        if (style != null) {
            boolean isRedPointShown = isRedPointShown();
            String redText;
            if (isRedPointShown) {
                redText = getRedText();
                if (redText.isEmpty()) {
                    PhoneManagerLog.debug("ClearEntryInfo", "loadContentInfo redText empty");
                    RedPointManager.INSTANCE.saveResult(2, false, false);
                    isRedPointShown = false;
                }
            } else {
                redText = "";
            }
            if (isRedPointShown) {
                this.redTextShown = true;
                style.titleRes = 2131102095;
                style.fontFamily = "sans-serif-medium";
            } else {
                // Used space is total minus available: 128 GB total and 40 GB available gives 88
                // GB used.
                long availableSize = StorageUtil.INSTANCE.getSdAvailableSize(appContext);
                long totalSize = StorageUtil.INSTANCE.getSdTotalSize(appContext);
                long usedSize = totalSize - availableSize;
                redText = getSizeSummary(usedSize, totalSize);
                this.redTextShown = false;
                style.titleRes = R.color.common_grey_text_color;
                style.fontFamily = "sans-serif-regular";
            }
            setExpanded(isRedPointShown);
            // Posting is skipped when the text is unchanged, even if titleRes or fontFamily were
            // just changed on the same object.
            if (!redText.equals(style.target)) {
                style.target = redText;
                this.stateHolder.postValue(style);
            }
        }
    }

    @Override
    public void launch(Context context) {
        // Clears the red-point result for this entry's order asynchronously, then reports the
        // click with the expanded state and whether the prompt was shown.
        RedPointManager.INSTANCE.resetResultAsync(getOrder(), true);
        StatisticsReporter.reportClickWithRedPoint(context, getKey(), isExpanded(), this.redTextShown);
    }

    /**
     * Under the region check only RedPointManager decides. Otherwise all three must hold:
     * "clear_red" is true, storage hiding is off, and no active clear engine reports
     * isCleaning(1); a null engine counts as not cleaning.
     */
    public boolean isRedPointShown() {
        if (FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            boolean hasRedPointByType = RedPointManager.INSTANCE.hasRedPointByType(getOrder());
            PhoneManagerLog.debug("ClearEntryInfo", "isShowRedPoint " + hasRedPointByType);
            return hasRedPointByType;
        }
        boolean engineRunning = ShareDataHolder.getActiveClearEngine() != null ? ShareDataHolder.getActiveClearEngine().isCleaning(1) : false;
        return SharedPreferencesUtil.getValue(BaseApplication.Companion.getAppContext(), "clear_red", false).booleanValue() && !FeatureOption.INSTANCE.isHideStorage() && !engineRunning;
    }

    /**
     * Same decision as execute, but the summary uses the caller's sizes and the style is always
     * posted. stateHolder's value is used without a null check, so a TextStyle must be present
     * before this is called.
     */
    public void refreshEntry(Long usedSize, Long totalSize) {
        CleanCardItem.TextStyle style = this.stateHolder.getValue();
        String sizeSummary = getSizeSummary(usedSize.longValue(), totalSize.longValue());
        boolean isRedPointShown = isRedPointShown();
        String redText;
        if (isRedPointShown) {
            redText = getRedText();
            if (redText.isEmpty()) {
                PhoneManagerLog.debug("ClearEntryInfo", "loadContentInfo redText empty");
                RedPointManager.INSTANCE.saveResult(2, false, false);
                isRedPointShown = false;
            }
        } else {
            redText = "";
        }
        if (isRedPointShown) {
            this.redTextShown = true;
            style.titleRes = 2131102095;
            style.fontFamily = "sans-serif-medium";
            sizeSummary = redText;
        } else {
            this.redTextShown = false;
            style.titleRes = R.color.common_grey_text_color;
            style.fontFamily = "sans-serif-regular";
        }
        if (!sizeSummary.equals(style.target)) {
            style.target = sizeSummary;
        }
        setExpanded(isRedPointShown);
        this.stateHolder.postValue(style);
    }

    public void updateTrashDataSize() {
        this.trashDataSize = SharedPreferencesUtil.getValue(BaseApplication.Companion.getAppContext(), "trash_data_size", 0L).longValue();
        PhoneManagerLog.debug("ClearEntryInfo", "updateTrashDataSize trashDataSize = " + this.trashDataSize);
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public void reportClick(Context context) {
        // Ignores the click when isRefreshNeeded is false, which the log ties to clicks that come
        // too quickly.
        if (!isRefreshNeeded()) {
            PhoneManagerLog.debug("ClearEntryInfo", "entry return because of click too quick!");
            return;
        }
        markShown();
        try {
            Intent launchCleanIntent = new Intent("oplus.intent.action.CLEAR_MAIN_ACTIVITY");
            launchCleanIntent.putExtra("enter_from", "FakeActivity");
            context.startActivity(launchCleanIntent);
        } catch (ActivityNotFoundException e) {
            PhoneManagerLog.warn("ClearEntryInfo", "exception : " + e);
        }
        // Cleared even when the activity could not be started, so the red point stays off until
        // something sets the preference again.
        SharedPreferencesUtil.put(context, "clear_red", false);
        super.reportClick(context);
    }

    @Override
    public int getType() {
        return 2131232162;
    }

    @Override
    public String getKey() {
        return "ENTRY_clear";
    }
}
