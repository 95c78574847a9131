/*
 * Lists APK package files in two groups, one for files of installed apps and one for files of apps
 * not installed, in a single list. The user selects files by tapping a row, a group's select-all
 * header or dragging across checkboxes, and deletes them after a confirmation dialog and, in some
 * cases, a device credential check. A view model holds the files and publishes two summaries. The
 * summary of all files decides which header and list adapters sit in the ConcatAdapter and whether
 * the empty view shows. The summary of selected files drives the delete button and the headers'
 * select-all state. A delete runs dialog, then startSafeVerification, then the view model delete,
 * then performDelete, which refreshes both summaries so the observers redraw the screen.
 */
package com.oplus.phonemanager.clear.apk

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseDialog
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.findAdapterForPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.DeleteLoadingDialogBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.DragSelectTouchListener
import com.avast.android.sdk.antivirus.partner.obfuscated.KeyguardCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeletedCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusBarScrollController
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.utils.AutoClearUtils
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.clear.ad.AdEmptyView
import com.oplus.phonemanager.common.ad.BaseAppDistActivity
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.utils.showBottomDividerOnScroll

@SuppressLint("ScreencaptureDetector")
class ApkActivity : BaseAppDistActivity() {
    /**
     * Delete to run once the credential screen returns OK. startSafeVerification stores it just
     * before launching that screen, and onActivityResult runs and clears it.
     */
    private var pendingDeleteAction: (() -> Unit)? = null

    /**
     * Loading dialog shown by the latest toggleProgressDialog(true). Hiding calls reset on it and
     * does not clear the reference.
     */
    private var activeDialog: BaseDialog<*>? = null
    /**
     * Set by every activity result so the onResume that follows skips the invalid-file sweep one
     * time.
     */
    private var resultReturned: Boolean = false
    /**
     * Created in onCreate once the recycler view exists, then stopped, resumed and detached along
     * with the activity.
     */
    private var lifecycleHelper: StatusBarScrollController? = null
    private lateinit var apkRecyclerView: COUIRecyclerView
    private lateinit var deleteButton: COUIButton
    /**
     * Receives configuration changes from onConfigurationChanged and is released in onDestroy.
     */
    private var deleteButtonHelper: ButtonWrap? = null
    private var emptyView: AdEmptyView? = null
    /**
     * Prefers a view model already registered under "apk_vm" so its scanned data is reused. If
     * none is registered, or it has another type, an activity-scoped one is created.
     */
    val vm by lazy {
        val sharedVm = DataInjectorUtils.getSharedVm("apk_vm")
        sharedVm as? ClearApkViewModel ?: ViewModelProvider(this).get(
            ClearApkViewModel::class.java
        )
    }

    /**
     * May be null. In that case both delete dialogs and the loading dialog are skipped, so a
     * delete cannot start from the UI.
     */
    private val dialogHost: ActivityResultLauncher<DialogLaunchData>? = DialogLauncherFactory.create(this)

    /**
     * With isolated view types off, the child adapters share one view-type space and view holder
     * pool. The same view type must therefore mean the same layout in every child.
     */
    private val apkAdapter by lazy { ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build()) }
    /**
     * The boolean picks the group: true is installed, false is not installed. The same flag goes
     * to vm.getSummary and vm.isAllSelected.
     */
    private val installedApkTitleAdapter by lazy { ClearApkTitleAdapter(vm, true) }
    private val uninstallApkTitleAdapter by lazy { ClearApkTitleAdapter(vm, false) }
    /**
     * Both list adapters capture detailClickDialogAction, which is declared further down. This
     * works only because the adapters are built lazily, after construction has finished.
     */
    private val installedApkListAdapter by lazy {
        ClearApkFileAdapter(
            this,
            vm,
            detailClickDialogAction,
            dialogHost,
            true
        )
    }
    private val uninstallApkListAdapter by lazy {
        ClearApkFileAdapter(
            this,
            vm,
            detailClickDialogAction,
            dialogHost,
            false
        )
    }

    private val dragSelectListener: DragSelectTouchListener.OnDragSelectListener by lazy {
        object : DragSelectTouchListener.OnDragSelectListener {
            /**
             * If the tap falls inside the select-all area plus hitTestView's margin, that area is
             * clicked first and then the row itself. Returns false in every case.
             */
            override fun onTap(
                view: View?,
                position: Int,
                me: MotionEvent
            ): Boolean {
                val btnSelectAll = view?.findViewById<ConstraintLayout>(R.id.select_all_layout)
                if (btnSelectAll != null && hitTestView(btnSelectAll, me)) {
                    btnSelectAll.performClick()
                }
                view?.performClick()
                return false
            }

            override fun onSelectionChanged(
                start: Int,
                end: Int,
                isSelected: Boolean
            ) {
                // start and end are ConcatAdapter positions. Each one is mapped to its child
                // adapter and local index, and header rows or unmapped positions are skipped.
                // Example: with the installed header at 0 and four installed rows at 1–4, dragging
                // over 3..5 rebinds installed rows 2 and 3, while 5 is the next header and is
                // skipped.
                for (i in start..end) {
                    val (adapter, localPosition) = apkAdapter.findAdapterForPosition(i) ?: continue
                    if (adapter is ClearApkFileAdapter) {
                        // A partial rebind whose payload carries the marker and the new state, so
                        // the row can update its checkbox without a full bind.
                        adapter.notifyItemChanged(localPosition, listOf("drag_select", isSelected))
                    }
                }
            }

            override fun onItemDown(
                view: View?,
                position: Int,
                event: MotionEvent
            ): Boolean {
                // Only rows tagged "list" are handled. A down or move inside the checkbox flips it
                // and starts a drag range from this position with the new state. It returns true
                // to claim the event; anything else returns false.
                if (view?.getTag(R.id.apk_recycler_view) == "list") {
                    val imgItemCheck = view.findViewById<COUICheckBox>(R.id.item_checkbox)
                    if (imgItemCheck != null && hitTestView(imgItemCheck, event) && (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE)) {
                        val checked = !imgItemCheck.isChecked
                        imgItemCheck.isChecked = checked
                        dragSelectTouchListener.setSelectionRange(
                            position, checked
                        )
                        return true
                    }
                }
                return false
            }

            override fun onLongPressItem(
                view: View?,
                position: Int
            ) {
            }
        }
    }

    /**
     * Lazy, so it is built on its first use in initView, after apkRecyclerView has been assigned;
     * any earlier access would fail on the lateinit. Auto-scroll zones are sized from the full
     * display height.
     */
    private val dragSelectTouchListener: DragSelectTouchListener by lazy {
        DragSelectTouchListener(this, apkRecyclerView, dragSelectListener).apply {
            updateScrollZones(resources.displayMetrics.heightPixels)
        }
    }

    /**
     * Deletes one file from a row's detail: a summary of count 1 with the file's size, and
     * fromDetailDialog set to true. On confirmation it shows the loading dialog and deletes the
     * file, with performDelete as the completion.
     */
    private val detailClickDialogAction: (ApkFile) -> Unit =
        { file ->
            showCrossDeleteDialog(
                ClearApkViewModel.ApkSummary(1, file.size), true
            ) {
                toggleProgressDialog(true)
                vm.deleteFile(file, ::performDelete)
            }
        }

    /**
     * Widens the view's screen rectangle by extraH on every side. Example: a 48×48 px view at
     * (100,200) with extraH of 15 px gives Rect(85,185,163,263), so a touch at raw (160,260) hits.
     * Raw coordinates are used to match getLocationOnScreen.
     */
    private fun hitTestView(view: View, event: MotionEvent): Boolean {
        val extraH = ScreenUtils.dip2px(this, 5f)
        val heightExtra = view.height + extraH
        val widthExtra = view.width + extraH

        val locations = IntArray(2)
        view.getLocationOnScreen(locations)
        val startX = locations[0]
        val startY = locations[1]
        val endX = startX + widthExtra
        val endY = startY + heightExtra

        return Rect(
            startX - extraH, startY - extraH, endX, endY
        ).contains(event.rawX.toInt(), event.rawY.toInt())
    }

    private fun observeSelectedChanged() {
        // A null summary is ignored. The delete button is off when nothing is selected, and its
        // label shows the count and size.
        vm.selectedSummary.observe(this) { summary ->
            if (summary == null) return@observe

            PhoneManagerLog.info(TAG, "observeSelectedChanged() $summary")

            deleteButton.isEnabled = summary.count > 0
            deleteButton.text = vm.formatCountAndSize(
                this, R.plurals.clear_apk_to_delete_items, summary.count, summary.size
            )

            // A header is rebound only when its cached select-all flag disagrees with the view
            // model. The rebind is posted rather than run inside this callback.
            if (installedApkTitleAdapter.isSelectAll != vm.isAllSelected(true)) {
                apkRecyclerView.post {
                    installedApkTitleAdapter.notifyItemChanged(0, "select")
                }
            }

            if (uninstallApkTitleAdapter.isSelectAll != vm.isAllSelected(false)) {
                apkRecyclerView.post {
                    uninstallApkTitleAdapter.notifyItemChanged(0, "select")
                }
            }
        }
    }

    private fun observeTotalChanged() {
        vm.allSummary.observe(this) { summary ->
            if (summary == null) return@observe

            PhoneManagerLog.info(TAG, "observeTotalChanged() $summary")

            // With no files left, every child adapter is removed and the empty view and
            // transparent navigation bar are shown in place of the list and the button.
            if (summary.count == 0) {
                addAdapters()

                emptyView?.show()
                apkRecyclerView.visibility = View.GONE

                applyNavBarTransparentBlackFont()
                deleteButton.visibility = View.GONE

                return@observe
            }

            deleteButton.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            apkRecyclerView.visibility = View.VISIBLE

            // Rebuild the adapter set only when a group's presence no longer matches its file
            // count. Otherwise the existing adapters just rebind.
            val needRefresh = needsAdapterRefreshState()
            if (needRefresh) {
                addAdapters()
                applyNavBarTransparentBlackFont()
            }

            // Index of a header among the visible groups. The installed group gets 0; the
            // uninstalled group gets 1 if installed files exist, else 0.
            var extraPosition = 0
            vm.getSummary(true).takeIf { it.count > 0 }?.run {
                // The header listener hands setAllSelected the negation of its argument, then
                // rebinds every row of the group with the "select" payload.
                installedApkTitleAdapter.setOnSelectAllListener {
                    installedApkListAdapter.setAllSelected(!it)
                    installedApkListAdapter.notifyItemRangeChanged(
                        0, installedApkListAdapter.itemCount, "select"
                    )
                }
                installedApkTitleAdapter.setSelectedIndex(extraPosition)
                if (needRefresh) {
                    // After addAdapters has cleared everything, appending in this order keeps the
                    // installed group above the uninstalled one.
                    apkAdapter.addAdapter(installedApkTitleAdapter)
                    apkAdapter.addAdapter(installedApkListAdapter)
                } else {
                    // extraPosition is still 0 here, which is the header's local position inside
                    // its own adapter.
                    installedApkTitleAdapter.notifyItemChanged(extraPosition)
                    installedApkListAdapter.notifyDataSetChanged()
                }
                extraPosition++
            }

            vm.getSummary(false).takeIf { it.count > 0 }?.run {
                uninstallApkTitleAdapter.setOnSelectAllListener {
                    uninstallApkListAdapter.setAllSelected(!it)
                    uninstallApkListAdapter.notifyItemRangeChanged(
                        0, uninstallApkListAdapter.itemCount, "select"
                    )
                }
                uninstallApkTitleAdapter.setSelectedIndex(extraPosition)
                if (needRefresh) {
                    apkAdapter.addAdapter(uninstallApkTitleAdapter)
                    apkAdapter.addAdapter(uninstallApkListAdapter)
                } else {
                    uninstallApkTitleAdapter.notifyItemChanged(0)
                    uninstallApkListAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Removes all four child adapters. observeTotalChanged then re-adds the groups that still have
     * files.
     */
    private fun addAdapters() {
        apkAdapter.removeAdapter(installedApkTitleAdapter)
        apkAdapter.removeAdapter(installedApkListAdapter)
        apkAdapter.removeAdapter(uninstallApkTitleAdapter)
        apkAdapter.removeAdapter(uninstallApkListAdapter)
    }

    /**
     * From a detail dialog, verification is needed only when that file is the last one left (total
     * 1). From the button, it is needed only when every group is fully selected.
     */
    private fun needsSafeVerification(fromDetailDialog: Boolean): Boolean =
        if (fromDetailDialog) vm.getTotalCount() == 1 else vm.areAllGroupsSelected()

    private fun showCrossDeleteDialog(
        toDeleteSummary: ClearApkViewModel.ApkSummary,
        fromDetailDialog: Boolean,
        deleteAction: () -> Unit,
    ) {
        // Only the neutral result has an action, and it starts verification with the confirm text.
        // The cancel result has nothing mapped, so it just closes.
        val actions: HashMap<DialogCrossActivity.ResultType, ClickAction> =
            HashMap()
        actions[DialogCrossActivity.ResultType.NEUTRAL] =
            ClickAction {
                startSafeVerification(
                    vm.formatCountAndSize(
                        this,
                        R.plurals.clear_apk_to_delete_items_confirm,
                        toDeleteSummary.count,
                        toDeleteSummary.size
                    ),
                    fromDetailDialog,
                    deleteAction
                )
                AutoClearUtils.updateClearDB(toDeleteSummary.size, this)
            }

        if (dialogHost != null) {
            // buildDeleteTexts returns title, message and button text in that order, read here by
            // index.
            val strings = buildDeleteTexts(
                toDeleteSummary.count, UnitConverter(this).getUnitValue(toDeleteSummary.size)
            )
            val cancel = getString(com.oplus.phonemanager.common.R.string.common_card_cancel)
            DialogCrossActivity.launchWithResult(
                this, DialogCrossData(
                    startType = DialogCrossActivity.StartType.ALERT_DEFAULT,
                    title = strings[0],
                    message = strings[1],
                    neutralText = strings[2],
                    negativeText = cancel
                ), dialogHost, actions
            )
        }
    }

    private fun showDeleteConfirmDialog(
        toDeleteSummary: ClearApkViewModel.ApkSummary,
        fromDetailDialog: Boolean,
        deleteAction: () -> Unit,
    ) {
        if (dialogHost != null) {
            // Same text and verification flow as showCrossDeleteDialog, but shown as an
            // in-activity dialog through dialogHost, with no cancel listener.
            DialogBuilder(this).apply {
                val strings = buildDeleteTexts(
                    toDeleteSummary.count, UnitConverter(context).getUnitValue(toDeleteSummary.size)
                )
                title = strings[0]
                setMessage(strings[1])
                positiveText = strings[2]
                neutralListener = ClickAction {
                    startSafeVerification(
                        vm.formatCountAndSize(
                            this@ApkActivity,
                            R.plurals.clear_apk_to_delete_items_confirm,
                            toDeleteSummary.count,
                            toDeleteSummary.size
                        ),
                        fromDetailDialog,
                        deleteAction
                    )
                }
                negativeListener = null
            }.show(dialogHost)
        }
    }

    private fun handleNotificationEntry() {
        // If reading the extra throws, the entry is treated as not coming from the notification.
        val fromNotification = try {
            intent.getStringExtra(KEY_ENTER_FROM) == ENTER_FROM_NOTIFICATION
        } catch (e: Exception) {
            PhoneManagerLog.warn(TAG, "initViews: exception ", e)
            false
        }
        if (fromNotification) {
            // Arriving from the notification triggers a full rescan of APK files.
            vm.scanAllApkFiles(this)
        }
    }

    private fun toggleProgressDialog(show: Boolean) {
        // Opening needs dialogHost and builds a loading dialog with no dismiss listener. Closing
        // resets whichever dialog was shown last, even if none was shown this time.
        if (show && dialogHost != null) {
            val dialog = DeleteLoadingDialogBuilder(this).buildLoadingDialog(0, dialogHost)
            dialog?.setOnDismissListener(null)
            dialog?.show()
            activeDialog = dialog
        } else {
            activeDialog?.reset()
        }
    }

    private fun performDelete(b: ClearApkViewModel.ApkSummary) {
        // The first argument tells the base class whether no files remain. The callback refreshes
        // both summaries, which re-runs the observers, then closes the loading dialog.
        onFilesDeleted(vm.getTotalCount() == 0, emptyView, b.size, b.count, object :
            FileDeletedCallback {
            override fun onResult(result: Boolean) {
                vm.refreshAllSummary()
                vm.refreshSelectedSummary()
                toggleProgressDialog(false)
                // A toast naming the deleted count and size is shown only when the callback
                // reports false.
                if (!result) {
                    Toast.makeText(
                        this@ApkActivity,
                        vm.formatCountAndSize(
                            applicationContext,
                            R.plurals.clear_apk_deleted_items,
                            b.count,
                            b.size
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    private fun buildDeleteTexts(
        selectedCount: Int,
        selectedSize: String
    ): ArrayList<String> {
        val texts = arrayListOf<String>()
        val title: String
        val content: String
        val buttonText: String
        // Three cases: a single file gets the one-file texts; otherwise, full selection of all
        // groups gets the delete-all texts; otherwise plural texts are used. Example: 3 files of
        // "12 MB" with a partial selection give the plural title and message for 3 with "12 MB".
        // The all check reads the current selection, not selectedCount.
        if (selectedCount == 1) {
            title = getString(R.string.apk_delete_title_one)
            content = getString(R.string.apk_delete_message_one).format(selectedSize)
            buttonText = resources.getString(R.string.delete)
        } else {
            if (vm.areAllGroupsSelected()) {
                title = getString(R.string.apk_delete_title_all)
                content = getString(R.string.apk_delete_message_all).format(selectedSize)
                buttonText = resources.getString(R.string.button_delete_all)
            } else {
                title = resources.getQuantityString(
                    R.plurals.apk_delete_title_few, selectedCount, selectedCount
                )
                content = resources.getQuantityString(
                    R.plurals.apk_delete_message_few, selectedCount, selectedCount, selectedSize
                )
                buttonText = resources.getString(R.string.delete)
            }
        }
        texts.add(title)
        texts.add(content)
        texts.add(buttonText)
        return texts
    }

    /**
     * True when any group's list or header adapter presence disagrees with whether that group has
     * files. Example: deleting the last uninstalled APK makes uninstalledListShow false while its
     * adapters are still attached, so the list is rebuilt.
     */
    private fun needsAdapterRefreshState(): Boolean {
        val installedListShow = vm.getSummary(true).count > 0
        val installedListExist = apkAdapter.adapters.contains(installedApkListAdapter)
        if (installedListShow != installedListExist) {
            return true
        }
        val installedTitleExist = apkAdapter.adapters.contains(installedApkTitleAdapter)
        if (installedListShow != installedTitleExist) {
            return true
        }

        val uninstalledListShow = vm.getSummary(false).count > 0
        val uninstalledListExist = apkAdapter.adapters.contains(uninstallApkListAdapter)
        if (uninstalledListShow != uninstalledListExist) {
            return true
        }
        val uninstalledTitleExist = apkAdapter.adapters.contains(uninstallApkTitleAdapter)
        if (uninstalledListShow != uninstalledTitleExist) {
            return true
        }

        return false
    }

    private fun initView() {
        // apkRecyclerView must be assigned here before dragSelectTouchListener is first touched
        // below.
        apkRecyclerView = findViewById<COUIRecyclerView>(R.id.apk_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ApkActivity)
            DarkModeUtils.setForceDark(this, false)
            addItemDecoration(
                COUIRecyclerView.b(this@ApkActivity)
            )
            adapter = apkAdapter
        }
        val divider = findViewById<View>(R.id.divider_line_bottom_btn)
        showBottomDividerOnScroll(apkRecyclerView, divider)
        // First access, which builds the lazy drag listener against this recycler view.
        apkRecyclerView.addOnItemTouchListener(dragSelectTouchListener)

        // region deleteButton
        deleteButton = findViewById<COUIButton>(R.id.bottom_menu_view).also {
            deleteButtonHelper = ButtonWrap(it, 0)
        }

        deleteButton.setOnClickListener {
            // The click does nothing until the selected summary has a value.
            val selectedSummary = vm.selectedSummary.value ?: return@setOnClickListener

            showDeleteConfirmDialog(selectedSummary, false) {
                toggleProgressDialog(true)
                // On completion, performDelete updates the UI and the cleared size is recorded for
                // that deleted summary.
                vm.deleteSelectedFiles { deletedSummary ->
                    performDelete(deletedSummary)
                    AutoClearUtils.updateClearDB(deletedSummary.size, this)
                }
            }
        }
        // endregion
        AppBarUtil.setupActivityToolbar(
            this,
            { paddingTop -> (findViewById<RelativeLayout>(R.id.data_container)).setPaddingRelative(0, paddingTop, 0, 0) },
        ) { onBackPressed() }

        // 设置空视图
        emptyView = findViewById<AdEmptyView>(R.id.empty_view)
        // The empty view may be absent from the layout, so it is set up only when it is found.
        emptyView?.run { initEmptyView(this) }

        findViewById<COUIEmptyStateView>(com.oplus.phonemanager.common.R.id.common_empty_state_view)
            .setAnimRes(com.oplus.phonemanager.common.R.raw.common_empty_no_content)
    }

    override fun shouldUseBlackNavBar(): Boolean {
        return false
    }

    /**
     * When verification is needed and the device has a lock, the delete is stored and the
     * credential screen is launched with request code 1. Both the pattern and password headers
     * start with the source text. If the launch throws, the error is logged and the delete does
     * not run. With no lock, or when no verification is needed, the delete runs at once.
     */
    fun startSafeVerification(
        source: String,
        fromDetailDialog: Boolean,
        deleteAction: () -> Unit,
    ) {
        if (needsSafeVerification(fromDetailDialog)) {
            val km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
            if (km.isDeviceSecure) {
                try {
                    pendingDeleteAction = deleteAction

                    // The credential action constant comes from a different class on Android 13
                    // and above.
                    val intent = if (FeatureOption.isAboveAndroid13()) {
                        Intent(com.oplus.wrapper.app.KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL)
                    } else {
                        Intent(KeyguardCompat.ACTION_CONFIRM_DEVICE_CREDENTIAL)
                    }
                    intent.putExtra("start_type", "customize_head")
                    intent.putExtra(
                        "customize_head_str_pattern", """
                    ${getString(R.string.clear_all_verify_tip_head, source)}
                    ${getString(R.string.clear_all_verify_tip_pattern)}
                    """.trimIndent()
                    )
                    intent.putExtra(
                        "customize_head_str_password", """
                    ${getString(R.string.clear_all_verify_tip_head, source)}
                    ${getString(R.string.clear_all_verify_tip_password)}
                    """.trimIndent()
                    )
                    intent.component = null
                    startActivityForResult(intent, 1)
                } catch (e: Exception) {
                    PhoneManagerLog.error(TAG, "startSafeVerification() exception : $e")
                }
            } else {
                deleteAction.invoke()
            }
        } else {
            deleteAction.invoke()
        }
    }

    /**
     * Any result marks resultReturned. Only request 1 with RESULT_OK runs the stored delete. A
     * cancel leaves the delete stored until the next startSafeVerification replaces it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultReturned = true
        if (requestCode == 1 && resultCode == RESULT_OK) {
            pendingDeleteAction?.invoke()
            pendingDeleteAction = null
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        deleteButtonHelper?.onConfigurationChanged(
            newConfig
        )
    }

    /**
     * The observers touch deleteButton and apkRecyclerView, so they must be registered after
     * initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clear_apk)

        getSystemService(NOTIFICATION_SERVICE)?.also {
            (it as? NotificationManager)?.cancel(
                NOTIFICATION_ID
            )  // 清除通知
        }
        handleNotificationEntry()
        initView()

        observeTotalChanged()
        observeSelectedChanged()

        lifecycleHelper = StatusBarScrollController(this, apkRecyclerView)
        RedPointManager.checkAndRemoveClearRedPoint("trash_apk")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The selection in both groups is cleared only when the activity is really finishing. That
        // way rotation keeps it, and a shared view model does not carry it into a later visit.
        if (!isChangingConfigurations) {
            vm.selectAllApks(false, true)
            vm.selectAllApks(false, false)
        }

        lifecycleHelper?.detach()
        deleteButtonHelper?.release()
    }

    override fun onPause() {
        super.onPause()
        lifecycleHelper?.stop()
    }

    override fun onResume() {
        super.onResume()
        lifecycleHelper?.resume()
        // Skips the sweep once after returning with a result. Otherwise stale entries are removed
        // on every resume.
        if (resultReturned) {
            resultReturned = false
            return
        }
        vm.removeAllInvalidApkFiles()
    }

    companion object {
        private const val TAG = "ApkActivity"
        /**
         * Key and value compared in handleNotificationEntry to detect entry from the notification.
         */
        private const val KEY_ENTER_FROM = "enter_from"
        private const val NOTIFICATION_ID: Int = 14
        private const val ENTER_FROM_NOTIFICATION = "notification"
    }
}
