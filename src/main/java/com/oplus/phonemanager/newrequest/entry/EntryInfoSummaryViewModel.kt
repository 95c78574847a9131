/*
 * Connects a list of card entries to summary LiveData and to switch-change observers, so that each
 * card refreshes itself when its data changes. setObserveEntryList sends each entry, by its order
 * value, to one observe method. That method drops any earlier observer for that slot, builds a new
 * one bound to the entry, and attaches it with the activity as lifecycle owner. Callbacks hand the
 * entry's work (execute, onBind, reportClick) to TaskExecutor instead of running it inline. The
 * two listeners registered through GrayProductFeature are not tied to a lifecycle, so
 * clearObservers unregisters them by hand.
 */
package com.oplus.phonemanager.newrequest.entry

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanCardItem
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import androidx.lifecycle.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEntry
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.EmbeddingMainPlaceHolderActivity
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import java.lang.ref.WeakReference

class EntryInfoSummaryViewModel : EntryInfoViewModel() {
    companion object {
        private const val TAG = "EntryInfoSummaryViewModel"
    }

    //ONE_KEY_OPT_ENTRY 一键优化入口livedata变化方法
    private var oneKeyOptLiveData: Observer<Int>? = null

    //一键优化开始标志livedata变化方法
    private var oneKeyOptFlagLiveData: Observer<Boolean>? = null

    //CLEAR_ENTRY 数据清理入口livedata变化方法
    private var clearEntryLiveData: Observer<Boolean>? = null

    /**
     * Observer of clearSummaryUsedSize that passes the first two values of each array to the clear
     * entry's refreshEntry.
     */
    private var entryRangeLiveData: Observer<LongArray>? = null

    //VIRUS_ENTRY 病毒查杀入口livedata变化方法
    private var virusLiveData: Observer<Boolean>? = null

    //GRAY_PRODUCT_BLOCK_ENTRY 骚扰信息入口livedata变化方法
    private var grayProductLiveData: Observer<Boolean>? = null

    //APP_SMART_CONTROL_ENTRY 应用智能管控入口开关变化方法
    private var blockingSwitchObserver: ContentObserver? = null

    /**
     * Registered with GrayProductFeature directly rather than through a lifecycle owner, so it
     * stays active until observeBlockingSwitch replaces it or clearObservers removes it.
     */
    private var recordObserver: Observer<Boolean>? = null

    /**
     * Set only by observeOneKeyOpt and read by handleOneKeyOptEntry; held weakly so that the view
     * model does not keep the activity alive.
     */
    private var activityRef: WeakReference<AppCompatActivity>? = null
    /**
     * Time in milliseconds of the last clear dispatch, used for the 1000 ms throttle in
     * observeClearEntry.
     */
    private var  lastClearTime: Long =0L
    private lateinit var entryList: List<CleanCardItem>

    /**
     * Only the delayed clear in observeClearEntry posts here, which is why that code can cancel
     * everything on this handler with removeCallbacksAndMessages(null).
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Sets up two listeners for one entry: a ContentObserver for the switch and an Observer for
     * the record. Each old listener is unregistered first, so repeated calls do not stack
     * callbacks.
     */
    private fun observeBlockingSwitch(appContext: Context, context: WeakReference<AppCompatActivity>, entry: CleanCardItem) {
        blockingSwitchObserver?.run {
            PhoneManagerLog.debug(TAG, "[setBlockingSwitchObserver] exist $this")
            GrayProductFeature.unregisterBlockingSwitchObserver(appContext, this)
        }
        // If the activity is gone, no new content observer is created and the field becomes null.
        // The old one has already been unregistered above. The activity's main looper makes
        // onChange arrive on the main thread.
        blockingSwitchObserver = getActivity(context)?.mainLooper?.let {
            SmartControlObserver(entry, appContext, Handler(it))
        }
        PhoneManagerLog.debug(TAG, "[setBlockingSwitchObserver] $blockingSwitchObserver")
        blockingSwitchObserver?.run {
            GrayProductFeature.registerBlockingSwitchObserver(appContext, this)
        }

        recordObserver?.run { GrayProductFeature.unregisterObserver(this) }
        // Needs no activity, so this listener is registered even when the weak reference has been
        // cleared.
        val observer = Observer<Boolean> { onBlockingSwitchChanged(entry, appContext, it) }
        PhoneManagerLog.debug(TAG, "[registerRecordObserver] ${recordObserver?.hashCode()}")
        GrayProductFeature.registerObserver(observer)
        recordObserver = observer
    }

    /**
     * The Boolean value is ignored: every change triggers a fresh execute of the entry.
     */
    private fun onBlockingSwitchChanged(entry: CleanCardItem, appContext: Context, b: Boolean) {
        PhoneManagerLog.debug(TAG, "onChange APP_SMART_CONTROL_ENTRY record content changed")
        TaskExecutor.executeDeprecated { clearBlockingSwitchEntry(entry, appContext) }
    }
    private fun clearBlockingSwitchEntry(entry: CleanCardItem, appContext: Context) {
        entry.execute(appContext)
    }

    /**
     * Declared as a nested class, not an inner one, so it holds only the entry and the context and
     * no reference to the view model.
     */
    class SmartControlObserver(
        private val entry: CleanCardItem,
        private val appContext: Context,
        handler: Handler
    ) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            PhoneManagerLog.debug(TAG, "onChange APP_SMART_CONTROL_ENTRY")
            TaskExecutor.executeDeprecated { clearEntryForObserver(entry, appContext) }
        }
        private fun clearEntryForObserver(entry: CleanCardItem, appContext: Context) {
            entry.execute(appContext)
        }
    }

    /**
     * A change in clearSummary re-executes the clear entry, throttled to about once per second
     * with a trailing run. Range updates come in separately through clearSummaryUsedSize.
     */
    private fun observeClearEntry(entry: CleanCardItem, appContext: Context, context: WeakReference<AppCompatActivity>) {
        clearEntryLiveData?.run { clearSummary.removeObserver(this) }
        clearEntryLiveData = Observer {
            val currentTime = System.currentTimeMillis()
            // Example: an event at t=0 runs at once and sets lastClearTime=0. An event at t=400
            // posts a run for t=1400. An event at t=700 cancels that post and schedules a run for
            // t=1700. So a burst gives one immediate run and one trailing run.
            if (currentTime- lastClearTime >1000L){
                PhoneManagerLog.debug(TAG, "observe CLEAR_ENTRY")
                lastClearTime = currentTime
                TaskExecutor.executeDeprecated { clearEntryNow(entry, appContext) }
            }else {
                //1000ms内重复触发时,只在最后一次之后延迟清理
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    PhoneManagerLog.debug(TAG, "observe CLEAR_ENTRY")
                    // Resets the throttle window from the moment the trailing run fires, not from
                    // when the last event arrived.
                    lastClearTime = System.currentTimeMillis()
                    TaskExecutor.executeDeprecated { clearEntryAfterDelay(entry, appContext) }
                },1000)
            }
        }
        // If the activity has been collected, the new observer is kept in the field but never
        // attached. The !! cannot fail because the field was assigned just above.
        getActivity(context)?.run { clearSummary.observe(this, clearEntryLiveData!!) }
        entryRangeLiveData?.run { clearSummaryUsedSize.removeObserver(this) }
        entryRangeLiveData = Observer { updateEntryRange(entry, it) }
        getActivity(context)?.run { clearSummaryUsedSize.observe(this, entryRangeLiveData!!) }
    }

    private fun clearEntryNow(entry: CleanCardItem, appContext: Context) {
        entry.execute(appContext)
    }

    private fun clearEntryAfterDelay(entry: CleanCardItem, appContext: Context) {
        entry.execute(appContext)
    }

    /**
     * Entries that are not ClearEntry are skipped. The array must hold at least two values, or
     * indexing throws.
     */
    private fun updateEntryRange(entry: CleanCardItem, it: LongArray) {
            (entry as? ClearEntry)?.refreshEntry(it[0], it[1])
        }

    /**
     * Returns null, and logs it, once the weak reference has been cleared. Callers then skip the
     * observe call.
     */
    private fun getActivity(context: WeakReference<AppCompatActivity>): AppCompatActivity? {
            val activity = context.get()
            activity ?: kotlin.run { PhoneManagerLog.debug(TAG, "getActivity activity is null") }
        return activity
    }

    private fun observeGrayProductBlock(entry: CleanCardItem, appContext: Context, context: WeakReference<AppCompatActivity>) {
        grayProductLiveData?.run { grayProductSummary.removeObserver(this) }
        grayProductLiveData = Observer { onGrayProductChanged(entry, appContext, it) }
        getActivity(context)?.run { grayProductSummary.observe(this, grayProductLiveData!!) }
    }

    private fun onGrayProductChanged(entry: CleanCardItem, appContext: Context, it: Boolean) {
        PhoneManagerLog.debug(TAG, "observe GRAY_PRODUCT_BLOCK_ENTRY")
        TaskExecutor.executeDeprecated { clearGrayProductEntry(entry, appContext) }
    }
    private fun clearGrayProductEntry(entry: CleanCardItem, appContext: Context) {
        entry.execute(appContext)
    }
    /**
     * 一键优化解耦相关监听,设置LiveData的观察者,被监听的意图会发生变化的时候调用相应的回调方法
     */
    private fun observeOneKeyOpt(entry: CleanCardItem, appContext: Context, context: WeakReference<AppCompatActivity>) {
        // Saved for handleOneKeyOptEntry, which runs later on TaskExecutor and needs an activity
        // to report the click.
        activityRef = context
        oneKeyOptLiveData?.run { oneKeyOptSummary.removeObserver(this) }
        oneKeyOptLiveData = Observer { onOneKeyOptChanged(entry, appContext, it) }
        getActivity(context)?.run { oneKeyOptSummary.observe(this, oneKeyOptLiveData!!) }
        oneKeyOptFlagLiveData?.run { startOneKeyOpt.removeObserver(this) }
        oneKeyOptFlagLiveData = Observer { onOneKeyOptFlagChanged(this@EntryInfoSummaryViewModel, entry, appContext, it) }
        getActivity(context)?.run { startOneKeyOpt.observe(this, oneKeyOptFlagLiveData!!) }
    }

    private fun onOneKeyOptChanged(entry: CleanCardItem, appContext: Context, it: Int) {
            PhoneManagerLog.debug(TAG, "observe ONE_KEY_OPT_ENTRY")
            TaskExecutor.executeDeprecated { runOneKeyOptEntry(entry, appContext, it) }
        }
    private fun runOneKeyOptEntry(entry: CleanCardItem, appContext: Context, it: Int) {
        entry.onBind(appContext, it)
    }
    /**
     * A true value works as a one-shot trigger. Resetting it to false means a later redelivery of
     * the latest value does not report the click again. The false value that comes back through
     * this observer is ignored.
     */
    private fun onOneKeyOptFlagChanged(viewModel: EntryInfoSummaryViewModel, entry: CleanCardItem, appContext: Context, it: Boolean) {
        if (it) {
            TaskExecutor.executeDeprecated { handleOneKeyOptEntry(viewModel, entry, appContext) }
            startOneKeyOpt.setValue(false)
        }
    }
    /**
     * Reports the click against the activity while it is still reachable and falls back to the
     * application context otherwise, logging a warning.
     */
    private fun handleOneKeyOptEntry(viewModel: EntryInfoSummaryViewModel, entry: CleanCardItem, appContext: Context) {
        viewModel.activityRef?.get()?.takeIf { viewModel.activityRef != null }?.let { activity ->
            entry.reportClick(activity)
        } ?: kotlin.run {
            entry.reportClick(appContext)
            PhoneManagerLog.warn(TAG, "observe ONE_KEY_OPT_ENTRY null context!")
        }
    }

    /**
     * 病毒查杀解耦相关监听,设置LiveData的观察者,被监听的意图会发生变化的时候调用相应的回调方法
     */
    private fun observeVirusEntry(entry: CleanCardItem, appContext: Context, context: WeakReference<AppCompatActivity>) {
        virusLiveData?.run { virusSummary.removeObserver(this) }
        virusLiveData = Observer { onVirusChanged(entry, appContext, it) }
        getActivity(context)?.run { virusSummary.observe(this, virusLiveData!!) }
    }

    private fun onVirusChanged(entry: CleanCardItem, appContext: Context, it: Boolean) {
        PhoneManagerLog.debug(TAG, "observe VIRUS_ENTRY")
        TaskExecutor.executeDeprecated { clearVirusEntry(entry, appContext) }
    }
    private fun clearVirusEntry(entry: CleanCardItem, appContext: Context) {
        entry.execute(appContext)
    }

    /**
     * 设置需要观察的入口列表,按入口类型注册相应的观察者
     */
    fun setObserveEntryList(list: List<CleanCardItem>, context: WeakReference<AppCompatActivity>) {
        // The embedding placeholder registers no observers at all, and entryList stays unset for
        // it.
        if (context.get() is EmbeddingMainPlaceHolderActivity) {
            PhoneManagerLog.debug(TAG, "setObserveEntryList from embedding main, no need observe.")
            return
        }
        PhoneManagerLog.debug(TAG, "setObserveEntryList list=${list.size}")
        this.entryList = list
        val appContext = BaseApplication.appContext
        // Orders with no branch get no observer. If two entries share an order, the later one
        // replaces the earlier one's observer, because each observe method first removes the
        // previous observer for its slot.
        entryList.forEach { entry ->
                when (entry.order) {
                    // ONE_KEY_OPT_ENTRY
                    1 -> {
                        observeOneKeyOpt(entry, appContext, context)
                    }
                    // CLEAR_ENTRY
                    2 -> {
                        this.observeClearEntry(entry, appContext, context)
                    }
                    // VIRUS_ENTRY
                    3 -> {
                        this.observeVirusEntry(entry, appContext, context)
                    }
                    // GRAY_PRODUCT_BLOCK_ENTRY
                    8 -> {
                        this.observeGrayProductBlock(entry, appContext, context)
                    }
                    // APP_SMART_CONTROL_ENTRY
                    11 -> {
                        this.observeBlockingSwitch(appContext, context, entry)
                    }
                }

            }
    }

    /**
     * The LiveData observers are attached with the activity as owner and are removed when it is
     * destroyed. The two GrayProductFeature listeners have no owner, so they are unregistered
     * here.
     */
    override fun clearObservers() {
        super.clearObservers()
        PhoneManagerLog.debug(TAG, "clear")
        blockingSwitchObserver?.run {
            PhoneManagerLog.debug(TAG, "[unsetBlockingSwitchObserver] $this")
            GrayProductFeature.unregisterBlockingSwitchObserver(BaseApplication.appContext, this)
        }
        recordObserver?.run {
            PhoneManagerLog.debug(TAG, "[unregisterRecordObserver] $this")
            GrayProductFeature.unregisterObserver(this)
        }
    }

}
