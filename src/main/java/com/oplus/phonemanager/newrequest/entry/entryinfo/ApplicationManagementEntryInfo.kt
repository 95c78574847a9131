/*
 * Decides whether an app-management entry is shown, shows how many local apps have updates, and on
 * click opens an app-manager screen or a store package. E reports the entry as shown only when a
 * particular package is installed at a minimum version. The count comes from X, which runs
 * UpdateNumberTask as a FutureTask with a two-second wait; the task calls a content provider and
 * maps failures to -1 or -2. K turns that count into text colour, font and red-point state, then
 * in a coroutine either animates from the previous count through AnimatedNumberText or sets static
 * text in showUpdateNumber. The previous count lives in lastNumber and in the shared view model's
 * update count, which AnimationEndListener writes when an animation ends, while a() cancels the
 * scope and detaches that listener.
 */
package com.oplus.phonemanager.newrequest.entry.entryinfo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.DeadObjectException
import android.view.animation.AccelerateDecelerateInterpolator

import com.avast.android.sdk.antivirus.partner.obfuscated.hc5
import com.avast.android.sdk.antivirus.partner.obfuscated.hi1
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.lr1
import com.avast.android.sdk.antivirus.partner.obfuscated.mg
import kotlin.math.roundToInt
import com.avast.android.sdk.antivirus.partner.obfuscated.rt2
import com.avast.android.sdk.antivirus.partner.obfuscated.s04
import com.avast.android.sdk.antivirus.partner.obfuscated.s25
import com.avast.android.sdk.antivirus.partner.obfuscated.sl3
import com.avast.android.sdk.antivirus.partner.obfuscated.t3
import com.avast.android.sdk.antivirus.partner.obfuscated.zl
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel

import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Entry whose overrides supply visibility (E), red-point rules (C, D), dynamic text (K), click
 * handling (p), reporting (L, i0) and fixed title, icon and key values.
 */
class ApplicationManagementEntryInfo : lr1(), rt2 {

    private val entryUrl = "oaps://mk/app/manager"
    private var reported: Boolean = false
    private val tag: String = "ApplicationManagementEntryInfo"
    /**
     * Set only by E, and read by jumpToMarket for the lookup and the intent package, so E must run
     * first or both use an empty name.
     */
    private var targetPackage = ""
    private var hasUpdates: Boolean = false
    /**
     * -1 until a count is known; K overwrites it from the view model before deciding on animation,
     * and showUpdateNumber stores each statically shown count.
     */
    private var lastNumber: Int = -1
    private val showKey = "show_application_management"
    private val showValue = "1"
    /**
     * Applied to each FutureTask.get in X, so one lookup plus its retry can block for about four
     * seconds.
     */
    private val timeoutSeconds: Long = 2
    private var animatorListener: Animator.AnimatorListener? = null

    /**
     * Lazy, so one scope and Job are created on first use and shared by every later K and a()
     * call.
     */
    private val coroutineScope by lazy {
        CoroutineScope(Job())
    }

    /**
     * 入口展示：目标市场已安装且版本满足要求
     * @param context Context
     * @return Boolean
     */
    override fun E(context: Context): Boolean {
        val targetVersion: Long
        // The feature flag picks both the package and its minimum version, and the package is kept
        // in targetPackage for jumpToMarket.
        if (FeatureOption.isAppUninstallVisible()) {
            targetPackage = MARKET_PACKAGE
            targetVersion = CDO_TARGET_VERSION
        } else {
            targetPackage = MARKET_PACKAGE_LEGACY
            targetVersion = NORMAL_TARGET_VERSION
        }
        // Returns false without reading the version when s04.q returns false for the package.
        if (!s04.q(context, targetPackage)) {
            return false
        }
        // A missing package yields -1 from getPackageVersionCode, which is below either minimum,
        // so E returns false.
        var versionCode = getPackageVersionCode(context, targetPackage)
        if (versionCode >= targetVersion) {
            PhoneManagerLog.debug(tag, "isShow version satisfy")
            return true
        }
        return false
    }

    private fun getPackageVersionCode(context: Context, pkgName: String): Long {
        try {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA)
            // longVersionCode includes the major version in its upper 32 bits, so E compares
            // against the full 64-bit code.
            return pi?.longVersionCode ?: -1L
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return -1L
    }

    /**
     * 有需要更新的应用时满足红点条件
     */
    override fun C(): Boolean {
        // X returns an Int boxed as Any; error codes (-1, -2) and timeouts (0) all fail the test
        // below.
        val num = X(BaseApplication.appContext) as Int
        PhoneManagerLog.debug(tag, "isMeetRedCondition num=$num")
        return num >= 1
    }

    /**
     * 红点的最终状态
     */
    override fun D(): Boolean = if (!FeatureOption.isRedPointSupported()) {
        // Without red-point support the final state is always true; otherwise RedPointManager
        // decides for key B().
        true
    } else {
        RedPointManager.isRedPointEnabled(B())
    }

    /**
     * 红点状态
     *
     * @param number Int
     * @return Boolean
     */
    private fun shouldShowRedPoint(number: Int): Boolean {
        // With support on: count 3 and stored flag false gives false; count 0 with flag true gives
        // false and also clears the stored flag.
        var isShowRedPoint = false
        if (!FeatureOption.isRedPointSupported()) {
            isShowRedPoint = number >= 1
        } else {
            val hasUpdate = number >= 1
            val flag = RedPointManager.isRedPointShown(B())

            if (hasUpdate) {
                isShowRedPoint = flag
            } else if (flag) {
                RedPointManager.setRedPointShown(B(), false)
            }
            PhoneManagerLog.debug(tag, "isShowRedPoint $number, $hasUpdate, $flag, $isShowRedPoint")
        }
        return isShowRedPoint
    }

    /**
     * 动态文案
     */
    override fun K(context: Context) {
        // The count is fetched synchronously through X, so this call can block for the task
        // timeouts.
        val ctx = BaseApplication.getAppContext(context)
        val result = X(ctx) as Int
        // d.e() must be non-null; the same info object is changed now and again inside the
        // coroutine.
        val currentInfo: lr1.a = d.e()!!
        // Below 1 includes the -1 and -2 error codes, so failures are styled like having no
        // updates.
        if (result < 1) {
            hasUpdates = false
            currentInfo.a = R.color.coui_color_label_secondary
            currentInfo.c = "sans-serif-regular"
        } else {
            hasUpdates = true
            currentInfo.a = R.color.coui_color_secondary
            currentInfo.c = "sans-serif-medium"
        }
        val viewModel = DataInjectorUtils.get("main_entry_summary") as? EntryInfoViewModel
        // When the shared view model has a count it replaces lastNumber; AnimationEndListener
        // writes the final count back there.
        viewModel?.getUpdateCount()?.let { liveData ->
            liveData.e()?.let { value ->
                lastNumber = value
            }
        }

        // F() is read before O(newRedPoint) runs, and showUpdateNumber compares this earlier value
        // with F() again.
        val oldRedPoint = F()
        val newRedPoint = shouldShowRedPoint(result)
        O(newRedPoint)
        PhoneManagerLog.debug(tag, "loadContentInfo: result = $result, last = ${lastNumber}")
        // lastNumber is read inside the coroutine, so the value used is whatever it holds when the
        // block runs on the hi1.c() dispatcher.
        coroutineScope.launch(hi1.c()) {
            val isNeedAnim = isNeedAnimation(lastNumber, result)
            if (isNeedAnim) {
                // d stays true until AnimationEndListener clears it, and b is blanked while
                // AnimatedNumberText supplies the frames.
                currentInfo.d = true
                currentInfo.b = ""
                val animationRange = getAnimationRange(lastNumber, result)
                PhoneManagerLog.debug(tag, "anim numbers:" + animationRange.first + ", " + animationRange.second)
                currentInfo.e = AnimatedNumberText(animationRange.first, animationRange.second).apply {
                    // The animator runs from first to second over 1000 ms with ease-in-out timing.
                    a = ValueAnimator.ofInt(animationRange.first, animationRange.second)
                        .apply {
                            interpolator = AccelerateDecelerateInterpolator()
                            duration = 1000
                        }

                }
                animatorListener = AnimationEndListener(currentInfo, result).apply {
                    currentInfo.e.a.addListener(this)
                }
                // lastNumber is not updated on this path; the new count reaches the view model
                // only when the animation ends.
                d.j(currentInfo)
            } else {
                showUpdateNumber(currentInfo, result, ctx, oldRedPoint)
            }
        }
    }

    /**
     * 上报入口展示统计
     */
    override fun L(context: Context) {
        // Marks key B() as exposed, then reports u(), F() and hasUpdates as set by the latest K
        // call.
        RedPointManager.onRedPointExposed(B())
        hc5.P(
            context,
            u(),
            F(),
            hasUpdates
        )
    }

    private fun showUpdateNumber(info: lr1.a, result: Int, context: Context, oldIsShowRedPoint: Boolean) {
        info.d = false
        // Examples: 0 or an error code gives a plain title chosen by app-manager support, 150
        // gives the "more" string, and 7 gives the plural string with 7 and the highlight colour
        // as arguments.
        val filledText = when {
            result < 1 -> {
                if (!AppManagerUtils.isAppManagerSupported(context)) {
                    context.getString(R.string.home_app_manage)
                } else {
                    context.getString(R.string.pm_market_app_manage)
                }
            }

            result > 99 -> {
                context.resources
                    .getString(R.string.app_manage_update_more, context.resources.getColor(R.color.coui_color_secondary))
            }

            else -> {
                context.resources
                    .getQuantityString(R.plurals.app_manage_update, result, result, context.resources.getColor(R.color.coui_color_secondary, null))
            }
        }
        // Publishes through d.j only when the text or the F() value changed since K began.
        if (info.b != filledText || oldIsShowRedPoint != F()) {
            info.b = filledText
            d.j(info)
        }
        // Stored even when nothing was published, so the next K compares against this count.
        lastNumber = result
        PhoneManagerLog.debug(tag, "mNeedAnim = false")
    }

    /**
     * 是否出现动态数字变化效果
     */
    fun isNeedAnimation(last: Int, result: Int): Boolean {
        // Animates only changes into 1..99 that fall or land on 6 or more, excluding falls that
        // stay at 95 or above. Examples: -1→10 and 3→10 animate; 2→4 does not (rise below 6);
        // 99→97 does not (97 is in 95..99); 5→0 does not (0 is outside 1..99).
        return (last != result) &&
                (last + 1 > result || result >= 1 + 5) &&
                (result !in 95..last) &&
                (result in 1..99)
    }

    /**
     * 数字的变化规则
     * @param lastNumber Int
     * @param result Int
     * @return Pair<Int, Int>
     */
    fun getAnimationRange(lastNumber: Int, result: Int): Pair<Int, Int> {
        // Within 10 of the new count, the start moves 20 away on the old count's side and is
        // capped to 0..99; otherwise the old count is clamped to 1..99. Examples: 15→10 gives 30
        // to 10, 5→10 gives 0 to 10, 90→85 gives 99 to 85 (105 capped), -1→40 gives 1 to 40.
        if (lastNumber in (result - 10)..(result + 10)) {
            val maxVal = 99
            val startNumber = if (lastNumber > result) {
                minOf(result + 20, maxVal)
            } else {
                maxOf(result - 20, 0)
            }
            return startNumber to result
        }
        return lastNumber.coerceIn(1, 99) to result
    }

    override fun a() {
        // Cancelling the scope's Job is final: coroutines launched from coroutineScope afterwards
        // do not run.
        coroutineScope.coroutineContext.cancel()
        val currentInfo: lr1.a? = d.e()
        // Detaching stops AnimationEndListener from clearing d or writing the count if the current
        // animator ends later.
        animatorListener?.let {
            currentInfo?.e?.a?.removeListener(it)
        }
    }

    fun getEntryUrl() = entryUrl

    fun isReported() = reported

    /**
     * reported changes only here; i0 only reads it.
     */
    fun setReported(report: Boolean) {
        reported = report
    }

    /**
     * 市场返回的数据
     * @property pkgName String
     * @property jumpUrl String
     * @property updateNumber Int
     * @constructor
     */
    data class MarketData(
        val pkgName: String,
        val jumpUrl: String,
        val updateNumber: Int,
    )

    /**
     * 获取需要更新的本地应用数量
     */
    class UpdateNumberTask : Callable<MarketData> {

        private val tag = "GetUpdateNumberTask"
        private val queryUri = "content://mk_ex"
        private var marketPackageName = ""

        /**
         * Callable.call takes no arguments, so the context comes from
         * FeatureOption.appContextValue.
         */
        override fun call(): MarketData {
            return queryUpdateNumber(FeatureOption.appContextValue)
        }

        /**
         * 通过mk_ex的call方法获取需要更新的本地应用数量，市场进程已死时返回-2，其他异常返回-1
         * @param context Context
         * @return MarketData
         */
        private fun queryUpdateNumber(context: Context): MarketData {
            val resolver = context.contentResolver
            var client: ContentProviderClient? = null
            val number: Int = try {
                // An unstable client lets a dying provider process surface as DeadObjectException
                // here instead of taking the caller down with it.
                client = resolver.acquireUnstableContentProviderClient(Uri.parse(queryUri))
                // A null client or null bundle yields -1; a bundle without update_num gives 0 from
                // Bundle.getInt.
                val bundle = client?.call("queryUpdateApps", null, null)
                marketPackageName = bundle?.getString("mk_pkg", "") ?: ""
                bundle?.getInt("update_num") ?: -1
            } catch (e: DeadObjectException) {
                PhoneManagerLog.debug(tag, e.toString())
                return MarketData("", "", -2)
            } catch (e: Exception) {
                PhoneManagerLog.debug(tag, "get update number error")
                PhoneManagerLog.debug(tag, e.toString())
                return MarketData("", "", -1)
            } finally {
                // Also runs before the early returns above, so the client is closed on every path.
                client?.close()
            }

            PhoneManagerLog.debug(tag, "number get from market is $number, lastNum is ${zl.a()}")
            // When the previous value from zl.a() is -1 and this query gave a count, a flag is
            // written via s25.d; zl.b then records the new value, which error paths never reach.
            if (zl.a() == -1 && number > -1) {
                s25.d(context, "key_is_need_update_scan_modules", true)
            }
            zl.b(number)
            return MarketData("", "", number)
        }
    }

    /**
     * 获取需要更新的本地应用数量，超时返回0
     * @param context Context
     * @return Any
     */
    override fun X(context: Context): Any {
        // Starts at 0 so that a timeout returns 0.
        var updateNumber = 0
        val task = FutureTask(UpdateNumberTask())
        try {
            // sl3.d receives the task; get then blocks for at most timeoutSeconds.
            sl3.d(task)
            val result = task.get(timeoutSeconds, TimeUnit.SECONDS)
            updateNumber = result.updateNumber
            // -2 表示市场进程已死，再查询一次
            if (updateNumber == -2) {
                // Retries once only: if the second query also reports -2, that -2 is returned.
                val recallTask = FutureTask(UpdateNumberTask())
                sl3.d(recallTask)
                val recallResult = recallTask.get(timeoutSeconds, TimeUnit.SECONDS)
                updateNumber = recallResult.updateNumber
            }
        } catch (e: TimeoutException) {
            PhoneManagerLog.debug(tag, "get update number time out")
            updateNumber = 0
        }
        return updateNumber
    }

    override fun o(): Boolean = AppManagerUtils.isAppManagerSupported(BaseApplication.appContext)

    /**
     * 跳转至市场
     * @param context Context
     */
    fun jumpToMarket(context: Context) {
        try {
            // MATCH_DISABLED_COMPONENTS lets a disabled package still be found so its enabled flag
            // can be checked.
            val info: ApplicationInfo? = context.packageManager.getApplicationInfo(targetPackage, PackageManager.MATCH_DISABLED_COMPONENTS)

            if (info != null && !info.enabled) {
                // For a disabled package, s04.b runs only when s04.o returns false for it.
                if (!s04.o(context, info)) {
                    s04.b(context, info, context.getString(R.string.app_manage_title))
                }
            }
        } catch (e: Exception) {
            // Any failure, including a missing package, is logged and the jump still goes ahead.
            PhoneManagerLog.error(e.toString())
        }
        M()
        val url = "$entryUrl?goback=2"
        PhoneManagerLog.debug(tag, url)
        val mk_intent = Intent().apply {
            action = Intent.ACTION_VIEW
            addCategory(Intent.CATEGORY_DEFAULT)
            // Limiting the intent to targetPackage keeps the URL from resolving to other handlers.
            `package` = targetPackage
            data = Uri.parse(url)
            putExtra("app_uninstall_visible", FeatureOption.isAppUninstallVisible())
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        t3.h(context, mk_intent)
    }

    /**
     * 点击跳转，启动应用管理失败时跳转至市场
     * @param context Context
     */
    override fun p(context: Context) {
        // When n() returns false nothing else runs, including super.p.
        if (!n()) {
            PhoneManagerLog.debug(tag, "entry return because of click too quick!")
            return
        }
        M()
        // Without app-manager support the click goes straight to jumpToMarket; with it, any
        // Throwable from t3.g falls back to jumpToMarket.
        if (!AppManagerUtils.isAppManagerSupported(context)) {
            jumpToMarket(context)
        } else {
            try {
                t3.g(context,
                    Intent("oplus.intent.action.APP_MANAGER_ACTIVITY").apply {
                        putExtra("enter_from", "FakeActivity")
                    }
                )
            } catch (e: Throwable) {
                jumpToMarket(context)
            }
        }
        // Runs after whichever path was taken.
        super.p(context)
    }

    /**
     * 上报入口展示事件
     */
    override fun i0() {
        if (reported) {
            return
        }
        val options = HashMap<String, String>()
        options[showKey] = showValue

        // Sends the event with the single option show_application_management = 1.
        hc5.a0(
            BaseApplication.appContext,
            "QL_app_management_show",
            options
        )
    }

    override fun u(): String = "ENTRY_market"

    override fun A(): String = mg.a.getString(R.string.app_manage_title)

    /**
     * The key for every RedPointManager call in this class.
     */
    override fun B(): Int = 4

    override fun x(): Int = com.oplus.phonemanager.common.R.drawable.oplus_pm_ic_home_market

    /**
     * Frames for the count animation: the shown number is interpolated, while the plural form is
     * always chosen by endNumber.
     */
    class AnimatedNumberText(
        private var startNumber: Int,
        private var endNumber: Int
    ) : lr1.a.a_2() {

        private val context: Context = BaseApplication.appContext

        override fun a(animatedProgress: Float): String {
            // Linear in progress: from 30 to 10 at 0.5 gives 30 + (-20 × 0.5) = 20.
            val animatedValue = startNumber + (endNumber - startNumber) * animatedProgress
            val animatedZh = animatedValue.roundToInt()
            val res1 = context.resources.getQuantityString(R.plurals.app_manage_update, endNumber, animatedZh, context.resources.getColor(R.color.coui_color_secondary, null))
            return res1
        }

        /**
         * Same final text that a(1f) yields.
         */
        override fun b(): String {
            val res2 = context.resources.getQuantityString(R.plurals.app_manage_update, endNumber, endNumber, context.resources.getColor(R.color.coui_color_secondary, null))
            return res2
        }

    }

    /**
     * On end clears d and stores result as the view model's update count, which the next K reads
     * back into lastNumber.
     */
    private class AnimationEndListener(
        private val info: lr1.a,
        private val result: Int
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            info.d = false
            (DataInjectorUtils.get("main_entry_summary") as? EntryInfoViewModel)
                ?.getUpdateCount()?.j(result)
        }
    }

    companion object {

        private const val MARKET_PACKAGE = "com.heytap.market"
        private const val MARKET_PACKAGE_LEGACY = "com.heytap.market"
        private const val APP_DETAILS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS"

        /**
         * Minimum versionCodes checked in E: the first when isAppUninstallVisible() is true, the
         * second otherwise.
         */
        private const val CDO_TARGET_VERSION = 84000L
        private const val NORMAL_TARGET_VERSION = 91000L
    }

}
