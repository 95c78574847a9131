/*
 * Shows a scan score card as a list preference and plays the shield "finish" animation that turns
 * a large animated shield into a small static icon. Setters store the score, unit, description and
 * visibility, and onBindViewHolder copies them onto freshly looked-up views. startShieldFinishAnim
 * runs the animation only once canStart is true and the animation view is bound; otherwise
 * pendingFinish stays set so a later bind can retry it. The animation's callback block starts a
 * move-and-shrink set and a cross-fade set and notifies finishListener. When the animation ends,
 * the animation view is hidden and the static shield icon is shown. resetAnimations cancels all
 * sets and restores the sizes captured when the move started.
 */
package com.oplus.phonemanager.examination.preference

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.EaseInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.OnScoreAnimFinishListener
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.anim.EffectiveAnimationView
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel

class ScoreResultPreference : COUIPreference {
    /**
     * Layout-param size of animLayout captured just before the move animation shrinks it; 0 means
     * no move has run, so resetAnimations leaves the size alone.
     */
    private var originalHeight: Int = 0
    private var originalWidth: Int = 0
    private var descTextView: TextView? = null
    private var scoreTextView: TextView? = null
    private var descSubTextView: TextView? = null
    private var scoreUnitTextView: TextView? = null
    private var fadeOutLayout: LinearLayout? = null
    private var fadeInLayout: LinearLayout? = null
    private var animLayout: RelativeLayout? = null
    private var lastAnimView: View? = null
    private var statusIconView: ImageView? = null
    private var shieldIconView: ImageView? = null
    private var shieldAnimView: EffectiveAnimationView? = null

    // 最后一张图的原始高度，移动动画中逐渐减小至0
    private var lastAnimViewHeight: Int = 0

    // 动画
    private var fadeOutSet: AnimatorSet? = null
    private var fadeInSet: AnimatorSet? = null
    private var moveAnimSet: AnimatorSet? = null

    /**
     * Called once per finish run, from the animation view's callback block, just after the move
     * and fade sets start.
     */
    private var finishListener: OnScoreAnimFinishListener? = null

    /**
     * Defaults to a score of 100 with its plural unit until setScoreCount supplies a real count.
     */
    private var scoreValue: String = NumberFormatUtils.formatInt(100)
    private var scoreUnit: String = AppContext.context.resources.getQuantityString(
        R.plurals.sec_health_scan_score_unit,
        100,
        100
    )
    /**
     * Starts INVISIBLE, so the bound row stays hidden until setItemVisibility changes it.
     */
    private var itemVisibility: Int = View.INVISIBLE
    // Score的visibility
    private var scoreVisibility: Int = View.VISIBLE

    private var description: String = ""
    private var isReset: Boolean = false
    /**
     * Set when a finish animation has been requested but could not start on the current views;
     * onBindViewHolder checks it to retry.
     */
    private var pendingFinish = false
    /**
     * Guard for showShieldFinishAnim; while false a request is only logged, and pendingFinish is
     * left as it was.
     */
    private var canStart = false


    constructor(context: Context) : super(context) {
        setLayoutResource(R.layout.sec_health_item_score_result)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayoutResource(R.layout.sec_health_item_score_result)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayoutResource(R.layout.sec_health_item_score_result)
    }

    /**
     * Returns the card to its pre-animation state so it can be played again. Animator sets are
     * cancelled first so that a running update listener cannot overwrite the restored sizes. The
     * alphas are reset to their starting values: the small icon and fade-in layout are hidden, and
     * the fade-out layout is shown.
     */
    fun resetAnimations() {
        moveAnimSet?.cancel()
        fadeOutSet?.cancel()
        fadeInSet?.cancel()

        isReset = false
        shieldIconView?.alpha = 0f
        fadeInLayout?.alpha = 0f
        fadeOutLayout?.alpha = 1f

        statusIconView?.let {
            it.scaleX = 1f
            it.scaleY = 1f
            it.translationX = 0f
            it.translationY = 0f
            it.requestLayout()
        }

        shieldAnimView?.let {
            it.scaleX = 1f
            it.scaleY = 1f
            it.translationX = 0f
            it.translationY = 0f
            it.requestLayout()
        }

        // The zero checks skip restoring when playMoveAnimator never recorded a size. Otherwise
        // the layout would be forced to width or height 0.
        animLayout?.apply {
            if (originalWidth != 0) {
                layoutParams.width = originalWidth
            }
            if (originalHeight != 0) {
                layoutParams.height = originalHeight
            }
            translationX = 0f
            translationY = 0f
            requestLayout()
        }

        lastAnimView?.let {
            if (originalWidth != 0) {
                it.layoutParams.height = lastAnimViewHeight
                it.requestLayout()
            }
        }
    }

    fun setFinishListener(listener: OnScoreAnimFinishListener?) {
        finishListener = listener
    }

    fun setCanStart(value: Boolean) {
        canStart = value
    }

    fun setScoreVisibility(visibility: Int) {
        scoreVisibility = visibility
    }

    /**
     * notifyChanged triggers a rebind, which is where itemVisibility is applied to the row.
     */
    fun setItemVisibility(visibility: Int) {
        itemVisibility = visibility
        notifyChanged()
    }

    /**
     * notifyChanged comes first so the row is rebound with the current state. pendingFinish is set
     * before the direct attempt, so a later bind can still start the animation if this attempt
     * returns early.
     */
    fun startShieldFinishAnim() {
        notifyChanged()
        pendingFinish = true
        showShieldFinishAnim()
    }

    /**
     * Cross-fade: fade-out runs from 0 to 200 ms with no delay, then fade-in runs from 200 to 400
     * ms because of its 200 ms delay. The two layouts therefore never show together at full
     * opacity.
     */
    private fun playAlphaAnimator() {
        PhoneManagerLog.debug("ScoreResultPreference", "playAlphaAnimator")
        // Each fade set is rebuilt on every call, around the layout bound at that time.
        fadeInSet?.cancel()
        fadeInSet = fadeInLayout?.let {
            AnimatorSet().apply {
                duration = 200
                interpolator = EaseInterpolator()
                playTogether(ObjectAnimator.ofFloat(it, "alpha", 0f, 1f))
                startDelay = 200
            }
        }
        fadeInSet?.start()

        fadeOutSet?.cancel()
        fadeOutSet = fadeOutLayout?.let {
            AnimatorSet().apply {
                duration = 200
                interpolator = PathInterpolator(0.17f, 0.29f, 0.00f, 1f)
                playTogether(ObjectAnimator.ofFloat(it, "alpha", 1f, 0f))
                startDelay = 0
            }
        }
        fadeOutSet?.start()

    }
    /**
     * Shrinks animLayout to the static shield icon's size and moves it onto the icon over 600 ms.
     * Positions are read on screen at call time, so the views must already be laid out.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun playMoveAnimator() {
        val shieldIconLocation = IntArray(2)
        shieldIconView?.getLocationOnScreen(shieldIconLocation)
        lastAnimView?.let {
            // Recorded so resetAnimations can give the last image back the height this animation
            // drives to 0.
            lastAnimViewHeight = it.layoutParams.height
        }
        val animLayoutLocation = IntArray(2)

        animLayout?.let {
            originalWidth = it.layoutParams.width
            originalHeight = it.layoutParams.height
            it.getLocationOnScreen(animLayoutLocation)

            // 动画的缩放比例，通过icon尺寸和动画图的尺寸计算得到
            shieldIconView?.let { shieldIcon ->
                val scaleValueW = shieldIcon.width.toFloat()/ it.width
                val scaleValueH = shieldIcon.height.toFloat()/ it.height
                // A view that stays horizontally centred while its width shrinks has its left edge
                // move right by width/2 × (1 − scale). For width 240, scale 0.2, layout x 100 and
                // icon x 150, that gives 150 − (120 × 0.8 + 100) = −46. width/2 is integer
                // division before the float multiply.
                val translationX = shieldIconLocation[0] - (it.width / 2 * (1 - scaleValueW) + animLayoutLocation[0])
                // No centring term is used for Y, so the top edge is treated as fixed while the
                // height shrinks.
                val translationY = (shieldIconLocation[1] - animLayoutLocation[1]).toFloat()
                PhoneManagerLog.debug(
                    "ScoreResultPreference",
                    "playMoveAnim scaleValueW=$scaleValueW, scaleValueH=$scaleValueH, " +
                        "animatorLayoutWidth=$originalWidth, animatorLayoutHeight=$originalHeight, " +
                        "translationX=$translationX, translationY=$translationY, lastAnimViewY=$lastAnimViewHeight"
                )
                moveAnimSet = AnimatorSet().apply {
                    duration = 600
                    interpolator = EaseInterpolator()
                    val animatorLayoutHeight = it.height
                    val animatorLayoutWidth = it.width
                    // Width and height are resized through layoutParams with requestLayout on each
                    // frame, so the children are laid out again rather than scaled as a bitmap.
                    val animatorW = ValueAnimator.ofFloat(1f, scaleValueW).apply {
                        addUpdateListener { animator ->
                            val scaleValue = animator.animatedValue as Float
                            it.layoutParams.width = (animatorLayoutWidth * scaleValue).toInt()
                            it.requestLayout()
                        }
                    }
                    val animatorH = ValueAnimator.ofFloat(1f, scaleValueH).apply {
                        addUpdateListener { animator ->
                            val scaleValue = animator.animatedValue as Float
                            it.layoutParams.height = (animatorLayoutHeight * scaleValue).toInt()
                            it.requestLayout()
                        }
                    }

                    val animatorMoveX = ObjectAnimator.ofFloat(it, "translationX", 0f, translationX)
                    val animatorMoveY = ObjectAnimator.ofFloat(it, "translationY", 0f, translationY)

                    // 滑动时，缩小隐藏最后一张图
                    val animatorLastAnimH = ValueAnimator.ofInt(lastAnimViewHeight, 0).apply {
                        // If lastAnimView is unbound, this animator runs with no listener and has
                        // no visible effect.
                        lastAnimView?.let { lastAnimV ->
                            addUpdateListener { animator ->
                                val animatedValue = animator.animatedValue as Int
                                lastAnimV.layoutParams.height = animatedValue
                                lastAnimV.requestLayout()
                            }
                        }
                    }
                    playTogether(animatorW, animatorH, animatorMoveX, animatorMoveY, animatorLastAnimH)
                    startDelay = 0
                }
            }
        }

        moveAnimSet?.start()
    }

    /**
     * The count selects the plural form and also fills its format argument. For example, 1 and 100
     * can pick different unit strings.
     */
    private fun setScoreCount(count: Int) {
        scoreValue = NumberFormatUtils.formatInt(count)
        scoreUnit = AppContext.context.resources.getQuantityString(
            R.plurals.sec_health_scan_score_unit,
            count,
            count
        )
    }

    /**
     * Views are looked up again on each bind because the holder may be recycled. All stored state
     * is reapplied here, so setters called before binding still take effect.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val itemView = holder.itemView
        itemView.visibility = itemVisibility
        animLayout = itemView.findViewById<RelativeLayout>(R.id.shield_anim_layout)
        fadeInLayout = itemView.findViewById<LinearLayout>(R.id.shield_fadein_layout)
        fadeOutLayout = itemView.findViewById<LinearLayout>(R.id.shield_fadeout_layout)
        scoreTextView = itemView.findViewById(R.id.shield_score)
        descTextView = itemView.findViewById<TextView>(R.id.shield_desc)
        scoreUnitTextView = itemView.findViewById(R.id.score_unit)
        descSubTextView = itemView.findViewById(R.id.home_desc)
        statusIconView = itemView.findViewById<ImageView>(R.id.shield_status_icon)
        shieldIconView = itemView.findViewById<ImageView>(R.id.score_shield_icon)
        lastAnimView = itemView.findViewById<View>(R.id.score_last_anim)

        shieldAnimView = itemView.findViewById<EffectiveAnimationView>(R.id.score_shield_anim)
        // The retry is posted so it runs after this bind and layout pass, when positions and sizes
        // are available to playMoveAnimator.
        if (pendingFinish) {
            shieldAnimView?.post {
                pendingFinish = false
                showShieldFinishAnim()
            }
        }

        descTextView?.isSelected = true // 滚动
        descTextView?.text = description
        descSubTextView?.text = description
        scoreTextView?.isSelected = true
        scoreTextView?.text = scoreValue
        scoreTextView?.visibility = scoreVisibility
        scoreUnitTextView?.text = scoreUnit

        // Only in landscape does binding choose colours and shield drawables, from the view
        // model's risk flag. Otherwise they come only from updateScoreStyle.
        if (AnimUtils.isLandscape(context)) {
            val hasRisk = ScanModuleViewModel.isShowingColorRed()
            var textColor = 0
            context?.resources?.let {
                textColor = it.getColor(
                    if (hasRisk) R.color.color_scan_score_result_risk else R.color.color_scan_score_result_safe, null
                )
                scoreTextView?.setTextColor(textColor)
                scoreUnitTextView?.setTextColor(textColor)
                descTextView?.setTextColor(textColor)
            }
            statusIconView?.setImageResource(
                if (hasRisk) R.drawable.ic_shield_result_risk_land else R.drawable.ic_shield_result_safe_land
            )
            shieldIconView?.setImageResource(
                if (hasRisk) R.drawable.ic_shield_risk_land else R.drawable.ic_shield_safe_land
            )
        }
    }

    /**
     * Starts the shield animation on the bound view, choosing the risk or safe animation from the
     * same view model flag used at bind.
     */
    private fun showShieldFinishAnim() {
        if (!canStart) {
            PhoneManagerLog.debug("ScoreResultPreference", "showShieldFinishAnim can not start!")
            return
        }
        PhoneManagerLog.debug("ScoreResultPreference", "showShieldFinishAnim ${shieldAnimView != null}")
        shieldIconView?.alpha = 0f
        shieldAnimView?.let {
            pendingFinish = false
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            }
            statusIconView?.alpha = 1f
            val animRes = if (ScanModuleViewModel.isShowingColorRed()) R.raw.shield_to_risk else R.raw.shield_to_safe
            it.setAnimation(animRes)
            it.progress = 0f
            it.repeatCount = 0
            // Clearing earlier listeners before adding the end listener stops repeated runs from
            // calling resetShieldAnim more than once.
            it.removeAllAnimatorListeners()
            it.z()
            it.g(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    PhoneManagerLog.debug("ScoreResultPreference", "showShieldFinishAnim onAnimationEnd")
                    resetShieldAnim(it)
                }
            })

            // This block starts the move and fade sets, hides the status icon, notifies
            // finishListener and then plays the shield animation.
            it.i { _ ->
                it.alpha = 1f
                playMoveAnimator()
                playAlphaAnimator()

                statusIconView?.alpha = 0f

                finishListener?.onFinish()
                it.playAnimation()
            }
        }
    }

    /**
     * Final state after the animation ends: the animation view and status icon are transparent and
     * the static shield icon is visible. isReset is set to true here and cleared again by
     * resetAnimations.
     */
    private fun resetShieldAnim(animView: EffectiveAnimationView?) {
        isReset = true
        animView?.apply {
            A()
            z()
            removeAllAnimatorListeners()
            k()
            alpha = 0f
        }
        statusIconView?.alpha = 0f
        shieldIconView?.alpha = 1f
    }

    /**
     * Stored for later binds and also written straight to any views already bound.
     */
    fun setDescription(description: String) {
        this.description = description
        descTextView?.text = description
        descSubTextView?.text = this.description
    }

    /**
     * A null count keeps the previous score and unit. Colours and icons go only to views bound now
     * and are not stored, so a later portrait bind does not reapply them.
     */
    fun updateScoreStyle(count: Int?, isRisk: Boolean) {
        count?.let {
            setScoreCount(it)
        }
        scoreTextView?.apply {
            setTextColor(
                resources.getColor(
                    if (isRisk) R.color.color_scan_score_result_risk else R.color.color_scan_score_result_safe, null
                )
            )
            text = scoreValue
        }
        scoreUnitTextView?.apply {
            setTextColor(
                resources.getColor(
                    if (isRisk) R.color.color_scan_score_result_risk else R.color.color_scan_score_result_safe, null
                )
            )
            text = scoreUnit
        }
        descTextView?.apply {
            setTextColor(
                resources.getColor(
                    if (isRisk) R.color.color_scan_score_result_risk else R.color.color_scan_score_result_safe, null
                )
            )
        }
        statusIconView?.setImageResource(
            if (isRisk) R.drawable.ic_shield_result_risk_land else R.drawable.ic_shield_result_safe_land
        )
        shieldIconView?.setImageResource(
            if (isRisk) R.drawable.ic_shield_risk_land else R.drawable.ic_shield_safe_land
        )
    }
}
