/*
 * Shows a selectable list of apps and moves the chosen ones into the allowed set. onCreate binds
 * the views, observes `allowableChanged` and starts `loadData`, which sorts on the IO dispatcher
 * and then rebuilds the alphabet scroller on the main thread. On the first resume and on every
 * resume after a pause, the screen shows a loading page for one second before revealing the list.
 * Once the list reports `isSorted`, each resume also prunes uninstalled apps. Selection state
 * lives in `viewModel.allowable`; the menu, the toolbar title and the allow button read it, and it
 * is cleared when the activity is destroyed outside a configuration change.
 */
package com.oplus.phonemanager.grayproduct.allow

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PinyinHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AllowableApp
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.LoadingHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusBarScrollController
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.view.BottomButtonLayout
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.allow.adapter.AllowableAppAdapter
import com.oplus.phonemanager.grayproduct.allow.viewmodel.AllowedAppViewModel
import com.oplus.phonemanager.grayproduct.data.DataSyncManager
import com.oplus.phonemanager.grayproduct.widget.AppFastScroller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.phonemanager.common.R as CommonR

class AllowableAppActivity : BaseActivity() {

    companion object {
        private const val TAG = "AllowableAppActivity"
    }

    /**
     * When the instance comes from the cache, it was not created through this activity's own
     * `viewModelStore`. That is why the jobs launched on its `viewModelScope` are cancelled
     * explicitly in onDestroy.
     */
    private val viewModel by lazy {
        // Reuse the shared view model if one was handed over, otherwise create a new one
        val vm = DatabaseHolder.serviceCache.get("key_share_allowed_app") as? AllowedAppViewModel
            ?: ViewModelProvider(
                viewModelStore,
                ViewModelProvider.AndroidViewModelFactory(application)
            ).get(AllowedAppViewModel::class.java)
        vm.hashCode()
        PhoneManagerLog.debug(TAG, "lazy init vm")
        vm
    }
    private var statusBarScrollController: StatusBarScrollController? = null
    private var bottomButtonHelper: ButtonWrap? = null
    private val concatAdapter by lazy { ConcatAdapter() }
    /**
     * The adapter gets the same view model, so row selection and the counts read by the menu,
     * title and button come from one shared state.
     */
    private val allowableAdapter by lazy { AllowableAppAdapter(this, viewModel) }

    /**
     * True at creation and set again on every pause, so each following resume shows the loading
     * page; only a completed `loadingJob` clears it.
     */
    private var needLoading = true
    private var loadingJob: Job? = null
    private var updateJob: Job? = null

    private lateinit var allowableToolbar: COUIToolbar
    private lateinit var dividerLine: View
    private lateinit var allowableAppRecyclerView: COUIRecyclerView
    private lateinit var bottomLayout: BottomButtonLayout
    private lateinit var allowButton: COUIButton
    private lateinit var bottomDivider: View
    private lateinit var loadingLayout: LoadingHelper
    private lateinit var fastScroller: AppFastScroller
    /**
     * Stays null until onCreateOptionsMenu runs, so selection updates before that skip the menu;
     * onCreateOptionsMenu then syncs the title itself.
     */
    private var selectAllMenuItem: MenuItem? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        bottomButtonHelper?.onConfigurationChanged(newConfig)
    }

    /**
     * initViews must come first, because the observer, `loadData`'s main-thread block and the
     * scroll controller all touch the lateinit views it assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allwable_app)
        initViews()
        observeData()
        observeLifecycle()
        loadData()
        statusBarScrollController =
            StatusBarScrollController(this, allowableAppRecyclerView)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(CommonR.menu.menu_allow_edit, menu)
        val selectAllMenuItem = menu?.findItem(CommonR.id.select_all)
        this.selectAllMenuItem = selectAllMenuItem
        // The title switches to the cancel form when the selected count equals the total. With 0
        // apps and 0 selected, the counts are equal, so the cancel form shows.
        setSelectAllTitle(
            viewModel.allowable.selectedAllowableCount == viewModel.allowable.allowableCount
        )
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Cancel and the home button both go through the back dispatcher, so they share the
            // activity's back handling.
            CommonR.id.cancel_select, android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
            }

            // Toggles based on the current counts. With 3 of 5 selected, `allSelected` is false,
            // so all 5 get selected and the title becomes the cancel form. The "edit" payload lets
            // the adapter do a partial rebind of every row.
            CommonR.id.select_all -> {
                val allSelected =
                    viewModel.allowable.selectedAllowableCount == viewModel.allowable.allowableCount
                setSelectAllTitle(!allSelected)
                viewModel.allowable.setAllSelected(!allSelected)
                allowableAdapter.notifyItemRangeChanged(0, allowableAdapter.itemCount, "edit")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Uninstalled apps are pruned only once `allowable` reports `isSorted`; otherwise this
        // resume only runs the loading-page logic.
        if (viewModel.allowable.isSorted) {
            updateAllowableAppIfNeed()
        }
        showOrHideLoadingPage()
        statusBarScrollController?.resume()
    }

    override fun onPause() {
        super.onPause()
        needLoading = true
        statusBarScrollController?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        statusBarScrollController?.detach()
        bottomButtonHelper?.release()
        // Both jobs run on the view model's scope, so they are cancelled here so they cannot touch
        // this activity's views after it is gone.
        loadingJob?.cancel()
        updateJob?.cancel()
    }

    private fun initViews() {
        // The loading view starts hidden; showOrHideLoadingPage in onResume is what first shows
        // it.
        loadingLayout = LoadingHelper().apply { attachView(findViewById(R.id.loading_layout)) }
        loadingLayout.hide()
        setupWindowInsets()
        allowableToolbar = findViewById(CommonR.id.toolbar)
        dividerLine = findViewById(CommonR.id.divider_line)
        allowableAppRecyclerView = findViewById(R.id.allowable_app_list)
        bottomLayout = findViewById(R.id.bottom_button_layout)
        allowButton = findViewById(R.id.bottom_allow_button)

        // 字母导航
        fastScroller = AppFastScroller(allowableAppRecyclerView, this).apply {
            isEnabled = true
            // The scroller keeps 34dp clear at the top and at the bottom of the list.
            setTopMargin(ScreenUtils.dip2px(this@AllowableAppActivity, 34f))
            setBottomMargin(ScreenUtils.dip2px(this@AllowableAppActivity, 34f))
        }
        setSupportActionBar(allowableToolbar)
        // The app bar height arrives through a callback. The list's top margin is set to it, so
        // the first row starts below the toolbar.
        AppBarUtil.getAppBarHeight(this) {
            allowableAppRecyclerView.applyInsetsToList(it)
        }
        allowableAppRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@AllowableAppActivity)
            adapter = concatAdapter
            // Turns off forced dark rendering for the list.
            DarkModeUtils.setForceDark(this@apply, false)
            addItemDecoration(COUIRecyclerView.b(this@AllowableAppActivity))
        }
        // The adapter is created lazily here, which is also the first read of `viewModel`.
        concatAdapter.addAdapter(allowableAdapter)
        allowButton.setOnClickListener { onAllowButtonClick(it) }
        // The wrapper is forwarded configuration changes in onConfigurationChanged and released in
        // onDestroy.
        bottomButtonHelper = ButtonWrap(allowButton, 0)
        bottomDivider = findViewById(R.id.divider)

        allowableAppRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                layoutManager?.let { lm ->
                    if (lm.findLastCompletelyVisibleItemPosition() == lm.itemCount - 1) {
                        bottomDivider.alpha = 0f
                    } else {
                        bottomDivider.alpha = 1f
                    }
                }
            }
        })

        allowableToolbar.setIsTitleCenterStyle(true)
        // The toolbar uses a centered title and shows no up arrow; leaving is done through the
        // menu's cancel item.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /**
     * setMargins changes the existing params object in place. Assigning `layoutParams` back makes
     * the view request a new layout so the margin takes effect.
     */
    private fun RecyclerView.applyInsetsToList(top: Int) {
        (layoutParams as ConstraintLayout.LayoutParams).setMargins(0, top, 0, 0)
        layoutParams = layoutParams
    }

    private fun onAllowButtonClick(view: View) {
        allowSelectedApps()
    }

    /**
     * Collects the package names of the selected apps. With none selected, the method returns and
     * the screen stays open.
     */
    private fun allowSelectedApps() {
        val selectedList = viewModel.allowable.getSelectedAllowableApps()
            .map { it.pkgName }
        PhoneManagerLog.debug(TAG, "allowSelectedApps, size: ${selectedList.size}")
        if (selectedList.isEmpty()) {
            return
        }
        viewModel.viewModelScope.launch {
            // One timestamp is taken so that both the sync manager and the allowed store record
            // the same time.
            val now = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                DataSyncManager.addAllowedApps(selectedList, now)
                viewModel.allowed.addAllowedApp(selectedList, now)
            }
            // Runs after the IO block finishes, back on the scope's dispatcher, so the screen
            // closes only after both writes return.
            finish()
        }
    }

    /**
     * `getSortedApps` returns whether a sort happened together with the sorted list. After a sort,
     * the activity flags `allowableChanged` so the observer refreshes the selection UI, rebuilds
     * the scroller and rebinds every row. Otherwise only the scroller is rebuilt, from the
     * existing list.
     */
    private fun loadData(): Job = viewModel.viewModelScope.launch(Dispatchers.IO) {
        val (needSort, sortedList) = viewModel.allowable.getSortedApps()
        if (needSort) {
            withContext(Dispatchers.Main) {
                PhoneManagerLog.debug(TAG, "load data, size: ${viewModel.allowable.allowableCount}")
                viewModel.allowable.allowableChanged.value = true
                refreshList(sortedList)
                allowableAdapter.notifyDataSetChanged()
            }
        } else {
            withContext(Dispatchers.Main) {
                refreshList(viewModel.allowable.getAllAllowableApps())
            }
        }
    }

    /**
     * Resets the shared loading flag. Selection is cleared only on a real destroy, not on
     * rotation, so a configuration change keeps the current picks.
     */
    private fun observeLifecycle() {
        viewModel.state.loading.value = false
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && !isChangingConfigurations) {
                viewModel.allowable.setAllSelected(false)
            }
        })
    }

    private fun observeData() {
        observeAllowableChanged()
    }

    private fun observeAllowableChanged() {
        // Only true values refresh the selection UI; false values are logged and ignored.
        viewModel.allowable.allowableChanged.observe(this) {
            PhoneManagerLog.debug(TAG, "observe allowable changed, $it")
            if (it) {
                refreshSelectedUI()
            }
        }
    }

    /**
     * Builds one section letter per app, in the same order as `dataList`, from the pinyin index of
     * the app name.
     */
    private fun refreshList(dataList: List<AllowableApp>) {
        val sectionList = ArrayList<String>()
        dataList.forEach {
            val sectionIndex: Int = PinyinHelper.getInstance().getIndex(it.appName)
            val sectionLetter: String = PinyinHelper.getInstance().getSectionLetter(sectionIndex)
            sectionList.add(sectionLetter)
        }
        fastScroller.setAlphabetList(sectionList)
        // Removes the scroller decoration before possibly adding it again, so it is not attached
        // twice.
        if (allowableAppRecyclerView.itemDecorationCount > 0) {
            allowableAppRecyclerView.removeItemDecoration(fastScroller)
        }
        // The check uses the adapter's count, not `dataList`'s size. With 20 rows the list gets no
        // scroller; with 21 it does.
        if (allowableAdapter.itemCount > 20) {
            allowableAppRecyclerView.addItemDecoration(fastScroller)
        }
    }

    /**
     * Any earlier pending job is cancelled, so repeated resumes restart the one-second wait rather
     * than stacking reveals. The wait runs on IO, then switches to main to clear `needLoading` and
     * show the list.
     */
    private fun showOrHideLoadingPage() {
        if (needLoading) {
            showLoadingState()
            loadingJob?.cancel()
            loadingJob = viewModel.viewModelScope.launch(Dispatchers.IO) {
                delay(1000)
                withContext(Dispatchers.Main) {
                    needLoading = false
                    showContent()
                }
            }
        }
    }

    /**
     * Restores every view that showLoadingState hid, refreshes the selection UI and reapplies the
     * list margin now that the list is visible.
     */
    private fun showContent() {
        loadingLayout.hide()
        bottomLayout.visibility = View.VISIBLE
        allowButton.visibility = View.VISIBLE
        allowableAppRecyclerView.visibility = View.VISIBLE
        allowableToolbar.visibility = View.VISIBLE
        dividerLine.visibility = View.VISIBLE
        refreshSelectedUI()
        setupListMarginAfterShow()
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        allowableAdapter.notifyDataSetChanged()
    }

    private fun setupListMarginAfterShow() {
        AppBarUtil.getAppBarHeight(this) {
            allowableAppRecyclerView.applyInsetsToListAfterShow(it)
        }
    }

    private fun RecyclerView.applyInsetsToListAfterShow(top: Int) {
        (layoutParams as ConstraintLayout.LayoutParams).setMargins(0, top, 0, 0)
        layoutParams = layoutParams
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateAllowableAppIfNeed() {
        // `removeUninstalledApps` returns how many apps were dropped; zero or less ends the job
        // with no UI work.
        updateJob = viewModel.viewModelScope.launch(Dispatchers.IO) {
            val count = viewModel.allowable.removeUninstalledApps()
            PhoneManagerLog.debug(TAG, "updateAllowableApp, uninstalled count: $count")
            if (count <= 0) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                // The activity may have been destroyed while the IO work ran, so the UI work is
                // skipped in that case.
                if (isDestroyed) return@withContext
                // If every app was uninstalled, the screen closes; otherwise all rows are rebound.
                if (viewModel.allowable.allowableCount == 0) {
                    finish()
                } else {
                    allowableAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun updateAllowButton(selectedCount: Int) {
        // The button is enabled only when at least one app is selected.
        allowButton.isEnabled = selectedCount > 0
    }

    private fun updateSelectAllMenu(selectedCount: Int) {
        // Select-all is disabled when there are no allowable apps to pick.
        selectAllMenuItem?.isEnabled = viewModel.allowable.allowableCount != 0
        setSelectAllTitle(selectedCount == viewModel.allowable.allowableCount)
    }

    private fun setSelectAllTitle(selectAll: Boolean) {
        if (selectAll) {
            selectAllMenuItem?.title =
                resources.getString(CommonR.string.common_all_select_cancel)
        } else {
            selectAllMenuItem?.title =
                resources.getString(CommonR.string.common_all_select)
        }
    }

    /**
     * 刷新全选菜单、Toolbar标题及允许按钮
     */
    private fun refreshSelectedUI() {
        val selectedCount = viewModel.allowable.selectedAllowableCount
        PhoneManagerLog.debug(TAG, "updateSelectedUI with selected count: $selectedCount")
        updateSelectAllMenu(selectedCount)
        updateToolbarTitle(this, selectedCount)
        updateAllowButton(selectedCount)
    }

    /**
     * With 3 selected, this uses the plural string for quantity 3 with 3 filled in. With 0
     * selected, it falls back to the plain title.
     */
    private fun updateToolbarTitle(context: Context, selectedCount: Int) {
        if (selectedCount > 0) {
            allowableToolbar.title = context.resources.getQuantityString(
                R.plurals.grayproduct_allowlist_select_app_with_count,
                selectedCount,
                selectedCount
            )
        } else {
            allowableToolbar.title =
                context.getString(R.string.grayprodcut_allowlist_select_app)
        }
    }

    private fun showLoadingState() {
        loadingLayout.show()
        dividerLine.visibility = View.GONE
        allowableAppRecyclerView.visibility = View.GONE
        bottomLayout.visibility = View.GONE
        // The toolbar is made `INVISIBLE` rather than `GONE`, so its space stays reserved while
        // the other views are removed from the layout.
        allowableToolbar.visibility = View.INVISIBLE
        allowButton.visibility = View.GONE
    }
}
