/*
 * Builds and rearranges the single ConcatAdapter behind the system optimisation screen, stacking a
 * scan header, a loading row, an app list, a widget suggestion card, recommendations and an
 * optional ad section. The header is added at construction, and the show and reset methods then
 * add or remove the other lazily created adapters as the screen moves from loading to results.
 * Each insertion index comes from countAdaptersIn, so positions depend on which adapters are
 * already attached. A companion flag and a stored display counter, shared through
 * SharedPreferencesUtil, decide whether the widget card may appear.
 */
package com.oplus.phonemanager.opt.adapter

import android.content.Context
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearBoostWidgetManager
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.RecommendAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.RecommendItemAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanHeaderAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemOptAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemOptAdAdapter
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.ad.AdContainerCallback
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.opt.model.SystemOptViewModel

class OptConcatAdapterWrapper(
    recyclerView: RecyclerView,
    private val viewModel: SystemOptViewModel
) {
    /**
     * With isolated view types off, the child adapters share one view type space, so their view
     * type values must not clash.
     */
    val concatAdapter by lazy {
        ConcatAdapter(
            ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build()
        )
    }

    val headerAdapter by lazy {
        ScanHeaderAdapter(recyclerView.context.applicationContext, viewModel)
    }
    val loadingAdapter by lazy {
        SystemOptAdapter(viewModel)
    }
    val appListAdapter by lazy {
        AppListAdapter(recyclerView, viewModel)
    }
    val recommendAdapter by lazy {
        RecommendItemAdapter(recyclerView.context.applicationContext, viewModel)
    }
    val systemOptCardAdapter by lazy {
        RecommendAdapter(recyclerView.context, this)
    }
    /**
     * Stays null unless both the region check and the ad support check pass, so every use goes
     * through a null-safe call.
     */
    val adAdapter: SystemOptAdAdapter? by lazy {
        if (AdUtils.isAllExpRegionEnabled()) {
            if (AdUtils.isAdSupported(
                    recyclerView.context.applicationContext
                )
            ) SystemOptAdAdapter(
                recyclerView.context.applicationContext,
                viewModel
            ) else null
        } else {
            null
        }
    }

    // 将广告 adapter 移到列表末尾并更新监听
    private fun refreshAdAdapter() {
        // Removing and re-adding moves the ad adapter to the end after any insertions above it,
        // and picks up the current adListener.
        adAdapter?.let {
            concatAdapter.removeAdapter(it)
            it.setListener(adListener)
            concatAdapter.addAdapter(it)
        }
    }

    init {
        concatAdapter.addAdapter(headerAdapter)
    }

    /**
     * This listener reaches the ad adapter only when refreshAdAdapter runs, so a value set later
     * waits for the next reset or show call.
     */
    var adListener: AdContainerCallback? = null

    var skipRecommend: Boolean = false

    /*
    *-------
    * | header
    *-------
    * | Loading
    *-------
    * | app list
    *-------
    * | 推荐
    * 在concatAdapter中计算Adapter位置
    */
    private fun countAdaptersIn(
        beforeAdapters: List<RecyclerView.Adapter<*>>
    ): Int {
        // Counts how many of the given adapters are attached right now, which is the index just
        // after them; addExact throws on overflow instead of wrapping.
        var count = 0
        for (adapter in beforeAdapters) {
            if (concatAdapter.adapters.contains(adapter)) {
                count = Math.addExact(count, 1)
            }
        }
        return count
    }

    /**
     * All four position getters count only the header, so each returns 1 while the header is
     * attached and 0 otherwise, and adapters inserted later land above those inserted earlier.
     */
    private fun getHeaderPosition(): Int {
        return countAdaptersIn(listOf(headerAdapter))
    }

    private fun getLoadingPosition(): Int {
        return countAdaptersIn(listOf(headerAdapter))
    }

    private fun getRecommendPosition(): Int {
        return countAdaptersIn(listOf(headerAdapter))
    }

    private fun getSystemOptCardPosition(): Int {
        return countAdaptersIn(listOf(headerAdapter))
    }

    private fun shouldShowWidgetCard(context: Context): Boolean {
        // These device categories never show the card, and the stored counter is not read for
        // them.
        if (FeatureOption.isChinaRegion() || FeatureOption.isOnePBrand() || FeatureOption.isTablet()) {
            return false
        }
        // Throws if SharedPreferencesUtil.getValue returns null.
        val animatorTimes = SharedPreferencesUtil.getValue(
            context,
            "system_opt_card_widget",
            0
        )!!
        // 次数大于等于 8 次不显示
        if (animatorTimes >= 8) {
            return false
        }
        // 本次不再显示
        if (shouldHide) return false
        // 仅在结果为 0 时显示
        return ClearBoostWidgetManager.getWidgetCount(context) == 0
    }

    /**
     * The card is inserted at index 1 and the recommendations are then inserted at index 1 as
     * well, so the order becomes header, recommendations, card, and finally the ad section.
     */
    fun resetAdapters() {
        concatAdapter.removeAdapter(appListAdapter)
        if (shouldShowWidgetCard(BaseApplication.appContext)) {
            StatisticsReporter.reportFunctionExposure(
                BaseApplication.appContext,
                "click_recommend_dialog_add_clear_boost_compose_widget", 1)
            concatAdapter.addAdapter(getSystemOptCardPosition(), systemOptCardAdapter)
        }
        if (!skipRecommend)
            concatAdapter.addAdapter(getRecommendPosition(), recommendAdapter)
        refreshAdAdapter()
        concatAdapter.notifyDataSetChanged()
    }

    // 本次是否不再显示桌面组价
    companion object{
        /**
         * Kept in the companion object, so the flag is shared by every wrapper in the process and
         * is not reset when a new wrapper is created.
         */
        private var shouldHide = false
    }

    /**
     * Calling with the default false clears the flag, but the card is still removed here and comes
     * back only on the next reset or show call.
     */
    fun setShouldHide(isShouldHide: Boolean = false) {
        shouldHide = isShouldHide
        if (shouldHide) {
            // 不显示卡片就要累加本地的显示次数
            var animatorTimes = SharedPreferencesUtil.getValue(
                BaseApplication.appContext,
                "system_opt_card_widget",
                0
            )
            // Each hide adds one to the stored count, so after eight hides shouldShowWidgetCard
            // returns false even once the flag is cleared.
            ++animatorTimes
            SharedPreferencesUtil.put(
                BaseApplication.appContext,
                "system_opt_card_widget",
                animatorTimes
            )
        }
        concatAdapter.removeAdapter(systemOptCardAdapter)
        concatAdapter.notifyDataSetChanged()
    }

    fun refreshHeader() {
        headerAdapter.stopAnimations()
    }

    /**
     * The app list is inserted right after the header, in the slot the loading row had.
     */
    fun showAppList() {
        concatAdapter.removeAdapter(loadingAdapter)
        concatAdapter.addAdapter(getHeaderPosition(), appListAdapter)
        concatAdapter.notifyDataSetChanged()
    }

    /**
     * Unlike showAllAdapters, this does not remove an existing recommendation or card adapter
     * before adding them again.
     */
    fun showFullList() {
        concatAdapter.removeAdapter(loadingAdapter)
        concatAdapter.removeAdapter(appListAdapter)
        if (shouldShowWidgetCard(BaseApplication.appContext)) {
            StatisticsReporter.reportFunctionExposure(
                BaseApplication.appContext,
                "click_recommend_dialog_add_clear_boost_compose_widget", 1)
            concatAdapter.addAdapter(getSystemOptCardPosition(), systemOptCardAdapter)
        }
        if (!skipRecommend)
            concatAdapter.addAdapter(getRecommendPosition(), recommendAdapter)
        refreshAdAdapter()
        concatAdapter.notifyDataSetChanged()
    }

    /**
     * Clearing all the middle adapters first lets this method rebuild the layout from any earlier
     * state.
     */
    fun showAllAdapters() {
        concatAdapter.removeAdapter(loadingAdapter)
        concatAdapter.removeAdapter(appListAdapter)
        concatAdapter.removeAdapter(recommendAdapter)
        concatAdapter.removeAdapter(systemOptCardAdapter)

        if (shouldShowWidgetCard(BaseApplication.appContext)) {
            StatisticsReporter.reportFunctionExposure(
                BaseApplication.appContext,
                "click_recommend_dialog_add_clear_boost_compose_widget", 1)
            concatAdapter.addAdapter(getSystemOptCardPosition(), systemOptCardAdapter)
        }
        if (!skipRecommend)
            concatAdapter.addAdapter(getRecommendPosition(), recommendAdapter)
        refreshAdAdapter()
        concatAdapter.notifyDataSetChanged()
    }

    /**
     * Inserts the loading row directly below the header, ahead of anything already attached there.
     */
    fun showLoading() {
        concatAdapter.addAdapter(getLoadingPosition(), loadingAdapter)
        concatAdapter.notifyDataSetChanged()
    }
}
