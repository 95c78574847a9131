/*
 * Drives an app-compression page through its scanning, result, compressing, compressed and empty
 * states, using one status LiveData in an activity-scoped view model. The status observer in
 * loadData picks a show…State method, which sets the header card, buttons, sort panel and list,
 * and then restarts the animated title. Separate observers feed scan and compress percentages into
 * the summary text and progress bar, and mark list rows done as each package name arrives. One
 * main-thread handler carries both the title-dot loop and a delayed scan cancel. onStop posts that
 * cancel; onAttach and onResume remove it, and onResume starts again any scan it cancelled.
 */
package com.oplus.phonemanager.compressanddedup

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AppCompressAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanableItem
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.showShortToast
import com.garberex.appcompat.poplist.PopupItem
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.compressanddedup.model.ItemStatus
import com.oplus.phonemanager.compressanddedup.viewmodel.AppCompressViewModel
import com.oplus.phonemanager.compressanddedup.viewmodel.BaseViewModel
import com.oplus.phonemanager.compressanddedup.viewmodel.SortPositionStore
import com.oplus.phonemanager.compressanddedup.viewmodel.StatusType

class AppCompressFragment: BaseCompressFragment() {

    /**
     * Activity-scoped, so this fragment shares one instance with the host activity, and the status
     * and lists outlive a recreated fragment view.
     */
    private val viewModel: AppCompressViewModel by activityViewModels()
    /**
     * Built only once, in initListAdapter, and reused when the view is created again.
     */
    private var adapter: AppCompressAdapter? = null
    /**
     * Stays false until the first onResume ends. Until then, onResume skips its list refresh and
     * the backgroundLive observer does not skip updates.
     */
    private var notFirstTime = false

    /**
     * Rows handed to the adapter. They are rebuilt from appCompressList, or from
     * selectedBaseInfoList while compressing, and observeCompressPkg's index refers to a position
     * in this list.
     */
    private val items = ArrayList<CleanableItem>()
    /**
     * Starts true, so a first setSortPanelEnabled(true) returns early and leaves the views and
     * rows untouched.
     */
    private var sortPanelEnabled = true

    /**
     * Cycled by updateHeadTitle with dotIndex % 4. For example, dotIndex 5 gives index 1, which
     * appends ".".
     */
    private val dotSuffixes: Array<String> = arrayOf("", ".", "..", "...")

    private var dotIndex = 0

    /**
     * Carries both the repeating title posts and cancelScanTask, so any removal done here has to
     * tell them apart.
     */
    private val handler by lazy{ Handler(Looper.getMainLooper()) }

    // Marks the title loop's posts, so the loop can drop its own without the pending scan cancel
    private val titleLoopToken = Any()

    /**
     * True from launching the cancel dialog until one of its three result callbacks runs.
     * hideCancelDialog acts only while it is true.
     */
    private var cancelDialogShowing = false

    // Cancels a running scan when the page stays in the background
    private val cancelScanTask = Runnable {
        // Only a scan is cancelled. If the status has reached anything else by the time this runs,
        // it does nothing.
        if (viewModel.statusLive.value == StatusType.SCANNING){
            scanCancelledOnStop = true
            viewModel.cancelScanning()
        }
    }

    // Set when the stop cancelled a scan, which the next resume starts again
    private var scanCancelledOnStop = false

    /**
     * Created while the fragment is constructed. showCancelCompressDialog launches nothing when
     * this is null.
     */
    private val dialogLauncher = DialogLauncherFactory.create(this)


    /**
     * Shows the scan result list with the compress button. updateBottomState then enables that
     * button only when something is selected, and notifyScanFinished shows the toast once.
     */
    private fun showResultState(){
        updateListVisibility(empty = false, compressed = false)
        setSortPanelEnabled(true)
        bottomButton.text = getString(R.string.app_compress_bottom_button_compass)
        bottomButton.visibility = View.VISIBLE
        halfBottomButton.visibility = View.GONE
        cardImgView.visibility = View.VISIBLE
        cardEffectView.visibility = View.GONE
        cardEffectView.clearAnimation()
        cardProgressView.visibility = View.GONE
        cardSummary.text = viewModel.totalSizeText
        updateBottomState()
        notifyScanFinished()
    }

    /**
     * updateListVisibility must run first: it shows bottomButton and hides halfBottomButton, and
     * the lines below reverse that. Disabling the sort panel also turns the rows to DISABLE. The
     * summary starts from the current progressLive value, for example 37 gives "37" plus the
     * locale's percent sign, or 0 when that value is null.
     */
    private fun showScanningState(){
        updateListVisibility(empty = false, compressed = false)
        setSortPanelEnabled(false)
        bottomButton.isEnabled = true
        bottomButton.visibility = View.GONE
        halfBottomButton.text = getString(R.string.app_compress_bottom_button_scanning)
        halfBottomButton.visibility = View.VISIBLE
        cardImgView.visibility = View.INVISIBLE
        cardEffectView.run {
            visibility = View.VISIBLE
            this.setAnimation(R.raw.file_search_animating)
            w()
        }
        cardProgressView.run {
            visibility = View.VISIBLE
            this.e(0, false)
        }
        cardSummary.text = String.format("%d", viewModel.progressLive.value ?: 0).plus(NumberFormatUtils.getPercentSign(context))
    }

    /**
     * Same layout as scanning, but with the compressing animation and text. The summary is seeded
     * from compressProgressLive instead of progressLive.
     */
    private fun showCompressingState(){
        updateListVisibility(empty = false, compressed = false)
        setSortPanelEnabled(false)
        bottomButton.isEnabled = true
        bottomButton.visibility = View.GONE
        halfBottomButton.text = getString(R.string.app_compress_bottom_button_compassing)
        halfBottomButton.visibility = View.VISIBLE
        cardImgView.visibility = View.INVISIBLE
        cardEffectView.run {
            visibility = View.VISIBLE
            this.setAnimation(R.raw.app_compass_animating)
            w()
        }
        cardProgressView.run {
            visibility = View.VISIBLE
            this.e(0, false)
        }
        cardSummary.text = String.format("%d", viewModel.compressProgressLive.value ?: 0).plus(NumberFormatUtils.getPercentSign(context))
    }

    /**
     * hideCancelDialog runs first, so a cancel dialog still up when compression ends gets
     * loadingState set to false. The list is then swapped for the compressed summary view.
     */
    private fun showCompressedState(){
        hideCancelDialog()
        updateListVisibility(empty = false, compressed = true)
        setSortPanelEnabled(true)
        bottomButton.isEnabled = true
        bottomButton.text = getString(R.string.app_compress_bottom_button_compass_done)
        bottomButton.visibility = View.VISIBLE
        halfBottomButton.visibility = View.GONE
        cardImgView.visibility = View.VISIBLE
        bottomDivider.visibility = View.GONE
        cardEffectView.run {
            visibility = View.GONE
            clearAnimation()
        }
        cardProgressView.visibility = View.GONE
        showCompressedView()
    }

    /**
     * The empty case also ends the scan toast and sets rows back to their status-based state, then
     * hides every button. In the compressed case contentView is made INVISIBLE, not GONE, so it
     * keeps its layout space behind compressedContent.
     */
    private fun updateListVisibility(empty: Boolean, compressed: Boolean){
        if (empty){
            notifyScanFinished()
            updateListItemStatus()
            contentView.visibility = View.GONE
            compressedContent.visibility = View.GONE
            bottomButton.visibility = View.GONE
            halfBottomButton.visibility = View.GONE
            bottomDivider.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }else{
            if (compressed){
                contentView.visibility = View.INVISIBLE
                compressedContent.visibility = View.VISIBLE
                bottomDivider.visibility = View.GONE
            }else{
                contentView.visibility = View.VISIBLE
                compressedContent.visibility = View.GONE
                bottomDivider.visibility = View.VISIBLE
            }
            bottomButton.visibility = View.VISIBLE
            halfBottomButton.visibility = View.GONE
            emptyView.visibility = View.GONE
        }
    }

    /**
     * The toast appears only while viewModel.scanning is true, and the flag is then cleared. Later
     * RESULT or EMPTY emissions, such as after view recreation, show no second toast. With no
     * context, the flag is still cleared and no toast is shown.
     */
    private fun notifyScanFinished(){
        if (viewModel.scanning){
            context?.let {
                val toast = getString(R.string.app_compress_toast_scanned)
                showShortToast(it, toast)
            }
        }
        viewModel.scanning = false
    }

    /**
     * Changes only the shared loadingState and leaves cancelDialogShowing as it is.
     */
    private fun hideCancelDialog(){
        if (cancelDialogShowing){
            DataInjectorUtils.loadingState.value = false
        }
    }

    /**
     * The observer is bound to the view lifecycle. When a new view starts, LiveData hands it the
     * current status, so the page redraws in whatever state the view model is in.
     */
    override fun loadData() {
        PhoneManagerLog.debug(TAG, "[initCurrentState]")
        viewModel.statusLive.observe(viewLifecycleOwner){ currentStatus ->
            PhoneManagerLog.debug(TAG, "[initCurrentState] showScanFinishToast=${viewModel.scanning}, currentStatus=${currentStatus}")
            when (currentStatus) {
                StatusType.RESULT -> {
                    showResultState()
                }
                StatusType.SCANNING -> {
                    showScanningState()
                }
                StatusType.COMPRESSING -> {
                    showCompressingState()
                }
                StatusType.COMPRESSED -> {
                    showCompressedState()
                }
                StatusType.EMPTY -> {
                    updateListVisibility(empty = true, compressed = false)
                }
                else -> {
                    updateListVisibility(empty = false, compressed = false)
                }
            }
            // Runs after the layout change for every status, so the title loop starts or stops
            // together with each state switch.
            updateHeadTitle(currentStatus!!)
        }
        // These observers use the fragment itself as lifecycle owner, not viewLifecycleOwner.
        observeProgressState()
    }

    override fun initViewModel() {
        viewModel.setBackground(false)
        viewModel.checkBeforeScan()
    }

    /**
     * Adds one popup item per entry of compress_sort_type_array, keeping the array's order.
     */
    override fun initSortItems() {
        resources.getStringArray(R.array.compress_sort_type_array).forEach {
            sortItems.add(
                PopupItem(
                    null,
                    it,
                    true,
                    true,
                )
            )
        }
    }

    /**
     * The emitted value is not read. Each emission only refreshes the total size text, redraws
     * every row and checks the bottom button again.
     */
    override fun initObservers() {
        viewModel.enableLive.observe(viewLifecycleOwner) {
            cardSummary.text = viewModel.totalSizeText
            PhoneManagerLog.debug(TAG, "[initTotalSummaryAndCheckBox] cardSummary=${cardSummary.text}")
            adapter?.notifyDataSetChanged()
            updateBottomState()
        }
    }

    /**
     * A scan starts only from RESULT or EMPTY. A call made while scanning, compressing or
     * compressed is ignored, and so is a double click.
     */
    override fun startScan() {
        if (isDoubleClick()){
            PhoneManagerLog.debug(TAG, "manualScanStart return too fast!")
            return
        }
        PhoneManagerLog.debug(TAG, "[manualScanStart] scanView currentStatus: ${viewModel.statusLive.value} ++++")
        if (viewModel.statusLive.value == StatusType.RESULT || viewModel.statusLive.value == StatusType.EMPTY){
            viewModel.startScanning()
        }
    }

    override fun updateSortText() {
        // Seeds selectStateLive from the saved sort position before observing, so the new
        // observer's first callback already shows the stored sort label.
        viewModel.selectStateLive.value = BaseViewModel.stateValues[SortPositionStore.getSortPosition(sortType)]
        viewModel.selectStateLive.observe(viewLifecycleOwner) {
            updateSortText(it!!)
        }
    }

    /**
     * Has the same effect as the bottom button, but without its double-click check.
     */
    fun startCompress(){
        viewModel.updateToNextStateWhenClickButton()
    }

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        emptyView.setTitleText(getString(R.string.app_compress_empty_title))
        tipsView.text = getString(R.string.app_compress_tips)
    }

    /**
     * Registers method references, so each click is routed to one of the handlers below.
     */
    override fun updateScanState() {
        PhoneManagerLog.debug(TAG, "setScanAndBottomButtonListener")
        bottomButton.setOnClickListener(::onBottomButtonClick)
        halfBottomButton.setOnClickListener(::onHalfBottomButtonClick)
        manualScanView.setOnClickListener(::onSortPanelClick)
    }

    private fun onBottomButtonClick(v: View) {
        if (isDoubleClick()){
            PhoneManagerLog.debug(TAG, "setScanAndBottomButtonListener return too fast!")
            return
        }
        PhoneManagerLog.debug(TAG, "[setScanAndBottomButtonListener] bottomButton click ++++")
        // The view model decides which state comes next. This fragment only reacts to the status
        // that results.
        viewModel.updateToNextStateWhenClickButton()
    }

    /**
     * The half-width button is shown only while scanning or compressing. During compression it
     * asks for confirmation first. Otherwise, which means while scanning, it advances straight
     * away.
     */
    private fun onHalfBottomButtonClick(v: View) {
        if (isDoubleClick()){
            PhoneManagerLog.debug(TAG, "setScanAndBottomButtonListener return halfBottomButton too fast!")
            return
        }
        PhoneManagerLog.debug(TAG, "[setScanAndBottomButtonListener] halfBottomButton click ++++")
        if (viewModel.statusLive.value == StatusType.COMPRESSING){
            showCancelCompressDialog()
        } else {
            viewModel.updateToNextStateWhenClickButton()
        }
    }

    /**
     * Delegates to startScan, so the RESULT/EMPTY and double-click checks apply here too.
     */
    private fun onSortPanelClick(v: View) {
        startScan()
    }

    override fun refreshAfterSort() {
        PhoneManagerLog.debug(TAG, "[sortList]")
        // Uses the same position-to-state mapping as updateSortText, so the sorted list and the
        // sort label stay in step.
        viewModel.sortList(BaseViewModel.stateValues[SortPositionStore.getSortPosition(sortType)])
    }

    /**
     * Removes any cancelScanTask still pending, so it cannot fire after the fragment is attached
     * again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        PhoneManagerLog.debug(TAG, "[onAttach] $this")
        viewModel.clearBgData()
        handler.removeCallbacks(cancelScanTask)
    }

    override fun onDestroy() {
        super.onDestroy()
        PhoneManagerLog.debug(TAG, "[onDestroy]")
        items.clear()
    }

    override fun onDetach() {
        super.onDetach()
        PhoneManagerLog.debug(TAG, "[onDetach] $this")
    }

    /**
     * The refresh runs only on a later resume while in RESULT. Items already compressed are
     * removed and the view model gets a copy of its list again. notFirstTime is set only after
     * needScanAgain is computed, so the first resume never does this.
     */
    override fun onResume() {
        super.onResume()
        PhoneManagerLog.debug(TAG, "[onResume] notFistTime=$notFirstTime, status=${viewModel.statusLive.value}")
        val needScanAgain = notFirstTime && (viewModel.statusLive.value == StatusType.RESULT)
        if (needScanAgain){
            viewModel.removeCompressedItem()
            viewModel.appCompressList?.let {
                // Passes a new ArrayList, so updateInfoList never receives the appCompressList
                // instance itself.
                viewModel.updateInfoList(ArrayList(it))
            }
        }
        // Rows are rebuilt while compressing or compressed, so their status matches the list again
        // after the page comes back.
        if (viewModel.statusLive.value == StatusType.COMPRESSING || viewModel.statusLive.value == StatusType.COMPRESSED){
            updateListItemStatus()
        }
        notFirstTime = true
        viewModel.isStopped = false
        viewModel.clearBgData()
        // Example: coming back within 2000 ms of onStop removes the cancel before it runs. Coming
        // back later finds scanCancelledOnStop true, so the scan starts again from the beginning.
        handler.removeCallbacks(cancelScanTask)
        if (scanCancelledOnStop){
            scanCancelledOnStop = false
            viewModel.startScanning()
        }
    }

    override fun onStop() {
        super.onStop()
        PhoneManagerLog.debug(TAG, "[onStop]")
        // Compression is not cancelled. The view model is told it is stopped, a toast says work
        // goes on in the background, and the size so far is saved.
        if (viewModel.statusLive.value == StatusType.COMPRESSING){
            viewModel.isStopped = true
            context?.let {
                val toast = getString(R.string.app_compress_toast_background)
                showShortToast(it, toast)
            }
            viewModel.saveBgDataSize()
        }
        // Posted on every stop. If onAttach or onResume has not removed it after 2000 ms, a scan
        // still running is cancelled (and started again on resume), while compression keeps going.
        handler.postDelayed(cancelScanTask, 2000)
    }

    /**
     * Only status 2 selects all. Any other value passes false.
     */
    override fun onStateChanged(status: Int) {
        PhoneManagerLog.debug(TAG, "[onSelectAllStateChange] state: $status")
        viewModel.processAllSelectState(status == 2)
    }

    override val sortType: Int
        get() = viewModel.getType()

    /**
     * The adapter starts with a copy of items. Later updates reach it through setData. The layout
     * manager is replaced each time this runs.
     */
    override fun initListAdapter() {
        PhoneManagerLog.debug(TAG, "[initAppRecycleView]")
        if (adapter == null) {
            adapter =
                AppCompressAdapter(requireContext(), ArrayList(items), viewModel, this).apply {
                    setHasStableIds(true)
                }
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        viewModel.backgroundLive.observe(viewLifecycleOwner) {
            // After the first resume, list updates that arrive while the page is not resumed are
            // dropped, not queued.
            if (!isPageResumed && notFirstTime) {
                PhoneManagerLog.debug(TAG, "[appInfoListChange] return")
                return@observe
            }
            items.clear()
            viewModel.appCompressList?.let { items.addAll(it) }
            PhoneManagerLog.debug(TAG, "[appInfoListChange] list size=${items.size}")
            adapter?.setData(items)
            adapter?.notifyDataSetChanged()
            showEmptyView(items.isEmpty())
        }
        // With no item animator, notifyDataSetChanged and notifyItemChanged redraw rows without
        // change animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
    }

    /**
     * Sets up the header card in its idle form. The status observer then overwrites the title and
     * summary for busy states.
     */
    override fun initTitle() {
        PhoneManagerLog.debug(TAG, "[initCardView]")
        cardImgView.setImageResource(R.drawable.app_compress_img)
        cardTitle.setText(R.string.app_compress_head_title)
        cardSummary.text = viewModel.totalSizeText
    }

    /**
     * 0 means by size and 1 means by time. Any other value leaves the label unchanged.
     */
    private fun updateSortText(type: Int) {
        when (type) {
            0 -> {
                tvSort.text = getString(R.string.app_compress_select_by_size)
            }
            1 -> {
                tvSort.text = getString(R.string.app_compress_select_by_time)
            }
            else -> {}
        }
    }

    /**
     * NEUTRAL confirms the cancel and NEGATIVE continues compressing, matching the dialog's two
     * button texts. The flag is set before launching, so showCompressedState can close a dialog
     * that is still open.
     */
    private fun showCancelCompressDialog(){
        PhoneManagerLog.debug(TAG, "[showCancelCompressDialog]")
        val resultMap = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        resultMap[DialogCrossActivity.ResultType.NEUTRAL] = ClickAction(::onCancelConfirmed)
        resultMap[DialogCrossActivity.ResultType.NEGATIVE] = ClickAction(::onContinueCompress)
        resultMap[DialogCrossActivity.ResultType.DISMISS] = ClickAction(::onCancelDialogDismissed)
        if (dialogLauncher != null) {
            cancelDialogShowing = true
            DialogCrossActivity.launchWithResult(
                requireActivity(),
                DialogCrossData(
                    DialogCrossActivity.StartType.ALL_BOTTOM,
                    getString(R.string.need_cancel_app_compress),
                    null,
                    null,
                    getString(R.string.app_compress_dialog_cancel),
                    getString(R.string.app_compress_dialog_continue_compass)
                ),
                dialogLauncher,
                resultMap
            )
        }
    }

    /**
     * Makes the same view-model call as the buttons. From COMPRESSING, the view model chooses what
     * the cancel leads to.
     */
    private fun onCancelConfirmed(){
        viewModel.updateToNextStateWhenClickButton()
        cancelDialogShowing = false
    }

    private fun onContinueCompress(){
        cancelDialogShowing = false
    }

    private fun onCancelDialogDismissed(){
        cancelDialogShowing = false
    }

    /**
     * Returns early when the value is unchanged, so rows are rebuilt only on a real change. Going
     * from scanning to compressing keeps the panel disabled and rebuilds nothing here.
     */
    private fun setSortPanelEnabled(enable: Boolean){
        if (sortPanelEnabled == enable){
            PhoneManagerLog.debug(TAG, "[setSortPanelEnableAndUpdateList] return enable: $enable")
            return
        }
        sortPanelEnabled = enable
        PhoneManagerLog.debug(TAG, "[setSortPanelEnableAndUpdateList] enable: $enable")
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

    /**
     * Loads the check-mark drawable with no theme. It is animated only when it implements
     * Animatable. The summary shows the view model's saved-size text.
     */
    private fun showCompressedView(){
        PhoneManagerLog.debug(TAG, "[showCompressedView]")
        val drawable = resources.getDrawable(com.oplus.phonemanager.common.R.drawable.clear_ok_svg_anim, null)
        compressedOkView.setImageDrawable(drawable)
        if (drawable is Animatable) {
            drawable.start()
        }
        compressedSummary.text = viewModel.savedSizeStr
    }

    /**
     * Acts only in RESULT. For example, 0 selected items disables the button and 3 enables it.
     */
    private fun updateBottomState(){
        if (viewModel.statusLive.value == StatusType.RESULT){
            val totalCount = viewModel.selectedBaseInfoList.size
            PhoneManagerLog.debug(TAG, "[updateBottomState] totalCount: $totalCount")
            bottomButton.isEnabled = totalCount > 0
        }
    }

    /**
     * Without a context it returns without posting, which ends the title loop. In a busy state
     * each call appends the next dot suffix and posts itself again after 400 ms. Starting from
     * dotIndex 0, the title shows "", ".", "..", "..." and then repeats.
     */
    private fun updateHeadTitle(status: StatusType){
        if (context == null){
            return
        }
        when (status){
            StatusType.SCANNING -> {
                cardTitle.text = getString(R.string.app_compress_head_title_scanning) + dotSuffixes[dotIndex++ % dotSuffixes.size]
                // Clears the title loop's own pending callback, not a cancelScanTask posted by
                // onStop. This keeps only one title loop running.
                handler.removeCallbacksAndMessages(titleLoopToken)
                handler.postDelayed({
                    refreshScanningTitle(status)
                }, titleLoopToken, 400)
            }
            StatusType.COMPRESSING -> {
                cardTitle.text = getString(R.string.app_compress_head_title_compassing) + dotSuffixes[dotIndex++ % dotSuffixes.size]
                // Drops the previous tick before posting, so a status change from scanning to
                // compressing leaves just one loop running.
                handler.removeCallbacksAndMessages(titleLoopToken)
                handler.postDelayed({
                    refreshCompressingTitle(status)
                }, titleLoopToken, 400)
            }
            StatusType.RESULT, StatusType.COMPRESSED, StatusType.EMPTY -> {
                // Passing null clears everything on the handler. That includes a pending
                // cancelScanTask, which only acts while the status is SCANNING.
                handler.removeCallbacksAndMessages(null)
                cardTitle.setText(R.string.app_compress_head_title)
            }
            else -> {}
        }
    }

    /**
     * Re-enters updateHeadTitle with the status captured when the tick was posted, not the current
     * one.
     */
    private fun refreshScanningTitle(status: StatusType){
        updateHeadTitle(status)
    }

    /**
     * Like refreshScanningTitle, the loop keeps the COMPRESSING status it was posted with until a
     * new status call replaces it.
     */
    private fun refreshCompressingTitle(status: StatusType){
        updateHeadTitle(status)
    }

    /**
     * SCANNING maps to DISABLE, COMPRESSING to LOADING, and everything else to ENABLE. When
     * appCompressList is null, items is left as it was.
     */
    private fun updateListItemStatus(){
        val itemStatus = when(viewModel.statusLive.value){
            StatusType.SCANNING ->{
                ItemStatus.DISABLE
            }
            StatusType.COMPRESSING ->{
                ItemStatus.LOADING
            }
            else -> {
                ItemStatus.ENABLE
            }
        }
        PhoneManagerLog.debug(TAG, "[updateListItemStatus] StatusType: $itemStatus")
        viewModel.updateListItemStatus(itemStatus)
        viewModel.appCompressList?.let { originList ->
            items.clear()
            // While compressing, only the selected entries are listed. These are the same objects
            // held in selectedBaseInfoList, so marking them DONE here also changes the view
            // model's list.
            if (itemStatus == ItemStatus.LOADING){
                items.addAll(viewModel.selectedBaseInfoList)
                for (item in items){
                    if (item.isSelected){
                        item.status = ItemStatus.DONE
                    }
                }
                recyclerView.scrollToPosition(0)
            }else{
                items.addAll(originList)
            }
            adapter?.setData(items)
            adapter?.notifyDataSetChanged()
        }
    }


    private fun observeProgressState(){
        PhoneManagerLog.debug(TAG, "[observeProgressState]")
        observeScanPercent()
        observeCompressPercent()
        observeCompressPkg()
    }

    /**
     * The summary text changes only while scanning, but the progress bar follows every value.
     */
    private fun observeScanPercent(){
        viewModel.progressLive.observe(this){
            val currentScanPercent = it
            val status = viewModel.statusLive.value
            PhoneManagerLog.debug(TAG, "[observeProgressState] currentScanPercent=${currentScanPercent}, status=${status}")
            if (viewModel.statusLive.value == StatusType.SCANNING){
                cardSummary.text = String.format("%d", it ?: 0).plus(NumberFormatUtils.getPercentSign(context))
            }
            // A null or 0 value takes the e(0, false) call instead of setProgress.
            if (it != null && it != 0){
                cardProgressView.setProgress(it)
            } else {
                cardProgressView.e(0, false)
            }
        }
    }

    /**
     * Works like observeScanPercent, but for compression. The text changes only in COMPRESSING.
     */
    private fun observeCompressPercent(){
        viewModel.compressProgressLive.observe(this){
            if (viewModel.statusLive.value == StatusType.COMPRESSING){
                val formatString =
                    String.format("%d", it ?: 0).plus(NumberFormatUtils.getPercentSign(context))
                cardSummary.text = formatString
                PhoneManagerLog.debug(TAG, "[observeCompressPercent] percent: $formatString")
            }
            if (it != null && it != 0){
                cardProgressView.setProgress(it)
            } else {
                cardProgressView.e(0, false)
            }
        }
    }

    /**
     * Marks the first row whose packageName matches the emitted name, and the entry at the same
     * index in selectedBaseInfoList. Those indices line up because rows are built from that list
     * while compressing. The adapter is told index + 1, so a match at items[2] notifies position
     * 3. With no match, nothing changes.
     */
    private fun observeCompressPkg(){
        viewModel.packageNameLive.observe(this){
            if (viewModel.statusLive.value != StatusType.COMPRESSING){
                return@observe
            }
            var index = 0
            for (item in items){
                if (item.packageName == it){
                    PhoneManagerLog.debug(TAG, "[observeCompressPkg] i = $index, it=${StringUtils.mask(it)}")
                    item.status = ItemStatus.DONE
                    item.isSelected = true
                    if (viewModel.selectedBaseInfoList.size > index){
                        viewModel.selectedBaseInfoList[index].run {
                            status = ItemStatus.DONE
                            isSelected = true
                        }
                    }
                    adapter?.setData(items)
                    adapter?.notifyItemChanged(index + 1)
                    break
                }
                index++
            }
        }
    }

    companion object{
        /**
         * Log tag for every PhoneManagerLog.debug call in this class.
         */
        private const val TAG = "AppCompressFragment"
    }


}
