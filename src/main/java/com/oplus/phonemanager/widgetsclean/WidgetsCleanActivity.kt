/*
 * Shows widgets grouped into an abnormal section and a not-commonly-used section, lets the user
 * select them by tap, checkbox or drag, and deletes the selection behind a loading dialog. The
 * view model drives everything: onCreate starts a scan, and two LiveData observers react to the
 * total count and the selected count. On the total count, the observer shows the empty state or
 * rebuilds or refreshes the ConcatAdapter sections. On the selected count, it updates the delete
 * button and the section titles. Drag selection maps global RecyclerView positions back to a child
 * adapter and its local index.
 */
package com.oplus.phonemanager.widgetsclean

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.findAdapterForPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusBarScrollController
import com.avast.android.sdk.antivirus.partner.obfuscated.DragSelectTouchListener
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog
import com.avast.android.sdk.antivirus.partner.obfuscated.WidgetsCleanAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.utils.showBottomDividerOnScroll
import com.oplus.phonemanager.common.widget.BaseActivity

/**
 * Hosts one RecyclerView whose content is four child adapters, a title and a list for each group,
 * all reading and writing the same view model.
 */
class WidgetsCleanActivity : BaseActivity() {

    private val viewModel by viewModels<WidgetsCleanViewModel>()

    /**
     * With isolated view types, each child adapter keeps its own view type space, so the two title
     * adapters and the two list adapters never share ViewHolders through a clashing type value.
     */
    private val concatAdapter by lazy {
        ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build())
    }

    //异常 适配器
    private val abnormalTitleAdapter by lazy {
        // The boolean picks the group: true for the abnormal section, false for the
        // not-commonly-used one, matching the flag passed to getTotalCount and getSelectedCount.
        WidgetsCleanAdapter(viewModel, true)
    }
    private val notCommUsedTitleAdapter by lazy {
        WidgetsCleanAdapter(viewModel, false)
    }

    private val abnormalListAdapter by lazy {
        WidgetsCleanListAdapter(this, viewModel, true)
    }
    private val notCommUsedListAdapter  by lazy {
        WidgetsCleanListAdapter(this, viewModel, false)
    }

    private val dragSelectListener  by lazy {
        DragSelectCallback()
    }
    /**
     * This reads widgetsRecyclerView on first access, so it must not be touched before
     * initRecyclerView assigns that field. Scroll zones are sized from the full display height in
     * pixels.
     */
    private val dragSelectTouchListener  by lazy {
        DragSelectTouchListener(this, widgetsRecyclerView, dragSelectListener).also {
            it.updateScrollZones(resources.displayMetrics.heightPixels)
        }
    }


    private lateinit var widgetsRecyclerView: COUIRecyclerView
    private lateinit var deleteButton: COUIButton
    private var loadingView: View? = null
    private var emptyView: View? = null

    private var bottomBar:ButtonWrap? = null

    /**
     * Created at construction with this activity, before onCreate, and handed to each loading
     * dialog builder.
     */
    private val dialogHost = DialogLauncherFactory.create(this)
    private var loadingDialog: RotatingLoadingDialog? = null
    private var lifecycleHelper: StatusBarScrollController? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        bottomBar?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widgets_activity_clean)
        // Counts are reset before the scan starts, so the observers do not see values left over in
        // the view model.
        viewModel.resetCounts()
        viewModel.scanWidgetsCleanInfo(this)
        // The observers below read the lateinit views widgetsRecyclerView and deleteButton, so
        // those views must be found before the observers are registered.
        initRecyclerView()
        observeTotalChanged()
        observeSelectedChanged()

        lifecycleHelper = StatusBarScrollController(
            this,
            widgetsRecyclerView,
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the activity is only being recreated for a configuration change, the view model's
        // selection is kept. On a real finish, setSelectAllState is called with (true, true) and
        // then (false, false).
        if (!isChangingConfigurations) {
            viewModel.setSelectAllState(true, true)
            viewModel.setSelectAllState(false, false)
        }
        lifecycleHelper?.detach()
        bottomBar?.release()
    }

    override fun onPause() {
        super.onPause()
        lifecycleHelper?.stop()
    }

    override fun onResume() {
        super.onResume()
        lifecycleHelper?.resume()
        // Runs on every resume, so widgets that became invalid while another screen was in front
        // are pruned before the list is shown again.
        viewModel.removeAllInvalidWidgets()
    }

    private fun initRecyclerView() {
        //初始化recyclerview
        widgetsRecyclerView = findViewById(R.id.widget)
        widgetsRecyclerView.layoutManager = LinearLayoutManager(this)
        DarkModeUtils.setForceDark(widgetsRecyclerView, false)
        widgetsRecyclerView.addItemDecoration(COUIRecyclerView.b(this))
        widgetsRecyclerView.adapter = concatAdapter
        val spandMarginView = findViewById<View>(R.id.divider_line)
        showBottomDividerOnScroll(widgetsRecyclerView, spandMarginView)
        //drag select
        widgetsRecyclerView.addOnItemTouchListener(dragSelectTouchListener)

        deleteButton = findViewById(R.id.btn_clean)
        bottomBar = ButtonWrap(deleteButton, 0)

        // The count is read before deletion and captured by the callback. The toast therefore
        // reports how many were selected even after the LiveData changes. A null count does
        // nothing and shows no dialog.
        deleteButton.setOnClickListener {
            val count = viewModel.selectedCountLiveData.value ?: return@setOnClickListener

            PhoneManagerLog.debug(TAG, "setOnClickListener() deleteButton count=$count")

            // 显示 loading 弹窗
            showDeleteLoadingDialog()
            // 执行删除操作
            viewModel.deleteSelectWidgets {
                PhoneManagerLog.debug(TAG, "setOnClickListener() onDeleteFinish")
                // 关闭 loading 弹窗
                loadingDialog?.dismiss()
                val toastText = resources.getQuantityString(
                    R.plurals.widgets_toast_deleted_count,
                    count,
                    count
                )
                Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show()
            }
        }
        // The first callback receives the top inset and pads the header by it. The second one
        // handles the toolbar's back action.
        AppBarUtil.setupActivityToolbar(this, {  topInset ->
            val header = findViewById<RelativeLayout>(R.id.dynamic_host_header)
            header.setPaddingRelative(0, topInset, 0, 0)
        }, { onBackPressed() })

        loadingView = findViewById(R.id.loading_view)
        emptyView = findViewById(R.id.empty_view)
        val emptyState = findViewById<COUIEmptyStateView>(R.id.empty_state_view)
        emptyState.setTitleText(R.string.widgets_empty_no_data)
    }

    private fun DragSelectCallback():DragSelectTouchListener.OnDragSelectListener{
        return object: DragSelectTouchListener.OnDragSelectListener {
            override fun onLongPressItem(view: View?, index: Int) {
            }

            override fun onSelectionChanged(startIndex: Int, endIndex: Int, isSelected: Boolean) {
                // The range is inclusive. Each global index is resolved to its child adapter and
                // local index, and unresolved indexes are skipped. Only list rows are notified,
                // with a payload pairing the drag_select marker and the new state, so title rows
                // in the range are left alone.
                for (index in startIndex..endIndex) {
                    val position = concatAdapter.findAdapterForPosition(index) ?: continue
                    val adapter = position.first
                    val localIndex = position.second
                    if (adapter is WidgetsCleanListAdapter) {
                        adapter.notifyItemChanged(localIndex, listOf("drag_select", isSelected))
                    }
                }
            }

            /**
             * Clicks the row's click group only when the touch lands within that view's widened
             * bounds. It always returns false, so the tap is never reported as consumed.
             */
            override fun onTap(view: View?, index: Int, event: MotionEvent): Boolean {
                val constraintLayout = view?.findViewById<ConstraintLayout>(R.id.click_group_layout)
                if (constraintLayout != null && hitTestView(constraintLayout, event)) {
                    constraintLayout.performClick()
                }
                return false
            }

            override fun onItemDown(view: View?, index: Int, event: MotionEvent): Boolean {
                // Only rows tagged as list items whose checkbox was hit take part. Anything else
                // returns false, so the touch goes on to normal handling.
                if (view == null || view.getTag(R.id.view_tag_id_item) != "list") {
                    return false
                }
                val checkBox = view.findViewById<COUICheckBox>(R.id.item_checkbox) ?: return false
                if (!hitTestView(checkBox, event)) {
                    return false
                }
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        // On a down or move, the checkbox flips, and the new state seeds the drag
                        // range at this index. Rows crossed later in the drag get that same state
                        // through onSelectionChanged.
                        val newChecked = !checkBox.isChecked
                        checkBox.isChecked = newChecked
                        dragSelectTouchListener.setSelectionRange(index, newChecked)
                        return true
                    }
                    else -> return false
                }
            }
        }
    }

    /**
     * 观察全部小部件总数。
     */
    private fun observeTotalChanged() {
        // A null total is ignored. Any non-null value hides the loading view first, whether or not
        // the list turns out empty.
        viewModel.allCountLiveData.observe(this) { totalWidgetsCount ->
            totalWidgetsCount ?: return@observe

            PhoneManagerLog.debug(TAG, "observeTotalChanged() $totalWidgetsCount")
            loadingView?.visibility = View.GONE

            if (totalWidgetsCount == 0) {
                // With no widgets left, all four child adapters are detached. The empty view
                // replaces the list, and the divider is hidden through zero alpha instead of
                // visibility.
                attachAdapters()
                emptyView?.visibility = View.VISIBLE
                findViewById<View>(R.id.divider).alpha = 0f
                widgetsRecyclerView.visibility = View.GONE
                this.applyNavBarTransparentBlackFont()
                deleteButton.visibility = View.GONE
            } else {
                deleteButton.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                widgetsRecyclerView.visibility = View.VISIBLE

                // A rebuild happens only when the set of attached sections no longer matches which
                // groups have widgets. Otherwise the existing adapters are just notified, which
                // keeps scroll position and avoids re-adding.
                val needsRebuild = needsAdapterRefresh()

                if (needsRebuild) {
                    // Removes all four child adapters. The blocks below then re-add the abnormal
                    // pair before the not-commonly-used pair, which fixes the on-screen order.
                    attachAdapters()
                    this.applyNavBarTransparentBlackFont()
                }

                var wasAbnormalShown = false

                if (viewModel.getTotalCount(true) > 0) {
                    wasAbnormalShown = true

                    // Selecting all in the title marks every row of its list. It then rebinds the
                    // whole list with the select payload instead of a full rebind.
                    abnormalTitleAdapter.setOnSelectListener { isSelected ->
                        PhoneManagerLog.debug(TAG, "setOnSelectAllClickListener abnormalTitleAdapter $isSelected")
                        abnormalListAdapter.setAllSelected(isSelected)
                        abnormalListAdapter.notifyItemRangeChanged(0, abnormalListAdapter.itemCount, "select")
                    }

                    abnormalTitleAdapter.setSelectedIndex(0)
                    if (needsRebuild) {
                        concatAdapter.addAdapter(abnormalTitleAdapter)
                        concatAdapter.addAdapter(abnormalListAdapter)
                    } else {
                        abnormalTitleAdapter.notifyItemChanged(0)
                        abnormalListAdapter.notifyDataSetChanged()
                    }
                }

                if (viewModel.getTotalCount(false) > 0) {
                    notCommUsedTitleAdapter.setOnSelectListener { isSelected ->
                        notCommUsedListAdapter.setAllSelected(isSelected)
                        notCommUsedListAdapter.notifyItemRangeChanged(0, notCommUsedListAdapter.itemCount, "select")
                    }

                    // This index is 1 when the abnormal section is shown above this title,
                    // otherwise 0. For example, with 2 abnormal and 5 unused widgets it gets 1,
                    // and with 0 abnormal it gets 0.
                    notCommUsedTitleAdapter.setSelectedIndex(if (wasAbnormalShown) 1 else 0)
                    if (needsRebuild) {
                        concatAdapter.addAdapter(notCommUsedTitleAdapter)
                        concatAdapter.addAdapter(notCommUsedListAdapter)
                    } else {
                        notCommUsedTitleAdapter.notifyItemChanged(0)
                        notCommUsedListAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * 观察选中的小部件数量。
     */
    private fun observeSelectedChanged() {
        viewModel.selectedCountLiveData.observe(this) { selectedCount ->
            selectedCount ?: return@observe

            PhoneManagerLog.debug(TAG, "observeSelectedChanged() $selectedCount")
            // The delete button is enabled only for a positive count, and its plural label
            // includes the number. For example, 3 yields the plural form for three.
            deleteButton.isEnabled = selectedCount > 0
            deleteButton.text = resources.getQuantityString(R.plurals.wc_menu_delete_num, selectedCount, selectedCount)

            // A title is refreshed only when its selected flag or count differs from the view
            // model's figures for that group. The notify is posted to the RecyclerView, so it runs
            // on a later message instead of inside this observer.
            if (abnormalTitleAdapter.getSelected() != viewModel.isAllSelected(true) || abnormalTitleAdapter.getSelectCount() != viewModel.getSelectedCount(true)) {
                widgetsRecyclerView.post {
                    abnormalTitleAdapter.notifyItemChanged(0, "select")
                }
            }
            if (notCommUsedTitleAdapter.getSelected() != viewModel.isAllSelected(false) || notCommUsedTitleAdapter.getSelectCount() != viewModel.getSelectedCount(false)) {
                widgetsRecyclerView.post {
                    notCommUsedTitleAdapter.notifyItemChanged(0, "select")
                }
            }
        }
    }


    private fun needsAdapterRefresh(): Boolean {
        val hasAbnormal = viewModel.getTotalCount(true) > 0
        if (hasAbnormal != concatAdapter.adapters.contains(abnormalListAdapter)) return true
        if (hasAbnormal != concatAdapter.adapters.contains(abnormalTitleAdapter)) return true

        val hasNotCommUsed = viewModel.getTotalCount(false) > 0
        if (hasNotCommUsed != concatAdapter.adapters.contains(notCommUsedListAdapter)) return true
        if (hasNotCommUsed != concatAdapter.adapters.contains(notCommUsedTitleAdapter)) return true

        return false
    }

    private fun attachAdapters() {
        concatAdapter.removeAdapter(abnormalTitleAdapter)
        concatAdapter.removeAdapter(abnormalListAdapter)
        concatAdapter.removeAdapter(notCommUsedTitleAdapter)
        concatAdapter.removeAdapter(notCommUsedListAdapter)
    }

    private fun showDeleteLoadingDialog() {
        // A new dialog is built on each delete tap, with the deleting title and the host created
        // at construction. It replaces any earlier reference in loadingDialog, which the delete
        // callback dismisses.
        val builder = RotatingLoadingDialog.Builder(this, R.style.COUI_ProgressDialog_CustomLoadMessageStyle, dialogHost)
        builder.setTitle(getString(R.string.deleting))
        builder.setOnDismissListener { dialog ->
            PhoneManagerLog.debug(TAG, "showDeleteLoadingDialog() dismiss")
        }

        loadingDialog = builder.create()
        val dialog = loadingDialog
        if (dialog == null || dialog.isActive.not()) {
            loadingDialog?.show()
        }
    }

    // 判断触摸点是否落在向四周扩展后的视图范围内
    private fun hitTestView(
        targetView: View,
        event: MotionEvent,
    ): Boolean {
        // offsetPx from ScreenUtils.dip2px(this, 5f) widens the rect on all four sides. For example, an offset
        // of 15 turns a 48x48 view into a 78x78 target.
        val offsetPx = ScreenUtils.dip2px(this, 5f)
        // getLocationOnScreen gives screen coordinates, which match the raw event coordinates
        // compared below. Comparing against view-local coordinates would be wrong for nested rows.
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + targetView.width
        val bottom = top + targetView.height
        val screenRect = Rect(left - offsetPx, top - offsetPx, right + offsetPx, bottom + offsetPx)

        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        // Rect.contains treats the right and bottom edges as exclusive, so a touch exactly on the
        // widened right or bottom edge misses.
        return screenRect.contains(rawX, rawY)
    }

    companion object {
        private const val TAG = "WidgetsCleanActivity"
    }
}
