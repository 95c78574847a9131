/*
 * Builds and refreshes a usage-statistics card shared by the battery and traffic card subclasses.
 * createView inflates the common layout, binds its views, then adds the tab row, the subclass
 * content view and the clickable item rows. loadData reads cached usage values from
 * AppUsageStatsHelper on the IO dispatcher, stores them in usageData, and on the main thread
 * redraws through updateViews and reports a loading, OK or unavailable state to the listener. The
 * selected tab is tracked in selectedIndex and mirrored in tabViews, whose font and colour follow
 * the TabLayout's selection callbacks.
 */
package com.oplus.phonemanager.appmanager.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.avast.android.sdk.antivirus.partner.obfuscated.AppUsageTypeMap
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.UsageCard
import com.google.android.material.tabs.TabLayout
import com.oplus.phonemanager.R
import com.oplus.phonemanager.appmanager.AppUsageStatsHelper
import com.oplus.phonemanager.appmanager.AppUsageType
import com.oplus.phonemanager.appmanager.battery.UsageCardViewState
import com.oplus.phonemanager.common.BaseApplication
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 应用使用数据可视化卡片基类
 */
abstract class BaseAppUsageCard<T : StatusRecord>(
    val context: Context,
    private val lifecycle: Lifecycle
) : UsageCard<T> {

    companion object {
        /**
         * 按卡片类型创建卡片实例，2 为电量卡片，其余为流量卡片
         */
        fun create(context: Context, lifecycle: Lifecycle, cardCode: Int): UsageCard<*> {
            // cardCode 2 gives a BatteryUsageCard; every other value, including unknown codes,
            // gives a NetUsageCard.
            return when (cardCode) {
                2 -> BatteryUsageCard(context, lifecycle)
                else -> NetUsageCard(context, lifecycle)
            }
        }
    }

    /**
     * Set only by createView; loadData checks isInitialized so that data arriving before the view
     * exists is stored without touching any view.
     */
    private lateinit var rootView: View

    /**
     * Looked up from AppUsageTypeMap by cardType on every read; a missing entry gives null, which
     * loadData handles like the battery case.
     */
    private val usageType: AppUsageType?
        get() = AppUsageTypeMap.usageTypes[cardType]

    lateinit var tvCardName: TextView // 卡片名
    lateinit var tvUpdateTime: TextView // 更新时间
    lateinit var tvTitle: TextView // 标题
    lateinit var tvSubTitle: TextView // 子文本

    lateinit var tlPeriod: TabLayout // 分类栏
    lateinit var llPeriodTitle: LinearLayout // 标头

    lateinit var llContentView: LinearLayout // 内容栏

    /**
     * Index into tabNames of the current tab; stays 0 until setupTabs applies the default, or the
     * tab listener or selectTab changes it.
     */
    protected var selectedIndex = 0
    protected var tabNames: List<String>? = null
        private set
    protected var usageData: T? = null
    private var listener: ((Int, UsageCardViewState) -> Unit)? = null
    private var defaultText = ""

    // 标签标题 view
    private val tabViews = ArrayList<TextView>()
    private var firstLoad = true

    protected val tabExposures = ArrayList<Int>()

    abstract fun getCardName(): String
    abstract fun getTitle(): String
    abstract fun getSubTitle(): String?

    abstract fun getTabs(): List<String>?
    abstract fun getDefaultTabIndex(): Int?
    abstract fun getItemNames(): List<String>

    private val selectedTabFont: Typeface by lazy{Typeface.create("sans-serif-medium",
        Typeface.NORMAL)}

    private val unSelectedTabFont: Typeface by lazy{Typeface.create("sans-serif-regular",
        Typeface.NORMAL)}

    private val selectedTabColor: Int by lazy{
        context.resources.getColor(R.color.color_IOPUIPrimaryTextColor)}

    private val unSelectedTabColor: Int by lazy{
        context.resources.getColor(R.color.color_text_0de80b50)}
    /**
     * Computed once from the application context; used as the tab strip's start and end padding
     * and as the last item row's bottom padding.
     */
    private val tabPaddingPx = DensityUtils.dpToPx(BaseApplication.getAppContext(),4f)

    abstract fun createContentView(): View
    abstract fun bindUsageData(usageData: T)

    /**
     * Runs before addItemViews, so the subclass view sits above the item rows in llContentView.
     */
    private fun addContentView() {
        llContentView.addView(createContentView(), LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Null tabs hide tlPeriod and skip all tab setup; an empty list keeps it visible with no tabs.
     */
    private fun setupTabs() {
        tabNames = getTabs()
        tlPeriod.visibility = if (tabNames == null) View.GONE else View.VISIBLE
        tabNames?.let { tabs ->
            tabViews.clear()
            // Each name yields a title TextView in llPeriodTitle and a TabLayout tab, both added
            // in the same order, so tab position N matches tabViews[N] in updateTabStyle.
            tabs.forEach { tab ->
                val tabLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_card_title, null)
                val tabView = tabLayoutView.findViewById<TextView>(R.id.tv_tab_title)
                tabView.text = tab
                tabViews.add(tabView)
                llPeriodTitle.addView(tabLayoutView)
                tlPeriod.addTab(tlPeriod.newTab().apply {
                    text = tab
                    view.isLongClickable = false
                    view.tooltipText = null
                })
            }

            // The default tab is selected before the listener below is attached, so no callback
            // fires for it; its style, index and onTabPositionChanged are applied here by hand.
            getDefaultTabIndex()?.let {
                tlPeriod.getTabAt(it)?.select()
                updateTabStyle(it, true)
                selectedIndex = it
                onTabPositionChanged(selectedIndex)
            }

            // Drops any earlier listener so each selection runs only this one.
            tlPeriod.clearOnTabSelectedListeners()
            tlPeriod.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    if (tab.position != selectedIndex) {
                        // The index comes from a text lookup: for tabs Day and Week, tapping Week
                        // gives 1; duplicate names resolve to the first match, and the fallback 0
                        // applies only when tabNames is null.
                        selectedIndex = tabNames?.indexOf(tab.text.toString()) ?: 0
                        updateViews()
                        onTabPositionChanged(tab.position)
                    }
                    // Styling runs even when the position already equals selectedIndex, as after
                    // selectTab.
                    updateTabStyle(tab.position, true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    updateTabStyle(tab.position, false)
                }

                override fun onTabReselected(tab: TabLayout.Tab) = Unit
            })

            // Casts TabLayout's first child to the tab strip; the cast throws if that child is not
            // a ViewGroup.
            val tabStrip = tlPeriod.getChildAt(0) as ViewGroup
            tabStrip.setPaddingRelative(tabPaddingPx, 0, tabPaddingPx, 0)
        }
    }

    /**
     * An empty list adds no rows; the final row gets the last-item look, and each row passes its
     * own index to onItemClick.
     */
    private fun addItemViews() {
        getItemNames().takeIf { it.isNotEmpty() }?.let { subtitles ->
            subtitles.forEachIndexed { index, title ->
                llContentView.addView(createItemView(subtitles[index], index == subtitles.size - 1)
                        .apply { setOnClickListener { onItemClick(index) } })
            }
        }
    }

    /**
     * getOrNull makes out-of-range positions, or calls when no tabs exist, do nothing.
     */
    private fun updateTabStyle(position: Int, isSelected: Boolean) {
        tabViews.getOrNull(position)?.run {
            typeface = if (isSelected) selectedTabFont else unSelectedTabFont
            setTextColor(if (isSelected) selectedTabColor else unSelectedTabColor)
        }
    }

    /**
     * The last item uses bg_card_item_last plus tabPaddingPx bottom padding; all others use
     * bg_card_item.
     */
    private fun createItemView(title: String, isLastItem: Boolean): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_card_subtitle, null, true)
        itemView.findViewById<TextView>(R.id.tv_content).text = title
        if (isLastItem) {
            itemView.background = itemView.resources.getDrawable(R.drawable.bg_card_item_last)
            itemView.setPaddingRelative(
                itemView.paddingStart,
                itemView.paddingTop,
                itemView.paddingEnd,
                tabPaddingPx
            )
        } else
            itemView.background = itemView.resources.getDrawable(R.drawable.bg_card_item)
        return itemView
    }

    override fun release() {}

    /**
     * 卡片数据刷新
     */
    override fun loadData(isUseLastData: Boolean, isFastDisplay: Boolean) {
        // Read before launching, so the coroutine works with the type as it was when loadData was
        // called.
        val type = usageType
        listener?.invoke(cardType, UsageCardViewState.STATE_LOADING)
        // Runs in the lifecycle's coroutine scope, so the work is cancelled when that lifecycle is
        // destroyed.
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            // With isUseLastData the combined pair is used, first for traffic and second
            // otherwise; without it traffic reads the snapshot when isFastDisplay, else the full
            // value, and all other types read battery data. A missing value or one of another type
            // leaves usageData null.
            usageData = (if (isUseLastData) {
                val usageData = AppUsageStatsHelper.combinedUsageLiveData.value
                if (type == AppUsageType.NET_USAGE) usageData?.first else usageData?.second
            } else {
                if (type == AppUsageType.NET_USAGE) {
                    if (isFastDisplay) AppUsageStatsHelper.netUsageSnapshotLiveData.value
                        else AppUsageStatsHelper.netUsageLiveData.value
                } else {
                    AppUsageStatsHelper.batteryUsageLiveData.value
                }
            }) as? T

            // Views are touched only on the main thread, and only once createView has run.
            withContext(Dispatchers.Main) {
                if (this@BaseAppUsageCard::rootView.isInitialized) {
                    updateViews()
                }
                // Enabled data reports OK; disabled or null data reports UNAVAILABLE.
                usageData?.let {
                    if (it.enabled) {
                        listener?.invoke(cardType, UsageCardViewState.STATE_OK)
                    } else {
                        listener?.invoke(cardType, UsageCardViewState.STATE_UNAVAILABLE)
                    }
                } ?: listener?.invoke(cardType, UsageCardViewState.STATE_UNAVAILABLE)
            }
        }
    }

    override fun reportExposure() {
        PhoneManagerLog.debug("BaseAppUsageCard", "sliding exposure; cardCode: $cardType")
        val param = HashMap<String, String>().apply {
            // cardType 1 reports card_traffic; any other value reports card_battery.
            put("card_name", if (cardType == 1) "card_traffic" else "card_battery")
        }
        StatisticsReporter.reportCustomEvent(context, "20092", "app_manager_usage_stats_card_exposure", param)
    }

    /**
     * 布局生成
     */
    override fun createView(): View {
        val inflater = LayoutInflater.from(context)
        // Until this runs, getView and updateViews throw UninitializedPropertyAccessException.
        rootView = inflater.inflate(R.layout.layout_dynamic_card_common, null, true)

        tvCardName = rootView.findViewById(R.id.tv_card_name)
        tvUpdateTime = rootView.findViewById(R.id.tv_update_time)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvSubTitle = rootView.findViewById(R.id.tv_sub_title)
        tlPeriod = rootView.findViewById(R.id.tl_period)
        llPeriodTitle = rootView.findViewById(R.id.ll_period_title)
        llContentView = rootView.findViewById(R.id.ll_content_view)

        // Focus, selection, MARQUEE, repeat limit -1 and horizontal scrolling together make a long
        // subtitle scroll endlessly instead of being cut off.
        tvSubTitle.requestFocus()
        tvSubTitle.isSelected = true
        tvSubTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
        tvSubTitle.marqueeRepeatLimit = -1
        tvSubTitle.setHorizontallyScrolling(true)

        // Tabs come first, so the default tab's onTabPositionChanged runs before the content view
        // and item rows are added.
        setupTabs()
        addContentView()
        addItemViews()
        return rootView
    }

    override open fun getView() = rootView

    override fun setListener(listener: (Int, UsageCardViewState) -> Unit) {
        this.listener = listener
    }

    /**
     * 更新视图内容
     */
    override fun updateViews() {
        // Writes to lateinit views, so it must follow createView.
        tvCardName.text = getCardName()
        tvTitle.text = getTitle()

        // Shown only for a positive timestamp: 0 or null leaves the label INVISIBLE, keeping its
        // space; the current-time fallback is formatted but not displayed.
        val updateTime = usageData?.timestamp ?: System.currentTimeMillis()
        val time = SimpleDateFormat("HH:mm").format(updateTime)
        if ((usageData?.timestamp ?: 0L) > 0L) {
            tvUpdateTime.visibility = View.VISIBLE
            tvUpdateTime.text = context.resources.getString(R.string.update_time, time)
        } else {
            tvUpdateTime.visibility = View.INVISIBLE
        }

        val subTitleText = getSubTitle()
        // Null hides the subtitle with GONE; an empty string keeps it visible.
        tvSubTitle.visibility = if (subTitleText == null) View.GONE else View.VISIBLE
        subTitleText?.let {
            tvSubTitle.text = it
        }

        // With null data the earlier bound content is left as it was.
        usageData?.let {
            bindUsageData(it)
        }
    }

    /**
     * 内容条目点击事件
     */
    abstract fun onItemClick(position: Int)

    /**
     * Called from setupTabs for the default tab and from the tab listener when the position
     * changes; does nothing by default.
     */
    open fun onTabPositionChanged(position: Int) {
    }

    /**
     * 选中卡片某一个 tab
     */
    fun selectTab(way: Int) {
        // Does nothing before createView. Because selectedIndex is updated after select(),
        // selecting tab 1 while 0 is current makes the listener see a change and run updateViews
        // and onTabPositionChanged(1).
        if (!this::tlPeriod.isInitialized) return
        tlPeriod.getTabAt(way)?.select()
        updateTabStyle(way, true)
        selectedIndex = way
    }
}
