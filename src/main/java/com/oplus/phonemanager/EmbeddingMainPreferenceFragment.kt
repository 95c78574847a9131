/*
 * Builds an embedded home menu of entry rows and a bottom tools section, keeps the highlighted row
 * in step with clicks and with a shared view model, and refreshes row data off the main thread.
 * initInfo fills two lists from EntryManager and creates one preference per item, keyed by the
 * item's order as text, so every later lookup goes from an id to a key to a preference. Background
 * work runs through safeLaunch on the view lifecycle and switches back to the main thread for UI
 * changes. selectedId and initialSelectedId are shared by the click handler, the view model
 * observer and onResume.
 */
package com.oplus.phonemanager

import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.BasePreferenceFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.CardEntry
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanCardItem
import com.avast.android.sdk.antivirus.partner.obfuscated.ThemeColorUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.Debouncer
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryManager
import com.avast.android.sdk.antivirus.partner.obfuscated.EntryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ThrowableUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.oplus.phonemanager.common.lazyload.FastLoader
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.newrequest.entry.entryinfo.PrivacyCenterInfo
import com.oplus.phonemanager.widget.EmbeddingEntryPreference
import com.oplus.phonemanager.widget.EmbeddingJumpPreference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registered as the click listener of each main entry row; bottom tool rows get their own
 * listeners in initInfo.
 */
class EmbeddingMainPreferenceFragment : BasePreferenceFragment(), Preference.OnPreferenceClickListener {
    companion object

    /**
     * Set by the host before the view is created, because onViewCreated adds it to the list's top
     * padding only once.
     */
    var topOffset = 0
    /**
     * Stays null until a selection settles. When set, it marks the matching row selected as rows
     * are built, and onResume falls back to it.
     */
    private var initialSelectedId: Int? = null
    /**
     * Order of the highlighted row. It starts at 0, and onPreferenceClick compares it with the
     * clicked key to ignore repeat clicks.
     */
    private var selectedId: Int = 0
    private var recyclerView: RecyclerView? = null
    private var lastClickTime = 0L
    /**
     * Created once, on the first click of a PrivacyCenterInfo entry, and cleared only in
     * onDestroy, so later clicks never register a second observer.
     */
    private var privacyCenterObserver: PrivacyCenterObserver? = null

    /**
     * Filled once in initInfo. observeEntryContent relies on each item's position in this list.
     */
    private val entryInfoList: MutableList<CleanCardItem> =
        ArrayList()
    /**
     * Cleared and refilled from the recommended entries in initInfo, then read by refreshTools and
     * updateEntryInfo.
     */
    private val bottomToolList: MutableList<CleanCardItem> =
        ArrayList()
    /**
     * "record" is appended to this URI both for the query and for the observer, so both watch the
     * same path.
     */
    private val privacyCenterUri = Uri.parse("content://com.oplusos.provider.PrivacyCenterProvider")

    /**
     * Returns null when neither list has the id, for example while selectedId is still 0 and no
     * item has order 0.
     */
    private fun findEntryInfoById(nowId: Int): CleanCardItem? {
        // 底部工具中的同 id 条目优先
        return bottomToolList.find { it.order == nowId } ?: entryInfoList.find { it.order == nowId }
    }

    /**
     * 这里只是创建了observer，需要开发者注册到合适的地方去生效。
     */
    private inner class PrivacyCenterObserver(
        context: Context,
        theClickedEntry: PrivacyCenterInfo
    ) : ContentObserver(
        Handler(Looper.getMainLooper())
    ) {
        private val appContext = context
        private val clickedEntry = theClickedEntry

        /**
         * Runs on the main looper because of the Handler passed above, so the query runs there
         * too. Only the summary update goes through the fragment's lifecycleScope, which drops it
         * once the fragment is destroyed.
         */
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            PhoneManagerLog.debug("EmbeddingMainPreferenceFragment", "PrivacyCenterObserver change")

            // select record total
            val riskTotal = queryRecordTotal(appContext)
            // notify change
            this@EmbeddingMainPreferenceFragment.lifecycleScope.launch(DispatcherProvider.main()) {
                clickedEntry.updateRiskSummary(riskTotal, appContext)
            }
        }
    }

    /**
     * 融合卡片查询对应数据实体
     *
     * @param context 上下文
     * @return 记录总数
     */
    private fun queryRecordTotal(context: Context): Int {
        // 记录总数列名
        val sColumns = arrayOf("total")
        // 记录统计URI
        val mRecordUri = Uri.withAppendedPath(privacyCenterUri, "record")
        // Stays 0 when the resolver returns no cursor, when the cursor is empty, or when one of
        // the caught exceptions occurs.
        var total = 0
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver?.query(mRecordUri, sColumns, null, null, null)
            if (cursor != null) {
                // Only the last row is read, so if the provider returns several rows, the earlier
                // totals are ignored. The count check skips reading when moveToLast has no row to
                // land on.
                cursor.moveToLast()
                if (cursor.count > 0) {
                    val columnIndex = cursor.getColumnIndex("total")
                    total = cursor.getInt(columnIndex)
                }
            }
        } catch (e: SQLiteException) {
            PhoneManagerLog.error("EmbeddingMainPreferenceFragment", "SQLiteException: " + e.message)
        } catch (e: IllegalArgumentException) {
            PhoneManagerLog.error("EmbeddingMainPreferenceFragment", "IllegalArgumentException: " + e.message)
        } catch (e: SecurityException) {
            PhoneManagerLog.error("EmbeddingMainPreferenceFragment", "SecurityException: " + e.message)
        } finally {
            // Runs on every path, including the caught exceptions. Any other exception type still
            // propagates after the cursor is closed.
            cursor?.close()
        }
        return total
    }

    /**
     * Recomputed on each access, and it covers only the main entries, never the bottom tools.
     */
    private val cardEntries: List<CardEntry>
        get() = entryInfoList.filterIsInstance(CardEntry::class.java)

    private val scrollListenerEntries: List<EntryCallback>
        get() = entryInfoList.filterIsInstance(EntryCallback::class.java)

    /**
     * 安全返回viewLifeCycleOwner
     */
    private val safeViewLifecycleOwner: LifecycleOwner?
        get() {
            // viewLifecycleOwner throws when the fragment has no view. The null check and the
            // catch both turn that into null, so safeLaunch simply skips its work.
            try {
                if (view == null) {
                    PhoneManagerLog.error("EmbeddingMainPreferenceFragment", "getSafeViewLifeCycleOwner view is null")
                    return null
                }
                return viewLifecycleOwner
            } catch (e: Throwable) {
                PhoneManagerLog.error("EmbeddingMainPreferenceFragment", "getSafeViewLifeCycleOwner error", e)
            }
            return null
        }

    /**
     * Main entries that get onDestroy from the fragment's onDestroy.
     */
    private val destroyableEntries: List<EntryProvider>
        get() = entryInfoList.filterIsInstance(EntryProvider::class.java)

    /**
     * Maps each row's style value, as read when observation starts, to that row's position.
     */
    private val entryIndexMap: MutableMap<CleanCardItem.TextStyle, Int> = HashMap()
    /**
     * Called from onViewCreated because it needs viewLifecycleOwner. Each observer captures its
     * own index i, so an emission refreshes only that row's preference.
     */
    private fun observeEntryContent() {
        for (i in entryInfoList.indices) {
            val entryInfo = entryInfoList[i]
            val entryContentInfo = entryInfo.stateHolder
            entryContentInfo?.let {
                // Each row's index is keyed by the LiveData value present at this moment, and the
                // `!!` throws if it has none yet. A later emission refreshes this row by its index.
                entryIndexMap[entryContentInfo.value!!] = i
                entryContentInfo.observe(viewLifecycleOwner) { entryContent ->
                    PhoneManagerLog.debug("EmbeddingMainPreferenceFragment", "EntryContentInfo changed: ${entryContent.target}, need= ${entryContent.isSelected}, anim: ${entryContent.formatter}")
                    // Together, the two checks refresh the row when it is not selected and has a
                    // target, or when it is selected and has a formatter. For example,
                    // isSelected=true with formatter=null is skipped.
                    if (entryContent.isSelected || entryContent.target != null) {
                        if (!entryContent.isSelected || entryContent.formatter != null) {
                            i.let { changedIndex ->
                                if (changedIndex < entryInfoList.size) {
                                    PhoneManagerLog.debug("EmbeddingMainPreferenceFragment", "notifyItemChanged($changedIndex)")
                                    // Looked up by the order key set in initInfo. The nullable
                                    // cast yields null if no preference has that key.
                                    val changedPreference = findPreference<Preference>(entryInfoList[changedIndex].order.toString()) as EmbeddingEntryPreference?
                                    changedPreference?.refresh()
                                }
                            }
                        }
                    }
                }
            }
            // Every entry is executed, including those without a stateHolder. Nothing runs if the
            // view is already gone.
            safeLaunch {
                entryInfo.execute(context)
            }
        }
    }

    /**
     * Runs from onCreatePreferences, after the XML is inflated, so the bottom categories it looks
     * up by key exist.
     */
    private fun initInfo() {
        if (context == null) {
            PhoneManagerLog.error("EmbeddingMainPreferenceFragment", "initInfo context is null!")
            return
        }
        // Awaited before EntryManager is first used here.
        FastLoader.awaitTask("EntryManagerTask")
        val entryManager: EntryManager = EntryManager.getInstance()
        entryManager.setEmbedding(true)

        // The cast needs a non-null BaseActivity host; any other host makes it throw.
        var visibleEntryList: List<CleanCardItem> =
            entryManager.getVisibleEntries(activity as BaseActivity)

        entryInfoList.addAll(visibleEntryList)
        // Each main entry gets its own category holding one row. Order 3, for example, gives the
        // category key "category_3" and the row key "3".
        for (index in entryInfoList.indices) {
            val category = COUIPreferenceCategory(context, null).apply {
                setKey("category_${entryInfoList[index].order}")
            }
            preferenceScreen?.addPreference(category)
            val mPreference = EmbeddingEntryPreference(
                requireContext(),
                entryInfoList[index]
            )
            mPreference.setKey(entryInfoList[index].order.toString())
            // Only the row whose order equals initialSelectedId starts highlighted; when
            // initialSelectedId is null, none does.
            initialSelectedId?.takeIf { selected ->
                selected == entryInfoList[index].order
            }?.let {
                mPreference.setHasSelected(true)
            }
            mPreference.setOnPreferenceClickListener(this)
            category.addPreference(mPreference)
        }
        // Both bottom categories come from the inflated XML. The nullable casts leave every later
        // call a no-op if a key is absent.
        val bottomToolSummaryCategory = preferenceScreen?.findPreference<Preference>("bottom_tools_summary_category") as COUIPreferenceCategory?
        bottomToolSummaryCategory?.setHeaderTitle(context?.getString(R.string.phonemanager_embedding_bottom_tools_title))
        bottomToolSummaryCategory?.setOnBindViewListener { view ->
            (view.findViewById(R.id.title) as TextView?)?.let { title ->
                title.setTextColor(
                    ThemeColorUtils.getAttrColor(
                        title.context,
                        R.attr.couiColorPrimaryNeutral
                    )
                )
            }
        }
        // Clicking the header opens the tools page instead of selecting anything.
        bottomToolSummaryCategory?.setOnHeaderClickListener {
            entryManager.openToolsPage(context)
        }

        val bottomToolItemsCategory = preferenceScreen?.findPreference<Preference>("bottom_tool_items_category") as COUIPreferenceCategory?
        visibleEntryList =
            entryManager.getRecommendedEntries(context)
        bottomToolList.clear()
        bottomToolList.addAll(visibleEntryList)
        // With no recommended entries, both bottom categories are removed from the screen, so
        // later lookups by their keys find nothing.
        if (visibleEntryList.isNotEmpty()) {
            for (info in bottomToolList) {
                val category = EmbeddingJumpPreference(context).apply {
                    setKey(info.order.toString())
                    setSelectedItem(initialSelectedId?.takeIf { it == info.order } != null)
                    setTitle(info.title)
                    setIcon(info.type)
                    setJumpVisible(info.isExpanded)
                    // This listener replaces the fragment's, so clicking a bottom tool only
                    // reports the click and returns true. onPreferenceClick never runs for these
                    // rows.
                    setOnPreferenceClickListener {
                        info.reportClick(this@EmbeddingMainPreferenceFragment.context)
                        true
                    }
                    setIconStyle(0)
                }
                bottomToolItemsCategory?.addPreference(category)
            }
        } else {
            bottomToolSummaryCategory?.let { preferenceScreen?.removePreference(it) }
            bottomToolItemsCategory?.let { preferenceScreen?.removePreference(it) }
        }

        // A blank footer with explicit order 200, so it sorts after preferences with lower
        // explicit orders.
        val categoryBlank = COUIPreferenceCategory(context, null).apply {
            setKey("category_foot")
            setLayoutResource(R.layout.phonemanager_embedding_home_nav_item_blank)
            setCategoryType(2)
            setOrder(200)
        }
        preferenceScreen?.addPreference(categoryBlank)
        updateBottomSummary()
    }

    /**
     * Work runs on the computation dispatcher inside the view lifecycle scope, so it is cancelled
     * when the view is destroyed. Only cancellation is caught and logged; other exceptions
     * propagate.
     */
    private fun safeLaunch(
        task: suspend () -> Unit
    ) {
        val owner = safeViewLifecycleOwner ?: return
        owner.lifecycleScope.launch {
            try {
                withContext(DispatcherProvider.computation()) {
                    task()
                }
            } catch (e: CancellationException) {
                PhoneManagerLog.warn(
                    "EmbeddingMainPreferenceFragment",
                    "Coroutine was cancelled. exception=${ThrowableUtils.getStackTraceString(e)}"
                )
            }
        }
    }

    /**
     * Only tools whose hasExtraAction() is true are executed. Their jump arrows are then updated
     * on the main thread from the new isExpanded values.
     */
    private fun refreshTools() {
        safeLaunch {
            val context = context ?: run {
                PhoneManagerLog.error("EmbeddingMainPreferenceFragment", "refreshTools context is null!")
                return@safeLaunch
            }
            for (cleanCardItem in bottomToolList) {
                if (cleanCardItem.hasExtraAction()) {
                    cleanCardItem.execute(context)
                }
            }
            withContext(DispatcherProvider.main()) {
                for (cleanCardItem in bottomToolList) {
                    if (cleanCardItem.hasExtraAction()) {
                        (findPreference<Preference>(cleanCardItem.order.toString()) as? EmbeddingJumpPreference)?.setJumpVisible(
                            cleanCardItem.isExpanded
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs on each resume. Every main entry is executed in turn inside one coroutine, and then
     * bottom tool rows are shown or hidden on the main thread. refreshTools starts a second
     * coroutine that runs alongside this one.
     */
    private fun updateEntryInfo() {
        safeLaunch {
            val context = context ?: run {
                PhoneManagerLog.error("EmbeddingMainPreferenceFragment", "updateEntryInfo context is null!")
                return@safeLaunch
            }
            for (index in entryInfoList.indices) {
                entryInfoList[index].execute(context)
            }
            withContext(DispatcherProvider.main()) {
                for (cleanCardItem in bottomToolList) {
                    val preference = findPreference<Preference>(cleanCardItem.order.toString())
                    // isAvailable is evaluated on the main thread for each bottom tool.
                    preference?.setVisible(cleanCardItem.isAvailable(context))
                }
            }
        }
        refreshTools()
    }

    /**
     * Both bottom categories follow the same toolbox flag, checked again on each resume.
     */
    private fun updateBottomSummary() {
        val bottomToolSummaryCategory = preferenceScreen?.findPreference<Preference>("bottom_tools_summary_category") as COUIPreferenceCategory?
        val bottomToolItemsCategory = preferenceScreen?.findPreference<Preference>("bottom_tool_items_category") as COUIPreferenceCategory?
        bottomToolItemsCategory?.setVisible(EntryManager.getInstance().isToolBoxEnabled(activity))
        bottomToolSummaryCategory?.setVisible(EntryManager.getInstance().isToolBoxEnabled(activity))
    }

    /**
     * Always returns false. The entry is executed even when it cannot be selected, and the
     * highlight moves only for dismissible entries.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        PhoneManagerLog.debug("EmbeddingMainPreferenceFragment", "onPreferenceClick ${preference.key}")
        if (Debouncer.isDebounced()) {
            PhoneManagerLog.debug("EmbeddingMainPreferenceFragment", "onPreferenceClick fast click")
            return false
        }
        // Set before the repeat-click check, so clicking the already selected row still sets it.
        DataInjectorUtils.pendingState.setValue(true)
        // A missing or non-numeric key becomes 0.
        val uniqueId = preference.key?.toIntOrNull() ?: 0
        if (uniqueId == selectedId) {
            PhoneManagerLog.debug("EmbeddingMainPreferenceFragment", "onPreferenceClick repeat click")
            return false
        }

        val context = context ?: run {
            PhoneManagerLog.debug("EmbeddingMainPreferenceFragment", "onPreferenceClick context is null")
            return false
        }
        val clickedEntry = findEntryInfoById(uniqueId)

        clickedEntry?.reportClick(context)

        //如果隐私中心条目，加入数据库监听
        if (clickedEntry is PrivacyCenterInfo && privacyCenterObserver == null) {
            privacyCenterObserver =
                PrivacyCenterObserver(
                    context,
                    clickedEntry
                )
            try {
                // notifyForDescendants is true, so changes to URIs below "record" also reach
                // onChange. A SecurityException is logged, but the observer stays assigned, so no
                // retry happens.
                context.contentResolver.registerContentObserver(
                    Uri.withAppendedPath(privacyCenterUri, "record"),
                    true,
                    privacyCenterObserver!!
                )
            } catch (e: SecurityException) {
                PhoneManagerLog.error("EmbeddingMainPreferenceFragment", "exception : $e")
            }
        }
        safeLaunch {
            clickedEntry?.execute(context)
        }
        // Example: with selectedId 2, a click on dismissible entry 5 highlights row 5, clears row
        // 2, and sets both selectedId and initialSelectedId to 5.
        if (clickedEntry != null && clickedEntry.isDismissible) {
            if (preference is EmbeddingEntryPreference) {
                preference.onSelected(requireContext(), true, false)
            }
            if (preference is EmbeddingJumpPreference) {
                preference.setSelectedItem(true)
            }
            findPreference<Preference>(selectedId.toString())?.let {
                if (it is EmbeddingEntryPreference) {
                    it.onSelected(requireContext(), false, false)
                }
                if (it is EmbeddingJumpPreference) {
                    it.setSelectedItem(false)
                }
            }
            selectedId = preference.key?.toIntOrNull() ?: 0
            initialSelectedId = selectedId
            return false
        } else {
            PhoneManagerLog.debug("EmbeddingMainPreferenceFragment", "onPreferenceClick can't select")
        }
        return false
    }

    /**
     * The XML must be added before initInfo, which looks up the bottom categories by key.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        addPreferencesFromResource(R.xml.phonemanager_embedding_preference)

        initInfo()
        setHasOptionsMenu(true)

        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)
            ?.selectEntryUniqueId
            ?.observe(this) {
                PhoneManagerLog.debug("EmbeddingMainPreferenceFragment", "selectEntryUniqueId changed: $it")
                // Emissions are ignored until initInfo has loaded entries.
                if (entryInfoList.isNotEmpty()) {
                    if (selectedId == it) {
                        return@observe
                    }
                    val nextPreference = findPreference<Preference>(it.toString())
                    nextPreference?.let { preference ->
                        if (preference is EmbeddingEntryPreference) {
                            preference.onSelected(requireContext(), true, false)
                        }
                        if (preference is EmbeddingJumpPreference) {
                            preference.setSelectedItem(true)
                        }
                    }
                    val lastPreference = findPreference<Preference>(selectedId.toString())
                    lastPreference?.let { preference ->
                        if (preference is EmbeddingEntryPreference) {
                            preference.onSelected(requireContext(), false, false)
                        }
                        if (preference is EmbeddingJumpPreference) {
                            preference.setSelectedItem(false)
                        }
                    }
                    // Unlike a click, this stores the previous id. Example: with selectedId 2, an
                    // emission of 4 highlights 4, clears 2, and leaves initialSelectedId 2 and
                    // selectedId 4.
                    initialSelectedId = selectedId
                    // A null emission throws here.
                    selectedId = it!!
                }
            }
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        // This runs before onViewCreated, which later reads the stored recyclerView to set
        // padding.
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        recyclerView.isVerticalScrollBarEnabled = false
        this.recyclerView = recyclerView
        // Card entries receive the list here and receive null in onDestroy.
        for (entry in cardEntries) {
            entry.attach(this.recyclerView)
        }
        // Scroll events are forwarded to every EntryCallback main entry, re-read from the list on
        // each event.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                for (entry in scrollListenerEntries) {
                    entry.scrollListener.onScrollStateChanged(recyclerView, newState)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                for (entry in scrollListenerEntries) {
                    entry.scrollListener.onScrolled(recyclerView, dx, dy)
                }
            }
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            // Only down events are judged. Returning true makes the list take the gesture, so rows
            // get no click. Example: a down 300 ms after DataInjectorUtils.lastUpdateTime is
            // blocked, because 300 < 700.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // 判断是否是触摸DOWN事件
                if (e.action != MotionEvent.ACTION_DOWN)
                    return false
                val notificationDelta =
                    System.currentTimeMillis() - DataInjectorUtils.lastUpdateTime
                val doubleClickDelta = System.currentTimeMillis() - lastClickTime
                PhoneManagerLog.debug("EmbeddingMainPreferenceFragment", "onInterceptTouchEvent doubleClickDelta = $doubleClickDelta notificationDelta=$notificationDelta")
                if (doubleClickDelta < 200 || notificationDelta < 700) {
                    PhoneManagerLog.debug("EmbeddingMainPreferenceFragment", "onInterceptTouchEvent doubleClickDelta = $doubleClickDelta return")
                    return true
                }
                // Resetting to 0 makes the next notification delta huge, so one passed down event
                // clears that window.
                DataInjectorUtils.lastUpdateTime = 0L
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

        })
        return recyclerView
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        for (entry in cardEntries) {
            entry.onConfigurationChanged(newConfig)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 存在隐私中心条目时，注销 observer
        if (entryInfoList.lastOrNull { it is PrivacyCenterInfo } is PrivacyCenterInfo) {
            context?.let {
                privacyCenterObserver?.let { it1 ->
                    it.contentResolver.unregisterContentObserver(it1)
                    privacyCenterObserver = null
                }
            }
        }
        for (entry in cardEntries) {
            entry.attach(null)
        }
        for (provider in destroyableEntries) {
            provider.onDestroy()
        }
    }

    /**
     * If the selected id matches no entry, or a non-dismissible one, the selection falls back to
     * initialSelectedId, or to 1 when that is null, and that row is highlighted. The previous
     * row's highlight is not cleared here.
     */
    override fun onResume() {
        super.onResume()
        val selectedEntry = findEntryInfoById(selectedId)
        if (selectedEntry == null || !selectedEntry.isDismissible) {
            // On the first resume, selectedId is 0, so unless some item has order 0, the selection
            // becomes initialSelectedId or 1.
            selectedId = initialSelectedId ?: 1
            findPreference<Preference>(selectedId.toString())?.let { preference ->
                if (preference is EmbeddingEntryPreference) {
                    preference.onSelected(requireContext(), true, false)
                }
                if (preference is EmbeddingJumpPreference) {
                    preference.setSelectedItem(true)
                }
            }
        }
        updateEntryInfo()
        updateBottomSummary()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Top padding = topOffset + margin_top + title_margin_bottom + header_height −
        // home_header_total_height. Left, right and bottom padding keep their current values.
        recyclerView?.let {
            it.setPadding(
                it.paddingLeft,
                topOffset + it.resources.getDimensionPixelOffset(R.dimen.sub_page_margin_top) +
                        it.resources.getDimensionPixelOffset(R.dimen.sub_page_title_margin_bottom) +
                        it.resources.getDimensionPixelOffset(R.dimen.sub_page_header_height) -
                        it.resources.getDimensionPixelOffset(R.dimen.home_header_total_height),
                it.paddingRight,
                it.paddingBottom
            )
        }

        // Starts observing after the view exists, since the observers are bound to
        // viewLifecycleOwner.
        observeEntryContent()
    }

    /**
     * Public refresh that reaches only the main entries implementing EntryCallback.
     */
    fun refreshCards() {
        for (entry in scrollListenerEntries) {
            entry.refresh()
        }
    }
}
