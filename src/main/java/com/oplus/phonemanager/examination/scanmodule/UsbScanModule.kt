/*
 * Flags USB debugging as a safety risk whenever the global ADB_ENABLED setting is non-zero, and
 * offers a switch item that turns it off. needOptimize reads that setting and feeds both
 * getScanOutcome and scan, which builds the single CloseUsbDebugItem. Turning the switch writes 0
 * to ADB_ENABLED and cancels notification id 4. scan also cancels that notification whenever
 * debugging is already off, so an earlier notice does not linger.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.GlobalSettingsWriter
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.SwitchFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

class UsbScanModule : ScanModule(), AutoScanModule {
    private var listener: SingleNotificationConfig? = null

    companion object {
        private const val TAG = "UsbScanModule"
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        this.listener = value
    }

    override fun getConfig(): SingleNotificationConfig? = listener

    override fun getDefaultGroupName(): String = "usb"

    override fun getCategory(): String = "safety"

    override fun getCopyWritingList(): List<String> = listOf("usb_1")

    override fun getItemGroup() = 9

    override fun isEnabled(): Boolean {
        // The China region enables the module regardless of the base check; elsewhere the
        // base-class result decides alone.
        return FeatureOption.isChinaRegion() || super.isEnabled()
    }

    override fun initInfo(info: RetryConfig) {
        info.timeout = 7
        info.priority = R.string.key_mobile_data
    }

    override fun offLoad(context: Context) {
        // No-op for UsbScanModule
    }

    override fun onLoad(context: Context) {
        // No-op for UsbScanModule
    }

    override fun addModule(module: ScanModule) {
        // UsbScanModule does not support sub-modules
    }

    override fun onAutoScanCreate(context: Context) {
        // No-op for UsbScanModule
    }

    /**
     * When debugging is off, the outcome is returned as constructed, with needNotify, title and
     * summary never set.
     */
    override fun getScanOutcome(context: Context): ScanOutcome {
        val backgroundResult = ScanOutcome()

        if (needOptimize(context)) {
            backgroundResult.setNeedNotify(true)
            backgroundResult.setTitle(context.resources.getString(R.string.mobile_usb_open))
            backgroundResult.setSummary(context.resources.getString(R.string.background_optimize_usb_summary))
        }
        return backgroundResult
    }

    override fun onNotificationDequeueToSend(context: Context, extras: Bundle) {
        // No-op for UsbScanModule
    }

    override fun scan(context: Context): List<ItemModel> {
        val list = ArrayList<ItemModel>()
        val closeItem = CloseUsbDebugItem().apply {
            setName(context.getString(R.string.background_optimize_usb_summary))
            setDescription2(context.getString(R.string.optimize_security))
            setIconRes(R.drawable.item_close_usb_icon)
            setCategory(getItemGroup())
            if (needOptimize(context)) {
                setTitle(context.getString(R.string.mobile_usb_open))
                setDescription(context.getString(R.string.opt_detail_safe_usb))
                setEnabled(true)
                setRiskLevel(-2)
            } else {
                setTitle(context.getString(R.string.mobile_usb_closed))
                setDescription(context.getString(R.string.mobile_usb_closed))
                setEnabled(false)
                setRiskLevel(2)
                // Removes a notification left from an earlier positive result once debugging is
                // found off.
                cancelNotification(context)
            }
        }
        list.add(closeItem)
        return list
    }

    override fun canAutoScan(context: Context) = true
    override fun onScanCancelled(context: Context) = Unit
    override fun getDefaultPriority(): Int = 4

    /**
     * Any non-zero value counts as enabled; a missing setting defaults to 0 and reads as disabled.
     */
    override fun needOptimize(context: Context): Boolean {
        var result = false
        if (Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) != 0) {
            result = true
        }
        PhoneManagerLog.debug(TAG, "needOptimize: $result")
        return result
    }

    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult? {
        // No fields are copied from the bundle into the result here.
        return BundleScanResult(bundle)
    }

    inner class CloseUsbDebugItem : SwitchFeature() {
        override fun getPriority(): Int = 26

        override fun getTypeName(): String = "manual_optimize_close_usb_debug"

        /**
         * Writes 0 to ADB_ENABLED first, then cancels the notification and returns a display
         * state. setEnabled(false) and risk level 0 mark the item as handled without a rescan.
         */
        override fun createDisplay(context: Context): ItemState {
            // On Android 13 and above the setting is written directly through the ContentResolver;
            // older versions go through GlobalSettingsWriter.putInt instead.
            if (FeatureOption.isAboveAndroid13()) {
                Settings.Global.putInt(
                    context.contentResolver,
                    Settings.Global.ADB_ENABLED,
                    0
                )
            } else {
                GlobalSettingsWriter.putInt(
                    Settings.Global.ADB_ENABLED,
                    0
                )
            }
            cancelNotification(context)
            // The ItemState holds fixed values that describe the switch after it is turned off,
            // named with the closed text.
            val result = ItemState()
            result.position = 7
            result.selected = true
            result.enabled = true
            result.name = context.getString(R.string.mobile_usb_closed)
            result.height = 2
            result.width = 5
            result.description = context.getString(R.string.background_optimize_usb_summary)
            result.level = 9
            setEnabled(false)
            setRiskLevel(0)
            return result
        }

        /**
         * Mirrors the outer scan's branches, except that the off branch reassigns category 9, the
         * value getItemGroup returns, and does not cancel the notification.
         */
        override fun scan(context: Context) {
            if (needOptimize(context)) {
                setTitle(context.getString(R.string.mobile_usb_open))
                setDescription(context.getString(R.string.opt_detail_safe_usb))
                setEnabled(true)
                setRiskLevel(-2)
            } else {
                setTitle(context.getString(R.string.mobile_usb_closed))
                setDescription(context.getString(R.string.mobile_usb_closed))
                setEnabled(false)
                setRiskLevel(2)
                setCategory(9)
            }
        }
    }

    /**
     * Cancelling an id that is not currently showing has no effect, so this is called without
     * checking first.
     */
    private fun cancelNotification(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
            4,
        )
    }
}
