/*
 * Base screen for a compress page: it binds a list, a sort control, a title card, an empty state
 * and two bottom buttons, then hands data work to subclasses through abstract hooks. onCreateView
 * inflates the layout and calls initViews, which also runs updateScanState. Only when usage
 * permission is granted does it call initTitle, initListAdapter, initSortWindow, initObservers,
 * loadData and initViewModel in that order and create the scroll controller; otherwise it shows
 * the empty view. The chosen sort is saved per sortType in SortPositionStore, and lifecycle
 * callbacks pause, resume and release the scroll controller and button wrappers.
 */
package com.oplus.phonemanager.compressanddedup

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusBarScrollController
import com.avast.android.sdk.antivirus.partner.obfuscated.SelectAllListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ViewAccessibilityHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.poplist.b
import com.garberex.appcompat.poplist.PopupItem
import com.garberex.appcompat.progressbar.COUICircularProgressBar
import com.oplus.anim.EffectiveAnimationView
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.common.utils.showBottomDividerOnScroll
import com.oplus.phonemanager.compressanddedup.viewmodel.BaseViewModel
import com.oplus.phonemanager.compressanddedup.viewmodel.SortPositionStore
import kotlin.math.abs

@Suppress("TooManyFunctions")
abstract class BaseCompressFragment : BaseFragment(), SelectAllListener {
    /**
     * Only this class writes it: true from onResume until onPause. Subclasses can read it to tell
     * whether the page is in the foreground.
     */
    var isPageResumed = false
        private set
    /**
     * This and the other lateinit views are assigned in initViews, which runs before the
     * permission check, so they are bound even when permission is denied; reading them before
     * onCreateView throws.
     */
    lateinit var recyclerView: COUIRecyclerView
    lateinit var manualScanView: TextView
    lateinit var disableManualScanView: TextView
    lateinit var bottomDivider: View
    lateinit var tipsView:TextView
    private lateinit var ivSort: ImageView
    lateinit var llSort: LinearLayout
    lateinit var tvSort: TextView
    lateinit var emptyView: COUIEmptyStateView
    private lateinit var rootLayout: View
    lateinit var contentView: ConstraintLayout
    lateinit var cardImgView: ImageView
    lateinit var cardEffectView: EffectiveAnimationView
    lateinit var cardProgressView: COUICircularProgressBar
    lateinit var cardTitle: TextView
    lateinit var cardSummary: TextView
    lateinit var compressedContent: View
    lateinit var compressedOkView: ImageView
    lateinit var compressedSummary: TextView
    lateinit var bottomButton: COUIButton
    lateinit var halfBottomButton: COUIButton
    /**
     * Created in initViews, fed configuration changes, and released in onDestroyView.
     */
    private var bottomButtonHelper: ButtonWrap? = null
    private var halfBottomButtonHelper: ButtonWrap? = null
    /**
     * Stays null when usage permission is denied, so every lifecycle call goes through ?.
     */
    private var helper: StatusBarScrollController? = null
    /**
     * Filled by initSortItems; an index into this list is the position saved in SortPositionStore.
     */
    val sortItems: MutableList<PopupItem> = ArrayList()
    private var sortWindow: b? = null
    /**
     * Time of the last click that isDoubleClick accepted; clicks it rejects do not move it.
     */
    private var lastClickTime: Long = 0

    /**
     * Key for SortPositionStore; the value 1 also selects the file empty-state animation in
     * initViews.
     */
    abstract val sortType: Int

    abstract fun initTitle()

    abstract fun initListAdapter()

    abstract fun initSortItems()

    abstract fun initObservers()

    abstract fun loadData()

    abstract fun initViewModel()

    abstract fun startScan()

    abstract fun updateSortText()

    abstract fun updateScanState()

    abstract fun refreshAfterSort()

    /**
     * initSortItems must run first, because the window receives sortItems and
     * setSortWindowPosition indexes into it.
     */
    private fun initSortWindow() {
        PhoneManagerLog.debug(TAG, "[initSortWindow]")
        initSortItems()
        sortWindow = b(activity).apply {
            h(true)
            Z(sortItems)
            d0 { parent, view, position, id -> onSortItemSelected(parent, view, position, id) }
            setOnDismissListener { onSortWindowDismiss() }
        }
        // Restores the saved choice; with three items and a stored 2, the third item is checked
        // and its title shown in tvSort.
        val position = SortPositionStore.getSortPosition(sortType)
        setSortWindowPosition(position)
        llSort.setOnClickListener { onSortIconClick(it) }
        updateSortText()
    }

    private fun onSortItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The bound is BaseViewModel.stateValues.size, not sortItems.size; an out-of-range position
        // returns early and leaves the window open.
        if (position < 0 || position >= BaseViewModel.stateValues.size) {
            return
        }
        // Choosing the current position again skips the store and the refresh and only closes the
        // window. The new position is stored before refreshAfterSort, so the refresh can read it.
        if (position != SortPositionStore.getSortPosition(sortType)) {
            SortPositionStore.setSortPosition(sortType, position)
            refreshAfterSort()
            setSortWindowPosition(position)
        }
        // Closing the window fires the dismiss listener, which turns the arrow back.
        sortWindow?.takeIf { it.isShowing }?.dismiss()
    }

    private fun onSortWindowDismiss() {
        AnimUtils.animateArrow(ivSort, false)
    }

    /**
     * The arrow is animated with true here and with false in onSortWindowDismiss.
     */
    private fun onSortIconClick(view: View) {
        AnimUtils.animateArrow(ivSort, true)
        sortWindow?.i0(view)
    }

    private fun onEmptyButtonClick(view: View) {
        startScan()
    }

    /**
     * All checks are cleared first so at most one item stays checked; a position of -1 or
     * sortItems.size leaves none checked and tvSort unchanged.
     */
    private fun setSortWindowPosition(position: Int) {
        PhoneManagerLog.debug(TAG, "[setSortWindowPosition] position=$position")
        for (item in sortItems) {
            item.setChecked(false)
        }
        if (position in 0..<sortItems.size) {
            sortItems[position].setChecked(true)
            tvSort.text = sortItems[position].getTitle()
        }
    }

    // Returns true when called again within 600 ms of the last accepted click.
    fun isDoubleClick(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        // abs makes a backward clock jump count as well. With a last accepted click at 10_000 ms,
        // a click at 10_300 is rejected, and a click at 10_700 is accepted because the time is
        // measured from 10_000, not from 10_300.
        if (abs(currentTimeMillis - lastClickTime) < 600) {
            return true
        }
        lastClickTime = currentTimeMillis
        return false
    }

    /**
     * Overrides must call super before touching any lateinit view, since they are all bound here.
     */
    open fun initViews(rootView: View) {
        PhoneManagerLog.debug(TAG, "[findViews]")
        rootLayout = rootView.findViewById(R.id.root_layout)
        contentView = rootView.findViewById(R.id.content_view)
        recyclerView = rootView.findViewById<COUIRecyclerView>(R.id.app_list_rv).apply {
            DarkModeUtils.setForceDark(this, false)
            addItemDecoration(COUIRecyclerView.b(context))
        }
        tipsView = rootView.findViewById(R.id.app_compress_tips_tv)
        cardImgView = rootView.findViewById(R.id.title_card_img)
        cardEffectView = rootView.findViewById(R.id.title_card_anim_img)
        cardProgressView = rootView.findViewById<COUICircularProgressBar>(R.id.title_card_anim_progress)
        cardTitle = rootView.findViewById(R.id.title_card_title)
        cardSummary = rootView.findViewById(R.id.title_card_summery)
        compressedContent = rootView.findViewById(R.id.compressed_content)
        compressedOkView = rootView.findViewById(R.id.compressed_ok_view)
        compressedSummary = rootView.findViewById(R.id.compressed_summary)
        llSort = rootView.findViewById(R.id.ll_sort)
        tvSort = rootView.findViewById(R.id.tv_sort)
        ivSort = rootView.findViewById(R.id.iv_sort)
        emptyView = rootView.findViewById<COUIEmptyStateView>(R.id.empty_view).apply {
            // sortType 1 plays an animation; any other type clears the animation with 0 and shows
            // a static image.
            if (sortType == 1) setAnimRes(CommonR.raw.common_empty_no_file) else {
                setAnimRes(0)
                setImageRes(CommonR.drawable.common_empty_no_apps)
            }
            setOnButtonClickListener { onEmptyButtonClick(it) }
        }
        bottomButton = rootView.findViewById(R.id.bottom_menu_button)
        bottomButtonHelper = ButtonWrap(bottomButton, 0)
        halfBottomButton = rootView.findViewById(R.id.bottom_menu_button_half)
        halfBottomButtonHelper = ButtonWrap(halfBottomButton, 0)
        manualScanView = rootView.findViewById(R.id.scan_textview)
        ViewAccessibilityHelper.setup(manualScanView)
        disableManualScanView = rootView.findViewById(R.id.scan_textview_disable)
        // Runs before bottomDivider is assigned, so an updateScanState implementation may only use
        // views bound above this line.
        updateScanState()
        bottomDivider = rootView.findViewById(R.id.divider_line_bottom_btn)
        showBottomDividerOnScroll(recyclerView, bottomDivider)
    }

    /**
     * The current visibility is checked first, so a repeated call with the same value changes and
     * logs nothing. Starting from a hidden empty view, true hides the content, bottom button and
     * divider; a later false restores them. halfBottomButton is never changed here.
     */
    fun showEmptyView(allAppEmpty: Boolean) {
        if (emptyView.visibility != View.VISIBLE && allAppEmpty) {
            PhoneManagerLog.debug(TAG, "[showEmptyView] VISIBLE")
            contentView.visibility = View.GONE
            bottomButton.visibility = View.GONE
            bottomDivider.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else if (emptyView.visibility != View.GONE && !allAppEmpty) {
            PhoneManagerLog.debug(TAG, "[showEmptyView] GONE")
            contentView.visibility = View.VISIBLE
            bottomButton.visibility = View.VISIBLE
            bottomDivider.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    /**
     * Both button wrappers receive the new configuration after the base handling.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        bottomButtonHelper?.onConfigurationChanged(newConfig)
        halfBottomButtonHelper?.onConfigurationChanged(newConfig)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_app_compress, container, false)
        initViews(rootView)
        // When permission is denied, no data hook runs, the sort window is never created and
        // helper stays null.
        if (UsagePermissionHelper.isUsagePermissionGranted(activity)) {
            initTitle()
            initListAdapter()
            initSortWindow()
            initObservers()
            loadData()
            initViewModel()
            // Created last, once the list and its data hooks are set up.
            helper = StatusBarScrollController(activity, recyclerView)
        } else {
            showEmptyView(true)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Normally already detached and cleared in onDestroyView; the button helpers below wrap
        // views and are released with the view.
        helper?.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Setting helper to null makes the detach in onDestroy do nothing after the view is gone.
        helper?.detach()
        helper = null
        bottomButtonHelper?.release()
        halfBottomButtonHelper?.release()
    }

    /**
     * Stops the scroll controller while the page is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        isPageResumed = false
        helper?.stop()
    }

    /**
     * Resumes the scroll controller stopped in onPause.
     */
    override fun onResume() {
        super.onResume()
        PhoneManagerLog.debug(TAG, "[onResume]")
        isPageResumed = true
        helper?.resume()
    }

    companion object {
        private const val TAG = "BaseCompressFragment"
    }
}
