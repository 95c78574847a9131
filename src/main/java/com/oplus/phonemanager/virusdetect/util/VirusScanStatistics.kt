/*
 * Collects one statistics record per virus scan, fills it in as the scan runs and reports it as a
 * custom event when the scan ends. A caller takes an id from allocateScanId and passes it to
 * startRecord, which parks a new Record in pendingRecords. selectRecord then moves that record
 * into currentRecord, and the engine, version, result, timing and entity setters all write to
 * currentRecord. The mark*Stage methods, abortScan and interruptScan finish a record: they compute
 * its duration, report it and clear it if it is current. Almost every change schedules a
 * background rewrite of the pending and current records to a JSON file in the cache directory.
 */
package com.oplus.phonemanager.virusdetect.util

import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageHasher
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.model.OplusScanResultRisk
import java.io.File
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from getOrCreateInstance.
 */
class VirusScanStatistics private constructor() {

    /**
     * This lock guards only the file write; pendingRecords is guarded by the class object's
     * monitor.
     */
    private val lock = Any()
    /**
     * Holds records that were started but not yet selected, aborted or interrupted. Because
     * Record.equals compares only four fields, adding a record equal to one already here leaves
     * the earlier record in place.
     */
    private val pendingRecords = HashSet<Record>()

    /**
     * This is the target of every setter; while it is null, those setters change nothing, although
     * some still schedule a save.
     */
    private var currentRecord: Record? = null

    // Installed apps are reported by a transformed identifier instead of the raw package name.
    private fun resolvePackageName(identify: String?, isInstalled: Boolean): String {
        // A null identify gives an empty string, and a non-installed identify is passed unchanged.
        // For an installed app, StringUtils.mask is used when saltedPackageHash returns null.
        return if (identify == null) {
            ""
        } else if (!isInstalled) {
            identify
        } else {
            PackageHasher.saltedPackageHash(identify) ?: StringUtils.mask(identify)
        }
    }

    private fun reportRecord(record: Record) {
        PhoneManagerLog.debugLazy("VirusScanStatistics") { "statisticsRecord: $record" }
        // Every value is flattened to a string. Null JSON arrays and null extras become the text
        // "null" through Kotlin's nullable toString, while a null engineVersion becomes an empty
        // string.
        StatisticsReporter.reportCustomEvent(BaseApplication.appContext, "20092", "Virus_Scan_Statistics", HashMap<String, String>().apply {
            put("scanFrom", record.scanFrom.toString())
            put("scanType", record.scanType.toString())
            put("engineId", record.engineId.toString())
            put("accessNetwork", record.thirdCloud.toString())
            put("engineVersion", record.engineVersion ?: "")
            put("oCloud", record.oCloud.toString())
            put("scanResult", record.scanResult.toString())
            put("virusApps", record.virusApps.toString())
            put("virusApks", record.virusApks.toString())
            put("riskApps", record.riskApps.toString())
            put("riskApks", record.riskApks.toString())
            put("duration", record.duration.toString())
            put("extras", record.extras.toString())
        })
    }

    /**
     * Produces a string such as "version=2,1=120,3=45" from {"1":120,"3":45}, in the order keys()
     * iterates. If reading a key fails, runCatching stops the loop and keeps the text built so
     * far.
     */
    private fun serializeTimeExtras(obj: JSONObject): String {
        return buildString {
            append("version=2")
            runCatching {
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    append(",${key}=${obj.getString(key)}")
                }
            }
        }
    }

    private fun riskListToJson(list: List<OplusScanResultRisk>): JSONArray {
        val array = JSONArray()
        for (risk in list) {
            array.put(riskToJson(risk))
        }
        return array
    }

    private fun riskToJson(risk: OplusScanResultRisk): JSONObject {
        return JSONObject().apply {
            put("riskName", risk.riskName)
            put("riskDescription", risk.riskDescription)
        }
    }

    /**
     * org.json drops a key whose value is null, so null arrays, version and extras are left out.
     * scanId and the three timestamps are never written.
     */
    private fun recordToJson(record: Record?): JSONObject? {
        return if (record == null) {
            null
        } else {
            JSONObject().apply {
                put("scanFrom", record.scanFrom)
                put("scanType", record.scanType)
                put("engineId", record.engineId)
                put("accessNetwork", record.thirdCloud)
                put("engineVersion", record.engineVersion)
                put("oCloud", record.oCloud)
                put("scanResult", record.scanResult)
                put("virusApps", record.virusApps)
                put("virusApks", record.virusApks)
                put("riskApps", record.riskApps)
                put("riskApks", record.riskApks)
                put("duration", record.duration)
                put("extras", record.extras)
            }
        }
    }

    /**
     * Keeps only entities with no virus and a non-empty risk list. A null or empty input gives an
     * empty array, not null.
     */
    private fun riskEntitiesToJson(list: List<OplusScanResultEntity>?): JSONArray {
        val array = JSONArray()
        if (list != null) {
            for (entity in list) {
                if (!entity.hasVirus() && entity.riskInfoList.isNotEmpty()) {
                    array.put(JSONObject().apply {
                        put("pkg", resolvePackageName(entity.identify, entity.isInstalled))
                        put("certMd5", entity.certMD5)
                        put("risks", riskListToJson(entity.riskInfoList))
                    })
                }
            }
        }
        return array
    }

    /**
     * Returns null for a null or empty list, and includes every entity whether or not hasVirus is
     * true.
     */
    private fun virusEntitiesToJson(list: List<OplusScanResultEntity>?): JSONArray? {
        return if (list != null && !list.isEmpty()) {
            val array = JSONArray()
            for (entity in list) {
                array.put(JSONObject().apply {
                    put("pkg", resolvePackageName(entity.identify, entity.isInstalled))
                    put("certMd5", entity.certMD5)
                    put("virusName", entity.name)
                    put("virusDescription", entity.description)
                })
            }
            array
        } else {
            null
        }
    }

    private fun saveRecordsAsync() {
        // Each call schedules a full rewrite of the file, not an append.
        TaskExecutor.executeDeprecated { writeRecordsToFile() }
    }

    // Persists the pending records and the current one to the cache directory.
    private fun writeRecordsToFile() {
        // The file has a fixed name and is replaced entirely on each write.
        val file = File(BaseApplication.appContext.cacheDir, "virus_statistics_records")
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            val array = JSONArray()
            // Takes the snapshot under the same monitor that guards pendingRecords, so the set
            // cannot change while it is iterated.
            synchronized(VirusScanStatistics::class.java) {
                for (record in pendingRecords) {
                    recordToJson(record)?.let { array.put(it) }
                }
                currentRecord?.let { record ->
                    recordToJson(record)?.let { array.put(it) }
                }
            }
            // A separate lock keeps two background writes from running writeText on the file at
            // the same time.
            synchronized(lock) {
                file.writeText(array.toString())
            }
        } catch (e: IOException) {
            PhoneManagerLog.error("VirusScanStatistics", "cacheRecords IOException: $e")
        }
    }

    /**
     * Sends its own event with a count of 1 and the masked package name for each installed
     * broadcast.
     */
    fun reportInstalledBroadcast(packageName: String) {
        StatisticsReporter.reportCustomEvent(BaseApplication.appContext, "20092", "send_installed_broast", HashMap<String, String>().apply {
            put("num", "1")
            put("pkg", StringUtils.mask(packageName))
        })
    }

    fun allocateScanId(): Int = Companion.takeNextScanId()

    fun startRecord(scanId: Int, scanFrom: Int, scanType: Int) {
        // A new record starts with scanResult 6. It becomes 8 on select, 1, 2 or 3 at a stage
        // mark, 5 on abort and 7 on interrupt.
        val record = Record(scanId = scanId, scanFrom = scanFrom, scanType = scanType).apply {
            callTime = System.currentTimeMillis()
            scanResult = 6
        }
        synchronized(VirusScanStatistics::class.java) {
            pendingRecords.add(record)
        }
        saveRecordsAsync()
    }

    fun setScanResult(result: Int) {
        // Once oCloud is 3, later results are ignored. With no current record, null != 3 holds and
        // only a save is scheduled.
        if (currentRecord?.oCloud != 3) {
            currentRecord?.oCloud = result
            saveRecordsAsync()
        }
    }

    fun markFirstStage() {
        // After the record is finished currentRecord is null, so a second mark only schedules a
        // save.
        currentRecord?.scanResult = 1
        finishRecord(currentRecord)
    }

    fun markSecondStage() {
        currentRecord?.scanResult = 2
        finishRecord(currentRecord)
    }

    fun markThirdStage() {
        currentRecord?.scanResult = 3
        finishRecord(currentRecord)
    }

    /**
     * isShowVirusApp picks the virus or risk lists, and isInstalled picks apps or apks. For
     * example, a shown, non-installed entity lands under (true, false) and goes to virusApks. A
     * group with no entities is passed as null.
     */
    fun reportScanEntities(resultList: List<OplusScanResultEntity>?) {
        // Key: (shown as virus app, installed)
        val grouped = HashMap<Pair<Boolean, Boolean>, ArrayList<OplusScanResultEntity>>()
        if (resultList != null) {
            for (entity in resultList) {
                val key = when {
                    entity.isShowVirusApp && entity.isInstalled -> Pair(true, true)
                    entity.isShowVirusApp -> Pair(true, false)
                    entity.isInstalled -> Pair(false, true)
                    else -> Pair(false, false)
                }
                grouped.getOrPut(key) { ArrayList() }.add(entity)
            }
        }
        reportScanResults(
            grouped[Pair(true, true)],
            grouped[Pair(true, false)],
            grouped[Pair(false, true)],
            grouped[Pair(false, false)]
        )
    }

    fun reportScanResults(
        virusApps: List<OplusScanResultEntity>? = null,
        virusApks: List<OplusScanResultEntity>? = null,
        riskApps: List<OplusScanResultEntity>? = null,
        riskApks: List<OplusScanResultEntity>? = null
    ) {
        // All four lists are overwritten on every call, so omitted arguments clear values set
        // earlier.
        currentRecord?.apply {
            this.virusApps = virusEntitiesToJson(virusApps)
            this.virusApks = virusEntitiesToJson(virusApks)
            this.riskApps = riskEntitiesToJson(riskApps)
            this.riskApks = riskEntitiesToJson(riskApks)
        }
        saveRecordsAsync()
    }

    fun recordEngine(engineId: Int, accessNetwork: Boolean) {
        currentRecord?.apply {
            // Only the first call per record takes effect, because scanStartTime starts at -1 and
            // is set here.
            if (scanStartTime > 0) return
            this.thirdCloud = accessNetwork
            this.engineId = engineId
            scanStartTime = System.currentTimeMillis()
            saveRecordsAsync()
        }
    }

    fun selectRecord(scanId: Int) {
        // Selecting the id that is already current does nothing. An id missing from pendingRecords
        // sets currentRecord to null, and the record it held is then no longer persisted.
        if (currentRecord?.scanId != scanId) {
            val record = synchronized(VirusScanStatistics::class.java) {
                pendingRecords.firstOrNull { it.scanId == scanId }?.also {
                    pendingRecords.remove(it)
                }
            }
            currentRecord = record
            record?.scanResult = 8
            saveRecordsAsync()
        }
    }

    /**
     * Searches only pendingRecords, so a record that was already selected is not found. For an
     * unknown id, nothing is reported but a save is still scheduled.
     */
    fun abortScan(scanId: Int) {
        val record = synchronized(VirusScanStatistics::class.java) {
            pendingRecords.firstOrNull { it.scanId == scanId }?.also {
                pendingRecords.remove(it)
            }
        }
        record?.scanResult = 5
        finishRecord(record)
    }

    fun interruptScan(scanId: Int) {
        val record = synchronized(VirusScanStatistics::class.java) {
            pendingRecords.firstOrNull { it.scanId == scanId }?.also {
                pendingRecords.remove(it)
            }
        }
        // Works the same as abortScan but sets scanResult to 7.
        record?.scanResult = 7
        finishRecord(record)
    }

    /**
     * Uses the instance monitor, so concurrent calls update timeJson one at a time. A repeated
     * type replaces its earlier time, and extras is rebuilt from the whole object.
     */
    @Synchronized
    fun recordTimeCost(type: Int, time: Long) {
        currentRecord?.apply {
            try {
                timeJson.put(type.toString(), time)
                extras = serializeTimeExtras(timeJson)
            } catch (e: JSONException) {
                PhoneManagerLog.error("VirusScanStatistics", "recordTime, exception:$e")
            }
            saveRecordsAsync()
        }
    }

    fun setEngineVersion(version: String?) {
        currentRecord?.apply {
            this.engineVersion = version
            saveRecordsAsync()
        }
    }

    private fun finishRecord(target: Record?) {
        target?.apply {
            scanEndTime = System.currentTimeMillis()
            // Measured from callTime, set in startRecord, so the time before selection is
            // included: callTime 1000 and end 4500 give 3500.
            duration = scanEndTime - callTime
            reportRecord(this)
            // Uses the four-field equals, so only a record matching the current one clears it.
            if (this == currentRecord) {
                currentRecord = null
            }
        }
        saveRecordsAsync()
    }

    /**
     * Equality and hashCode use only scanId, scanFrom, scanType and engineId. engineId must not
     * change while the record is in pendingRecords, or the HashSet can no longer find it;
     * recordEngine only changes it on currentRecord.
     */
    class Record(
        val scanId: Int = -1,
        val scanFrom: Int = -1,
        val scanType: Int = -1,
        var engineId: Int = -1
    ) {
        /**
         * Reported and persisted under the key accessNetwork.
         */
        var thirdCloud = false
        var engineVersion: String? = null
        var oCloud = -1
        var scanResult = -1
        var virusApps: JSONArray? = null
        var virusApks: JSONArray? = null
        var riskApps: JSONArray? = null
        var riskApks: JSONArray? = null
        /**
         * The -1 values mark fields not yet set. duration stays -1 until finishRecord runs.
         */
        var duration = -1L
        var extras: String? = null
        var callTime = -1L
        var scanStartTime = -1L
        var scanEndTime = -1L

        /**
         * Not persisted directly; it reaches output only through extras.
         */
        val timeJson by lazy { JSONObject() }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Record) return false
            return scanId == other.scanId &&
                scanFrom == other.scanFrom &&
                scanType == other.scanType &&
                engineId == other.engineId
        }

        override fun hashCode(): Int {
            var result = scanId.hashCode()
            result = 31 * result + scanFrom.hashCode()
            result = 31 * result + scanType.hashCode()
            result = 31 * result + engineId.hashCode()
            return result
        }

        /**
         * Prints only the lengths of the arrays, so the logged text carries no package entries.
         */
        override fun toString(): String {
            return "Record(id=$scanId, scanFrom=$scanFrom, scanType=$scanType, " +
                "engineId=$engineId, thirdCloud=$thirdCloud, engineVersion=$engineVersion, " +
                "oCloud=$oCloud, scanResult=$scanResult, virusApps=${virusApps?.length()}, " +
                "virusApks=${virusApks?.length()}, riskApps=${riskApps?.length()}, riskApks=${riskApks?.length()}, " +
                "duration=$duration, extras=$extras, callTime=$callTime, scanStartTime=$scanStartTime, scanEndTime=$scanEndTime)"
        }
    }

    companion object {

        @Volatile
        private var instance: VirusScanStatistics? = null

        /**
         * Read and incremented only inside takeNextScanId, which the companion's monitor
         * serializes. Ids start at 0 and rise by one per call.
         */
        private var scanIdCounter: Int = 0

        @Synchronized
        private fun takeNextScanId(): Int {
            val id = scanIdCounter
            scanIdCounter++
            return id
        }

        @JvmStatic
        fun getOrCreateInstance(): VirusScanStatistics {
            // Double-checked creation: the volatile read skips locking once instance is set, and
            // the second check stops two threads from each creating one.
            return instance ?: synchronized(VirusScanStatistics::class.java) {
                instance ?: VirusScanStatistics().also { instance = it }
            }
        }
    }

}
