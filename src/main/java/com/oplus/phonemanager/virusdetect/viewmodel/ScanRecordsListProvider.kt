/*
 * Supplies a fresh, empty copy-on-write list of UsageRecord, so readers can iterate while other
 * threads clear or add records.
 */
package com.oplus.phonemanager.virusdetect.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.UsageRecord
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Provider for mScanRecords List initialization.
 */
internal object ScanRecordsListProvider : () -> CopyOnWriteArrayList<UsageRecord> {
    override operator fun invoke(): CopyOnWriteArrayList<UsageRecord> {
        return CopyOnWriteArrayList()
    }
}
