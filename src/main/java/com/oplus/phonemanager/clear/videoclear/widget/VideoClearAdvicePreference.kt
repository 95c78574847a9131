/*
 * Shows video-clear advice entries as a card with a ViewPager2, a dot indicator and a timed
 * auto-scroll. Each bind looks up the card views, builds a VideoAdviceAdapter and picks a start
 * page. One page-change callback then keeps the indicator, the settled flag and the auto-scroll
 * schedule in step with the pager. That callback treats adapter positions 1 to itemCount - 2 as
 * entries, showing position p as dot p - 1. At position 0 or itemCount - 1 it jumps without
 * animation to the opposite real page, so paging wraps around.
 */
package com.oplus.phonemanager.clear.videoclear.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.viewpager2.widget.ViewPager2
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.videoclear.VideoAdviceAdapter
import com.oplus.phonemanager.clear.videoclear.VideoClearFragment
import com.oplus.phonemanager.clear.widget.clear.BasePreference

/**
 * clearAdviceList drives the dot count, the start-page choice and the wrap check, and its size is
 * read again on each bind and each auto-scroll tick.
 */
class VideoClearAdvicePreference(
    context: Context,
    private val clearAdviceList: MutableList<VideoAppPreference.CategoryEntry>,
    private val itemClickListener: VideoClearFragment.KeyClickListener
) : BasePreference(context) {

    companion object {
        /**
         * This is the wait before the first tick. The task adds SCROLL_ANIMATION_TIME when it
         * reschedules itself, so later ticks are 5950 ms apart.
         */
        private const val AUTO_SCROLL_INTERVAL = 5000L
        private const val ADVICE_PAGER_LIMIT = 1
        private const val SCROLL_ANIMATION_TIME = 950L
    }

    private lateinit var clearAdviseCardTitle: TextView
    private lateinit var pageIndicator: COUIPageIndicator
    private lateinit var cleanAdvisePage: ViewPager2

    private var pageAdapter: VideoAdviceAdapter? = null
    /**
     * Set when a drag cancels auto-scroll, so the next idle state restarts it once.
     */
    private var autoScrollPending = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * False only while dragging. A tick then turns no page but still reschedules itself.
     */
    private var scrollSettled = true
    /**
     * Index 0 holds the change in positionOffset since the previous onPageScrolled call, and index
     * 1 holds the change before that. The signs of the pair decide which indicator path runs.
     */
    private val pageOffsets = floatArrayOf(0.0f, 0.0f)
    private val lastPositionOffset = floatArrayOf(0.0f)
    /**
     * Lets the first tick past the last entry jump to item 1 without animation. Nothing in this
     * class sets it true again, so later wraps animate through scrollToPage(1).
     */
    private var loopEnabled = true
    private var resumeKey = ""

    init {
        layoutResource = R.layout.clear_photo_advice_card
    }

    private fun setupPager() {
        pageIndicator.dotsCount = clearAdviceList.size
        pageIndicator.visibility = if (clearAdviceList.size <= 1) View.INVISIBLE else View.VISIBLE
        pageIndicator.setCurrentPosition(0)
        clearAdviseCardTitle.typeface =
            Typeface.create(Typeface.DEFAULT, 500, false)
        pageAdapter = VideoAdviceAdapter(
            cleanAdvisePage.context,
            clearAdviceList,
            itemClickListener
        )
        cleanAdvisePage.adapter = pageAdapter
        // Binding can run many times for one preference, and unregistering first keeps the
        // callback from being attached twice and firing twice.
        cleanAdvisePage.unregisterOnPageChangeCallback(pageChangeListener)
        cleanAdvisePage.registerOnPageChangeCallback(pageChangeListener)
        cleanAdvisePage.offscreenPageLimit = ADVICE_PAGER_LIMIT
        pageAdapter?.attachPager(cleanAdvisePage)
        val adviceCount = clearAdviceList
        // With 3 entries and no resume key, a fresh pager at item 0 moves to item 1, and one left
        // at item 5 drops to item 3. A single entry always shows item 0.
        when {
            resumeKey != "" -> {
                scrollToResumeKey(cleanAdvisePage, resumeKey)
            }

            adviceCount.size == 1 -> {
                cleanAdvisePage.setCurrentItem(0, false)
            }

            cleanAdvisePage.currentItem > adviceCount.size -> {
                cleanAdvisePage.setCurrentItem(adviceCount.size, false)
            }

            cleanAdvisePage.currentItem == 0 -> {
                cleanAdvisePage.setCurrentItem(1, false)
            }
        }
    }

    /**
     * The last entry whose key matches wins, and no match leaves index 0. A match at index 2 shows
     * item 3 and dot 2.
     */
    private fun scrollToResumeKey(pager: ViewPager2, resumeKey: String) {
        var index = 0
        clearAdviceList.forEachIndexed { currentIndex, entry ->
            if (entry.key == resumeKey) {
                index = currentIndex
            }
        }
        pager.setCurrentItem(if (clearAdviceList.size == 1) 0 else index + 1, false)
        pageIndicator.setCurrentPosition(index)
    }

    /**
     * The lateinit view fields are first set here, and setupPager must run after them because it
     * reads all three.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val mRootView = holder.itemView
        clearAdviseCardTitle = mRootView.findViewById(R.id.clear_advise_card_title)
        pageIndicator = mRootView.findViewById(R.id.clean_advise_indicator)
        cleanAdvisePage = mRootView.findViewById(R.id.clean_advise_viewpager)
        setupPager()
    }

    fun refreshPreference() {
        // Rebinding that follows the change notice runs setupPager again with the current list and
        // resume key.
        notifyChanged()
    }

    fun stopAutoScroll() {
        // Clears every pending post on this handler, including the queued auto-scroll task.
        handler.removeCallbacksAndMessages(null)
    }

    fun startAutoScroll() {
        // Marks the pager settled so the first tick can turn a page even if a drag state was left
        // behind.
        scrollSettled = true
        handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL)
    }

    fun setResumeKey(key: String) {
        resumeKey = key
    }

    private val autoScrollTask = object : Runnable {
        override fun run() {
            // Returns without rescheduling, so a tick before the first bind ends the loop until
            // startAutoScroll is called again.
            if (!this@VideoClearAdvicePreference::cleanAdvisePage.isInitialized) {
                return
            }
            if (scrollSettled) {
                // With 3 entries, items 1 to 3 each advance by one, and at item 4 or beyond the
                // tick wraps back to item 1.
                if (cleanAdvisePage.currentItem >= clearAdviceList.size + 1) {
                    if (loopEnabled) {
                        loopEnabled = false
                        cleanAdvisePage.setCurrentItem(1, false)
                    } else {
                        pageAdapter?.scrollToPage(1)
                    }
                } else {
                    pageAdapter?.scrollToPage(cleanAdvisePage.currentItem + 1)
                }
            }
            handler.postDelayed(this, AUTO_SCROLL_INTERVAL + SCROLL_ANIMATION_TIME)
        }
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            pageIndicator.u(state)
            val adapter = pageAdapter ?: return
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    scrollSettled = true
                    // A finished user drag restarts the timer once, after a full interval.
                    if (autoScrollPending) {
                        handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL)
                        autoScrollPending = false
                    }
                    // With itemCount 5, item 0 jumps to item 3 with index 2 passed on, and item 4
                    // jumps to item 1 with index 0. With one item or none there is no page to jump
                    // to.
                    if (cleanAdvisePage.currentItem == 0) {
                        if (adapter.itemCount <= 1) {
                            return
                        }
                        cleanAdvisePage.setCurrentItem(adapter.itemCount - 2, false)
                        pageIndicator.v(adapter.itemCount - 3, 0.0f, 0)
                    } else if (cleanAdvisePage.currentItem == adapter.itemCount - 1) {
                        cleanAdvisePage.setCurrentItem(1, false)
                        pageIndicator.v(0, 0.0f, 0)
                    }
                }

                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    scrollSettled = false
                    autoScrollPending = true
                    // A drag cancels every queued tick so the pager does not turn under the user's
                    // finger.
                    handler.removeCallbacksAndMessages(null)
                }

                else -> {
                    scrollSettled = true
                }
            }
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // The raw adapter position serves as both the plural quantity and the first format
            // argument, with the dot count as the second.
            pageIndicator.contentDescription = context.resources.getQuantityString(
                R.plurals.des_clean_advise_indicator,
                position,
                position,
                pageIndicator.dotsCount
            )
            // Example: offsets 0.2 then 0.5 give a change of 0.3. Together with a prior change of
            // 0.1, both are positive and the first branch below runs.
            pageOffsets[0] = positionOffset - lastPositionOffset[0]
            // This seeds the previous change on the first call so both signs can be compared.
            if (pageOffsets[1] == 0.0f) {
                pageOffsets[1] = pageOffsets[0]
            }
            val adapter = pageAdapter ?: return
            lastPositionOffset[0] = positionOffset
            val shouldScrollFromEndToStart =
                pageOffsets[0] > 0.0f && pageOffsets[1] > 0.0f
            val shouldScrollFromStartToEndTail =
                pageOffsets[0] < 0.0f && pageOffsets[1] > 0.0f && positionOffset == 0.0f
            val shouldScrollToEndTail = pageOffsets[0] > 0.0f &&
                    pageOffsets[1] < 0.0f &&
                    (pageOffsets[0] + pageOffsets[1] < 0.0f)
            val shouldScrollToStart = pageOffsets[0] < 0.0f && pageOffsets[1] < 0.0f
            val shouldScrollFromRightEndToStart =
                pageOffsets[0] > 0.0f &&
                        pageOffsets[1] < 0.0f &&
                        (pageOffsets[0] + pageOffsets[1] > 0.0f)
            val shouldScrollFromStartToLeft =
                pageOffsets[0] < 0.0f && pageOffsets[1] > 0.0f && positionOffset != 0.0f
            if (shouldScrollFromEndToStart ||
                shouldScrollFromStartToEndTail ||
                shouldScrollToEndTail
            ) {
                // On edge positions the dot is set directly. Other positions hand the indicator
                // position - 1 with the raw offsets.
                when (position) {
                    0 -> {
                        pageIndicator.setCurrentPosition(0)
                    }

                    adapter.itemCount - 2 -> {
                        pageIndicator.setCurrentPosition(adapter.itemCount - 3)
                    }

                    adapter.itemCount - 1 -> {
                        pageIndicator.setCurrentPosition(0)
                    }

                    else -> {
                        pageIndicator.v(
                            position - 1,
                            positionOffset,
                            positionOffsetPixels
                        )
                    }
                }
            } else if (shouldScrollToStart ||
                shouldScrollFromRightEndToStart ||
                shouldScrollFromStartToLeft
            ) {
                // At position 0 or itemCount - 2, current item 1 means the scroll is heading to
                // the first entry and gets dot 0. Any other item gets the last dot, itemCount - 3.
                if (position == 0) {
                    if (cleanAdvisePage.currentItem == 1) {
                        pageIndicator.setCurrentPosition(0)
                    } else {
                        pageIndicator.setCurrentPosition(adapter.itemCount - 3)
                    }
                } else if (position == adapter.itemCount - 2) {
                    if (cleanAdvisePage.currentItem == 1) {
                        pageIndicator.setCurrentPosition(0)
                    } else {
                        pageIndicator.setCurrentPosition(adapter.itemCount - 3)
                    }
                } else {
                    pageIndicator.v(position - 1, positionOffset, positionOffsetPixels)
                }
            }
            // The current change becomes the previous one for the next callback.
            pageOffsets[1] = pageOffsets[0]
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val adapter = pageAdapter ?: return
            // With itemCount 5, position 0 maps to index 2, position 4 to 0, and position 2 to 1.
            when (position) {
                0 -> {
                    pageIndicator.w(adapter.itemCount - 3)
                }

                adapter.itemCount - 1 -> {
                    pageIndicator.w(0)
                }

                else -> {
                    pageIndicator.w(position - 1)
                }
            }
        }
    }
}
