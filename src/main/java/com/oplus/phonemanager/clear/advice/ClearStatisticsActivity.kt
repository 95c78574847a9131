/*
 * Shows how much space was cleaned over the last seven days: a per-day histogram, the total for
 * that period, the date range, and a list of sizes per trash type. onCreate binds the views, fills
 * in the date range and sets up the type list, asks the view model to fetch records only if they
 * are not already prepared, then observes dataPrepared. When that flag turns true, the histogram
 * and type list are redrawn from the view model's maps. Because the view model outlives
 * configuration changes, a rotation reuses prepared data instead of fetching again.
 */
package com.oplus.phonemanager.clear.advice

import android.icu.text.DateFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleViewAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.HistogramDelegate
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.widget.BaseActivity
import java.util.Date
import java.util.Locale

class ClearStatisticsActivity : BaseActivity() {

    companion object {
        private const val TAG = "ClearStatisticsActivity"
        /**
         * Milliseconds in one day (24 × 60 × 60 × 1000). Day keys are found by subtracting whole
         * multiples of this from todayZeroTime.
         */
        private const val DAY_MILLIS = 86400000L
        /**
         * Length of the period in days, counting today.
         */
        private const val PERIOD_DAYS_COUNT = 7
    }

    private lateinit var contentContainerLayout: ConstraintLayout
    private lateinit var statisticsContainerRecyclerView: COUIRecyclerView
    private lateinit var histogramLayout: ConstraintLayout
    private lateinit var histogramDelegate: HistogramDelegate
    private lateinit var totalClearSizeTv: TextView
    private lateinit var statisticsPeriodTv: TextView
    private lateinit var clearTrashTypeTitleTv: TextView
    private lateinit var clearTrashTypeRecyclerView: COUIRecyclerView
    /**
     * Created on first access, which happens in fillInitData.
     */
    private val clearTrashTypeAdapter by lazy {
        ClearedTrashTypeSizeAdapter(this)
    }

    private val viewModel by viewModels<ClearStatisticsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clear_statistics)

        PhoneManagerLog.debug(TAG, "onCreate()")

        initViews()
        fillInitData()
        AppBarUtil.setupActivityToolbar(this, ::applyContentPadding, ::onBackClicked)
        loadStatisticsIfNeeded()
        observeStatisticsPrepared()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only a real finish resets the flag. On rotation it stays true, so the recreated activity
        // skips refetching and redraws from the kept data.
        if (!isChangingConfigurations) {
            viewModel.dataPrepared.value = false
        }
    }

    private fun initViews() {
        contentContainerLayout = findViewById(R.id.content_container)
        statisticsContainerRecyclerView = findViewById(R.id.statistics_container)
        // All statistics content is one inflated view, held as the only item of this RecyclerView.
        with(statisticsContainerRecyclerView) {
            layoutManager = LinearLayoutManager(this@ClearStatisticsActivity)
            val singleView = LayoutInflater.from(this@ClearStatisticsActivity)
                .inflate(R.layout.layout_clear_statistics_data_view, this, false)
            adapter = SingleViewAdapter(singleView)

            // This sets the activity's lateinit fields, so it must run before fillInitData or
            // either refresh method touches them.
            bindViews(this@ClearStatisticsActivity, singleView)
        }
    }

    // Looks up the views of the inflated statistics data view and applies their text style.
    private fun bindViews(activity: ClearStatisticsActivity, view: View) {
        activity.histogramLayout = view.findViewById(R.id.statistics_histogram_layout)
        activity.totalClearSizeTv = view.findViewById(R.id.total_clear_size)
        activity.statisticsPeriodTv = view.findViewById(R.id.clear_statistics_period)
        // Built over histogramLayout, so it has to follow the lookup of that layout.
        activity.histogramDelegate = HistogramDelegate(activity.histogramLayout)
        activity.clearTrashTypeTitleTv = view.findViewById(R.id.type_clear_size_title)
        activity.clearTrashTypeRecyclerView = view.findViewById(R.id.type_clear_size_list)
        DensityUtils.applyTextScale(activity.totalClearSizeTv)
        DensityUtils.applyTextScale(activity.statisticsPeriodTv)
        DensityUtils.applyTextScale(activity.clearTrashTypeTitleTv)
    }

    private fun fillInitData() {
        // The start is six days before today's midnight, so the range covers seven days with both
        // ends included. With todayZeroTime T, the range is T − 518,400,000 ms to T.
        val statPeriodDays = PERIOD_DAYS_COUNT - 1
        val periodMillis = viewModel.todayZeroTime - statPeriodDays * DAY_MILLIS
        // The "MMMMd" skeleton gives the full month name and the day, ordered as the default
        // locale prefers.
        val dateFormat = DateFormat.getInstanceForSkeleton("MMMMd", Locale.getDefault())
        val fromDateStr = dateFormat.format(Date(periodMillis))
        val toDateStr = dateFormat.format(Date(viewModel.todayZeroTime))
        statisticsPeriodTv.text = getString(R.string.advice_clean_statistics_period, fromDateStr, toDateStr)

        PhoneManagerLog.debug(TAG, "fillInitData() today zero: $periodMillis, from $fromDateStr to $toDateStr")

        clearTrashTypeRecyclerView.run {
            // This list sits inside the outer RecyclerView, so its own vertical scrolling is
            // turned off and scrolling is left to the outer list.
            layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean = false
            }
            DarkModeUtils.setForceDark(this, false)
            addItemDecoration(COUIRecyclerView.b(this@ClearStatisticsActivity))
            adapter = clearTrashTypeAdapter
        }
    }

    private fun loadStatisticsIfNeeded() {
        // Using `!= true` treats a null value, meaning never set, the same as false.
        if (viewModel.dataPrepared.value != true) {
            viewModel.fetchClearRecordData()
        }
    }

    private fun observeStatisticsPrepared() {
        with(viewModel.dataPrepared) {
            // Observing with the activity as lifecycle owner also delivers the current value, so
            // prepared data is shown after a rotation. False values, such as the reset in
            // onDestroy, are ignored.
            observe(this@ClearStatisticsActivity) {
                if (it) {
                    PhoneManagerLog.debug(TAG, "observeStatisticsPrepared()")
                    refreshHistogram()
                    refreshTrashTypeList()
                }
            }
        }
    }

    private fun refreshHistogram() {
        // One entry per day of the period, oldest day first
        val dailyStatMap = LinkedHashMap<Long, Long>()
        val startTime = viewModel.todayZeroTime
        for (dayIndex in 0 until PERIOD_DAYS_COUNT) {
            // Index 0 gives T − 6 days and index 6 gives T, so the keys run from oldest to newest.
            // Each key must equal a key in dailyClearSizeMap exactly. A day with no entry counts
            // as 0.
            val timeMillis = startTime - (PERIOD_DAYS_COUNT - dayIndex - 1) * DAY_MILLIS
            val clearSize = viewModel.dailyClearSizeMap[timeMillis] ?: 0L
            dailyStatMap[timeMillis] = clearSize
        }

        histogramDelegate.setPillarData(dailyStatMap)
        // Only these seven days are summed. Other entries in dailyClearSizeMap are not included.
        val totalClearSize = dailyStatMap.values.sum()
        updateTotalClearedSize(totalClearSize)
    }

    private fun refreshTrashTypeList() {
        val trashTypeData = viewModel.classifiedClearSizeMap

        clearTrashTypeAdapter.setTrashTypeData(trashTypeData)
        // The whole list is redrawn because the adapter's data was replaced outright.
        clearTrashTypeAdapter.notifyDataSetChanged()

        // An empty map also sums to 0. In that case the title and the list are both hidden.
        val dataIsEmpty = trashTypeData.values.sum() == 0L
        clearTrashTypeTitleTv.visibility = if (dataIsEmpty) View.GONE else View.VISIBLE
        clearTrashTypeRecyclerView.visibility = if (dataIsEmpty) View.GONE else View.VISIBLE
    }

    private fun updateTotalClearedSize(size: Long) {
        // Turns the byte count into a display string with a unit, which is then placed in the
        // total-size text.
        val sizeStr = UnitConverter(this).getUnitValue(size)
        val totalClearedText = getString(R.string.advice_clean_total_size, sizeStr)
        PhoneManagerLog.debug(TAG, "updateTotalClearedSize() size: $size byte(s) -> $sizeStr")
        totalClearSizeTv.text = totalClearedText
    }

    /**
     * Callback for AppBarUtil. It shifts the content down by the top window inset so it starts
     * below the top inset.
     */
    private fun applyContentPadding(windowInsetTop: Int) {
        contentContainerLayout.setPaddingRelative(0, windowInsetTop, 0, 0)
    }

    /**
     * Toolbar back clicks go through the activity's normal back handling.
     */
    private fun onBackClicked(view: View) {
        onBackPressed()
    }
}
