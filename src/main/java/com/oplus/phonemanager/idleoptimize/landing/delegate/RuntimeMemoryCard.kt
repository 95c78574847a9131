/*
 * Shows a RAM usage card: RAM usage fractions are read from the view model on an IO coroutine,
 * copied into one shared list handed to a RamLineView, and a percentage label is animated toward
 * the newest value. initView must run before any refresh path, because every path touches the
 * lateinit views it assigns. Loads go initData or refreshData, then loadCardDataAndRefreshUI,
 * which ends either in onSingleCardLoadFinish or in drawRamLine. currentPercent holds the label
 * value after each finished animation, so later animations continue from it.
 */
package com.oplus.phonemanager.idleoptimize.landing.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.drawable.LayerDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.EaseInOutInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.SuperComputingEntryBase
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.garberex.appcompat.textview.COUITextView
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingFromVActivity
import com.oplus.phonemanager.idleoptimize.landing.view.RamLineView
import com.oplus.phonemanager.idleoptimize.landing.viewmodel.SuperComputingForVViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class RuntimeMemoryCard(viewModel: SuperComputingForVViewModel) : SuperComputingEntryBase(viewModel) {
    private lateinit var cardView: View
    private lateinit var tvRamPercent: COUITextView
    private lateinit var ramLineView: RamLineView
    private lateinit var ivRamNowIcon: ImageView

    /**
     * Set only in onAnimationEnd, which also runs on cancel, so it jumps to the cancelled
     * animation's target.
     */
    private var currentPercent = 0
    private var latestPercent = 0
    private var percentAnimator: Animator? = null
    /**
     * The same list instance is cleared and refilled on every load rather than replaced, so the
     * line view always holds one reference.
     */
    private val ramData by lazy { ArrayList<Float>() }

    override fun getEntryKey(): String = "runtime_memory"

    override fun initData(activity: SuperComputingFromVActivity) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.initRamUsageData(activity.applicationContext)
            loadCardDataAndRefreshUI(activity, false)
        }
    }

    override fun initView(activity: SuperComputingFromVActivity) {
        cardView = activity.findViewById(R.id.runtime_memory_card)
        tvRamPercent = activity.findViewById(R.id.tv_device_ram_percent)
        ramLineView = activity.findViewById(R.id.iv_ram_line)
        ivRamNowIcon = activity.findViewById(R.id.iv_ram_time_icon)
        
        setPercentText(tvRamPercent, 0)
        viewModel.ramDataAutoRefreshed.observe(activity) {
            // Only a true emission reloads, with fromAutoRefresh set, so the line is redrawn
            // without the label restarting from 0.
            if (it!!) {
                loadCardDataAndRefreshUI(activity, true)
            }
        }
        ramLineView.setDrawPointListener(object : RamLineView.DrawPointListener {
            override fun onPointDrawn(index: Int, ramPercentage: Float) {
                // Each drawn point moves the label from its current value over 200 ms; a point of
                // 0.456 rounds to 46.
                startPercentAnimation(
                    currentPercent,
                    (ramPercentage * 100).roundToInt(),
                    200
                )
            }
        })
    }

    override fun refreshCardUI(activity: SuperComputingFromVActivity) {
        var dataList = viewModel.getRamUsagePercents()

        // 截取最后12个点数据来展示
        if (dataList.size > 12) {
            // With 15 points this keeps indices 3 to 14, the newest 12.
            dataList = dataList.subList(dataList.size - 12, dataList.size)
        }

        // An empty list yields 0 percent.
        latestPercent = ((dataList.lastOrNull() ?: 0f) * 100).roundToInt()
        ramData.clear()
        ramData.addAll(dataList)
        ramLineView.setRamData(ramData)
        // Passing true makes any label animation start from 0 instead of currentPercent.
        drawRamLine(true, latestPercent)
    }

    override fun refreshData(activity: SuperComputingFromVActivity) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            // Clearing the usage data and resetting the line view run on the main thread and
            // finish before initRamUsageData starts on IO.
            withContext(Dispatchers.Main) {
                viewModel.clearRamUsage()
                viewModel.ramQueueFull = false
                ramLineView.reset()
            }
            viewModel.initRamUsageData(activity.applicationContext)
            loadCardDataAndRefreshUI(activity, false)
        }
        // Runs right after the launch, before the reload inside the coroutine has finished.
        viewModel.onSingleCardLoadFinish(this)
    }

    override fun startLoadingUI(activity: SuperComputingFromVActivity) {
        // Cancelling also fires onAnimationEnd, which sets the old target, so the text is reset to
        // 0 afterwards.
        percentAnimator?.takeIf { it.isRunning }?.cancel()
        tvRamPercent.alpha = 1f
        setPercentText(tvRamPercent, 0)
        ramLineView.reset()
        ramLineView.advanceState(false)
    }

    /**
     * 加载卡片数据并更新UI
     *
     * @param activity 当前Activity
     * @param fromAutoRefresh 是否为自动刷新
     */
    private fun loadCardDataAndRefreshUI(activity: SuperComputingFromVActivity, fromAutoRefresh: Boolean) {
        // The list is read on IO and applied on the main thread, so the shared list and the view
        // are only changed on the main thread.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            // 在后台线程读取数据
            val dataList = viewModel.getRamUsagePercents()
            
            withContext(Dispatchers.Main) {
                // 获取最新 RAM 百分比
                latestPercent = (dataList.lastOrNull() ?: 0f).times(100).roundToInt()
                
                ramData.clear()
                ramData.addAll(dataList)
                ramLineView.setRamData(ramData)
                
                // Non-automatic loads only report completion to the view model; automatic
                // refreshes draw at once and continue from the shown value.
                if (!fromAutoRefresh) {
                    viewModel.onSingleCardLoadFinish(this@RuntimeMemoryCard)
                } else {
                    drawRamLine(false, latestPercent)
                }
            }
        }
    }

    /**
     * 绘制内存曲线并刷新百分比动画
     */
    private fun drawRamLine(hasAnimator: Boolean, ramPercent: Int) {
        (ivRamNowIcon.drawable as? LayerDrawable)?.let {
            for (i in 0 until it.numberOfLayers) {
                val child = it.getDrawable(i)
                if (i == 1) {
                    // Layer 1 is tinted by how full the 12-point window is; 6 points give a ratio
                    // of 0.5.
                    child.setTint(ramLineView.blendColor(ramData.size.toFloat() / 12))
                }
            }
        }
        // The label animates only when advanceState returns 3.
        if (ramLineView.advanceState(hasAnimator) == 3) {
            startPercentAnimation(if (hasAnimator) 0 else currentPercent, ramPercent)
        }
    }

    private fun setPercentText(view: TextView, percent: Int) {
        val percentStr = NumberFormatUtils.formatInt(percent)
        val originStr = view.context.getString(R.string.landing_percent, percentStr)
        // If the formatted number is not found in the localized string, the plain string is shown
        // unstyled.
        val percentStart = originStr.indexOf(percentStr!!)
        if (percentStart < 0) {
            view.text = originStr
            return
        }
        val percentEnd = percentStart + percentStr.length
        val style = SpannableStringBuilder(originStr).apply {
            // The true flag makes 20 a dip size, applied to the digits only.
            setSpan(
                AbsoluteSizeSpan(20, true),
                percentStart,
                percentEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        view.text = style
    }

    private fun startPercentAnimation(from: Int, to: Int, duration: Long = 1200) {
        tvRamPercent.alpha = 1f
        tvRamPercent.visibility = View.VISIBLE
        // Cancelling the previous run fires its end listener, so currentPercent and the text
        // briefly take that run's target.
        percentAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        with(ValueAnimator.ofInt(from, to)) {
            interpolator = EaseInOutInterpolator()
            this.duration = duration
            addUpdateListener { setPercentText(tvRamPercent, it.animatedValue as Int) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    currentPercent = to
                    setPercentText(tvRamPercent, to)
                }
            })
            start()
            // Stored so the next call or startLoadingUI can cancel it.
            percentAnimator = this
        }
    }

}
