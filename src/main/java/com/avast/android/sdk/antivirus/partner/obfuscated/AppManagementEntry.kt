/*
 * Drives the app-management card from a pending-update count, which a background task reads from a
 * content provider with a two-second wait and one retry if the provider process died. execute
 * turns that count into the card's text style and red-point state. It then posts to the main
 * thread either a count animation or a static summary string. The last count shown is kept in a
 * shared view model: an ending animation writes it and the next execute reads it back, so
 * animations start from what was last displayed. Clicks open the system app manager when it is
 * supported, and otherwise a deep link into the market package that isAvailable selected.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateDecelerateInterpolator
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.roundToInt

class AppManagementEntry : CleanCardItem(), EntryProvider {

    companion object {
        /**
         * Sentinel counts from UpdateNumberTask: -1 for a failed or empty query, and -2 when the
         * provider process died, which fetchUpdateNumber retries once.
         */
        private const val errCode = -1
        private const val deadError = -2

        /**
         * Half-width of the window around the new count inside which an old count counts as close,
         * for both animation checks.
         */
        private const val hourDiff = 10
        /**
         * A rise to a count below this value is shown without animation.
         */
        private const val minVisibleNum = 6
        /**
         * Distance from the new count at which a close old count starts the animation, above or
         * below it.
         */
        private const val topRemain = 20
        private const val bottomRemain = 20
        /**
         * Largest count written out as a number; above it the packed format is shown and no
         * animation runs.
         */
        private const val maxVisibleNum = 99

        /**
         * Minimum market version code that isAvailable requires outside the China region;
         * versionCodeNew is the threshold inside it.
         */
        private const val versionCodeOld: Long = 91000

        private const val versionCodeNew: Long = 84000
    }

    /**
     * reportShow sends its event only while this is false.
     */
    var reported = false
    val managerUrl = "oaps://mk/app/manager"

    /**
     * Count from the latest execute, passed to the app manager intent on click.
     */
    private var number = 0
    /**
     * Count shown before the current execute; -1 until one is known, then replaced by the shared
     * view model's stored value when that exists.
     */
    private var lastNumber = -1

    private val logTag = "ApplicationManagementEntryInfo"

    /**
     * Set by execute when the count is at least 1 and reported with each launch click.
     */
    private var hasUpdate = false

    /**
     * Seconds fetchUpdateNumber waits for each query attempt, so one call can block for roughly
     * four seconds when it retries.
     */
    private val timeout = 2L

    private val analyticsKey = "show_application_management"
    private val analyticsValue = "1"

    /**
     * Runs the card's UI updates on the main thread; onDestroy clears whatever is still queued.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val settingsAction = "android.settings.APPLICATION_DETAILS_SETTINGS"

    /**
     * Chosen by isAvailable and used by jumpToMarket, so isAvailable must run before a market
     * jump.
     */
    private var marketPackage = ""

    /**
     * Blocks the caller until the background query answers or times out. A timeout yields 0, while
     * -1 and -2 pass through, and callers that test for at least 1 treat all three as no updates.
     * The result is always an Int boxed as Any, which callers cast back.
     */
    override fun fetchUpdateNumber(context: Context): Any {

        val countTask = FutureTask(UpdateNumberTask())
        var number: Int

        try {
            TaskExecutor.executeDeprecated(countTask)
            number = countTask.get(timeout, TimeUnit.SECONDS).updateNumber
            // The market's provider died; ask once more with a fresh client.
            if (number == deadError) {
                val retryTask = FutureTask(UpdateNumberTask())
                TaskExecutor.executeDeprecated(retryTask)
                number = retryTask.get(timeout, TimeUnit.SECONDS).updateNumber
            }
        } catch (e: TimeoutException) {
            PhoneManagerLog.debug(logTag, "get update number time out")
            number = 0
        }

        return number
    }

    // Start value of the count animation: close old values start 20 away from the new one.
    fun getAnimationNumbers(old: Int, new: Int): Pair<Int, Int> {

        // A far old count starts at its own value clamped to 1..99: old -1 and new 10 lies outside
        // 0..20, so it runs 1 to 10. A close one jumps 20 away, clamped: old 8 and new 5 runs 25
        // to 5, and old 3 and new 5 runs 0 to 5.
        var min: Int
        val max: Int
        if (old !in (new - hourDiff)..(new + hourDiff)) {
            min = old.coerceIn(1, maxVisibleNum)
            max = new
        } else {
            if (old > new) {
                min = (new + bottomRemain).coerceAtMost(maxVisibleNum)
                max = new
            } else {
                min = (new - topRemain).coerceAtLeast(0)
                max = new
            }
        }
        return min to max
    }

    /**
     * Barring overflow, new never exceeds new + 10, so the range test is just new > old, and any
     * rise to under 6 stays static (old -1 and new 3 gives false). A drop at 95 or above is static
     * too. Only targets in 1..99 animate.
     */
    fun shouldAnimate(old: Int, new: Int): Boolean {
        if (old == new) {
            return false
        }
        val hour = new + hourDiff
        if (new in old + 1..hour && new < minVisibleNum) {
            return false
        }
        if (new >= 95 && new <= old) {
            return false
        }
        return new in 1..maxVisibleNum
    }

    /**
     * Drops the queued execute update and detaches the animation listeners, so no end callback
     * writes the shared view model after this card is gone.
     */
    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        val info = stateHolder.value
        info?.formatter?.animator?.removeAllUpdateListeners()
        info?.formatter?.animator?.removeAllListeners()
    }

    /**
     * The default argument performs a blocking fetch. Where
     * FeatureOption.isAllExpRegionNonOnePlusStatic holds, the dot needs both a count of at least 1
     * and a stored flag for this entry's order, and a count below 1 clears that flag. Elsewhere a
     * count of at least 1 alone shows it.
     */
    fun shouldShowRedPoint(num: Int = fetchUpdateNumber(BaseApplication.getAppContext()) as Int): Boolean {
        return if (FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            val result = num >= 1
            val saved = RedPointManager.hasRedPointByType(getOrder())
            val show = if (result) {
                saved
            } else {
                if (saved) {
                    RedPointManager.saveResult(getOrder(), false)
                }
                false
            }
            PhoneManagerLog.debug(logTag, "isShowRedPoint $num, $result, $saved, $show")
            show
        } else {
            num >= 1
        }
    }

    override fun getTitle(): String {
        return AppContext.context.getString(R.string.management_title)
    }

    /**
     * Also serves as this entry's key in RedPointManager.
     */
    override fun getOrder() = 4

    /**
     * Blocks for a fresh fetch on every call instead of reusing number.
     */
    override fun isNewFeature(): Boolean {
        val number = fetchUpdateNumber(BaseApplication.getAppContext()) as Int
        PhoneManagerLog.debug(logTag, "isMeetRedCondition num=$number")
        return number >= 1
    }

    /**
     * Dismissible only when the system app manager is supported, the same check reportClick uses
     * to choose its target.
     */
    override fun isDismissible(): Boolean {
        return AppManagerUtils.isAppManagerSupported(BaseApplication.getAppContext())
    }

    /**
     * Fetches on the calling thread, so it blocks for up to the timeout, then defers text and
     * animation to the main thread.
     */
    override fun execute(context: Context?) {
        val ctx = BaseApplication.resolveAppContext(context)
        number = fetchUpdateNumber(ctx) as Int

        // Reuses the held style object when one exists, so the field writes below change it in
        // place before it is republished.
        val newInfo = stateHolder.value ?: TextStyle()
        if (number < 1) {
            hasUpdate = false
            // Zero, timed-out and failed counts all take this branch.
            newInfo.titleRes = R.color.cardItem_subTitle_fontColor
            newInfo.fontFamily = "sans-serif-regular"
        } else {
            hasUpdate = true
            newInfo.titleRes = R.color.red_indicator_bg_color_upgrade_card
            newInfo.fontFamily = "sans-serif-medium"
        }

        // Picks up the count stored when the last animation ended, so the next animation starts
        // from what was last shown.
        DataInjectorUtils.getSharedVm("main_entry_summary")?.run {
            (this as? EntryInfoViewModel)?.appEntryLastUpdateSize?.value?.run {
                lastNumber = this
            }
        }

        // isExpanded holds the red-point state, and keeping the old value lets the static branch
        // republish when only the dot changed.
        val oldIsShowRedPoint = isExpanded
        isExpanded = shouldShowRedPoint(number)

        PhoneManagerLog.debug(logTag, "loadContentInfo: result = $number, last = $lastNumber")

        mainHandler.post {
            if (shouldAnimate(lastNumber, number)) {
                newInfo.isSelected = true
                // While animating, the text comes from the formatter, not target.
                newInfo.target = ""
                val (old, new) = getAnimationNumbers(lastNumber, number)
                PhoneManagerLog.debug(logTag, "anim numbers:$old, $new")
                newInfo.formatter =
                    NumberAnimationLabel(old, new).apply {
                        animator = ValueAnimator.ofInt(old, new).apply {
                            interpolator = AccelerateDecelerateInterpolator()
                            duration = 1000L
                        }
                    }
                // lastNumber is not updated on this path: the listener stores number in the shared
                // view model when the animation ends, and the next execute reads it back.
                newInfo.formatter?.animator?.addListener(AnimationEndListener(newInfo, number))

                stateHolder.value = newInfo
            } else {
                var resultText: String
                newInfo.isSelected = false
                when {
                    // Without a count, the hint depends on whether the system app manager is
                    // supported.
                    number < 1 -> {
                        resultText = if (!AppManagerUtils.isAppManagerSupported(ctx)) {
                            ctx.getString(R.string.card_item_update_hint)
                        } else {
                            ctx.getString(R.string.card_item_applicationManagement_subTitle)
                        }
                    }
                    // Counts over 99 use the packed string, formatted with the red color value
                    // instead of the number.
                    number > maxVisibleNum -> {
                        resultText = ctx.resources.getString(
                            R.string.title_red_format_packed,
                            ctx.resources.getColor(R.color.red_indicator_bg_color_upgrade_card)
                        )
                    }
                    else -> {
                        // The count picks the plural form and fills the first format argument; the
                        // color int fills the second.
                        resultText = ctx.resources.getQuantityString(
                            R.plurals.updateCount,
                            number,
                            number,
                            ctx.resources.getColor(
                                R.color.red_indicator_bg_color_upgrade_card,
                                null
                            )
                        )
                    }
                }
                // Republishes only when the text or the dot changed, so repeated execute calls
                // with the same result emit nothing.
                if (newInfo.target != resultText || oldIsShowRedPoint != isExpanded) {
                    newInfo.target = resultText
                    stateHolder.value = newInfo
                }
                lastNumber = number
                PhoneManagerLog.debug(logTag, "mNeedAnim = false")
            }
        }
    }

    /**
     * Clears this entry's stored red point in the background and reports the click with the dot
     * and update state from the last execute.
     */
    override fun launch(context: Context) {
        RedPointManager.resetResultAsync(getOrder())
        StatisticsReporter.reportClickWithRedPoint(
            context,
            getKey(),
            isExpanded,
            hasUpdate
        )
    }

    private val marketPackageOld = "com.heytap.market"

    private val marketPackageNew = "com.heytap.market"

    /**
     * In that region the entry is offered only once RedPointManager reports the gap for order 4 as
     * met; elsewhere it is always offered.
     */
    override fun isSupported(): Boolean {
        if (FeatureOption.isAllExpRegionNonOnePlusStatic()) {
            return RedPointManager.isMeetGapByType(getOrder())
        }
        return true
    }

    /**
     * True only when the region's market package is installed at or above the region's minimum
     * version code; a missing package or an unreadable version (-1) fails. It also stores the
     * package that jumpToMarket targets.
     */
    override fun isAvailable(context: Context): Boolean {
        val targetVersionCode: Long
        if (FeatureOption.isChinaRegion()) {
            marketPackage = marketPackageNew
            targetVersionCode = versionCodeNew
        } else {
            marketPackage = marketPackageOld
            targetVersionCode = versionCodeOld
        }
        if (PackageUtils.isPackageInstalled(context, marketPackage)) {
            if (getPackageVersionCode(context, marketPackage) >= targetVersionCode) {
                PhoneManagerLog.debug(logTag, "isShow version satisfy")
                return true
            }
        } else {
            return false
        }
        return false
    }

    @Suppress("DEPRECATION")
    private fun getPackageVersionCode(context: Context, packageName: String): Long {
        return try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)?.run {
                longVersionCode
            } ?: -1L
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }
    }

    /**
     * When the market package is disabled but not frozen, a dialog is shown first, and lookup
     * errors are only logged. The deep link is launched in every case, aimed at the stored package
     * and with FLAG_ACTIVITY_CLEAR_TOP set.
     */
    fun jumpToMarket(context: Context) {
        try {
            context.packageManager?.getApplicationInfo(
                marketPackage,
                PackageManager.MATCH_DISABLED_COMPONENTS
            )?.run {
                if (!enabled) {
                    if (!PackageUtils.isAppFrozen(context, this)) {
                        PackageUtils.showForbiddenAppDialog(
                            context,
                            this,
                            context.getString(R.string.management_title)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(e.toString())
        }
        markShown()
        val url = "$managerUrl?goback=2"
        PhoneManagerLog.debug(logTag, url)
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.addCategory("android.intent.category.DEFAULT")
        intent.setPackage(marketPackage)
        intent.data = Uri.parse(url)
        intent.putExtra(
            "app_uninstall_visible",
            FeatureOption.isChinaRegion()
        )
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        AppControlIntents.startActivity(context, intent)
    }

    /**
     * Clicks that arrive before isRefreshNeeded allows them are dropped without calling super.
     * Otherwise it prefers the system app manager activity, passing the latest count, and falls
     * back to the market deep link when that is unsupported or starting the activity throws.
     */
    override fun reportClick(context: Context) {
        if (isRefreshNeeded()) {
            markShown()
            if (!AppManagerUtils.isAppManagerSupported(context)) {
                jumpToMarket(context)
            } else {
                kotlin.runCatching {
                    val intent = Intent("oplus.intent.action.APP_MANAGER_ACTIVITY")
                    intent.putExtra("enter_from", "FakeActivity")
                    intent.putExtra("app_manager_update_num", number)
                    AppControlIntents.startActivity(context, intent)
                }.onFailure {
                    jumpToMarket(context)
                }
            }
        } else {
            PhoneManagerLog.debug(logTag, "entry return because of click too quick!")
            return
        }
        super.reportClick(context)
    }

    override fun reportShow() {
        if (!reported) {
            val params: MutableMap<String, String> = hashMapOf()
            params[analyticsKey] = analyticsValue
            StatisticsReporter.reportKvMap(BaseApplication.getAppContext(), "QL_app_management_show", params)
        }
    }

    override fun getKey(): String {
        return "ENTRY_market"
    }

    /**
     * Returns a drawable resource id as the entry type.
     */
    override fun getType(): Int {
        return R.drawable.main_scan_result_virus_app_manage
    }

    /**
     * Callable run by fetchUpdateNumber's FutureTask; each call does one provider query and
     * updates UpdateNumberCache.
     */
    class UpdateNumberTask : Callable<MarketData> {
        private val logTag = "GetUpdateNumberTask"
        private val providerUri = "content://mk_ex"
        private var pkgName = ""

        /**
         * An unstable client makes a dead provider process surface here as DeadObjectException,
         * returned as -2, instead of taking this process down. Any other failure gives -1, and the
         * client is closed on every path.
         */
        private fun queryUpdateNumber(context: Context): MarketData {
            var number = -1
            var client: ContentProviderClient? = null
            val resolver = context.contentResolver
            try {
                client = resolver.acquireUnstableContentProviderClient(
                    Uri.parse(
                        providerUri
                    )
                )
                val bundle = client?.call("queryUpdateApps", null, null)
                pkgName = bundle?.getString("mk_pkg", "") ?: ""
                // No client or no bundle gives -1; a bundle without update_num gives 0.
                number = bundle?.getInt("update_num") ?: errCode
            } catch (e: DeadObjectException) {
                PhoneManagerLog.debug(logTag, e.toString())
                return MarketData("", "", deadError)
            } catch (e: Exception) {
                PhoneManagerLog.debug(logTag, "get update number error")
                PhoneManagerLog.debug(logTag, e.toString())
                return MarketData("", "", errCode)
            } finally {
                client?.close()
            }
            PhoneManagerLog.debug(logTag, "number get from market is $number, lastNum is ${UpdateNumberCache.getLastNumber()}")
            // The first nonnegative count after an unknown cached value of -1 sets the
            // scan-modules flag; the exception returns above leave the cache unchanged.
            if (UpdateNumberCache.getLastNumber() == -1 && number > -1) {
                SharedPreferencesUtil.put(context, "key_is_need_update_scan_modules", true)
            }
            UpdateNumberCache.setLastNumber(number)
            // Only the count is filled; both strings are empty.
            return MarketData("", "", number)
        }

        override fun call(): MarketData {
            // Uses FeatureOption's stored application context, since a Callable receives no
            // context argument.
            val context = FeatureOption.appContextValue
            return queryUpdateNumber(context)
        }
    }

    /**
     * Formats the count text during the animation; the plural form always follows endNumber, so
     * only the digits change.
     */
    class NumberAnimationLabel(
        private var startNumber: Int,
        private var endNumber: Int
    ) : TextStyle.ValueFormatter() {
        private val context = BaseApplication.getAppContext()

        override fun getLabel(): String = context.resources.getQuantityString(
                R.plurals.updateCount,
                endNumber,
                endNumber,
                context.resources.getColor(R.color.red_indicator_bg_color_upgrade_card, null)
            )

        /**
         * Linear interpolation rounded to the nearest Int: start 1 and end 10 at progress 0.5
         * gives 5.5, shown as 6.
         */
        override fun format(animatedProgress: Float): String {
            val current = startNumber + (endNumber - startNumber) * animatedProgress
            return context.resources.getQuantityString(
                R.plurals.updateCount,
                endNumber,
                current.roundToInt(),
                context.resources.getColor(R.color.red_indicator_bg_color_upgrade_card, null)
            )
        }
    }

    /**
     * Ends the animated state and stores the final count in the shared view model, where the next
     * execute reads it as lastNumber.
     */
    private class AnimationEndListener(
        private val info: TextStyle,
        private val result: Int
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            info.isSelected = false
            val summary = DataInjectorUtils.getSharedVm("main_entry_summary")
            (summary as? EntryInfoViewModel)?.appEntryLastUpdateSize?.value = result
        }
    }

    /**
     * updateNumber may also hold the -1 or -2 sentinel.
     */
    data class MarketData(
        val pkgName: String,
        val jumpUrl: String,
        val updateNumber: Int
    )
}
