/*
 * Shows one blocked app's icon, name and block records, and lets the user either allow the app or
 * uninstall it, reporting the outcome to the caller through one shared result intent. onCreate
 * builds the list, attaches LiveData observers to the view model and then passes it the package
 * name from the launch intent, while onResume asks it to sync records and load details. The bottom
 * navigation opens a confirmation dialog through DialogCrossActivity, and its neutral button
 * starts the allow or uninstall coroutine in the view model's scope. Back, allow and a successful
 * uninstall each put a finish_type extra into finishIntent and call setResult, and the record
 * observer adds need_refresh to the same intent.
 */
package com.oplus.phonemanager.grayproduct.block

import android.content.Intent
import android.content.pm.OplusPackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.InjectLogMessage
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageCacheCleaner
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.material.bottomnavigation.BottomNavigationView
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.block.adapter.SingleAppBlockRecordAdapter
import com.oplus.phonemanager.grayproduct.block.viewmodel.SingleAppBlockViewModel
import com.oplus.phonemanager.grayproduct.data.DataSyncManager
import com.oplus.phonemanager.grayproduct.widget.HeadFootAdapter
import com.oplusx.sysapi.content.pm.PackageManagerNative
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Used as the result code in all three setResult calls, so callers can tell outcomes apart only by
 * the finish_type extra.
 */
private const val REQUEST_CODE = 200921

/**
 * Acts as its own bottom navigation listener: initViews registers this activity, and
 * onNavigationItemSelected sends the two item ids to their dialogs.
 */
class SingleAppBlockActivity: BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * FINISH_TYPE_* values go into the finish_type extra. NEXT_ACTION_* values are stored in
     * viewModel.blockCount to record which confirmation dialog was launched last, and any nonzero
     * value makes the next dialog request dismiss the open dialogs first.
     */
    companion object {

        /*** 点击允许继续安装 */
        private const val FINISH_TYPE_CONTINUE_ALLOW = 1
        /*** 点击卸载 */
        private const val FINISH_TYPE_CONTINUE_UNINSTALL = 2
        /*** 业务终止 */
        private const val FINISH_TYPE_COMMERCE_END = 3

        /*** 已弹出允许弹窗 */
        private const val NEXT_ACTION_CANCEL_ALLOW = 1
        /*** 已弹出卸载弹窗 */
        private const val NEXT_ACTION_CANCEL_UNINSTALL = 2
    }

    /**
     * observeData also puts this same instance into DatabaseHolder.serviceCache.
     */
    private val viewModel by viewModels<SingleAppBlockViewModel>()
    /**
     * One result intent is reused for every setResult call, so the need_refresh extra written by
     * the record observer goes back together with whatever finish_type is added later.
     */
    private val finishIntent by lazy { Intent() }
    private var alertDialog: AlertDialog? = null

    /**
     * Created together with the activity. When it is null, neither confirmation dialog is launched
     * and blockCount stays unchanged.
     */
    private val dialogLauncher = DialogLauncherFactory.create(this)
    private var progressDialog: AlertDialog? = null

    private lateinit var bottomNavigationView: COUINavigationView
    private lateinit var bottomPaddingView: View
    private lateinit var appIconIv: ImageView
    private lateinit var appNameTv: TextView

    private lateinit var blockRecordAdapter: SingleAppBlockRecordAdapter
    private lateinit var blockConcatAdapter: ConcatAdapter
    private lateinit var blockContentRecyclerview: COUIRecyclerView

    /**
     * Created on first use, which happens only on the Android 14 and above uninstall branch. It is
     * built from the app-level context.
     */
    private val oplusPackageManager by lazy {
        OplusPackageManager(FeatureOption.appContextValue)
    }

    private fun initViews() {
        val container = findViewById<View>(R.id.container)
        // 按回调给出的高度设置顶部内边距
        AppBarUtil.setupOnUiThread(this) { top -> applyTopPadding(container, top) }

        blockContentRecyclerview = findViewById(R.id.app_block_content_list)
        blockContentRecyclerview.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        val headerView = LayoutInflater.from(this).inflate(R.layout.header_single_app, blockContentRecyclerview, false)
        // Both views are inflated with the list as parent but not attached, so they receive
        // RecyclerView layout params, which the cast below relies on.
        val downView = LayoutInflater.from(this).inflate(R.layout.header_list_title, blockContentRecyclerview, false)
        // Only a TextView root gets the title text; the margin change below applies either way.
        if (downView is TextView) {
            downView.setText(R.string.grayproduct_block_recent_records)
        }
        // Keeps the existing left, right and bottom margins and sets only the top margin to 24dp,
        // converted to pixels for this screen's density.
        val lp = (downView.layoutParams as RecyclerView.LayoutParams).apply {
            setMargins(
                leftMargin, ScreenUtils.dip2px(
                    this@SingleAppBlockActivity,
                    24f
                ), rightMargin, bottomMargin
            )
        }
        downView.layoutParams = lp

        // These header views are looked up now and filled in later by the pkgInfoUpdated observer.
        appIconIv = headerView.findViewById(R.id.app_icon)
        appNameTv = headerView.findViewById(R.id.app_name)

        blockRecordAdapter = SingleAppBlockRecordAdapter()
        // The two fixed views come first, followed by the record rows from blockRecordAdapter.
        blockConcatAdapter = ConcatAdapter(
            HeadFootAdapter(arrayListOf(headerView, downView)),
            blockRecordAdapter
        )

        blockContentRecyclerview.adapter = blockConcatAdapter

        bottomNavigationView = findViewById(R.id.bottom_navigation)
        bottomNavigationView.setOnNavigationItemSelectedListener(this)

        bottomPaddingView = findViewById(R.id.bottom_padding)
        // The spacer is shown only when shouldUseBlackNavBar() returns true.
        bottomPaddingView.visibility = if (shouldUseBlackNavBar()) View.VISIBLE else View.GONE
    }

    private fun applyTopPadding(view: View, top: Int) {
        view.setPadding(0, top, 0, 0)
    }

    override fun getNavBarColorOverride(): Int {
        return 0
    }

    override fun getNavBarColorDefault(): Int {
        return Color.WHITE
    }

    /**
     * Reports FINISH_TYPE_COMMERCE_END before the default back handling closes the page. The
     * toolbar home button also goes through here.
     */
    override fun onBackPressed() {
        finishIntent.putExtra("finish_type", FINISH_TYPE_COMMERCE_END)
        setResult(REQUEST_CODE, finishIntent)
        super.onBackPressed()
    }

    /**
     * initViews has to run before loadPackageFromIntent, because that method calls
     * blockRecordAdapter, a lateinit that would throw if it were not yet set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_app_block)

        initViews()
        observeData()

        loadPackageFromIntent()
    }

    /**
     * Reports every item as handled, including items other than home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return true
    }

    private fun loadPackageFromIntent() {
        // A missing pkg_name only logs a warning. The page stays open and no package data is
        // requested from here.
        intent.getStringExtra("pkg_name")?.let {
            viewModel.updatePkgName(it)
            viewModel.loadPkgData()
            blockRecordAdapter.setPackageName(it)
        } ?: run {
            PhoneManagerLog.warn("SingleAppBlockActivity", "wrong pkgName data")
        }
    }

    private fun observeData() {
        // 以 key_share_app_block_data 注入共享的 viewModel，并绑定到当前页面
        PhoneManagerLog.debugLazy("DataInjector", InjectLogMessage("key_share_app_block_data", viewModel))
        // Registers the view model in a shared cache and records the key against this activity in
        // ownerKeys. The LifecycleCleaner added next observes this activity's lifecycle.
        DatabaseHolder.serviceCache.put("key_share_app_block_data", viewModel)
        DatabaseHolder.ownerKeys.getOrPut(this) { ArrayList() }.add("key_share_app_block_data")
        lifecycle.addObserver(DatabaseHolder.LifecycleCleaner())

        // Only a true value updates the header. The action bar title is set from appLabel even
        // when the label is null.
        viewModel.pkgInfoUpdated.observe(this) {
            if (it == true) {
                viewModel.appLabel?.let {
                    appNameTv.text = it
                }
                viewModel.appIcon?.let {
                    appIconIv.setImageDrawable(it)
                }
                supportActionBar?.setTitle(viewModel.appLabel)
            }
        }

        viewModel.recordDataUpdated.observe(this) {
            if (it == true) {

                // need_refresh compares the count the caller passed with the sum of the loaded
                // records' counts. For example, block_count 5 against records counting 3 and 1
                // gives 4, so need_refresh is true. A missing extra counts as 0.
                val count = intent?.getIntExtra("block_count", 0) ?: 0
                val needRefresh = count != viewModel.blockRecord.sumOf { it.getCount() }

                PhoneManagerLog.info(
                    "SingleAppBlockActivity",
                    "single record updated, intent count: ${count}" +
                            ", latest count: ${viewModel.blockRecord.sumOf { it.getCount() }}"
                )

                // Overwritten on each update, so the last comparison is what the caller receives.
                finishIntent.putExtra("need_refresh", needRefresh)
                blockRecordAdapter.setRecordList(viewModel.blockRecord)
                // Redraws the whole list; the ConcatAdapter picks up the change from its child
                // adapter.
                blockRecordAdapter.notifyDataSetChanged()
            }
        }

        // Detail records go to the same adapter as the summary records and also trigger a full
        // redraw.
        viewModel.recordDetailDataUpdated.observe(this) {
            if (it == true) {
                blockRecordAdapter.setDetailList(viewModel.blockDetailRecord)
                blockRecordAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Runs on every return to the foreground, so records are synced when needed and details
     * reloaded each time.
     */
    override fun onResume() {
        super.onResume()
        viewModel.synchronizeAppBlockRecordsIfNeed()
        viewModel.loadSingleAppBlockRecordDetailInfo()
    }

    /**
     * Always returns true; unknown item ids are ignored.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.allow_app -> showAllowDialog()
            R.id.uninstall_app -> showUninstallDialog()
        }
        return true
    }

    /** 显示允许确认弹窗 */
    private fun showAllowDialog() {
        PhoneManagerLog.info("SingleAppBlockActivity", "showAllowDialog")

        // A nonzero blockCount means a confirmation dialog was launched earlier, so any dialogs
        // held here are closed first.
        if (viewModel.blockCount != 0) {
            dismissDialogs()
        }

        val message = getString(R.string.grayproduct_single_allow_confirm_message)
        val positive = getString(R.string.grayproduct_single_allow_confirm_continue)
        val negative = getString(com.oplus.phonemanager.common.R.string.common_card_cancel)

        // Only the neutral button has an action in the result map, so cancelling runs nothing.
        object : ClickAction {
            override fun onClick() {
                viewModel.pkgName?.let {
                    addToAllowed(it)
                }
            }
        }.let { clickAction ->
            dialogLauncher?.let {
                // Runs only when dialogLauncher is non-null. The result map ties the neutral
                // result to addToAllowed for the current package.
                DialogCrossActivity.launchWithResult(
                    this,
                    DialogCrossData(
                        startType = DialogCrossActivity.StartType.ALL_BOTTOM,
                        message = message, neutralText = positive,
                        negativeText = negative
                    ),
                    it,
                    hashMapOf(
                        DialogCrossActivity.ResultType.NEUTRAL to clickAction
                    )
                )
                // Set right after the launch, not when the user answers, so it marks that the
                // allow dialog was launched.
                viewModel.blockCount = NEXT_ACTION_CANCEL_ALLOW
            }
        }
    }

    /** 显示卸载弹窗 */
    private fun showUninstallDialog() {
        if (viewModel.blockCount != 0) {
            dismissDialogs()
        }

        // The neutral button starts uninstallApp for the current package; when pkgName is null the
        // click does nothing.
        val action = hashMapOf(
            DialogCrossActivity.ResultType.NEUTRAL to ClickAction {
                viewModel.pkgName?.let { uninstallApp(it) }
            }
        )
        dialogLauncher?.let {
            val message = getString(R.string.grayproduct_single_uninstall_confirm_message)
            val positive = getString(R.string.grayproduct_single_allow_uninstall)
            val negative = getString(com.oplus.phonemanager.common.R.string.common_card_cancel)
            DialogCrossActivity.launchWithResult(
                this,
                DialogCrossData(
                    startType = DialogCrossActivity.StartType.ALL_BOTTOM,
                    message = message, neutralText = positive,
                    negativeText = negative
                ),
                it,
                action
            )
            // Records that the uninstall dialog was the last one launched.
            viewModel.blockCount = NEXT_ACTION_CANCEL_UNINSTALL
        }
    }

    /**
     * Dismisses only dialogs that are currently showing; null references are skipped.
     */
    private fun dismissDialogs() {
        alertDialog?.run {
            if (isShowing) dismiss()
        }

        progressDialog?.run {
            if (isShowing) dismiss()
        }
    }

    // --------------------
    // 允许安装
    // --------------------
    private fun addToAllowed(pkgName: String) =
        viewModel.viewModelScope.launch(DispatcherProvider.background()) {
            PhoneManagerLog.infoFormat("SingleAppBlockActivity", "start add %s to allowed", pkgName, 1)
            // Writes to the allow list on the background dispatcher, using the current time as the
            // timestamp. Only after this returns does the code switch to the main thread to set
            // the result and finish.
            DataSyncManager.addAllowedApps(listOf(pkgName), System.currentTimeMillis())
            // The result intent and finish() are handled on the main thread, hence the context
            // switch.
            withContext(DispatcherProvider.main()) {
                finishIntent.putExtra("finish_type", FINISH_TYPE_CONTINUE_ALLOW)
                setResult(REQUEST_CODE, finishIntent)
                PhoneManagerLog.info("SingleAppBlockActivity", "app added to allowed")
                finish()
            }
        }

    // --------------------
    // 卸载
    // --------------------
    private fun uninstallApp(pkgName: String) =
        viewModel.viewModelScope.launch(DispatcherProvider.background()) {
            PhoneManagerLog.info("SingleAppBlockActivity", "start uninstall app")
            // Branches are checked in order, so the legacy-device flag wins over the version
            // checks. Each branch passes handleDeletePackageResult as the callback and 0 as the
            // last argument.
            when {
                FeatureOption.isLegacyDeviceFlag() -> PackageCacheCleaner.deletePackage(
                    FeatureOption.appContextValue, pkgName, { _, code ->
                        handleDeletePackageResult(code)
                    }, 0)

                FeatureOption.isAndroid14OrAbove() -> oplusPackageManager.deletePackage(
                    pkgName,
                    { _, code -> handleDeletePackageResult(code) },
                    0
                )

                FeatureOption.isAboveAndroid13() -> PackageManagerNative.d(pkgName, { _, code ->
                    handleDeletePackageResult(code)
                }, 0)

                else -> try {
                    // On this fallback path an UnSupportedApiVersionException is only logged, and
                    // nothing here finishes the activity.
                    com.oplus.compat.content.pm.PackageManagerNative.c(
                        FeatureOption.appContextValue,
                        pkgName,
                        { _, code -> handleDeletePackageResult(code) },
                        0
                    )
                } catch (e: UnSupportedApiVersionException) {
                    PhoneManagerLog.error("SingleAppBlockActivity", "unsupported api version")
                }
            }
        }

     /**
      * Only code 1 counts as success. For example, code 1 sets FINISH_TYPE_CONTINUE_UNINSTALL and
      * finishes, while any other code leaves the page open. The UI work is posted to the main
      * dispatcher through the view model scope.
      */
     private fun handleDeletePackageResult(code: Int) {
         val res = code == 1
         PhoneManagerLog.info("SingleAppBlockActivity", "observed uninstall result: $res, code: $code")
         viewModel.viewModelScope.launch(DispatcherProvider.main()) {
             if (res) {
                 finishIntent.putExtra("finish_type", FINISH_TYPE_CONTINUE_UNINSTALL)
                 setResult(REQUEST_CODE, finishIntent)
                 finish()
             }
             // Runs on both success and failure.
             progressDialog?.dismiss()
         }

    }

}
