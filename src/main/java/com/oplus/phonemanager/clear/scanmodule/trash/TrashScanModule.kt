/*
 * Trash scanning runs through the AutoScanModule callbacks here: onAutoScanCreate builds a
 * TrashAutoOptManager from the context, getScanOutcome runs a background scan through it, and
 * scanBundle rebuilds an outcome from the "size" long stored in a notification bundle. Both paths
 * branch on region. In the China region the raw scan result or the auto-opt result is used.
 * Elsewhere the module builds a trash advice from the size, the threshold check and the next
 * copy-writing entry. The notification config is only held in a field for the base class, and
 * onScanCancelled releases the scanner.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.FeatureToggle
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * 垃圾扫描 模块化处理
 */
class TrashScanModule: AutoScanModule {
    private var callback: SingleNotificationConfig? = null

    private var trashScanner: TrashAutoOptManager? = null

    /**
     * Starts at 0 and changes only through onScanFromChanged. getScanOutcome reads it: with the
     * value 2, an export region and the "type_safe_clear" cache not valid, no notification is
     * produced.
     */
    private var scanFrom = 0

    companion object {
        /**
         * This threshold of 50,000,000 is used when the config has no "size" value, and it is
         * compared against scan sizes as they are.
         */
        private const val TRASH_DEFAULT_SIZE = 50 * 1000 * 1000L

        private const val TAG = "TrashScanModule"
    }

    /**
     * The comparison is inclusive: with the default threshold, a size of 50,000,000 gives true and
     * 49,999,999 gives false.
     */
    private fun isOverNotifyThreshold(size:Long): Boolean {
        val threshold = getConfigValue("size", TRASH_DEFAULT_SIZE)
        PhoneManagerLog.debug(TAG, "inNotifySize size=$size, threshold=$threshold")
        return size >= threshold
    }

    override fun isEnabled(): Boolean {
        // The China region is always enabled, whatever the base class decides, while other regions
        // defer to super.
        if (FeatureOption.isChinaRegion()) {
            return true
        }
        return super.isEnabled()
    }

    override fun onScanFromChanged(scanFrom: Int) {
        this.scanFrom = scanFrom
    }

    override fun onAutoScanCreate(context: Context) {
        super.onAutoScanCreate(context)
        trashScanner = TrashAutoOptManager(context)
    }

    override fun onNotificationDequeueToSend(
        context: Context,
        bundle: Bundle
    ) {
        super.onNotificationDequeueToSend(context, bundle)
    }

    override fun getCategory(): String {
        return "trash"
    }

    override fun getDefaultGroupName(): String {
        return "trash_advice"
    }

    override fun getPriority(): Int {
        // The China region gets a fixed priority of 1. Other regions fall back to the base lookup,
        // which has getDefaultPriority (2) available.
        if (FeatureOption.isChinaRegion()){
            return 1
        }
        return super.getPriority()
    }

    override fun getDefaultPriority(): Int {
        return 2
    }

    override fun getCopyWritingList(): List<String> {
        return listOf("default", "JunkClean1", "JunkClean2", "JunkClean3")
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        callback = value
    }

    override fun getConfig(): SingleNotificationConfig? {
        return callback
    }

    override fun getDefaultClickConfig(context: Context): ClickConfig {
        return ClickConfig("oplus.intent.action.CLEAR_MAIN_ACTIVITY", "com.oplus.phonemanager")
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        // onAutoScanCreate must run before getScanOutcome; otherwise trashScanner is null and the !! throws
        // NullPointerException.
        val scanner = trashScanner!!
        return if (FeatureOption.isChinaRegion()){
            scanner.performBackgroundScan()
        } else if (FeatureOption.isAllExpRegion() && scanFrom == 2 && !FeatureToggle.isCacheValid(
                "type_safe_clear")
        ){
            // type_safe_clear 关闭且 scanFrom 为 2 时，返回不通知的结果
            ScanOutcome().apply {
                setNeedNotify(false)
            }
        } else {
            scanner.performBackgroundScan().run {
                // Inside run, size and this refer to the background scan result. If
                // createTrashAdvice returns null, that raw result is returned, so the export path
                // still yields an outcome.
                scanner.createTrashAdvice(size, isOverNotifyThreshold(size), getNextCopyWriting(context)) ?: this
            }
        }
    }

    override fun scanBundle(
        context: Context,
        bundle: Bundle
    ): BundleScanResult? {
        // When the bundle has no "size" key, Bundle.getLong returns 0.
        val dataSize = bundle.getLong("size")
        PhoneManagerLog.debug(TAG, "extractResultFromNotificationExtras size=$dataSize")
        return if (FeatureOption.isChinaRegion()){
            // The China path uses createAutoOptResult with no threshold check. If the scanner has
            // not been created, an empty ScanOutcome is wrapped instead.
            BundleScanResult(bundle).withOutcome(trashScanner?.createAutoOptResult(dataSize) ?: ScanOutcome())
        } else {
            BundleScanResult(bundle).withOutcome(
                trashScanner?.createTrashAdvice(
                    dataSize,
                    isOverNotifyThreshold(dataSize),
                    getNextCopyWriting(context)
                )
                ?: ScanOutcome())
        }
    }

    override fun onScanCancelled(context: Context) {
        // The safe call makes a cancel before onAutoScanCreate a no-op.
        trashScanner?.release()
    }
}
