/*
 * Shows one category's photos in an expandable list, lets the user tick photos and deletes the
 * ticked ones after a confirm dialog. onCreate looks the category up in PhotoCategoryManager and
 * hands it to a PhotoDetailListAdapter. The adapter reports each tick change through
 * onSelectChanged, and updateSelection then reads the counts straight from the shared
 * PhotoCategoryInfo. Deleting runs on a background dispatcher. Afterwards the adapter is
 * refreshed, the groups are re-expanded, the summary is redrawn and PhotoScanManager's category
 * listeners are told, in that order.
 */
package com.oplus.phonemanager.clear.photoclear

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoCategoryManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewLayoutHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.SdCardFileRemover
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.garberex.appcompat.button.COUIButton
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.widget.SecurityExpandableListView
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.widget.BaseActivity
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The photos of one photo-cleanup category (the intent's "category"), group by group: the user
 * picks photos or whole groups and deletes them; the category and the cleanup page follow.
 */
class PhotoDetailListActivity : BaseActivity(), OnPhotoSelectChangedListener {
    /**
     * Null when the manager has no category for the intent's id; the page then stays empty and no
     * adapter is created.
     */
    private var categoryInfo: PhotoCategoryInfo? = null
    private var adapter: PhotoDetailListAdapter? = null
    private var listView: SecurityExpandableListView? = null
    private var deleteButton: COUIButton? = null
    private var summaryView: TextView? = null
    private val layoutHelper = PreviewLayoutHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clear_photo_detail_list)
        // An intent without the extra falls back to CATEGORY_OTHER.
        val categoryId = intent.getIntExtra(PhotoCategoryInfo.INTENT_EXTRA_CATEGORY, PhotoCategoryInfo.CATEGORY_OTHER)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = PhotoCategoryManager.getCategoryTitle(this, categoryId)
        PhotoScanManager.getInstance(this).onDetailListEntered()

        listView = findViewById(R.id.photo_detail_data_layout)
        summaryView = findViewById(R.id.photo_detail_summary)
        deleteButton = findViewById(R.id.photo_detail_list_delete_button)
        deleteButton?.setOnClickListener { confirmDelete() }

        val info = PhotoCategoryManager.getInstance().getCategory(categoryId)
        categoryInfo = info
        PhoneManagerLog.debug(TAG, "onCreate category=$categoryId count=${info?.mCount}")
        // With no category, updateSelection still runs, so the summary reads zero, delete is
        // disabled and the button bar is hidden.
        if (info == null) {
            updateSelection()
            return
        }
        // Metrics are computed before the adapter asks for the span count, so the grid's columns
        // come from the current layout.
        layoutHelper.updateMetrics(this, 0)
        adapter = PhotoDetailListAdapter(this, info).also {
            it.setSelectListener(this)
            it.setTagKey(R.id.photo_detail_data_layout)
            it.updateSpanConfig(layoutHelper.getSpanCount(), layoutHelper)
        }
        listView?.setAdapter(adapter)
        // Groups can only be expanded once the adapter is set; with no adapter, groupCount reads
        // as 0 and nothing expands.
        expandAll()
        updateSelection()
    }

    override fun onSelectChanged() {
        updateSelection()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun expandAll() {
        val count = adapter?.groupCount ?: 0
        for (i in 0 until count) {
            listView?.expandGroup(i)
        }
    }

    /** The summary shows the photos and bytes picked; deleting needs at least one. */
    private fun updateSelection() {
        val info = categoryInfo
        val selected = info?.mSelectedCount ?: 0
        val size = info?.getSelectedSize() ?: 0L
        summaryView?.text = resources.getQuantityString(
            R.plurals.clear_photo_chosen_title_summary, selected, selected,
            TrashClearUtils.formatFileSize(this, size)
        )
        deleteButton?.isEnabled = selected > 0
        // The button bar shows only while the category still has photos; for example, after all 5
        // of 5 are deleted it hides.
        findViewById<View>(R.id.photo_detail_delete_button_layout)?.visibility =
            if ((info?.mCount ?: 0) > 0) View.VISIBLE else View.GONE
    }

    private fun confirmDelete() {
        val info = categoryInfo ?: return
        if (info.mSelectedCount <= 0) return
        // Picks the dialog wording: 5 of 5 selected gives the "all" title and message, and 2 of 5
        // gives the "one" wording.
        val all = info.mSelectedCount >= info.mCount
        AlertDialog.Builder(this)
            .setTitle(if (all) R.string.photo_delete_title_all else R.string.photo_delete_title_one)
            .setMessage(if (all) R.string.photo_delete_message_all else R.string.photo_delete_message_one)
            .setPositiveButton(android.R.string.ok) { _, _ -> deleteSelected(info) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Deletes the picked photos' files, drops their media rows and tells the cleanup page. */
    private fun deleteSelected(info: PhotoCategoryInfo) {
        lifecycleScope.launch {
            val deleted = withContext(DispatcherProvider.background()) {
                // A null result from deleteAllSelected counts as nothing deleted, and photos
                // without a path are skipped.
                val items = info.deleteAllSelected() ?: emptyList()
                val paths = items.mapNotNull { it.mImagePath }
                paths.forEach { File(it).delete() }
                SdCardFileRemover.removeFiles(applicationContext, paths, true)
                // The returned count is the number of paths handed to deletion.
                paths.size
            }
            // Execution is back on the lifecycle scope's main thread here, so the adapter and
            // views are updated only after the files are handled. If the activity is destroyed
            // meanwhile, the scope is cancelled and these steps do not run.
            PhoneManagerLog.debug(TAG, "deleted $deleted photos, left ${info.mCount}")
            adapter?.refresh(false)
            // Groups are expanded again after the refresh, so the rebuilt list is fully open.
            expandAll()
            updateSelection()
            // Other listeners are told last, after this page already shows the new counts.
            PhotoScanManager.getInstance(this@PhotoDetailListActivity).notifyCategoryListeners(info)
        }
    }

    companion object {
        private const val TAG = "PhotoDetailListActivity"
    }
}
