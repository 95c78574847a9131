/*
 * Runs the duplicate-file page by watching the activity-scoped FileDedupViewModel's status,
 * progress, group and background LiveData, and switching the header card, list, buttons and sort
 * panel to match each StatusType. Button clicks and lifecycle callbacks start, advance and cancel
 * scans and dedups through the view model. The fragment keeps its own row list in items, refills
 * it from getInfoList or selectedBaseInfoList, and hands it to the adapter. A single main-looper
 * Handler carries both the animated title loop and the delayed scan cancel posted in onStop, so
 * any code that clears that handler affects both.
 */
package com.oplus.phonemanager.compressanddedup

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateFileInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDedupAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.showLongToast
import com.garberex.appcompat.poplist.PopupItem
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.compressanddedup.model.ItemStatus
import com.oplus.phonemanager.compressanddedup.viewmodel.BaseViewModel
import com.oplus.phonemanager.compressanddedup.viewmodel.FileDedupViewModel
import com.oplus.phonemanager.compressanddedup.viewmodel.SortPositionStore
import com.oplus.phonemanager.compressanddedup.viewmodel.StatusType

class FileDedupFragment: BaseCompressFragment() {

    companion object Companion {
    }

    /**
     * activityViewModels ties the view model to the host activity, so its state outlives a rebuilt
     * view or fragment and is shared with other fragments of that activity.
     */
    private val viewModelLazy: FileDedupViewModel by activityViewModels<FileDedupViewModel>()
    /**
     * Created once in initListAdapter and then reused each time the view is rebuilt.
     */
    private var adapter: FileDedupAdapter? = null
    /**
     * Stays false until the first onResume finishes. onResume uses it to skip pruning on the first
     * show, and the backgroundLive observer uses it to let the initial list through while the page
     * is not yet resumed.
     */
    private var notFirstTime: Boolean = false
    /**
     * Grows on every title tick and is read modulo 4. For example, ticks 0 to 5 pick "", ".",
     * "..", "...", "", ".". It is never reset, so the dots carry on from where they stopped.
     */
    private var dotIndex: Int = 0
    /**
     * True from the moment the cancel dialog is launched until any of its three actions runs.
     * resetCancelFlag reads it when the dedup reaches COMPRESSED.
     */
    private var cancelDialogShown = false
    /**
     * Rows shown by the adapter. The list is cleared and refilled as a whole, except that
     * observeCompressGroup flips flags on single items in place.
     */
    private val items: MutableList<DuplicateFileInfo> = ArrayList()
    /**
     * Starts true, so the first setSortPanelEnable(false) counts as a change and actually hides
     * the panel.
     */
    private var sortPanelEnabled = true
    private val loadingDots = arrayOf("", ".", "..", "...")
    // Marks the title loop's posts, so the loop can drop its own without the pending scan cancel
    private val titleLoopToken = Any()

    // Cancels a scan that is still running some time after the page was stopped
    private val cancelScanAction = Runnable {
        // Only a running scan is cancelled; a dedup running in the background is left alone.
        if (getViewModel().statusLive.value == StatusType.SCANNING) {
            scanCancelledOnStop = true
            getViewModel().cancelScanning()
        }
    }
    // Set when the stop cancelled a scan, which the next resume starts again
    private var scanCancelledOnStop = false

    /**
     * The handler is bound to the main looper, so every posted runnable runs on the UI thread and
     * may touch views.
     */
    private val handlerLazy: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * Built when the fragment object is constructed. showCancelCompressDialog launches the dialog
     * only when this is non-null.
     */
    private val dialogLauncher = DialogLauncherFactory.create(this)

    /**
     * The status observer sends each StatusType to its show method and then updates the title, so
     * each status change redraws both.
     */
    override fun loadData() {
        PhoneManagerLog.debug("FileDedupFragment", "[initCurrentState]")
        viewLifecycleOwner.let { owner ->
            getViewModel().statusLive.observe(owner) { status ->
                PhoneManagerLog.debug("FileDedupFragment", "[initCurrentState] showScanFinishToast=${getViewModel().scanning}, " +
                        "currentStatus=$status")
                when (status) {
                    // EMPTY hides the list and both buttons and shows the empty view, through
                    // updateViewVisibility(true, false).
                    StatusType.EMPTY -> updateViewVisibility(true, false)
                    StatusType.SCANNING -> showScanningState()
                    StatusType.COMPRESSING -> showDedupingState()
                    StatusType.RESULT -> showDedupState()
                    StatusType.COMPRESSED -> showCompressDoneState()
                    else -> updateViewVisibility(false, false) }
                // The status LiveData must never hold null, because the !! here throws on null.
                updateHeadTitle(status!!)
            }
        }
        // Registered after the status observer, so the progress observers read a status value that
        // is already set.
        observeProgressState()
    }

    override fun initViewModel() {
        // isStopped is cleared before checkBeforeScan runs.
        getViewModel().isStopped = false
        getViewModel().checkBeforeScan()
    }

    override fun initSortItems() {
        // Adds one PopupItem per string of dedup_sort_type_array, keeping the array's order.
        resources.getStringArray(R.array.dedup_sort_type_array).forEach { title ->
            sortItems.add(
                PopupItem(
                    null,
                    title,
                    true,
                    true,
                )
            )
        }
    }

    override fun initObservers() {
        // The emitted value itself is unused. Each emission recomputes the total size text,
        // redraws every row and re-checks the bottom button.
        getViewModel().enableLive.observe(viewLifecycleOwner) { enabled ->
            cardSummary.text = getViewModel().getFormattedTotalSize()
            PhoneManagerLog.debug("FileDedupFragment", "[initTotalSummaryAndCheckBox] cardSummary=${cardSummary.text}")
            adapter?.notifyDataSetChanged()
            updateBottomButtonState()
        }
    }

    override fun startScan() {
        if (isDoubleClick()) {
            PhoneManagerLog.debug("FileDedupFragment", "manualScanStart return too fast!")
            return
        }
        PhoneManagerLog.debug("FileDedupFragment", "[manualScanStart] scanView currentStatus: ${getViewModel().statusLive.value} ++++")
        // Scans start only from RESULT or EMPTY. Clicks during SCANNING, COMPRESSING or COMPRESSED
        // do nothing.
        if (getViewModel().statusLive.value == StatusType.RESULT || getViewModel().statusLive.value == StatusType.EMPTY) {
            getViewModel().startScanning()
        }
    }

    override fun updateSortText() {
        // The value is set before the observer is added, so the observer's first delivery already
        // shows the stored sort choice.
        viewModelLazy.selectStateLive.value = BaseViewModel.stateValues[SortPositionStore.getSortPosition(sortType)]
        viewModelLazy.selectStateLive.observe(viewLifecycleOwner) {
            // selectStateLive must never hold null here, because of the !!.
            updateSortTypeText(it!!)
        }
    }

    fun refreshData() {
        getViewModel().resetSelectedState()
    }

    override fun initViews(view: View) {
        super.initViews(view)
        emptyView.setTitleText(getString(R.string.file_dedup_empty_title))
        tipsView.text = getString(R.string.file_dedup_tips)
    }

    override fun updateScanState() {
        PhoneManagerLog.debug("FileDedupFragment", "setScanAndBottomButtonListener")
        // The full-width button always advances the view model's state, with double clicks
        // filtered out.
        bottomButton.setOnClickListener(View.OnClickListener {
            if (isDoubleClick()) {
                PhoneManagerLog.debug("FileDedupFragment", "setScanAndBottomButtonListener return too fast!")
                return@OnClickListener
            }
            PhoneManagerLog.debug("FileDedupFragment", "[setScanAndBottomButtonListener] bottomButton click ++++")
            getViewModel().updateToNextStateWhenClickButton()
        })
        halfBottomButton.setOnClickListener(View.OnClickListener {
            if (isDoubleClick()) {
                PhoneManagerLog.debug("FileDedupFragment", "setScanAndBottomButtonListener return halfBottomButton too fast!")
                return@OnClickListener
            }
            PhoneManagerLog.debug("FileDedupFragment", "[setScanAndBottomButtonListener] halfBottomButton click ++++")
            // During a dedup, this button asks for confirmation first. In any other status, such
            // as SCANNING, where it carries the scanning label, it advances the state directly.
            if (getViewModel().statusLive.value == StatusType.COMPRESSING) {
                showCancelCompressDialog()
                return@OnClickListener
            } else {
                getViewModel().updateToNextStateWhenClickButton()
            }
        })
        manualScanView.setOnClickListener {
            startScan()
        }
    }

    override fun refreshAfterSort() {
        PhoneManagerLog.debug("FileDedupFragment", "[sortList]")
        // Uses the same stored-position-to-stateValues mapping as updateSortText, so the sort
        // applied matches the label shown.
        getViewModel().sortList(BaseViewModel.stateValues[SortPositionStore.getSortPosition(sortType)])
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        PhoneManagerLog.debug("FileDedupFragment", "[onAttach] ${this.toString()}")
        getViewModel().clearBgData()
        // Dropping the pending cancel means that re-attaching within 2 s of onStop lets a running
        // scan go on.
        getHandler().removeCallbacks(cancelScanAction)
    }

    override fun onDestroy() {
        super.onDestroy()
        PhoneManagerLog.debug("FileDedupFragment", "[onDestroy]")
        items.clear()
        // Passing null removes every callback, both the title loop and any pending
        // cancelScanAction, so neither runs after destruction.
        handlerLazy.removeCallbacksAndMessages(null)
    }

    override fun onDetach() {
        super.onDetach()
        PhoneManagerLog.debug("FileDedupFragment", "[onDetach] ${this}")
    }

    override fun onResume() {
        super.onResume()
        PhoneManagerLog.debug("FileDedupFragment", "[onResume] notFistTime=" + notFirstTime +
                ", status=" + getViewModel().statusLive.value)
        // Only on a later resume in RESULT are compressed items pruned and the list handed back.
        // The first resume keeps the list as loaded.
        if(notFirstTime && getViewModel().statusLive.value == StatusType.RESULT) {
            getViewModel().removeCompressedItem()
            val infoList = getViewModel().getInfoList()
            if (infoList != null) {
                val compressList = ArrayList<DuplicateFileInfo>()
                // Copying into a new ArrayList gives updateInfoList a separate list object from
                // the one getInfoList returned.
                compressList.addAll(infoList as Collection<DuplicateFileInfo>)
                getViewModel().updateInfoList(compressList, true)
            }
        }
        // During or after a dedup, the row states are recomputed so the list shows loading or done
        // rows again.
        if(getViewModel().statusLive.value == StatusType.COMPRESSING || getViewModel().statusLive.value == StatusType.COMPRESSED) {
            updateListItemStatus()
        }
        notFirstTime = true
        getViewModel().setBackground(false)
        getViewModel().clearBgData()
        getHandler().removeCallbacks(cancelScanAction)
        // This branch runs only when the delayed cancel from onStop actually fired. Coming back
        // within 2 s finds the flag still false.
        if (scanCancelledOnStop) {
            scanCancelledOnStop = false
            getViewModel().startScanning()
        }
    }

    override fun onStop() {
        super.onStop()
        PhoneManagerLog.debug("FileDedupFragment", "[onStop]")
        // A running dedup is switched to background mode, the user gets a toast, and the view
        // model saves its size data.
        if (getViewModel().statusLive.value == StatusType.COMPRESSING) {
            getViewModel().setBackground(true)
            context?.let {
                showLongToast(it, getString(R.string.file_dedup_toast_background))
            }
            getViewModel().saveBgDataSize()
        }
        // A scan still running 2 s after the page stops is cancelled and started again on resume;
        // onResume and onAttach remove this callback, so returning within that time keeps the
        // scan going.
        getHandler().postDelayed(cancelScanAction, 2000)
    }

    override fun onStateChanged(state: Int) {
        PhoneManagerLog.debug("FileDedupFragment", "[onSelectAllStateChange] state: ${state}")
        // Only state 2 passes true; every other value, including 0 and 1, passes false.
        getViewModel().processAllSelectState(state == 2)
    }

    override val sortType: Int
        get() = getViewModel().getType()

    override fun initListAdapter() {
        PhoneManagerLog.debug("FileDedupFragment", "[initAppRecycleView]")
        // The adapter starts with a copy of items, so later edits to items reach it only through
        // setData.
        if (adapter == null) {
            adapter = FileDedupAdapter(requireContext(), ArrayList(items), getViewModel(), this).apply {
                setHasStableIds(true)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        viewLifecycleOwner.let { owner ->
            getViewModel().backgroundLive.observe(owner) { backgrounded ->
                if (!isPageResumed && notFirstTime) {
                    PhoneManagerLog.debug("FileDedupFragment", "[appInfoListChange] return")
                    return@observe
                }
                items.clear()
                val infoList = getViewModel().getInfoList()
                if (infoList != null) {
                    items.addAll(infoList as Collection<DuplicateFileInfo>)
                }
                PhoneManagerLog.debug("FileDedupFragment", "[appInfoListChange] list size=" + items.size)
                adapter?.setData(items)
                adapter?.notifyDataSetChanged()
                // The empty view is shown exactly when the refilled list has no rows.
                val emptyList = items.isEmpty()
                showEmptyView(emptyList)
            }
        }
        recyclerView.adapter = adapter
    }

    override fun initTitle() {
        PhoneManagerLog.debug("FileDedupFragment", "[initCardView]")
        cardImgView.setImageResource(R.drawable.file_dedup_img)
        cardTitle.setText(R.string.app_compress_head_title)
        // Shows the view model's current total size until a progress observer overwrites the
        // summary.
        cardSummary.text = getViewModel().getFormattedTotalSize()
    }

    private fun updateListItemStatus() {
        val statusType = getViewModel().statusLive.value
        // Maps SCANNING to DISABLE and COMPRESSING to LOADING; RESULT, EMPTY, COMPRESSED and null
        // map to ENABLE.
        val status = when (statusType) {
            StatusType.SCANNING -> ItemStatus.DISABLE
            StatusType.COMPRESSING -> ItemStatus.LOADING
            else -> ItemStatus.ENABLE
        }
        PhoneManagerLog.debug("FileDedupFragment", "[updateListItemStatus] StatusType: ${status}")
        getViewModel().updateListItemStatus(status)
        // The view model's item status is updated even when getInfoList is null; only the local
        // list refresh is skipped.
        val infoList = getViewModel().getInfoList() ?: return
        items.clear()
        if (status == ItemStatus.LOADING) {
            // During a dedup, only the selected entries are listed. For example, if 2 of 5 files
            // are selected and one was already compressed, items holds 2 rows and that one is
            // marked DONE.
            items.addAll(getViewModel().selectedBaseInfoList.filterIsInstance<DuplicateFileInfo>())
            val compressedItems = items.filter { it.isCompressed }
            compressedItems.forEach { it.status = ItemStatus.DONE }
            // Scrolls to the top so the shortened list starts from its first row.
            recyclerView.scrollToPosition(0)
        } else {
            items.addAll(infoList as Collection<DuplicateFileInfo>)
        }
        adapter?.setData(items)
        adapter?.notifyDataSetChanged()
    }

    private fun getViewModel(): FileDedupViewModel {
        return viewModelLazy
    }

    private fun getHandler(): Handler { return handlerLazy }

    private fun observeProgressState() {
        PhoneManagerLog.debug("FileDedupFragment", "[observeProgressState]")
        observeScanPercent()
        observeCompressPercent()
        observeCompressGroup()
    }

    private fun observeCompressGroup() {
        // Observed with the fragment itself as owner rather than the view's lifecycle. Only the
        // first row whose groupId matches is marked per emission, after which the loop exits.
        getViewModel().groupIdLive.observe(this) { groupId ->
            if (getViewModel().statusLive.value == StatusType.COMPRESSING) {
                items.forEachIndexed { i, item ->
                    val itemGroupId = item.groupId
                    if (groupId != null && itemGroupId == groupId) {
                        PhoneManagerLog.debug("FileDedupFragment", "[currentDedupGroupId] i = $i, groupId=$groupId")
                        item.status = ItemStatus.DONE
                        item.isCompressed = true
                        // The index i is reused in selectedBaseInfoList, which relies on items
                        // having been filled from that list in order by updateListItemStatus. The
                        // size check skips the update when that list is shorter.
                        if (getViewModel().selectedBaseInfoList.size > i) {
                            getViewModel().selectedBaseInfoList[i].apply {
                                status = ItemStatus.DONE
                                isCompressed = true
                            }
                        }
                        adapter?.setData(items)
                        // The adapter position is one past the list index, so item 0 is redrawn at
                        // position 1.
                        adapter?.notifyItemChanged(i + 1)
                        return@observe
                    }
                }
            }
        }
    }

    private fun observeScanPercent() {
        getViewModel().progressLive.observe(this) { scanPercent ->
            val status = getViewModel().statusLive.value
            PhoneManagerLog.debug("FileDedupFragment", "[observeProgressState] currentScanPercent=${scanPercent}, status=${status}")
            if (getViewModel().statusLive.value == StatusType.SCANNING) {
                // The summary shows the percentage only while scanning. For example, 37 shows as
                // "37" followed by the locale's percent sign, and null shows as 0.
                cardSummary.text = "%d".format(scanPercent?:0) + NumberFormatUtils.getPercentSign(context)
            }
            // Non-zero values move the progress view through setProgress; null and 0 take the
            // other call instead.
            if (scanPercent != null && scanPercent != 0) {
                cardProgressView.setProgress(scanPercent)
            } else {
                cardProgressView.e(0, false)
            }
        }
    }

    private fun observeCompressPercent() {
        getViewModel().compressProgressLive.observe(this) { compressPercent ->
            if (getViewModel().statusLive.value == StatusType.COMPRESSING) {
                // Formatted the same way as the scan percentage, but only while COMPRESSING.
                val percent = "%d".format(compressPercent?:0) + NumberFormatUtils.getPercentSign(context)
                cardSummary.text = percent
                PhoneManagerLog.debug("FileDedupFragment", "[observeCompressPercent] percent: ${percent}")
            }
            if (compressPercent != null && compressPercent != 0) {
                cardProgressView.setProgress(compressPercent)
            } else {
                cardProgressView.e(0, false)
            }
        }
    }

    private fun showScanningState() {
        // updateViewVisibility runs first because it shows bottomButton and hides
        // halfBottomButton; the lines after it reverse that for the scanning layout.
        updateViewVisibility(false, false)
        // A change to false also redraws the rows, as DISABLE, through updateListItemStatus.
        setSortPanelEnable(false)
        bottomButton.isEnabled = true
        bottomButton.visibility = View.GONE
        halfBottomButton.text = getString(R.string.app_compress_bottom_button_scanning)
        halfBottomButton.visibility = View.VISIBLE
        cardImgView.visibility = View.INVISIBLE
        cardEffectView.apply {
            visibility = View.VISIBLE
            setAnimation(R.raw.file_search_animating)
            w()
        }
        cardProgressView.setVisibility(View.VISIBLE)
        cardProgressView.e(0, false)
        // Seeded from the last known progress so the summary is right before the next emission
        // arrives.
        cardSummary.text = "%d".format(getViewModel().progressLive.value?:0) + NumberFormatUtils.getPercentSign(context)
    }

    private fun showDedupState() {
        updateViewVisibility(false, false)
        // Re-enabling the panel also switches the rows back to ENABLE, but only when the panel was
        // disabled before.
        setSortPanelEnable(true)
        bottomButton.text = getString(R.string.file_dedup_bottom_button_dedup)
        bottomButton.visibility = View.VISIBLE
        halfBottomButton.visibility = View.GONE
        cardImgView.visibility = View.VISIBLE
        cardEffectView.apply {
            visibility = View.GONE
            clearAnimation()
        }
        cardProgressView.setVisibility(View.GONE)
        cardSummary.text = getViewModel().getFormattedTotalSize()
        updateBottomButtonState()
        // Shows the scan-finished toast once, when a scan has just ended.
        notifyScanFinished()
    }

    private fun showDedupingState() {
        updateViewVisibility(false, false)
        // Disabling the panel here sets the rows to LOADING, limiting the list to the selected
        // entries.
        setSortPanelEnable(false)
        bottomButton.isEnabled = true
        bottomButton.visibility = View.GONE
        halfBottomButton.text = getString(R.string.file_dedup_bottom_button_deduping)
        halfBottomButton.visibility = View.VISIBLE
        cardImgView.visibility = View.INVISIBLE
        cardEffectView.apply {
            visibility = View.VISIBLE
            setAnimation(R.raw.file_dedup_animating)
            w()
        }
        cardProgressView.setVisibility(View.VISIBLE)
        cardProgressView.e(0, false)
        // Seeded from the dedup progress so a resume mid-dedup shows the last percentage.
        cardSummary.text = "%d".format(getViewModel().compressProgressLive.value?:0) + NumberFormatUtils.getPercentSign(context)
    }

    private fun showCancelCompressDialog() {
        PhoneManagerLog.debug("FileDedupFragment", "[showCancelCompressDialog]")
        val actionMap = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        // Only the NEUTRAL result advances the state, through the same view model call the buttons
        // use. All three results clear cancelDialogShown.
        actionMap[DialogCrossActivity.ResultType.NEUTRAL] = ClickAction {
            getViewModel().updateToNextStateWhenClickButton()
            cancelDialogShown = false
        }
        actionMap[DialogCrossActivity.ResultType.NEGATIVE] = ClickAction {
            cancelDialogShown = false
        }
        actionMap[DialogCrossActivity.ResultType.DISMISS] = ClickAction {
            cancelDialogShown = false
        }
        dialogLauncher?.let {
            cancelDialogShown = true
            DialogCrossActivity.launchWithResult(requireActivity(),
                DialogCrossData(
                    DialogCrossActivity.StartType.ALL_BOTTOM,
                    getString(R.string.need_cancel_app_dedup),
                    null,
                    null,
                    getString(R.string.file_dedup_dialog_cancel),
                    getString(R.string.file_dedup_dialog_button_continue),
                ), it, actionMap)
        }
    }

    private fun showCompressDoneState() {
        // Runs before anything else in this method so it still sees whether the cancel dialog was
        // open when the dedup finished.
        resetCancelFlag()
        // With compressed set to true, the list is made INVISIBLE and keeps its layout space,
        // while the done view is shown.
        updateViewVisibility(false, true)
        setSortPanelEnable(true)
        bottomButton.isEnabled = true
        bottomButton.text = getString(R.string.app_compress_bottom_button_compass_done)
        bottomButton.visibility = View.VISIBLE
        halfBottomButton.visibility = View.GONE
        cardImgView.setVisibility(View.VISIBLE)
        cardEffectView.apply {
            visibility = View.GONE
            clearAnimation()
        }
        cardProgressView.setVisibility(View.GONE)
        showCompressedView()
    }

    private fun showCompressedView() {
        PhoneManagerLog.debug("FileDedupFragment", "[showCompressedView]")
        val drawable = resources.getDrawable(com.oplus.phonemanager.common.R.drawable.clear_ok_svg_anim, null)
        compressedOkView.setImageDrawable(drawable);
        // The animation is started only when the drawable is Animatable; otherwise a static image
        // is shown.
        if (drawable is Animatable) {
            drawable.start()
        }
        // Shows the saved-size text prepared by the view model.
        compressedSummary.text = getViewModel().savedSizeStr
    }

    private fun resetCancelFlag() {
        if (cancelDialogShown) {
            // Writes the shared loadingState only when the cancel dialog was open.
            // cancelDialogShown itself is left for the dialog's actions to clear.
            DataInjectorUtils.loadingState.value = false
        }
    }

    private fun updateViewVisibility(empty: Boolean, compressed: Boolean) {
        if (empty) {
            // The empty case also ends the scan toast flow and refreshes the row states before
            // hiding the content.
            notifyScanFinished()
            updateListItemStatus()
            contentView.visibility = View.GONE
            compressedContent.visibility = View.GONE
            bottomButton.visibility = View.GONE
            halfBottomButton.visibility = View.GONE
            bottomDivider.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            if (compressed) {
                contentView.visibility = View.INVISIBLE
                compressedContent.visibility = View.VISIBLE
                bottomDivider.visibility = View.GONE
            } else {
                contentView.visibility = View.VISIBLE
                compressedContent.visibility = View.GONE
                bottomDivider.visibility = View.VISIBLE
            }
            // Every non-empty case shows the full-width button and hides the half button; callers
            // that need the reverse change them afterwards.
            bottomButton.visibility = View.VISIBLE
            halfBottomButton.visibility = View.GONE
            emptyView.visibility = View.GONE
        }
    }

    private fun setSortPanelEnable(enable: Boolean) {
        // When the value is unchanged this returns early, so updateListItemStatus runs only on
        // real changes, for example from RESULT to SCANNING.
        if (sortPanelEnabled == enable) {
            PhoneManagerLog.debug("FileDedupFragment", "[setSortPanelEnableAndUpdateList] return enable: ${enable}")
            return
        }
        sortPanelEnabled = enable
        PhoneManagerLog.debug("FileDedupFragment", "[setSortPanelEnableAndUpdateList] enable: ${enable}")
        if (enable) {
            manualScanView.isEnabled = true
            llSort.visibility = View.VISIBLE
            disableManualScanView.visibility = View.GONE
        } else {
            manualScanView.isEnabled = false
            llSort.visibility = View.GONE
            disableManualScanView.visibility = View.VISIBLE
        }
        updateListItemStatus()
    }

    private fun updateSortTypeText(state: Int) {
        // 0 selects the size label and 1 selects the time label; any other value leaves the label
        // as it was.
        if (state != 0) {
            if (state == 1) {
                tvSort.setText(getString(R.string.file_dedup_select_by_time))
            }
        } else {
            tvSort.setText(getString(R.string.app_compress_select_by_size))
        }
    }

    private fun updateBottomButtonState() {
        // Only in RESULT does selection drive the button: it is enabled when at least one entry is
        // selected. In other statuses its enabled state is left as it is.
        if (getViewModel().statusLive.value == StatusType.RESULT) {
            val totalCount = getViewModel().selectedBaseInfoList.size
            PhoneManagerLog.debug("FileDedupFragment", "[updateBottomState] totalCount: ${totalCount}")
            bottomButton.isEnabled = totalCount > 0
        }
    }

    private fun notifyScanFinished() {
        // Shows the toast only when the scanning flag is set, then clears it, so of EMPTY and
        // RESULT, whichever calls this first shows the toast and later calls stay silent.
        if (getViewModel().scanning) {
            context?.let {
                showLongToast(it, getString(R.string.app_compress_toast_scanned))
            }
        }
        getViewModel().scanning = false
    }

    private fun updateHeadTitle(status: StatusType) {
        // Does nothing once the fragment has no context, which also stops the title loop.
        if (context == null) {
            return
        }
        when (status) {
            StatusType.RESULT, StatusType.COMPRESSED, StatusType.EMPTY -> {
                // Clearing every callback on the shared handler also drops a pending
                // cancelScanAction, so reaching RESULT, COMPRESSED or EMPTY stops a delayed scan
                // cancel as well as the title animation.
                getHandler().removeCallbacksAndMessages(null)
                cardTitle.setText(R.string.app_compress_head_title)
            }
            StatusType.COMPRESSING -> {
                // Each tick adds the next suffix; for example, dotIndex 6 gives 6 % 4 = 2, so
                // "..". The loop reposts itself every 400 ms with the status it started with,
                // until a RESULT, COMPRESSED or EMPTY update clears the handler.
                cardTitle.text = getString(R.string.file_dedup_head_title_deduping) + loadingDots[dotIndex++ % loadingDots.size]
                // Removing the loop's own callbacks first keeps a single title loop running when
                // the status observer fires again; a pending cancelScanAction stays.
                getHandler().removeCallbacksAndMessages(titleLoopToken)
                getHandler().postDelayed({
                    updateHeadTitle(status)
                }, titleLoopToken, 400)
            }
            StatusType.SCANNING -> {
                // Works like the deduping loop, with the scanning title. Removing by
                // titleLoopToken first means that switching from scanning to deduping replaces the
                // loop instead of running two.
                cardTitle.text = getString(R.string.app_compress_head_title_scanning) + loadingDots[dotIndex++ % loadingDots.size]
                getHandler().removeCallbacksAndMessages(titleLoopToken)
                getHandler().postDelayed({
                    updateHeadTitle(status)
                }, titleLoopToken, 400)
            }
            else -> {}
        }
    }
}
