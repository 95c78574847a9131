/*
 * Decides on each call which top tips card, if any, an activity shows, and drives a
 * TopTipsCardViewHolder for it. checkTopTipsCard asks AddShortcutTipsCard first, then
 * NotificationTipsCardManager, and if neither wants a card it hides the card and starts the
 * questionnaire. The holder is built lazily by initCardViewHolder and cleared when the card is
 * hidden. TopTipsCardViewHolder's per-activity container map lets a later holder reuse an already
 * inflated container. Call setTopMarginOffset before checkTopTipsCard, because the stored offset
 * is passed into every bind, show and questionnaire call.
 */
package com.oplus.phonemanager.common.toptipscard

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.activity.ComponentActivity
import com.avast.android.sdk.antivirus.partner.obfuscated.CardFeatureGate
import com.avast.android.sdk.antivirus.partner.obfuscated.AddShortcutTipsCard
import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationTipsCardManager
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.questionnaire.QuestionnaireAction
import java.lang.ref.WeakReference

class TopTipsCardManager {

    /**
     * Null until initCardViewHolder finds a stub or a registered container. It is set back to null
     * after the card is hidden, so the next check that wants a card builds a fresh holder.
     */
    var cardViewHolder: TopTipsCardViewHolder? = null
        private set
    /**
     * Starts at 0 and changes only through setTopMarginOffset. It is forwarded unchanged to the
     * binders, show calls and questionnaire.
     */
    private var topMarginOffset = 0

    /**
     *  判断显示Shortcut tips还是Notification tips卡片
     */
    fun checkTopTipsCard(
        activity: ComponentActivity?,
        viewStub: ViewStub? = null,
        viewStubId: Int,
        topMargin: Int = 0,
        contentView: View? = null,
        btnGotoOpt: View? = null,
        btnGotoOptMarginTop: Int = 0
    ) {
        // With a null activity the call does nothing, and no listener is notified.
        activity?.let {
            PhoneManagerLog.debug(TAG, "checkTopTipsCard() topMargin=$topMargin")
            // The shortcut check runs first. The notification check is consulted only when AddShortcutTipsCard.shouldShow
            // returns false, so at most one kind of card is handled per call.
            if (AddShortcutTipsCard.shouldShow(it)) {
                // While CardFeatureGate.isHeld is true the card is not built. Listeners get show =
                // false and the method returns before initCardViewHolder runs.
                if (CardFeatureGate.isHeld) {
                    notifyListeners { listener -> listener.onCardLoaded(show = false) }
                    return
                }
                initCardViewHolder(it, viewStub, viewStubId)
                // 显示添加到桌面提示
                cardViewHolder?.let { holder ->
                    if (TopTipsCardViewHolder.isCardShowing(it)) {
                        PhoneManagerLog.debug(TAG, "checkTopTipsCard() AddShortcut isCardContainerShowing")
                        applyTopMargin(holder, topMargin)// 调整上边距
                        resetCardHeight(
                            holder.cardView,
                            contentView,
                            btnGotoOpt,
                            topMarginOffset,
                            btnGotoOptMarginTop
                        )
                        AddShortcutTipsCard.bind(
                            it, holder, contentView, btnGotoOpt,
                            topMarginOffset,
                            btnGotoOptMarginTop
                        )
                        notifyListeners { listener -> listener.onCardLoaded(show = true, anim = false) }
                    } else {
                        PhoneManagerLog.debug(TAG, "checkTopTipsCard() showAddShortcutTips")
                        // For a card that is not yet showing, no listener is notified here.
                        // AddShortcutTipsCard.show receives the raw topMargin rather than going
                        // through applyTopMargin.
                        AddShortcutTipsCard.show(
                            it,
                            holder,
                            topMargin,
                            contentView,
                            btnGotoOpt,
                            topMarginOffset,
                            btnGotoOptMarginTop
                        )
                    }
                }
            } else if (NotificationTipsCardManager.shouldShowNotificationTips(it)) {
                // Same gate as the shortcut branch: nothing is built and listeners get show =
                // false.
                if (CardFeatureGate.isHeld) {
                    notifyListeners { listener -> listener.onCardLoaded(show = false) }
                    return
                }
                initCardViewHolder(it, viewStub, viewStubId)
                // 显示通知栏提示
                cardViewHolder?.let { holder ->
                    if (TopTipsCardViewHolder.isCardShowing(it)) {
                        PhoneManagerLog.debug(TAG, "checkTopTipsCard() Notification isCardContainerShowing")
                        applyTopMargin(holder, topMargin)// 调整上边距
                        resetCardHeight(
                            holder.cardView,
                            contentView,
                            btnGotoOpt,
                            topMarginOffset,
                            btnGotoOptMarginTop
                        )
                        NotificationTipsCardManager.bindCardView(
                            it, holder, contentView, btnGotoOpt,
                            topMarginOffset,
                            btnGotoOptMarginTop
                        )
                        notifyListeners { listener -> listener.onCardLoaded(show = true, anim = false) }
                    } else {
                        PhoneManagerLog.debug(TAG, "checkTopTipsCard() showNotificationTips")
                        // 仅在卡片展示时进行上报
                        StatisticsReporter.reportFunctionExposure(
                            it,
                            "notifications_settings_card",
                            1
                        )
                        NotificationTipsCardManager.bindCardView(
                            it,
                            holder,
                            contentView,
                            btnGotoOpt,
                            topMarginOffset,
                            btnGotoOptMarginTop
                        )
                        showCardViewWithAnimation(
                            holder.cardView,
                            topMargin,
                            contentView,
                            btnGotoOpt,
                            topMarginOffset,
                            btnGotoOptMarginTop
                        )
                    }
                }
            } else {
                PhoneManagerLog.debug(
                    TAG,
                    "checkTopTipsCard() hideCard ${QuestionnaireAction.hasComponent}"
                )
                // 隐藏卡片
                cardViewHolder?.let {
                    hideCardWithAnimation(it.cardView, contentView, btnGotoOpt, btnGotoOptMarginTop)
                    cardViewHolder = null
                }
                // 显示问卷
                if (QuestionnaireAction.hasComponent) {
                    // The activity and views are passed as WeakReference wrappers, not as direct
                    // references.
                    QuestionnaireAction.questionnaire(
                        WeakReference(it),
                        viewStubId,
                        topMargin,
                        topMarginOffset,
                        btnGotoOptMarginTop,
                        WeakReference(contentView),
                        WeakReference(btnGotoOpt)
                    )
                } else {
                    notifyListeners { listener -> listener.onCardLoaded(show = false) }
                }
            }
        }
    }

    /**
     * Does nothing if a holder already exists. An explicit viewStub wins over a lookup by
     * viewStubId. Once a stub has been inflated it is no longer in the hierarchy, so the lookup
     * returns null and the container registered for this activity is used instead. If neither is
     * found, only an error is logged and cardViewHolder stays null, so the callers'
     * cardViewHolder?.let blocks are skipped.
     */
    fun initCardViewHolder(
        activity: ComponentActivity,
        viewStub: ViewStub?,
        viewStubId: Int
    ) {
        if (cardViewHolder == null) {
            val stub = viewStub ?: activity.findViewById<ViewStub?>(viewStubId)
            if (stub != null) {
                cardViewHolder = TopTipsCardViewHolder(activity, stub)
            } else {
                TopTipsCardViewHolder.findContainer(activity)?.let {
                    cardViewHolder = TopTipsCardViewHolder(activity, it)
                } ?: PhoneManagerLog.error(TAG, "initCardViewHolder() cannot get card")
            }
        }
    }

    // 应用顶部边距
    private fun applyTopMargin(holder: TopTipsCardViewHolder, topMargin: Int) {
        val container = holder.cardView
        val layoutParams = container.layoutParams
        // A negative topMargin leaves the current margin untouched; for example, -1 keeps whatever
        // the layout set. layoutParams is still reassigned, so the view requests a new layout.
        if (topMargin >= 0 && layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = topMargin
        }
        container.layoutParams = layoutParams
    }

    /**
     * 移除卡片容器
     */
    fun removeCardContainer(activity: Activity) {
        // Only this activity's entry in the shared container map is dropped; this manager's
        // cardViewHolder is left unchanged. Afterwards isCardShowing reports false for the
        // activity, and initCardViewHolder can no longer fall back to that container.
        TopTipsCardViewHolder.removeContainer(activity)
    }

    /**
     * Takes effect on the next checkTopTipsCard call.
     */
    fun setTopMarginOffset(topMarginOffset: Int) {
        this.topMarginOffset = topMarginOffset
    }

    companion object {
        private const val TAG = "TopTipsCardManager"
    }
}
