/*
 * Runs a background duplicate-file scan and turns its result into notification data.
 * getScanOutcome sets this module as DuplicateFileViewModel's resultListener, calls reload, and
 * then polls every 300 ms until onFilesFound sets scanFinished or 50 polls have passed.
 * onFilesFound stores the total size and a file count that leaves out entries of type 10000. A
 * notification is requested only if the scan finished, the size reaches the configured threshold
 * and at least one file counts; the count and size also go into the outcome's extras. scanBundle
 * rebuilds the same title, summary and intent from those extras. onScanCancelled detaches the
 * listener.
 */
package com.oplus.phonemanager.examination.scanmodule

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.FeatureToggle
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitMultiplier
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.FileScanCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.clear.category.data.DuplicateFileViewModel
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.withEmojiAtEnd

/**
 * 重复文件的module
 */
class DuplicateFilesModule : AutoScanModule, FileScanCallback {
    private var statusHolder: SingleNotificationConfig? = null

    /**
     * Set only by onFilesFound; getScanOutcome polls this flag to know the listener has delivered
     * a result.
     */
    private var scanFinished: Boolean = false

    /**
     * Counts poll iterations in getScanOutcome; reaching RETRY_COUNT_MAX ends the wait.
     */
    private var retryCount = 0

    private var trashSize = 0L

    /**
     * Number of reported files, not counting entries of type 10000.
     */
    private var fileCount = 0

    /**
     * Updated by onScanFromChanged; a value of 2 in an all-export region with an invalid cache
     * makes getScanOutcome return an empty outcome without scanning.
     */
    private var scanSource = 0

    private fun buildNotificationIntent(parent: ClickConfig): Intent {
        val intent = Intent().apply {
            action = parent.action
            setPackage(parent.packageName)
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started outside an Activity
            // context, such as from a notification. CLEAR_TASK replaces any existing task for the
            // target activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("enter_from", "notification")
            putExtra("notification_type", "trash_duplicate_file")
        }
        return intent
    }

    private fun getNotifyThresholdSize(): Long {
        // The "size" config value must be a Number, or the cast throws. When it is absent, the
        // default built from 200 and 1048576L is used.
        val size = (getConfigValue("size", UnitMultiplier.times(200, 1048576L)) as Number).toLong()
        PhoneManagerLog.debug(TAG, "[getNotifyThresholdSize]:threshold=$size")
        return size
    }

    override fun onScanFromChanged(i: Int) {
        scanSource = i
    }

    /**
     * Works on a copy of the list. Example: 5 files, 2 of them of type 10000, give fileCount 3.
     */
    override fun onFilesFound(fileType: Int, totalSize: Long, files: List<FileWrapper>) {
        val fileWrapperList = ArrayList<FileWrapper>().apply {
            addAll(files)
        }
        fileCount = fileWrapperList.size
        val iterator = fileWrapperList.iterator()
        while (iterator.hasNext()) {
            val fileWrapper = iterator.next()
            if (fileWrapper.getType() == 10000) {
                fileCount--
            }
        }
        // The size is taken as reported and is not reduced for the type 10000 entries excluded
        // from the count.
        trashSize = totalSize
        scanFinished = true
        PhoneManagerLog.debug(TAG, "onScanFileFinish" + " ,size = " + totalSize + " , filesSize = " + files.size + ", fileCount = " + fileCount)
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        PhoneManagerLog.debug(TAG, "backgroundScan")
        if (FeatureOption.isAllExpRegion() && scanSource == 2 && !FeatureToggle.isCacheValid("type_duplicate_file")) {
            return ScanOutcome()
        }
        DuplicateFileViewModel.apply {
            resultListener = this@DuplicateFilesModule
            // The listener is set before reload, so the result is delivered to this module's
            // onFilesFound.
            reload()
        }
        // At most 50 polls of 300 ms each, about 15 seconds. An interrupted sleep is logged and
        // still counts as a poll.
        while (!scanFinished) {
            try {
                Thread.sleep(300)
            } catch (e: InterruptedException) {
                PhoneManagerLog.error("FaceBookScanModule", "scan error: $e")
            }
            retryCount += 1
            if (retryCount >= RETRY_COUNT_MAX) {
                break
            }
        }
        val notifyThresholdSize = getNotifyThresholdSize()
        PhoneManagerLog.debug(TAG, "backgroundScan: thresholdSize = $notifyThresholdSize")
        // Any one failed check gives an empty outcome. For example, a finished scan above the
        // threshold whose files were all of type 10000 has fileCount 0 and does not notify.
        if (!scanFinished || trashSize < notifyThresholdSize || fileCount <= 0) {
            PhoneManagerLog.debug(TAG, "return isScanFinished $scanFinished , trashSize = $trashSize , fileCount = $fileCount")
            return ScanOutcome()
        }
        val scanOutcome = ScanOutcome().apply {
            setNeedNotify(true)
            // fileCount is used both to choose the plural form and as the format argument.
            setTitle(context.resources.getQuantityString(R.plurals.duplicate_file, fileCount, fileCount).withEmojiAtEnd(context, "\ud83e\uddf9"))
            setSummary(context.getString(R.string.duplicate_notification_content, UnitConverter(context).getUnitValue(trashSize)))
            setSize(trashSize)
            setNotificationIcon(R.drawable.entrance_duplicate_file)
        }
        // These "count" and "size" keys are what scanBundle reads back.
        val bundle = Bundle().also {
            it.putInt("count", fileCount)
            it.putLong("size", trashSize)
        }
        scanOutcome.setExtras(bundle)
        // The click intent is added only when a notification can be shown and a click config
        // exists; otherwise the outcome has no intent.
        if (scanOutcome.needNotify() && canShowNotification(context)) {
            getClickConfig(context)?.let {
                scanOutcome.setIntent(buildNotificationIntent(it))
            }
        }
        return scanOutcome
    }

    override fun onScanCancelled(context: Context) {
        DuplicateFileViewModel.apply {
            // Detaches and clears data only if this module is still the listener, so another
            // listener's data is kept.
            if (resultListener == this@DuplicateFilesModule) {
                resultListener = null
                clearFileData()
            }
        }
    }

    override fun getConfig(): SingleNotificationConfig? {
        return statusHolder
    }

    override fun scanBundle(
        context: Context,
        bundle: Bundle
    ): BundleScanResult? {
        val count = bundle.getInt("count")
        val size = bundle.getLong("size")
        // A zero or negative count or size gives null, and no result is built.
        if (count <= 0 || size <= 0) {
            PhoneManagerLog.debug(TAG, "count = $count" + " ,size = " + size)
            return null
        }
        // Any exception while building the result, for example from a resource lookup, is logged
        // and turned into null.
        return runCatching {
            BundleScanResult(bundle).apply {
                setTitle(context.resources.getQuantityString(R.plurals.duplicate_file, count, count).withEmojiAtEnd(context, "\ud83e\uddf9"))
                setSummary(context.getString(R.string.duplicate_notification_content, UnitConverter(context).getUnitValue(size)))
                setSize(size)
                setNotificationIcon(R.drawable.entrance_duplicate_file)
                this@DuplicateFilesModule.getClickConfig(context)?.let {
                    setIntent(buildNotificationIntent(it))
                }
            }
        }.onFailure {
            PhoneManagerLog.error(TAG, "extractResultFromNotificationExtras error ${it.message}")
        }.getOrNull()
    }

    override fun getCategory(): String {
        return "trash"
    }

    override fun getDefaultGroupName(): String {
        return "trash_duplicate_file"
    }

    override fun getDefaultPriority(): Int {
        return 12
    }

    override fun getDefaultClickConfig(context: Context): ClickConfig? {
        // Used when no click config is set; the notification intent then targets this action in
        // this package.
        return ClickConfig("oplus.intent.action.DUPLICATE_FILE_CLEAR_ACTIVITY", "com.oplus.phonemanager")
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        statusHolder = value
    }

    override fun isEnabled(): Boolean {
        // Both the region check and the AutoScanModule default must be true, unlike
        // DevOptionScanModule, where its feature flag alone is enough.
        return FeatureOption.isAllExpRegion() && super<AutoScanModule>.isEnabled()
    }

    companion object {
        private const val TAG = "DuplicateFilesModule"

        /**
         * With the 300 ms sleep this caps the wait at about 15 seconds.
         */
        private const val RETRY_COUNT_MAX = 50
    }
}
