/*
 * Collects statistics for each scan in memory, saves the unfinished ones to a cache file, and
 * reports each finished scan as a custom event through StatisticsReporter. A caller takes an id
 * from allocateId and registers it with addRecord, which puts a Record with result code 6 into
 * pendingRecords. switchToRecord then moves that record into currentRecord. Engine info, cloud
 * type, stage times and scan results are written onto currentRecord until a mark call finishes,
 * reports and removes it. Every change schedules saveRecordsAsync, which rewrites the cache file
 * from pendingRecords plus currentRecord, so the file holds only records not yet finished;
 * loadCachedRecords later reports those with result code 9 and empties the file.
 */
package com.oplus.phonemanager.virusdetect.util

import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageHasher
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.model.OplusScanResultRisk
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

class VirusStatistics private constructor() {

    /**
     * Mutable holder for one scan's statistics. Identity is the four constructor values: equals
     * and hashCode use only id, scanFrom, scanType and engineId. The other fields are filled in
     * step by step while the scan runs. engineId is part of the hash, and setEngineInfo changes it
     * only on currentRecord, which is no longer in the HashSet. So a record's hash stays stable
     * while it sits in pendingRecords.
     */
    class Record(
        /**
         * Record的id，需要在内部添加详细信息的地方作为对应的查找id传进去
         */
        private var id: Int = -1,

        /**
         * 扫描入口
         */
        private var scanFrom: Int = -1,

        /**
         * 扫描类型
         */
        private var scanType: Int = -1,

        /**
         * 当前引擎的id
         */
        private var engineId: Int = -1
    ) {

        /**
         * 扫描过程中是否访问网络
         */
        private var thirdCloud: Boolean = false

        /**
         * 当前引擎的版本
         */
        private var engineVersion: String? = null

        /**
         * 云端类型
         */
        private var oCloud: Int = -1

        /**
         * 本次任务的扫描结果
         */
        private var scanResult: Int = -1

        /**
         * 病毒APP的包名、证书MD5、病毒名，病毒APP为已安装的APP
         */
        private var virusApps: JSONArray? = null

        /**
         * 病毒APK的包名、证书MD5、病毒名，病毒APK为未安装的APP（安装包）
         */
        private var virusApks: JSONArray? = null

        /**
         * 风险APP的包名、证书MD5、风险列表，风险APP为已安装的APP
         */
        private var riskApps: JSONArray? = null

        /**
         * 风险APK的包名、证书MD5、风险列表，风险APK为未安装的APP（安装包）
         */
        private var riskApks: JSONArray? = null

        /**
         * 扫描耗时
         */
        private var duration: Long = -1

        /**
         * 以Json的方式存储各个阶段的耗时
         */
        private var extras: String? = null

        /**
         * 扫描各个阶段的耗时
         */
        @get:JvmName("timeJsonLazy")
        private val timeJson: JSONObject by lazy { JSONObject() }

        /**
         * Set by addRecord. finishRecord subtracts it from scanEndTime to get the duration. It is
         * not written to the cache file, so a record rebuilt from the cache keeps -1 here and
         * keeps its stored duration instead.
         */
        private var callTime: Long = -1L               // 任务被调用的时间
        /**
         * Set once by setEngineInfo. Any value above 0 makes later setEngineInfo calls return
         * early.
         */
        private var scanStartTime: Long = -1L          // 实际开始执行扫描的时间
        private var scanEndTime: Long = -1L            // 扫描结束的时间

        /**
         * Exposes the thirdCloud field under a different name; recordToJson and reportRecord use
         * it under the key "accessNetwork".
         */
        fun isAccessNetwork(): Boolean = thirdCloud

        fun setAccessNetwork(accessNetwork: Boolean) {
            thirdCloud = accessNetwork
        }

        fun setOCloud(oCloud: Int) {
            this.oCloud = oCloud
        }

        fun getCallTime(): Long = callTime

        fun setCallTime(callTime: Long) {
            this.callTime = callTime
        }

        fun getDuration(): Long = duration

        fun setDuration(duration: Long) {
            this.duration = duration
        }

        fun getEngineId(): Int = engineId

        fun setEngineId(engineId: Int) {
            this.engineId = engineId
        }

        fun getEngineVersion(): String? = engineVersion

        fun setEngineVersion(engineVersion: String?) {
            this.engineVersion = engineVersion
        }

        fun getExtras(): String? = extras

        fun setExtras(extras: String?) {
            this.extras = extras
        }

        fun getId(): Int = id

        fun getOCloud(): Int = oCloud

        fun getRiskApks(): JSONArray? = riskApks

        fun setRiskApks(riskApks: JSONArray?) {
            this.riskApks = riskApks
        }

        fun getRiskApps(): JSONArray? = riskApps

        fun setRiskApps(riskApps: JSONArray?) {
            this.riskApps = riskApps
        }

        fun getScanEndTime(): Long = scanEndTime

        fun setScanEndTime(scanEndTime: Long) {
            this.scanEndTime = scanEndTime
        }

        fun getScanFrom(): Int = scanFrom

        fun setScanFrom(scanFrom: Int) {
            this.scanFrom = scanFrom
        }

        fun getScanResult(): Int = scanResult

        fun setScanResult(scanResult: Int) {
            this.scanResult = scanResult
        }

        fun getScanStartTime(): Long = scanStartTime

        fun setScanStartTime(scanStartTime: Long) {
            this.scanStartTime = scanStartTime
        }

        fun getScanType(): Int = scanType

        fun setScanType(scanType: Int) {
            this.scanType = scanType
        }

        /**
         * Returns the same lazily created JSONObject every time, so recordTime can keep adding
         * stage times to it across calls.
         */
        fun getTimeJson(): JSONObject = timeJson

        fun getVirusApks(): JSONArray? = virusApks

        fun setVirusApks(virusApks: JSONArray?) {
            this.virusApks = virusApks
        }

        fun getVirusApps(): JSONArray? = virusApps

        fun setVirusApps(virusApps: JSONArray?) {
            this.virusApps = virusApps
        }

        /**
         * Fields other than the four identity values are ignored. This lets pendingRecords.find by
         * id and the record == currentRecord check in finishRecord match records regardless of
         * their progress.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Record) return false
            if (id != other.id) return false
            if (scanFrom != other.scanFrom) return false
            if (scanType != other.scanType) return false
            if (engineId != other.engineId) return false
            return true
        }

        /**
         * Same four fields as equals, combined with the usual 31 multiplier so equal records land
         * in the same HashSet bucket.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + scanFrom.hashCode()
            result = 31 * result + scanType.hashCode()
            result = 31 * result + engineId.hashCode()
            return result
        }

        /**
         * The four result arrays are logged only by their length, or "null" when unset, so debug
         * logs don't show package names or hashes.
         */
        override fun toString(): String {
            return "Record(id=$id, " +
                    "scanFrom=$scanFrom, " +
                    "scanType=$scanType, " +
                    "engineId=$engineId, " +
                    "thirdCloud=$thirdCloud, " +
                    "engineVersion=$engineVersion, " +
                    "oCloud=$oCloud, " +
                    "scanResult=$scanResult, " +
                    "virusApps=${virusApps?.length()}, " +
                    "virusApks=${virusApks?.length()}, " +
                    "riskApps=${riskApps?.length()}, " +
                    "riskApks=${riskApks?.length()}, " +
                    "duration=$duration, " +
                    "extras=$extras, " +
                    "callTime=$callTime, " +
                    "scanStartTime=$scanStartTime, " +
                    "scanEndTime=$scanEndTime)"
        }
    }

    companion object {
        private const val TAG = "VirusStatistics"

        /**
         * Volatile so that the double-checked read in getInstance sees a fully built instance from
         * any thread.
         */
        @Volatile
        private var instance: VirusStatistics? = null

        /**
         * Lives only in memory and starts at 0 in each process. Ids from allocateId therefore
         * repeat across restarts, and cached records don't store an id at all.
         */
        private var idCounter: Int = 0

        private const val CACHE_FILE_NAME = "virus_statistics_records"

        /**
         * 获取VirusStatistics的实例（单例），必须以这个为入口
         * @return VirusStatistics实例
         */
        @JvmStatic
        fun getInstance(): VirusStatistics {
            // Double-checked locking. The first null check avoids the lock on the common path, and
            // the second, inside the lock, stops two threads from both creating an instance. The
            // lock is the same VirusStatistics::class.java monitor that guards pendingRecords.
            return instance ?: synchronized(VirusStatistics::class.java) {
                instance ?: VirusStatistics().also {
                    instance = it
                }
            }
        }

        @Synchronized
        private fun generateId(): Int {
            val nextId = idCounter
            idCounter += 1
            return nextId
        }
    }

    /**
     * Serializes file writes and reads between writeRecordsToFile and reportCachedRecords. This
     * lock is separate from the class monitor, so building the JSON snapshot does not block while
     * file I/O runs.
     */
    private val fileLock = Any()

    /**
     * The record that stage-time, engine, cloud and result updates apply to. Only switchToRecord
     * sets it to a record, and it is read and written without the class lock.
     */
    private var currentRecord: Record? = null
    /**
     * Guarded by the VirusStatistics::class.java lock, the same monitor getInstance uses. Holds records
     * from addRecord until switchToRecord, markRecordKilled or markRecordFailed takes them out.
     */
    private val pendingRecords = HashSet<Record>()

    /**
     * Stamps the end time and derives the duration from the call time. For example, callTime 1000
     * and end 4500 give duration 3500. It then reports the record and clears currentRecord if this
     * is it. The save runs even when record is null, which rewrites the cache without the finished
     * record.
     */
    private fun finishRecord(record: Record?) {
        record?.apply {
            setScanEndTime(System.currentTimeMillis())
            setDuration(getScanEndTime() - getCallTime())
            reportRecord(this)
            if (record == currentRecord) {
                currentRecord = null
            }
        }
        saveRecordsAsync()
    }

    /**
     * The file write is handed to TaskExecutor, so callers don't block on I/O. Each run takes a
     * fresh snapshot when it executes, so the last run to finish decides what the file holds.
     */
    private fun saveRecordsAsync() {
        TaskExecutor.executeDeprecated {
            writeRecordsToFile(this@VirusStatistics)
        }
    }

    /**
     * Replaces the whole file with a JSON array of every pending record plus currentRecord. The
     * snapshot is built under the class monitor so pendingRecords isn't changed during iteration.
     * The write then happens under fileLock only.
     */
    private fun writeRecordsToFile(self: VirusStatistics) {
        val cacheFile = File(
            BaseApplication.appContext.cacheDir,
            CACHE_FILE_NAME
        )
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile()
            }
            val jsonArray = JSONArray()
            synchronized(VirusStatistics::class.java) {
                self.pendingRecords.forEach {
                    recordToJson(it)?.let(jsonArray::put)
                }
                self.currentRecord?.let(::recordToJson)?.let(jsonArray::put)
            }
            synchronized(self.fileLock) {
                cacheFile.writeText(jsonArray.toString())
            }
        } catch (e: IOException) {
            PhoneManagerLog.error(TAG, "cacheRecords IOException: $e")
        }
    }

    /**
     * id, callTime, scanStartTime and scanEndTime are not stored. JSONObject.put with a null value
     * removes the key, so unset arrays, engineVersion or extras are simply absent from the output.
     */
    private fun recordToJson(record: Record?): JSONObject? {
        record ?: return null
        return JSONObject().apply {
            put("scanFrom", record.getScanFrom())
            put("scanType", record.getScanType())
            put("engineId", record.getEngineId())
            put("accessNetwork", record.isAccessNetwork())
            put("engineVersion", record.getEngineVersion())
            put("oCloud", record.getOCloud())
            put("scanResult", record.getScanResult())
            put("virusApps", record.getVirusApps())
            put("virusApks", record.getVirusApks())
            put("riskApps", record.getRiskApps())
            put("riskApks", record.getRiskApks())
            put("duration", record.getDuration())
            put("extras", record.getExtras())
        }
    }

    /**
     * Missing keys fall back to -1, false or an empty string. Because put dropped null values, a
     * record saved with a null engineVersion or extras comes back with "" instead. The rebuilt
     * record uses the default id -1.
     */
    private fun recordFromJson(jsonObject: JSONObject?): Record? {
        jsonObject ?: return null
        return Record().apply {
            setScanFrom(jsonObject.optInt("scanFrom", -1))
            setScanType(jsonObject.optInt("scanType", -1))
            setEngineId(jsonObject.optInt("engineId", -1))
            setAccessNetwork(jsonObject.optBoolean("accessNetwork", false))
            setEngineVersion(jsonObject.optString("engineVersion", ""))
            setOCloud(jsonObject.optInt("oCloud", -1))
            setScanResult(jsonObject.optInt("scanResult", -1))
            setVirusApps(jsonObject.optJSONArray("virusApps"))
            setVirusApks(jsonObject.optJSONArray("virusApks"))
            setRiskApps(jsonObject.optJSONArray("riskApps"))
            setRiskApks(jsonObject.optJSONArray("riskApks"))
            setDuration(jsonObject.optLong("duration", -1L))
            setExtras(jsonObject.optString("extras"))
        }
    }

    private fun riskToJson(risk: OplusScanResultRisk): JSONObject {
        return JSONObject().apply {
            put("riskName", risk.riskName)
            put("riskDescription", risk.riskDescription)
        }
    }

    private fun riskListToJson(list: List<OplusScanResultRisk>): JSONArray {
        return JSONArray().apply {
            list.forEach { risk ->
                put(riskToJson(risk))
            }
        }
    }

    /**
     * Returns null for a null or empty list, so recordToJson leaves the key out and reportRecord
     * sends the text "null". Each entity becomes an object with its package, certificate MD5,
     * virus name and description.
     */
    private fun virusEntitiesToJson(list: List<OplusScanResultEntity>?): JSONArray? {
        if (list.isNullOrEmpty()) return null
        return JSONArray().apply {
            list.forEach { entity ->
                put(JSONObject().apply {
                    put("pkg", entity.getIdentify().resolvePackageName(entity.isInstalled))
                    put("certMd5", entity.certMD5)
                    put("virusName", entity.name)
                    put("virusDescription", entity.description)
                })
            }
        }
    }

    /**
     * Unlike virusEntitiesToJson, this always returns an array, empty for a null list. Entities
     * that have a virus or no risk entries are skipped even when the caller put them in this list.
     */
    private fun riskEntitiesToJson(list: List<OplusScanResultEntity>?): JSONArray {
        return JSONArray().apply {
            list?.forEach { entity ->
                if (!entity.hasVirus() && entity.riskInfoList.isNotEmpty()) {
                    put(JSONObject().apply {
                        put("pkg", entity.getIdentify().resolvePackageName(entity.isInstalled))
                        put("certMd5", entity.certMD5)
                        put("risks", riskListToJson(entity.riskInfoList))
                    })
                }
            }
        }
    }

    /**
     * Installed packages are sent as PackageHasher.saltedPackageHash, or as StringUtils.mask when
     * the hash is null. Entities that are not installed keep their identity string unchanged. A
     * null identity becomes "".
     */
    private fun String?.resolvePackageName(isInstalled: Boolean): String {
        if (this == null) return ""
        return if (isInstalled) {
            PackageHasher.saltedPackageHash(this) ?: StringUtils.mask(this)
        } else {
            this
        }
    }

    /**
     * Every value is turned into a string for the event map. Null JSON arrays and null extras
     * become the text "null" through toString, while a null engine version becomes "" through
     * orEmpty.
     */
    private fun reportRecord(record: Record) {
        PhoneManagerLog.debugLazy(TAG) {
            "statisticsRecord: $record"
        }
        StatisticsReporter.reportCustomEvent(
            BaseApplication.appContext,
            "STATISTICS_APP_ID",
            "Virus_Scan_Statistics",
            hashMapOf(
                "scanFrom" to record.getScanFrom().toString(),
                "scanType" to record.getScanType().toString(),
                "engineId" to record.getEngineId().toString(),
                "accessNetwork" to record.isAccessNetwork().toString(),
                "engineVersion" to record.getEngineVersion().orEmpty(),
                "oCloud" to record.getOCloud().toString(),
                "scanResult" to record.getScanResult().toString(),
                "virusApps" to record.getVirusApps().toString(),
                "virusApks" to record.getVirusApks().toString(),
                "riskApps" to record.getRiskApps().toString(),
                "riskApks" to record.getRiskApks().toString(),
                "duration" to record.getDuration().toString(),
                "extras" to record.getExtras().toString()
            )
        )
    }

    /**
     * Reads the records left behind by the last save, reports each one with result code 9 in place
     * of its stored result, then empties the file. The catch covers JSONException from unreadable
     * content as well as I/O errors; in that case the file is left as it was.
     */
    private fun reportCachedRecords(self: VirusStatistics) {
        val cacheFile = File(
            BaseApplication.appContext.cacheDir,
            CACHE_FILE_NAME
        )
        try {
            if (!cacheFile.exists()) {
                PhoneManagerLog.debugLazy(TAG) { "statisticsRecordsForKilledTask file not exist" }
                // Returning before the catch means a missing file is not an error, just nothing
                // left to report.
                return
            }
            val content = synchronized(self.fileLock) {
                cacheFile.readText()
            }
            if (content.isEmpty()) {
                PhoneManagerLog.debugLazy(TAG) { "statisticsRecordsForKilledTask no cached task" }
                return
            }
            // This runs after the read, outside fileLock. Any saveRecordsAsync that rewrote the
            // file before the read has already replaced the old entries with the current in-memory
            // records.
            val jsonArray = JSONArray(content)
            PhoneManagerLog.debugLazy(TAG) { "statisticsRecordsForKilledTask cached task size:${jsonArray.length()}" }

            for (i in 0 until jsonArray.length()) {
                recordFromJson(jsonArray.getJSONObject(i))?.let {
                    it.setScanResult(9)
                    reportRecord(it)
                }
            }
            // The file is cleared only after every entry has been reported. An exception partway
            // through leaves the file intact, so those entries are read again on the next load.
            synchronized(self.fileLock) {
                cacheFile.writeText("")
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "cacheRecords IOException: $e")
        }
    }

    /**
     * Independent of any Record. It sends a one-count event carrying only the masked package name.
     */
    fun reportInstalledBroadcast(packageName: String) {
        StatisticsReporter.reportCustomEvent(
            BaseApplication.appContext,
            "STATISTICS_APP_ID",
            "send_installed_broast",
            hashMapOf(
                "num" to "1",
                "pkg" to StringUtils.mask(packageName)
            )
        )
    }

    /**
     * Runs reportCachedRecords on TaskExecutor so the file read and the reporting stay off the
     * caller's thread.
     */
    fun loadCachedRecords() {
        TaskExecutor.executeDeprecated {
            reportCachedRecords(this)
        }
    }

    /**
     * Works only on records still in pendingRecords. A record already moved into currentRecord by
     * switchToRecord is not found. In that case finishRecord(null) only rewrites the cache.
     */
    fun markRecordKilled(id: Int) {
        val record = synchronized(VirusStatistics::class.java) {
            pendingRecords.find { it.getId() == id }?.let {
                pendingRecords.remove(it)
                it
            }
        }
        record?.setScanResult(5)
        finishRecord(record)
    }

    /**
     * Same lookup as markRecordKilled, but finishes the record with result code 7.
     */
    fun markRecordFailed(id: Int) {
        val record = synchronized(VirusStatistics::class.java) {
            pendingRecords.find { it.getId() == id }?.let {
                pendingRecords.remove(it)
                it
            }
        }
        record?.setScanResult(7)
        finishRecord(record)
    }

    /**
     * 记录扫描各个阶段的时间
     *
     * @param timeId 和Record里的ID不一样。
     * @param time [timeId]对应阶段的执行时间
     */
    @Synchronized
    fun recordTime(timeId: Int, time: Long) {
        // Does nothing without a current record. The method is @Synchronized on this instance, not
        // on the class monitor used for pendingRecords.
        val current = currentRecord ?: return
        try {
            // Keys are the stage id as a string. Recording the same id again overwrites the value.
            // For example, recordTime(2, 150) and then recordTime(4, 90) leave extras as
            // {"2":150,"4":90}.
            current.getTimeJson().put(timeId.toString(), time)
            current.setExtras(current.getTimeJson().toString())
        } catch (e: JSONException) {
            PhoneManagerLog.error(TAG, "recordTime, exception:$e")
        }
        saveRecordsAsync()
    }

    fun setCurrentEngineVersion(engineVersion: String?) {
        currentRecord?.apply {
            setEngineVersion(engineVersion)
            saveRecordsAsync()
        }
    }

    /**
     * Public entry to the companion's counter. Callers pass the returned id to addRecord and later
     * to switchToRecord or the mark methods.
     */
    fun allocateId(): Int {
        return generateId()
    }

    /**
     * @param id 是Record的id
     * @param scanFrom 扫描入口
     * @param scanType 扫描类型
     */
    fun addRecord(id: Int, scanFrom: Int, scanType: Int) {
        // Starts with result code 6 and the call time, while the engine id is still -1. The record
        // stays in pendingRecords, and is saved to the cache, until it is switched to or finished
        // by id.
        val record = Record(id, scanFrom, scanType)
        record.setCallTime(System.currentTimeMillis())
        record.setScanResult(6)
        synchronized(VirusStatistics::class.java) {
            pendingRecords.add(record)
        }
        saveRecordsAsync()
    }

    /**
     * @param cloudType 云端类型
     */
    fun setOCloud(cloudType: Int) {
        // Once the current record's cloud type is 3, later calls are ignored. With no current
        // record, the comparison is null against 3, so a save is still scheduled even though
        // nothing changes.
        if (currentRecord?.getOCloud() != 3) {
            currentRecord?.setOCloud(cloudType)
            saveRecordsAsync()
        }
    }

    fun switchToRecord(id: Int) {
        // Switching to the record that is already current is a no-op. Without this check, the
        // lookup would fail and clear currentRecord, because that record is no longer in
        // pendingRecords.
        if (currentRecord?.getId() == id) return
        // The record leaves pendingRecords under the class monitor and becomes current with result
        // code 8. If the id isn't pending, currentRecord becomes null.
        currentRecord = synchronized(VirusStatistics::class.java) {
            pendingRecords.find { it.getId() == id }?.let {
                pendingRecords.remove(it)
                it
            }
        }?.apply {
            setScanResult(8)
        }
        saveRecordsAsync()
    }

    /**
     * The three mark methods below act only on currentRecord, unlike markRecordKilled and
     * markRecordFailed, which look up a pending record by id. They differ only in the result code
     * set before finishing: 1, 2 and 3.
     */
    fun markRecordCompleted() {
        currentRecord?.setScanResult(1)
        finishRecord(currentRecord)
    }

    fun markRecordCancelled() {
        currentRecord?.setScanResult(2)
        finishRecord(currentRecord)
    }

    fun markRecordStopped() {
        currentRecord?.setScanResult(3)
        finishRecord(currentRecord)
    }

    /**
     * Classifies scan result entities into 4 buckets and delegates to [attachScanResults].
     *
     * @param entities 扫描结果列表，可以为null
     */
    fun reportVirusResults(entities: List<OplusScanResultEntity>?) {
        val virusApps = mutableListOf<OplusScanResultEntity>()
        val virusApks = mutableListOf<OplusScanResultEntity>()
        val riskApps = mutableListOf<OplusScanResultEntity>()
        val riskApks = mutableListOf<OplusScanResultEntity>()
        // The order of the branches decides the bucket. An entity with a virus goes to a virus
        // list even if it also has risk entries, and entities with neither are dropped. For
        // example, no virus, two risks and installed puts the entity in riskApps.
        entities?.forEach {
            when {
                // 病毒已安装App
                it.hasVirus() && it.isInstalled -> {
                    virusApps.add(it)
                }
                // 病毒安装包
                it.hasVirus() -> {
                    virusApks.add(it)
                }
                // 风险已安装App
                it.riskInfoList.isNotEmpty() && it.isInstalled -> {
                    riskApps.add(it)
                }
                // 风险安装包
                it.riskInfoList.isNotEmpty() -> {
                    riskApks.add(it)
                }
            }
        }
        attachScanResults(
            virusApps = virusApps, virusApks = virusApks,
            riskApps = riskApps, riskApks = riskApks
        )
    }

    /**
     * Converts each bucket to JSON via [virusEntitiesToJson] / [riskEntitiesToJson]
     * and attaches them to [currentRecord].
     *
     * @param virusApps 病毒已安装App, 可以为null
     * @param virusApks 病毒安装包, 可以为null
     * @param riskApps  风险已安装App, 可以为null
     * @param riskApks  风险安装包, 可以为null
     */
    fun attachScanResults(
        virusApps: List<OplusScanResultEntity>? = null,
        virusApks: List<OplusScanResultEntity>? = null,
        riskApps: List<OplusScanResultEntity>? = null,
        riskApks: List<OplusScanResultEntity>? = null
    ) {
        // Each bucket replaces the previous value on the current record. Without a current record,
        // the lists are discarded, but a save still runs.
        currentRecord?.apply {
            setVirusApps(virusEntitiesToJson(virusApps))
            setVirusApks(virusEntitiesToJson(virusApks))
            setRiskApps(riskEntitiesToJson(riskApps))
            setRiskApks(riskEntitiesToJson(riskApks))
        }
        saveRecordsAsync()
    }

    /**
     * @param engineId 是返回的引擎id
     */
    fun setEngineInfo(engineId: Int, thirdCloud: Boolean) {
        // Only the first call per current record takes effect, because that call stamps
        // scanStartTime with a positive time.
        currentRecord?.let {
            if (it.getScanStartTime() > 0) return
        }
        currentRecord?.apply {
            setAccessNetwork(thirdCloud)
            setEngineId(engineId)
            setScanStartTime(System.currentTimeMillis())
            saveRecordsAsync()
        }
    }
}
