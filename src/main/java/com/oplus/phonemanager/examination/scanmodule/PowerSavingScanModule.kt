/*
 * Decides whether to suggest power saving by asking a remote battery service for an advice count,
 * turns that count into a single scan item, and builds and can post a notification from it.
 * bindServiceIfNeeded creates a RemoteServiceClient and requests a bind. The onBind and onRelease
 * callbacks set and clear serviceConnected. scan waits briefly on that flag, then reads the count
 * through getPowerSaveAdviceNumber. unbindService drops the client, so the next bind starts fresh.
 * Both outcome paths stop early unless onAutoScanCreate has cached that the battery package
 * resolves its power-manager activity. The nested item reads the count through its module
 * reference when it is refreshed.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.BindServiceListener
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteServiceClient
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.showScanNotification
import com.oplus.phonemanager.common.notification.withEmojiAtBegin
import com.oplus.phonemanager.common.notification.withEmojiAtEnd
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule
import java.util.ArrayList

class PowerSavingScanModule : ScanModule(), BindServiceListener, AutoScanModule {

    /**
     * Set to true only by onBind, and cleared by onRelease and unbindService. scan polls it before
     * querying the advice count.
     */
    private var serviceConnected = false
    /**
     * Becomes true after a bind call that did not return false, while still unconnected. It lets
     * unbindService release a client whose connection has not arrived yet.
     */
    private var bindPending = false
    /**
     * Created lazily by bindServiceIfNeeded and nulled by unbindService. While it is null,
     * getPowerSaveAdviceNumber returns 0.
     */
    private var powerSaveService: RemoteServiceClient? = null
    /**
     * Written only in onAutoScanCreate. Both getScanOutcome and onNotificationDequeueToSend return
     * early while it is false.
     */
    private var powerManagerInstalled = false

    /**
     * Builds an explicit intent from the click config's action and package, tags it with the
     * notification source extras, and passes it to showScanNotification together with this module
     * and the result.
     */
    private fun sendNotification(context: Context, result: ScanOutcome, config: ClickConfig) {
        val intentNotification = Intent()
        intentNotification.action = config.action
        intentNotification.`package` = config.packageName
        // Only this exact action and package pair gets the extra. Any other config, such as the
        // default one that targets the phone manager's detection activity, gets only enter_from
        // and notification_type.
        if ("com.oplus.battery.PowerInspectActivity" == config.action &&
            "com.oplus.battery" == config.packageName
        ) {
            intentNotification.putExtra("from", 1)
        }
        // Combined with FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_CLEAR_TASK clears any existing task
        // of the target activity before it starts, so a tap opens a fresh stack.
        intentNotification.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        intentNotification.putExtra("enter_from", "notification")
        intentNotification.putExtra("notification_type", "power_save")
        showScanNotification(context, intentNotification, this, result)
    }

    /**
     * Runs the inherited check first, then caches whether the battery package resolves the
     * power-manager activity. getScanOutcome reads only this cached flag, so it stays false until
     * this method has run.
     */
    override fun onAutoScanCreate(context: Context) {
        super<AutoScanModule>.onAutoScanCreate(context)
        powerManagerInstalled =
            PackageUtils.hasActivityForIntent(BaseApplication.appContext, Intent("com.oplus.action.powermanager").apply {
                `package` = "com.oplus.battery"
            })
    }

    override fun onNotificationDequeueToSend(
        context: Context,
        extras: Bundle
    ) {
        PhoneManagerLog.info(TAG, "onNotificationDequeueToSend")
        // Re-runs the package check on every dequeue, so the flag tested below reflects the state
        // at send time rather than at creation.
        onAutoScanCreate(context)
        if (!powerManagerInstalled) {
            return
        }
        bindServiceIfNeeded(context)
        var needPush = false
        // This call can block for about 900 ms (three 300 ms sleeps) when the service never
        // connects. Only the first item's enabled flag decides whether to push.
        val scanItems = scan(context)
        if (scanItems.isNotEmpty()) {
            needPush = scanItems.first().isEnabled
        }
        // Unbinding happens before any notification is posted, so this path never leaves the
        // service bound, whatever needPush turns out to be.
        unbindService()
        if (needPush) {
            PhoneManagerLog.info(TAG, "onNotificationDequeueToSend need push")
            // The text comes from the queued extras, which getScanOutcome filled with title and
            // summary. A missing key yields null text rather than a failure.
            val notificationResult = scanBundle(context, extras)
            if (notificationResult != null) {
                val config = getClickConfig(context)
                if (config != null) {
                    sendNotification(context, notificationResult, config)
                    // The superclass hook runs only after a notification has actually been sent.
                    // It is skipped when scanBundle returns null or no click config exists.
                    super<AutoScanModule>.onNotificationDequeueToSend(context, extras)
                }
            }
        }
    }

    /**
     * Ignores the given module and only logs.
     */
    override fun addModule(module: ScanModule) {
        PhoneManagerLog.info(TAG, "addModule")
    }

    /**
     * Returns an empty outcome while powerManagerInstalled is false. Unlike
     * onNotificationDequeueToSend, this path leaves the service bound; it is released in
     * onScanCancelled or offLoad.
     */
    override fun getScanOutcome(context: Context): ScanOutcome {
        if (!powerManagerInstalled) {
            return ScanOutcome()
        }
        bindServiceIfNeeded(context)
        // The debug flag is one-shot. Reading true resets it to false, so exactly one outcome is
        // forced to notify, and that outcome binds the service without querying it.
        val debugMode = SharedPreferencesUtil.getValue(context, DEBUG_POWER_SAVING_SCAN_MODULE, false)
        val needPush = if (debugMode) {
            SharedPreferencesUtil.put(context, DEBUG_POWER_SAVING_SCAN_MODULE, false)
            true
        } else {
            val scanItems = scan(context)
            scanItems.isNotEmpty() && scanItems.first().isEnabled
        }
        PhoneManagerLog.info(TAG, "backgroundScan needPush = $needPush")
        // The red-point state for this module is saved from needPush on every call, whether or not
        // a notification follows.
        RedPointManager.saveResult(12, needPush, false)
        val title: String
        val summary: String
        // The copy group picks the texts. "DettBattery2" gives the emoji-at-end title with
        // power_save_dett_summary, and "DettBattery3" gives the emoji-at-start title with
        // summary2. "default", or any other value, falls through to the last branch.
        val group = getNextCopyWriting(context)
        if ("DettBattery2" == group) {
            val rawTitle = context.getString(R.string.power_save_dett_title_sel_tail)
            title = rawTitle.withEmojiAtEnd(context, "\uD83D\uDD0B")
            summary = context.getString(R.string.power_save_dett_summary)
        } else if ("DettBattery3" == group) {
            val rawTitle = context.getString(R.string.power_save_dett_title_sel_head)
            title = rawTitle.withEmojiAtBegin(context, "\uD83D\uDD0B")
            summary = context.getString(R.string.power_save_dett_summary2)
        } else {
            val rawTitle = context.getString(R.string.power_save_dett_title5)
            title = rawTitle.withEmojiAtBegin(context, "\uD83D\uDE80")
            summary = context.getString(R.string.power_save_dett_summary3)
        }
        val scanResult = ScanOutcome().apply {
            setNeedNotify(needPush)
            setTitle(title)
            setSummary(summary)
            // The stored group comes from a separate getNextCopyWriting call, not from the group
            // value used above to choose the texts.
            setCopyWritingGroup(getNextCopyWriting(context))
            // Title and summary are also stored in the extras so that
            // scanBundle can rebuild the result from the bundle later.
            setExtras(Bundle().apply {
                putString("title", title)
                putString("summary", summary)
            })
        }
        // The notification is posted here only when both checks hold. needNotify is set on the
        // returned outcome in every case, so callers still see the decision.
        if (needPush && canShowNotification(context)) {
            PhoneManagerLog.info(TAG, "backgroundScan showNotification")
            val config = getClickConfig(context)
            if (config != null) sendNotification(context, scanResult, config)
        }
        return scanResult
    }

    override fun onScanCancelled(context: Context) {
        unbindService()
    }

    override fun getItemGroup() = 10

    /**
     * Only logs. serviceConnected stays as it is here and is cleared only by onRelease or
     * unbindService.
     */
    override fun onUnbind(context: Context) {
        PhoneManagerLog.info(TAG, "onServiceDisConnected")
    }

    /**
     * Rebuilds a notification result from stored extras. Any exception during construction is
     * logged and turned into null, which makes onNotificationDequeueToSend skip sending.
     */
    override fun scanBundle(
        context: Context,
        bundle: Bundle
    ): BundleScanResult? {
        val result = runCatching {
            BundleScanResult(bundle).apply {
                setRedPoint(false)
                setTitle(bundle.getString("title"))
                setSummary(bundle.getString("summary"))
                setCopyWritingGroup(getNextCopyWriting(context))
            }
        }.onFailure {
            PhoneManagerLog.error(TAG, "extractResultFromNotificationExtras error ${it.message}")
        }.getOrNull()

        return result
    }

    /**
     * Holds whatever setConfig last received. It is null until then, and getConfig returns it
     * unchanged.
     */
    private var resultHolder: SingleNotificationConfig? = null

    override fun getConfig() = resultHolder

    override fun setConfig(config: SingleNotificationConfig?) {
        resultHolder = config
    }

    /**
     * The module is enabled only when both the power-manager activity and the remote UI service
     * resolve in the battery package.
     */
    override fun initInfo(info: RetryConfig) {
        info.timeout = 19
        info.priority = R.string.power_saving_scan_module_title
        val intent = Intent("com.oplus.action.powermanager").apply { `package` = "com.oplus.battery" }
        val available = PackageUtils.hasActivityForIntent(BaseApplication.appContext, intent)
        // The same intent object is reused with its action swapped, so the service lookup keeps
        // the battery package restriction.
        intent.action = "com.oplus.battery.RemoteUiClientService"
        val isServiceExist =
            BaseApplication.appContext.packageManager.resolveService(intent, PackageManager.GET_SERVICES) != null
        PhoneManagerLog.info(TAG, "initInfo Available = $available isServiceExist = $isServiceExist")
        info.enabled = available && isServiceExist
    }

    override fun onBind(context: Context) {
        PhoneManagerLog.info(TAG, "onServiceConnected")
        serviceConnected = true
    }

    /**
     * Called by the binding layer on error, and also directly by bindServiceIfNeeded when bind
     * returns false. Either way, scan then waits out its retries.
     */
    override fun onRelease(context: Context) {
        serviceConnected = false
        PhoneManagerLog.info(TAG, "onBindServiceError")
    }

    override fun getCategory() = "monitor"

    override fun getDefaultGroupName() = "battery_optimize"

    /**
     * offLoad unbinds and onLoad binds, so the two form a pair around the module's loaded
     * lifetime.
     */
    override fun offLoad(context: Context) {
        unbindService()
    }

    override fun onLoad(context: Context) {
        bindServiceIfNeeded(context)
    }

    override fun getDefaultPriority() = 2

    override fun onRefresh(context: Context) {
        PhoneManagerLog.info(TAG, "onCallback")
    }

    /**
     * Always returns exactly one item. Its enabled flag and texts depend only on the advice count.
     */
    override fun scan(context: Context): List<ItemModel> {
        PhoneManagerLog.info(TAG, "scan")
        val scanItems = ArrayList<ItemModel>()
        var tryTimes = 0
        // Give the remote service up to three short waits to connect.
        while (!serviceConnected) {
            try {
                Thread.sleep(300)
            } catch (e: InterruptedException) {
                PhoneManagerLog.error(TAG, "scan error: $e")
            }
            if (++tryTimes >= 3) {
                break
            }
        }
        val item = PowerSavingOptimizeItem().apply {
            setScanModule(this@PowerSavingScanModule)
        }
        // Example: a count of 3 enables the item and names it with the plural string formatted
        // with 3. A count of 0 or less disables the item and uses the no-advice texts.
        val adviceNumber = getPowerSaveAdviceNumber()
        PhoneManagerLog.info(TAG, "scan Remote wait tryTimes = $tryTimes, adviceNumber = $adviceNumber")
        item.iconRes = R.drawable.ic_power_saving_scan_item
        item.description2 = context.getString(R.string.scan_item_default)
        item.category = getItemGroup()
        item.riskLevel = 0
        if (adviceNumber > 0) {
            item.title = context.getString(R.string.power_saving_title)
            item.isEnabled = true
            item.name = context.resources.getQuantityString(
                R.plurals.power_saving_advice_number,
                adviceNumber,
                adviceNumber
            )
            item.description = context.getString(R.string.power_saving_advice)
        } else {
            item.title = context.getString(R.string.power_saving_no_advice_title)
            item.isEnabled = false
            item.name = context.getString(R.string.power_saving_no_advice_title)
            item.description = context.getString(R.string.power_saving_no_advice)
        }
        scanItems.add(item)
        return scanItems
    }

    override fun getDefaultClickConfig(context: Context) =
        ClickConfig("oplus.intent.action.JUMP_DETECTION_ACTIVITY", "com.oplus.phonemanager")

    override fun getCopyWritingList() = listOf("default", "DettBattery2", "DettBattery3")

    override fun isEnabled() =
        FeatureOption.isAllExpRegion() && super<AutoScanModule>.isEnabled()

    /**
     * The client is created when missing and reused until unbound. bind is tried only while not
     * connected, and only an explicit false from bind is treated as an error. Success is signalled
     * later through onServiceConnected, not by the return value.
     */
    fun bindServiceIfNeeded(context: Context) {
        powerSaveService = powerSaveService ?: RemoteServiceClient(context, true)
        PhoneManagerLog.info(TAG, "mServiceConnected = $serviceConnected")
        if (!serviceConnected && false == powerSaveService?.bind(this)) {
            onRelease(context)
        } else if (!serviceConnected) {
            bindPending = true
        }
    }

    /**
     * Returns 0 when no client exists. Otherwise it asks the client directly, without checking
     * serviceConnected.
     */
    fun getPowerSaveAdviceNumber(): Int {
        val powerSaveService = powerSaveService ?: run {
            PhoneManagerLog.info(TAG, "getPowerSaveAdvice null")
            return 0
        }
        return powerSaveService.getPowerSaveAdvice()
    }

    /**
     * The client's unbind is called only while connected or a bind is pending, but the flags are
     * reset in every case. An unbound client can't bind again, so it is dropped and the next bind
     * creates a new one.
     */
    fun unbindService() {
        if (serviceConnected || bindPending) {
            powerSaveService?.unbind()
            powerSaveService = null
        }
        serviceConnected = false
        bindPending = false
    }

    /**
     * A scan item that opens the battery app's power-manager screen with from=1, and whose refresh
     * re-reads the advice count through the module it was given.
     */
    class PowerSavingOptimizeItem : IntentBasedTask() {
        private var powerSavingScanModule: PowerSavingScanModule? = null

        override fun getPriority() = 15

        override fun getTypeName() = "manual_optimize_goto_power_saving"

        /**
         * Returns no intent. The battery activity is started from attachContext instead.
         */
        override fun createIntent() = null

        override fun attachContext(context: Context) {
            val intent = Intent("com.oplus.action.powermanager").apply {
                `package` = "com.oplus.battery"
                putExtra("from", 1)
            }
            AppControlIntents.startActivity(context, intent)
        }

        fun setScanModule(scanModule: PowerSavingScanModule) {
            powerSavingScanModule = scanModule
        }

        /**
         * Mirrors the enabled and disabled branches of the module's scan, but without waiting for
         * a connection. A missing module reference behaves like zero advice.
         */
        override fun scan(context: Context) {
            val adviceNumber: Int
            val scanModule = powerSavingScanModule
            if (scanModule == null) {
                PhoneManagerLog.info(TAG, "refresh powerSavingScanModule null")
                adviceNumber = 0
            } else {
                adviceNumber = scanModule.getPowerSaveAdviceNumber()
                PhoneManagerLog.info(TAG, "refresh powerSaveAdviceNumber = $adviceNumber")
            }
            if (adviceNumber > 0) {
                isEnabled = true
                name = context.resources.getQuantityString(
                    R.plurals.power_saving_advice_number,
                    adviceNumber,
                    adviceNumber
                )
                description = context.getString(R.string.power_saving_advice)
            } else {
                isEnabled = false
                name = context.getString(R.string.power_saving_no_advice_title)
                description = context.getString(R.string.power_saving_no_advice)
            }
        }
    }

    companion object {
        private const val TAG = "PowerSavingScanModule"
        /**
         * Preference key for the one-shot debug flag that getScanOutcome reads and clears.
         */
        private const val DEBUG_POWER_SAVING_SCAN_MODULE = "debug_power_saving_scan_module"
    }
}
