/*
 * Top-level helpers that show and hide a tips card view. They animate the card's height and alpha,
 * keep a content view and a "go to" button pushed below the card through their top margins, and
 * report each stage to registered TopTipsCardListener objects. The listener list is shared state
 * guarded by lock. A show call either lays the card out directly with prepareCardViewLayout, or
 * collapses it, measures it on the next posted frame and runs showWithAnimation. A hide call
 * reports onCardRemoved first and onCardIgnored last, with a height and alpha animation in between
 * unless the card already has zero height.
 */
package com.oplus.phonemanager.common.toptipscard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.widget.BaseActivity

private const val TAG = "CardViewAnimationUtil"

/**
 * Read and written only inside synchronized(lock). The list keeps registration order, so listeners
 * are notified in that order.
 */
private val cardViewListeners: ArrayList<TopTipsCardListener> by lazy { ArrayList() }

private val lock:Any = Any()
/**
 * The curve's control points lie on the diagonal, so the 183 ms fade progresses linearly.
 */
fun createAlphaAnimator(
    view:View,
    fromAlpha:Float,
    toAlpha:Float,
): Animator {
   return ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha).apply {
        duration = 183
        interpolator = PathInterpolator(0.17f, 0.17f, 0.83f, 0.83f)
    }
}
/**
 * The snapshot is taken under the lock and callbacks run outside it. A callback can therefore add
 * or remove listeners without a concurrent-modification error, and the lock is not held while user
 * code runs.
 */
fun notifyListeners(notify: (TopTipsCardListener) -> Unit){
    val listeners = arrayListOf<TopTipsCardListener>()
    synchronized(lock){
        listeners.addAll(cardViewListeners)
    }
    listeners.forEach(notify)
}

fun addCardViewListener(listener:TopTipsCardListener){
    synchronized(lock){
        // Registering the same listener twice has no effect, so each listener hears each event
        // once.
        if (!cardViewListeners.contains(listener))cardViewListeners.add(listener)
    }
}

fun removeCardViewListener(listener:TopTipsCardListener){
    synchronized(lock){
        if (cardViewListeners.contains(listener))cardViewListeners.remove(listener)
    }
}

/**
 * A negative topMargin means "leave the margin as it is", which is why the hide path passes -1.
 * The height may be WRAP_CONTENT. Reassigning layoutParams is what triggers a relayout.
 */
fun setCardLayout(view: View, height: Int, topMargin: Int) {
    view.layoutParams.apply {
        this.height = height
        when {
            topMargin < 0 -> {}
            this is ViewGroup.MarginLayoutParams -> this.topMargin = topMargin
        }
        view.layoutParams = this
    }
}

fun showCardViewWithAnimation(
    cardView: View,
    cardViewTopMargin: Int,
    contentView: View?,
    btnGotoOpt: View?,
    contentViewTopMarginOffset: Int,
    btnGotoOptMarginTop: Int
){
    // The card is already shown at the requested margin, so it is only relaid out, with no
    // animation, and listeners get onCardLoaded(true, false).
    if (cardView.visibility == View.VISIBLE &&
        getTopMargin(cardView) == cardViewTopMargin) {
        // 卡片在正常显示状态
        cardView.alpha = 1f
        prepareCardViewLayout(
            cardView,cardViewTopMargin,
            contentView, btnGotoOpt,
            contentViewTopMarginOffset, btnGotoOptMarginTop
        )
        notifyListeners { it.onCardLoaded(true, false) }
        return
    }

    // 如果卡片原来不是可见状态，或显示的位置与当前位置不同，先把卡片置为不可显示，measure获取真实高度后再显示
    setCardLayout(cardView, 0, 0)
    cardView.visibility = View.INVISIBLE

    cardView.post {
        val viewHeight = measureHeight(cardView)
        showWithAnimation(cardView,
            viewHeight,cardViewTopMargin,contentView,
            btnGotoOpt,contentViewTopMarginOffset,btnGotoOptMarginTop)
    }
}


/**
 * The animation is skipped when the measured height is 0 or the host BaseActivity is not resumed.
 * The second argument of onCardLoaded tells listeners whether an animation follows.
 */
fun showWithAnimation(cardView: View, viewHeight: Int,
                      cardViewTopMargin: Int, contentView: View?,
                      btnGotoOpt: View?, contentViewTopMarginOffset: Int,
                      btnGotoOptMarginTop: Int) {
    cardView.visibility = View.VISIBLE
    val baseActivity = cardView.context as? BaseActivity
    PhoneManagerLog.debug(TAG, "showCardWithAnimation,viewHeight: $viewHeight" +
            ",isResume: ${baseActivity?.isResumed}")
    // 卡片隐藏状态，先通过动画展开，展开完成后，改成wrap_content
    if (viewHeight == 0 ||
        (baseActivity != null && !baseActivity.isResumed)) {
        prepareCardViewLayout(cardView,cardViewTopMargin, contentView,
            btnGotoOpt,contentViewTopMarginOffset,btnGotoOptMarginTop)
        notifyListeners { it.onCardLoaded(true, false) }
        return
    }
    notifyListeners { it.onCardLoaded(true, true) }
    // On each frame the content margin is cardHeight plus the offset, clamped at 0. For example,
    // height 100 with offset -20 gives 80, and the button gets 80 + btnGotoOptMarginTop. With
    // offset -150 the margin stays 0 until the height passes 150.
    val cardHeightAnimator = ValueAnimator.ofInt(0, viewHeight).apply {
        interpolator = PathInterpolator(0.3f, 0.0f, 0.17f, 1f)
        duration = 400
        addUpdateListener { animator ->
            val cardHeight = animator.animatedValue.toString().toInt()

            contentView?.let {setTopMargin(it,
                (cardHeight + contentViewTopMarginOffset).takeIf { it >=0 } ?: 0) }

            btnGotoOpt?.let { setTopMargin(
                it,
                ((cardHeight + contentViewTopMarginOffset).takeIf { it >=0 } ?: 0) + btnGotoOptMarginTop
            ) }
            setCardLayout(cardView, cardHeight, cardViewTopMargin)
        }
    }
    val showAlphaAnimation = createAlphaAnimator(cardView, 0f, 1f)
    AnimatorSet().apply {
        playTogether(cardHeightAnimator,showAlphaAnimation)
        addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // onCardDismissed is what listeners receive when the show animation finishes.
                notifyListeners { it.onCardDismissed() }
                // 显示完成后，置为wrap_content
                setCardLayout(cardView, ViewGroup.LayoutParams.WRAP_CONTENT, cardViewTopMargin)
            }
        })
        start()
    }
}

fun getTopMargin(view: View): Int {
    return (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
}


/**
 * Measures at the current measured width with an unlimited height, which yields the card's natural
 * height. If the card was never measured, the width is 0.
 */
fun measureHeight(view: View): Int {
    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
        view.measuredWidth,
        View.MeasureSpec.EXACTLY
    )
    val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
        0,
        View.MeasureSpec.UNSPECIFIED
    )
    view.measure(widthMeasureSpec, heightMeasureSpec)

  return  view.measuredHeight
}

/**
 * Applies the same zero clamp as the show animation's frames, but reads the height only after a
 * layout pass, once WRAP_CONTENT has taken effect.
 */
fun prepareCardViewLayout(
    cardView: View, cardViewTopMargin: Int,
    contentView: View?, btnGotoOpt: View?,
    contentViewTopMarginOffset: Int, btnGotoOptMarginTop: Int
) {
    setCardLayout(cardView, ViewGroup.LayoutParams.WRAP_CONTENT, cardViewTopMargin)
    // 等卡片布局完成后再读取其高度
    cardView.post {
        val topMargin = cardView.height + contentViewTopMarginOffset
        contentView?.let {
            setTopMargin(it, topMargin.takeIf { it >=0 } ?: 0)
        }


        btnGotoOpt?.let {
            setTopMargin(
                it,
                (topMargin.takeIf { it >=0 } ?: 0) +
                    btnGotoOptMarginTop,
            )
        }
    }
}

/**
 * Sends no listener callbacks, and GONE removes the card from layout entirely, while the animated
 * hide ends in INVISIBLE.
 */
fun hideCardWithoutAnimation(
    cardView: View, contentView: View?,
    btnGotoOpt: View?, btnGotoOptMarginTop: Int
) {
    cardView.visibility = View.GONE
    contentView?.let { setTopMargin(it, 0) }
    btnGotoOpt?.let { setTopMargin(it, btnGotoOptMarginTop) }
}


fun hideCardWithAnimation(
    cardView: View, contentView: View?,
    btnGotoOpt: View?, btnGotoOptMarginTop: Int
) {
    notifyListeners {  it.onCardRemoved() }
    val cardViewHeight = cardView.height
    // 卡片高度为0时直接隐藏，不播放动画
    if (cardViewHeight == 0) {
        setCardLayout(cardView, 0, -1)
        cardView.visibility = View.INVISIBLE
        contentView?.let { setTopMargin(it, 0) }
        btnGotoOpt?.let { setTopMargin(it, btnGotoOptMarginTop)}
        notifyListeners {  it.onCardIgnored() }
        return
    }

    // The content view's current margin is the threshold. Content and button start moving only
    // once the shrinking card drops below it. With margin 80 and a card 100 high, they stay put
    // until the height falls under 80.
    val cardTitleMaxTopMargin = contentView?.let { getTopMargin(it) } ?: 0

    val hideAnimation = ValueAnimator.ofInt(cardViewHeight, 0).apply {
        interpolator = PathInterpolator(0.3f, 0.0f, 0.17f, 1f)
        duration = 400
        addUpdateListener { animator ->
            val cardHeight = animator.animatedValue.toString().toInt()
            // -1 keeps the card's top margin unchanged while only its height shrinks.
            setCardLayout(cardView, cardHeight, -1)

            contentView?.takeIf{cardHeight < cardTitleMaxTopMargin}?.
            let { setTopMargin(it,cardHeight) }

            btnGotoOpt?.takeIf{cardHeight < cardTitleMaxTopMargin}?.
            let{ setTopMargin(it, cardHeight + btnGotoOptMarginTop) }
        }
        addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                cardView.visibility = View.INVISIBLE
            }
        })
    }
    val hideAlphaAnimation = createAlphaAnimator(cardView, 1f, 0f)
    AnimatorSet().apply {

        playTogether(hideAnimation,hideAlphaAnimation)
        addListener(object :  AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                notifyListeners {  it.onCardIgnored() }
            }

        }
        )
        start()
    }
}

/**
 * Runs only for a visible card that already has a height. Unlike prepareCardViewLayout, it applies
 * the margin sum without clamping it at 0.
 */
fun resetCardHeight(
    cardView: View, contentView: View? = null,
    btnGotoOpt: View? = null, contentViewTopMarginOffset: Int = 0,
    btnGotoOptMarginTop: Int = 0
) {
    if (cardView.visibility == View.VISIBLE && cardView.height > 0) {
       cardView.layoutParams = cardView.layoutParams.apply {
           height = ViewGroup.LayoutParams.WRAP_CONTENT
       }
        cardView.post {
            val topMargin = cardView.height + contentViewTopMarginOffset

            contentView?.let {
                setTopMargin(it, topMargin)

            }

            btnGotoOpt?.let {
                setTopMargin(it, topMargin + btnGotoOptMarginTop
                )
            }
        }
    }
}

/**
 * Layout params that carry no margins are left unchanged, but they are still reassigned, which
 * requests a layout.
 */
fun setTopMargin(view: View, topMargin: Int){
    view.layoutParams = view.layoutParams.apply {
        if (this is ViewGroup.MarginLayoutParams) {
            this.topMargin = topMargin
        }
    }
}
