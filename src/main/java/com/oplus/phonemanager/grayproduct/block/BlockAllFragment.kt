/*
 * Shows the full list of block records in a recycler view under a title header, and switches to an
 * empty view when no record remains. The BlockViewModel comes from a shared cache or from the
 * fragment's own provider, and the fragment asks it to refresh on every resume. Two live lists are
 * observed: completed block counts, which are filtered on an IO coroutine and then pushed into the
 * adapter, and report records, which go straight to the same adapter. onCreate must build the
 * result observer before onCreateView, because initView attaches it to the adapter. The adapter in
 * turn must exist before onViewCreated registers the observers that write to it.
 */
package com.oplus.phonemanager.grayproduct.block

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.hl5
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.block.adapter.BlockListAdapter
import com.oplus.phonemanager.grayproduct.block.viewmodel.BlockViewModel
import com.oplus.phonemanager.grayproduct.widget.HeadFootAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlockAllFragment : Fragment() {
    private var recyclerView: COUIRecyclerView? = null
    private var emptyView: View? = null
    private var concatAdapter: ConcatAdapter? = null
    private lateinit var blockDataAdapter: BlockListAdapter
    private lateinit var resultObserver: ActivityResultObserver
    /**
     * Resolved on first access, which happens in onCreate when the result observer is built. A
     * cached value under "key_share_block_overview" is used only if it is a BlockViewModel;
     * otherwise a fragment-scoped one is created.
     */
    private val blockViewModel: BlockViewModel by lazy {
        // Reuse the view model shared by the block overview page when one is cached
        val cachedViewModel = DatabaseHolder.serviceCache.get("key_share_block_overview")
        val loadedViewModel: BlockViewModel = if (cachedViewModel is BlockViewModel) {
            cachedViewModel
        } else {
            ViewModelProvider(this)[BlockViewModel::class.java]
        }
        loadedViewModel.hashCode()
        PhoneManagerLog.debug(TAG, "lazy init vm")
        loadedViewModel
    }

    private fun loadBlockData() {
        // Called from onResume, so both the refresh and the report request run each time the page
        // returns to the foreground.
        blockViewModel.fetchLatestDataIfNeed()
        blockViewModel.reportBlockRecord()
    }

    private fun observeBlockData() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed and start again
        // on a recreated view.
        blockViewModel.completeBlockRecordCountList.observe(viewLifecycleOwner) { list ->
            val snapshot = list.toList()
            blockViewModel.viewModelScope.launch(Dispatchers.IO) {
                val blockedAppPkgName = DatabaseHolder.createRepository().getAllowedPkgNameList()
                // Keeps an item only if its package is absent from the list returned by
                // getAllowedPkgNameList and is still installed. For example, of three records
                // where one package is in that list and another was uninstalled, one row remains.
                val blockedAppList = snapshot.filter { item ->
                    item.pkgName !in blockedAppPkgName &&
                        PackageUtils.isPackageInstalled(BaseApplication.getAppContext(), item.pkgName)
                }.toList()
                // View and adapter changes must happen back on the main thread.
                withContext(Dispatchers.Main) {
                    // An empty result hides the list and shows the empty view, including the case
                    // where every item was filtered out.
                    if (blockedAppList.isEmpty()) {
                        recyclerView?.visibility = View.GONE
                        emptyView?.visibility = View.VISIBLE
                    } else {
                        emptyView?.visibility = View.GONE
                        recyclerView?.visibility = View.VISIBLE
                        blockDataAdapter.setBlockList(blockedAppList)
                        // A full rebind, since the whole list is replaced.
                        blockDataAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private fun observeReportBlockRecord() {
        PhoneManagerLog.debug(TAG, "observeReportBlockRecord called")
        blockViewModel.reportBlockRecordList.observe(viewLifecycleOwner) { reportBlockDataList ->
            if (reportBlockDataList.isNotEmpty()) {
                blockDataAdapter.setReportBlockDataList(reportBlockDataList)
                blockDataAdapter.notifyDataSetChanged()
                PhoneManagerLog.debug(TAG, "observeReportBlockRecord list = ${reportBlockDataList.size}")
            }
        }
    }

    private fun initView(view: View?) {
        recyclerView = view?.findViewById(R.id.block_list)
        emptyView = view?.findViewById(R.id.empty_record)
        // Relies on resultObserver from onCreate; item clicks are routed to it.
        blockDataAdapter = BlockListAdapter(requireContext()).apply {
            setClickListener(resultObserver)
        }
        recyclerView?.let { recyclerView ->
            val context = recyclerView.context
            recyclerView.layoutManager = LinearLayoutManager(context)
            DarkModeUtils.setForceDark(recyclerView, false)
            recyclerView.addItemDecoration(COUIRecyclerView.b(requireActivity()))
            // Inflated with the recycler view as parent only to get RecyclerView layout params;
            // the view is not attached here.
            val header = LayoutInflater.from(recyclerView.context).inflate(R.layout.header_list_title, recyclerView, false)
            (header as? TextView)?.let {
                it.setText(R.string.grayproduct_block_all_reocord_title)
                val layoutParams = it.layoutParams
                (layoutParams as? RecyclerView.LayoutParams)?.let { lp ->
                    val topMargin = ScreenUtils.dip2px(recyclerView.context, 24.5f)
                    val startMargin = ScreenUtils.dip2px(recyclerView.context, 32f)
                    val endMargin = lp.getMarginEnd()
                    val bottomMargin = lp.bottomMargin
                    lp.setMarginStart(startMargin)
                    lp.topMargin = topMargin
                    lp.setMarginEnd(endMargin)
                    lp.bottomMargin = bottomMargin
                }
            }
            // The header is the only item of the first adapter, so it scrolls as the first row
            // above the records.
            concatAdapter = ConcatAdapter(HeadFootAdapter(ArrayList(listOf(header!!))), blockDataAdapter)
            recyclerView.adapter = concatAdapter
            recyclerView.clipToPadding = false
            hl5.e(recyclerView)
        }
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(R.string.grayproduct_block_recent_records)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes the shared view model and the tag "all"; adding the observer to the lifecycle
        // ties it to the fragment's lifecycle.
        resultObserver = ActivityResultObserver(
            requireActivity().activityResultRegistry,
            blockViewModel,
            "all"
        )
        lifecycle.addObserver(resultObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_block_all, container, false).also {
            initView(it)
        }
    }

    override fun onResume() {
        super.onResume()
        loadBlockData()
        // Posted so updateScroll runs after the pending layout pass, and only when the host is a
        // BlockAllActivity.
        recyclerView?.let { it.post { (activity as? BlockAllActivity)?.updateScroll(it) } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so blockDataAdapter is already set when the observers fire.
        observeBlockData()
        observeReportBlockRecord()
    }

    companion object {
        private const val TAG = "BlockAllFragment"
    }
}
