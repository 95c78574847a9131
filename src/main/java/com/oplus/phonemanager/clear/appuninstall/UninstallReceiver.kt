/*
 * Listens for package-removal broadcasts and, after a chain of checks, may open
 * UninstallDialogActivity to suggest a cleanup. onReceive drops broadcasts by region, brand and
 * replacement installs. handleIntent then records the batch-remove flag and hands matching actions
 * to a background task running processUninstall. processUninstall checks, in order, the
 * preference, batch state, platform availability, statement agreement, model flag, fit module, the
 * foreground app against a whitelist and the removed package against the allowed-app table. Only
 * then does it ask shouldShowDialog, which weighs stored timestamps and counters against
 * configured limits; getDialogShowCount also rewrites the stored display-time set.
 */
package com.oplus.phonemanager.clear.appuninstall

import android.app.OplusActivityManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.RemoteException
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearAllowedAppEntity
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.oplus.app.OplusAppInfo
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.uninstall.CommonSuggestData
import com.oplus.phonemanager.common.uninstall.getSuggestCountLimit
import com.oplus.phonemanager.common.uninstall.getFitModule
import com.oplus.phonemanager.common.uninstall.getSuggestDisplayLimit
import com.oplus.phonemanager.common.uninstall.getSuggestPeriodDays
import com.oplus.phonemanager.common.uninstall.getWhitelistPackages

class UninstallReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "UninstallReceiver"

        /**
         * Milliseconds in one day (24 × 60 × 60 × 1000); the back-off windows below multiply it by
         * 1, 4, 8 and 30.
         */
        private const val DAY_TIME_IN_MILLIS: Long = 86400000
    }

    /**
     * processUninstall reads this through the receiver passed to it; while it is true, handling
     * stops before any dialog logic.
     */
    private var isBatchRemoving = false

    private fun handleIntent(context: Context, intent: Intent) {
        val mAction = intent.action
        PhoneManagerLog.debug(TAG, "onReceive() action = $mAction")

        // A batch-remove broadcast overwrites the flag, and a missing extra resets it to false.
        if ("oplus.intent.action.PACKAGE_BATCH_REMOVE" == mAction) {
            isBatchRemoving = intent.getBooleanExtra(
                "batch_remove", false
            )
        }
        // Batch-remove broadcasts also reach processUninstall, which returns early if the flag
        // just read is true.
        if ("oplus.intent.action.PACKAGE_REMOVED" == mAction ||
            "oplus.intent.action.PACKAGE_REMOVED" == mAction ||
            "oplus.intent.action.PACKAGE_BATCH_REMOVE" == mAction
        ) {
            // The work runs off the broadcast thread, since it reads preferences and a database.
            TaskExecutor.executeDeprecated {
                processUninstall(context, this, intent)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        PhoneManagerLog.debug(TAG, "onReceive")
        // These checks run before any work, so an update that replaces a package (EXTRA_REPLACING
        // present, whatever its value) never reaches the dialog logic.
        if (context == null || intent == null) return
        if (FeatureOption.isChinaRegion()) {
            return
        }
        if (FeatureOption.isOnePBrand()) {
            return
        }
        if (intent.hasExtra(Intent.EXTRA_REPLACING)) {
            PhoneManagerLog.debug(TAG, "onReceive EXTRA_REPLACING")
            return
        }
        handleIntent(context, intent)
    }

    /**
     * 是否需要弹出卸载清理提示弹窗
     */
    private fun shouldShowDialog(context: Context): Boolean {
        val lastDisplayClearDialogTime =
            SharedPreferencesUtil.getValue(context, "clear_tips_dialog_show_time", 0L)
        val clickCleanState: Int? =
            SharedPreferencesUtil.getValue(context, "0", 0)
        val clickNotShowMonth =
            SharedPreferencesUtil.getValue(context, "dialog_show_month", false)

        val mConfigDialogShowCount = getSuggestCountLimit()
        val configDialogShowTimeSlot = getSuggestPeriodDays()

        PhoneManagerLog.debug(TAG, "configCount=$mConfigDialogShowCount")

        var mClickNotDisplayThisMonth = false
        // Only after the user muted for a month: this becomes true once more than 30 days have
        // passed since the last display, which lets the dialog come back.
        if (clickNotShowMonth!!) {
            mClickNotDisplayThisMonth =
                (System.currentTimeMillis() - lastDisplayClearDialogTime!!) > 30 * DAY_TIME_IN_MILLIS
        }
        val monthMuteOff = !clickNotShowMonth
        // 点击了清理用户的时候
        var mClickCleanedRemovedApps = false
        // A stored state of exactly 0, which is also the default passed here, enables the
        // count-and-period path.
        if (clickCleanState in 0..0) {
            mClickCleanedRemovedApps = true
        }

        // getDialogShowCount also prunes and rewrites the stored timestamps, so this call writes
        // preferences.
        val isDialogShowTimesLessThanConfig = getDialogShowCount(context) < mConfigDialogShowCount
        // The value from getSuggestPeriodDays is scaled by one hour in milliseconds; for example,
        // 24 requires more than 86,400,000 ms since the last display.
        val isTimeElapsed = (System.currentTimeMillis() - lastDisplayClearDialogTime!!) >
            configDialogShowTimeSlot * (60 * 60 * 1000L)
        val clickCleanOfNecessary = monthMuteOff &&
            mClickCleanedRemovedApps && isDialogShowTimesLessThanConfig &&
            isTimeElapsed

        PhoneManagerLog.debug(
            TAG,
            "hasClickedClean=$mClickCleanedRemovedApps " +
                "isDialogShowTimesLessThanConfig=$isDialogShowTimesLessThanConfig isTimeElapsed=$isTimeElapsed"
        )

        // 点击了忽略3次
        var shouldShowPopup = false
        val realNow = System.currentTimeMillis()
        if (!clickNotShowMonth) {
            // Back-off by stored state: a dialog never shown (time 0) always qualifies, state 1
            // waits over 1 day, state 2 over 4 days and state 3 over 8 days. With state 2 and a
            // last display 5 days ago this is true; at 3 days ago it is false. Any other state
            // qualifies only through time 0.
            if (lastDisplayClearDialogTime == 0L ||
                (realNow - lastDisplayClearDialogTime > DAY_TIME_IN_MILLIS && clickCleanState != null && clickCleanState == 1) ||
                (realNow - lastDisplayClearDialogTime > 4 * DAY_TIME_IN_MILLIS && clickCleanState in 2..2) ||
                (realNow - lastDisplayClearDialogTime > 8 * DAY_TIME_IN_MILLIS && clickCleanState in 3..3)
            ) {
                shouldShowPopup = true
            }
        }
        PhoneManagerLog.debug(
            TAG,
            "notClickCleanTimes=$clickCleanState ,clickNotShowMonth = $mClickNotDisplayThisMonth, " +
                "clickClean = $clickCleanOfNecessary, shouldShowPopup = $shouldShowPopup"
        )
        // Any one of the three paths is enough; all except the 30-day one need the month mute to
        // be off.
        return (mClickNotDisplayThisMonth || clickCleanOfNecessary || shouldShowPopup)
    }

    /**
     * 获取指定天数内 弹窗显示的次数
     */
    private fun getDialogShowCount(context: Context): Int {
        // Keeps only the timestamps from the last limitDays days up to now, stores that pruned set
        // back and returns its size. For example, with limitDays 7, entries older than 7 ×
        // 86,400,000 ms are dropped, and future timestamps are dropped too. A stored string that
        // is not a number makes toLong throw.
        val limitDays = getSuggestDisplayLimit()
        val displayTimeMillisSet =
            SharedPreferencesUtil.getValue(context, "dialog_show_time_list", setOf<String>())

        val now = System.currentTimeMillis()
        val filtered = displayTimeMillisSet!!.filter { it.toLong() in (now - DAY_TIME_IN_MILLIS * limitDays)..now }
        val filteredSet : Set<String> = filtered.toSet()
        val showTimes = filteredSet.size
        SharedPreferencesUtil.put(context,"dialog_show_time_list",filteredSet)
        PhoneManagerLog.debug(TAG, "cleanDialogShowTimeSet$filteredSet showTimes=$showTimes")
        return showTimes
    }

    private fun getTopAppInfos(): List<OplusAppInfo>? {
        var result: List<OplusAppInfo>? = null
        // Returns null on legacy devices, or when the remote call throws RemoteException.
        if (FeatureOption.isLegacyDeviceFlag()) {
            return null
        }
        try {
            result = OplusActivityManager().allTopAppInfos
        } catch (e: RemoteException) {
            PhoneManagerLog.error(TAG, "getTopAppInfo: ${e.message}")
        }
        return result
    }

    private fun showUninstallTipsDialog(context: Context, data: CommonSuggestData) {
        PhoneManagerLog.debug(TAG, "showUninstallTipsDialog")
        val dialogIntent = Intent(context, UninstallDialogActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
        // context rather than from an activity.
        dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        dialogIntent.putExtra("resultEntity",data)
        context.startActivity(dialogIntent)
    }

    private fun processUninstall(
        context: Context,
        receiver: UninstallReceiver, // 传递实例
        intent: Intent
    ) {
        // Each check logs its reason and ends handling without a dialog, so the order decides
        // which reason is logged.
        val preference = SharedPreferencesUtil.getValue(context, "Settings_clear_dialog_preference_new", true)
        if (!preference) {
            PhoneManagerLog.debug(TAG, "return because of preference close")
            return
        }

        if (receiver.isBatchRemoving) {
            PhoneManagerLog.debug(TAG, "return because of isBatchRemoving status is true")
            return
        }

        if (!PackageUtils.isAppPlatformAvailable(context)) {
            PhoneManagerLog.debug(TAG, "return because of app-platform unavailability")
            return
        }

        if (!AppSettings.isStatementAgreedLegacy(context)) {
            PhoneManagerLog.debug(TAG, "return because of not agreed!")
            return
        }

        val isSupportWifiTempStorage = SharedPreferencesUtil.getValue(context, "is_t1_model", false)
        if (isSupportWifiTempStorage) {
            PhoneManagerLog.debug(TAG, "L0 model, just return")
            return
        }

        val data = getFitModule(context)
        // An empty module name means there is nothing to suggest; the uninstall is reported to
        // statistics only past this point.
        if (data.name.isEmpty()) {
            PhoneManagerLog.debug(TAG, "no fit module ")
            return
        }
        StatisticsReporter.reportUninstall(context,data.name)
        // With no top-app info, the ?. chain yields null and toString turns it into the text
        // "null", which must then appear in the whitelist to pass.
        val packageName = receiver.getTopAppInfos()?.get(0)?.appInfo?.packageName.toString()
        val className = receiver.getTopAppInfos()?.get(0)?.appInfo?.name.toString()
        val cn = ComponentName(packageName, className)

        // A null whitelist ends handling silently; otherwise the foreground app's package must be
        // listed.
        val lists = getWhitelistPackages() ?: return
        if (!lists.contains(cn.packageName)) {
            PhoneManagerLog.debug(TAG, "onReceive() not allowed return!")
            return
        }

        val whiteLists: List<ClearAllowedAppEntity> =
            ClearDatabaseAccessor.getClearAllowedAppRepository().getAppsOrderByAddTimeDesc()
        // For package broadcasts the data URI has the form package:<name>, so the scheme-specific
        // part is the removed package name.
        val removePkgName = intent.data?.encodedSchemeSpecificPart


        // Because forEach is inline, the return inside it leaves processUninstall itself. A
        // removed package found in the allowed-app table suppresses the dialog.
        whiteLists.forEach { whiteItem ->
            if (whiteItem.packageName == removePkgName) {
                PhoneManagerLog.debug(TAG, "onReceive() white list return!")
                return
            }
        }

        // The dialog carries the same module data that was reported to statistics above.
        if (receiver.shouldShowDialog(context)) {
            receiver.showUninstallTipsDialog(context, data)
        }
    }
}
