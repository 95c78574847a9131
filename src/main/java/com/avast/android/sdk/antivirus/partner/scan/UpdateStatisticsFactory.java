/*
 * Builds UpdateStatistics records for updates when statistics are enabled in the SDK config, and
 * returns null otherwise. createStatistics fills format and revision, then tallies the update's
 * files through fillStatistics. fillStatistics also accepts null and only logs in that case.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.CodeUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.AvSdkConfigHolder;
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkLogger;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateStatistics;

import java.util.Collection;

public abstract class UpdateStatisticsFactory {

    public static UpdateStatistics createStatistics(UpdatePackage update) {
        if (!AvSdkConfigHolder.getInstance().isStatisticsEnabled()) {
            return null;
        }

        UpdateStatistics statistics = new UpdateStatistics();
        statistics.format = CodeUtils.formatCode(update.getFormat());
        statistics.revision = CodeUtils.formatCode(update.getRevision());

        fillStatistics(statistics, update);

        return statistics;
    }

    public static UpdateStatistics createStatisticsFor(HashedName data) {
        if (!AvSdkConfigHolder.getInstance().isStatisticsEnabled()) {
            return null;
        }

        UpdateStatistics statistics = new UpdateStatistics();
        // Only format is set, to the name or to null; the other fields keep their defaults.
        statistics.format = data != null ? data.getName() : null;
        return statistics;
    }

    /**
     * Zeroes the counters first, so a repeated call recounts instead of adding. fileCount covers
     * every entry, but states outside the four cases raise no state counter. For entries patched,
     * patched and deleted that wrote 10, 20 and 0 bytes, bytesWritten is 30, patchedCount 2,
     * deletedCount 1 and fileCount 3.
     */
    public static void fillStatistics(UpdateStatistics statistics, UpdatePackage update) {
        if (statistics == null) {
            SdkLogger.log.debug("UpdateStatistics is null, enabled: %b", AvSdkConfigHolder.getInstance().isStatisticsEnabled());
            return;
        }

        statistics.bytesWritten = 0;
        statistics.patchedCount = 0;
        statistics.fullUpdatedCount = 0;
        statistics.retainedCount = 0;
        statistics.deletedCount = 0;

        Collection<UpdatePackage.FileEntry> fileEntries = update.getFiles().values();

        statistics.fileCount = fileEntries.size();

        for (UpdatePackage.FileEntry fileEntry : fileEntries) {
            statistics.bytesWritten += fileEntry.getBytesWritten();

            switch (fileEntry.getState()) {
                case PATCHED:
                    statistics.patchedCount++;
                    break;

                case FULL_UPDATED:
                    statistics.fullUpdatedCount++;
                    break;

                case RETAINED:
                    statistics.retainedCount++;
                    break;

                case DELETED:
                    statistics.deletedCount++;
                    break;
            }
        }
    }
}
