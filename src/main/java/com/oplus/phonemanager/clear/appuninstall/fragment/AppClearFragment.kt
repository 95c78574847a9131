/*
 * Shows app cache and leftover trash entries from a shared clear engine, keeps a running selection
 * total, and deletes the selected entries. initData and reloadCategories read two categories from
 * the engine. LifecycleLaunch then builds a whitelist on an IO coroutine, and updateAppInfoList
 * filters and sums the entries and pushes the new list into TrashInfoViewModel. The observer
 * copies that list into the adapter's backing list and refreshes the header and button. Adapter
 * callbacks adjust the selection counters and copy each change onto the engine's own entries.
 * Deleting runs confirm dialog, loading dialog, ClearTrashTask, clearCallback and finally
 * onAllDeleted, which reloads the list.
 */
package com.oplus.phonemanager.clear.appuninstall.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUILinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.EncryptedAppUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogBuilder
import com.oplus.phonemanager.common.uninstall.getWhitelistPackages
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashInfoViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusBarScrollController
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeletedCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearJob
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.avast.android.sdk.antivirus.partner.obfuscated.ActionCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineWrapper
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearIconLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.ShareDataHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearCacheAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.NoOpStreamCallback
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.expandable.COUIExpandableRecyclerView
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.appuninstall.AppCleanMainActivity
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.sdkengine.SdkTrashClearCategory
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo
import com.oplus.phonemanager.clear.utils.AutoClearUtils
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.clear.ad.AdEmptyView
import com.oplus.phonemanager.common.ad.BaseAppDistCheckStatementActivity
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.showBottomDividerOnScroll
import com.support.dialog.R as DialogR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * Acts as the adapter's ActionCallback, so every per-item select, delete and whitelist action from
 * the list comes back through the override methods below.
 */
class AppClearFragment : BaseFragment(), ActionCallback {

    /**
     * One launcher instance serves the adapter, the delete confirm dialog and the rotating loading
     * dialog, which all show through it.
     */
    private val lifecycleProvider: ActivityResultLauncher<DialogLaunchData> = DialogLauncherFactory.create(this)

    private lateinit var cacheExpandListView: COUIExpandableRecyclerView
    private lateinit var emptyView: AdEmptyView
    private var cacheAdapter: ClearCacheAdapter? = null
    private lateinit var bottomButton: COUIButton
    private var listScrollHelper: StatusBarScrollController? = null
    private var loadingDialog: RotatingLoadingDialog? = null
    private var cleanManager: ShareDataHolder? = null
    private var sdkEngine: ClearEngineWrapper? = null
    private lateinit var listContent: View
    private lateinit var emptyStateView: COUIEmptyStateView
    private lateinit var clearHeaderView: View
    /**
     * Sum of the selected entries' sizes. updateAppInfoList resets it and then sums it; the
     * selection, delete and whitelist callbacks change it step by step.
     */
    private var selectedSize = 0L
    /**
     * Sum of mSize over every listed entry, selected or not; updateDeleteResult and
     * buildDeleteDialogTexts compare against it.
     */
    private var totalSize = 0L
    /**
     * Written from the engine's clean callbacks and read in notifyIfBothDone, so both flags are
     * marked volatile.
     */
    @Volatile
    private var residualDone = false
    @Volatile
    private var cacheDone = false
    /**
     * Set by updateDeleteResult and handed to the activity's onFileDeleted.
     */
    private var isAllCleared = false
    /**
     * Number of selected items shown on the bottom button; the button is disabled while it is 0 or
     * less.
     */
    private var selectedCount = 0L
    private lateinit var clearTipText: TextView
    private var bottomButtonHelper: ButtonWrap? = null
    private lateinit var mScrollListener: ScrollListener
    /**
     * The adapter holds this exact list, so the observer clears and refills it in place rather
     * than replacing it.
     */
    private val trashInfoList = ArrayList<SdkTrashInfo>()
    /**
     * Holds only entries whose mAdviceDelete is false, plus the cautious sub-entries from the
     * cache category. Its size appears in the header tip and is added to the clean statistics.
     */
    private val selectedSet = HashSet<SdkTrashInfo>()
    /**
     * Posts UI refreshes from callbacks onto the main thread; onDestroy drops all pending posts.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var appClearViewModel: TrashInfoViewModel
    /**
     * Passed to the adapter and reported once in onDestroy; its scan totals are written only while
     * its totalSize is still 0.
     */
    private val statsRecord = ClearEventStatistics.CacheStatistics()

    // Both clean tasks report here; the list is refreshed once both have finished
    private val clearCallback = object : NoOpStreamCallback() {
        // The flag is set on every call, whatever the mode, but the both-done check runs only for
        // mode 2. If this side reports mode 2 first while cacheDone is false, nothing happens yet.
        // The later cache report then finds both flags set and triggers onAllDeleted once.
        override fun setActive(mode: Int, isCanceled: Boolean) {
            residualDone = true
            super.setActive(mode, isCanceled)
            if (mode == 2) {
                notifyIfBothDone()
            }
        }

        override fun setVisible(mode: Int, isCanceled: Boolean) {
            cacheDone = true
            super.setVisible(mode, isCanceled)
            if (mode == 2) {
                notifyIfBothDone()
            }
        }
    }

    /**
     * Must run after the list view and listContent are bound; bindViews calls it right after
     * findViewById and after the layout manager is set.
     */
    private fun initExpandList() {
        // Lets rows draw into the list's padding while scrolling instead of being clipped at the
        // padded edge.
        cacheExpandListView.clipToPadding = false
        ViewCompat.setNestedScrollingEnabled(cacheExpandListView, true)
        listContent.visibility = View.VISIBLE
        // The adapter gets trashInfoList by reference, this fragment as its callback, the shared
        // statistics and the dialog launcher.
        cacheAdapter = ClearCacheAdapter(
            requireContext(),
            trashInfoList,
            this,
            statsRecord,
            lifecycleProvider
        )
        cacheExpandListView.setAdapter(cacheAdapter)
        cacheExpandListView.setOnGroupClickListener { parent, _, groupPosition, _ ->
            onGroupClick(parent, groupPosition)
        }
        mScrollListener = object : ScrollListener {
            override fun scrollToBottom() {
                // Relies on the COUILinearLayoutManager set in bindViews; with 5 items the list
                // scrolls to position 4.
                val lastPos =
                    (cacheExpandListView.layoutManager as COUILinearLayoutManager).itemCount - 1
                cacheExpandListView.smoothScrollToPosition(lastPos)
            }
        }
        // cacheAdapter was assigned a few lines above, so it is non-null here.
        cacheAdapter!!.setExpandListener(mScrollListener)
    }

    /**
     * Flips the group's checked state on each tap and returns false, so the click is not reported
     * as consumed.
     */
    private fun onGroupClick(
        parent: COUIExpandableRecyclerView,
        groupPosition: Int
    ): Boolean {
        cacheAdapter?.apply {
            setGroupChecked(groupPosition, !isGroupChecked(groupPosition))
        }
        return false
    }

    /**
     * Bound to viewLifecycleOwner, so updates stop when the view is destroyed. An empty list
     * switches to the empty state; otherwise the header and button text are refreshed.
     */
    private fun observeTrashList() {
        appClearViewModel.getTrashList().observe(viewLifecycleOwner) { trashList: ArrayList<SdkTrashInfo> ->
            if (trashList.isEmpty()) {
                trashInfoList.clear()
                cacheAdapter?.i()
                showEmptyState()
            } else {
                // 更新trashInfoList
                trashInfoList.clear()
                trashInfoList.addAll(trashList)
                cacheAdapter?.i()
                updateHeaderAndButton()
            }
        }
    }

    /**
     * Order matters: the layout manager must be set before initExpandList, and clearTipText is a
     * lateinit that must be bound before the updateHeaderAndButton call at the end.
     */
    private fun bindViews(mRootView: View) {
        bottomButton = mRootView.findViewById(R.id.bottom_menu_button)
        bottomButton.setOnClickListener { v ->
            onBottomButtonClick(v)
        }
        bottomButtonHelper = ButtonWrap(bottomButton, 0)
        listContent = mRootView.findViewById(R.id.scroll_layout)
        cacheExpandListView = mRootView.findViewById(R.id.deep_clear_cache_expandlistview)
        cacheExpandListView.layoutManager = COUILinearLayoutManager(requireContext())
        val divider = mRootView.findViewById<View>(R.id.divider_line_bottom_btn)
        // Shows the bottom divider only while the list has been scrolled.
        showBottomDividerOnScroll(cacheExpandListView, divider)
        listScrollHelper = StatusBarScrollController(activity, cacheExpandListView)
        emptyView = mRootView.findViewById(R.id.empty_view)
        emptyStateView = mRootView.findViewById(CommonR.id.common_empty_state_view)
        emptyStateView.setAnimRes(0)
        emptyStateView.setImageRes(CommonR.drawable.common_empty_no_apps)
        clearHeaderView = mRootView.findViewById<View>(R.id.header_layout)
        initExpandList()
        clearTipText = mRootView.findViewById(R.id.clear_header_text)
        updateHeaderAndButton()
        (activity as? BaseAppDistCheckStatementActivity)?.initEmptyView(emptyView)
    }

    /**
     * Only the bottom button's id opens the delete confirmation; any other id is ignored.
     */
    private fun onBottomButtonClick(v: View) {
        when (v.getId()) {
            R.id.bottom_menu_button -> showDeleteConfirmDialog()
            else -> {}
        }
    }

    /**
     * With no activity attached, nothing is bound.
     */
    private fun setupViews(mRootView: View) {
        if (activity == null) {
            return
        }
        bindViews(mRootView)
    }

    /**
     * Null when no loading dialog exists yet, so callers compare with == true.
     */
    private val isDialogShowing: Boolean?
        get() = loadingDialog?.isActive

    /**
     * Runs on the main thread after both clean tasks report. It broadcasts "update_action",
     * reloads the categories from the engine and then waits for the activity's onFileDeleted
     * result. That result drives the empty state, the header refresh and the loading dialog
     * dismissal.
     */
    private fun onAllDeleted() {
        context?.let { ctx ->
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent("update_action"))
        }
        reloadCategories()
        cacheAdapter?.i()
        (activity as? BaseAppDistCheckStatementActivity)?.onFileDeleted(
            isAllCleared,
            emptyView,
            object : FileDeletedCallback {
                override fun onResult(success: Boolean) {
                    showEmptyState()
                    updateHeaderAndButton()
                    // With success true, showToast is false, so the dismiss listener is removed
                    // and no toast is shown; with success false the toast listener stays.
                    dismissDeleteDialog(!success)
                }
            }
        )
    }

    /**
     * Both of these are posted through mainHandler by the selection callbacks and simply refresh
     * the header and button.
     */
    private fun refreshTipOnSelect() {
        updateHeaderAndButton()
    }

    private fun refreshTipOnBatchSelect() {
        updateHeaderAndButton()
    }

    /**
     * Compares against totalSize before any decrement. With a total of 500, deleting 500 gives
     * true, while deleting one 300 item gives false.
     */
    private fun updateDeleteResult(deletedFileSize: Long, deletedCount: Int) {
        isAllCleared = deletedFileSize >= totalSize
        (activity as? BaseAppDistCheckStatementActivity)
            ?.onCleanupProgress(deletedFileSize, deletedCount)
    }

    /**
     * Titles come from buildDeleteDialogTexts by index; the delete action is bound to the neutral
     * listener, and the negative listener is left null.
     */
    private fun showDeleteConfirmDialog() {
        val provider = lifecycleProvider ?: return
        val ctx = context ?: return
        val builder = DialogBuilder(ctx)
        val texts = buildDeleteDialogTexts()
        builder.title = texts[0]
        builder.setMessage(texts[1])
        builder.positiveText = texts[2]
        builder.negativeListener = null
        builder.neutralListener = ClickAction { onDeleteConfirmed() }
        builder.show(provider)
    }

    /**
     * The loading dialog is created first with the count and size at confirm time, and those
     * values later feed its toast. isAllCleared is computed before the background task starts; the
     * task holds the fragment only weakly.
     */
    private fun onDeleteConfirmed() {
        showDeletingDialog(selectedCount, selectedSize)
        updateDeleteResult(selectedSize, selectedCount.toInt())
        TaskExecutor.executeJob(ClearTrashTask(WeakReference<Fragment>(this)))
    }

    private fun showDeletingDialog(totalCount: Long, totalSize: Long) {
        // Returns early if a loading dialog is already active, so a second confirm cannot stack
        // dialogs.
        if (loadingDialog?.isActive == true) return
        val builder = RotatingLoadingDialog.Builder(requireContext(), DialogR.style.COUIAlertDialog_Rotating, lifecycleProvider)
        builder.setTitle(getString(R.string.clear_apk_to_delete))
        loadingDialog = builder.create()?.show()
        // The toast is shown from the dismiss listener, so dismissDeleteDialog can suppress it by
        // clearing the listener first.
        loadingDialog?.setOnDismissListener { dialog -> showDeletedToast(totalCount, totalSize, dialog) }
    }

    private fun showDeletedToast(totalCount: Long, totalSize: Long, dialogInterface: DialogInterface) {
        // The quantity uses totalCount as an Int, and the count and formatted size are passed as
        // format arguments.
        val message = resources.getQuantityString(
            R.plurals.clear_apk_to_delete_toast,
            totalCount.toInt(),
            totalCount,
            TrashClearUtils.formatFileSize(requireContext(), totalSize)
        )
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * selectedSet is cleared here because updateAppInfoList only adds to it; the counters are
     * reset inside updateAppInfoList itself.
     */
    private fun reloadCategories() {
        selectedSet.clear()
        val cache = sdkEngine?.getClearInfo()?.getSecondLevelCacheCategory()
        val residual = sdkEngine?.getClearInfo()?.getSecondLevelSysCache()
        launchLoadCategories(residual, cache)
    }

    private fun showEmptyState() {
        // Hides the header, list and button only when the list is empty; a non-empty list leaves
        // the visibility unchanged.
        if (trashInfoList.isEmpty()) {
            clearHeaderView.visibility = View.GONE
            listContent.visibility = View.GONE
            bottomButton.visibility = View.GONE
            emptyView.show()
            emptyStateView.setTitleText(R.string.clear_no_application)
        }
    }

    /**
     * Rebuilds the header tip and the button label from the current counters. It must run on the
     * main thread and after clearTipText is bound.
     */
    @SuppressLint("StringFormatMatches")
    private fun updateHeaderAndButton() {
        val isRtl = AppManagerUtils.isRtl()
        if (isRtl) {
            clearTipText.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        // Holds selectedSet.size, not a size in bytes. For example, 3 entries with 1.2 MB selected
        // out of 5 MB pick the plural text with "3"; an empty set uses the plain string with only
        // the two sizes.
        val notSelectedSize = selectedSet.size
        if (notSelectedSize > 0) {
            clearTipText.text =
                Html.fromHtml(
                    resources.getQuantityString(
                        R.plurals.clear_app_cache_select_tip_4_new,
                        notSelectedSize,
                        TrashClearUtils.formatFileSize(activity, selectedSize),
                        TrashClearUtils.formatFileSize(activity, totalSize),
                        notSelectedSize.toString()
                    )
                )
        } else {
            context?.let { ctx ->
                clearTipText.text = getString(
                    R.string.clear_app_cache_select_tip_new,
                    TrashClearUtils.formatFileSize(ctx, selectedSize),
                    TrashClearUtils.formatFileSize(ctx, totalSize)
                )
            }
        }
        context?.let {
            bottomButton.text = resources.getQuantityString(
                R.plurals.clear_deep_count_and_size,
                selectedCount.toInt(),
                NumberFormatUtils.formatLong(selectedCount),
                TrashClearUtils.formatFileSize(requireContext(), selectedSize)
            )
        }
        // The enabled state follows selectedCount, not selectedSet, so a selection made only of
        // advised items still enables deletion.
        bottomButton.isEnabled = selectedCount > 0
    }

    /**
     * Does nothing unless the loading dialog reports itself active; when showToast is false, the
     * toast listener is removed before dismissing.
     */
    private fun dismissDeleteDialog(showToast: Boolean) {
        if (isDialogShowing == true) {
            if (!showToast) {
                loadingDialog?.setOnDismissListener(null)
            }
            loadingDialog?.dismiss()
        }
    }

    /**
     * Returns true only when the package is neither in the merged whitelist nor a key of the
     * hidden-apps map; a null map counts as no hidden apps.
     */
    private fun isNotInWhiteList(
        whitelist: List<String>,
        packageName: String,
        allHideApps: Map<String, Int>?
    ): Boolean {
        val inWhitelist = whitelist.contains(packageName)
        val inHidden = allHideApps?.containsKey(packageName) == true
        return !inWhitelist && !inHidden
    }

    /**
     * Returns title, message and positive text in that order, and callers read them by index. A
     * count of 1 is checked first, so selecting the only item still uses the single-item texts.
     * For 3 items with 600 of 900 selected, the plural "few" texts with 3 are used; with 900 of
     * 900 selected, the "all" texts are used.
     */
    private fun buildDeleteDialogTexts(): List<String> {
        val totalCount = selectedCount.toInt()
        val sizeText = SizeFormatter.formatSize(context, selectedSize)
        val texts = ArrayList<String>()
        val title: String
        val message: String
        val positive: String
        if (totalCount == 1) {
            title = getString(R.string.app_delete_title_one)
            message = String.format(getString(R.string.app_delete_message_one), sizeText)
            positive = resources.getString(R.string.clear_white_app_delete)
        } else {
            if (selectedSize == totalSize) {
                title = getString(R.string.app_delete_title_all)
                message = String.format(getString(R.string.app_delete_message_all), sizeText)
                positive = resources.getString(R.string.app_delete_button_title_all)
            } else {
                title = resources.getQuantityString(R.plurals.app_delete_title_few, totalCount, totalCount)
                message = resources.getQuantityString(
                    R.plurals.app_delete_message_few,
                    totalCount,
                    totalCount,
                    sizeText
                )
                positive = resources.getString(R.string.clear_white_app_delete)
            }
        }
        texts.add(title)
        texts.add(message)
        texts.add(positive)
        return texts
    }

    /**
     * Loading runs asynchronously; the fragment is passed weakly so the coroutine does not keep it
     * alive.
     */
    private fun launchLoadCategories(
        residual: SdkTrashClearCategory?,
        cache: SdkTrashClearCategory?
    ) {
        LifecycleLaunch(WeakReference(this), residual, cache).launch()
    }

    /**
     * Reads the allowed-app list from the database and merges it with the default whitelist. union
     * drops duplicate package names. The result goes to updateAppInfoList, which is called on the
     * IO dispatcher.
     */
    class LifecycleLaunch(
        private val weakReference: WeakReference<AppClearFragment>,
        private val residualCategory: SdkTrashClearCategory?,
        private val cacheCategory: SdkTrashClearCategory?
    ) {
        fun launch() {
            // The fragment is read again after the database read, so the update is skipped if it
            // has been collected in the meantime.
            val fragment = weakReference.get() ?: return
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                val appClearWhiteList = ClearDatabaseAccessor.getClearAllowedAppRepository().getPackageNames()
                val defaultWhiteList = getWhitelistPackages()
                val mAppClearWhiteList = appClearWhiteList.union(defaultWhiteList).toList()
                weakReference.get()?.updateAppInfoList(residualCategory, cacheCategory, mAppClearWhiteList)
            }
        }
    }

    /**
     * Gets the shared engine for this activity and starts the first load; the later reloads read
     * the same two categories the same way.
     */
    private fun initData() {
        cleanManager = ShareDataHolder.getInstance(activity)
        sdkEngine = cleanManager?.getClearEngine(activity)
        val cache = sdkEngine?.getClearInfo()?.getSecondLevelCacheCategory()
        val residual = sdkEngine?.getClearInfo()?.getSecondLevelSysCache()
        launchLoadCategories(residual, cache)
    }

    /**
     * Called when the user deletes one entry. The engine's matching entry is cleaned even while
     * the fragment is being removed. The counters and UI are adjusted only when the fragment is
     * not being removed.
     */
    override fun onItemDeleted(cloneInfo: SdkTrashInfo) {
        updateDeleteResult(cloneInfo.mSize, 1)
        if (!isRemoving) {
            if (!cloneInfo.mAdviceDelete) {
                selectedSet.remove(cloneInfo)
            }
            // Example: a total of 900 with one selected 300 entry gives a total of 600, a selected
            // size of 0 and a count of 0, which disables the button.
            totalSize -= cloneInfo.mSize
            if (cloneInfo.mSelected) {
                selectedSize -= cloneInfo.mSize
                selectedCount--
            }
            (activity as? BaseAppDistCheckStatementActivity)?.onFileDeleted(
                isAllCleared,
                emptyView,
                object : FileDeletedCallback {
                    override fun onResult(success: Boolean) {
                        if (!success) {
                            Toast.makeText(activity, getString(R.string.clear_trash_toast), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            )
            showEmptyState()
            updateHeaderAndButton()
            AutoClearUtils.updateClearDB(cloneInfo.mSize, requireContext())
        }
        try {
            // getTrashInfo maps the list's entry to the engine's own entry in the category for
            // that type; any failure here is logged and swallowed.
            val category = sdkEngine?.getClearInfo()?.getCategory(cloneInfo.mType, 2)
            val engineTrashInfo = category?.getTrashInfo(cloneInfo)
            engineTrashInfo?.let {
                sdkEngine?.cleanTrashInfo(it, 2, 1, 8)
            }
        } catch (e: Exception) {
            PhoneManagerLog.error("AppClearFragment", "[onDeleteInfo] e:$e")
        }
    }

    /**
     * The batch version of onItemSelectionChanged. selectedSet is updated for every entry whose
     * mAdviceDelete is false. The counters change only for entries whose engine state differs from
     * isSelect, so entries that already match are not counted twice.
     */
    override fun onItemsSelectionChanged(
        cloneInfoList: ArrayList<SdkTrashInfo>?,
        trashType: Int,
        isSelect: Boolean
    ) {
        if (cloneInfoList != null) {
            for (trashInfo in cloneInfoList) {
                if (!trashInfo.mAdviceDelete) {
                    if (isSelect) {
                        selectedSet.add(trashInfo)
                    } else {
                        selectedSet.remove(trashInfo)
                    }
                }
            }
            val category = sdkEngine?.getClearInfo()?.getCategory(trashType, 2)
            val count = cloneInfoList.size
            var i = 0
            while (i < count) {
                val origin = cloneInfoList[i]
                val engineTrashInfo = category?.getTrashInfo(origin)
                if (engineTrashInfo != null && engineTrashInfo.mSelected != isSelect) {
                    if (isSelect) {
                        // Floors the count at 0 before incrementing, and the deselect branch
                        // floors it at 1 before decrementing, so it never goes below 0. A deselect
                        // at count 0 becomes 1 and then 0.
                        selectedCount = if (selectedCount < 0) 0L else selectedCount
                        selectedCount++
                        selectedSize += engineTrashInfo.mSize
                    } else {
                        selectedCount = if (selectedCount < 1) 1L else selectedCount
                        selectedCount--
                        selectedSize -= engineTrashInfo.mSize
                    }
                    // Pushes the new selection onto the engine's own entry so the later clean
                    // tasks see it.
                    sdkEngine?.cleanTrashInfo(engineTrashInfo, 2, 2, 8)
                }
                i++
            }
        }
        // The header refresh is posted rather than run directly, so it always runs on the main
        // thread.
        mainHandler.post { refreshTipOnBatchSelect() }
    }

    /**
     * Both flags are reset before posting, so one clean round triggers onAllDeleted once, and the
     * next round starts with both flags false.
     */
    fun notifyIfBothDone() {
        if (residualDone && cacheDone) {
            residualDone = false
            cacheDone = false
            mainHandler.post { onAllDeleted() }
        }
    }

    /**
     * Rebuilds the list and all three counters from scratch, taking the leftover entries first and
     * then the cache entries. Each category is wrapped in its own try block, so a failure keeps
     * the entries added before it. The new list is handed to the ViewModel, and the observer then
     * updates the UI.
     */
    fun updateAppInfoList(
        residualCategory: SdkTrashClearCategory?,
        cacheCategory: SdkTrashClearCategory?,
        whiteList: List<String>
    ) {
        selectedSize = 0L
        totalSize = 0L
        selectedCount = 0L
        val newList = ArrayList<SdkTrashInfo>()
        val allHideApps = EncryptedAppUtil.getAllHideApps()
        if (residualCategory != null &&
            residualCategory.mTrashInfoList != null &&
            !residualCategory.mTrashInfoList.isEmpty()
        ) {
            try {
                PhoneManagerLog.debug("AppClearFragment", "[updateAppInfoList] residualCategory trash size : ${residualCategory.mTrashInfoList.size}")
                for (clone in residualCategory.mTrashInfoList) {
                    val pkg = clone.mPackageName
                    if (isNotInWhiteList(whiteList, pkg, allHideApps)) {
                        val localTrashInfo = clone.clone()
                        selectedSize += localTrashInfo.getSelectedSize()
                        selectedCount += localTrashInfo.getSelectedCount().toLong()
                        newList.add(localTrashInfo)
                        // Only leftover entries that are selected and not advised for deletion
                        // join selectedSet; for cache entries, their cautious sub-list is added
                        // instead.
                        if (!localTrashInfo.mAdviceDelete && localTrashInfo.mSelected) {
                            selectedSet.add(localTrashInfo)
                        }
                        totalSize += localTrashInfo.mSize
                    }
                }
            } catch (e: Exception) {
                PhoneManagerLog.error("AppClearFragment", "[updateAppInfoList] exception : $e")
            }
        }
        if (cacheCategory != null &&
            cacheCategory.mTrashInfoList != null &&
            !cacheCategory.mTrashInfoList.isEmpty()
        ) {
            try {
                PhoneManagerLog.debug("AppClearFragment", "[updateAppInfoList] cacheCategory trash size : ${cacheCategory.mTrashInfoList.size}")
                for (clone in cacheCategory.mTrashInfoList) {
                    val pkg = clone.mPackageName
                    if (isNotInWhiteList(whiteList, pkg, allHideApps)) {
                        val localTrashInfo = clone.clone()
                        selectedSize += localTrashInfo.getSelectedSize()
                        selectedCount += localTrashInfo.getSelectedCount().toLong()
                        selectedSet.addAll(localTrashInfo.getCautiousInfoList())
                        newList.add(localTrashInfo)
                        totalSize += localTrashInfo.mSize
                    }
                }
            } catch (e: Exception) {
                PhoneManagerLog.error("AppClearFragment", "[updateAppInfoList] exception : $e")
            }
        }
        PhoneManagerLog.debug("AppClearFragment", "[updateAppInfoList] newList size : ${newList.size}")
        // The scan totals are recorded only while the stored total is 0. A first load of 5000 is
        // kept, and later reloads do not overwrite it; a first load of 0 lets the next load
        // record.
        if (statsRecord.totalSize == 0L) {
            statsRecord.totalSize = totalSize
            statsRecord.scanSelectSize = selectedSize
        }
        // 直接更新ViewModel的数据，Observer会自动处理UI更新
        appClearViewModel.updateTrashList(newList)
    }

    /**
     * Removes the entry's selected size by summing getSelectedSubList and drops both the entry and
     * its selected cautious items from selectedSet. The entry itself is not removed from
     * trashInfoList here.
     */
    override fun onItemWhitelisted(info: SdkTrashInfo) {
        // The whitelist write runs on IO; the counters and UI updates are done back on Main.
        lifecycleScope.launch(Dispatchers.IO) {
            ClearDatabaseAccessor.getClearAllowedAppRepository().addAppToAllowlist(info.mPackageName)
            withContext(Dispatchers.Main) {
                if (!info.mAdviceDelete) {
                    selectedSet.remove(info)
                }
                totalSize -= info.mSize
                selectedCount -= info.getSelectedCount().toLong()
                for (item in info.getSelectedSubList()) {
                    selectedSize -= item.mSize
                }
                for (item in info.getCautiousInfoList()) {
                    if (item.mSelected) {
                        selectedSet.remove(item)
                    }
                }
                showEmptyState()
                updateHeaderAndButton()
                Toast.makeText(context, context?.getString(R.string.clear_scene_app_add_whitelist_toast, info.mDesc), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Selects or clears a whole group. For example, with an engine entry of mSize 1000,
     * getSelectedSize 400 and getNotSelectedCount 3, selecting adds 3 to selectedCount and 600 to
     * selectedSize. Deselecting subtracts getSelectedCount and 400. The same clamping as in the
     * batch handler applies.
     */
    override fun onItemSelectionChanged(cloneInfo: SdkTrashInfo, isSelect: Boolean) {
        if (!cloneInfo.mAdviceDelete) {
            if (isSelect) {
                selectedSet.add(cloneInfo)
            } else {
                selectedSet.remove(cloneInfo)
            }
        }
        val category = sdkEngine?.getClearInfo()?.getCategory(cloneInfo.mType, 2)
        val engineTrashInfo = category?.getTrashInfo(cloneInfo)
        if (engineTrashInfo != null) {
            if (isSelect) {
                selectedCount = if (selectedCount < 0) 0L else selectedCount
                selectedCount += engineTrashInfo.getNotSelectedCount()
                selectedSize += engineTrashInfo.mSize - engineTrashInfo.getSelectedSize()
            } else {
                selectedCount = if (selectedCount < 1) 1L else selectedCount
                selectedCount -= engineTrashInfo.getSelectedCount()
                selectedSize -= engineTrashInfo.getSelectedSize()
            }
            // Entries with mUIType 1 go through selectTrash; the rest go through cleanTrashInfo
            // with the same constants the batch handler uses.
            if (engineTrashInfo.mUIType == 1) {
                sdkEngine?.selectTrash(engineTrashInfo, isSelect, 2)
            } else {
                sdkEngine?.cleanTrashInfo(engineTrashInfo, 2, 2, 8)
            }
        }
        mainHandler.post { refreshTipOnSelect() }
    }

    /**
     * Indexes trashInfoList directly, so groupPosition must be within the current list; entries
     * with mUIType 1 open no detail dialog.
     */
    override fun onGroupClicked(groupPosition: Int) {
        val info = trashInfoList[groupPosition]
        if (info.mUIType != 1) {
            cacheAdapter?.showDetailDialog(info)
        }
    }

    /**
     * Forwarded so the bottom button wrapper can adjust to the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        bottomButtonHelper?.onConfigurationChanged(newConfig)
    }

    /**
     * The ViewModel is created first because the load started by initData ends in updateTrashList
     * on it. The observer is attached last, after the views and the load are set up.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_app_clear, container, false)
        appClearViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(TrashInfoViewModel::class.java)
        setupViews(rootView)
        initData()
        observeTrashList()
        return rootView
    }

    /**
     * Removing the pending handler messages keeps posted refreshes and onAllDeleted from running
     * after destruction; the statistics are reported here once.
     */
    override fun onDestroy() {
        listScrollHelper?.detach()
        sdkEngine?.unregisterListener(clearCallback)
        mainHandler.removeCallbacksAndMessages(null)
        statsRecord.report(requireContext())
        ClearIconLoader.getInstance().clearCache()
        super.onDestroy()
    }

    /**
     * Releases the button wrapper and clears the adapter's scroll listener once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bottomButtonHelper?.release()
        cacheAdapter?.setExpandListener(null)
    }

    override fun onPause() {
        listScrollHelper?.stop()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The activity sets this flag; it is cleared before reloading so the list is reloaded only
        // once per change.
        if (AppCleanMainActivity.usagePermissionGranted) {
            PhoneManagerLog.debug("AppClearFragment", "[onResume] app data change, update clear data")
            AppCleanMainActivity.usagePermissionGranted = false
            reloadCategories()
        }
        listScrollHelper?.resume()
        // The clean callback is registered on each resume; onDestroy unregisters it.
        sdkEngine?.addListener(clearCallback)
    }

    // Starts the cache and residual clean tasks and records the clean statistics
    private class ClearTrashTask(fragmentRef: WeakReference<Fragment>) : ClearJob(fragmentRef) {
        /**
         * Ignores any fragment that is not an AppClearFragment. It starts two clean tasks with the
         * same callback, differing only in the second argument, and each later reports through
         * clearCallback. The statistics use selectedSize and selectedSet.size as they stand now,
         * before either task reports back.
         */
        override fun runWithFragment(fragmentRef: WeakReference<Fragment>) {
            val fragment = fragmentRef.get()
            if (fragment is AppClearFragment) {
                fragment.sdkEngine?.startCleanTask(2, 4, fragment.clearCallback, 8)
                fragment.sdkEngine?.startCleanTask(2, 2, fragment.clearCallback, 8)
                fragment.statsRecord.cleanSize += fragment.selectedSize
                fragment.statsRecord.cleanCautiousCount += fragment.selectedSet.size.toLong()
                fragment.statsRecord.cleanClick++
                AutoClearUtils.updateClearDB(fragment.selectedSize, FeatureOption.appContextValue)
                StatisticsReporter.reportClick(FeatureOption.appContextValue, "click_app_clear")
            }
        }
    }

    /**
     * Handed to the adapter through setExpandListener; its only action scrolls the list to the
     * last item.
     */
    internal interface ScrollListener {
        fun scrollToBottom()
    }

    companion object {
        /**
         * Takes no arguments; all data is loaded from the shared engine in onCreateView.
         */
        fun newInstance(): AppClearFragment = AppClearFragment()
    }
}
