/*
 * Shows the user's list of allowed apps and lets them select entries and remove them. A
 * ConcatAdapter swaps between the app list plus an "add more" footer and an empty-state view. The
 * view model's keeper owns the list and its selection, and it reports changes through LiveData
 * that this activity observes. countState switches between normal and edit display: the toolbar,
 * options menu, footer, bottom remove bar and row checkboxes all follow it. onResume reloads the
 * keeper, so returning from AllowableAppActivity refreshes the list.
 */
package com.oplus.phonemanager.clear.appcache

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSelectionModel
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentResultContract
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleViewAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusBarScrollController
import com.avast.android.sdk.antivirus.partner.obfuscated.ViewAccessibilityHelper
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.grid.COUIPercentWidthFrameLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.common.utils.recyclerViewShowBottomDivider
import com.oplus.phonemanager.common.widget.BaseActivity

class AllowedAppActivity : BaseActivity() {

    private val appAllowViewModel by viewModels<AppAllowViewModel>()
    /**
     * Obtained lazily from the view model, so it is only created on first access, which is after
     * onCreate has attached the view model.
     */
    private val dataKeeper: AppSelectionModel by lazy {
        appAllowViewModel.getKeeper(true)
    }
    /**
     * Lazy because it needs allowRecyclerView, which is a lateinit set in initViews; anything
     * touching this adapter before initViews runs would throw.
     */
    private val dataListAdapter: AllowAppAdapter by lazy {
        AllowAppAdapter(allowRecyclerView, appAllowViewModel, true).apply {
            // ConcatAdapter in a stable-id mode rejects sub-adapters that lack stable IDs, so
            // every adapter added to pageAdapter sets this.
            setHasStableIds(true)
        }
    }
    /**
     * Trailing row that opens AllowableAppActivity; it is removed in edit mode and added back when
     * edit mode ends.
     */
    private val footerAdapter: SingleViewAdapter by lazy {
        SingleViewAdapter(
            R.layout.clear_app_footer_add_more_apps
        ) { holder, _ ->
            val textView = holder.itemView.findViewById<TextView>(R.id.footer_text)
            ViewAccessibilityHelper.setup(textView)
            textView.setOnClickListener {
                activityLauncher.launch(
                    Intent(
                        this@AllowedAppActivity,
                        AllowableAppActivity::class.java
                    )
                )
            }
        }.apply {
            setHasStableIds(true)
        }
    }
    /**
     * Shown instead of the list and footer when the keeper has no apps; its button also opens
     * AllowableAppActivity.
     */
    private val noContentAdapter: SingleViewAdapter by lazy {
        SingleViewAdapter(
            R.layout.clear_empty_app_allow_list
        ) { holder, _ ->
            val view = holder.itemView.findViewById<View>(R.id.common_empty_state_view)
            (view as COUIEmptyStateView).setOnButtonClickListener {
                activityLauncher.launch(
                    Intent(
                        this@AllowedAppActivity,
                        AllowableAppActivity::class.java
                    )
                )
            }
        }.apply {
            setHasStableIds(true)
        }
    }
    /**
     * Starts empty: the observers add and remove the three sub-adapters depending on whether any
     * apps exist and on the display mode. Isolated view types and IDs keep the sub-adapters'
     * values from colliding.
     */
    private val pageAdapter: ConcatAdapter by lazy {
        ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build()
        )
    }

    private var listHelper: StatusBarScrollController? = null
    private var bottomButtonHelper: ButtonWrap? = null
    private lateinit var bottomDivider: View
    private lateinit var toolbar: COUIToolbar
    private var editMenuItem: MenuItem? = null
    private var selectAllMenuItem: MenuItem? = null
    private lateinit var allowRecyclerView: COUIRecyclerView
    private lateinit var totalCountTitleTv: TextView
    private lateinit var allowedSummaryLayout: View
    private lateinit var bottomRemoveLayout: View
    private lateinit var bottomRemoveButton: COUIButton
    private lateinit var percentListLayout: COUIPercentWidthFrameLayout

    /**
     * True until the first countState emission; that first value is applied without animation, and
     * later changes are animated.
     */
    private var firstPageStatus = true

    /**
     * The result code is not used; the list refresh comes from onResume calling dataKeeper.load().
     */
    private val activityLauncher = registerForActivityResult(IntentResultContract()) { it.resultCode }

    override fun getNavBarColorOverride() = Color.TRANSPARENT
    override fun getNavBarColorDefault() = Color.TRANSPARENT

    override fun shouldUseBlackNavBar() = false

    /**
     * When isCountOne() is true (the check updateToolbarForEditState treats as edit state), back
     * leaves edit mode instead of closing. It clears the selection, repaints rows with the SELECT
     * payload, restores the footer and switches countState back to normal.
     */
    override fun onBackPressed() {
        if (dataKeeper.isCountOne()) {
            dataKeeper.selectAll(false)
            dataListAdapter.notifyItemRangeChanged(0, dataListAdapter.itemCount, SELECT)
            // Guarded so that the footer is not added twice when it is already present.
            if (!pageAdapter.adapters.contains(footerAdapter)) {
                pageAdapter.addAdapter(footerAdapter)
            }
            dataKeeper.countState.setValue(DISPLAY_STATUS_NORMAL)
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        bottomButtonHelper?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_clear_allowlist)
        initViews()
        observeAllowlistAllChanged()
        observeSelectedCountChanged()
        observeCurrentPageStatusChanged()
        observeSelectedHandleFinish()
        listHelper = StatusBarScrollController(this, allowRecyclerView)
    }

    /**
     * Rebuilt after each invalidateOptionsMenu from updateToolbarForEditState: the edit-mode menu
     * offers select-all and cancel, and the normal menu offers an edit entry.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (dataKeeper.isCountOne()) {
            menuInflater.inflate(CommonR.menu.menu_allow_edit, menu)
            selectAllMenuItem = menu?.findItem(CommonR.id.select_all)
            updateSelectAllMenuTitle()
        } else {
            menuInflater.inflate(R.menu.clear_allowlist_more_menu, menu)
            editMenuItem = menu?.findItem(R.id.edit_allowlist)
            // Editing makes no sense on an empty list, so the entry is hidden when there are no
            // apps.
            editMenuItem?.isVisible = dataKeeper.appCount > 0
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        listHelper?.detach()
        bottomButtonHelper?.release()
        // Detaching the adapter releases the ConcatAdapter and its sub-adapters from the view.
        allowRecyclerView.setAdapter(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.edit_allowlist -> {
                // The footer is dropped before entering edit mode so that only app rows can be
                // selected.
                if (pageAdapter.adapters.contains(footerAdapter)) {
                    pageAdapter.removeAdapter(footerAdapter)
                }
                dataKeeper.countState.setValue(DISPLAY_STATUS_EDIT)
            }
            CommonR.id.select_all -> {
                val isSelectedAll = dataKeeper.isAllSelected()
                // Toggles: if everything is already selected this clears all, otherwise it selects
                // all.
                dataKeeper.selectAll(!isSelectedAll)
                dataListAdapter.notifyItemRangeChanged(0, dataListAdapter.itemCount, SELECT)
                updateSelectAllMenuTitle()
            }
            CommonR.id.cancel_select,
            android.R.id.home -> {
                // Cancel and the Up button share the back logic, so they leave edit mode when it
                // is active and finish otherwise.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        listHelper?.stop()
    }

    override fun onResume() {
        super.onResume()
        PhoneManagerLog.debug(TAG, "onResume updateLatestData")
        dataKeeper.load()
        listHelper?.resume()
    }

    /**
     * Rebuilds the adapter set whenever the keeper reports a full list update. Null or false
     * values are ignored.
     */
    private fun observeAllowlistAllChanged() {
        dataKeeper.selectAllState.observe(this) {
            PhoneManagerLog.debug(TAG, "observeAllowlistAllChanged it:" + it)
            if (it != true) {
                return@observe
            }
            val hasData = dataKeeper.appCount > 0
            PhoneManagerLog.debug(TAG, "observeAllowlistAllChanged hasData:" + hasData)
            if (hasData) {
                updateTotalCountTitle()
                allowRecyclerView.setOverScrollEnable(true)
                if (pageAdapter.adapters.contains(noContentAdapter)) {
                    pageAdapter.removeAdapter(noContentAdapter)
                }
                // On first data the footer is removed and re-added after the list, so that it
                // always sits last. removeAdapter on an absent adapter simply returns false.
                if (!pageAdapter.adapters.contains(dataListAdapter)) {
                    pageAdapter.removeAdapter(footerAdapter)
                    pageAdapter.addAdapter(dataListAdapter)
                    pageAdapter.addAdapter(footerAdapter)
                } else {
                    // When the list adapter is already attached, its contents are refreshed in
                    // place.
                    dataListAdapter.notifyDataSetChanged()
                }
                updateToolbarForEditState()
                if (dataKeeper.isCountOne()) {
                    updateSelectAllMenuTitle()
                    // Keeps the remove button state consistent if the data changes while in edit
                    // mode.
                    bottomRemoveButton.isEnabled = dataKeeper.countSelected() > 0
                }
            } else {
                allowRecyclerView.setOverScrollEnable(false)
                if (pageAdapter.adapters.contains(dataListAdapter)) {
                    pageAdapter.removeAdapter(dataListAdapter)
                }
                if (pageAdapter.adapters.contains(footerAdapter)) {
                    pageAdapter.removeAdapter(footerAdapter)
                }
                if (!pageAdapter.adapters.contains(noContentAdapter)) {
                    pageAdapter.addAdapter(noContentAdapter)
                }
                // With no apps left, edit mode is exited so that the empty state is not shown with
                // a selection toolbar.
                if (dataKeeper.isCountOne()) {
                    dataKeeper.countState.setValue(DISPLAY_STATUS_NORMAL)
                }
            }
            editMenuItem?.isVisible = hasData
            allowedSummaryLayout.visibility = if (hasData) View.VISIBLE else View.GONE
            applyNavBarTransparentBlackFont()
        }
    }

    private fun observeCurrentPageStatusChanged() {
        // Fires for each display-mode change, including the first emission, which uses the direct
        // path without animation.
        dataKeeper.countState.observe(this) {
            val isEditStatus = it == DISPLAY_STATUS_EDIT
            if (firstPageStatus) {
                updateToolbarForEditState()
                updateBottomRemoveLayout(isEditStatus)
            } else {
                animateToolbarSwitch()
                if (isEditStatus) {
                    // Removes the footer here as well because edit mode can also be entered
                    // without going through the menu handler.
                    if (pageAdapter.adapters.contains(footerAdapter)) {
                        pageAdapter.removeAdapter(footerAdapter)
                    }
                    animateBottomRemoveLayoutIn()
                } else {
                    animateBottomRemoveOut()
                }
            }
            // Runs for both directions so that visible rows show or hide their checkboxes to match
            // the new mode.
            updateVisibleItemSelection()
            firstPageStatus = false
        }
    }

    /**
     * Reacts to selection changes: it enables removal only when at least one app is selected and
     * refreshes the title count and the select-all label.
     */
    private fun observeSelectedCountChanged() {
        dataKeeper.changeState.observe(this) {
            if (it != true) {
                return@observe
            }
            val count = dataKeeper.countSelected()
            bottomRemoveButton.isEnabled = count > 0

            if (dataKeeper.isCountOne()) {
                updateToolbarForEditState()
            }
            updateSelectAllMenuTitle()
        }
    }

    /**
     * After the keeper finishes loading, the count header is refreshed; for example, 3 apps gives
     * the plural form for 3, with 3 as the argument.
     */
    private fun observeSelectedHandleFinish() {
        dataKeeper.loadingState.observe(this) {
            if (it != true) {
                return@observe
            }
            updateTotalCountTitle()
            applyNavBarTransparentBlackFont()
        }
    }

    /**
     * Fades the toolbar out and back in, at 160 ms each since the set's duration applies to every
     * child, for 320 ms in total. The title and menu are swapped at the end of the fade-out, while
     * the toolbar is invisible.
     */
    private fun animateToolbarSwitch() {
        val fadeOut = ObjectAnimator.ofFloat(toolbar, "alpha", 1f, 0f)
        val fadeIn = ObjectAnimator.ofFloat(toolbar, "alpha", 0f, 1f)
        AnimatorSet().apply {
            duration = 160L
            interpolator = LinearInterpolator()
            play(fadeOut).before(fadeIn)
            fadeOut.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    updateToolbarForEditState()
                }
            })
            fadeIn.addListener(object : AnimatorListenerAdapter() {
            })
            start()
        }
    }

    /**
     * The set's start callback fires before the child's 100 ms start delay, so the bar is made
     * visible at alpha 0 first, then fades in over 300 ms. The end callback pins alpha at 1. The
     * divider is hidden during the fade.
     */
    private fun animateBottomRemoveLayoutIn() {
        val bottomRemoveFadeIn =
            ObjectAnimator.ofFloat(bottomRemoveLayout, "alpha", 0f, 1f).apply {
                duration = 300L
                interpolator = AnimUtils.navigationShowInterpolator
                startDelay = 100L
            }
        AnimatorSet().apply {
            play(bottomRemoveFadeIn)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    bottomDivider.visibility = View.INVISIBLE
                    bottomRemoveButton.isEnabled =
                        dataKeeper.countSelected() > 0
                    applyNavBarTransparentBlackFont()
                    bottomRemoveLayout.alpha = 0f
                    bottomRemoveLayout.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    updateBottomRemoveLayout(true)
                    bottomDivider.visibility = View.VISIBLE
                }
            })
            start()
        }
    }

    /**
     * Only rows currently on screen are animated. The data list is the first sub-adapter when it
     * is present, so layout positions line up with its rows. The footer and empty views fail the
     * ViewHolder cast and are skipped. With no layout manager the range collapses to 0..0.
     */
    private fun updateVisibleItemSelection() {
        val layoutManager = allowRecyclerView.layoutManager as? LinearLayoutManager
        val firstVisiblePosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastVisiblePosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        dataListAdapter.apply {
            for (i in firstVisiblePosition..lastVisiblePosition) {
                val viewHolder = allowRecyclerView.findViewHolderForLayoutPosition(i)
                (viewHolder as? AllowAppAdapter.ViewHolder)?.let { holder ->
                    animateCheckBoxVisibility(holder, dataKeeper.isCountOne())
                }
            }
        }
    }

    private fun updateTotalCountTitle() {
        totalCountTitleTv.text = resources.getQuantityString(
            R.plurals.clear_allowed_apps_count, dataKeeper.appCount, dataKeeper.appCount
        )
    }

    /**
     * Edit state shows a centered title with the selected count, or a prompt when nothing is
     * selected, and has no Up arrow. Normal state shows the list title with a back arrow. The
     * titles are posted so they apply after the current layout pass.
     */
    private fun updateToolbarForEditState() {
        val isEditState = dataKeeper.isCountOne()
        if (isEditState) {
            val count = dataKeeper.countSelected()
            toolbar.clearMenu()
            toolbar.post {
                if (count == 0) {
                    toolbar.setTitle(R.string.clear_select_project)
                } else {
                    toolbar.title =
                        resources.getQuantityString(R.plurals.clear_allowable_selected_count, count, count)
                }
            }
            toolbar.setIsTitleCenterStyle(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            toolbar.post {
                toolbar.setTitle(R.string.clear_main_menu_app_allow_list)
            }
            toolbar.setIsTitleCenterStyle(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(com.support.appcompat.R.drawable.coui_back_arrow)
        }
        // Forces onCreateOptionsMenu to run again so the menu matches the new state.
        invalidateOptionsMenu()
    }

    /**
     * Applies the bar's final state without animation; on entry alpha is reset to 1 in case an
     * animation left it faded.
     */
    private fun updateBottomRemoveLayout(isEditStatus: Boolean) {
        if (isEditStatus) {
            bottomRemoveLayout.visibility = View.VISIBLE
            bottomRemoveLayout.alpha = 1f
            bottomRemoveButton.isEnabled = dataKeeper.countSelected() > 0
        } else {
            bottomRemoveLayout.visibility = View.GONE
        }
        applyNavBarTransparentBlackFont()
    }

    private fun updateSelectAllMenuTitle() {
        if (dataKeeper.isAllSelected()) {
            selectAllMenuItem?.title = resources.getString(CommonR.string.common_all_select_cancel)
        } else {
            selectAllMenuItem?.title = resources.getString(CommonR.string.common_all_select)
        }
    }

    /**
     * Fades the bar out over 230 ms. The start callback makes sure it is visible at full alpha
     * before fading, and the end callback hides it with GONE.
     */
    private fun animateBottomRemoveOut() {
        bottomDivider.visibility = View.INVISIBLE
        val fadeOut = ObjectAnimator.ofFloat(bottomRemoveLayout, "alpha", 1f, 0f)
        fadeOut.apply {
            duration = 230L
            interpolator = AnimUtils.navigationDismissInterpolator
        }
        AnimatorSet().apply {
            play(fadeOut)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    updateBottomRemoveLayout(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    updateBottomRemoveLayout(false)
                }
            })
            start()
        }
    }

    private fun initViews() {
        allowRecyclerView = findViewById<COUIRecyclerView>(R.id.allow_list).apply {
            layoutManager = object : LinearLayoutManager(this@AllowedAppActivity) {
                override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                    // Layout failures are only logged instead of crashing the list
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (e: Throwable) {
                        PhoneManagerLog.error(TAG, "onLayoutChildren error: ${e.message}")
                    }
                }
            }
            DarkModeUtils.setForceDark(this, false)
            addItemDecoration(COUIRecyclerView.b(this@AllowedAppActivity))
            adapter = pageAdapter
        }
        toolbar = findViewById(R.id.toolbar)
        totalCountTitleTv = findViewById(R.id.title_count)
        bottomRemoveLayout = findViewById(R.id.bottom_layout)
        bottomRemoveButton = findViewById(R.id.bottom_menu_view)
        allowedSummaryLayout = findViewById(R.id.allowed_summary_layout)
        percentListLayout = findViewById(R.id.percent_list_layout)
        findViewById<View>(R.id.divider_line).visibility = View.INVISIBLE
        // Captures the selected positions and the item count before loadItems changes the keeper.
        // Unless the callback gets true, each removed row is notified from highest to lowest, so
        // that earlier removals do not shift later indices. Then the rows from just before the
        // last captured position onward are refreshed. Example: 10 items, removing [2, 5] gives
        // startPos 4 and count 10 - 4 - 2 = 4.
        bottomRemoveButton.setOnClickListener {
            val removingItems = dataKeeper.getSelectedPositions().toList()
            val itemCount = dataKeeper.appCount
            dataKeeper.loadItems {
                if (it) return@loadItems
                for (number in removingItems.sortedDescending()) {
                    dataListAdapter.notifyItemRemoved(number)
                }
                val startPos = removingItems.last().minus(1).coerceAtLeast(0)
                val count = itemCount - startPos - removingItems.size
                dataListAdapter.notifyItemRangeChanged(startPos, count)
            }
        }
        bottomButtonHelper = ButtonWrap(bottomRemoveButton, 0)

        // The first callback's value becomes the list container's top padding. The second routes
        // toolbar navigation through the back logic.
        AppBarUtil.setupActivityToolbar(
            this,
            {
                findViewById<View>(R.id.allow_list_layout).setPaddingRelative(0, it, 0, 0)
            },
            {
                onBackPressed()
            }
        )

        bottomDivider = findViewById(R.id.divider_line_bottom_btn)
        // Ties the bottom button divider's visibility to the list's scroll position.
        recyclerViewShowBottomDivider(allowRecyclerView, bottomDivider)
    }

    companion object {
        private const val TAG = "AllowedAppActivity"
        private const val SELECT = "select"
        private const val DISPLAY_STATUS_NORMAL = 0
        private const val DISPLAY_STATUS_EDIT = 1
    }
}
