/*
 * Shows the apps offered for restore so the user can select, sort and restore them in a batch,
 * with a full-page empty state when usage access is missing or the loaded config holds no items.
 * All data and actions go through BatchRestoreViewModel. The fragment observes its LiveData for
 * the list, selection, sort state, processing and clearing flags and the restored count. It pushes
 * user choices back through selectAll, sortAppList, the processing flag and batchRestoreApp. A
 * restore runs in this order: processing is set to true by the bottom button or navigation item, a
 * confirmation dialog opens, batchRestoreApp runs, a rotating dialog shows while clearing is true,
 * and a toast appears when restoredCount arrives. onCreateView must bind the views before any init
 * step, and list updates are applied only between onResume and onPause.
 */
package com.oplus.phonemanager.clear.appuninstall.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBatchAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.AppUninstallInfoHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusBarScrollController
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.r80
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.poplist.b
import com.garberex.appcompat.poplist.PopupItem
import com.garberex.appcompat.textview.COUITextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.appuninstall.viewmodel.BatchRestoreViewModel
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.common.utils.showBottomDividerOnScroll
import com.support.dialog.R as SupportR

class AppRestoreFragment : BaseFragment(), BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Gate for the appList observer: set in onResume and cleared in onPause, so list emissions
     * outside that window are dropped, including one delivered at onStart before onResume runs.
     */
    private var resumed = false

    private lateinit var appRestoreViewModel: BatchRestoreViewModel

    private lateinit var clContent: ConstraintLayout

    private lateinit var rvContent: COUIRecyclerView

    /**
     * Its tag holds the select-all state: 0 means not every app is selected and the label offers
     * select all, while 1 means all are selected and the label offers cancel.
     */
    private lateinit var selectAllTv: COUITextView

    private lateinit var bottomButton: COUIButton

    private lateinit var clRestoreInfo: ConstraintLayout

    private lateinit var llSort: ViewGroup

    private lateinit var tvSort: TextView

    private lateinit var ivSort: ImageView

    private var sortPopup: b? = null

    private lateinit var emptyView: View

    private lateinit var emptyStateView: COUIEmptyStateView

    private lateinit var bottomDivider: View

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place on each accepted
     * appList emission rather than replaced.
     */
    private val restoreList by lazy {
        arrayListOf<AppInfo>()
    }

    private var adapter: AppBatchAdapter? = null

    private lateinit var contentView: View

    private var rotatingDialog: RotatingLoadingDialog? = null

    private var statusBarScrollController: StatusBarScrollController? = null

    private var bottomButtonController: ButtonWrap? = null

    /**
     * Built as a field initializer and shared by the confirmation dialog and the rotating loading
     * dialog.
     */
    private val dialogLauncher: ActivityResultLauncher<DialogLaunchData> =
        DialogLauncherFactory.create(this)

    /**
     * One entry per sort name, in the same order as BatchRestoreViewModel.sortModes, so an item
     * index doubles as a sort-mode index and as lastSort.
     */
    private val sortItems: ArrayList<PopupItem> = ArrayList()

    private fun initToolbar() {
        // Recomputes the select-all state from the whole list and the current selection each time
        // actionEnabled emits. Example: 5 apps with 5 selected gives tag 1, while 5 apps with 4
        // selected, an empty list or a null list gives tag 0.
        appRestoreViewModel.actionEnabled.observe(viewLifecycleOwner) { actionDelete ->
            val totalSize = appRestoreViewModel.appList.value?.size
            val choiceSize = appRestoreViewModel.selectedApps.size
            PhoneManagerLog.debug(TAG, "[initToolbar] total size: $totalSize ,selected size: $choiceSize")
            if (totalSize == 0 || totalSize == null || totalSize != choiceSize) {
                selectAllTv.text = getSelectAllText(false)
                selectAllTv.tag = 0
            } else {
                selectAllTv.text = getSelectAllText(true)
                selectAllTv.tag = 1
            }
            updateBottomButton()
        }
        // Sets the initial state before any emission arrives; a null list falls into the first
        // branch because null differs from the selected count.
        if (appRestoreViewModel.appList.value?.size == 0 || appRestoreViewModel.appList.value
                ?.size != appRestoreViewModel.selectedApps.size) {
            selectAllTv.text = getSelectAllText(false)
            selectAllTv.tag = 0
        } else {
            selectAllTv.text = getSelectAllText(true)
            selectAllTv.tag = 1
        }
        // Flips the tag first and then asks the view model to select or clear everything to match;
        // the label itself is only rewritten in the actionEnabled observer.
        selectAllTv.setOnClickListener {
            if (selectAllTv.tag == 0) {
                selectAllTv.tag = 1
            } else {
                selectAllTv.tag = 0
            }
            if (selectAllTv.tag == 0) {
                appRestoreViewModel.selectAll(false)
            } else {
                appRestoreViewModel.selectAll(true)
            }
        }
    }

    private fun getSelectAllText(selectAll: Boolean): String {
        // Falls back to an empty label when the fragment is not attached to a context.
        return context?.let {
            if (selectAll) {
                it.getString(CommonR.string.common_all_select_cancel)
            } else {
                it.getString(CommonR.string.common_all_select)
            }
        } ?: ""
    }

    private fun initSortPopup() {
        val sortNames = resources.getStringArray(R.array.category_sort_type_array_v5)
        sortNames.forEach {
            sortItems.add(
                PopupItem(
                    null,
                    it,
                    true,
                    true
                )
            )
        }

        sortPopup = b(activity).apply {
            this.h(true)
            this.Z(sortItems)
            // Ignores positions outside sortModes. A valid pick is always recorded in lastSort,
            // but the list is re-sorted and the check mark moved only when the mode changes. For
            // example, choosing position 2 while sortModes[2] is already active just dismisses.
            this.d0 { parent, view, position, id ->
                if (position < 0 || position >= BatchRestoreViewModel.sortModes.size) {
                    return@d0
                }
                lastSort = position
                val newMode = BatchRestoreViewModel.sortModes[position]
                if (newMode != sortMode) {
                    sortMode = newMode
                    appRestoreViewModel.sortAppList(sortMode)
                    updateSortSelection(position)
                }
                sortPopup?.let { popup ->
                    if (popup.isShowing) {
                        popup.dismiss()
                    }
                }
            }
            // Turns the sort arrow back on dismiss, undoing the turn made when the sort row is
            // clicked.
            this.setOnDismissListener {
                AnimUtils.animateArrow(ivSort, false)
            }
        }
        // Sorts with the stored mode and checks the stored item, so the choices start in line with
        // a selection kept from an earlier instance.
        applySortSelection()
    }

    private fun initSortPanel() {
        // Turns the arrow before passing the clicked view to sortPopup.
        llSort.setOnClickListener { v ->
            AnimUtils.animateArrow(ivSort, true)
            sortPopup?.i0(v)
        }
        // The label also follows the view model's sortState, so tvSort is written both here and in
        // updateSortSelection, and whichever runs last wins.
        appRestoreViewModel.sortState.observe(viewLifecycleOwner) { sortState ->
            updateSortLabel(sortState)
        }
    }

    private fun updateSortLabel(sortState: Int) {
        // Only states 1 to 4 have labels; any other value leaves the current text unchanged.
        when (sortState) {
            1 -> tvSort.text = getString(R.string.clear_os_uninstall_size)
            2 -> tvSort.text =
                getString(com.oplus.phonemanager.common.R.string.clear_os_uninstall_frequency)
            3 -> tvSort.text = getString(R.string.clear_os_uninstall_name)
            4 -> tvSort.text = getString(R.string.clear_os_uninstall_time)
        }
    }

    private fun updateSortSelection(selectedIndex: Int) {
        // Clears every check first so that at most one item ends up checked; an index outside the
        // list leaves none checked and the label untouched.
        sortItems.forEach { it.setChecked(false) }
        if (selectedIndex in sortItems.indices) {
            sortItems[selectedIndex].setChecked(true)
            tvSort.text = sortItems[selectedIndex].getTitle()
        }
    }

    private fun initPanels() {
        initSortPanel()
        initRestorePanel()
    }

    private fun initRestorePanel() {
        // processing is the request to confirm a restore. The bottom button or navigation item
        // sets it to true, and either dialog button sets it back to false so that the next request
        // can show the dialog again. Only true opens it.
        appRestoreViewModel.processing.observe(viewLifecycleOwner) { status ->
            if (status) {
                showRestoreDialog()
            }
        }
        appRestoreViewModel.clearing.observe(viewLifecycleOwner) { clearing ->
            if (clearing) {
                showRotatingDialog()
            } else {
                dismissRotatingDialog()
            }
        }
        // A finished restore also hides the rotating dialog, re-applies the stored sort to the
        // changed list and shows a pluralized toast with the count.
        appRestoreViewModel.restoredCount.observe(viewLifecycleOwner) { restoredCount ->
            dismissRotatingDialog()
            PhoneManagerLog.debug(TAG, "[initUninstallPanel] uninstalled count: $restoredCount")
            applySortSelection()
            val hint = resources.getQuantityString(
                R.plurals.restored_app_count,
                restoredCount,
                restoredCount
            )
            Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns title, message and button label in that fixed order, which showRestoreDialog reads
     * back by index.
     */
    private fun buildRestoreMessages(): List<String> {
        val selectCount = appRestoreViewModel.selectedApps.size
        val label: String = getString(R.string.restore_app_message)
        val positiveLabel: String
        val neutralLabel: String
        // One selected app wins over the all-selected case, so a list of one app with it selected
        // uses the single-app texts. Otherwise selecting every app, say 7 of 7, uses the all
        // texts, and a partial pick such as 3 of 7 uses the plural title with 3.
        if (selectCount == 1) {
            positiveLabel = getString(R.string.restore_app_title_one)
            neutralLabel = resources.getString(R.string.clear_scene_app_restore)
        } else if (appRestoreViewModel.appList.value?.size == selectCount) {
            positiveLabel = getString(R.string.restore_app_title_all)
            neutralLabel = resources.getString(R.string.restore_app_button_title_all)
        } else {
            positiveLabel = resources.getQuantityString(
                R.plurals.restore_app_delete_title_few,
                selectCount,
                selectCount
            )
            neutralLabel = resources.getString(R.string.clear_scene_app_restore)
        }
        val result = mutableListOf<String>()
        result.add(positiveLabel)
        result.add(label)
        result.add(neutralLabel)
        return result
    }

    private fun showRestoreDialog() {
        // Nothing is shown when the fragment has no context.
        context?.let { context ->
            val builder = DialogBuilder(context)
            val messages = buildRestoreMessages()
            builder.title = messages[0]
            builder.setMessage(messages[1])
            builder.positiveText = messages[2]
            // Confirm path: clears processing before starting batchRestoreApp and reporting the
            // click.
            builder.neutralListener = ClickAction {
                appRestoreViewModel.processing.setValue(false)
                appRestoreViewModel.batchRestoreApp(requireContext())
                StatisticsReporter.reportClick(requireContext(), "click_app_restore")
            }
            // Cancel only clears processing, so the dialog can be requested again.
            builder.negativeListener = ClickAction {
                appRestoreViewModel.processing.setValue(false)
            }
            builder.show(dialogLauncher)
        }
    }

    private fun initAppRecycleView() {
        rvContent.layoutManager = LinearLayoutManager(activity)
        DarkModeUtils.setForceDark(rvContent, false)
        val itemDecoration = COUIRecyclerView.b(rvContent.context)
        rvContent.addItemDecoration(itemDecoration)
        // Stable ids are turned on before the adapter is attached to the list.
        adapter = AppBatchAdapter(
            requireContext(),
            "restore",
            restoreList,
            appRestoreViewModel,
            rvContent
        ).apply { this.setHasStableIds(true) }
        rvContent.adapter = adapter
        // Every accepted emission copies the data into restoreList and redraws the whole list.
        appRestoreViewModel.appList.observe(viewLifecycleOwner) { data ->
            if (!resumed) {
                return@observe
            }
            restoreList.clear()
            restoreList.addAll(data)
            adapter?.notifyDataSetChanged()
            // There are two empty cases. The full empty page appears when the config reports zero
            // items. Otherwise the normal layout stays with an empty list, including when config
            // or items is null, since null == 0 is false.
            if (restoreList.isEmpty()) {
                // The full empty state is shown only when the loaded config holds no apps at all
                var registeredAppsEmpty = false
                if (AppUninstallInfoHolder.getInstance().config?.items?.size == 0) {
                    registeredAppsEmpty = true
                }
                showEmptyView(registeredAppsEmpty)
            } else {
                showEmptyView(false)
                PhoneManagerLog.debug(TAG, "[initAppRecycleView] begin update list")
                if (adapter == null) {
                    adapter = AppBatchAdapter(
                        requireContext(),
                        "restore",
                        restoreList,
                        appRestoreViewModel,
                        rvContent
                    ).apply { this.setHasStableIds(true) }
                }
            }
        }
    }

    private fun initViews(view: View) {
        contentView = view.findViewById<View>(R.id.content_view)
        rvContent = view.findViewById(R.id.rv_app_list)
        bottomDivider = view.findViewById(R.id.divider_line_bottom_btn)
        showBottomDividerOnScroll(rvContent, bottomDivider)
        clContent = view.findViewById(R.id.ll_panel)
        llSort = view.findViewById(R.id.ll_sort)
        tvSort = view.findViewById(R.id.tv_sort)
        ivSort = view.findViewById(R.id.iv_sort)
        selectAllTv = view.findViewById(R.id.tv_select_all)
        r80.b(selectAllTv)
        emptyView = view.findViewById(R.id.empty_view)
        emptyStateView = view.findViewById(R.id.common_empty_state_view)
        emptyStateView.setTitleText(R.string.clear_no_application)
        emptyStateView.setAnimRes(0)
        emptyStateView.setImageRes(com.oplus.phonemanager.common.R.drawable.common_empty_no_apps)
        clRestoreInfo = view.findViewById<ConstraintLayout>(R.id.cl_restore_info)

        bottomButton = view.findViewById(R.id.bottom_menu_button)
        bottomButton.setOnClickListener {
            // Taps with nothing selected are ignored; otherwise setting processing opens the
            // confirmation dialog through the observer in initRestorePanel.
            if (appRestoreViewModel.selectedSize == 0L) return@setOnClickListener
            appRestoreViewModel.processing.setValue(true)
        }
        bottomButtonController = ButtonWrap(bottomButton, 0)
    }

    private fun showEmptyView(allAppEmpty: Boolean) {
        PhoneManagerLog.debug(TAG, "[showEmptyView] allAppEmpty: $allAppEmpty")
        // True hides the sort row, panels, list, bottom button and select-all label, shows the
        // empty view and fades the divider to zero alpha; false shows those views again and hides
        // the empty view.
        if (allAppEmpty) {
            llSort.visibility = View.GONE
            clContent.visibility = View.GONE
            clRestoreInfo.visibility = View.GONE
            rvContent.visibility = View.GONE
            bottomButton.visibility = View.GONE
            selectAllTv.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            bottomDivider.alpha = 0F
        } else {
            llSort.visibility = View.VISIBLE
            clContent.visibility = View.VISIBLE
            clRestoreInfo.visibility = View.VISIBLE
            rvContent.visibility = View.VISIBLE
            bottomButton.visibility = View.VISIBLE
            selectAllTv.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_app_restore, container, false)
        val factory = ViewModelProvider.NewInstanceFactory()
        // The view model is scoped to this fragment through ViewModelProvider with a plain
        // new-instance factory.
        appRestoreViewModel = ViewModelProvider(this, factory).get(BatchRestoreViewModel::class.java)
        // Views are bound first because every init step below uses the lateinit views.
        initViews(rootView)
        // Without usage access only the full empty page is set up: no observers, no sort popup and
        // no scroll controller, so the scroll controller's safe calls in onResume, onPause and
        // onDestroy do nothing.
        if (UsagePermissionHelper.isUsagePermissionGranted(activity)) {
            // Observers are registered before ensureViewModelLoaded requests data, and
            // initSortPopup runs after the sort panel is wired.
            initToolbar()
            initPanels()
            initAppRecycleView()
            ensureViewModelLoaded()
            initSortPopup()
            updateBottomButton()
            statusBarScrollController = StatusBarScrollController(activity, rvContent)
        } else {
            showEmptyView(true)
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached here in onDestroy, while the button controller is released earlier in
        // onDestroyView.
        statusBarScrollController?.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bottomButtonController?.release()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Returns false in both cases, so BottomNavigationView does not mark the item as selected;
        // the only effect is opening the confirmation dialog through processing when something is
        // selected.
        if (appRestoreViewModel.selectedSize == 0L) return false
        appRestoreViewModel.processing.setValue(true)
        return false
    }

    override fun onResume() {
        super.onResume()
        // Set before re-sorting and reloading, so the appList observer accepts the data that
        // follows.
        resumed = true
        applySortSelection()
        ensureViewModelLoaded()
        statusBarScrollController?.resume()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        statusBarScrollController?.stop()
    }

    private fun ensureViewModelLoaded() {
        appRestoreViewModel.ensureLoaded(requireContext())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        bottomButtonController?.onConfigurationChanged(newConfig)
    }

    /**
     * Example: 0 selected gives the zero plural label and a disabled button, while 2 selected
     * gives the label for two and enables it.
     */
    private fun updateBottomButton() {
        val selectedCount = appRestoreViewModel.selectedApps.size
        val rString = resources.getQuantityString(
            R.plurals.restore_app_count, selectedCount, selectedCount
        )
        bottomButton.text = rString
        bottomButton.isEnabled = selectedCount > 0
    }

    private fun applySortSelection() {
        // Both values come from the companion object, so a new instance in the same process starts
        // with the previous instance's sort choice.
        appRestoreViewModel.sortAppList(sortMode)
        updateSortSelection(lastSort)
    }

    private fun dismissRotatingDialog() {
        // Resets only an active dialog; both the clearing observer and the restoredCount observer
        // call this.
        rotatingDialog?.takeIf { it.isActive }?.reset()
    }

    private fun showRotatingDialog() {
        // Guards against stacking a second dialog while one is already active.
        if (rotatingDialog?.isActive == true) {
            PhoneManagerLog.debug(TAG, "[showRotatingDialog] rotatingDialog isShowing")
            return
        }
        val builder = RotatingLoadingDialog.Builder(
            requireContext(),
            SupportR.style.COUIAlertDialog_Rotating,
            dialogLauncher
        )
        builder.setTitle(getString(R.string.clear_scene_app_restore_dialog))
        // If create() gives null, rotatingDialog becomes null and the next call builds a dialog
        // again.
        val result = builder.create()?.show()
        rotatingDialog = result
    }

    companion object {

        private const val TAG = "AppRestoreFragment"

        /**
         * Shared by all instances of the fragment; starts at the first mode, matching lastSort of
         * 0.
         */
        private var sortMode = BatchRestoreViewModel.sortModes[0]

        /**
         * Index into sortItems and sortModes of the last valid position picked.
         */
        private var lastSort = 0

        fun newInstance(): AppRestoreFragment {
            return AppRestoreFragment()
        }
    }
}
