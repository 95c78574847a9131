/*
 * Runs an optimization landing screen in one of two layouts, picked once at creation by
 * isMidSmartEngineEnabled. The video layout has a button that plays a clip, a collapsible content
 * area and extra result lists; the other layout starts optimization from a RingAnimationLayout.
 * onCreateStatementView finds the views, attaches layout managers and adapters, shows a loading
 * animation and asks the view model to load data. LiveData observers then refill the backing
 * lists, notify the adapters and update shared loaded and has-result flags, which decide when the
 * result header and arrow appear and when the area expands. Lifecycle callbacks reload data after
 * a stop, report usage time and mark the shared entry view model, while scrolling fades in the app
 * bar background.
 */
package com.oplus.phonemanager.idleoptimize.landing

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonEffectHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.CertificateAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.CertifiedItemAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.CertifiedVideoItemAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolTips
import com.avast.android.sdk.antivirus.partner.obfuscated.WeakActivityRunner
import com.avast.android.sdk.antivirus.partner.obfuscated.isMidSmartEngineEnabled
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.grid.COUIPercentWidthFrameLayout
import com.garberex.appcompat.scrollview.COUIScrollView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.anim.EffectiveAnimationView
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.adapter.OptimizeItemAdapter
import com.oplus.phonemanager.idleoptimize.landing.dao.CertificateBean
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingInfo
import com.oplus.phonemanager.idleoptimize.landing.viewmodel.SuperComputingViewModel
import com.oplus.phonemanager.idleoptimize.utils.VibrationUtils
import com.oplus.phonemanager.idleoptimize.view.RingAnimationLayout
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * View setup happens in the overridden onCreateStatementView, not in onCreate.
 */
class SuperComputingActivity : BaseUserStatementActivity() {
    
    /**
     * These accessors let code outside the class read the private viewModel, isLandVideo and
     * animationContainer of a given instance.
     */
    companion object {
        private const val TAG = "SuperComputingActivity"
        /**
         * The only message code messageHandler acts on; it is sent after the video completes and
         * removed on each new optimize click.
         */
        private const val MSG_SHOW_OPTIMIZE_BUTTON = 1
        /**
         * Milliseconds between video completion and the button being re-enabled with its normal
         * label.
         */
        private const val SHOW_OPTIMIZE_DELAY = 2000L
        /**
         * Duration in milliseconds of the expand and collapse height animation in animateArea.
         */
        private const val ANIMATION_DURATION = 300L

        fun getActivityViewModel(activity: SuperComputingActivity): SuperComputingViewModel = activity.viewModel

        fun isLandVideoMode(activity: SuperComputingActivity): Boolean = activity.isLandVideo

        /**
         * Returns null in video mode, because animationContainer is only looked up in the
         * non-video layout.
         */
        fun getAnimationContainer(activity: SuperComputingActivity): RingAnimationLayout? = activity.animationContainer
    }
    
    /**
     * The viewModels delegate scopes the view model to this activity, so it outlives configuration
     * changes.
     */
    private val viewModel by viewModels<SuperComputingViewModel>()
    
    // 布局相关
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var toolBar: COUIToolbar
    /**
     * Nullable and used with safe calls, so updateTitleAndHomeUp does not depend on the layout
     * containing this id.
     */
    private var percentListLayout: COUIPercentWidthFrameLayout? = null
    private lateinit var contentScrollView: COUIScrollView
    /**
     * Stays null in video mode; every use goes through a safe call.
     */
    private var animationContainer: RingAnimationLayout? = null // 动画容器（用于非视频模式）
    
    // 优化视图相关
    private lateinit var optimizeButton: COUIButton
    /**
     * Created only in initVideoView; onDestroy releases it and configuration changes are forwarded
     * to it.
     */
    private var optimizeButtonHelper: ButtonEffectHelper? = null
    private lateinit var optimizeResultText: TextView
    private lateinit var optimizeInfoIcon: ImageView
    private lateinit var optimizeArrowIcon: ImageView
    
    // 优化结果列表
    private val optimizeItems = ArrayList<LandingInfo>()
    /**
     * These lists are handed to the adapters by reference in initAdapters and then refilled in
     * place by the observers, so each change needs a notify call before it shows.
     */
    private val smoothItems = ArrayList<LandingInfo>()
    private val otherItems = ArrayList<LandingInfo>()
    private val certificates = ArrayList<CertificateBean>()
    private val techniques = ArrayList<CertificateBean>()
    
    // 列表视图
    private lateinit var optimizeResultList: COUIRecyclerView
    /**
     * Found only in the video layout, as are the other and divider views below; in the other mode
     * they stay uninitialized.
     */
    private lateinit var optimizeResultSmooth: COUIRecyclerView
    private lateinit var optimizeResultOther: COUIRecyclerView
    private lateinit var certificateList: COUIRecyclerView
    private lateinit var techniqueList: COUIRecyclerView
    
    // 内容区域相关
    private lateinit var contentLayout: LinearLayout
    /**
     * Target state of the collapsible area; an arrow click flips it even while an animation is
     * running.
     */
    private var contentExpanded = false
    /**
     * True from the animator's start callback to its end callback; while true, arrow clicks change
     * contentExpanded but start no new animation.
     */
    private var areaAnimating = false
    
    // 分割线
    private lateinit var smoothDivider: View
    private lateinit var otherDivider: View
    
    // 证书相关视图
    private lateinit var certificateTitle: TextView
    private lateinit var certificateStartIcon: ImageView
    private lateinit var certificateEndIcon: ImageView
    private lateinit var techniqueTitle: TextView
    
    // 适配器
    private lateinit var optimizeItemAdapter: OptimizeItemAdapter
    private lateinit var optimizeSmoothAdapter: OptimizeItemAdapter
    private lateinit var optimizeOtherAdapter: OptimizeItemAdapter
    private lateinit var certifiedItemAdapter: CertifiedItemAdapter
    private lateinit var certifiedVideoItemAdapter: CertifiedVideoItemAdapter
    private lateinit var techniqueItemAdapter: CertificateAdapter
    
    // 数据加载状态
    private var optimizeDataLoaded = false
    /**
     * Each loaded flag is set when its observer first fires and is never cleared; all three must
     * be true before the arrow shows and before auto-expand is tried.
     */
    private var smoothDataLoaded = false
    private var otherDataLoaded = false
    
    // 优化结果状态
    private var hasOptimizeResult = false
    /**
     * Each has-result flag reflects whether its observer's latest emission was non-empty; if any
     * of the three is true, the result header is shown.
     */
    private var hasExtraResult = false
    private var hasOtherResult = false
    
    // 其他状态
    private var needInitData = false
    /**
     * Decides the layout, which views exist and which adapters are created; every use of a
     * video-only view is guarded by this flag.
     */
    private var isLandVideo = false
    /**
     * The value "from_phone_manager" selects the united title and the land_enter_phone_manager
     * exposure key; any other value uses the card variants.
     */
    private var fromEntrance = ""
    /**
     * Set when the optimize button is clicked and reported as the start time once the video
     * completes.
     */
    private var clickTime = 0L
    private lateinit var fullLoadingView: EffectiveAnimationView
    private lateinit var loadingText: TextView
    
    // 视频相关
    private lateinit var optimizeVideoView: VideoView
    private lateinit var optimizeCoverImage: ImageView
    private lateinit var optimizeImage: ImageView
    
    // 使用时长相关
    private var landUsingSeconds = 0f
    /**
     * Set on each resume; onStop turns the gap into seconds, so a resume at 10000 ms and a stop at
     * 25500 ms give landUsingSeconds 15.5.
     */
    private var resumeTime2 = 0L

    // 信息提示
    private var optimizeNoticePopup: ToolTips? = null

    /**
     * Holds this activity through a WeakReference; lambdas passed to execute receive the activity
     * as a parameter instead of capturing this.
     */
    private val weakActivityRunner: WeakActivityRunner<SuperComputingActivity> = WeakActivityRunner(WeakReference(this))
    /**
     * Runs on the main looper, so it may touch views; only MSG_SHOW_OPTIMIZE_BUTTON changes the
     * button, and every message is reported as handled.
     */
    private val messageHandler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == MSG_SHOW_OPTIMIZE_BUTTON) {
            optimizeButton.isEnabled = true
            optimizeButton.text =
                optimizeButton.resources.getString(R.string.ai_one_key_optimize)
        }
        return@Handler true
    }

    override fun isSecondaryStatementEnabled() = true
    
    /**
     * The mode must be decided first because it chooses the layout and which lateinit views get
     * assigned; the init calls then follow a fixed order that the comments below explain.
     */
    override fun onCreateStatementView() {
        // 判断是否为视频模式
        isLandVideo = isMidSmartEngineEnabled(this)
        PhoneManagerLog.debug(TAG, "[onCreateView] isSuperComputingLandVideo=$isLandVideo")
        
        // 根据模式设置不同的布局和 findViewById
        if (isLandVideo) {
            setContentView(R.layout.activity_super_computing_video)
            // 视频模式特有的视图
            optimizeImage = findViewById(R.id.iv_optimize)
            optimizeVideoView = findViewById(R.id.vv_optimize)
            optimizeCoverImage = findViewById(R.id.iv_optimize_cover)
            optimizeButton = findViewById(R.id.bt_optimize)
            optimizeArrowIcon = findViewById(R.id.iv_optimize_arrow)
            contentLayout = findViewById(R.id.ll_content)
            smoothDivider = findViewById(R.id.v_line_smooth)
            optimizeResultSmooth = findViewById(R.id.optimize_result_smooth)
            otherDivider = findViewById(R.id.v_line_other)
            optimizeResultOther = findViewById(R.id.optimize_result_other)
            certificateStartIcon = findViewById(R.id.iv_certificate_start)
            certificateEndIcon = findViewById(R.id.iv_certificate_end)
        } else {
            setContentView(R.layout.activity_super_computing)
            // 非视频模式特有的视图
            animationContainer = findViewById(R.id.animation_container)
        }
        
        // 公共视图
        percentListLayout = findViewById(R.id.percent_list_layout)
        contentScrollView = findViewById(R.id.sv_content)
        optimizeResultText = findViewById(R.id.tv_optimize_result)
        optimizeInfoIcon = findViewById(R.id.iv_optimize_info)
        optimizeResultList = findViewById(R.id.optimize_result_list)
        certificateTitle = findViewById(R.id.tv_certificate)
        certificateList = findViewById(R.id.certificate_list)
        techniqueTitle = findViewById(R.id.tv_technique)
        techniqueList = findViewById(R.id.technique_list)
        fullLoadingView = findViewById(R.id.full_loading_loadingView)
        loadingText = findViewById(R.id.tv_loading)
        
        // 初始化优化视图（仅视频模式需要）
        if (isLandVideo) {
            // Needs contentLayout and optimizeArrowIcon, which are found in the video branch
            // above.
            initOptimizeView()
        }

        val intent = intent
        // Read before updateTitleAndHomeUp and reportExposure, which both branch on fromEntrance.
        fromEntrance = intent?.getStringExtra("from_entrance").toString()
        
        // Layout managers are attached before initAdapters sets the adapters, and loading is shown
        // before any observer can hide it.
        initContentView()
        showLoading()
        initAdapters()
        
        if (isLandVideo) {
            // Reads viewModel.videoUri and uses the optimize button found in the video branch.
            initVideoView()
        }
        
        // Observers are registered before initData asks the view model to load.
        observeViewModel()
        initScrollBackground()
        initData()
        
        // 上报曝光事件
        reportExposure(this, true, false, false)
        updateTitleAndHomeUp()

        // Reported once per creation of the statement view, not on every resume.
        StatisticsReporter.reportFunctionExposure(this, "click_supercomputing_one_optimization", 1)
    }

    override fun onResume() {
        super.onResume()
        // needInitData is set only in onStop, so the first resume after creation does not repeat
        // the load started in onCreateStatementView.
        if (needInitData) {
            needInitData = false
            initData()
        }
        // Start of the usage window that onStop measures.
        resumeTime2 = System.currentTimeMillis()
        // 设置当前入口
        val entryViewModel = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
        // Selects entry id 6 and clears the paused id only when it equals 6, leaving a paused mark
        // set by another entry untouched.
        entryViewModel?.let {
            it.selectEntryUniqueId.setValue(6)
            val pausedId = it.pausedEntryUniqueId.getValue()
            if (pausedId != null && pausedId == 6) {
                it.pausedEntryUniqueId.setValue(0)
            }
        }
    }
    
    override fun onStop() {
        super.onStop()
        needInitData = true
        // Seconds as a float since the last resume, reported right after as land_using_time.
        landUsingSeconds = (System.currentTimeMillis() - resumeTime2) / 1000.0f
        reportExposure(this, false, false, true)
        
        // 标记当前入口为暂停
        val pausedEntryViewModel = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
        // Marks entry id 6 as paused; onResume clears this again.
        pausedEntryViewModel?.pausedEntryUniqueId?.setValue(6)
        
        // Resets video mode so the next visit shows the still image and an enabled button with the
        // normal label, even if the clip was mid-play.
        if (isLandVideo) {
            optimizeVideoView.pause()
            optimizeVideoView.visibility = View.INVISIBLE
            optimizeImage.visibility = View.VISIBLE
            optimizeButton.isEnabled = true
            optimizeButton.text = resources.getString(R.string.ai_one_key_optimize)
            optimizeButton.setTextColor(getColor(R.color.white))
        }
        
        OptimizeDataHelper.resetLastRequestTime()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Safe call because the helper exists only in video mode.
        optimizeButtonHelper?.release()
    }
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        optimizeButtonHelper?.onConfigurationChanged(newConfig)
        updateTitleAndHomeUp()
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When the extra is missing, this falls back to an empty string, so the non-united title
        // is shown.
        fromEntrance = IntentExtras.getStringExtra(intent, "from_entrance") ?: ""
        updateTitleAndHomeUp()
    }
    
    // ==================== 初始化方法 ====================
    
    private fun initOptimizeView() {
        // 布局完成后收起内容区域
        contentLayout.post {
            // Posting lets the first layout pass finish before the area is forced to zero height;
            // expansion later finds the full height through measureContentHeight.
            contentLayout.layoutParams.height = 0
            contentLayout.requestLayout()
        }
        
        // 设置点击监听器
        optimizeArrowIcon.setOnClickListener { onArrowClick(it) }
        
        // 深色模式适配
        if (DarkModeUtils.isNightMode(this)) {
            // In night mode the cover image is hidden.
            optimizeCoverImage.visibility = View.GONE
        }
    }
    
    private fun initContentView() {
        // The toolbar and app bar ids come from the common module, not from this module's layouts.
        toolBar = findViewById(com.oplus.phonemanager.common.R.id.toolbar)
        appBarLayout = findViewById(com.oplus.phonemanager.common.R.id.appBarLayout)
        toolBar.title = getString(com.oplus.phonemanager.common.R.string.card_supercomputing_platform_title)
        
        // 配置布局管理器
        optimizeResultList.layoutManager = object : GridLayoutManager(this, 2) {
            // Every list here turns off its own vertical scrolling so it lays out in full inside
            // contentScrollView, which does the scrolling.
            override fun canScrollVertically(): Boolean = false
            override fun canScrollHorizontally(): Boolean = false
        }
        
        // 视频模式的额外配置
        if (isLandVideo) {
            optimizeResultSmooth.layoutManager = object : GridLayoutManager(this, 2) {
                override fun canScrollVertically(): Boolean = false
                override fun canScrollHorizontally(): Boolean = false
            }
            optimizeResultOther.layoutManager = object : GridLayoutManager(this, 2) {
                override fun canScrollVertically(): Boolean = false
                override fun canScrollHorizontally(): Boolean = false
            }
            // In video mode certificates sit in a single row that scrolls sideways; the other
            // layout shows them in a fixed two-column grid.
            certificateList.layoutManager = object : LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
                override fun canScrollVertically(): Boolean = false
                override fun canScrollHorizontally(): Boolean = true
            }
        } else {
            certificateList.layoutManager = object : GridLayoutManager(this, 2) {
                override fun canScrollVertically(): Boolean = false
                override fun canScrollHorizontally(): Boolean = false
            }
        }
        
        // 技术简介列表
        techniqueList.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
            override fun canScrollHorizontally(): Boolean = false
        }
        
        // 非视频模式的优化点击
        if (!isLandVideo) {
            // A tap also reports the click exposure, while the start listener only optimizes; both
            // run startAllOptimize on the background dispatcher under lifecycleScope, so a pass is
            // cancelled with the activity.
            animationContainer?.setOnMyClickListener {
                reportExposure(this, false, true, false)
                lifecycleScope.launch(DispatcherProvider.background()) {
                    viewModel.startAllOptimize(this@SuperComputingActivity)
                }
            }
            animationContainer?.setOnOptimizingStartListener { 
                lifecycleScope.launch(DispatcherProvider.background()) {
                    viewModel.startAllOptimize(this@SuperComputingActivity)
                }
            }
        }
        
        // 优化信息提示
        optimizeNoticePopup = ToolTips(this, 1)
        optimizeInfoIcon.setOnClickListener { onOptimizeInfoClick(it) }
    }
    
    /**
     * 优化信息提示点击监听器
     */
    private fun onOptimizeInfoClick(view: View) {
        // Shows only when the popup is not already up; comparing with != true treats a null
        // isShowing as not showing.
        if (optimizeNoticePopup != null && optimizeNoticePopup?.isShowing != true) {
            optimizeNoticePopup?.let {
                it.setDismissOnTouchOutside(true)
                it.setContentText(getString(R.string.landing_optimize_notice))
                it.showAt(view, 4)
            }
        }
    }
    
    private fun initAdapters() {
        // 优化列表适配器
        optimizeItemAdapter = OptimizeItemAdapter(this, optimizeItems, 2).apply {
            // Stable ids apply only to the main result adapter; the smooth and other adapters do
            // not set them.
            setHasStableIds(true)
        }
        optimizeResultList.adapter = optimizeItemAdapter
        // With no item animator, the per-index notifyItemChanged calls from the compress, dedup
        // and list updates redraw in place without a change animation.
        optimizeResultList.itemAnimator = null
        
        // 视频模式的额外适配器
        if (isLandVideo) {
            // These three adapters are created only in video mode; the booster and temperature
            // observers call the first two.
            optimizeSmoothAdapter = OptimizeItemAdapter(this, smoothItems, 2)
            optimizeResultSmooth.adapter = optimizeSmoothAdapter
            
            optimizeOtherAdapter = OptimizeItemAdapter(this, otherItems, 2)
            optimizeResultOther.adapter = optimizeOtherAdapter
            
            // Both certificate adapters share the certificates list; which one is attached depends
            // on the mode.
            certifiedVideoItemAdapter = CertifiedVideoItemAdapter(this, certificates)
            certificateList.adapter = certifiedVideoItemAdapter
        } else {
            certifiedItemAdapter = CertifiedItemAdapter(this, certificates)
            certificateList.adapter = certifiedItemAdapter
        }
        
        // 共用适配器
        techniqueItemAdapter = CertificateAdapter(this, techniques)
        techniqueList.adapter = techniqueItemAdapter
    }
    
    private fun initVideoView() {
        // 设置优化按钮
        optimizeButton.setOnClickListener { onOptimizeClick(it) }
        optimizeButtonHelper = ButtonEffectHelper(optimizeButton, 0)
        // The touch handler returns false, so the click listener still fires after the vibration.
        optimizeButton.setOnTouchListener { view, event -> onOptimizeTouch(view, event) }
        
        optimizeVideoView.apply {
            // AUDIOFOCUS_NONE makes the VideoView play without requesting audio focus.
            setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
            setVideoURI(viewModel.videoUri)
            requestFocus()
            setOnCompletionListener { onVideoComplete(it) }
            // The info listener is attached only once the clip is prepared; see onVideoPrepared.
            setOnPreparedListener { onVideoPrepared(this, it) }
        }
    }
    
    // ==================== 业务方法 ====================
    
    private fun observeViewModel() {
        // 观察所有项目数据
        viewModel.getAllItemsLiveData().observe(this) { items ->
            hideLoading()
            // Every data observer hides the loading view, so the first emission from any source
            // ends the loading state.
            if (!items.isNullOrEmpty()) {
                hasOptimizeResult = true
                optimizeResultList.visibility = View.VISIBLE
                updateOptimizeList(items)
            } else {
                hasOptimizeResult = false
                optimizeResultList.visibility = View.GONE
            }
            // Set after updateOptimizeList, so on the first emission that method still sees false
            // and replaces the whole list.
            optimizeDataLoaded = true
            updateResultVisibility()
        }
        
        // 观察压缩数据
        viewModel.getCompressLiveData().observe(this) { compressItem ->
            if (optimizeDataLoaded) {
                // Ignored until the full list has loaded; it replaces only the entry with the same
                // type, so with types [1, 4, 5] a compress item of type 4 replaces index 1, and an
                // unmatched type is dropped.
                synchronized(optimizeItems) {
                    var index = optimizeItems.indexOfFirst { item -> item.type == compressItem.type }
                    if (index >= 0) {
                        optimizeItems[index] = compressItem
                        optimizeItemAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
        
        // 观察去重数据
        viewModel.getDedupLiveData().observe(this) { dedupItem ->
            if (optimizeDataLoaded) {
                // Same rule as the compress observer: swap the entry with the matching type by
                // index once the list has loaded, otherwise do nothing.
                synchronized(optimizeItems) {
                    var index = optimizeItems.indexOfFirst { item -> item.type == dedupItem.type }
                    if (index >= 0) {
                        optimizeItems[index] = dedupItem
                        optimizeItemAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
        
        // 观察加速数据（仅视频模式）
        viewModel.getBoosterLiveData().observe(this) { items ->
            hideLoading()
            // Replaces the smooth list wholesale on each emission and shows its divider only when
            // there are items.
            if (!items.isNullOrEmpty()) {
                hasExtraResult = true
                optimizeResultSmooth.visibility = View.VISIBLE
                smoothDivider.visibility = View.VISIBLE
                smoothItems.clear()
                smoothItems.addAll(items)
                optimizeSmoothAdapter.notifyDataSetChanged()
            } else {
                hasExtraResult = false
                smoothDivider.visibility = View.GONE
                optimizeResultSmooth.visibility = View.GONE
            }
            smoothDataLoaded = true
            updateResultVisibility()
        }
        
        // 观察温度数据（仅视频模式）
        viewModel.getTemperatureLiveData().observe(this) { items ->
            hideLoading()
            // Same pattern for the other list; an empty or null emission hides the list and its
            // divider.
            if (!items.isNullOrEmpty()) {
                hasOtherResult = true
                otherDivider.visibility = View.VISIBLE
                optimizeResultOther.visibility = View.VISIBLE
                otherItems.clear()
                otherItems.addAll(items)
                optimizeOtherAdapter.notifyDataSetChanged()
            } else {
                hasOtherResult = false
                otherDivider.visibility = View.GONE
                optimizeResultOther.visibility = View.GONE
            }
            otherDataLoaded = true
            updateResultVisibility()
        }
        
        // 观察配置数据
        viewModel.getConfigLiveData().observe(this) { config ->
            hideLoading()
            // A null config hides every certificate and technique view, and in video mode it also
            // tries auto-expand.
            if (config != null) {
                // 处理证书数据
                if (config.certificate.isEmpty()) {
                    certificateTitle.visibility = View.GONE
                    if (isLandVideo) {
                        certificateStartIcon.visibility = View.GONE
                        certificateEndIcon.visibility = View.GONE
                    }
                    certificateList.visibility = View.GONE
                } else {
                    // 视频模式特殊处理
                    if (isLandVideo) {
                        // With one or two certificates, new ConstraintLayout params center the row
                        // under the title with a 27 dp top margin; with three or more the layout's
                        // own params stay.
                        if (config.certificate.size <= 2) {
                            val layoutParams = ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT
                            )
                            layoutParams.startToStart = R.id.cl_land_content
                            layoutParams.endToEnd = R.id.cl_land_content
                            layoutParams.topToBottom = R.id.tv_certificate
                            layoutParams.topMargin = DensityUtils.dpToPx(this, 27f).toInt()
                            certificateList.layoutParams = layoutParams
                        }
                        certificateStartIcon.visibility = View.VISIBLE
                        certificateEndIcon.visibility = View.VISIBLE
                    }
                    certificateTitle.visibility = View.VISIBLE
                    certificateList.visibility = View.VISIBLE
                    // Cleared and refilled so a repeated config replaces the certificates rather
                    // than adding to them.
                    certificates.clear()
                    certificates.addAll(config.certificate)
                    
                    if (isLandVideo) {
                        certifiedVideoItemAdapter.notifyDataSetChanged()
                    } else {
                        certifiedItemAdapter.notifyDataSetChanged()
                    }
                }
                
                // 处理技术简介数据
                if (config.technique.isEmpty()) {
                    // An empty technique list hides its title and list on its own, whatever
                    // happened with the certificates.
                    techniqueTitle.visibility = View.GONE
                    techniqueList.visibility = View.GONE
                } else {
                    techniqueTitle.visibility = View.VISIBLE
                    techniqueList.visibility = View.VISIBLE
                    techniques.clear()
                    techniques.addAll(config.technique)
                    techniqueItemAdapter.notifyDataSetChanged()
                }
            } else {
                // 配置为空时的处理
                certificateTitle.visibility = View.GONE
                // In this observer only the null-config branch calls scheduleAutoExpand.
                if (isLandVideo) {
                    certificateStartIcon.visibility = View.GONE
                    certificateEndIcon.visibility = View.GONE
                    scheduleAutoExpand()  // 视频模式：准备展开优化内容
                }
                certificateList.visibility = View.GONE
                techniqueTitle.visibility = View.GONE
                techniqueList.visibility = View.GONE
            }
        }
    }
    
    /**
     * 所有数据加载完成后准备展开
     */
    private fun scheduleAutoExpand() {
        // Does nothing until all three loaded flags are true; posting defers the expand until
        // after pending layout, so the newly bound lists count in the measured height.
        if (optimizeDataLoaded && smoothDataLoaded && otherDataLoaded) {
            contentLayout.post { expandContent() }
        }
    }

    /**
     * 执行展开动画
     */
    private fun expandContent() {
        // Expands only when the view model reports the config is not ready and the content
        // measures above zero, and only once: after contentExpanded is true, later calls do
        // nothing.
        if (!viewModel.isConfigReady() && measureContentHeight() != 0) {
            if (!contentExpanded) {
                contentExpanded = true
                animateArea(contentExpanded)
            }
        }
    }
    
    /**
     * On the first emission the list is replaced wholesale; later emissions of a different size
     * also replace it, while same-size ones update by index.
     */
    private fun updateOptimizeList(items: List<LandingInfo>?) {
        if (!optimizeDataLoaded) {
            synchronized(optimizeItems) {
                optimizeItems.clear()
                optimizeItems.addAll(items.orEmpty())
                optimizeItemAdapter.notifyDataSetChanged()
            }
        } else {
            synchronized(optimizeItems) {
                if (optimizeItems.size != items.orEmpty().size) {
                    optimizeItems.clear()
                    optimizeItems.addAll(items.orEmpty())
                    optimizeItemAdapter.notifyDataSetChanged()
                } else {
                    // Same-size update: with old size 4 and new types [1, 7, 3, 8], only indices 0
                    // and 2 are replaced and notified, and the type 7 and 8 entries keep their
                    // current values.
                    items.orEmpty().forEachIndexed { index: Int, item: LandingInfo ->
                        if (item.type != 7 && 
                            item.type != 8 && 
                            index < optimizeItems.size) {
                            optimizeItems[index] = item
                            optimizeItemAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }
    
    private fun hideLoading() {
        // Clears the animation before hiding so it does not keep running on a gone view.
        fullLoadingView.clearAnimation()
        fullLoadingView.visibility = View.GONE
        loadingText.visibility = View.GONE
    }

    private fun showLoading() {
        loadingText.visibility = View.VISIBLE
        fullLoadingView.clearAnimation()
        fullLoadingView.visibility = View.VISIBLE
        // Posted so the animation is set and started after the view has been laid out.
        fullLoadingView.post {
            playLoadingAnimation(fullLoadingView, this@SuperComputingActivity)
        }
    }

    private fun playLoadingAnimation(animationView: EffectiveAnimationView, context: Context) {
        // The night or day animation asset is chosen from the current night-mode state at play
        // time.
        val config = if (DarkModeUtils.isNightMode(context)) {
            "loading_night.json"
        } else {
            "loading.json"
        }
        animationView.setAnimation(config)
        animationView.playAnimation()
    }

    private fun updateResultVisibility() {
        when {
            // If any result flag is true, the header and info icon show; the arrow shows only in
            // video mode after all three sources have loaded.
            hasOptimizeResult || hasExtraResult || hasOtherResult -> {
                optimizeInfoIcon.visibility = View.VISIBLE
                optimizeResultText.visibility = View.VISIBLE
                // 视频模式：所有数据加载完成后显示箭头
                if (isLandVideo && smoothDataLoaded && optimizeDataLoaded && otherDataLoaded) {
                    optimizeArrowIcon.visibility = View.VISIBLE
                }
            }
            else -> {
                // With no results, the header, info icon and, in video mode, the arrow are hidden.
                optimizeInfoIcon.visibility = View.GONE
                optimizeResultText.visibility = View.GONE
                if (isLandVideo) {
                    optimizeArrowIcon.visibility = View.GONE
                }
            }
        }
        
        // 视频模式：检查是否需要展开
        if (isLandVideo) {
            // Every data observer ends here, so whichever of the three sources loads last is the
            // one that starts the auto-expand check.
            scheduleAutoExpand()
        }
    }
    
    // ==================== 事件处理方法 ====================
    
    private fun onArrowClick(view: View) {
        // A click during an animation only flips the flag; the running animation keeps its target
        // and the next click animates from wherever the height then is.
        contentExpanded = !contentExpanded
        if (!areaAnimating) {
            animateArea(contentExpanded)
        }
    }
    
    private fun onOptimizeClick(view: View) {
        // Recorded as the start time for the completion report sent from onVideoComplete.
        clickTime = System.currentTimeMillis()
        reportExposure(this, false, true, false)
        StatisticsReporter.reportMainClick(this, "click_supercomputing_one_optimization", "", false)
        
        optimizeVideoView.visibility = View.VISIBLE
        // Drops any pending re-enable from an earlier run so the button stays disabled while this
        // clip plays.
        messageHandler.removeMessages(MSG_SHOW_OPTIMIZE_BUTTON)
        optimizeVideoView.start()
        
        optimizeButton.text = optimizeButton.resources.getString(R.string.ai_one_key_optimizing)
        optimizeButton.isEnabled = false
        optimizeButton.background = null
        // The button is disabled and dimmed during the run; onVideoComplete restores its color and
        // background, and messageHandler later re-enables it.
        optimizeButton.setTextColor(getColor(R.color.black_percent_30))
        
        // 开始所有优化
        weakActivityRunner.execute { activity -> activity.viewModel.startOptimize(activity) }
    }
    
    /**
     * Vibrates on both press and release, then returns false so normal touch handling and the
     * click continue.
     */
    private fun onOptimizeTouch(view: View, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            VibrationUtils.vibrate(BaseApplication.appContext)
        }
        return false
    }
    
    private fun onVideoComplete(player: MediaPlayer) {
        // The done label and background show right away, but the button stays disabled until the
        // delayed message 2000 ms later.
        optimizeButton.text = optimizeButton.resources.getString(R.string.ai_optimize_done)
        optimizeButton.visibility = View.VISIBLE
        optimizeButton.setTextColor(getColor(R.color.white))
        optimizeButton.background = getDrawable(R.drawable.shape_2d40e9_radius_36dp)
        
        // Reloads data once the clip ends, so the lists reflect the optimization started on click.
        weakActivityRunner.execute { activity -> activity.viewModel.loadData(activity) }
        messageHandler.sendEmptyMessageDelayed(MSG_SHOW_OPTIMIZE_BUTTON, SHOW_OPTIMIZE_DELAY)
        
        StatisticsReporter.reportFunctionComplete(
            this,
            "click_supercomputing_one_optimization",
            clickTime,
            System.currentTimeMillis(),
            "1"
        )
    }
    
    private fun onVideoPrepared(videoView: VideoView, player: MediaPlayer) {
        // Set after preparation so it covers the playback that onOptimizeClick starts.
        videoView.setOnInfoListener { mp, what, extra -> onVideoInfo(mp, what, extra) }
    }
    
    private fun onVideoInfo(player: MediaPlayer, what: Int, extra: Int): Boolean {
        // The still image is hidden only when the first video frame renders, so the view never
        // shows an empty frame.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            optimizeImage.visibility = View.GONE
        }
        // Returns true for every info event, marking each one as handled.
        return true
    }
    
    // ==================== 动画方法 ====================
    
    private fun animateArea(expanded: Boolean) {
        // Animates from the current height, not from 0 or full, so a reversal partway through
        // starts where the area currently is.
        val startHeight = contentLayout.height
        // For example, a collapsed area with a measured height of 600 animates from 0 to 600 over
        // ANIMATION_DURATION.
        val endHeight = if (expanded) measureContentHeight() else 0
        
        PhoneManagerLog.debug(TAG, "[animateArea] startHeight: $startHeight, endHeight: $endHeight")
        
        val animator = ValueAnimator.ofInt(startHeight, endHeight)
        animator.duration = ANIMATION_DURATION
        animator.addUpdateListener { animation -> updateAreaHeight(animation) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                areaAnimating = true
                // The icon follows contentExpanded at start time, not the expanded parameter;
                // these can differ if the arrow was clicked during an earlier animation.
                optimizeArrowIcon.setImageResource(
                    if (contentExpanded)
                        R.drawable.ic_arrow_up
                    else
                        R.drawable.ic_arrow_down
                )
            }
            
            override fun onAnimationEnd(animation: Animator) {
                areaAnimating = false
            }
        })
        animator.start()
    }
    
    private fun updateAreaHeight(animation: ValueAnimator) {
        // Each frame writes the animated height into the layout params and requests layout; the
        // ofInt animator guarantees the Int cast.
        val value = animation.animatedValue as Int
        contentLayout.layoutParams.height = value
        contentLayout.requestLayout()
    }
    
    // ==================== 工具方法 ====================
    
    /**
     * 更新标题
     */
    private fun updateTitleAndHomeUp() {
        // When embedded, the up arrow is hidden and the percent layout is told it sits in a
        // parent-child hierarchy.
        updateEmbeddedState()
        PhoneManagerLog.debug(TAG, "updateDisplayHomeAsUpEnabled() embedding=${isEmbedded}")
        supportActionBar?.setDisplayHomeAsUpEnabled(!isEmbedded)
        percentListLayout?.setIsParentChildHierarchy(isEmbedded)
        
        // 根据来源设置标题
        if (fromEntrance == "from_phone_manager") {
            // The united title is used only when the activity was opened from the phone manager
            // entrance.
            supportActionBar?.setTitle(com.oplus.phonemanager.common.R.string.card_supercomputing_platform_title_united)
        } else {
            supportActionBar?.setTitle(com.oplus.phonemanager.common.R.string.card_supercomputing_platform_title)
        }
    }
    
    /**
     * 上报曝光事件
     */
    private fun reportExposure(context: Context, from: Boolean, clickOptimize: Boolean, uploadUsing: Boolean) {
        // The flags combine into one map: an onStop call with only uploadUsing sends
        // {land_using_time: "15.5"}, and an all-false call sends nothing.
        val data = ConcurrentHashMap<String, String>()
        if (from) {
            if (fromEntrance == "from_phone_manager") {
                data["land_enter_phone_manager"] = "1"
            } else {
                data["land_enter_card"] = "1"
            }
        }
        if (clickOptimize) {
            data["land_click_optimize"] = "1"
        }
        if (uploadUsing) {
            data["land_using_time"] = landUsingSeconds.toString()
        }
        if (data.isNotEmpty()) {
            StatisticsReporter.reportKvMap(context, "exposure_event", data)
        }
    }
    
    private fun measureContentHeight(): Int {
        // The existing measured height is used when it is non-zero; otherwise the area is measured
        // off-screen.
        var height = contentLayout.measuredHeight
        if (height == 0) {
            // The width is the scroll view width minus common_TF29 on both sides: 1080 px wide
            // with a 48 px dimension gives an exact width of 984, with height left unconstrained.
            val padding = resources.getDimension(com.oplus.phonemanager.common.R.dimen.common_TF29) * 2
            val widthSpec = View.MeasureSpec.makeMeasureSpec(
                (contentScrollView.measuredWidth - padding).toInt(),
                View.MeasureSpec.EXACTLY
            )
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            contentLayout.measure(widthSpec, heightSpec)
            height = contentLayout.measuredHeight
        }
        return height
    }
    
    // ==================== 辅助方法 ====================
    
    private fun initData() {
        PhoneManagerLog.debug(TAG, "[initData] invoke init!")
        // The load runs through weakActivityRunner, which passes in the activity instead of this
        // lambda capturing it; onCreateStatementView and onResume after a stop both land here.
        weakActivityRunner.execute { activity -> activity.viewModel.loadData(activity) }
    }
    
    /**
     * 设置滚动背景效果
     */
    private fun initScrollBackground() {
        // The toolbar setup receives a no-op int callback and a back handler that goes through the
        // back-pressed dispatcher.
        AppBarUtil.setupActivityToolbar(this, ::noopIntCallback, ::onBackClick)
        
        // 获取背景颜色
        val bgColor = Color.valueOf(getColor(com.support.appcompat.R.color.coui_color_background_with_card))
        val colorDrawable = ColorDrawable(bgColor.toArgb()).apply {
            // The background starts fully transparent; onScrollChanged raises the same drawable's
            // alpha as the content scrolls.
            alpha = 0
        }
        
        // 设置初始背景
        appBarLayout.setBackgroundColor(colorDrawable.color)
        // The scroll listener set next, not this call, drives later background changes.
        appBarLayout.requestApplyInsets()
        
        // 设置滚动监听
        contentScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(colorDrawable, v, scrollX, scrollY, oldScrollX, oldScrollY)
        }
        
        // 隐藏分割线
        findViewById<View>(com.oplus.phonemanager.common.R.id.divider_line)?.visibility = View.INVISIBLE
    }
    
    /**
     * Exists only to fill the int callback slot of setupActivityToolbar.
     */
    private fun noopIntCallback(@Suppress("UNUSED_PARAMETER") value: Int) {
        // Intentionally empty.
    }
    
    private fun onBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }
    
    private fun onScrollChanged(
        colorDrawable: ColorDrawable,
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Reads the scroll position from contentScrollView itself and ignores the listener's
        // arguments.
        val scroll = contentScrollView.scrollY
        val height = appBarLayout.height
        
        // The alpha rises linearly across the app bar height: with a height of 200, a scroll of 50
        // gives 0.25, so the drawable alpha is 64 after rounding 63.75. Because the scroll <= 0
        // case is checked first, a zero height never reaches the division.
        val alpha = when {
            scroll <= 0 -> 0f
            scroll >= height -> 1f
            else -> scroll.toFloat() / height
        }
        
        colorDrawable.alpha = (alpha * 255).roundToInt()
        appBarLayout.setBackgroundColor(colorDrawable.color)
    }
}
