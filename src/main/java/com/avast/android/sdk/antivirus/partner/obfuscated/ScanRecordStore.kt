package com.avast.android.sdk.antivirus.partner.obfuscated

/** The scan records (scan_record table) that the scan page lists. */
class ScanRecordStore(private val dao: UsageRecordDao) {

    fun insert(record: UsageRecord) {
        dao.insertRecord(record)
    }

    fun flush() {
        dao.deleteAll()
    }

    /** The records of the last [RECORD_RANGE] ms up to [now], newest first. */
    fun getRecentRecords(now: Long): List<UsageRecord> = dao.getRecords(now, RECORD_RANGE)

    fun getRecords(pkgName: String): List<UsageRecord> = dao.getRecordsByPackage(pkgName)

    /** When the newest record of the last [RECORD_RANGE] ms was made, or 0 with none. */
    fun getLastScanTime(now: Long): Long = getRecentRecords(now).firstOrNull()?.scanTime ?: 0L

    private companion object {
        const val RECORD_RANGE = 30 * 24 * 60 * 60 * 1000L
    }
}
