/*
 * Drives the card entry that opens the app control screen, and shows a one-time tooltip bubble
 * anchored to that card. Bind and lifecycle callbacks record the RecyclerView, the anchor view and
 * its position, then post checkShowTips. checkShowTips runs a chain of guards before it creates a
 * new ToolTips or reshows the existing one. One lazily created Timer runs the polling tasks that
 * wait for the card or the list to stop moving, and their callbacks post back to the view before
 * they touch state. Scrolling, optimizing, hiding and collapsing dismiss the bubble, while
 * unbinding or a null RecyclerView clears the stored references.
 */
package com.oplus.phonemanager.newrequest.entry.entryinfo

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanCardItem
import com.avast.android.sdk.antivirus.partner.obfuscated.isValidIndex
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryHost
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryItemsViewDelegate
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolTips
import com.oplus.phonemanager.FakeActivity
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity
import com.support.tips.R
import java.util.Timer
import java.util.TimerTask

class AppControlCenterEntryInfo:CleanCardItem(),EntryHost,EntryCallback,OptimizeStateListener{
    companion object{
        private const val TAG = "AppControlCenterEntryInfo"
        private const val SP_GRAYPRODUCT_UPDATE_TIPS_SHOWED = "sp_grayproduct_update_tips_showed"
        /**
         * Lives in the companion, so every instance shares it. checkShowTips sets it false once
         * all its guards pass, and a click on the entry or on the bubble's close button sets it
         * true again.
         */
        private var canShowTips = true
    }

    private var tipsPopup: ToolTips? = null
    private var anchorView: View? = null
    private var recyclerView:RecyclerView?=null
    private var cardDelegate:EntryItemsViewDelegate?=null
    private var isOptimizing = false
    private var isScrolling = false
    private var isEmbedding = false
    /**
     * Pixel offsets that applyTipsStyle fills in from the tooltip theme. anchorToEnd uses both,
     * and anchorToCenter uses only offsetY.
     */
    private var offsetX = 0
    private var offsetY = 0

    private val pkgName by lazy {
        "com.oplus.securitypermission"
    }
    /**
     * Shared by the embedding poller, the scroll settle tasks and the finishing-activity retry.
     * Once onRecyclerViewChanged cancels it, any later schedule call throws IllegalStateException,
     * which those callers catch and log.
     */
    private val timer by lazy { Timer() }
    /**
     * Reset to -1 on teardown, and isEntryFullyVisible checks it with isValidIndex before it
     * measures anything.
     */
    private var position = -1
    private val scrollListener = ScrollListener(this)


    override fun getKey(): String {
        return "ENTRY_app_control_center"
    }

    override fun getType(): Int {
        return if (isLoading) R.drawable.card_line_bottom_white else R.drawable.card_line_middle_white
    }

    override fun getTitle(): String {
        val context : Context = AppContext.context
        return when(GrayProductFeature.isGrayProductSupported(context)){
            true -> context.getString(R.string.antra_mobile_control_status_v3)
            false -> context.getString(R.string.antra_mobile_control_status)
        }
    }

    override fun getScrollListener():RecyclerView.OnScrollListener{
        return scrollListener
    }

    override fun getOrder(): Int {
        return 11
    }

    override fun isAvailable(context: Context?): Boolean {
        if (context == null)
            return false
        return GrayProductFeature.isGrayProductSupported(context) || GrayProductFeature.isGrayProductV2Support(context)
    }

    /**
     * Reuses the current stateHolder value, or a fresh TextStyle if there is none, and sets its
     * target text and color. The branch order matters: with the blocking switch off, the
     * unavailable text wins even when block data exists. Only the last case uses the red color.
     */
    override fun execute(paramContext: Context?) {
        val cache = stateHolder.value ?: CleanCardItem.TextStyle()
        val context = paramContext ?: BaseApplication.appContext
        when {
            !GrayProductFeature.isBlockingSwitchOn() -> {
                cache.target = context.getString(R.string.antra_mobile_control_status_unavaliable)
                cache.titleRes = R.color.item_content_className_color
            }
            GrayProductFeature.hasBlockDataToShow(context) -> {
                cache.target = context.getString(R.string.antra_mobile_control_status_disabled)
                cache.titleRes = R.color.item_content_className_color
            }
            else -> {
                cache.target = context.getString(R.string.antra_mobile_control_status_enabled)
                cache.titleRes = R.color.common_text_red
            }
        }
        // Posts the mutated object back through stateHolder so the card observes the new status.
        stateHolder.postValue(cache)
    }

    override fun onEntryHidden() {
        dismissTips(true)
    }

    override fun onEntryCollapsed() {
        dismissTips(true)
    }

    /**
     * A null list means the card has left the screen. The timer is cancelled for good, and the
     * anchor and position are dropped so later posts find no anchor.
     */
    override fun onRecyclerViewChanged(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        if (recyclerView == null){
            tipsPopup = null
            timer.cancel()
            anchorView?.onFocusChangeListener = null
            anchorView = null
            position = -1
        }
    }

    /**
     * Setting isEmbedding blocks checkShowTips until TipsPositionPoller sees the same window y on
     * two runs in a row. The poller first runs after 100 ms and then every 50 ms. For example,
     * with readings of 400, 380 and then 380, the third run clears the flag and re-checks.
     */
    override fun customizeEmbeddingEntryStyle(view: View, position: Int) {
        this.position = position
        anchorView = view
        isEmbedding = true

        val task = TipsPositionPoller(view, this)

        try {
            timer.scheduleAtFixedRate(task, 100, 50)
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "customizeEmbeddingEntryStyle timer err", e)
        }
    }

    /**
     * The check is posted to the anchor's thread because isOptimizing gates checkShowTips.
     */
    override fun onOptimizeEnd() {
        super.onOptimizeEnd()
        isOptimizing = false
        anchorView?.post {
            checkShowTips()
        }
    }

    override fun onUnbind(view: View) {
        dismissTips(true)
        tipsPopup = null
        anchorView?.onFocusChangeListener = null
        anchorView = null
        recyclerView = null
        position = -1
    }

    override fun onEntryResumed() {
        anchorView?.post {
            checkShowTips()
        }
    }

    override fun onBind(delegate: EntryItemsViewDelegate, recyclerView: RecyclerView, view: View, position: Int, payloads: MutableList<Any>) {
        this.recyclerView = recyclerView
        this.position = position
        anchorView = view
        cardDelegate = delegate
        view.post {
            checkShowTips()
        }
    }

    override fun isDismissible(): Boolean {
        return true
    }

    /**
     * Runs only if a bubble object exists. A showing bubble is dismissed right away and
     * checkShowTips may show it again for the new configuration.
     */
    override fun onConfigurationChanged(config: Configuration) {
        tipsPopup?.let {
            PhoneManagerLog.debugLazy(TAG) {
                "onConfigurationChanged. tips showing:${it.isShowing}"
            }

            if (it.isShowing){
                it.dismissNow()
            }

            checkShowTips()
        }

    }

    /**
     * The click is ignored while isRefreshNeeded is false. Otherwise any bubble is dropped and
     * canShowTips reset, the control screen is started in the named package, and the shared entry
     * view model is updated.
     */
    override fun reportClick(context: Context?) {
       if (context == null) return
        if (!isRefreshNeeded()) {
            PhoneManagerLog.info(TAG, "entry return because of click too quick!")
            return
        }
        markShown()
        super.reportClick(context)
        markShown()
        anchorView?.let {
            canShowTips = true
            tipsPopup?.dismiss()
            tipsPopup = null
        }
        AppControlIntents.startActivity(
            context,
            Intent("com.oplus.safe.permission.AppControlCenterHome").apply {
                setPackage(pkgName)
                putExtra("adapt_back_icon", true)
            }
        )
        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.run {
            // Marks entry 11 as selected, and clears the paused id only when it also pointed at
            // 11.
            selectEntryUniqueId.value = 11
            if (pausedEntryUniqueId.value == 11) {
                pausedEntryUniqueId.value = 0
            }
        }
    }
 override fun onOptimizeStart() {
        super.onOptimizeStart()
     tipsPopup?.dismiss()
     isOptimizing = true
    }

    override fun onDestroy() {
        anchorView?.post{
            checkShowTips()
        }
    }

    override fun onOptimizeResumed() {
        super.onOptimizeResumed()
        isOptimizing = false
        anchorView?.post{
            checkShowTips()
        }
    }

    /**
     * Acts only when a bubble is showing and its content view belongs to an unfinished
     * BaseActivity. The immediately flag chooses between dismissNow and dismiss.
     */
    private fun dismissTips(immediately:Boolean){
        val task = tipsPopup ?: return
        if (task.isShowing && isActivityAlive(task.getContentView())){
            if (immediately)
                task.dismissNow() else task.dismiss()
        }
    }
    private fun applyTipsStyle(context: Context) {
        // Reads the padding and background drawable of the tooltip style from the theme. For
        // example, if dip2px gives 72 and paddingStart is 16, offsetX is 56. If paddingTop is 20
        // and the drawable is 12 high, offsetY is 8.
        val ta = context.theme.obtainStyledAttributes(null, R.styleable.COUIToolTips, R.attr.couiToolTipsStyle, R.style.Preference_COUI_PopupWindow)
        val bubbleOffsetStartInvisibleDefault = ta.getDimensionPixelSize(R.styleable.COUIToolTips_android_paddingStart, 0)
        val contentOffsetTopDefault = ta.getDimensionPixelSize(R.styleable.COUIToolTips_android_paddingTop, 0)
        val drawable = ta.getDrawable(R.styleable.COUIToolTips_android_background)
        val topBarHeight = drawable?.intrinsicHeight?:0
        // The TypedArray must be recycled after every read above and must not be used afterwards.
        ta.recycle()

        this.offsetX = ScreenUtils.dip2px(context, 24F) - bubbleOffsetStartInvisibleDefault
        this.offsetY = contentOffsetTopDefault - topBarHeight
    }
    /**
     * A null view or a context that is not a BaseActivity counts as not alive, so the bubble is
     * never shown in other contexts.
     */
    private fun isActivityAlive(view: View?):Boolean{
        view ?: return false
        val context = view.context
        if (context !is BaseActivity) return false
        return !context.isFinishing
    }

    private fun isActivityPaused(view: View?):Boolean{
        view ?: return false
        val context = view.context
        if (context !is BaseActivity) return false
        return !context.isResumed
    }

    /**
     * Only the anchor's vertical span is compared with the window bounds. For example, with bounds
     * 0 to 2400, an anchor at y 2300 with height 150 reaches 2450, which is not below 2400, so the
     * result is false.
     */
    private fun isEntryFullyVisible():Boolean{
        if (!position.isValidIndex()) return false
        val recyclerView = this.recyclerView ?: return false
        val anchorView = this.anchorView ?: return false

        val rvLocation = IntArray(2)
        val anchorLocation = IntArray(2)

        val windowBounds = ScreenUtils.getWindowBounds(recyclerView.context)
        recyclerView.getLocationInWindow(rvLocation)
        anchorView.getLocationInWindow(anchorLocation)

        val y = anchorLocation[1]
        return y > windowBounds.top && y + anchorView.height < windowBounds.bottom
    }

    /**
     * The anchor view must contain flexbox_layout, because the non-null assertion throws
     * otherwise. The embedded check wins over rtl, and the end anchor is the fallback.
     */
    private fun showTips(view: View, toolTips: ToolTips){
        val rtl = (view.context as? BaseActivity)?.isSupportOrientation() ?: false
        val embedded = (view.context as? FakeActivity)?.isEmbedded ?: false
        val itemLayout = view.findViewById<ConstraintLayout>(R.id.flexbox_layout)!!

        // Checks again that the activity is alive at show time, because the helpers invoke this
        // from a posted runnable. The close button is wired in a further post so that the bubble's
        // content view exists by then.
        val showAction: (View, Int, Int) -> Unit = showAction@{ anchorView, xOffset, yOffset ->
            if (!isActivityAlive(anchorView)){
                PhoneManagerLog.debugLazy(TAG) { "showAction activity finishing" }
                return@showAction
            }
            tipsPopup?.showAt(anchorView, 4,
                true,
                xOffset, yOffset, true)
            // Closing the bubble resets canShowTips and drops tipsPopup, so the preference check
            // in checkShowTips then stops any reshow.
            view.post {
                toolTips.getContentView()?.let {
                    val closeView: ImageView? = it.findViewById(R.id.closeBtn)
                    closeView?.setOnClickListener { closePop ->
                        canShowTips = true
                        toolTips.dismiss()
                        tipsPopup = null
                    }
                }
            }
        }

        when{
            embedded -> anchorToStart(itemLayout,showAction)
            rtl -> anchorToCenter(itemLayout,showAction)
            else -> anchorToEnd(itemLayout, showAction)
        }


    }

    /**
     * Reuses or creates a 1x1 marker view pinned to the top-start of the item layout, and adds it
     * only if it is not already a child. The bubble shows with zero offsets, and only if a
     * RecyclerView is still attached when the post runs.
     */
    private fun anchorToStart(itemLayout: ConstraintLayout,showAction: (View, Int, Int) -> Unit){
        var v = itemLayout.findViewById<View>(R.id.and_recovery_status)
        if (null == v){
            v = View(itemLayout.context)
        }
        val layoutParams = ConstraintLayout.LayoutParams(1, 1)
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID

        v.id = R.id.and_recovery_status
        v.layoutParams = layoutParams

        if (itemLayout.indexOfChild(v) == -1)
            itemLayout.addView(v)

        val view = v
        itemLayout.post {
            if(null!=recyclerView)
                showAction.invoke(view,0,0)
        }
    }

    /**
     * Pins the same kind of marker to the top-end corner and shows the bubble with the offsets
     * from applyTipsStyle.
     */
    private fun anchorToEnd(itemLayout: ConstraintLayout,showAction: (View, Int, Int) -> Unit){
        var v = itemLayout.findViewById<View>(R.id.and_recovery_status)
        if (null == v){
            v = View(itemLayout.context)
        }
        val layoutParams = ConstraintLayout.LayoutParams(1, 1)
        layoutParams.endToEnd = R.id.parent
        layoutParams.topToTop = R.id.parent

        v.layoutParams = layoutParams
        if (itemLayout.indexOfChild(v) == -1)
            itemLayout.addView(v)
        val view = v
        itemLayout.post {
            showAction.invoke(view,offsetX,offsetY)
        }
    }

    /**
     * Centers the marker horizontally between the edges of flexbox_layout and pins it to the top.
     * The bubble shows with no horizontal offset.
     */
    private fun anchorToCenter(itemLayout: ConstraintLayout,showAction: (View, Int, Int) -> Unit){
        var v = itemLayout.findViewById<View>(R.id.and_recovery_status)
        if (null == v){
            v = View(itemLayout.context)
        }
        val layoutParams = ConstraintLayout.LayoutParams(1, 1)
        layoutParams.startToStart = R.id.flexbox_layout
        layoutParams.endToEnd = R.id.flexbox_layout
        layoutParams.topToTop = R.id.parent

        v.layoutParams = layoutParams

        if (itemLayout.indexOfChild(v) == -1)
            itemLayout.addView(v)

        val view = v
        itemLayout.post {
            showAction.invoke(view,0,offsetY)
        }
    }


    /**
     * Callers post this to the anchor's thread. Each failed guard returns without showing
     * anything, and only the finishing-activity case schedules a retry.
     */
    private fun checkShowTips(){
        PhoneManagerLog.info(TAG, "checkShowTips")
        val anchorView = this.anchorView ?: return
        if (GrayProductFeature.isGrayProductSupported(anchorView.context)) {
            PhoneManagerLog.debugLazy(TAG) {
                "checkShowTips v3 no need to show tips"
            }
            return
        }

        val hasShown = SharedPreferencesUtil.getValue(anchorView.context, SP_GRAYPRODUCT_UPDATE_TIPS_SHOWED, false)
        // Skips only when the preference is set and canShowTips is true. On the first run the
        // preference is false, so the check goes on. After a show, the preference is true but the
        // shared flag is false, so a dismissed bubble can be reshown until a close or a click sets
        // the flag back to true.
        if (hasShown && canShowTips) return
        if (isOptimizing || isScrolling){
            PhoneManagerLog.debugLazy(TAG) {
                pageStateMsg()
            }
            return
        }
        (anchorView.context as? BaseUserStatementActivity)?.run {
            if (this.isStatementCheckPending()){
                PhoneManagerLog.debugLazy(TAG) {
                    "checkShowTips pageState:dialog showing"
                }
                return
            }
        }
        if (!isEntryFullyVisible()){
            PhoneManagerLog.debugLazy(TAG) {
                "checkShowTips pageState:entry not completely visible"
            }
            return
        }

        cardDelegate?.let{
            if (it.isCardShowing) {
                PhoneManagerLog.debugLazy(TAG) {
                    "checkShowTips pageState:delegate showing top tips card"
                }
                return
            }
        }
        if (isEmbedding){
            PhoneManagerLog.debugLazy(TAG) {
                "checkShowTips pageState:preference loading"
            }
            return
        }

        if (!isActivityAlive(anchorView)){
            PhoneManagerLog.debugLazy(TAG) {
                "checkShowTips pageState:activity finishing"
            }
            // Retries in 100 ms while the context is a finishing BaseActivity. The task's run()
            // executes on the Timer's own thread and posts the check to the view's thread.
            val task = object : TimerTask() {
                override fun run() {
                    anchorView.post {
                        this@AppControlCenterEntryInfo.checkShowTips()
                    }
                }
            }
            // A context that is not a BaseActivity also fails isActivityAlive, but it gets no
            // retry.
            if (anchorView.context is BaseActivity) {
                try {
                    timer.schedule(task, 100L)
                } catch (e: Throwable) {
                    PhoneManagerLog.error(TAG, "checkShowTips timer err", e)
                }
            }
            return
        }

        if (isActivityPaused(anchorView)){
            PhoneManagerLog.debugLazy(TAG) { "checkShowTips pageState:activity paused" }
            return
        }

        // Cleared before showing, so the preference check stops blocking later reshows of this
        // bubble.
        canShowTips = false

        // An existing bubble that is not showing, for example after a scroll dismissed it, is
        // shown again in place rather than rebuilt.
        tipsPopup?.let {tipsPopup ->
            if (!tipsPopup.isShowing){
                anchorView.post {
                    PhoneManagerLog.debugLazy(TAG) {
                        "checkShowTips reshow dismissed tips"
                    }
                    showTips(anchorView,tipsPopup)
                }
            }
        }?:let{
            // The new bubble does not close on outside touches, so only its close button, a click
            // or this class's dismiss calls remove it.
            val newTips = ToolTips(anchorView.context).apply {
                setCancelOnTouchOutside(false)
                setContentText(anchorView.context.getString(R.string.app_control_center_tips))
            }
            anchorView.post {
                PhoneManagerLog.debugLazy(TAG) {
                    "checkShowTips show tips"
                }
                applyTipsStyle(anchorView.context)
                showTips(anchorView,newTips)
                SharedPreferencesUtil.put(
                    anchorView.context,
                    SP_GRAYPRODUCT_UPDATE_TIPS_SHOWED,
                    true
                )
            }
            // Assigned synchronously before the posted show runs, so showAction's tipsPopup call
            // finds this bubble.
            tipsPopup = newTips
        }
    }

    private fun pageStateMsg(): String {
        return "checkShowTips pageState:optimizing=$isOptimizing, scrolling:$isScrolling"
    }

    /** Waits until the embedded entry stops moving before trying to show the tips again. */
    private class TipsPositionPoller(private val view:View,private val info:AppControlCenterEntryInfo): TimerTask(){
        private val location = IntArray(2)
        /**
         * Starting at -1 means the first run almost always records a position rather than
         * declaring the card settled.
         */
        private var lastY = -1
        override fun run() {
            view.getLocationInWindow(location)
            val y = location[1]
            if (y == lastY){
                view.post {
                    info.isEmbedding = false
                    info.checkShowTips()
                }
                // Cancelling stops this task's fixed-rate runs. The shared timer keeps running for
                // other tasks.
                cancel()
            }else{
                lastY = y
                // While the card is still moving, any bubble is dismissed so it does not float at
                // a stale position.
                view.post {
                    info.dismissTips(true)
                }
            }
        }
    }

    /**
     * Tracks drag and settle states so checkShowTips stays blocked during scrolling. After the
     * list goes idle, a settle task re-checks once the list has stopped moving.
     */
    private class ScrollListener(private val info:AppControlCenterEntryInfo) : RecyclerView.OnScrollListener(){
        private var lastScrollState = -1
        private var lastY = -1
        private var settleTask: TimerTask? = null

        /** Runs the action once the list position stays unchanged between two polls. */
        private class ScrollSettleTask(
            private val view: View,
            private val listener: ScrollListener,
            private val action: () -> Unit
        ) :
            TimerTask() {

            override fun run() {
                val location = IntArray(2)
                view.getLocationInWindow(location)

                val y = location[1]

                // Compares against the listener's lastY rather than a field of its own, so the
                // value a replaced task stored also counts toward the match.
                if (y == listener.currentY()) {
                    action.invoke()
                    cancel()
                } else {
                    listener.updateY(y)
                }
            }

        }
        private fun startSettleCheck(view: View,action: () -> Unit) {
            // Cancels the previous settle task so that only one runs after each idle state.
            settleTask?.cancel()

            settleTask = ScrollSettleTask(view, this, action).also {
                try {
                    info.timer.scheduleAtFixedRate(it, 100, 50)
                } catch (e: Throwable) {
                    PhoneManagerLog.error(TAG, "startCheckForScrollAnimation timer err", e)
                }
            }
        }

        fun currentY(): Int{
            return lastY
        }

        fun updateY(y:Int) {
            lastY = y
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            PhoneManagerLog.info(
                TAG, "onScrollStateChanged:$newState"
            )
            when (newState) {
                // The check runs only after the list's window position stops changing, not at the
                // moment the state becomes idle.
                RecyclerView.SCROLL_STATE_IDLE -> {
                    info.isScrolling = false
                    startSettleCheck(recyclerView) {
                        info.anchorView?.post {
                            info.checkShowTips()
                        }
                    }
                }


                // Dragging and settling both dismiss the bubble at once and keep checkShowTips
                // blocked until the list is idle again.
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    info.isScrolling = true
                    info.dismissTips(true)
                }


                RecyclerView.SCROLL_STATE_SETTLING -> {
                    info.isScrolling = true
                    info.dismissTips(true)
                }
                else -> {

                }
            }
            lastScrollState = newState
        }
    }

}
