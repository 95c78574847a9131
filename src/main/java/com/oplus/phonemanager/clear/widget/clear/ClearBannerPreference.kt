/*
 * Shows scene cards as a looping ViewPager2 carousel inside a preference, with a page indicator,
 * auto-play and per-card action and ignore buttons. With n cards (n other than 1) the adapter
 * holds n + 2 pages: page 0 copies the last card, pages 1..n are the real cards and page n + 1
 * copies the first, so a settled scroll onto a copy is swapped without animation for the matching
 * real page. A main-looper handler drives both the self-reposting auto-play runnable and the
 * delayed adapter update. When the user has ignored a card and the list shrinks, the carousel
 * first scrolls to the next page, then swaps the data one scroll duration later.
 */
package com.oplus.phonemanager.clear.widget.clear

import android.annotation.SuppressLint
import android.content.Context
import android.icu.util.ULocale
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.avast.android.sdk.antivirus.partner.obfuscated.ComposeWidgetCard
import com.avast.android.sdk.antivirus.partner.obfuscated.DrawableLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneCard
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneCardStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ViewPager2ScrollAdapter
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.sceneclean.SceneManager
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.feature.FeatureOption
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Takes the initial card list; it is shown when the view is first bound, or replaced earlier by
 * updateCardList if that runs before binding.
 */
class ClearBannerPreference(context: Context, private var cardList: List<SceneCard>) :
    BasePreference(context) {


    private var bannerInitialized: Boolean = false // 是否已初始化轮播
    /**
     * Set by any ignore click and cleared by updateAdapter with resetPosition; while set, a
     * shrinking card list takes the animated path in updateCardList.
     */
    private var userIgnored: Boolean = false // 判断是否点击过忽略按钮
    /**
     * Set when a drag starts and cleared when the pager goes idle again, at which point auto-play
     * is posted once more.
     */
    private var autoPlayPending: Boolean = false // 是否在滑动时被移除了自动播放
    private lateinit var bannerAdapter: BannerAdapter
    private lateinit var pager: ViewPager2
    private lateinit var viewPager2ScrollAdapter: ViewPager2ScrollAdapter
    private lateinit var indicator: COUIPageIndicator // 指示器点
    /**
     * Written only by updateCardList; the runnable it holds is dropped by any later
     * removeCallbacksAndMessages(null), for example when a drag starts or stopAutoPlay runs.
     */
    private var pendingUpdate: Runnable? = null // 待处理的更新 Runnable

    /**
     * Holds the preference weakly, so a runnable still queued on the handler does not keep it
     * reachable; once the preference is collected, run returns without re-posting and the loop
     * ends.
     */
    private class AutoPlayRunnable(private val preferenceRef: WeakReference<ClearBannerPreference>) :
        Runnable {
        override fun run() {
            val preference = preferenceRef.get() ?: return
            if(!preference::pager.isInitialized) {
                PhoneManagerLog.debug(TAG, "playImage return not initialized!")
                return
            }
            // While isPlaying is false (a drag in progress), no page change happens but the
            // runnable still re-posts itself at the end.
            val isPlay = preference.isPlaying
            PhoneManagerLog.debug(TAG, "playImage run isPlay = " + isPlay + " , currentItem = " + preference.pager.currentItem)
            if (isPlay) {
                val nextPosition = preference.pager.currentItem + 1
                // Page n + 1 is the copy of the first card. On the first time only (loopReset), it
                // jumps straight to page 1; after that it smooth-scrolls to page 1. Example with 3
                // cards: pages 0..4, so on page 4 it goes to 1, and on page 2 it goes to 3.
                if (preference.pager.currentItem >= preference.cardList.size + 1) {
                    if (preference.loopReset) {
                        preference.loopReset = false
                        preference.pager.setCurrentItem(1, false)
                    } else {
                        preference.viewPager2ScrollAdapter.smoothScrollTo(1)
                    }
                } else {
                    preference.viewPager2ScrollAdapter.smoothScrollTo(nextPosition)
                }
            }
            PhoneManagerLog.debug(TAG, "playImage run end currentItem = " + preference.pager.currentItem)
            // The delay is fixed here and does not use AUTO_PLAY_INTERVAL, so the steady cadence
            // differs from the first delay posted by startAutoPlay or on resume.
            preference.handler.postDelayed(this, 5950L)
        }
    }

    private val autoPlayRunnable = AutoPlayRunnable(WeakReference(this@ClearBannerPreference))


    /**
     * Shared by auto-play, the delayed UpdateRunnable and the drag handling; every
     * removeCallbacksAndMessages(null) on it cancels all of them together.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Sends the go and ignore events from the card buttons.
     */
    private val cardEventTracker = SceneCardStatistics()
    private var isPlaying = true
    /**
     * True until the first wrap from the trailing copy; that wrap uses an instant jump and every
     * later one animates.
     */
    private var loopReset = true

    /**
     * Starts at -1 so the first onPageSelected call, even for page 0, is never taken as a repeat.
     */
    private var selectedPosition = -1
    /**
     * Index 0 holds the change in positionOffset since the last onPageScrolled call and index 1
     * holds the previous change; comparing their signs tells the scroll direction.
     */
    private val offset = FloatArray(2) { 0f }
    /**
     * The positionOffset seen on the previous onPageScrolled call, kept so the next call can
     * compute a delta.
     */
    private val positionOffset = FloatArray(1) { 0f }

    init {
        layoutResource = R.layout.category_clear_banner_card_layout
    }

    companion object {
        private const val TAG = "ClearBannerPreference"
        private const val SCROLL_DURATION_MS = 950L
        private const val AUTO_PLAY_INTERVAL = 5000L
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateAdapter(cardList: List<SceneCard>, resetPosition: Boolean = false) {
        PhoneManagerLog.debug(
            TAG,
            "updateAdapter: resetPosition = " + resetPosition + ", cardList size = " + cardList.size
        )
        this.cardList = cardList
        bannerAdapter.updateCards(cardList)
        // Every page index moves when the list length changes, so the whole data set is
        // invalidated rather than single items.
        bannerAdapter.notifyDataSetChanged()
        indicator.setDotsCount(cardList.size)
        // A single dot gives no navigation, so the indicator is hidden but still keeps its space.
        indicator.visibility = if (cardList.size <= 1) View.INVISIBLE else View.VISIBLE
        if (resetPosition) {
            userIgnored = false
            val position = if(cardList.size == 1) {
                0
            } else if (pager.currentItem != 1 && pager.currentItem != bannerAdapter.itemCount) {
                pager.currentItem - 1
            } else {
                1
            }
            PhoneManagerLog.debug(TAG, "updateAdapter position = $position currentItem after ${pager.currentItem}")
            pager.setCurrentItem(position, false)
            indicator.setCurrentPosition(if (position == 0) position else position - 1)
        }
    }


    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Preference binding can happen many times; initBanner does its work only on the first.
        initBanner(holder)
    }

    /**
     * Runs once per preference instance. It reads the view holder only on that first bind, and it
     * starts the auto-play loop right away by running the runnable directly.
     */
    private fun initBanner(rootView: PreferenceViewHolder) {
        if (bannerInitialized) {
            return // 防止重复初始化
        }
        bannerInitialized = true // 设置标志位
        PhoneManagerLog.debug(TAG, "initBanner size= ${cardList.size}")

        bannerAdapter = BannerAdapter(context, cardList)
        pager = rootView.findViewById(R.id.card_viewpager) as ViewPager2
        viewPager2ScrollAdapter = ViewPager2ScrollAdapter(pager, SCROLL_DURATION_MS)
        indicator = rootView.findViewById(R.id.page_indicator_dot) as COUIPageIndicator

        // The adapter is attached before the page callback is registered.
        pager.adapter = bannerAdapter
        indicator.setDotsCount(cardList.size)
        indicator.visibility = if (cardList.size <= 1) View.INVISIBLE else View.VISIBLE
        pager.registerOnPageChangeCallback(pageChangeCallback)


        // The first run moves off page 0 to the next page right away, as long as isPlaying is
        // true, and then schedules the next step.
        autoPlayRunnable.run() //初始化时执行播放逻辑
    }

    /**
     * 开启自动播放
     */
    fun startAutoPlay() {
        // Posts another copy of the runnable without removing queued ones; each posted copy then
        // keeps re-posting itself.
        isPlaying = true
        handler.postDelayed(autoPlayRunnable, AUTO_PLAY_INTERVAL)
    }

    /*** 更新卡片数据，并处理动画切换   */
    fun updateCardList(newCardList: List<SceneCard>) {
        // pager is set only in initBanner, so before the first bind the new list just replaces the
        // one that initBanner will use.
        if (!::pager.isInitialized) {
            PhoneManagerLog.debug(TAG, "update return not initialized!")
            // The banner isn't bound yet: it shows these cards when it is.
            cardList = newCardList
            return
        }
        // This path is taken only when a card was ignored and the list shrank. It scrolls one page
        // forward, or back to page 1 from the trailing copy, and delays the data swap by
        // SCROLL_DURATION_MS so the animation ends first. The page callback is unregistered during
        // the scroll, so only the explicit indicator calls below move the dots.
        if (userIgnored && cardList.size > newCardList.size) {
            val position = if (pager.currentItem >= cardList.size + 1) 1 else pager.currentItem + 1
            PhoneManagerLog.debug(
                TAG, "update position = " + position
                        + ", size= " + cardList.size
                        + ", new size= " + newCardList.size
                        + ", pager.currentItem = " + pager.currentItem
            )
            // 平滑过渡后更新 Adapter
            pager.unregisterOnPageChangeCallback(pageChangeCallback)
            viewPager2ScrollAdapter.smoothScrollTo(position)
            indicator.setDotsCount(newCardList.size)
            indicator.visibility = if (newCardList.size <= 1) View.INVISIBLE else View.VISIBLE
            // n + 2 equals the new adapter's item count, not its last index.
            val indicatorPosition = newCardList.size + 2
            // Example: 2 new cards and currentItem 2 give currentPosition 1, so the dot set below
            // is 0. currentItem 1 or 4 gives 1 and dot 0, and a single card gives dot 0.
            val currentPosition = if(newCardList.size == 1) {
                0
            } else if (pager.currentItem != 1 && pager.currentItem != indicatorPosition) {
                pager.currentItem - 1
            } else {
                1
            }
            indicator.setCurrentPosition(if (currentPosition == 0) currentPosition else currentPosition - 1)
            // This also removes the queued auto-play runnable. UpdateRunnable posts it again after
            // the swap.
            handler.removeCallbacksAndMessages(null)
            pendingUpdate =
                UpdateRunnable(newCardList)
            handler.postDelayed(pendingUpdate!!, SCROLL_DURATION_MS)
        } else { // 无需平滑过渡，直接更新 Adapter
            // Without ignore-driven shrinking, the data changes in place. Then the pager is pulled
            // back into range: to page 0 for a single card, to the last real page n if it now sits
            // past it, or to page 1 if it is on the leading copy. Example: 4 cards become 2 while
            // on page 4, so it scrolls to page 2.
            updateAdapter(newCardList)
            if(newCardList.size == 1) {
                viewPager2ScrollAdapter.smoothScrollTo(0)
            } else if (pager.currentItem > newCardList.size) {
                viewPager2ScrollAdapter.smoothScrollTo(newCardList.size)
            } else if(pager.currentItem == 0) {
                viewPager2ScrollAdapter.smoothScrollTo(1)
            }

        }

        PhoneManagerLog.debug(
            TAG, "update end size= " + newCardList.size
                    + ", pager.currentItem = " + pager.currentItem
        )
    }

    // 页面切换回调，同步指示器并控制自动播放
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("StringFormatInvalid")
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // The plural quantity and the first format argument are the raw pager position,
                // and the second argument is the dot count.
                indicator.contentDescription = context.getResources()
                    .getQuantityString(
                        R.plurals.des_clean_advise_indicator,
                        position,
                        position,
                        indicator.dotsCount
                    )
                // The first delta of a drag seeds offset[1], so the direction checks below never
                // compare against zero.
                offset[0] = positionOffset - this@ClearBannerPreference.positionOffset[0]
                if (offset[1] == 0f) {
                    offset[1] = offset[0]
                }
                this@ClearBannerPreference.positionOffset[0] = positionOffset
                // 根据本次与上次的偏移变化判断滑动方向
                val forwardContinued = offset[0] > 0 && offset[1] > 0
                val forwardSettled = offset[0] < 0 && offset[1] > 0 && positionOffset == 0f
                val forwardReversed = offset[0] > 0 && offset[1] < 0 && offset[0] + offset[1] < 0
                val backwardContinued = offset[0] < 0 && offset[1] < 0
                val backwardReversed = offset[0] > 0 && offset[1] < 0 && offset[0] + offset[1] > 0
                val backwardTurned = offset[0] < 0 && offset[1] > 0 && positionOffset != 0f
                if (forwardContinued || forwardSettled || forwardReversed) {
                    // Moving forward, the interior pages pass the scroll through to the indicator.
                    // Leaving the trailing copy (itemCount - 1) pins dot 0, and leaving the last
                    // real card (itemCount - 2) pins the last dot (itemCount - 3). Example with 3
                    // cards: itemCount 5, so only positions 1 and 2 pass through.
                    if (position == 0) {
                        indicator.setCurrentPosition(0)
                    } else if (position != bannerAdapter.itemCount - 2 && position != bannerAdapter.itemCount - 1) {
                        indicator.v(position - 1, positionOffset, positionOffsetPixels)
                        offset[1] = offset[0]
                        return
                    } else if (position == bannerAdapter.itemCount - 1) {
                        indicator.setCurrentPosition(0)
                    } else {
                        indicator.setCurrentPosition(bannerAdapter.itemCount - 3)
                    }
                } else if (backwardContinued || backwardReversed || backwardTurned) {
                    // Moving backward, only position 0 and itemCount - 2 are pinned: the first dot
                    // if the pager currently sits on page 1, otherwise the last dot.
                    if (position != 0 && position != bannerAdapter.itemCount - 2) {
                        indicator.v(position - 1, positionOffset, positionOffsetPixels)
                        offset[1] = offset[0]
                        return
                    }
                    if (pager.currentItem == 1) {
                        indicator.setCurrentPosition(0)
                    } else {
                        indicator.setCurrentPosition(bannerAdapter.itemCount - 3)
                    }
                }
                offset[1] = offset[0]
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                PhoneManagerLog.debug(
                    TAG, "onPageSelected position=" + position
                            + ", itemCount=" + bannerAdapter.itemCount
                            + ", currentItem=" + pager.currentItem
                )

                // The pager can report the same page again, for example after an instant jump
                // between a copy and a real page. Repeats are dropped so that exposures and click
                // counts are not doubled.
                if(selectedPosition == position) {
                    PhoneManagerLog.debug(TAG, "onPageSelected same position=$position, return")
                    return
                }
                selectedPosition = position
                //第一个等同于最后一个，最后一个等同于第一个，未计算额外数据
                if (position <= cardList.size) {
                    val card = cardList.getOrNull(if(position == 0) cardList.size - 1 else position - 1)
                    if (card != null && card.key == "card_compose_widget"){
                        // The exposure is reported only when both feature checks allow widgets,
                        // and only for cards that really are ComposeWidgetCard instances with a
                        // widget name.
                        if (!FeatureOption.hasWidgetRestriction() && !FeatureOption.isWidgetEntryDisabled()) {
                            val composeWidgetCard = card as? ComposeWidgetCard
                            val widgetName = composeWidgetCard?.widgetName
                            widgetName?.let {
                                TaskExecutor.executeDeprecated {
                                    StatisticsReporter.reportFunctionExposure(
                                        BaseApplication.appContext,
                                        it,
                                        1
                                    )
                                }
                            }
                        }
                    }
                }

                // Page 0 is credited to the last card and the trailing copy (n + 1) is not counted
                // at all.
                if (cardList.isNotEmpty() && cardList.size >= position) {
                    if(position == 0) {
                        cardList[cardList.size - 1].clickCount ++
                    } else {
                        cardList[position - 1].clickCount ++
                    }
                }
                // The copy pages map to the dot of the real card they show. Example with 3 cards:
                // page 0 gives dot 2, page 4 gives dot 0, and page 2 gives dot 1.
                if (position == 0) {
                    indicator.w(bannerAdapter.itemCount - 3)
                } else if (position == bannerAdapter.itemCount - 1) {
                    indicator.w(0)
                } else {
                    //大于1的是正常滑动
                    indicator.w(position - 1)
                }
            }

            // 监听拖动的起始与停止的操作
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                indicator.u(state)
                PhoneManagerLog.debug(
                    TAG, "onPageScrollStateChanged state=" + state
                            + ", itemCount=" + bannerAdapter.itemCount
                            + ", currentItem=" + pager.currentItem
                )
                // Once idle on a copy page, the pager jumps without animation to the real page
                // that shows the same card, so the loop can continue in either direction. A
                // single-card adapter (itemCount 1) never jumps.
                if (state == ViewPager2.SCROLL_STATE_IDLE) { // 轮播停止后，无缝切换到下一轮（或上一轮）
                    isPlaying = true
                    if (autoPlayPending) { // 恢复轮播
                        // Auto-play is resumed only if a drag had paused it, so a settle from
                        // programmatic scrolling does not queue an extra runnable.
                        handler.postDelayed(autoPlayRunnable, AUTO_PLAY_INTERVAL)
                        autoPlayPending = false
                    }
                    if (pager.currentItem == 0) {
                        if (bannerAdapter.itemCount <= 1) {
                            return
                        }
                        pager.setCurrentItem(
                            bannerAdapter.itemCount - 2,
                            false
                        )
                        indicator.v(bannerAdapter.itemCount - 3, 0f, 0)
                    } else if (pager.currentItem == bannerAdapter.itemCount - 1) {
                        pager.setCurrentItem(1, false)
                        indicator.v(0, 0f, 0)
                    }
                } else if (state == ViewPager2.SCROLL_STATE_DRAGGING) { // 滑动时停止自动播放
                    isPlaying = false
                    autoPlayPending = true // 设置标志位
                    // This cancels auto-play and also any pending UpdateRunnable, which then never
                    // re-registers the page callback.
                    handler.removeCallbacksAndMessages(null)
                } else {
                    // The settling state turns playing back on, but it does not re-post the
                    // runnable.
                    isPlaying = true
                }
            }
        }


    /**
     * An inner class, so its click listeners can reach the preference's userIgnored flag and event
     * tracker. It keeps its own copy of the list, which updateCards replaces.
     */
    inner class BannerAdapter(private val context: Context, private var cardList: List<SceneCard>) :
        RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

       inner class BannerViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
            val cardLayout: COUICardListSelectedItemLayout =
                itemView.findViewById<View>(R.id.card_layout) as COUICardListSelectedItemLayout
            val iconView: ImageView = itemView.findViewById<View>(R.id.card_title_icon) as ImageView
            val iconShadowView: ImageView = itemView.findViewById<View>(R.id.card_title_icon_shadow) as ImageView
            val titleView: TextView = itemView.findViewById<View>(R.id.card_title_text) as TextView
            val summaryView: TextView = itemView.findViewById<View>(R.id.card_title_summary) as TextView
            val actionButton: COUIButton = itemView.findViewById<View>(R.id.card_layout_button) as COUIButton
            val ignoreButton: COUIButton = itemView.findViewById<View>(R.id.card_layout_ignore_button) as COUIButton
        }

        /**
         * Example: 3 cards give 5 pages and 1 card gives 1 page. An empty list gives 2 pages.
         */
        override fun getItemCount(): Int {
            return if (cardList.size == 1) {
                1
            } else {
                cardList.size + 2
            }
        }

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            PhoneManagerLog.debug(TAG, "onBindViewHolder: position = $position")
            // Positions past the trailing copy (n + 1) are left unbound.
            if (cardList.size + 1 < position) {
                PhoneManagerLog.debug(TAG, "onBindViewHolder: return")
                return
            }
            val card: SceneCard =
                if (position == this.itemCount - 1) { // 结尾替换为起始
                    cardList[0]
                } else if (position == 0) { // 起始替换为结尾
                    cardList[cardList.size - 1]
                } else {
                    cardList[position - 1]
                }
            // The key is captured per bind, so every listener below acts on the card shown at this
            // position at bind time.
            val key = card.key

            holder.cardLayout.setOnClickListener {
                SceneManager.getOrCreate(context).prepareCard(
                    context, key
                )
            }
            // A resource icon wins over an image path. Only the path case loads by tag and shows
            // the shadow view; a resource icon hides it.
            if (card.hasIcon) {
                holder.iconView.visibility = View.VISIBLE
                holder.iconShadowView.visibility = View.GONE
                val resId: Int? = card.iconRes
                if (resId != null) {
                    // isLocalImage is compared with true, so both null and false take the
                    // ImageLoader path.
                    if (card.isLocalImage == true) {
                        holder.iconView.setImageDrawable(DrawableLoader.getDrawable(context, resId))
                    } else {
                        ImageLoader.getInstance().with(
                            context.applicationContext
                        ).loadResource(resId).setCornerRadius(
                            context.resources.getDimensionPixelSize(
                                CommonR.dimen.common_M11
                            )
                        ).placeholderColor(R.color.clear_wechat_image_loading).setErrorId(
                            CommonR.drawable.common_file_image_icon
                        ).into(holder.iconView)
                    }
                } else if (card.imagePath != null) {
                    ImageLoader.getInstance().with(
                        context.applicationContext
                    ).setTag(card.imagePath!!).setCornerRadius(
                        context.resources.getDimensionPixelSize(
                            CommonR.dimen.common_M11
                        )
                    ).placeholderColor(R.color.clear_wechat_image_loading).setErrorId(
                        CommonR.drawable.common_file_image_icon
                    ).into(holder.iconView)
                    holder.iconShadowView.visibility = View.VISIBLE
                }
            }
            holder.titleView.text = card.title
            var desc: String = card.description
            // The description is used when it is not empty. Otherwise a non-empty summary is used,
            // and if neither has text a single space is used.
            if (desc.isNotEmpty()) { // 优先使用description
                desc = card.description
            } else {
                val s = card.summary
                desc = if (s != null && s.isNotEmpty()) {
                    card.summary.toString()
                } else {
                    " "
                }
            }
            val locale: ULocale = ULocale.forLocale(Locale.getDefault())
            // Right-to-left locales use the locale's text direction; all others inherit it from
            // the parent.
            holder.summaryView.textDirection =
                if (locale.isRightToLeft) View.TEXT_DIRECTION_LOCALE else View.TEXT_DIRECTION_INHERIT
            // The text is parsed as HTML in legacy mode, so markup in a description or summary is
            // rendered, not shown as text.
            holder.summaryView.text = Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY)

            val btn1: String? = card.buttonText
            holder.actionButton.text = btn1

                holder.actionButton.setOnClickListener {
                    PhoneManagerLog.debug(
                        TAG, "onClick: go key $key"
                    )
                    // The go button rebuilds the card through SceneManager before sending the go
                    // event.
                    SceneManager.getOrCreate(context).rebuildCard(context, key)
                    cardEventTracker.sendGoEvent(context, key)
                }

            holder.ignoreButton.setOnClickListener {
                PhoneManagerLog.debug(
                    TAG, "onClick: ignore key $key"
                )
                // Setting this flag makes the next updateCardList with fewer cards scroll forward
                // before the data swap, rather than updating in place.
                userIgnored = true
                cardEventTracker.sendIgnoreEvent(context, key)
                if ("card_compose_widget" == key) {
                    // For the compose widget card, a persisted counter under the same key is read
                    // (default 0) and stored incremented before the card is hidden.
                    val cardWidgetNumber: Int = SharedPreferencesUtil.getValue(
                        context, "card_compose_widget", 0
                    )
                    SharedPreferencesUtil.put(
                        context, "card_compose_widget", cardWidgetNumber + 1
                    )
                    SceneManager.getOrCreate(context).hideCard(context, key)
                    PhoneManagerLog.debug(
                        TAG, "onClick: cardWidgetNumber = $cardWidgetNumber"
                    )
                } else {
                    SceneManager.getOrCreate(context).hideCard(context, key)
                }
                // Every ignored card is also recorded through SceneUtil, whatever its key.
                SceneUtil.recordCardIgnored(context, key)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val inflater = LayoutInflater.from(context)
            val view: View = inflater.inflate(R.layout.scene_clear_card_banner_layout, parent, false)
            return BannerViewHolder(view)
        }

        /**
         * Only replaces the list. The caller, updateAdapter, notifies the change.
         */
        fun updateCards(cardList: List<SceneCard>) {
            PhoneManagerLog.debug(TAG, "update: cardList size = " + cardList.size)
            this.cardList = cardList
        }

    }

    /**
     * Reports the page-selection counts gathered by onPageSelected for each card with a positive
     * count, then zeroes them, so that each report covers only the time since the last call.
     */
    fun resetCardCounts() {
        for (card in cardList) {
            if (card.clickCount > 0) {
                StatisticsReporter.reportFunctionExposure(context, card.key, card.clickCount)
                card.clickCount = 0
            }
        }
    }

    fun stopAutoPlay() {
        // Clears everything queued on the handler, including a pending UpdateRunnable, without
        // changing isPlaying.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Carries the new list through the scroll delay. Running it undoes the unregister done in
     * updateCardList, applies the list with position reset and restarts auto-play.
     */
    inner class UpdateRunnable(private val cardList: List<SceneCard>) : Runnable {
        override fun run() {
            // pager is lateinit and set only in initBanner, so this check runs before pager is
            // touched.
            if(!this@ClearBannerPreference::pager.isInitialized) {
                PhoneManagerLog.warn(TAG, "UpdateRunnable return not initialized!")
                return
            }
            PhoneManagerLog.debug(TAG, "UpdateRunnable ")
            pager.registerOnPageChangeCallback(pageChangeCallback)
            updateAdapter(cardList, true)
            handler.postDelayed(autoPlayRunnable, AUTO_PLAY_INTERVAL)
        }
    }
}
