/*
 * Controls a tips card shown above the scan page content and pushes the content pager and scan
 * button down beneath it. Optimize and scan-page callbacks decide whether the card may show:
 * entering optimizing or results hides it, and returning to idle shows it and usually re-runs the
 * check with the last content offset. Checks go through TopTipsCardManager and need the app bar
 * height, so onAppbarHeightLoaded must come before onResume can start one. A small state value
 * (unknown, checking, ignored), moved by the card listener, prevents overlapping checks and
 * records when the card was dropped. release removes the card container and the listener.
 */
package com.oplus.phonemanager.newrequest.delegate

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.activity.ComponentActivity
import com.avast.android.sdk.antivirus.partner.obfuscated.AddShortcutTipsCard
import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationTipsCardManager
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanPageStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.QuestionnaireState
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.questionnaire.QuestionnaireAction
import com.oplus.phonemanager.common.toptipscard.TopTipsCardListener
import com.oplus.phonemanager.common.toptipscard.TopTipsCardManager
import com.oplus.phonemanager.common.toptipscard.TopTipsCardViewHolder
import com.oplus.phonemanager.common.toptipscard.addCardViewListener
import com.oplus.phonemanager.common.toptipscard.hideCardWithoutAnimation
import com.oplus.phonemanager.common.toptipscard.notifyListeners
import com.oplus.phonemanager.common.toptipscard.removeCardViewListener
import com.oplus.phonemanager.common.toptipscard.resetCardHeight
import java.lang.ref.WeakReference

class TopTipsCardDelegate(
    activity: WeakReference<ComponentActivity>,
    bodyView: View
) : OptimizeStateListener, ScanPageStateListener {
    /**
     * Only a dismissal or a non-animated load marks the card ignored; the other callbacks leave
     * cardState as it is.
     */
    private val cardListener = object : TopTipsCardListener {
        override fun onCardRemoved() {
        }

        override fun onCardDismissed() {
            cardState = CARD_STATE_IGNORED
        }

        override fun onCardIgnored() {
        }

        override fun onCardLoaded(show: Boolean, isAnimating: Boolean) {
            // Once ignored, canShowCard returns false until onResume or onAppbarHeightLoaded puts
            // the state back to unknown.
            if (!isAnimating) {
                cardState = CARD_STATE_IGNORED
            } else if (cardState == CARD_STATE_CHECKING) {
                // An animated load ends the check, so a later resume or height change checks again.
                cardState = CARD_STATE_UNKNOWN
            }
        }
    }

    private val cardManager = TopTipsCardManager()
    private val activityRef = activity
    private var appBarHeight: Int = 0
    /**
     * setCardViewState looks the card up again by R.id.cardView if this reference has been
     * cleared.
     */
    private var cardViewRef: WeakReference<View?>
    private var contentViewRef: WeakReference<View?>
    private var footerViewRef: WeakReference<View?>
    /**
     * Extra gap between the content view and the scan button, added to the content margin in
     * applyTopMargin.
     */
    private var marginOffset: Int
    /**
     * Last offset passed to onResume or onAppbarHeightLoaded, reused by refreshWithLastOffset when
     * returning to idle.
     */
    private var contentTopOffset: Int = 0
    private var cardState = CARD_STATE_UNKNOWN
    /**
     * False while optimizing or showing results; then no check runs and listeners are told no card
     * was loaded.
     */
    private var cardVisible = true

    init {
        cardViewRef = WeakReference(bodyView.findViewById(getCardId()))
        contentViewRef = WeakReference(bodyView.findViewById(R.id.scanAnimationPager))
        footerViewRef = WeakReference(bodyView.findViewById(R.id.btnScan))
        marginOffset = bodyView.resources.getDimensionPixelSize(R.dimen.scan_btn_margin)
        // The listener is added again in every onResume and removed in release.
        addCardViewListener(cardListener)
    }

    fun canShowCard(): Boolean {
        return cardState != CARD_STATE_IGNORED
    }

    override fun back2IdleFromOpting() {
        PhoneManagerLog.debug("TopTipsCardDelegate", "back2IdleFromOpting")
        setCardViewState(true)
        refreshWithLastOffset()
    }

    override fun back2IdleFromOptedResult() {
        PhoneManagerLog.debug("TopTipsCardDelegate", "back2IdleFromOptedResult")
        setCardViewState(true)
        refreshWithLastOffset()
    }

    override fun optimizeFinished() {
        PhoneManagerLog.debug("TopTipsCardDelegate", "optimizeFinished")
        setCardViewState(false)
    }

    override fun enterOptedResult() {
        PhoneManagerLog.debug("TopTipsCardDelegate", "enterOptedResult")
        setCardViewState(false)
    }

    override fun enterOptimizing() {
        PhoneManagerLog.debug("TopTipsCardDelegate", "enterOptimizing")
        setCardViewState(false)
    }

    override fun opted2Idle() {
        PhoneManagerLog.debug("TopTipsCardDelegate", "opted2Idle")
        // Unlike the other returns to idle, this only restores visibility and does not re-run the
        // card check.
        setCardViewState(true)
    }

    fun onAppbarHeightLoaded(appBarHeight: Int, contentViewTopMarginOffset: Int) {
        // A new app bar height clears an earlier ignore so the card is checked again with the new
        // layout.
        if (cardState == CARD_STATE_IGNORED) {
            cardState = CARD_STATE_UNKNOWN
        }
        this.appBarHeight = appBarHeight
        this.contentTopOffset = contentViewTopMarginOffset
        cardManager.setTopMarginOffset(contentViewTopMarginOffset)
        if (cardVisible) {
            // Skipped while a check is in progress so that two checks never overlap.
            if (cardState != CARD_STATE_CHECKING) {
                PhoneManagerLog.debug("TopTipsCardDelegate", "onAppbarHeightLoaded, checkTopTipCard")
                checkTopTipCard()
            }
        } else {
            notifyListeners {
                it.onCardLoaded(false)
            }
        }
    }

    fun release() {
        activityRef.get()?.let {
            cardManager.removeCardContainer(it)
        }
        removeCardViewListener(cardListener)
    }

    fun onResume(contentViewTopMarginOffset: Int) {
        PhoneManagerLog.debug("TopTipsCardDelegate", "onResume, isShow: $cardVisible")
        if (cardState == CARD_STATE_IGNORED) {
            cardState = CARD_STATE_UNKNOWN
        }
        addCardViewListener(cardListener)
        this.contentTopOffset = contentViewTopMarginOffset
        cardManager.setTopMarginOffset(contentViewTopMarginOffset)

        // appBarHeight stays 0 until onAppbarHeightLoaded, and the check uses it as the card's top
        // margin, so an earlier resume only stores the offset.
        if (appBarHeight <= 0) {
            return
        }
        if (cardVisible) {
            if (cardState != CARD_STATE_CHECKING) {
                checkTopTipCard()
            }
        } else {
            notifyListeners {
                it.onCardLoaded(false)
            }
        }
    }

    fun layoutCard() {
        activityRef.get()?.let { act ->
            TopTipsCardViewHolder.findContainer(act)?.let {
                resetCardHeight(it, contentViewRef.get(), footerViewRef.get(), contentTopOffset, marginOffset)
            }
        }
    }

    private fun checkTopTipCard() {
        // Marked as checking before the manager call; the card listener moves the state on once
        // the load reports back.
        cardState = CARD_STATE_CHECKING
        activityRef.get()?.let { act ->
            cardManager.checkTopTipsCard(
                act,
                viewStubId = getCardId(),
                topMargin = appBarHeight,
                contentView = contentViewRef.get(),
                btnGotoOpt = footerViewRef.get(),
                btnGotoOptMarginTop = marginOffset
            )
        } ?: notifyListeners {
            // With the activity gone, listeners are told no card was loaded.
            it.onCardLoaded(false)
        }
    }

    private fun refreshWithLastOffset() {
        onResume(contentTopOffset)
    }

    private fun setCardViewState(isNeedShow: Boolean) {
        if (cardViewRef.get() == null) {
            cardViewRef = WeakReference(activityRef.get()?.findViewById(R.id.cardView))
        }
        cardViewRef.get()?.let { card ->
            if (card is ViewStub && card.layoutResource == 0) {
                return
            }
            val cardTag = activityRef.get()?.let { act ->
                TopTipsCardViewHolder.getContainerTag(act)
            }
            // stays GONE when no known tag matches; the card is then hidden below
            var visibility = View.GONE
            // Each card tag has its own show condition; when isNeedShow is false the card is
            // always set to GONE.
            if ("view_tag_add_shortcut" == cardTag) {
                if (isNeedShow && AddShortcutTipsCard.shouldShow(card.context)) {
                    visibility = View.VISIBLE
                }
                card.visibility = visibility
            } else if ("view_tag_question" == cardTag && QuestionnaireAction.hasComponent) {
                if (isNeedShow && !QuestionnaireState.isDone(card.context)) {
                    visibility = View.VISIBLE
                }
                card.visibility = visibility
            } else if ("view_tag_notification_tips" == cardTag) {
                if (isNeedShow && NotificationTipsCardManager.shouldShowNotificationTips(card.context)) {
                    visibility = View.VISIBLE
                }
                card.visibility = visibility
            }
            // Recorded even when no tag matched, so later resumes follow the requested state.
            this.cardVisible = isNeedShow
            val topOffset = this.contentTopOffset
            val cardContainerHeight = this.cardManager.cardViewHolder?.cardView?.height
            PhoneManagerLog.debug("TopTipsCardDelegate", "setCardViewState $isNeedShow $visibility, $topOffset，$cardContainerHeight")
            if (visibility == View.VISIBLE) {
                // Prefers the managed card's height. For example, a 200 px card with a 40 px
                // offset gives the content a 240 px top margin and the button 240 plus
                // marginOffset.
                cardManager.cardViewHolder?.cardView?.let {
                    applyTopMargin(it.height + contentTopOffset)
                    return
                }
                // Otherwise uses the container's height; a container that is not yet laid out
                // (height 0) leaves the margins unchanged.
                activityRef.get()?.let { act ->
                    var height = 0
                    TopTipsCardViewHolder.findContainer(act)?.let { height = it.height }
                    if (height > 0) {
                        applyTopMargin(height + this.contentTopOffset)
                    }
                }
            } else {
                hideCardWithoutAnimation(card, contentViewRef.get(), footerViewRef.get(), this.marginOffset)
            }
        }
    }

    /**
     * Views whose layout params carry no margins are left alone; setting layoutParams again makes
     * the new margin take effect on the next layout.
     */
    private fun applyTopMargin(marginTop: Int) {
        contentViewRef.get()?.let { view ->
            val layoutParams = view.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = marginTop
                view.layoutParams = layoutParams
            }
        }
        footerViewRef.get()?.let { view ->
            val layoutParams = view.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = marginTop + marginOffset
                view.layoutParams = layoutParams
            }
        }
    }

    companion object {
        /**
         * States for cardState; only CHECKING and IGNORED change what the resume and height
         * callbacks do.
         */
        private const val CARD_STATE_UNKNOWN = 0
        private const val CARD_STATE_CHECKING = 1
        private const val CARD_STATE_IGNORED = 2

        // id of the top tips card view in the body layout
        fun getCardId(): Int = 2131297238
    }
}
