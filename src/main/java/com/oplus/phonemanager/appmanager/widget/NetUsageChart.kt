/*
 * Shows a vertical list of up to six rows, each with an app icon, a name, a horizontal bar scaled
 * against the largest value, and that value formatted as bytes. setData copies three parallel
 * lists, and refreshBars then either shows the usage-permission prompt or binds one row per value
 * and hides the rest. Bar lengths depend on maxBarWidth, which onSizeChanged derives from the view
 * width before refreshing again. Each ItemView holds two copies of its icon, name and value views
 * and swaps them on every bind, so old content fades out while new content fades in and the bar
 * grows or shrinks from its last width.
 */
package com.oplus.phonemanager.appmanager.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Outline
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.EmphasizedInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.MathUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TrafficUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper
import com.garberex.appcompat.textview.COUITextView
import com.oplus.anim.EffectiveAnimationView
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication

/**
 * 流量使用情况
 */
class NetUsageChart : LinearLayout {

    /**
     * values, names and icons are parallel lists read at the same index, so names and icons must
     * be at least as long as values.
     */
    private val values: MutableList<Long> = ArrayList()
    private val names: MutableList<String> = ArrayList()
    private val icons: MutableList<Bitmap?> = ArrayList()

    private var screenWidth: Int = 0

    private var emptyView: View? = null

    private var animationView: EffectiveAnimationView? = null
    /**
     * Minimum length for a nonzero bar, so tiny values stay visible.
     */
    private val minBarWidth: Float = DensityUtils.dpToPx(BaseApplication.appContext, 20f).toFloat()

    /**
     * Longest bar in pixels, set in onSizeChanged; it stays zero until the first size change.
     */
    var maxBarWidth: Int = 0

    /**
     * Fixed pool of six rows created in initViews and reused by every refresh; values beyond six
     * are not shown.
     */
    private val itemViews = ArrayList<ItemView>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    fun getItemViewList(): ArrayList<ItemView> {
        return itemViews
    }

    /**
     * List<Long> values 流量值
     * List<String> names 对应应用名称
     * List<Bitmap> icons 对应应用图标
     */
    fun setData(values: List<Long>, names: List<String>, icons: List<Bitmap?>) {
        // The inputs are copied into the view's own lists, so later changes to the caller's lists
        // have no effect until the next setData.
        this.values.clear()
        this.names.clear()
        this.icons.clear()
        this.values.addAll(values)
        this.names.addAll(names)
        this.icons.addAll(icons)
        refreshBars()
    }

    companion object {
        /**
         * Opens the system usage access settings for this app's package; any throwable, such as a
         * missing activity, is logged rather than propagated.
         */
        private fun openUsageSettings(chart: NetUsageChart, view: View) {
            try {
                val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).apply {
                    data = Uri.parse("package:${chart.context.packageName}")
                }
                chart.context.startActivity(intent)
            } catch (t: Throwable) {
                PhoneManagerLog.error("NetUsageChart", "open settings usage permission fail:${t.message}")
            }
        }
    }

    private fun initViews() {
        orientation = VERTICAL
        // Clearing first keeps the child order fixed: the prompt view, then the six rows.
        removeAllViews()
        itemViews.clear()
        emptyView = getEmptyView()
        emptyView?.let {
            addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        for (i in 0 until 6) {
            val rootView = LayoutInflater.from(context).inflate(R.layout.app_manager_usage_stats_card_net_chart_item_layout, null, true)
            itemViews.add(ItemView(rootView).apply {
                setVisibility(View.GONE)
                updateTopMargin(isFontScaleLarge())
            })
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The first row sits flush with the top, and the rest are spaced 14dp apart.
            if (i == 0) {
                layoutParams.topMargin = 0
            } else  {
                layoutParams.topMargin = DensityUtils.dpToPx(context, 14f)
            }
            addView(rootView, layoutParams)
        }
    }

    private fun refreshBars() {
        // Without usage permission the prompt replaces every row and no data is bound.
        if (!UsagePermissionHelper.isUsagePermissionGranted(context)) {
            emptyView?.visibility = View.VISIBLE
            if (childCount > 0) {
                for (viewItem in itemViews) {
                    viewItem.setVisibility(View.GONE)
                }
            }
            animationView?.w()
            return
        }
        emptyView?.visibility = View.GONE
        animationView?.let {
            if (it.q()) {
                it.v()
            }
        }
        val maxValue = values.maxOrNull() ?: 0L
        itemViews.forEachIndexed { index, viewItem ->
            if (index >= values.size) {
                viewItem.setVisibility(View.GONE)
            } else {
                viewItem.setVisibility(View.VISIBLE)
                // Length is proportional to the largest value, so with maxBarWidth 300, values 800
                // and 100 give 300 and 37.5 px. If every value is 0, then 0f/0 is NaN; NaN fails
                // the check below and converts to 0, so no bar is drawn.
                var barWidth: Float = values[index].toFloat() / maxValue * maxBarWidth
                // Nonzero bars shorter than minBarWidth are lengthened to it, while zero stays
                // zero.
                if (barWidth > 0f && barWidth < minBarWidth) {
                    barWidth = minBarWidth
                }
                viewItem.bind(values[index], names[index], icons[index], barWidth.toInt())
            }
        }
    }

    fun isFontScaleLarge(): Boolean {
        // Only a font scale above 1 counts as large, and a missing configuration counts as normal.
        return (context?.resources?.configuration?.fontScale ?: 0f) > 1
    }

    private fun getEmptyView(): View? {
        // Also assigns emptyView and animationView directly, so the assignment in initViews stores
        // the same view again.
        emptyView = LayoutInflater.from(context).inflate(R.layout.app_manager_usage_stats_card_empty_layout, null, true)
        animationView = emptyView?.findViewById(R.id.animation_view)
        DarkModeUtils.setForceDark(animationView, false)
        // Tapping the prompt text opens the usage access settings.
        emptyView?.findViewById<COUITextView>(R.id.widget_ics_incl_text)?.setOnClickListener {
            openUsageSettings(this, it)
        }
        return emptyView
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        screenWidth = w
        // Bars are recalculated only when the width changes. A width of 1080 px at density 3 with
        // normal font gives 1080 - 133 * 3 = 681 px, and the result is never below 0.
        if (w != oldw) {
            maxBarWidth = MathUtils.maxOfInt(screenWidth - DensityUtils.dpToPx(context, if (isFontScaleLarge()) {
                153f
            } else {
                133f
            }), 0)
            refreshBars()
        }
    }

    /**
     * Wraps one inflated row. The icon, the name and the value each come as a pair of views, and
     * the primary fields point to the one currently in front.
     */
    class ItemView(private val rootView: View) {
        /**
         * The width the bar last animated to, used as the start of the next animation.
         */
        var lastBarWidth: Int = 0
            private set
        private var primaryIcon: ImageView = rootView.findViewById(R.id.icon)
        private var secondaryIcon: ImageView = rootView.findViewById(R.id.icon_swap)
        private var nameView: TextView = rootView.findViewById(R.id.name)
        private var nameViewSwap: TextView = rootView.findViewById(R.id.name_swap)
        private var barView: View = rootView.findViewById(R.id.barView)
        var valueView: TextView = rootView.findViewById(R.id.value)
            private set
        private var valueViewSwap: TextView = rootView.findViewById(R.id.value_swap)

        init {
            primaryIcon.outlineProvider = OutlineProviderPrimary()
            secondaryIcon.outlineProvider = OutlineProviderSecondary()
        }

        fun bind(value: Long, appName: String, icon: Bitmap?, barWidth: Int) {
            setVisibility(View.VISIBLE)
            // Each pair is swapped so new content goes into the previously hidden view, and
            // crossFade then fades out the one that was showing.
            secondaryIcon = primaryIcon.also { primaryIcon = secondaryIcon }
            nameViewSwap = nameView.also { nameView = nameViewSwap }
            valueViewSwap = valueView.also { valueView = valueViewSwap }
            (valueView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart =
                if (barWidth > 0) DensityUtils.dpToPx(BaseApplication.appContext, 6f) else 0
            // The value's start margin above is 6dp only for a bar with length, so a zero-length
            // bar leaves no gap before the value.
            animateBarWidth(lastBarWidth, barWidth)
            primaryIcon.setImageBitmap(icon)
            nameView.text = appName
            valueView.text = TrafficUtils.formatBytes(value)
            // Set after the animation starts; the end listener reads this updated value.
            lastBarWidth = barWidth
        }

        fun setVisibility(visibility: Int) {
            rootView.visibility = visibility
        }
        private fun animateBarWidth(fromBarWidth: Int, toBarWidth: Int) {
            // Icons fade over 600 ms, matching the bar, while text fades over 450 ms.
            crossFade(primaryIcon, secondaryIcon, 600)
            crossFade(nameView, nameViewSwap, 450)
            crossFade(valueView, valueViewSwap, 450)

            val animator = ValueAnimator.ofInt(fromBarWidth, toBarWidth).apply {
                // Each frame writes the animated width back into the layout params, which triggers
                // a relayout.
                addUpdateListener {
                    (barView.layoutParams as ViewGroup.LayoutParams).apply {
                        width = it.animatedValue as Int
                        barView.layoutParams = this
                    }
                }
                addListener(object : AnimatorListenerAdapter() {
                    // The margin is reapplied from lastBarWidth as it stands when the animation
                    // ends, so it follows the most recent bind.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        (valueView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart =
                            if (lastBarWidth <= 0) 0 else DensityUtils.dpToPx(BaseApplication.appContext, 6f)
                    }
                })
                interpolator = EmphasizedInterpolator()
                duration = 600
            }
            animator.start()
        }

        private fun crossFade(shownView: View, hiddenView: View, duration: Long) {
            // The faded-out view becomes INVISIBLE and keeps its space in the layout, while the
            // incoming view is made visible before it fades in.
            hiddenView.animate().alpha(0f)
                .withEndAction { hideView(hiddenView) }
                .setDuration(duration)
                .start()
            shownView.animate().alpha(1f)
                .withStartAction { showView(shownView) }
                .setDuration(duration)
                .start()
        }

        private fun hideView(view: View) {
            view.visibility = View.INVISIBLE
        }

        private fun showView(view: View) {
            view.visibility = View.VISIBLE
        }

        /**
         * Clips an icon to its bounds with 8dp rounded corners; OutlineProviderSecondary below
         * does the same.
         */
        class OutlineProviderPrimary : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height,
                    DensityUtils.dpToPx(BaseApplication.appContext, 8f).toFloat())
            }
        }

        class OutlineProviderSecondary : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height,
                    DensityUtils.dpToPx(BaseApplication.appContext, 8f).toFloat())
            }
        }

        fun updateTopMargin(isFontScale: Boolean) {
            // The bar's top margin is 9dp with a large font and 6dp otherwise.
            barView.layoutParams = (barView.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                topMargin = if (isFontScale) {
                    DensityUtils.dpToPx(BaseApplication.appContext, 9F)
                } else {
                    DensityUtils.dpToPx(BaseApplication.appContext, 6F)
                }
            }
        }
    }
}
