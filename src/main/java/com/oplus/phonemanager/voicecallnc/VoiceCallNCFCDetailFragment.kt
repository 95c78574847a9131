/*
 * Shows a settings page with a master switch for a voice-call feature and one switch per supported
 * calling app that is installed, and mirrors the per-app choices into a JSON list of enabled and
 * disabled package names stored through VoiceCallNcSettingsHelper. Per-app state lives in the
 * VOICE_CALL_FC_PREFERENCES store keyed by package name, while appList holds the same choices as
 * enabled and disabled collections that are serialized with Gson after each change. onCreateView
 * reads the supported package list and copies the saved JSON into preferences, then loads app info
 * on an IO coroutine and builds the switches on the main thread. While the view exists, a runtime
 * receiver follows package add and remove broadcasts and the AppStatusChangeReceiver component
 * stays disabled.
 */
package com.oplus.phonemanager.voicecallnc

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.BasePreferenceFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.DrawableLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallAppInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallAppSupportListHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUISwitchPreference
import com.google.gson.Gson
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.PreferencesUtils
import com.oplus.phonemanager.common.utils.VoiceCallNCStatisticsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoiceCallNCFCDetailFragment : BasePreferenceFragment() {

    /**
     * Created on first use and reacts only to packages in packageNames. It checks the real install
     * state instead of trusting the action alone, so an add for a package that already has a
     * switch, or a removal of a package that is still installed, changes nothing.
     */
    private val packageChangeReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent?.action ?: return
                val replacePackage = intent.data?.schemeSpecificPart ?: return
                // Only the presence of EXTRA_REPLACING is tested, so any broadcast carrying that
                // extra is skipped whatever its value.
                val isReplacing = intent.hasExtra(Intent.EXTRA_REPLACING)
                PhoneManagerLog.debugFormat(TAG, "onReceive change %s, action:$action, isReplacing:$isReplacing", replacePackage, 1)
                // 包替换期间的广播不处理
                if (isReplacing) {
                    PhoneManagerLog.debug(TAG, "onReceive is replace return")
                    return
                }
                // 只处理支持列表中的包
                val findPackage = packageNames.find { replacePackage == it }
                // With a null context nothing happens, because isPackageInstalled and the later
                // preference writes need one.
                if (findPackage != null && context != null) {
                    // 以 PackageManager 中的实际安装状态为准
                    val installed = PackageUtils.isPackageInstalled(context, replacePackage)
                    when (action) {
                        "oplus.intent.action.PACKAGE_ADDED", "oplus.intent.action.PACKAGE_ADDED" -> {
                            // A switch keyed by this package already on screen means the list was
                            // built after the install, so adding again would show a second switch
                            // for the same app.
                            val listed = appListCategory?.findPreference<COUISwitchPreference>(replacePackage) != null
                            if (installed && !listed) {
                                addPackage(replacePackage)
                            }
                        }
                        "oplus.intent.action.PACKAGE_REMOVED", "oplus.intent.action.PACKAGE_REMOVED" -> {
                            // removePackage drops the switch, removes the package from appList and
                            // stores false for it.
                            if (!installed) {
                                removePackage(replacePackage)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The "package" data scheme is required, because package broadcasts carry a package: URI and
     * an intent with data does not match a filter that declares no scheme.
     */
    private val packageChangeFilter: IntentFilter by lazy {
        IntentFilter().apply {
            addAction("oplus.intent.action.PACKAGE_REMOVED")
            addAction("oplus.intent.action.PACKAGE_REMOVED")
            addAction("oplus.intent.action.PACKAGE_ADDED")
            addAction("oplus.intent.action.PACKAGE_ADDED")
            addDataScheme("package")
        }
    }

    private var floatingControlSwitch: COUISwitchPreference? = null
    private var appListCategory: COUIPreferenceCategory? = null
    private var loadingPreference: LoadingPreference? = null
    /**
     * Set in onCreateView. While it is null, getAppData returns an info object whose fields were
     * never filled in.
     */
    private var packageManager: PackageManager? = null
    private var context: Context? = null

    private val gson: Gson by lazy { Gson() }

    // AppStatusChangeReceiver 组件，本页面显示期间被禁用
    private var componentName: ComponentName? = null

    /**
     * Supported packages, filled in onCreateView. Until then the list is empty, so the receiver
     * ignores every broadcast and getInstallAppData returns nothing.
     */
    private var packageNames: List<String> = ArrayList()

    /**
     * Package names grouped by their switch state. updateAppStatus and resetAppStatus change it,
     * and every write of the JSON setting serializes it whole.
     */
    private var appList = VoiceCallFCAppList()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        addPreferencesFromResource(R.xml.call_floating_box_control_detail_preference_fragment)
    }

    /**
     * onAttach is the first callback with a Context; the later set-up code and the receiver
     * toggling depend on both fields assigned here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        componentName = ComponentName(context, AppStatusChangeReceiver::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Any failure from setPageStyleEnabled is swallowed, so the page still builds.
        runCatching { setPageStyleEnabled(false) }
        listView.isVerticalScrollBarEnabled = false
        floatingControlSwitch = findPreference("phonemanager_call_floating_control_nc_page")
        appListCategory = findPreference("call_floating_button_control_app_list")

        // With no context, nothing below runs; refreshAppList then finds no context either and
        // leaves the category empty.
        context?.let { context ->
            packageManager = context.packageManager
            packageNames = VoiceCallAppSupportListHelper.getSupportedApps(context)

            loadingPreference = LoadingPreference(context)

            floatingControlSwitch?.apply {
                // The master switch starts from the value stored through the content resolver, not
                // from a local preference.
                isChecked = VoiceCallNcSettingsHelper.isVoiceCallNcFcEnabled(context.contentResolver)
                // The switch has already toggled by the time this listener runs, so isChecked is
                // the new state. Returning false leaves the click to the default handling.
                setOnPreferenceClickListener { _ ->
                    // This flag is set only when the switch is clicked.
                    VoiceCallNCStatisticsUtils.setFcSwitchClicked(context, true)
                    VoiceCallNcSettingsHelper.setVoiceCallNcFcEnabled(context.contentResolver, isChecked)
                    // The app switches can only be changed while the master switch is on.
                    setCategoryEnabled(isChecked)
                    false
                }
            }
        }
        refreshAppList()
        return view
    }

    private fun setCategoryEnabled(isEnabled: Boolean) {
        appListCategory?.isEnabled = isEnabled
    }

    /**
     * Pairs with onViewCreated: the runtime receiver and the disabled AppStatusChangeReceiver last
     * exactly as long as the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterPackageReceiver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerPackageReceiver()
    }

    /**
     * The saved JSON is copied into preferences first, so that createAppSwitch reads those stored
     * values when initAppList builds the switches.
     */
    private fun refreshAppList() {
        PhoneManagerLog.debug(TAG, "refreshFCAppList")
        context?.let { context ->
            parseFcControlList(context)
            initAppList(context, floatingControlSwitch?.isChecked == true)
        }
    }

    private fun registerPackageReceiver() {
        context?.let { context ->
            if (FeatureOption.isAboveAndroid13()) {
                context.registerReceiver(packageChangeReceiver, packageChangeFilter, Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(packageChangeReceiver, packageChangeFilter)
            }

            // AppStatusChangeReceiver stays off, with DONT_KILL_APP, while this receiver is
            // registered; unregisterPackageReceiver turns it back on.
            updateReceiverState(context, false)
        }
    }

    private fun unregisterPackageReceiver() {
        context?.let { context ->
            context.unregisterReceiver(packageChangeReceiver)
            // 重新启用 AppStatusChangeReceiver 组件
            updateReceiverState(context, true)
        }
    }

    /**
     * Does nothing if componentName is null, which happens when onAttach has not yet run.
     */
    private fun updateReceiverState(context: Context, enable: Boolean) {
        PhoneManagerLog.debug(TAG, "updateAppStatusChangeReceiver enable = $enable")
        val enableState =
            if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        componentName?.let {
            context.packageManager?.setComponentEnabledSetting(
                it,
                enableState,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    /**
     * Re-syncs the existing switches with preferences after re-reading the saved JSON, without
     * rebuilding the list. A supported package with no switch is reset to false and dropped from
     * appList, so it is missing from the JSON written at the end.
     */
    fun updateAppList() {
        PhoneManagerLog.debug(TAG, "updateAppList")
        context?.let { context ->
            parseFcControlList(context)
            packageNames.forEach { packageName ->
                val appSwitch = appListCategory?.findPreference<COUISwitchPreference>(packageName)
                if (appSwitch == null) {
                    resetAppStatus(context, packageName)
                    PhoneManagerLog.debugFormat(TAG, "updateAppList preference fail for %s", packageName, 1)
                } else {
                    // A package with no stored value reads as off here, even the telecom package
                    // that createAppSwitch defaults to on.
                    appSwitch.isChecked = PreferencesUtils.getBoolean(appSwitch.context.applicationContext,
                            VOICE_CALL_FC_PREFERENCES,
                            packageName,
                            false)
                    updateAppStatus(appSwitch.isChecked, packageName)
                }
            }
            context.contentResolver?.let {
                VoiceCallNcSettingsHelper.setVoiceCallFCAppList(it, gson.toJson(appList))
            }
        }
    }

    /**
     * Copies the saved JSON into preferences, enabled names as true and disabled as false. An
     * empty string writes nothing, and a parse failure is logged before any value is written.
     */
    private fun parseFcControlList(context: Context) {
        runCatching {
            // 读取已保存的 FC 应用列表
            val fcAppList = VoiceCallNcSettingsHelper.getVoiceCallFCAppList(context.contentResolver)
            if (fcAppList.isNotEmpty()) {
                // The parsed list is a local value; the appList field is not changed here.
                val appList = gson.fromJson(fcAppList, VoiceCallFCAppList::class.java)
                appList?.enabled?.forEach { packageName ->
                    PreferencesUtils.putValue(context, VOICE_CALL_FC_PREFERENCES, packageName, true)
                }
                // Disabled entries are written second, so a package listed in both groups ends up
                // stored as false.
                appList?.disabled?.forEach { packageName ->
                    PreferencesUtils.putValue(context, VOICE_CALL_FC_PREFERENCES, packageName, false)
                }
            }
        }.onSuccess {
            PhoneManagerLog.debug(TAG, "parserFCControlList success")
        }.onFailure {
            PhoneManagerLog.warn(TAG, "parserFCControlList fail and error is " + it.message)
        }
    }

    /**
     * Clears appList and shows loadingPreference right away. App info, including icons and labels,
     * is then loaded off the main thread, and the category is rebuilt on Main.
     */
    private fun initAppList(context: Context, isVoiceCallNcFCEnable: Boolean) {
        appList.enabled.clear()
        appList.disabled.clear()
        appListCategory?.let {
            it.removeAll()
            loadingPreference?.let { preference ->
                it.addPreference(preference)
            }
        }
        // lifecycleScope ties the coroutine to the fragment, so leaving the fragment cancels a
        // load still in progress.
        lifecycleScope.launch(Dispatchers.IO) {
            val appDataList = getInstallAppData(context)
            withContext(Dispatchers.Main) {
                appListCategory?.let { category ->
                    category.removeAll()
                    appDataList.forEach { rm ->
                        val switch = createAppSwitch(context, rm)
                        // Each switch's state goes into appList, so the JSON written below covers
                        // every installed supported package.
                        updateAppStatus(
                            switch.isChecked,
                            switch.key
                        )
                        category.addPreference(switch)
                    }
                    category.isEnabled = isVoiceCallNcFCEnable
                }
                context.contentResolver?.let {
                    VoiceCallNcSettingsHelper.setVoiceCallFCAppList(it, gson.toJson(appList))
                }
            }
        }
    }

    /**
     * A switch with no stored state starts on for the telecom package and off for any other. The
     * value read is written straight back, so the key exists in the store afterwards. On a fresh
     * store the telecom entry becomes true and, for example, any other app becomes false.
     */
    private fun createAppSwitch(context: Context, appData: VoiceCallAppInfo): COUISwitchPreference {
        return VoiceCallNcPreference(context).apply {
            // The switch does not save itself; the change listener below writes to
            // VOICE_CALL_FC_PREFERENCES instead.
            isPersistent = false
            icon = appData.icon
            title = appData.label
            key = appData.packageName

            isChecked =
                if (appData.packageName == TELECOM_PACKAGE_NAME) {
                    PreferencesUtils.getBoolean(context,
                        VOICE_CALL_FC_PREFERENCES,
                        key,
                        true
                    )
                } else {
                    PreferencesUtils.getBoolean(context,
                        VOICE_CALL_FC_PREFERENCES,
                        key,
                        false
                    )
                }

            PreferencesUtils.putValue(context, VOICE_CALL_FC_PREFERENCES, key, isChecked)
            setOnPreferenceChangeListener { _, newValue ->
                PreferencesUtils.putValue(context, VOICE_CALL_FC_PREFERENCES, key, newValue)
                VoiceCallNCStatisticsUtils.setAppFcSwitchClicked(context, true)
                // newValue is untyped, so anything other than the Boolean true counts as off.
                val isAppEnable = newValue == true
                updateAppStatus(isAppEnable, key)
                context.contentResolver?.let {
                    VoiceCallNcSettingsHelper.setVoiceCallFCAppList(it, gson.toJson(appList))
                }
                // Returning true accepts the change, so the switch shows the new state.
                true
            }
        }
    }

    /**
     * getAppData sets packageName only after the package lookup returns, so a mismatch marks a
     * package that is not installed or could not be read; such packages are reset. The rest are
     * sorted by ascending lastUpdateTime: an app updated at 1000 is listed before one updated at
     * 2000.
     */
    private fun getInstallAppData(context: Context?): ArrayList<VoiceCallAppInfo> {
        val installedList = ArrayList<VoiceCallAppInfo>()
        if (context == null) {
            PhoneManagerLog.debug(TAG, "getAllAppData context is null")
            return installedList
        }
        for (packageName in packageNames) {
            val app = getAppData(context, packageName)
            if (app.packageName == packageName) {
                installedList.add(app)
            } else {
                resetAppStatus(context, packageName)

                PhoneManagerLog.debugFormat(TAG, "getAllInstallAppData %s not install", packageName, 1)
            }
        }
        installedList.sortBy { it.lastUpdateTime }
        return installedList
    }

    private fun getAppData(context: Context, packageName: String): VoiceCallAppInfo {
        return VoiceCallAppInfo().apply {
            // Any Throwable, including the lookup's NameNotFoundException for a missing package,
            // lands in the catch below and leaves the fields unset.
            try {
                packageManager?.let { packageManager ->
                    val installPackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
                    this.packageName = packageName
                    lastUpdateTime = installPackageInfo.lastUpdateTime
                    val iconSize = context.resources.getDimensionPixelSize(com.oplus.phonemanager.common.R.dimen.voice_call_app_icon_size_large)
                    // The telecom entry uses a fixed label and borrows a dialer icon. It tries
                    // OPLUS_DIALER_PACKAGE_NAME through the helper, then
                    // GOOGLE_DIALER_PACKAGE_NAME at iconSize, then the default phone drawable if
                    // neither gave an icon.
                    if (packageName == TELECOM_PACKAGE_NAME) {
                        label = context.resources.getString(R.string.vocal_prominence_phone_app)
                        if (PackageUtils.isPackageInstalled(context, OPLUS_DIALER_PACKAGE_NAME)) {
                            icon = VoiceCallNcSettingsHelper.getDialerIcon(context)
                        } else if (PackageUtils.isPackageInstalled(context, GOOGLE_DIALER_PACKAGE_NAME)) {
                            icon = AppIcons.getAppIcon(context, GOOGLE_DIALER_PACKAGE_NAME, iconSize)
                        }
                        if (icon == null) {
                            icon = DrawableLoader.getDrawable(context, R.drawable.icon_default_phone)
                        }
                    } else {
                        label = installPackageInfo.applicationInfo?.loadLabel(packageManager).toString()
                        icon = AppIcons.getAppIcon(context, packageName, iconSize)
                    }
                }
            } catch (t: Throwable) {
                // 获取失败时将该包的开关状态置为关闭
                PreferencesUtils.putValue(context, VOICE_CALL_FC_PREFERENCES, packageName, false)
                PhoneManagerLog.debugFormat(TAG, "getVoiceCallNCFCAppInfo fail for %s", packageName, 1)
            }
        }
    }

    /**
     * Stores the default (on for telecom, off for others) before createAppSwitch reads it, so a
     * newly installed app starts from that default rather than any older stored state.
     */
    private fun addPackage(packageName: String) {
        context?.let { context ->
            if (packageName == TELECOM_PACKAGE_NAME) {
                PreferencesUtils.putValue(context.applicationContext,
                    VOICE_CALL_FC_PREFERENCES,
                    packageName,
                    true)
            } else {
                PreferencesUtils.putValue(context.applicationContext,
                    VOICE_CALL_FC_PREFERENCES,
                    packageName,
                    false)
            }
            val appData = getAppData(context, packageName)
            val switch = createAppSwitch(context, appData)
            updateAppStatus(switch.isChecked, switch.key)
            // The new switch is appended at the end, outside the lastUpdateTime order that
            // initAppList uses.
            appListCategory?.addPreference(switch)
            context.contentResolver?.let {
                VoiceCallNcSettingsHelper.setVoiceCallFCAppList(it, gson.toJson(appList))
            }
        }
    }

    /**
     * If appListCategory is null, nothing is reset and the JSON is not rewritten.
     */
    private fun removePackage(packageName: String) {
        context?.let { context ->
            appListCategory?.let { category ->
                category.findPreference<COUISwitchPreference>(packageName)?.let {
                    category.removePreference(it)
                }
                resetAppStatus(context, packageName)
                context.contentResolver?.let {
                    VoiceCallNcSettingsHelper.setVoiceCallFCAppList(it, gson.toJson(appList))
                }
            }
        }
    }

    /**
     * Moves key into the group matching status and takes it out of the other, so a toggle from on
     * to off shifts the name from enabled to disabled.
     */
    private fun updateAppStatus(status: Boolean, key: String) {
        if (status) {
            appList.enabled.add(key)
            appList.disabled.remove(key)
        } else {
            appList.disabled.add(key)
            appList.enabled.remove(key)
        }
    }

    /**
     * Removes the package from both groups and stores false, so the next JSON write leaves it out
     * entirely.
     */
    private fun resetAppStatus(context: Context, key: String) {
        appList.enabled.remove(key)
        appList.disabled.remove(key)
        PreferencesUtils.putValue(context.applicationContext, VOICE_CALL_FC_PREFERENCES, key, false)
    }

    companion object {
        private const val TAG = "VocalProminenceFCDetailFragment"
        private const val VOICE_CALL_FC_PREFERENCES = "voice_call_fc_preferences"
        /**
         * The one package whose switch defaults to on in createAppSwitch and addPackage.
         */
        private const val TELECOM_PACKAGE_NAME = "com.android.server.telecom"
        private const val OPLUS_DIALER_PACKAGE_NAME = "com.android.incallui"
        private const val GOOGLE_DIALER_PACKAGE_NAME = "com.google.android.dialer"
    }
}
