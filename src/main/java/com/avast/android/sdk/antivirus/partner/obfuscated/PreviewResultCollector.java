/*
 * Publishes a preview of what the scan found: publishPreview walks scanItems, feeds each
 * SupportPreviewSingleTrashTask to accumulateResults, then copies the bucket totals and path lists
 * into the wrapper and hands it to the PreviewCacheManager singleton. One PreviewStats and one
 * wrapper are shared across all tasks, so the sums span every task.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;
import com.oplus.phonemanager.clear.specialclear.model.SupportPreviewResult;

/**
 * Sums the preview results of the scanned items by expire type (1, 2, 8, other as 16)
 * and hands the combined wrapper to the preview cache.
 */
public abstract class PreviewResultCollector extends SpecialClearTaskBase {

    /**
     * Adds each result's size and path to the bucket for its expire type, and records that path's
     * size in the wrapper's trashSizeMap.
     */
    private void accumulateResults(SupportPreviewSingleTrashTask task, SpecialClearTaskBase.PreviewStats stats,
                                   SpecialPreviewResultWrapper wrapper) {
        for (SupportPreviewResult result : task.results) {
            if (result.mExpireType == 1) {
                stats.sizeType1 += result.mSize;
                stats.pathsType1.add(result.mPath);
            } else if (result.mExpireType == 2) {
                stats.sizeType2 += result.mSize;
                stats.pathsType2.add(result.mPath);
            } else if (result.mExpireType == 8) {
                stats.sizeType8 += result.mSize;
                stats.pathsType8.add(result.mPath);
            } else {
                // Any expire type other than 1, 2 or 8 lands here; for example, a type-4 result of
                // 500 adds 500 to sizeOtherType, which is later published under key 16.
                stats.sizeOtherType += result.mSize;
                stats.pathsOtherType.add(result.mPath);
            }
            wrapper.trashSizeMap.put(result.mPath, result.mSize);
        }
    }

    public void publishPreview() {
        // A fresh stats object and wrapper are made on each call, so repeated calls do not carry
        // totals over.
        SpecialClearTaskBase.PreviewStats previewStats = new SpecialClearTaskBase.PreviewStats();
        SpecialPreviewResultWrapper previewResultWrapper = new SpecialPreviewResultWrapper(getTrashType());
        for (TrashScanTask item : scanItems) {
            // Other task kinds contribute nothing to the preview.
            if (item instanceof SupportPreviewSingleTrashTask) {
                accumulateResults((SupportPreviewSingleTrashTask) item, previewStats, previewResultWrapper);
            }
        }

        previewResultWrapper.expireSizeMap.put(1, previewStats.sizeType1);
        previewResultWrapper.expireSizeMap.put(2, previewStats.sizeType2);
        previewResultWrapper.expireSizeMap.put(8, previewStats.sizeType8);
        previewResultWrapper.expireSizeMap.put(16, previewStats.sizeOtherType);

        previewResultWrapper.expireTrashes.put(1, previewStats.pathsType1);
        previewResultWrapper.expireTrashes.put(2, previewStats.pathsType2);
        previewResultWrapper.expireTrashes.put(8, previewStats.pathsType8);
        previewResultWrapper.expireTrashes.put(16, previewStats.pathsOtherType);
        // The total comes from the stats object, not from summing trashSizeMap.
        previewResultWrapper.totalSize = previewStats.getTotalSize();
        PreviewCacheManager.getInstance().putPreviewResult(previewResultWrapper);
    }


}
