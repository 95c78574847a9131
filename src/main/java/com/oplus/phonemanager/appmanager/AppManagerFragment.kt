/*
 * Shows a list of usage cards and reports each card's exposure once, when it first becomes fully
 * visible on screen. After the view is created, the cards are built from cardTypes and fed by the
 * helper's LiveData. When the view model's loading state turns true, cards not in STATE_OK are
 * dropped and the RecyclerView and adapter are set up. The arguments bundle can ask for a delayed
 * scroll to the net usage or battery card, plus a tab choice on NetUsageCard. Exposure is checked
 * one second after the view is made and whenever scrolling goes idle, and onResume fetches an app
 * count off the main thread for the adapter's red dot.
 */
package com.oplus.phonemanager.appmanager

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.UsageCard
import com.avast.android.sdk.antivirus.partner.obfuscated.WeakHost
import com.oplus.phonemanager.R
import com.oplus.phonemanager.appmanager.battery.UsageCardViewState
import com.oplus.phonemanager.appmanager.widget.BaseAppUsageCard
import com.oplus.phonemanager.appmanager.widget.NetUsageCard
import com.oplus.phonemanager.common.BaseApplication
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppManagerFragment : BaseFragment() {
    /**
     * Cards shown in the list, in cardTypes order until initDataObserve removes any that are not
     * STATE_OK; rebuilt by tryLoadCardData and released in onDestroy.
     */
    private val cards = mutableListOf<UsageCard<*>>()
    /**
     * Holds the fragment only weakly, so the coroutine started in onResume does not keep it alive.
     */
    private val weakHost = WeakHost(WeakReference(this))

    private var recyclerView: RecyclerView? = null
    private var layoutManager: COUILinearLayoutManager? = null
    private var adapter: AppManagerAdapter? = null
    private var previousScrollState = RecyclerView.SCROLL_STATE_IDLE
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    /**
     * One flag per card, set to true once that card's exposure is reported; stays null until
     * tryLoadCardData runs, so no exposure is reported before then.
     */
    private var exposedFlags: BooleanArray? = null

    /**
     * Set only after a scroll target was found, so setupRecyclerView does not schedule the entry
     * scroll again.
     */
    private var positionScrolled = false

    private lateinit var viewModel: AppManagerViewModel


    /**
     * Reports a card only when its adapter position lies between the first partly visible item and
     * the last completely visible item. If the layout manager is missing, both bounds fall back to
     * 0. Example: with one header, the net usage card sits at 1 and the battery card at 2; with
     * first=0 and last=1, only cards[0] is reported and flag 0 is set. The battery card waits
     * until it is fully visible.
     */
    private fun checkCardExposure() {
        // 获取当前列表的可见状态
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastVisibleItem = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0

        // 检查各个卡片的曝光状态
        val netUsageCardPosition = getNetUsageCardPosition()
        if (firstVisibleItem <= netUsageCardPosition && netUsageCardPosition <= lastVisibleItem) {
            // A null exposedFlags yields null here, and null is not false, so nothing is reported.
            val netUsageExposed = exposedFlags?.getOrNull(0) == false
            if (netUsageExposed) {
                cards.getOrNull(0)?.reportExposure()
                exposedFlags?.set(0, true)
            }
        }

        val batteryUsageCardPosition = getBatteryCardPosition()
        if (firstVisibleItem <= batteryUsageCardPosition && batteryUsageCardPosition <= lastVisibleItem) {
            val batteryExposed = exposedFlags?.getOrNull(1) == false
            if (batteryExposed) {
                cards.getOrNull(1)?.reportExposure()
                exposedFlags?.set(1, true)
            }
        }
    }

    private fun getBatteryCardPosition(): Int {
        // The battery card always follows directly after the net usage card.
        return getNetUsageCardPosition() + 1
    }

    private fun getNetUsageCardPosition(): Int {
        // Returns 0 only when the adapter reports zero headers. A null adapter makes the
        // comparison null == 0, which is false, so the result is 1.
        return if (adapter?.getHeaderCount() == 0) 0 else 1
    }

    /**
     * Returns null instead of throwing when the view is gone, since viewLifecycleOwner throws when
     * there is no view.
     */
    private fun getSafeViewLifecycleOwner(): LifecycleOwner? {
        return try {
            if (view == null) {
                PhoneManagerLog.warn("AppUsageGroupFragment", "getSafeViewLifeCycleOwner view is null")
                return null
            }
            viewLifecycleOwner
        } catch (t: Throwable) {
            PhoneManagerLog.error("AppUsageGroupFragment", "getSafeViewLifeCycleOwner error", t)
            null
        }
    }

    private fun setupRecyclerView() {
        // Detaches and resets the existing cards before the adapter is rebuilt around the same
        // list.
        cards.forEach {
            it.detach()
            it.reset()
        }

        // 初始化 COUILinearLayoutManager
        layoutManager = COUILinearLayoutManager(context)
        recyclerView?.apply {
            this.layoutManager = this@AppManagerFragment.layoutManager
            // A new decoration is added on every call.
            addItemDecoration(BottomSpacingDecoration()) // 使用自定义装饰器
        }

        // 初始化适配器
        context?.let { context ->
            val updateNum = arguments?.getInt("app_manager_update_num")
            adapter = AppManagerAdapter(viewModel, context, updateNum)
        }
        adapter?.setCards(cards)
        recyclerView?.adapter = adapter
        // The entry scroll is scheduled only until one has succeeded.
        if (positionScrolled == false) {
            scrollToPosition(arguments)
        }
    }

    // 自定义装饰器类
    private class BottomSpacingDecoration : RecyclerView.ItemDecoration() {
        /**
         * Adds itemSpacing below every item except the last. Example: with 3 items, positions 0
         * and 1 get the gap and position 2 gets none.
         */
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val itemPosition = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter ?: return
            val itemCount = adapter.itemCount

            if (itemCount - 1 != itemPosition) {
                outRect.bottom = itemSpacing
            }
        }
    }

    private fun initDataObserve() {
        // Runs the setup once per view. The first true value filters the cards, builds the list,
        // and then removes this LiveData's observers for the view owner.
        viewModel.loadingState
            .observe(viewLifecycleOwner) { isLoading ->
                if (isLoading == true) {
                    // Drops each card whose recorded state in the view model is missing or not
                    // STATE_OK.
                    cards.removeAll {
                        viewModel.usageCardStates[it.cardType] != UsageCardViewState.STATE_OK
                    }
                    setupRecyclerView()
                    viewModel.loadingState.removeObservers(viewLifecycleOwner)
                }
            }
    }

    private fun safeLaunch(block: suspend () -> Unit) {
        try {
            // Runs the block on the IO dispatcher in the view's lifecycle scope. It is skipped
            // when there is no view and is cancelled when the view lifecycle ends.
            getSafeViewLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.IO) {
                block()
            }
        } catch (t: Throwable) {
            PhoneManagerLog.warn("AppUsageGroupFragment", "safeLaunch error $t")
        }
    }

    fun scrollToPosition(bundle: Bundle?) {
        // Waits 1000 ms before reading the bundle.
        recyclerView?.postDelayed({
            scrollToCardPosition(bundle, this@AppManagerFragment)
        }, 1000)
    }

    private fun scrollToCardPosition(bundle: Bundle?, fragment: AppManagerFragment) {
        bundle?.let {
            val enterFrom = it.getString("enter_from")
            val enterAppManagerFrom = it.getString("key_enter_app_manager_from")
            // Maps the entry source to a target row, and -1 means no scroll. Net usage sources use
            // getNetUsageCardPosition, and the battery notification uses getBatteryCardPosition.
            val position = when {
                enterAppManagerFrom == "net_usage_notification" ||
                    enterFrom == "toolbar_notification" ||
                    enterAppManagerFrom == "weekly_notification" ||
                    enterFrom == "clear_boost_compose_widget" ||
                    enterFrom == "quickcard_net_usage_daily" ||
                    enterFrom == "quickcard_net_usage_combine_daily" ||
                    enterFrom == "quickcard_net_usage_month" ||
                    enterFrom == "quickcard_net_usage_combine_month" -> {
                    fragment.getNetUsageCardPosition()
                }

                enterAppManagerFrom == "battery_usage_notification" -> fragment.getBatteryCardPosition()

                else -> -1
            }
            if (position >= 0) {
                PhoneManagerLog.info("AppUsageGroupFragment", "[scrollToPosition] from: $enterFrom $enterAppManagerFrom; position: $position")
                recyclerView?.smoothScrollToPosition(position)
                // Weekly entry selects tab 1 on every NetUsageCard. The quickcard daily entries
                // select tab 0, and the monthly entries select tab 2.
                if (enterAppManagerFrom == "weekly_notification") {
                    fragment.cards.forEach { usageCard ->
                        if (usageCard is NetUsageCard) {
                            usageCard.selectTab(1)
                        }
                    }
                }
                when (enterFrom) {
                    "quickcard_net_usage_daily",
                    "quickcard_net_usage_combine_daily",
                    -> {
                        fragment.cards.forEach { usageCard ->
                            if (usageCard is NetUsageCard) {
                                usageCard.selectTab(0)
                            }
                        }
                    }

                    "quickcard_net_usage_month",
                    "quickcard_net_usage_combine_month",
                    -> {
                        fragment.cards.forEach { usageCard ->
                            if (usageCard is NetUsageCard) {
                                usageCard.selectTab(2)
                            }
                        }
                    }
                }
                // Set only when a target was found; an unmatched bundle leaves later setups free
                // to try again.
                fragment.positionScrolled = true
            }
        }
    }

    private fun tryLoadCardData() {
        val context = requireContext()

        val cardsToAdd = mutableListOf<UsageCard<*>>()
        // Builds one card per entry in cardTypes, bound to the fragment's lifecycle.
        for (cardType in cardTypes) {
            cardsToAdd.add(BaseAppUsageCard.create(context, lifecycle, cardType))
        }

        // Releases the old cards before replacing them, so a repeated call does not leak the
        // previous set.
        cards.forEach { it.release() }
        cards.clear()
        cards.addAll(cardsToAdd)

        // 初始化曝光标志
        exposedFlags = BooleanArray(cards.size).apply { fill(false) }

        // Resets the view model's card states for the same types that initDataObserve later
        // filters on.
        viewModel.resetCardStates(cardTypes)

        // 观察数据更新
        with(AppUsageStatsHelper) {
            // A non-null snapshot wires each card's state listener to viewModel.updateCardState
            // and starts a fast-display load on every card.
            netUsageSnapshotLiveData.observe(viewLifecycleOwner) { netUsage ->
                if (netUsage != null) {
                    cards.forEach { card ->
                        card.setListener { key, state -> viewModel.updateCardState(key, state) }
                        card.loadData(isFastDisplay = true)
                    }
                }
            }
            // Full net usage data reloads only the NetUsageCard instances.
            netUsageLiveData.observe(viewLifecycleOwner) { netUsage ->
                if (netUsage != null) {
                    cards.forEach { card ->
                        if (card is NetUsageCard) {
                            card.loadData()
                        }
                    }
                }
            }
            // Combined usage rewires the listeners and reloads every card, passing the helper's
            // isSyncing flag.
            combinedUsageLiveData.observe(viewLifecycleOwner) { usage ->
                if (usage != null) {
                    cards.forEach { card ->
                        card.setListener { key, state -> viewModel.updateCardState(key, state) }
                        card.loadData(isSyncing)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        // Scoped to this fragment, so the view model outlives view recreation and is shared by
        // both observers.
        viewModel = ViewModelProvider(this)[AppManagerViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.app_usage_stats_fragment, container, false)
        recyclerView = root.findViewById(R.id.recycler_view)
        // Tracks the current and previous scroll states and rechecks exposure each time scrolling
        // settles to idle.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                previousScrollState = scrollState
                scrollState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkExposureOnIdle(this@AppManagerFragment)
                }
            }
        })
        // Checks exposure once, one second after creation, for cards already visible without any
        // scrolling.
        recyclerView?.postDelayed({
            checkExposureAfterDelay(this@AppManagerFragment)
        }, 1000)
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        cards.forEach { it.release() }
    }

    override fun onResume() {
        super.onResume()
        // The fragment is read back through the weak reference inside the coroutine, so a
        // destroyed fragment simply skips the update.
        weakHost.withReference { weak ->
            safeLaunch {
                val fragment = weak.get()
                if (fragment != null) {
                    val appCount = fragment.viewModel.getAppCount(BaseApplication.getAppContext())
                    // The count is computed on IO, but the adapter is touched only on the main
                    // thread.
                    withContext(
                        Dispatchers.Main
                    ) {
                        adapter?.setRedDotNum(appCount)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the loading observer before the cards are built, so it sees the cards that
        // tryLoadCardData creates.
        initDataObserve()
        tryLoadCardData()
    }

    private fun checkExposureAfterDelay(appManagerFragment: AppManagerFragment) {
        appManagerFragment.checkCardExposure()
    }

    private fun checkExposureOnIdle(appManagerFragment: AppManagerFragment) {
        appManagerFragment.checkCardExposure()
    }

    companion object {
        /**
         * 4.0f * 4.0f gives 16 dp, converted to pixels once from the application context.
         */
        private val itemSpacing = DensityUtils.dpToPx(BaseApplication.getAppContext(), 4.0f * 4.0f)

        private val cardTypes = intArrayOf(1, 2)
    }
}
