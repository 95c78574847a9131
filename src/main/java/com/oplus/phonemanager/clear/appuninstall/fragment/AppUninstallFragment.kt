/*
 * Shows installed apps on a batch-uninstall screen, split into a recommended section and a
 * remaining section that the user can re-sort. Apps land in the recommended section when they have
 * not been used for over 30 days, or were never used and were installed over 30 days ago.
 * BatchUninstallViewModel holds the data; the fragment observes its app list, selection, sort
 * state, progress-dialog flag, uninstalled count and lock-dialog flag. A ConcatAdapter is rebuilt
 * from an ad header plus an optional header and list pair per section. Checkbox taps, drags and
 * the bottom button drive selection and the uninstall.
 */
package com.oplus.phonemanager.clear.appuninstall.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.avast.android.sdk.antivirus.partner.obfuscated.AdHeaderAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.UninstallAppListAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.findAdapterForPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.DragSelectTouchListener
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusBarScrollController
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UninstallRecommendAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.appuninstall.AppUninstallAppSort
import com.oplus.phonemanager.clear.appuninstall.UninstallDialogActivity
import com.oplus.phonemanager.clear.appuninstall.UninstallReceiver
import com.oplus.phonemanager.clear.appuninstall.ui.RemainAppHeaderAdapter
import com.oplus.phonemanager.clear.appuninstall.viewmodel.BatchUninstallViewModel
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.ad.AdHost
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.utils.showBottomDividerOnScroll
import androidx.activity.result.ActivityResultLauncher
import com.support.dialog.R as SupportR

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppUninstallFragment : BaseFragment() {
    companion object {
        /**
         * The "source" key written here is the same key read in onAttach and onCreateView and
         * written in onSaveInstanceState, so all four must stay in step.
         */
        fun newInstance(from: Boolean = false): AppUninstallFragment {
            val fragment = AppUninstallFragment()
            val data = Bundle()
            data.putBoolean("source", from)
            fragment.arguments = data
            return fragment
        }
    }

    /**
     * Chooses between the two layouts in onCreateView; false when no arguments were supplied.
     */
    private var fromSource = false
    private lateinit var contentView: View
    private lateinit var topDivider: View
    private lateinit var bottomDivider: View
    private lateinit var emptyView: View
    private lateinit var bottomButton: COUIButton
    private lateinit var emptyStateView: COUIEmptyStateView
    /**
     * Only created by initObservers, so it stays null when usage permission was missing at view
     * creation and the null-aware calls in onPause, onResume and onDestroy then do nothing.
     */
    private var listHelper: StatusBarScrollController? = null
    private var buttonHelper: ButtonWrap? = null
    private lateinit var rvApp: COUIRecyclerView
    private lateinit var adHeaderAdapter: AdHeaderAdapter
    private lateinit var recommendAppHeaderAdapter: UninstallRecommendAdapter
    private lateinit var remainAppHeaderAdapter: RemainAppHeaderAdapter
    private lateinit var recommendAppAdapter: UninstallAppListAdapter
    private lateinit var remainAppAdapter: UninstallAppListAdapter
    private lateinit var concatAdapter: ConcatAdapter
    private lateinit var appUninstallViewModel: BatchUninstallViewModel
    /**
     * Built at construction time and shared by the progress, confirm and lock dialogs as their
     * launch host.
     */
    private val dialogHost: ActivityResultLauncher<DialogLaunchData> = DialogLauncherFactory.create(this)
    /**
     * Kept so a second show request can be ignored while one is active, and so
     * dismissRotatingDialog can close it.
     */
    private var rotatingDialog: RotatingLoadingDialog? = null
    /**
     * Set each time the progress dialog is requested and passed to the statistics report as the
     * start of the uninstall run.
     */
    private var startTime: Long = 0

    /**
     * Lazy, and first touched in onViewCreated after rvApp is assigned; reading it earlier would
     * hit the uninitialised rvApp and throw. The scroll zones are sized from the screen height in
     * pixels.
     */
    private val dragSelectTouchListener by lazy {
        DragSelectTouchListener(
            rvApp.context,
            rvApp,
            dragSelectListener
        ).apply {
            updateScrollZones(resources.displayMetrics.heightPixels)
        }
    }

    /**
     * Created on first use inside dragSelectTouchListener's initialiser, so both instances share
     * this fragment.
     */
    private val dragSelectListener by lazy {
        DragSelectCallback(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments are absent when the fragment is built without newInstance, leaving fromSource
        // false.
        val bundle = arguments
        if (bundle != null) {
            fromSource = bundle.getBoolean("source")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        buttonHelper?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment with NewInstanceFactory, so BatchUninstallViewModel needs a
        // no-argument constructor and survives configuration changes with the fragment.
        appUninstallViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[BatchUninstallViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        // A saved value wins over the argument value, which becomes the fallback when the key is
        // missing.
        savedInstanceState?.let {
            fromSource = it.getBoolean("source", fromSource)
        }
        // true selects fragment_app_uninstall, false selects fragment_app_uninstall_single; both
        // layouts must contain every view id looked up in onViewCreated.
        return if (fromSource) {
            inflater.inflate(R.layout.fragment_app_uninstall, container, false)
        } else {
            inflater.inflate(R.layout.fragment_app_uninstall_single, container, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        listHelper?.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tells the view model the view is gone while the view model itself outlives it.
        appUninstallViewModel.onViewDestroyed()
        buttonHelper?.release()
    }

    override fun onPause() {
        super.onPause()
        listHelper?.stop()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so apps removed or installed while the screen was away show up;
        // without permission only the empty state is shown.
        if (UsagePermissionHelper.isUsagePermissionGranted(activity)) {
            appUninstallViewModel.loadAppInfoList(requireContext().applicationContext)
        } else {
            showEmptyState(true)
        }
        listHelper?.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("source", fromSource)
    }

    /**
     * Setup order matters: rvApp must be assigned before the drag listener is read, and the
     * adapters must exist before observers can fire.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.contentView = view.findViewById(R.id.content_view)
        emptyView = view.findViewById(R.id.empty_view)
        emptyStateView = view.findViewById(R.id.common_empty_state_view)
        emptyStateView.apply {
            setTitleText(R.string.clear_no_application)
            // 0 disables the animation so only the static image is shown.
            setAnimRes(0)
            setImageRes(CommonR.drawable.common_empty_no_apps)
        }
        val container = view.findViewById<COUIRecyclerView>(R.id.rv_app_list)
        container.layoutManager = LinearLayoutManager(container.context)
        DarkModeUtils.setForceDark(container, false)
        container.addItemDecoration(COUIRecyclerView.b(container.context))
        // With no item animator, the many notifyItemChanged calls made while dragging redraw rows
        // at once instead of cross-fading.
        container.itemAnimator = null
        this.rvApp = container
        concatAdapter = ConcatAdapter()
        val adHost = activity as? AdHost
        adHeaderAdapter = AdHeaderAdapter(adHost)
        // The ad header is added first, so it always sits at the top; addAdapter appends, so later
        // sections follow in the order they are added.
        concatAdapter.addAdapter(adHeaderAdapter)
        rvApp.adapter = concatAdapter
        rvApp.addOnItemTouchListener(dragSelectTouchListener)

        // 推荐卸载应用
        recommendAppHeaderAdapter = UninstallRecommendAdapter()
        // The lambda refers to recommendAppAdapter, which is only assigned a few lines below; this
        // works because it runs on a later tap, not now.
        recommendAppHeaderAdapter.setSelectAllListener { isSelectedAll: Boolean ->
            recommendAppAdapter.selectAll(isSelectedAll)
        }
        // 不推荐卸载应用
        val applicationContext: Context = rvApp.context.applicationContext
        remainAppHeaderAdapter = RemainAppHeaderAdapter(applicationContext,
            appUninstallViewModel
        )
        remainAppHeaderAdapter.setSelectAllListener { isSelectedAll: Boolean ->
            remainAppAdapter.selectAll(isSelectedAll)
        }

        // recyclerView列表数据适配器
        recommendAppAdapter = UninstallAppListAdapter(requireActivity(), ArrayList(), appUninstallViewModel)
        remainAppAdapter = UninstallAppListAdapter(requireActivity(), ArrayList(), appUninstallViewModel)

        topDivider = view.findViewById(R.id.divider_line_top_btn)
        bottomDivider = view.findViewById(R.id.divider_line_bottom_btn)
        showBottomDividerOnScroll(rvApp, bottomDivider)
        bottomButton = view.findViewById<View>(R.id.bottom_menu_button) as COUIButton
        buttonHelper = ButtonWrap(bottomButton, 0)
        bottomButton.setOnClickListener { showUninstallConfirmDialog() }
        // Observers are wired only if permission is already granted here; if it is granted later,
        // onResume still loads data, but nothing observes it until the view is recreated.
        if (UsagePermissionHelper.isUsagePermissionGranted(activity)) {
            initObservers()
        }
    }

    private fun initObservers() {
        // Created here, so it exists only when observers are wired.
        listHelper = StatusBarScrollController(activity, rvApp)
        observeAppInfoList()
        observeSelectedAppInfoList()
        observeSortState()
        observeRotatingDialog()
        observeUninstallFinish()
        observeLockDialog()
    }

    private fun observeAppInfoList() {
        // Each emission re-splits the full list, recomputes the recommended size total and adds or
        // removes whole sections, so the list is rebuilt rather than patched.
        val appInfoObserver = Observer { batchAppInfoList: List<AppInfo> ->
            PhoneManagerLog.info("AppUninstallFragment", "initAppUsageViewData -> observe batchAppInfoList.size=${batchAppInfoList.size}")
            // An empty list hides the recycler view and button; a non-empty one shows them again.
            showEmptyState(batchAppInfoList.isEmpty())
            // One timestamp is taken for the whole pass so every app is judged against the same
            // instant.
            val timeMillis = System.currentTimeMillis()
            // 此处把应用分为空闲和非空闲两类，绑定不同的adapter
            val recommendAppList = ArrayList<AppInfo>()
            val remainAppList = ArrayList<AppInfo>()
            for (appInfo in batchAppInfoList) {
                if (isLongUnused(appInfo, timeMillis)) {
                    recommendAppList.add(appInfo)
                } else {
                    remainAppList.add(appInfo)
                }
            }
            // 推荐卸载应用
            var recommendAppTotalSize: Long = 0
            for (appInfo in recommendAppList) {
                // For example, two idle apps of 40 MB and 60 MB give a header total of 100 MB.
                recommendAppTotalSize += appInfo.getSize()
            }
            recommendAppHeaderAdapter.setTotalSize(recommendAppTotalSize)
            recommendAppAdapter.setAppList(recommendAppList)
            if (recommendAppList.isNotEmpty()) {
                // The header and list are added or removed as a pair, and the contains check stops
                // repeated emissions from inserting the section twice.
                if (!concatAdapter.adapters.contains(recommendAppAdapter)) {
                    concatAdapter.addAdapter(recommendAppHeaderAdapter)
                    concatAdapter.addAdapter(recommendAppAdapter)
                }
            } else {
                if (concatAdapter.adapters.contains(recommendAppAdapter)) {
                    concatAdapter.removeAdapter(recommendAppAdapter)
                    concatAdapter.removeAdapter(recommendAppHeaderAdapter)
                }
            }

            // 根据sortState对应用列表排序
            lifecycleScope.launch {
                val sortState = withContext(Dispatchers.Default) {
                    appUninstallViewModel.getSortState().value
                }
                // With no sort state set yet, the remaining apps keep the order of the emitted
                // list.
                if (sortState != null) {
                    withContext(Dispatchers.Default) {
                        sortAppListFor(sortState, remainAppList)
                    }
                }
                // Adapter and ConcatAdapter changes go back to the main thread.
                withContext(Dispatchers.Main) {
                    remainAppAdapter.setAppList(remainAppList)
                    if (remainAppList.isNotEmpty()) {
                        if (!concatAdapter.adapters.contains(remainAppAdapter)) {
                            concatAdapter.addAdapter(remainAppHeaderAdapter)
                            concatAdapter.addAdapter(remainAppAdapter)
                        }
                    } else {
                        if (concatAdapter.adapters.contains(remainAppAdapter)) {
                            concatAdapter.removeAdapter(remainAppAdapter)
                            concatAdapter.removeAdapter(remainAppHeaderAdapter)
                        }
                    }
                }
            }
        }
        appUninstallViewModel.getAppInfoList().observe(viewLifecycleOwner, appInfoObserver)
    }

    /**
     * Collections.sort works in place, so the caller's list is reordered; a state outside 1 to 4
     * leaves the order unchanged.
     */
    private fun sortAppListFor(sortState: Int, remainList: MutableList<AppInfo>) {
        when(sortState) {
            // 按大小排序
            1 -> Collections.sort(remainList, AppUninstallAppSort.SizeComparator())
            // 按使用时长排序
            2 -> Collections.sort(remainList, AppUninstallAppSort.DateComparator().reversed())
            // 以名称排序
            3 -> Collections.sort(remainList, AppUninstallAppSort.NameComparator())
            // 以安装日期排序
            4 -> Collections.sort(remainList, AppUninstallAppSort.InstallTimeComparator())
        }
    }

    // 此为对所有应用列表的监听，仅用于更新右上角的全选按钮文本和底部总大小
    private fun observeSelectedAppInfoList() {
        // Fires on every selection change. It derives each section's select-all state from the
        // adapters' own lists and the button label from the selected list.
        val selectedAppInfoListObserver = Observer { selectedAppInfoList: List<AppInfo> ->
            // 两个list的全选按钮是独立维护
            val recommendAppList: List<AppInfo> = recommendAppAdapter.getAppList()
            if (recommendAppList.isNotEmpty()) {
                // Every item must be checked for true; for example, 4 of 5 checked gives false, so
                // the header shows partial selection.
                val isSelectAll: Boolean = recommendAppList.count { it.isUninstallChecked() } == recommendAppList.size
                // Posted so the header update runs in a later main-thread message rather than
                // inside this observer callback.
                rvApp.post {
                    recommendAppHeaderAdapter.setAllSelected(isSelectAll)
                }
            }

            val remainAppList: List<AppInfo> = remainAppAdapter.getAppList()
            if (remainAppList.isNotEmpty()) {
                val isSelectAll: Boolean = remainAppList.count { it.isUninstallChecked() } == remainAppList.size
                rvApp.post {
                    remainAppHeaderAdapter.setAllSelected(isSelectAll)
                }
            }
            var count = 0
            var totalAppSize: Long = 0
            for (appInfo in selectedAppInfoList) {
                totalAppSize += appInfo.getSize()
                count++
            }
            // For example, 3 apps totalling 1.2 GB produce the plural text for count 3 with the
            // formatted size; with 0 selected, the button is disabled below.
            bottomButton.text = resources.getQuantityString(R.plurals.uninstall_app_count_and_size, count, count, TrashClearUtils.formatFileSize(activity, totalAppSize))
            bottomButton.isEnabled = count > 0
        }
        appUninstallViewModel.getSelectedAppInfoList().observe(viewLifecycleOwner, selectedAppInfoListObserver)
    }

    private fun observeUninstallFinish() {
        // The count is consumed once: null is written back right away, so LiveData will not
        // redeliver the same result to a new observer after view recreation.
        appUninstallViewModel.getUninstalledCount().observe(viewLifecycleOwner) { uninstalledResult: Int? ->
            if (uninstalledResult == null) return@observe
            appUninstallViewModel.getUninstalledCount().value = null
            PhoneManagerLog.info("AppUninstallFragment","[initUninstallPanel] uninstalled count: $uninstalledResult")
            val uninstalledResultText =
                resources.getQuantityString(CommonR.plurals.uninstall_app_count, uninstalledResult, uninstalledResult)
            // The toast is skipped when UninstallDialogActivity is on top.
            if (AppControlIntents.getTopActivityName() != UninstallDialogActivity::class.java.name) {
                Toast.makeText(this@AppUninstallFragment.activity, uninstalledResultText, Toast.LENGTH_SHORT).show()
            }
            appUninstallViewModel.onUninstallFinished()
            // After each finished batch, the ad header reloads its content.
            adHeaderAdapter.refreshAd()
        }
    }

    private fun observeSortState() {
        // Re-sorts only the remaining section; the recommended section keeps its order.
        appUninstallViewModel.getSortState().observe(viewLifecycleOwner) { sortState: Int? ->
            if (sortState == null) return@observe
            lifecycleScope.launch {
                // A fresh copy is sorted off the main thread, so the list returned by the adapter
                // is not reordered in the background.
                val tmpList: MutableList<AppInfo> = ArrayList()
                tmpList.addAll(remainAppAdapter.getAppList())
                withContext(Dispatchers.Default) {
                    sortAppListFor(sortState, tmpList)
                }
                withContext(Dispatchers.Main) {
                    remainAppAdapter.setAppList(tmpList)
                }
            }
        }
    }

    /**
     * 30 * 24 * 3600 * 1000L is 2,592,000,000 ms, or 30 days; the Long factor makes the product
     * Long. A last-used time of 0 falls back to install age, so an app never used and installed 40
     * days ago counts as long unused. One last used 10 days ago does not.
     */
    private fun isLongUnused(appInfo: AppInfo, timeMillis: Long): Boolean {
        return (appInfo.getLastUsedTime().toInt() == 0 && timeMillis - appInfo.getInstallTime() > 30 * 24 * 3600 * 1000L)
                || appInfo.getLastUsedTime() > 0 && timeMillis - appInfo.getLastUsedTime() > 30 * 24 * 3600 * 1000L
    }

    private fun observeRotatingDialog() {
        // true opens the progress dialog; false closes it and reports completion.
        appUninstallViewModel.getRotatingDialogState().observe(viewLifecycleOwner) { shouldShow: Boolean ->
            if (shouldShow) {
                showRotatingDialog()
            } else {
                dismissRotatingDialog()
            }
        }
    }

    private fun observeLockDialog() {
        appUninstallViewModel.getLockDialogState().observe(viewLifecycleOwner) { shouldShow: Boolean ->
            if (shouldShow) {
                // The flag is reset before the dialog is shown, so it opens once per request and
                // not again when observers re-attach.
                appUninstallViewModel.getLockDialogState().value = false
                showLockTipDialog()
            }
        }
    }

    private fun showEmptyState(isShow: Boolean) {
        // Divider alpha is only changed on the empty branch; the non-empty branch leaves it as it
        // is.
        if (isShow) {
            rvApp.visibility = View.GONE
            bottomButton.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            topDivider.alpha = 0.0f
            bottomDivider.alpha = 0.0f
        } else {
            rvApp.visibility = View.VISIBLE
            bottomButton.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    private fun dismissRotatingDialog() {
        // The usage report runs on every call, before the active check below.
        reportUninstallUsage()
        val rotatingDialog = rotatingDialog
        // The "batch removing" broadcast is ended only when a dialog was actually showing, which
        // pairs it with the true broadcast in showRotatingDialog.
        if (rotatingDialog?.isActive == true) {
            rotatingDialog.dismiss()
            sendBatchRemoveBroadcast(false)
        }
    }

    private fun reportUninstallUsage() {
        val activity = activity
        var reportSource = "uninstall"
        // The report source is chosen from the hosting activity's intent; a null activity passes a
        // null intent.
        if (AppManagerUtils.isFromSuggestUnused(activity?.intent)) { // 如果是卸载推荐打开的卸载页，则上报为unused卸载
            reportSource = "suggest_unused_app"
        }
        StatisticsReporter.reportFunctionComplete(BaseApplication.getAppContext(),
            reportSource, startTime,
            System.currentTimeMillis(), reportSource)
    }

    private fun sendBatchRemoveBroadcast(isBatchRemoving: Boolean) {
        // An explicit intent, so only UninstallReceiver in this app receives it; the extra says
        // whether a batch removal is starting (true) or ending (false).
        val intentReceiver = Intent(requireContext(), UninstallReceiver::class.java)
        intentReceiver.action = "oplus.intent.action.PACKAGE_BATCH_REMOVE"
        intentReceiver.putExtra("batch_remove", isBatchRemoving)
        requireActivity().sendBroadcast(intentReceiver)
    }

    private fun showRotatingDialog() {
        // The start time is reset even when the dialog is already showing, so the reported
        // duration counts from the latest request.
        startTime = System.currentTimeMillis()
        if (rotatingDialog?.isActive == true) {
            PhoneManagerLog.info("AppUninstallFragment", "[showRotatingDialog] rotatingDialog isShowing")
            return
        }
        val builder: RotatingLoadingDialog.Builder = RotatingLoadingDialog.Builder(requireContext(), SupportR.style.COUIAlertDialog_Rotating, dialogHost)
        builder.setTitle(getString(R.string.common_uninstall_app))
        rotatingDialog = builder.create()?.show()
        // Marks the start of a batch removal, matched by sendBatchRemoveBroadcast(false) when the
        // dialog is dismissed.
        sendBatchRemoveBroadcast(true)
    }

    private fun showUninstallConfirmDialog() {
        if (dialogHost == null) return
        val context = context ?: return
        val bb = DialogBuilder(context)
        // Index 0 is the title, 1 the message and 2 the positive button text; the order must match
        // getUninstallDialogTexts.
        val list = getUninstallDialogTexts()

        bb.title = list[0]
        bb.setMessage(list[1])
        bb.positiveText = list[2]

        bb.neutralListener = ClickAction {
            // The uninstall uses the application context, so it does not hold on to this
            // fragment's activity.
            appUninstallViewModel.uninstallSelectedApps(requireContext().applicationContext)
            StatisticsReporter.reportClick(requireContext(), "click_app_uninstall")
        }
        bb.show(dialogHost)
    }

    private fun getUninstallDialogTexts(): List<String> {
        // A missing selection counts as 0; a missing full list makes the "all" branches
        // unreachable.
        val checkedTotalCount = appUninstallViewModel.getSelectedAppInfoList().value?.size ?: 0
        val listTotalSize = appUninstallViewModel.getAppInfoList().value?.size

        val title = getString(R.string.clear_os_uninstall_uninstall_dialog_title_string)
        val result: MutableList<String> = ArrayList()

        // The single-app case is checked first, so selecting the only app in a list of 1 gives the
        // single title, not the "all" one. For example, 10 of 10 gives the "all" title, and 3 of
        // 10 gives the plural title for 3.
        result.add(
            if (checkedTotalCount == 1) {
                getString(R.string.uninstall_app_title_one)
            } else if (listTotalSize != null && checkedTotalCount == listTotalSize) {
                getString(R.string.uninstall_app_title_all)
            } else {
                resources.getQuantityString(
                    CommonR.plurals.uninstall_app_title_few, checkedTotalCount,
                    checkedTotalCount
                )
            }
        )
        // The fixed dialog string goes in slot 1 and becomes the dialog message.
        result.add(title)
        // Only a full selection of two or more apps gets the "all" button text; every other case
        // uses the same uninstall text.
        result.add(
            if (checkedTotalCount == 1) {
                resources.getString(R.string.clear_use_less_uninstall)
            } else if (listTotalSize != null && checkedTotalCount == listTotalSize) {
                resources.getString(R.string.uninstall_app_button_title_all)
            } else {
                resources.getString(R.string.clear_use_less_uninstall)
            }
        )
        return result
    }

    private fun showLockTipDialog() {
        if (dialogHost == null) return
        val context = context ?: return
        PhoneManagerLog.info("AppUninstallFragment", "showLockTipDialog() start show")
        // Only the positive result has an action; cancelling just closes the dialog.
        val listeners: HashMap<DialogCrossActivity.ResultType, ClickAction> = hashMapOf(
            DialogCrossActivity.ResultType.POSITIVE to ClickAction {
                // Gets the application context, which is why startAppLock sets
                // FLAG_ACTIVITY_NEW_TASK.
                startAppLock(BaseApplication.getAppContext())
            },
        )
        DialogCrossActivity.launchWithResult(
            context,
            DialogCrossData(
                startType = DialogCrossActivity.StartType.ALERT_DEFAULT,
                title = getString(R.string.locked_app_not_uninstall),
                message = getString(R.string.locked_app_not_uninstall_message),
                positiveText = getString(R.string.locked_app_not_uninstall_button),
                negativeText = getString(CommonR.string.common_card_cancel)
            ),
            dialogHost,
            listeners
        )
    }

    /**
     * Tries the first lock-settings action and package, falls back to the second pair if the first
     * cannot be resolved, and does nothing if neither resolves.
     */
    private fun startAppLock(context: Context) {
        try {
            val startSetIntent = Intent("com.oplus.safe.action.APP_PROTECT_LIST_ACTIVITY")
            startSetIntent.setPackage("com.oplus.safecenter")
            // Checked first, so the launch is attempted only when something can handle the intent.
            val startSetAvailable = AppLabels.isIntentAvailable(
                BaseApplication.getAppContext(), startSetIntent)
            if (startSetAvailable) {
                PhoneManagerLog.info("AppUninstallFragment",
                    "[startAppLock] new Available = $startSetAvailable")
                startSetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                // FLAG_ACTIVITY_NEW_TASK is set on every API level, since the context may be the
                // application context.
                AppControlIntents.startActivity(context, startSetIntent)
            } else {
                val startOldSetIntent = Intent("com.oppo.safe.action.APP_PROTECT_LIST_ACTIVITY")
                startOldSetIntent.setPackage("com.coloros.safecenter")
                val lockAvailable = AppLabels.isIntentAvailable(BaseApplication.getAppContext(),
                    startOldSetIntent)
                PhoneManagerLog.info("AppUninstallFragment",
                    "[startAppLock] old Available = $lockAvailable")
                startOldSetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                if (lockAvailable) {
                    AppControlIntents.startActivity(context, startOldSetIntent)
                }
            }
        } catch (e: ActivityNotFoundException) {
            // A resolvable intent can still fail to start; the error is logged and the tap does
            // nothing.
            PhoneManagerLog.error("AppUninstallFragment",
                "[startAppLock] error: $e")
        }
    }

    /**
     * Compares raw screen coordinates against the view's on-screen bounds, widened by 5 dp on each
     * side. For example, a 48x48 px box at (100, 200) with a 15 px slop accepts touches inside
     * (85, 185)-(163, 263).
     */
    private fun isTouchWithinViewBounds(targetView: View, event: MotionEvent): Boolean {
        val SLOP: Int = ScreenUtils.dip2px(context, 5f)
        val locationOnScreen = IntArray(2)
        targetView.getLocationOnScreen(locationOnScreen)
        val left = locationOnScreen[0]
        val top: Int = locationOnScreen[1]
        val bottom: Int = top + targetView.height
        val right: Int = left + targetView.width

        val x = event.rawX
        val y = event.rawY

        return Rect(left - SLOP, top - SLOP, right + SLOP, bottom + SLOP)
            .contains(x.toInt(), y.toInt())
    }

    /**
     * Connects drag gestures to list rows: checkbox touches start a range, and range changes are
     * sent to the list adapters as payloads.
     */
    class DragSelectCallback(private val fragment: AppUninstallFragment,
    ) : DragSelectTouchListener.OnDragSelectListener {
        /**
         * start and end are inclusive; when start is greater than end, nothing is updated. For
         * example, 3 to 5 visits positions 3, 4 and 5.
         */
        override fun onSelectionChanged(start: Int, end: Int, isSelected: Boolean) {
            if (start <= end) {
                for (position in start..end) {
                    // Positions are global ConcatAdapter positions, so each one is mapped to its
                    // child adapter. Only UninstallAppListAdapter rows get the payload, and ad and section
                    // header rows are skipped.
                    val adapterObject: Pair<RecyclerView.Adapter<*>, Int>? = fragment.concatAdapter.findAdapterForPosition(position)
                    if (adapterObject != null && adapterObject.first is UninstallAppListAdapter) {
                        (adapterObject.first as UninstallAppListAdapter).notifyItemChanged(
                            (adapterObject.second as Int), listOf("drag_select", isSelected))
                    }
                }
            }
        }

        /**
         * Returning true consumes the touch as a drag-select start; false leaves it to normal
         * handling.
         */
        override fun onItemDown(itemView: View?, position: Int, event: MotionEvent): Boolean {
            // 此处不是点到checkbox的触摸事件不消耗，直接返回
            if (itemView?.getTag(R.id.rv_app_list) == "list") {
                val checkBox: COUICheckBox? = itemView.findViewById(R.id.app_item_checkbox)
                if (checkBox == null || !fragment.isTouchWithinViewBounds(checkBox, event)
                ) {
                    return false
                }
                // Only DOWN and MOVE toggle the box; UP and other actions fall through to false.
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        val newState = !checkBox.isChecked
                        checkBox.isChecked = newState
                        // The toggled state becomes the state applied across the dragged range
                        // starting at this position.
                        fragment.dragSelectTouchListener.setSelectionRange(position, newState)
                        return true
                    }
                }
            }

            return false
        }

        /**
         * Long press takes no action.
         */
        override fun onLongPressItem(itemView: View?, position: Int) {
        }

        /**
         * Taps are never consumed here, so rows handle their own clicks.
         */
        override fun onTap(view: View?, position: Int, event: MotionEvent): Boolean {
            // recyclerView点击事件
            return false
        }
    }
}
