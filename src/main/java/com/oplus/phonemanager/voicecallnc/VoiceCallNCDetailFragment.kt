/*
 * Shows a settings page with a master switch for voice-call noise control, an optional entry that
 * opens a second activity, and a list of per-app switches for the supported packages. The master
 * switch reads and writes a system setting through VoiceCallNcSettingsHelper, and a
 * ContentObserver keeps the switch, the list and the entry in step when that setting changes
 * elsewhere. Each app's choice is stored as a boolean in the voice_call_nc_preferences store,
 * mirrored in the in-memory appList, and after every change appList is serialized with Gson and
 * written back through the helper. onAttach must run before onCreateView: with no context,
 * onCreateView skips loading packages and wiring the master switch, and every helper returns
 * early. While the view exists, a runtime receiver handles package add and remove broadcasts, and
 * the manifest AppStatusChangeReceiver is disabled until the view is destroyed.
 */
package com.oplus.phonemanager.voicecallnc

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.BasePreferenceFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.DrawableLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallAppInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallAppSupportListHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUISwitchPreference
import com.google.gson.Gson
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.PreferencesUtils
import com.oplus.phonemanager.common.utils.VoiceCallNCStatisticsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoiceCallNCDetailFragment : BasePreferenceFragment() {

    /**
     * Set once in onAttach and never cleared here; every method that needs it returns early when
     * it is null.
     */
    private var context: Context? = null
    /**
     * Names the manifest AppStatusChangeReceiver; setReceiverEnabled does nothing while this is
     * null, that is, before onAttach.
     */
    private var componentName: ComponentName? = null

    private var packageManager: PackageManager? = null
    private val gson: Gson by lazy { Gson() }

    private var switchPreference: COUISwitchPreference? = null
    private var jumpPreference: COUIJumpPreference? = null
    private var appListCategory: COUIPreferenceCategory? = null
    private var loadingPreference: LoadingPreference? = null
    private var viewPreference: VoiceCallNCViewPreference? = null

    /**
     * Filled in onCreateView; until then it is empty, so the receiver, updateAppList and
     * getAllAppData all do nothing.
     */
    private var packageNames: List<String> = ArrayList()
    private var observer: SettingsObserver? = null

    /**
     * Holds the enabled and disabled package collections that are serialized to the system
     * setting; recordAppStatus moves a key to one side and removes it from the other.
     */
    private var appList = VoiceCallAppList()

    /**
     * Only package broadcasts whose package is in packageNames reach the list. For example, if a
     * supported package is uninstalled and the intent has no EXTRA_REPLACING, its row is removed
     * and its stored value goes back to true.
     */
    private val packageChangeReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                var tmpPkgName: String? = null
                val action = intent?.action ?: return
                val pkgName = intent.data?.schemeSpecificPart ?: return
                val isReplacing = intent.hasExtra(Intent.EXTRA_REPLACING)
                PhoneManagerLog.debugFormat(TAG, "onReceive change %s, action:$action, isReplacing:$isReplacing", pkgName, 1)
                if (isReplacing) {
                    PhoneManagerLog.debug(TAG, "onReceive is replace return")
                    return
                }
                // Linear search over the supported list; a package that is not supported leaves
                // tmpPkgName null and the broadcast is dropped.
                for (item in packageNames) {
                    if (pkgName == item) {
                        tmpPkgName = item
                        break
                    }
                }
                if (tmpPkgName == null) {
                    return
                }
                if (action == "oplus.intent.action.PACKAGE_ADDED") {
                    addAppPreference(pkgName)
                } else if (action == "oplus.intent.action.PACKAGE_REMOVED") {
                    removeAppPreference(pkgName)
                }
            }
        }
    }

    /**
     * The package data scheme is needed because these broadcasts carry a package: URI, and
     * onReceive reads the package name from its scheme-specific part.
     */
    private val packageChangeFilter by lazy {
        IntentFilter().apply {
            addAction("oplus.intent.action.PACKAGE_REMOVED")
            addAction("oplus.intent.action.PACKAGE_REMOVED")
            addAction("oplus.intent.action.PACKAGE_ADDED")
            addAction("oplus.intent.action.PACKAGE_ADDED")
            addDataScheme("package")
        }
    }

    /**
     * Posts onChange through the given handler, so onChange can update preferences directly when
     * that handler uses the main looper.
     */
    private inner class SettingsObserver(handler: Handler) : ContentObserver(handler) {

        /**
         * Registers with notifyForDescendants set to true for the single Settings.System URI;
         * without a context it neither registers nor unregisters.
         */
        fun setListening(isListening: Boolean) {
            val contentResolver = context?.contentResolver ?: return
            if (isListening) {
                contentResolver.registerContentObserver(
                    Settings.System.getUriFor(VOICE_CALL_NC_ENABLED), true, this
                )
            } else {
                contentResolver.unregisterContentObserver(this)
            }
        }

        /**
         * Called after the setting changes, including writes made by this page. Because it writes
         * the value back only when the switch differs, the write-back finds the switch already
         * equal on the next call and the cycle stops.
         */
        override fun onChange(selfChange: Boolean) {
            val contentResolver = context?.contentResolver ?: return
            val enabled = VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(contentResolver)
            val tmpSwitch = switchPreference ?: return
            if (tmpSwitch.isChecked != enabled) {
                tmpSwitch.isChecked = enabled
                setAppListEnabled(enabled)

                if (FeatureOption.isCallSuspensionSupported()) {
                    setJumpEnabled(enabled)
                }
                VoiceCallNcSettingsHelper.setVoiceCallNcEnabled(contentResolver, enabled)
            }
        }
    }

    /**
     * Builds the screen from XML; the preference keys in the companion object must match the keys
     * in that resource.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        addPreferencesFromResource(R.xml.vocal_prominence_detail_preference_fragment)
    }

    /**
     * Delegates to the view preference so its audio is set up again when the host asks.
     */
    fun refreshViewData() {
        PhoneManagerLog.debug(TAG, "onViewDataRefresh")
        viewPreference?.scheduleAudioInit()
    }

    /**
     * Loads the stored JSON into the per-app store first, so values saved elsewhere win. Each
     * supported package with a row then takes its stored value, which defaults to true. A package
     * with no row is forgotten and reset to true. For example, a package marked disabled in the
     * JSON ends up unchecked and in appList.disabled, and the rebuilt JSON is written back at the
     * end.
     */
    fun updateAppList() {
        PhoneManagerLog.debug(TAG, "updateAppList")
        if (FeatureOption.isAppListNotSupported()) {
            PhoneManagerLog.debug(TAG, "updateAppList not support and hide list")
            return
        }
        val context = context ?: return
        parseControlList(context)
        for (item in packageNames) {
            val preference = appListCategory?.findPreference<COUISwitchPreference>(item)
            if (preference == null) {
                resetAppStatus(context, item)
                PhoneManagerLog.debugFormat(TAG, "updateAppList preference fail for %s", item, 1)
                continue
            }
            val spenable = PreferencesUtils.getBoolean(
                preference.context.applicationContext, VOICE_CALL_NC_PREFERENCES, item, true
            )
            preference.isChecked = spenable
            recordAppStatus(preference.isChecked, item)
        }
        context.contentResolver?.let {
            val controlListStr = gson.toJson(appList)
            VoiceCallNcSettingsHelper.setVoiceCallAppList(it, controlListStr)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        componentName = ComponentName(context, AppStatusChangeReceiver::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Style setup failures are caught so the page still opens with the default list layout.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        try {
            setPageStyleEnabled(false)
            if (FeatureOption.shouldDisablePercentIndent()) {
                val percentRv = listView as? COUIPercentWidthRecyclerView
                percentRv?.setPercentIndentEnabled(false)
            }
        } catch (e: Throwable) {
            // ignore
        }
        listView.isVerticalScrollBarEnabled = false

        // Any of these lookups can return null, so the later uses are null-safe.
        viewPreference = findPreference(VIEW_PREFERENCE_KEY)
        switchPreference = findPreference(SWITCH_PREFERENCE_KEY)
        // The first matching feature wins: call suspension clears the summary, then V2, then
        // tablet; if none match, the summary from the XML stays.
        if (FeatureOption.isCallSuspensionSupported()) {
            switchPreference?.summary = ""
        } else if (FeatureOption.isVocalProminenceV2()) {
            val summary = resources.getString(R.string.vocal_prominence_summary_v2)
            switchPreference?.summary = summary
        } else if (FeatureOption.isTablet()) {
            val summary = resources.getString(R.string.vocal_prominence_summary_tablet)
            switchPreference?.summary = summary
        }
        appListCategory = findPreference(LIST_PREFERENCE_KEY)
        appListCategory?.isVisible = !FeatureOption.isAppListNotSupported()
        val context = context

        if (context != null) {
            packageManager = context.packageManager
            packageNames = VoiceCallAppSupportListHelper.getSupportedApps(context)
            loadingPreference = LoadingPreference(context)
            switchPreference?.apply {
                // Records the statistic and a timestamp each time the view is created, not only
                // when the switch is clicked.
                VoiceCallNCStatisticsUtils.setSwitchClicked(context, true)
                SharedPreferencesUtil.put(context, "voicecallnc_view_switch_click_time", System.currentTimeMillis().toString())
                isChecked = VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(context.contentResolver)
                // AndroidX toggles a switch in its own click handling before it calls the click
                // listener, so onMasterSwitchClick reads the new checked state.
                setOnPreferenceClickListener {
                    onMasterSwitchClick(context, this, this@VoiceCallNCDetailFragment, it)
                }
            }
        }
        jumpPreference = findPreference(JUMP_PREFERENCE_KEY)
        // jumpPreference was looked up before removal, so it stays set and the lines below still
        // change it, but it is no longer on screen.
        if (!FeatureOption.isCallSuspensionSupported()) {
            preferenceScreen.removePreferenceRecursively(JUMP_PREFERENCE_KEY)
        }
        jumpPreference?.setOnPreferenceClickListener {
            onJumpClick(this, it)
        }
        // The entry starts enabled only when the master switch is on, and a missing switch counts
        // as off.
        jumpPreference?.isEnabled = switchPreference?.isChecked ?: false
        // Uses the main looper so onChange touches views on the main thread. Any earlier one is
        // unregistered first, and the last is unregistered in onDestroy rather than onDestroyView.
        observer?.setListening(false)
        observer = SettingsObserver(Handler(Looper.getMainLooper())).apply { setListening(true) }
        // Fills the app list asynchronously; the loading row shows until the IO work finishes.
        refreshAppList()
        // The base fragment's onCreateView result is asserted non-null here, so a null would
        // throw.
        return view!!
    }

    /**
     * Stops the settings observer and releases audio players only when the fragment itself is
     * destroyed, not when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        observer?.setListening(false)
        viewPreference?.releasePlayers()
    }

    /**
     * Paired with onViewCreated, so the runtime receiver is registered only while a view exists,
     * and only when the app list is supported.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!FeatureOption.isAppListNotSupported()) {
            unregisterPackageReceiver()
        }
    }

    override fun onPause() {
        super.onPause()
        viewPreference?.pausePlayback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!FeatureOption.isAppListNotSupported()) {
            registerPackageReceiver()
        }
    }

    override fun getTitle(): String {
        return context?.resources?.getString(R.string.vocal_prominence_title) ?: ""
    }

    /**
     * Writes the new state to the system setting, and the observer's onChange then sees the switch
     * already matching and does nothing. The disable handler runs only on a switch to off and only
     * if the helper reports it has not been handled yet. Returning false leaves the click
     * unconsumed.
     */
    private fun onMasterSwitchClick(
        context: Context,
        switchPreference: COUISwitchPreference,
        fragment: VoiceCallNCDetailFragment,
        preference: Preference
    ): Boolean {
        VoiceCallNCStatisticsUtils.reportSwitchClickLocation(context, 1)
        VoiceCallNcSettingsHelper.setVoiceCallNcEnabled(context.contentResolver, switchPreference.isChecked)
        if (!switchPreference.isChecked && !VoiceCallNcSettingsHelper.isDisableHandled(context.contentResolver)) {
            VoiceCallNcSettingsHelper.handleDisable(context)
        }
        if (!FeatureOption.isAppListNotSupported()) {
            fragment.setAppListEnabled(switchPreference.isChecked)
        }
        if (FeatureOption.isCallSuspensionSupported()) {
            fragment.setJumpEnabled(switchPreference.isChecked)
        }
        return false
    }


    /**
     * Returning true marks the click as handled after the activity is started.
     */
    private fun onJumpClick(fragment: VoiceCallNCDetailFragment, preference: Preference): Boolean {
        val intent = Intent(fragment.requireContext(), VoiceCallNCFCDetailActivity::class.java)
        AppControlIntents.startActivity(fragment.requireContext(), intent)
        return true
    }

    /**
     * Clears the in-memory state and shows the loading row first, because the package queries run
     * on the IO dispatcher. The rows are built on the main dispatcher, and each row's checked
     * state is recorded into appList before the JSON is written. The category's enabled state
     * follows the system setting as read at that moment.
     */
    private fun initAppList(context: Context) {
        appList.enabled.clear()
        appList.disabled.clear()
        val category = appListCategory
        category?.removeAll()
        loadingPreference?.let {
            category?.addPreference(it)
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val tmpAllList = getAllAppData(context)
            withContext(Dispatchers.Main) {
                appListCategory?.run {
                    removeAll()
                    for (item in tmpAllList) {
                        val preference = buildAppPreference(context, item)
                        val isEnable = preference.isChecked
                        val pkg = preference.key
                        recordAppStatus(isEnable, pkg)
                        addPreference(preference)
                    }
                    isEnabled = VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(context.contentResolver)
                }

                context.contentResolver?.let {
                    val controlListStr = gson.toJson(appList)
                    VoiceCallNcSettingsHelper.setVoiceCallAppList(it, controlListStr)
                }
            }
        }
    }

    /**
     * loadAppData returns an info whose packageName is unset when the lookup fails, so a mismatch
     * means the package is not installed. Such a package is reset rather than listed. Sorting is
     * by lastUpdateTime, ascending: times 200 and 100 come out as 100, then 200.
     */
    private fun getAllAppData(context: Context?): ArrayList<VoiceCallAppInfo> {
        val dataList = ArrayList<VoiceCallAppInfo>()
        if (context == null) {
            PhoneManagerLog.debug(TAG, "getAllAppData context is null")
            return dataList
        }
        for (item in packageNames) {
            val preference = loadAppData(context, item)
            if (preference.packageName == item) {
                dataList.add(preference)
            } else {
                resetAppStatus(context, item)
                PhoneManagerLog.debugFormat(TAG, "getAllInstallAppData %s not install", item, 1)
            }
        }
        dataList.sortWith { o1, o2 -> (o1.lastUpdateTime.compareTo(o2.lastUpdateTime)) }
        return dataList
    }

    /**
     * Fills the package name only after getPackageInfo succeeds, which is how getAllAppData tells
     * installed packages apart. PackageManager throws NameNotFoundException for a package that is
     * not installed; the catch then stores true for that package and returns the partly filled
     * info.
     */
    private fun loadAppData(context: Context, pkgName: String): VoiceCallAppInfo {
        val appData = VoiceCallAppInfo()
        try {
            val pm = packageManager
            if (pm != null) {
                val packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA)
                appData.packageName = pkgName
                appData.lastUpdateTime = packageInfo.lastUpdateTime
                val size = context.resources.getDimensionPixelSize(
                    com.oplus.phonemanager.common.R.dimen.voice_call_app_icon_size_large
                )
                // The telecom package is shown with the phone-app label. Its icon comes from the
                // in-call UI's dialer if that is installed, otherwise from the Google dialer, and
                // otherwise from a default drawable.
                if (pkgName == "com.android.server.telecom") {
                    appData.label = context.resources.getString(R.string.vocal_prominence_phone_app)
                    if (PackageUtils.isPackageInstalled(context, "com.android.incallui")) {
                        appData.icon = VoiceCallNcSettingsHelper.getDialerIcon(context)
                    } else if (PackageUtils.isPackageInstalled(context, "com.google.android.dialer")) {
                        // Google dialer
                        appData.icon = AppIcons.getAppIcon(context, "com.google.android.dialer", size)
                    }
                    if (appData.icon == null) {
                        appData.icon = DrawableLoader.getDrawable(
                            context,
                            R.drawable.icon_default_phone
                        )
                    }
                } else {
                    appData.label = packageInfo.applicationInfo?.loadLabel(pm).toString()

                    appData.icon = AppIcons.getAppIcon(context, pkgName, size)
                }
            }
        } catch (e: Throwable) {
            PreferencesUtils.putValue(
                context,
                VOICE_CALL_NC_PREFERENCES,
                pkgName,
                true
            )
            PhoneManagerLog.debugFormat(TAG, "getVoiceCallNCAppInfo fail for %s", pkgName, 1)
        }
        return appData
    }

    /**
     * isPersistent is false, so the framework does not save the switch under its own default
     * store; the value lives in voice_call_nc_preferences under the package-name key instead, with
     * true as the default.
     */
    private fun buildAppPreference(
        context: Context,
        appData: VoiceCallAppInfo
    ): COUISwitchPreference {
        return VoiceCallNcPreference(context).apply {
            isPersistent = false
            icon = appData.icon
            title = appData.label
            key = appData.packageName
            isChecked = PreferencesUtils.getBoolean(context, VOICE_CALL_NC_PREFERENCES, key, true)
            // Saves the new value, records it in appList and writes the JSON. Returning true lets
            // the switch take the new state.
            setOnPreferenceChangeListener { preference, newValue ->
                PreferencesUtils.putValue(context, VOICE_CALL_NC_PREFERENCES, key, newValue)
                VoiceCallNCStatisticsUtils.setAppSwitchClicked(context, true)
                val controlStatus = newValue == true
                val pkg = key
                this@VoiceCallNCDetailFragment.recordAppStatus(controlStatus, pkg)
                context.contentResolver?.let {
                    val controlListStr = gson.toJson(appList)
                    VoiceCallNcSettingsHelper.setVoiceCallAppList(it, controlListStr)
                }
                true
            }
        }
    }

    /**
     * Removes the row if one exists, then forgets the package and writes the JSON, so the setting
     * no longer lists it.
     */
    private fun removeAppPreference(pkgName: String) {
        val context = context ?: return
        val category = appListCategory ?: return
        val removePref = category.findPreference<COUISwitchPreference>(pkgName)
        removePref?.let {
            category.removePreference(it)
        }
        resetAppStatus(context, pkgName)
        context.contentResolver?.let {
            val controlListStr = gson.toJson(appList)
            VoiceCallNcSettingsHelper.setVoiceCallAppList(it, controlListStr)
        }
    }

    /**
     * A newly installed supported package always starts enabled: its stored value is forced to
     * true before the row is built and recorded.
     */
    private fun addAppPreference(pkgName: String) {
        val context = context ?: return
        PreferencesUtils.putValue(context.applicationContext, VOICE_CALL_NC_PREFERENCES, pkgName, true)

        val preference = buildAppPreference(context, loadAppData(context, pkgName)).apply {
            recordAppStatus(true, key)
        }
        appListCategory?.addPreference(preference)
        context.contentResolver?.let {
            val controlListStr = gson.toJson(appList)
            VoiceCallNcSettingsHelper.setVoiceCallAppList(it, controlListStr)
        }
    }


    /**
     * Copies the JSON kept in the system setting into the per-app store, storing true for each
     * package in the enabled set and false for each in the disabled set. An empty string changes
     * nothing, and a parse failure is only logged, leaving the stored values as they were.
     */
    private fun parseControlList(context: Context) {
        try {
            val cr = context.contentResolver
            val str = VoiceCallNcSettingsHelper.getVoiceCallAppList(cr)
            if (str.isNotEmpty()) {
                val tmpControlList: VoiceCallAppList? = gson.fromJson(str, VoiceCallAppList::class.java)
                tmpControlList?.enabled?.let { set ->
                    for (item in set) {
                        PreferencesUtils.putValue(context, VOICE_CALL_NC_PREFERENCES, item, true)
                    }
                }
                tmpControlList?.disabled?.let { set ->
                    for (item in set) {
                        PreferencesUtils.putValue(context, VOICE_CALL_NC_PREFERENCES, item, false)
                    }
                }
            }
            PhoneManagerLog.debug(TAG, "parserControlList success")
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "parserControlList fail and error is ${e.message}")
        }
    }

    /**
     * Stored values must be updated before initAppList, because buildAppPreference reads its
     * checked state from them.
     */
    private fun refreshAppList() {
        PhoneManagerLog.debug(TAG, "refreshAppList")
        if (FeatureOption.isAppListNotSupported()) {
            PhoneManagerLog.debug(TAG, "refreshAppList not support and hide list")
            return
        }
        context?.run {
            parseControlList(this)
            initAppList(this)
        }
    }

    /**
     * Only broadcasters holding the given permission can reach this receiver; the exported flag is
     * passed when FeatureOption asks for it. The manifest receiver is then disabled so the two
     * receivers do not both handle the same change.
     */
    private fun registerPackageReceiver() {
        val context = context ?: return
        if (FeatureOption.isReceiverExportFlagNeeded()) {
            context.registerReceiver(packageChangeReceiver, packageChangeFilter, "com.oplus.permission.safe.SECURITY", null, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(packageChangeReceiver, packageChangeFilter, "com.oplus.permission.safe.SECURITY", null)
        }

        setReceiverEnabled(context, false)
    }

    /**
     * Turns the manifest receiver back on, so package changes are still handled while this page
     * has no view.
     */
    private fun unregisterPackageReceiver() {
        val context = context
        context?.unregisterReceiver(packageChangeReceiver)

        if (context != null) {
            setReceiverEnabled(context, true)
        }
    }

    // The manifest receiver is disabled while the page's own receiver is registered.
    private fun setReceiverEnabled(context: Context, enable: Boolean) {
        // DONT_KILL_APP keeps the app's process running when the component state changes.
        PhoneManagerLog.debug(TAG, "updateAppStatusChangeReceiver enable = $enable")
        val enableState = if (enable) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        val name = componentName ?: return
        context.packageManager?.setComponentEnabledSetting(name, enableState, PackageManager.DONT_KILL_APP)
    }

    /**
     * Removes the package from both sides of appList and stores true, so the package is enabled
     * again if it reappears.
     */
    private fun resetAppStatus(context: Context, key: String) {
        appList.enabled.remove(key)
        appList.disabled.remove(key)
        PreferencesUtils.putValue(context.applicationContext, VOICE_CALL_NC_PREFERENCES, key, true)
    }

    /**
     * Keeps a package on exactly one side of appList; calling it twice with the same status leaves
     * the same result.
     */
    private fun recordAppStatus(status: Boolean, key: String) {
        if (status) {
            appList.enabled.add(key)
            appList.disabled.remove(key)
        } else {
            appList.disabled.add(key)
            appList.enabled.remove(key)
        }
    }

    private fun setAppListEnabled(enable: Boolean) {
        appListCategory?.isEnabled = enable
    }

    private fun setJumpEnabled(enable: Boolean) {
        jumpPreference?.isEnabled = enable
    }

    /**
     * The preference keys must match the XML resource. VOICE_CALL_NC_ENABLED is the
     * Settings.System name the observer watches, and VOICE_CALL_NC_PREFERENCES names the store for
     * per-app values.
     */
    companion object {
        private const val TAG = "VocalProminenceDetailFragment"
        private const val VOICE_CALL_NC_PREFERENCES: String = "voice_call_nc_preferences"
        private const val VOICE_CALL_NC_ENABLED: String = "op_voice_call_nc_enabled"
        private const val SWITCH_PREFERENCE_KEY: String = "phonemanager_voice_call_nc_page"
        private const val LIST_PREFERENCE_KEY: String = "vocal_prominence_app_list"
        private const val VIEW_PREFERENCE_KEY: String = "vocal_prominence_view"
        private const val JUMP_PREFERENCE_KEY: String = "call_suspension_control"
    }
}
