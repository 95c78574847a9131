/*
 * Backs the app-manager screen with feature checks and launch actions. Each enabled flag is
 * computed once, lazily, from the application context, by intent resolution, a secure setting or
 * the installed market version. The open methods build intents and hand them to AppControlIntents.
 * Card loading is tracked per id: resetCardStates marks the given ids as loading and clears
 * loadingState, and each updateCardState sets loadingState true once no tracked card is still
 * loading. getAppCount returns an update count only when both market checks hold.
 */
package com.oplus.phonemanager.appmanager

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagementEntry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.R
import com.oplus.phonemanager.appmanager.battery.UsageCardViewState
import com.oplus.phonemanager.clear.appuninstall.AppCleanMainActivity
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

class AppManagerViewModel : ViewModel() {

    companion object {
        private const val TAG = "AppManagerViewModel"
    }

    /**
     * Keyed by card id. Entries are only added or overwritten, never removed, so ids from earlier
     * resets still count in the done check.
     */
    val usageCardStates = HashMap<Int, UsageCardViewState>()
    private val appManagerInfo: AppManagementEntry by lazy { AppManagementEntry() }
    /**
     * True means every tracked card has left STATE_LOADING; it is false while any card is loading
     * and right after a reset.
     */
    val loadingState = MutableLiveData(false)
    /**
     * The first read forces the four lazy flags that hasFewEntries lists, and each of those runs
     * its own check once.
     */
    val headViewGone: Boolean
            by lazy { hasFewEntries(BaseApplication.getAppContext()) }
    val appUpdateEnabled: Boolean
            by lazy { hasOapsActivity() }
    val allAppEnabled: Boolean
            by lazy { isRecommendAppVisible(BaseApplication.getAppContext()) }
    val marketEnabled: Boolean
            by lazy { isMarketVersionSupported(BaseApplication.getAppContext()) }
    val uninstallAppEnabled: Boolean
            by lazy { isCleanActivityAvailable(BaseApplication.getAppContext()) }
    val appRetrievalEnabled: Boolean
            by lazy { isAppRecoverAvailable(BaseApplication.getAppContext()) }

    /**
     * 检测是否接入应用找回。
     * @param context 上下文
     * @return 一致返回true，否则false。
     */
    private fun isAppRecoverAvailable(context: Context): Boolean {
        // True when something handles the recover display action; openAppRecover launches the same
        // action string.
        return AppControlIntents.isActionSupported(context, "com.oplus.apprecover.APPRECOVER_DISPLAY_LIST")
    }

    /**
     * 检测应用管理更新功能是否可用。
     * @return 一致返回true，否则false。
     */
    private fun hasOapsActivity(): Boolean {
        return try {
            // A null package manager counts as unavailable, and any Throwable thrown while
            // resolving is logged and also gives false.
            val pm = BaseApplication.getAppContext().packageManager ?: return false
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("oaps://mk/mu?goback=1"))
            intent.resolveActivity(pm) != null
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "hasActivity error : $e")
            false
        }
    }

    /**
     * 检测应用市场version_code是否满足集中条件。
     * @param context 上下文。
     * @return 符合返回true，否则false。
     */
    private fun isMarketVersionSupported(context: Context): Boolean {
        // The threshold depends on region. For example, market version 84000 passes on a
        // China-region device but fails elsewhere against 91000.
        val versionCode = if (FeatureOption.isChinaRegion()) {
            84000L
        } else {
            91000L
        }
        // A missing package returns false at once, so getVersionCode is never consulted for it.
        if (!PackageUtils.isPackageInstalled(context, "com.heytap.market")) {
            return false
        }
        if (getVersionCode(context, "com.heytap.market") >= versionCode) {
            PhoneManagerLog.debug(TAG, "isShow version satisfy")
            return true
        }
        return false
    }

    /**
     * 检测入口卡片是否仅展示2个入口。
     * @param context 上下文。
     * @return 符合条件返回true，否则false。
     */
    private fun hasFewEntries(context: Context): Boolean {
        // For example, with update and uninstall on and all-apps and retrieval off, 2 are enabled
        // and 2 < 3, so the head view is gone; three or four enabled keep it. marketEnabled is not
        // counted.
        return listOf(
            appUpdateEnabled,
            allAppEnabled,
            uninstallAppEnabled,
            appRetrievalEnabled
        ).filter { it }.size < 3
    }

    /**
     * 查询应用市场是否正常。
     * @param context 上下文
     * @return 一致返回true，否则false。
     */
    private fun isMarketUpdateEnabled(context: Context): Boolean {
        //应用管理更新入口
        return marketEnabled && appUpdateEnabled
    }

    /**
     * 检测一键卸载功能是否正常。
     * @param context 上下文。
     * @return 一致返回true，否则false。
     */
    private fun isCleanActivityAvailable(context: Context): Boolean {
        return AppManagerUtils2.canResolveIntent(context, Intent(context, AppCleanMainActivity::class.java))
    }

    /**
     * 获取包的版本信息。
     * @param context 上下文。
     * @param appCode 包信息。
     * @return 版本信息，获取失败返回-1。
     */
    @Suppress("SameParameterValue")
    private fun getVersionCode(context: Context, appCode: String): Long {
        try {
            val packageInfo =
                context.packageManager.getPackageInfo(
                    appCode,
                    PackageManager.GET_META_DATA
                )
            // A NameNotFoundException is logged and falls through to -1, which is below both
            // market thresholds.
            if (packageInfo != null) {
                return packageInfo.longVersionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            PhoneManagerLog.error(TAG, "getVersionCode error:$e")
        }
        return -1L
    }


    /**
     * 检测安全设置中推荐应用可见性是否为1。
     * @param context 上下文。
     * @return 符合条件返回true，否则false。
     */
    private fun isRecommendAppVisible(context: Context): Boolean {
        // The default of -1 marks the first key as unset; only then is the second key read, with a
        // default of 1. So a device with neither key counts as visible, while a set first key
        // decides alone and means visible only at 1.
        val status = Settings.Secure.getInt(
            context.contentResolver,
            "oplus_customize_settings_recommend_app_visibility",
            -1
        )
        return if (status == -1) {
            return Settings.Secure.getInt(
                context.contentResolver,
                "coloros_settings_recommend_app_visibility", 1
            ) == 1
        } else {
            status == 1
        }
    }

    /**
     * 打开应用管理。
     * @param context
     */
    fun openAppSettings(context: Context) {
        val navIntent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
        // The intent is pinned to the settings package, and the extras name this app as parent and
        // source and pass a title string resource id.
        navIntent.setPackage("com.android.settings")
        navIntent.putExtra(
            "navigate_parent_package",
            context.packageName
        )
        navIntent.putExtra(
            "navigate_title_id",
            R.string.settings_display_application_information
        )
        navIntent.putExtra("from_package", context.packageName)
        // CLEAR_TOP brings an existing matching activity forward by finishing those above it,
        // instead of stacking a new copy.
        navIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        AppControlIntents.startActivityInTask(context, navIntent)
    }


    /**
     * 打开应用恢复。
     * @param context  上下文。
     */
    fun openAppRecover(context: Context) {
        val intent = Intent("com.oplus.apprecover.APPRECOVER_DISPLAY_LIST")
        intent.putExtra("fromPkg", context.packageName)
        AppControlIntents.startActivity(context, intent)
    }

    /**
     * 打开应用市场首页。
     * @param context 上下文。
     */
    fun openMarket(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("oaps://mk/mu?goback=1")
        // Clearing the component leaves resolution to the data URI alone, and NEW_TASK allows the
        // start from a non-activity context.
        intent.component = null
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppControlIntents.startActivity(context, intent)
    }


    /**
     * 一键卸载。
     * @param context 上下文
     */
    fun openAppClean(context: Context) {
        val uninstallAppIntent = Intent(context, AppCleanMainActivity::class.java)
        // Tags the launch source as app_manager for the clean screen.
        uninstallAppIntent.putExtra(
            "key_enter_app_clear_from",
            "app_manager"
        )
        AppControlIntents.startActivity(context, uninstallAppIntent)
    }

    /**
     * 重置卡片状态。
     * @param cardList 卡片列表
     */
    fun resetCardStates(cardList: IntArray) {
        // For example, [1, 2] sets ids 1 and 2 to STATE_LOADING and loadingState to false, while
        // other ids already in the map keep their states.
        val cardStatesSequence = cardList.map { cardId ->
            Pair(cardId, UsageCardViewState.STATE_LOADING)
        }
        usageCardStates.putAll(cardStatesSequence)
        loadingState.setValue(false)
    }

    /**
     * 更新卡片状态。
     * @param id 卡片唯一标识
     * @param state 卡片更新状态
     */
    fun updateCardState(id: Int, state: UsageCardViewState) {
        usageCardStates[id] = state
        // Counts the cards that are no longer loading. For example, three tracked cards with one
        // still loading give 2 of 3, so the result is false. setValue must run on the main thread.
        var count = 0
        usageCardStates.forEach { (_, state) ->
            if (state != UsageCardViewState.STATE_LOADING) {
                count++
            }
        }
        loadingState.setValue(count == usageCardStates.size)
    }

    fun getAppCount(context: Context): Int {
        // Returns 0 without asking the entry object when the market is too old or no handler
        // resolves the oaps URI.
        if (!isMarketUpdateEnabled(context)) {
            return 0
        }
        return appManagerInfo.fetchUpdateNumber(context) as Int
    }


}
