/*
 * Feeds a RecyclerView with the scan results held in the view model's result list, shown as one
 * title row, one row per result and a final clear row, or no rows at all when the list is empty.
 * Each result row is data-bound to a ScanListItemViewModel kept per view holder in an LRU cache,
 * and its LiveData triggers a refresh, the risk detail dialog, or stopping an animation. Actions
 * such as batch clear, single clear, allow-listing and app control open dialogs through
 * DialogCrossActivity with the given launcher. Their positive callbacks remove the item from the
 * list, do the repository work on a background dispatcher or an AsyncTask, and report to
 * ActionListener. Checkbox changes flip the shared items-change LiveData, which the title and
 * clear rows observe to refresh the selected count and the button state, and release() should be
 * called once the adapter is no longer used.
 */
package com.oplus.phonemanager.virusdetect.adapter

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Typeface
import android.os.AsyncTask
import android.text.TextPaint
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import androidx.lifecycle.LifecycleOwner
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEntityConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskNameMap
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusDeleteManager
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskAppRepository
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.BindingKeys
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusHandleStatistics
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.common.utils.DialogViewAttachInfo
import com.oplus.phonemanager.common.utils.DialogVirusViewAttachInfo
import com.oplus.phonemanager.common.utils.VirusBottomSheetInfo
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils
import com.oplus.phonemanager.virusdetect.viewmodel.ScanListItemViewModel
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel
import java.lang.ref.WeakReference
import java.util.Objects
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context is used only during construction, to measure text size, and the lifecycle owner is
 * kept only through a weak reference, so the adapter itself holds neither.
 */
class VirusItemAdapter(
    context: Context,
    vm: VirusScanViewModel,
    lifecycleOwner: LifecycleOwner,
    dialogActivityResultLauncher: ActivityResultLauncher<DialogLaunchData>?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewModel = vm

    /**
     * May be null, and then showClearSelectDialog, showAllowConfirmDialog and showVirusInfoDialog
     * show nothing, since each launches only inside launcher?.let.
     */
    private val launcher = dialogActivityResultLauncher

    /**
     * Holds the data count taken just before the latest clearAll, removeItems or removeItemAt, so
     * getItemViewType can still place the clear row at its old position while the remove animation
     * runs.
     */
    private var previousCount = 0

    /**
     * When the owner is gone, no observers are registered in bindClearItem, bindTitle or
     * bindItemView, and release() skips removing them.
     */
    private val lifecycleOwnerRef: WeakReference<LifecycleOwner> = WeakReference(lifecycleOwner)

    /**
     * At most 25 entries, keyed by view holder, so a recycled holder reuses its model; release()
     * calls release on only the models still in the cache.
     */
    private val modelCache = LruCache<RecyclerView.ViewHolder, ScanListItemViewModel>(25)

    private var listener: ActionListener? = null

    /**
     * Computed once, at construction, from the context passed in; see measureTextSize for the two
     * possible values.
     */
    private val textSize = measureTextSize(context)

    /**
     * Applied to every item view at bind time, so a new value from setAlpha appears only on rows
     * that are bound again.
     */
    private var alpha = 1f

    /**
     * The observer added by the latest bindClearItem, kept so the next bind can remove it first
     * and the items-change LiveData keeps only one clear-row observer.
     */
    private var clearItemObserver: Observer<Any?>? = null

    /**
     * Same role as clearItemObserver, for the title row's selected-count text.
     */
    private var titleObserver: Observer<Any?>? = null

    /**
     * Title and clear rows are inflated plainly; result rows go through DataBindingUtil so
     * InfectedAppViewHolder can recover the binding from its root view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CLEAR_ITEM -> {
                val clearView =
                    LayoutInflater.from(parent.context).inflate(R.layout.vd_list_item_clear, parent, false)
                ClearViewHolder(clearView)
            }
            TYPE_TITLE -> {
                val titleView =
                    LayoutInflater.from(parent.context).inflate(R.layout.vd_list_item_title, parent, false)
                VirusConcatAdapterWrapper.TitleViewHolder(titleView)
            }
            else -> {
                val infectedAppBinding = DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.vd_list_item_infected_app,
                    parent,
                    false
                )
                InfectedAppViewHolder(infectedAppBinding.root)
            }
        }
    }

    /**
     * Alpha is set before dispatching. For result rows the adapter position becomes a list index
     * by subtracting the header count, so with three results positions 1 to 3 map to indices 0 to
     * 2.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.alpha = alpha
        when (getItemViewType(position)) {
            TYPE_TITLE -> bindTitle(holder, position)
            TYPE_CLEAR_ITEM -> bindClearItem(holder)
            else -> bindItemView(holder, position - getHeaderCount())
        }
    }

    /**
     * The title test runs first, so position 0 is never the clear row. With 3 results itemCount is
     * 5, giving title at 0, results at 1 to 3 and clear at 4. While the remove animation runs,
     * position previousCount + 1 also counts as clear: after removing one of 3, previousCount is 3
     * and itemCount is 4, so positions 3 and 4 both report the clear type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < getHeaderCount() || viewModel.isRemoveAnimRunning() && position == 0) {
            TYPE_TITLE
        } else if (position == itemCount - 1 || (viewModel.isRemoveAnimRunning() && position == previousCount + 1)) {
            TYPE_CLEAR_ITEM
        } else {
            TYPE_NORMAL_VIRUS
        }
    }

    /**
     * Header and clear row exist only when there is data. An empty list gives 0 rows and one
     * result gives 3.
     */
    override fun getItemCount() = getHeaderCount() + getDataCount() + if (getDataCount() > 0) 1 else 0

    /**
     * Empties the shared result list without notifying the adapter; onPostExecute uses it when
     * every item was selected.
     */
    fun clearAll() {
        previousCount = getDataCount()
        viewModel.getResultItems().clear()
    }

    /**
     * 判断此RecyclerView.ViewHolder对应的ItemView是否处于静止状态，处于静止状态时才绘制分隔线
     * @param itemView RecyclerView.ViewHolder对应的ItemView
     * @return 是否处于静止状态
     */
    private fun isViewIdle(itemView: View): Boolean {
        // Exact float equality, so any alpha or scale still in flight, or an adapter-wide alpha
        // below 1, suppresses the divider.
        return itemView.alpha == 1f && itemView.scaleX == 1f && itemView.scaleY == 1f
    }

    /**
     * Measures the handle label in 14dp sans-serif-medium and returns 12 if it is wider than 42dp,
     * else 14. The result is a plain number, not converted to pixels.
     */
    private fun measureTextSize(context: Context): Float {
        val paint = TextPaint()
        val fontSize = ScreenUtils.dip2pxFloat(context, 14f)
        paint.textSize = fontSize
        paint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        val detailTextWidth = ScreenUtils.dip2pxFloat(context, 42f)
        val descrip = context.getString(R.string.vd_go_handle)
        return if (detailTextWidth < paint.measureText(descrip)) {
            12F
        } else {
            14f
        }
    }

    private fun bindClearItem(holder: RecyclerView.ViewHolder) {
        // Applied before the holder type check, so it reaches any holder passed in.
        PreferenceGroupPosition.applyPositionToView(holder.itemView, 3)
        if (holder !is ClearViewHolder) {
            return
        }
        lifecycleOwnerRef.get()?.let {
            clearItemObserver?.let { old -> viewModel.getVirusItemsChangeLive().removeObserver(old) }
            // Ignores the emitted value and recounts the checked items each time, enabling both
            // the row and its button only when at least one item is checked.
            val observer = Observer<Any?> { _ ->
                if (viewModel.getCheckedItems().isEmpty()) {
                    holder.itemView.isEnabled = false
                    holder.clearButton.isEnabled = false
                } else {
                    holder.itemView.isEnabled = true
                    holder.clearButton.isEnabled = true
                }
            }
            clearItemObserver = observer
            viewModel.getVirusItemsChangeLive().observe(it, observer)
        }
        // The whole row opens the dialog; a disabled view does not deliver clicks, so with nothing
        // checked the dialog cannot open.
        holder.itemView.setOnClickListener {
            showClearSelectDialog(holder.itemView.context)
        }
    }


    /**
     * Only POSITIVE is mapped to an action, so any other dialog result does nothing. The plural
     * title uses the checked count as both quantity and format argument.
     */
    private fun showClearSelectDialog(context: Context) {
        val onPositive = ClickAction { deleteSelected(context) }

        val map = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        map[DialogCrossActivity.ResultType.POSITIVE] = onPositive


        launcher?.let {
            val size = viewModel.getCheckedItems().size
            val description = context.resources.getQuantityString(
                R.plurals.vd_clear_select_dialog_descrip,
                size,
                size
            )
            DialogCrossActivity.launchWithResult(
                context, DialogCrossData(
                    startType = DialogCrossActivity.StartType.ALERT_DEFAULT,
                    title = description,
                    positiveText = context.resources.getString(R.string.vd_detail_panel_clear_apk),
                    negativeText = context.resources.getString(R.string.vd_dialog_stop_scan_button_left)
                ), it, map
            )
        }
    }

    /**
     * Marks user activity, then starts DeleteItemsTask with only a weak reference to the context.
     */
    private fun deleteSelected(context: Context?) {
        viewModel.onUserAction()
        DeleteItemsTask(WeakReference(context), this).execute()
    }

    /**
     * The position is already a data index. It returns before any view setup when the index is out
     * of range; with a null binding it skips straight to the visibility, padding and group
     * position steps.
     */
    private fun bindItemView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is InfectedAppViewHolder) {
            return
        }
        val itemHolder = holder
        // Can set null if the owner has been collected, and then no item observers are bound
        // below.
        itemHolder.binding?.lifecycleOwner = lifecycleOwnerRef.get()
        val binding = itemHolder.binding
        if (binding != null) {
            if (viewModel.getResultItems().isEmpty() || position >= viewModel.getResultItems().size) {
                return
            }
            val item = viewModel.getResultItems().getOrNull(position)

            var model = modelCache[holder]
            if (model == null) {
                model = ScanListItemViewModel()
            }

            // The cached model is rebound to the item at this index each time, so a recycled
            // holder shows the new item.
            model.bindItem(holder.itemView.context, item)
            modelCache.put(holder, model)
            binding.lifecycleOwner?.let { lifecycleOwner ->
                bindItemObservers(holder, position, lifecycleOwner, model)
            }
            binding.setVariable(BindingKeys.viewModel, model)

            // Click listeners capture the index at bind time; toggleItemCheck and onCheckBoxClick
            // re-check it against the current list size before using it.
            itemHolder.checkBoxLayout?.setOnClickListener {
                toggleItemCheck(position, holder)
            }
            // State 2 is what toggleItemCheck and onCheckBoxClick treat as checked, and 0 as
            // unchecked.
            itemHolder.checkBox?.state =
                if (viewModel.getResultItems().getOrNull(position)?.isChecked() == true) 2 else 0
            itemHolder.checkBox?.let { checkBox ->
                checkBox.setOnClickListener {
                    onCheckBoxClick(position, checkBox)
                }
                checkBox.setOnStateChangeListener { buttonView, state ->
                    onCheckBoxStateChange(buttonView, state)
                }
            }
        }

        holder.itemView.visibility = View.VISIBLE
        // Top and bottom padding are zeroed while start and end padding are kept.
        holder.itemView.setPaddingRelative(
            holder.itemView.paddingStart,
            0,
            holder.itemView.paddingEnd,
            0
        )
        //设置组别
        val positionState = PreferenceGroupPosition.computePosition(getDataCount() + 1, position)
        PreferenceGroupPosition.applyPositionToView(holder.itemView, positionState)
    }

    /**
     * A tap on the surrounding layout flips the checkbox and the item's checked flag together. The
     * holder is cast unconditionally, and the method returns if the row has no checkbox.
     */
    private fun toggleItemCheck(position: Int, viewHolder: RecyclerView.ViewHolder) {
        if (position >= viewModel.getResultItems().size) {
            return
        }
        val holder = viewHolder as InfectedAppViewHolder
        holder.checkBox ?: return
        holder.checkBox?.state =
            if (holder.checkBox?.state == 2) {
                viewModel.getResultItems().getOrNull(position)?.setChecked(false)
                0
            } else {
                viewModel.getResultItems().getOrNull(position)?.setChecked(true)
                2
            }
    }

    /**
     * Runs after the checkbox has changed its own state, and copies that state onto the item's
     * checked flag.
     */
    private fun onCheckBoxClick(position: Int, checkBox: COUICheckBox) {
        if (position >= viewModel.getResultItems().size) {
            return
        }
        if (checkBox.state == 2) {
            viewModel.getResultItems().getOrNull(position)?.setChecked(true)

        } else {
            viewModel.getResultItems().getOrNull(position)?.setChecked(false)
        }
    }

    private fun onCheckBoxStateChange(buttonView: COUICheckBox?, state: Int) {
        // Posts the negated Boolean, or null if none is set, only to trigger the title and
        // clear-row observers, which recount rather than read the value. LiveData posts made
        // before the main thread runs are merged into one delivery.
        viewModel.getVirusItemsChangeLive().postValue(viewModel.getVirusItemsChangeLive().value?.let { !it })
    }

    private fun bindItemObservers(
        holder: RecyclerView.ViewHolder,
        position: Int,
        lifecycleOwner: LifecycleOwner,
        model: ScanListItemViewModel
    ) {
        // Every observer this owner has on the model's LiveData is removed before observing again,
        // so a recycled holder's model does not gain duplicates.
        model.getRefreshLive().removeObservers(lifecycleOwner)
        // The refresh runs on the main dispatcher in the model's own scope, using the binding
        // root's context.
        model.getRefreshLive().observe(lifecycleOwner) { _ ->
            model.viewModelScope.launch(DispatcherProvider.main()) {
                val context = (holder as InfectedAppViewHolder).binding?.root?.context
                model.refreshItem(context!!)
            }
        }


        model.getDetailShowingLive().removeObservers(lifecycleOwner)
        // The flag is reset to false before showing the dialog, so the next delivery of the stored
        // value does not reopen it. The position is the data index captured when the row was
        // bound.
        model.getDetailShowingLive().observe(lifecycleOwner) { isDetailShowing ->
            if (isDetailShowing!!) {
                //将状态置为false
                model.getDetailShowingLive().setValue(false)
                PhoneManagerLog.debug(TAG, "mIsDetailShowing, data position:$position, real position: $position")
                showVirusInfoDialog(holder.itemView.context, position, model.getItemType() == 1)
            }
        }
        model.getAppControlShowingLive().removeObservers(lifecycleOwner)
        // Resets the flag with postValue and cancels the model's animator set only if it is still
        // running.
        model.getAppControlShowingLive().observe(lifecycleOwner) { isAppControlShowing ->
            if (isAppControlShowing!!) {
                // 将状态置为false
                model.getAppControlShowingLive().postValue(false)
                // 关闭动画
                val animatorSet: AnimatorSet = model.getAnimatorSet()
                if (animatorSet.isRunning) {
                    animatorSet.cancel()
                }
            }
        }
    }

    /**
     * removeAll matches through ResultItem.equals, by package name or path within the same type,
     * not by identity; previousCount is recorded before removing.
     */
    fun removeItems(list: Collection<ResultItem>) {
        previousCount = getDataCount()
        viewModel.getResultItems().removeAll(list.toList())
        notifyDataSetChanged()
    }

    /**
     * The right-hand text first shows the total result count. Once the observer is active, any
     * value the LiveData holds is delivered and the text becomes the checked count.
     */
    private fun bindTitle(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VirusConcatAdapterWrapper.TitleViewHolder) {
            holder.titleView.text =
                holder.itemView.context.resources.getString(R.string.vd_to_handle_descrip)
            holder.titleRightView.text =
                holder.itemView.context.resources.getQuantityString(
                    R.plurals.virus_settings_preference_have_choose,
                    viewModel.getResultItems().size,
                    viewModel.getResultItems().size
                )
            lifecycleOwnerRef.get()?.let {
                titleObserver?.let { old -> viewModel.getVirusItemsChangeLive().removeObserver(old) }
                val observer = Observer<Any?> { _ ->
                    val count = viewModel.getCheckedItems().size
                    holder.titleRightView.text =
                        holder.itemView.context.resources.getQuantityString(
                            R.plurals.virus_settings_preference_have_choose,
                            count,
                            count
                        )
                }
                titleObserver = observer
                viewModel.getVirusItemsChangeLive().observe(it, observer)
            }

        }
    }

    /**
     * One title row whenever the list has results, none when it is empty.
     */
    private fun getHeaderCount() = if (viewModel.getResultItems().isNotEmpty()) 1 else 0
    private fun getDataCount() = viewModel.getResultItems().size

    /**
     * Iterates a snapshot of the cache, so evictAll afterwards does not disturb the loop. Refresh
     * and detail observers are removed only if the owner is still reachable.
     */
    fun release() {
        listener = null
        val iterator: Iterator<ScanListItemViewModel> = modelCache.snapshot().values.iterator()
        while (iterator.hasNext()) {
            val viewModel: ScanListItemViewModel = iterator.next()
            viewModel.release()
            lifecycleOwnerRef.get()?.run {
                viewModel.getRefreshLive().removeObservers(this)
                viewModel.getDetailShowingLive().removeObservers(this)
            }
        }
        modelCache.evictAll()
    }

    /**
     * 判断传入的数据与当前列表是否不同
     */
    fun isDataChanged(collection: Collection<InfectedApp>): Boolean {
        val newItems = HashSet<ResultItem>()
        for (app in collection) {
            newItems.add(ResultItem(ScanEntityConverter.toScanResult(app), 1004, if (!app.isLocalType) 2 else 1, app.isRiskyAtLevel()))
        }
        if (viewModel.getResultItems().size == newItems.size) {
            return viewModel.getResultItems().any { !newItems.contains(it) }
        }
        return true
    }

    /**
     * Appends without notifying or removing duplicates.
     */
    fun addItems(list: Collection<ResultItem>) {
        viewModel.getResultItems().addAll(list)
    }

    /**
     * Holds the adapter strongly and the context weakly. The fields below are filled in
     * doInBackground and read in onPostExecute.
     */
    private class DeleteItemsTask(private val contextRef: WeakReference<Context?>, private val adapter: VirusItemAdapter) :
        AsyncTask<Void?, Void?, Long>() {

        private var items: List<ResultItem> = emptyList()
        private var allSelected: Boolean = false
        private var selectionMap: MutableMap<OplusScanResultEntity, Boolean> = mutableMapOf()
        private var virusCount: Int = 0

        /**
         * 进度弹窗，用于提示用户正在处置
         */
        private var dialog: RotatingLoadingDialog? = null

        /**
         * 清理前操作
         * @see AsyncTask.onPreExecute
         */
        override fun onPreExecute() {
            val clearAdapter = adapter
            PhoneManagerLog.debug(TAG, "DeleteAsyncTask start")

            if (clearAdapter.viewModel.getCheckedItems().size <= 10) {
                return
            }

            contextRef.get()?.run {
                val builder =
                    RotatingLoadingDialog.Builder(this, com.support.dialog.R.style.COUIAlertDialog_Rotating, clearAdapter.launcher)
                builder.setTitle(this.getString(R.string.vd_clearing_dialog))
                dialog = builder.create()?.show()
            }
        }

        /**
         * 清理操作的执行内容
         * @see AsyncTask.doInBackground
         */
        override fun doInBackground(vararg params: Void?): Long {
            val clearAdapter: VirusItemAdapter = adapter
            items = clearAdapter.viewModel.getCheckedItems()
            val scannerResultList = ArrayList<OplusScanResultEntity>()
            val identifies = ArrayList<String>()
            selectionMap = mutableMapOf()
            allSelected = items.size >= clearAdapter.viewModel.getResultItems().size

            for (item in items) {
                scannerResultList.add(item.getEntity())
                identifies.add(item.getEntity().identify)
                selectionMap[item.getEntity()] = !item.getEntity().isApkFile
                if (item.getEntity().isInstalled && item.getEntity().hasVirus()) {
                    virusCount++
                }
            }

            contextRef.get()?.run {
                RiskRepositoryProvider.getInfectedAppManager().removeAppsByIdentify(identifies)
                VirusDeleteManager.getInstance(this).removeVirusList(scannerResultList)
            }

            return 0
        }

        /**
         * Does nothing if the context is gone. The dismiss listener is cleared before dismiss so
         * it does not run. When every item was selected, the ad request is set and the list is
         * cleared without notifying; otherwise removeItems notifies the adapter.
         */
        override fun onPostExecute(result: Long) {
            val clearAdapter = adapter
            contextRef.get()?.run {
                dialog?.takeIf {
                    it.isActive
                }?.run {
                    PhoneManagerLog.debug(TAG, "DeleteAsyncTask finish dialog")
                    clearAdapter.viewModel.onUserAction()
                    setOnDismissListener(null)
                    dismiss()
                }

                if (allSelected) {
                    clearAdapter.viewModel.setAdShowRequested(true)
                    clearAdapter.clearAll()
                } else {
                    clearAdapter.removeItems(items)
                }

                clearAdapter.listener?.onItemsCleared(selectionMap)

                VirusHandleStatistics.getInstance(this).recordUninstallVirusApps(virusCount)

                Toast.makeText(this, R.string.toast_already_clear_together, Toast.LENGTH_SHORT)
                    .show()
            }

        }
    }

    /**
     * isLastItem is decided before the background work, from the list size at call time. The app
     * is reserved in the background, then deletion, list removal, the listener, statistics and the
     * toast run on main. The last item is removed without a notify, and the ad request is raised
     * instead. For example, a one-item list takes that path.
     */
    private fun clearItem(
        resultEntity: OplusScanResultEntity,
        context: Context,
        dataPosition: Int,
        isApp: Boolean,
        toastText: String
    ) {
        val adapter = this@VirusItemAdapter
        val isLastItem = adapter.viewModel.getResultItems().size <= 1
        adapter.viewModel.onUserAction()
        adapter.viewModel.viewModelScope.launch(DispatcherProvider.background()) {
            val database = RiskRepositoryProvider.getInfectedAppManager()
            database.reserveApp(resultEntity.identify)
            withContext(DispatcherProvider.main()) {
                val vdm = VirusDeleteManager.getInstance(context)
                vdm.removeVirusSingle(resultEntity)
                adapter.removeItemAt(dataPosition, !isLastItem)
                if (isLastItem) {
                    adapter.viewModel.setAdShowRequested(true)
                }
                adapter.listener?.onItemCleared(resultEntity, isApp)

                if (resultEntity.isInstalled && resultEntity.hasVirus()) {
                    VirusHandleStatistics.getInstance(context).recordUninstallVirusApp()
                }

                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Same last-item handling as clearItem. Adding to app control runs in the background; on main
     * the row is removed, the listener gets the result item's entity, the app control info is
     * opened and a toast names the app.
     */
    private fun showControl(
        context: Context,
        resultEntity: OplusScanResultEntity,
        dataPosition: Int,
        resultItem: ResultItem,
        isApp: Boolean
    ) {
        val adapter = this@VirusItemAdapter
        val isLastItem = adapter.viewModel.getResultItems().size <= 1
        adapter.viewModel.onUserAction()
        adapter.viewModel.viewModelScope.launch(DispatcherProvider.background()) {
            GrayProductFeature.addToAppControl(context, listOf(resultEntity.pkgName))
            withContext(DispatcherProvider.main()) {
                adapter.removeItemAt(dataPosition, !isLastItem)
                if (isLastItem) {
                    adapter.viewModel.setAdShowRequested(true)
                }
                adapter.listener?.onItemCleared(resultItem.getEntity(), isApp)
                adapter.viewModel.onAppControlAdded()
                RiskAppRepository.getInstance().openAppControlInfo(context, resultEntity.pkgName)

                if (resultEntity.isInstalled && resultEntity.hasVirus()) {
                    VirusHandleStatistics.getInstance(context).recordControlVirusApp()
                }

                Toast.makeText(
                    context,
                    context.getString(R.string.added_to_security_control, resultEntity.softName),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Opens a countdown confirmation. The toast text is prepared now from the entity: empty when
     * it is null, softName for apps, otherwise the file name from its path. onUserAction runs only
     * when a launcher exists.
     */
    private fun showAllowConfirmDialog(
        context: Context,
        dataPosition: Int,
        entity: OplusScanResultEntity?,
        isApp: Boolean
    ) {
        PhoneManagerLog.debug(TAG, "createAllowVirusConfirmDialog, data position: $dataPosition")
        val title = context.getString(R.string.vd_allowlist_confirm_dialog_title)

        val description = context.getString(R.string.vd_allowlist_confirm_dialog_content)
        val displayName = context.getString(R.string.countdown_continues, 5)
        val negativeText = context.getString(com.oplus.phonemanager.common.R.string.common_card_cancel)
        val nextText = context.getString(R.string.vd_allowlist_confirm_dialog_read_and_agreed)
        val entityName = when {
            null == entity -> ""
            isApp -> {
                entity.softName
            }
            else -> {
                (VirusCommonUtils.getFileNameFromPath(entity.path))
            }
        }
        val toastText = context.getString(R.string.added_to_whitelist, entityName)
        val onPositive = ClickAction {
            onAllowConfirmed(
                dataPosition,
                entity,
                context,
                toastText
            )
        }

        val map = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        map[DialogCrossActivity.ResultType.POSITIVE] = onPositive
        launcher?.let {
            viewModel.onUserAction()
            DialogCrossActivity.launchWithResult(
                context, DialogCrossData(
                    DialogCrossActivity.StartType.COUNTDOWN,
                    title,
                    description,
                    displayName,
                    nextText,
                    negativeText,
                    positiveTextInt = R.string.countdown_continues
                ), it, map
            )
        }
    }

    /**
     * 确认标记为白名单后的操作
     */
    private fun onAllowConfirmed(
        dataPosition: Int,
        entity: OplusScanResultEntity?,
        context: Context,
        toastText: String,
    ) {
        val isLastItem = viewModel.getResultItems().size <= 1
        viewModel.onUserAction()
        removeItemAt(dataPosition, !isLastItem)
        if (isLastItem) {
            viewModel.setAdShowRequested(true)
        }
        // The allow is written off the main thread, and the results are read again after it.
        viewModel.viewModelScope.launch(DispatcherProvider.background()) {
            VirusDeleteManager.getInstance(context).allowVirus(entity)
            withContext(DispatcherProvider.main()) { listener?.onItemRemoved(entity) }
        }

        if (entity != null && entity.isInstalled && entity.hasVirus()) {
            VirusHandleStatistics.getInstance(context).recordAllowedVirusApp()
        }
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns silently if the index no longer exists. POSITIVE clears, NEUTRAL opens the allow
     * confirmation and reports an event, and OTHER adds app control. The header is the string for
     * the first key mapped to the risk label, else the generic risk files text.
     */
    private fun showVirusInfoDialog(context: Context, dataPosition: Int, isApp: Boolean) {
        PhoneManagerLog.debug(TAG, "createVirusInfoDialog position: $dataPosition, isApp: $isApp")
        val resultItem = viewModel.getResultItems().getOrNull(dataPosition) ?: return
        val entity = resultItem.getEntity()
        var level = BaseApplication.getAppContext().getString(VirusCommonUtils.getRiskLevelStringRes(entity.safeLevel))
        var subInfo = VirusCommonUtils.getVirusDisplayName(entity)
        var description = getRiskText(entity, context)
        // The app-control part of the sheet is enabled only if all four conditions hold.
        val isInstalled = entity.isInstalled && entity.hasVirus() && viewModel.isAppControlV2Enabled() && entity.isShowVirusApp()
        val actionText = getActionText(isApp, context)
        val map = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        val toastText = context.getString(R.string.toast_already_clear_together)
        val onPositive = ClickAction { clearItem(entity, context, dataPosition, isApp, toastText) }
        val onNeutral = ClickAction {
            showAllowConfirmDialog(context, dataPosition, entity, isApp)
            VirusCommonUtils.reportInfectedAppEvent(context, ScanEntityConverter.toInfectedApp(entity, isApp), "BD_allowlist_confirm")
        }
        val onOther = ClickAction { showControl(context, entity, dataPosition, resultItem, isApp) }
        map[DialogCrossActivity.ResultType.POSITIVE] = onPositive
        map[DialogCrossActivity.ResultType.NEUTRAL] = onNeutral
        map[DialogCrossActivity.ResultType.OTHER] = onOther
        var headerText: String = RiskNameMap.getMap()[entity.riskLabel]?.let {
            it.keys.firstOrNull()?.let { key -> context.getString(key) } ?: context.getString(R.string.vd_risk_files)
        } ?: context.getString(R.string.vd_risk_files)
        // For a game without an edition number, header, level and description are replaced.
        // subInfo becomes the first risk info whose productList has bit 0 set and whose riskType
        // is 2, else the header.
        if (entity.isGameNoISBN) {
            headerText = context.resources.getString(R.string.vd_risk_no_game_edition)
            level = context.resources.getString(R.string.vd_detail_risk_level_middle)
            subInfo = entity.riskInfoList.firstOrNull { it.productList and 1 != 0 && it.riskType == 2 }?.riskName ?: headerText
            description = context.resources.getString(R.string.vd_risk_no_game_edition_description)
        }
        if (entity.isGameNoISBNRisk) {
            level = context.resources.getString(R.string.vd_detail_risk_level_middle)
        }
        // Any safeLevel of 1003 or more sets the flag passed to the sheet.
        val isMiniProgram = entity.safeLevel >= 1003
        launcher?.let {
            viewModel.onUserAction()
            DialogCrossActivity.launchWithResult(
                context,
                DialogCrossData(
                    startType = DialogCrossActivity.StartType.VIRUS_INFO,
                    positiveText = R.id.vd_detail_virus_clear_button.toString(),
                    neutralText = R.id.vd_detail_virus_allow_text.toString(),
                    virusInfo = VirusBottomSheetInfo(level, subInfo, description, actionText, isInstalled, isMiniProgram, headerText),
                    viewInfo = DialogViewAttachInfo(
                        contentViewId = R.layout.vd_panel_virus_detail,
                        virusViewInfo = DialogVirusViewAttachInfo(
                            levelId = R.id.vd_detail_virus_level,
                            nameId = R.id.vd_detail_virus_name,
                            detailId = R.id.vd_detail_virus_detail,
                            appControlId = R.id.vd_detail_app_control,
                            clearButtonId = R.id.vd_detail_virus_clear_button,
                            cancelButtonId = R.id.dialog_cancel,
                            positiveButtonId = R.id.vd_detail_virus_allow_text,
                            title = context.resources.getString(R.string.title_risk_details),
                            labelDividerID = R.id.vd_detail_risk_label_divider,
                            labelTitleID = R.id.vd_detail_risk_label_title,
                            labelID = R.id.vd_detail_risk_label
                        )
                    ),
                ),
                it,
                map,
            )
        }
    }

    /**
     * The uninstall label for apps, the clear label for files.
     */
    private fun getActionText(isApp: Boolean, context: Context): String = when (isApp) {
        true -> {
            context.getString(R.string.vd_virus_detail_dialog_btn_uninstall)
        }
        else -> {
            context.getString(R.string.vd_detail_panel_clear_apk)
        }
    }

    /**
     * In the China region the first string mapped to the risk label is used when present;
     * otherwise, and outside that region, the generic virus description is used.
     */
    private fun getRiskText(resultEntity: OplusScanResultEntity, context: Context): String {
        if (FeatureOption.isChinaRegion()) {
            RiskNameMap.getMap()[resultEntity.riskLabel]?.let {
                return it.values.firstOrNull()?.let { stringId ->
                    context.getString(stringId)
                } ?: VirusCommonUtils.getVirusDescription(context, resultEntity)
            } ?: return VirusCommonUtils.getVirusDescription(context, resultEntity)
        }
        return VirusCommonUtils.getVirusDescription(context, resultEntity)
    }

    /**
     * previousCount is taken before removing. An index outside the current list makes removeAt
     * throw, and with needNotify false the adapter is not told of the change.
     */
    private fun removeItemAt(position: Int, needNotify: Boolean) {
        PhoneManagerLog.debug(TAG, "remove item at position: $position")
        previousCount = getDataCount()
        viewModel.getResultItems().removeAt(position)
        if (needNotify) {
            notifyDataSetChanged()
        }
    }

    fun getAlpha() = alpha

    /**
     * Does not notify; the value reaches rows as they are bound again.
     */
    fun setAlpha(h: Float) {
        alpha = h
    }

    /**
     * 获取当前的监听
     */
    fun getListener(): ActionListener? {
        return listener
    }

    /**
     * 设置监听
     */
    fun setListener(listener: ActionListener?) {
        this.listener = listener
    }

    /**
     * Data wrapper class
     */
    class ResultItem(
        mEntity: OplusScanResultEntity,
        mState: Int,
        mType: Int,
        isChecked: Boolean,
    ) {

        /**
         * Equality and hashing use only the type and the package name or path, so the state and
         * the checked flag never affect set or removeAll matching.
         */
        private val mEntity = mEntity

        private var mState = mState

        private val mType = mType

        private var isChecked = isChecked

        fun getState(): Int {
            return mState
        }

        fun isChecked(): Boolean {
            return isChecked
        }

        /**
         * Changing this flag does not change the item's hash, so the item keeps its place in hash
         * sets.
         */
        fun setChecked(b: Boolean) {
            isChecked = b
        }

        fun getEntity(): OplusScanResultEntity {
            return mEntity
        }

        fun getType(): Int {
            return mType
        }

        /**
         * With type 1, two items that share a package name are equal even when their paths differ;
         * any other type compares paths, and items of different types are never equal.
         */
        override fun equals(other: Any?): Boolean {
            // 地址相等
            if (this === other) {
                return true
            }
            // 类型不同
            if (other?.javaClass != ResultItem::class.java) {
                return false
            }

            val otherItem = other as ResultItem
            if (mType != otherItem.mType) {
                return false
            }

            // 相同类型情况下，公共标注的判断依据为：
            // 应用用包名
            // 文件用路径
            return if (mType == TYPE_APP) {
                mEntity.pkgName == otherItem.mEntity.pkgName
            } else {
                mEntity.path == otherItem.mEntity.path
            }
        }

        /**
         * Hashes the same field that equals compares, so equal items hash alike; Objects.hashCode
         * gives 0 for null.
         */
        override fun hashCode(): Int {
            return Objects.hashCode(
                if (mType == TYPE_APP)
                    mEntity.pkgName else mEntity.path
            )
        }


        override fun toString(): String {
            return "ResultItem(mEntity=$mEntity, mState=$mState, mType=$mType, isChecked=$isChecked)"
        }

    }

    /**
     * An inner class, so it can read the adapter's itemCount and isViewIdle. The binding is
     * non-null when the view was inflated through DataBindingUtil in onCreateViewHolder.
     */
    inner class InfectedAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        private val titleView: TextView = itemView.findViewById(R.id.vd_main_list_item_title)
        val checkBox: COUICheckBox? = itemView.findViewById(R.id.vd_list_item_checkbox)
        val checkBoxLayout: LinearLayout? = itemView.findViewById(R.id.vd_list_item_checkbox_layout)
        private val iconView: ImageView = itemView.findViewById(R.id.vd_main_list_item_icon)
        val binding: ViewDataBinding? = DataBindingUtil.getBinding(itemView)
        override fun a(): Int {
            return dividerDefaultHorizontalPadding
        }

        /**
         * Returns the icon for the row at itemCount - 2, which is the last result row just above
         * the clear row; with 3 results that is position 3. Every other row returns the title, and
         * the guard excludes lists of fewer than two rows.
         */
        override fun e(): View {
            return if ((itemCount - 2) >= 0 && bindingAdapterPosition == itemCount - 2) {
                iconView
            } else {
                titleView
            }
        }

        override fun f(): Int {
            return dividerDefaultHorizontalPadding
        }

        /**
         * The divider is drawn only while the row is at full alpha and unscaled.
         */
        override fun drawDivider(): Boolean {
            return isViewIdle(itemView)
        }
    }

    /**
     * The clear row never draws a divider and returns the same padding value from both overrides.
     */
    inner class ClearViewHolder(view: View) : RecyclerView.ViewHolder(view), COUIRecyclerView.c {
        val clearButton: TextView = view.findViewById(R.id.vd_clear_select_button)
        override fun a(): Int {
            return dividerDefaultHorizontalPadding
        }

        override fun f(): Int {
            return dividerDefaultHorizontalPadding
        }

        override fun drawDivider(): Boolean {
            return false
        }
    }

    /**
     * onItemCleared and onItemRemoved are called from main-dispatcher blocks, and onItemsCleared
     * from onPostExecute. In the batch map, true marks an entity that is not an APK file.
     */
    interface ActionListener {
        /**
         * 清理列表中中某个扫描结果成功后的回调
         * @param resultEntity 被清理的扫描结果
         * @param isApp 是否为应用，扫描结果可能是应用或文件
         */
        fun onItemCleared(resultEntity: OplusScanResultEntity, isApp: Boolean)

        /**
         * 标记某个扫描结果成功后的回调
         * @param entity 被标记的扫描结果
         */
        fun onItemRemoved(entity: OplusScanResultEntity?)

        /**
         * 批量清理操作后的回调
         * @param entityMap 被清理的扫描结果，其中key为对象，value表示是否为应用
         */
        fun onItemsCleared(entityMap: Map<OplusScanResultEntity, Boolean>)

    }

    /**
     * TYPE_NORMAL_VIRUS is a view type and TYPE_APP is a ResultItem type, so both being 1 does not
     * clash; 100 and 200 keep the title and clear view types apart from result rows.
     */
    companion object {
        private const val TAG = "VirusItemAdapter"
        private const val TYPE_TITLE = 100
        private const val TYPE_CLEAR_ITEM = 200
        private const val TYPE_NORMAL_VIRUS = 1
        private const val TYPE_APP = 1
    }
}
