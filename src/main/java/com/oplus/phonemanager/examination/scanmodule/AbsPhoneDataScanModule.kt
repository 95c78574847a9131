/*
 * Base for automatic scan modules whose default click target is a data-usage or WLAN usage screen.
 * When a queued notification is sent, scanBundle turns its extras into a result built by
 * createResult, getClickConfig supplies the target, and showNotification builds the intent and
 * posts it. createResult stores the title and summary in the result's extras under the same keys
 * scanBundle reads, so a result can be rebuilt from its own extras. Most other overrides hand the
 * call to the superclass, and the one abstract member subclasses must supply is
 * getNotificationType.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.showScanNotification

abstract class AbsPhoneDataScanModule:AutoScanModule {
    /**
     * Holds the value given to setConfig and returned by getConfig; it stays null until setConfig
     * is called.
     */
    private var stateHolder:SingleNotificationConfig? = null

    override fun onAutoScanCreate(context:Context) {
        super.onAutoScanCreate(context)
    }

    /**
     * The notification is shown only when scanBundle() parses a result and getClickConfig() returns
     * a click config. If either is null, the method returns before calling super.
     */
    override fun onNotificationDequeueToSend(context:Context, extras:Bundle) {
        val scanResult:BundleScanResult = scanBundle(context, extras) ?: return
        val clickConfig:ClickConfig = getClickConfig(context) ?: return
        showNotification(context, scanResult, clickConfig)
        super.onNotificationDequeueToSend(context, extras)
    }

    override fun onScanFromChanged(value:Int) {
        super.onScanFromChanged(value)
    }

    override fun canShowNotification(context:Context):Boolean {
        return super.canShowNotification(context)
    }

    /**
     * Returns the formatId string with the size text put in; the !! throws if UnitConverter
     * returns null.
     */
    protected fun formatSize(context:Context, formatId:Int, threshold:Long):String {
        var size:String = UnitConverter(context).getUnitValue(threshold)!!
        // Drop the fractional part of MB and GB values
        if (size.contains(".")) {
            // For "12.7 MB" the parts are "12" and "7 MB", giving "12MB". The suffix check ignores
            // case, KB and other units keep their fraction, and only the text between the first
            // and second dot is checked.
            val parts:List<String> = size.split(".")
            if (parts[1].endsWith("MB", true)) {
                size = parts[0] + "MB"
            } else if (parts[1].endsWith("GB", true)) {
                size = parts[0] + "GB"
            }
        }
        return context.getString(formatId, size)
    }

    fun showNotification(context:Context, result:ScanOutcome, config:ClickConfig) {
        val intent:Intent = Intent().also { it1 ->
            it1.setAction(config.action)
            it1.setPackage(config.packageName)
            it1.setFlags(805339136)
            it1.putExtra("enter_from", "notification")
            // Each subclass adds its own getNotificationType value as an extra, next to the fixed
            // enter_from value notification.
            it1.putExtra("notification_type", getNotificationType())
        }
        // Replaces any button text already on the result, so every notification posted here shows
        // the same see label.
        result.setButtonText(context.getString(R.string.notification_button_see))
        showScanNotification(context, intent, this, result)
    }

    override fun getScanOutcomeNow(context:Context, time:Long, flag:Boolean):ScanOutcome {
        return super.getScanOutcomeNow(context, time, flag)
    }

    abstract fun getNotificationType():String

    fun createResult(context:Context, title:String, summary:String):ScanOutcome {
        return ScanOutcome().let { it1 ->
            it1.setRedPoint(false)
            it1.setNeedNotify(true)
            it1.setTitle(title)
            it1.setSummary(summary)
            it1.setButtonText(context.getString(R.string.notification_button_see))
            it1.setCopyWritingGroup(getNextCopyWriting(context))
            val bundle:Bundle = Bundle().also { it2 ->
                it2.putString("title", title)
                // The summary is read back through getSummary() after setSummary() has set it, not
                // taken from the summary parameter.
                it2.putString("summary", it1.getSummary())
            }
            it1.setExtras(bundle)
            it1
        }
    }

    /**
     * Cancelling a scan does nothing here, not even calling super.
     */
    override fun onScanCancelled(context:Context) {
    }

    override fun getConfig():SingleNotificationConfig? {
        return stateHolder
    }

    override fun getScanOutcomeWithTimeout(context:Context, time:Long):ScanOutcome {
        return super.getScanOutcomeWithTimeout(context, time)
    }

    override fun onScanDone(context:Context) {
        super.onScanDone(context)
    }

    override fun getNextCopyWriting(context:Context):String {
        return super.getNextCopyWriting(context)
    }

    /**
     * Any exception while parsing turns into null, which makes onNotificationDequeueToSend skip the
     * notification. A missing title or summary becomes an empty string.
     */
    override fun scanBundle(context:Context, bundle:Bundle):BundleScanResult? {
        return runCatching {
            val title:String = bundle.getString("title") ?: ""
            val summary:String = bundle.getString("summary") ?: ""
            BundleScanResult(bundle).withOutcome(createResult(context, title, summary))
        }.getOrNull()
    }

    override fun canAutoScan(context:Context):Boolean {
        return true
    }

    override fun getNotificationKey():String {
        return super.getNotificationKey()
    }

    protected fun getTimeSpan(context:Context, startTime:Long, endTime:Long):Long {
        return -1
    }

    /**
     * Every module built on this class reports the fixed category monitor.
     */
    override fun getCategory():String {
        return "monitor"
    }

    override fun setCanSendNotify(enabled:Boolean) {
        super.setCanSendNotify(enabled)
    }

    override fun getClickConfig(context:Context):ClickConfig? {
        return super.getClickConfig(context)
    }

    override fun <T> getConfigValue(key:String, defaultValue:T):T {
        return super.getConfigValue(key, defaultValue)
    }

    override fun getPriority():Int {
        return super.getPriority()
    }

    /**
     * Chooses the screen opened by the notification. Example: a non-tablet device where
     * com.oplus.trafficmonitor has no activity for the data-usage action but com.oplus.simsettings
     * does, and FeatureOption.isRealme() is false, gets DATA_USAGE_SETTINGS in
     * com.oplus.simsettings. When isRealme() is true and trafficmonitor has no activity, the
     * result is null.
     */
    override fun getDefaultClickConfig(context:Context):ClickConfig? {
        var action:String
        val packageName:String
        // A tablet for which AppManagerUtils.hasSimCard and AppManagerUtils.isDataCapable are both false opens the WLAN usage list instead of
        // the data usage settings.
        if (FeatureOption.isTablet() && !AppManagerUtils.hasSimCard(context) && !AppManagerUtils.isDataCapable(context)) {
            action = "oplus.intent.action.simsettings.WLAN_USAGE_LIST"
        } else {
            action = "oplus.datausage.settings.DATA_USAGE_SETTINGS"
        }
        // The trafficmonitor app is preferred; simsettings is used only when
        // FeatureOption.isRealme() is false and it has an activity for the action.
        if (PackageUtils.hasActivityForIntent(context, Intent(action).setPackage("com.oplus.trafficmonitor"))) {
            packageName = "com.oplus.trafficmonitor"
        } else if (FeatureOption.isRealme() || !PackageUtils.hasActivityForIntent(context, Intent(action).setPackage("com.oplus.simsettings"))) {
            action = ""
            packageName = ""
        } else {
            packageName = "com.oplus.simsettings"
        }
        // Both are empty only after the branch that clears them, since action is otherwise always
        // one of two non-empty strings.
        if (action.length == 0 && packageName.length == 0) {
            return null
        }
        return ClickConfig(action, packageName)
    }

    override fun canSendNotification(context:Context):Boolean {
        return super.canSendNotification(context)
    }

    override fun onBuildNotification(builder:NotificationCompat.Builder) {
        super.onBuildNotification(builder)
    }

    override fun setConfig(value:SingleNotificationConfig?) {
        stateHolder = value
    }

    override fun getCopyWritingList():List<String> {
        return super.getCopyWritingList()
    }

    override fun isEnabled():Boolean {
        // Short-circuit: when isAllExpRegion is false the superclass check is not called and the
        // module is disabled.
        return FeatureOption.isAllExpRegion() && super.isEnabled()
    }

    companion object
}
