/*
 * Shows the videos that VideoScanManager holds for one app, and lets the user play, pick and
 * delete them. The videos list is the same object the adapter draws. Selection lives in each
 * VideoInfo's mIsSelected flag, and updateSelection recounts it after every change. Deletion runs
 * on a background dispatcher: it deletes the files, calls SdCardFileRemover for the deleted paths
 * and tells VideoScanManager about each removed video. The list and views are updated afterwards
 * on the activity's scope.
 */
package com.oplus.phonemanager.clear.videoclear

import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SdCardFileRemover
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.garberex.appcompat.button.COUIButton
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.videoclear.data.VideoInfo
import com.oplus.phonemanager.common.widget.BaseActivity
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The videos of one app of the video cleanup page (the intent's "extra_video_app_id", titled by
 * "extra_video_app_name"): a tap plays one, the user picks videos and deletes them; the scan's
 * totals follow, and the page closes once the app has no video left.
 */
class SingleAppVideoActivity : BaseActivity(), SingleAppVideoAdapter.FileEventListener {
    /**
     * -1 when the intent has no app id; this value is still passed to getVideoInfoList.
     */
    private var appId = -1
    private var appName = ""
    /**
     * The same list object is handed to the adapter, so removals here appear after
     * notifyDataSetChanged.
     */
    private val videos = ArrayList<VideoInfo>()
    private var adapter: SingleAppVideoAdapter? = null
    private var summaryView: TextView? = null
    private var deleteButton: COUIButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_detail_main_layout)
        appId = intent.getIntExtra("extra_video_app_id", -1)
        appName = intent.getStringExtra("extra_video_app_name") ?: ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = appName

        summaryView = findViewById(R.id.delete_size_desc)
        deleteButton = findViewById(R.id.bottom_delete_button)
        deleteButton?.setOnClickListener { confirmDelete() }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // A null list from the scan manager is treated as empty, and updateSelection then hides
        // the bottom bar.
        videos.addAll(VideoScanManager.getInstance(this).getVideoInfoList(appId) ?: emptyList())
        PhoneManagerLog.debug(TAG, "onCreate app=$appId videos=${videos.size}")
        adapter = SingleAppVideoAdapter(this, videos, this, recyclerView)
        recyclerView.adapter = adapter
        // Fills the summary and the button state before the first display.
        updateSelection()
    }

    override fun onFileClick(qvi: VideoInfo) {
        // Builds a content URI from the media id in the external video collection; for example,
        // mId 42 becomes .../video/media/42.
        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, qvi.mId.toLong())
        // The read grant lets the player open the URI without holding storage access of its own.
        val play = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // When no app can play the video, the failure is only logged.
        try {
            startActivity(play)
        } catch (e: ActivityNotFoundException) {
            PhoneManagerLog.error(TAG, "onFileClick no player: $e")
        }
    }

    override fun onSelectionChanged(qvi: VideoInfo, isSelected: Boolean) {
        // The selection is recomputed from every video's flag, so the arguments are not used.
        updateSelection()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only an mIsSelected of 1 counts as selected.
     */
    private fun selected(): List<VideoInfo> = videos.filter { it.mIsSelected == 1 }

    /** The summary shows the videos and bytes picked; deleting needs at least one. */
    private fun updateSelection() {
        val picked = selected()
        val size = picked.sumOf { it.mSize }
        // The plural form is chosen by the count. For example, 2 picked videos of 30 MB give the
        // form for 2, with the arguments 2 and the formatted size.
        summaryView?.text = resources.getQuantityString(
            R.plurals.clear_video_delete_tip, picked.size, picked.size,
            TrashClearUtils.formatFileSize(this, size)
        )
        deleteButton?.isEnabled = picked.isNotEmpty()
        // The bottom bar is hidden only when the app has no videos. With videos but none picked,
        // the bar stays visible with a disabled button.
        findViewById<View>(R.id.bottom_layout)?.visibility = if (videos.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun confirmDelete() {
        val picked = selected()
        if (picked.isEmpty()) return
        val builder = AlertDialog.Builder(this)
        when {
            // Checked first: with one video in total and that one picked, the "all" texts are
            // shown rather than the "one" texts.
            picked.size >= videos.size -> builder.setTitle(R.string.video_delete_title_all)
                .setMessage(R.string.video_delete_message_all)
            picked.size == 1 -> builder.setTitle(R.string.video_delete_title_one)
                .setMessage(R.string.video_delete_message_one)
            else -> builder.setTitle(resources.getQuantityString(R.plurals.video_delete_title_few, picked.size, picked.size))
                .setMessage(resources.getQuantityString(R.plurals.video_delete_message_few, picked.size, picked.size))
        }
        // Passes the list captured when the dialog was built, so the videos deleted are the ones
        // the dialog counted.
        builder.setPositiveButton(android.R.string.ok) { _, _ -> deleteSelected(picked) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Deletes the picked videos' files and their media rows, and takes them out of the scan. */
    private fun deleteSelected(picked: List<VideoInfo>) {
        lifecycleScope.launch {
            val deleted = withContext(DispatcherProvider.background()) {
                // A video counts as gone when its file is already missing or its delete succeeds;
                // a failed delete keeps it in the list.
                val gone = picked.filter { !File(it.mPath).exists() || File(it.mPath).delete() }
                // Only the paths of videos that are gone reach the remover.
                SdCardFileRemover.removeFiles(applicationContext, gone.map { it.mPath }, true)
                gone.forEach { VideoScanManager.getInstance(applicationContext).onVideoRemoved(it) }
                gone
            }
            PhoneManagerLog.debug(TAG, "deleted ${deleted.size} videos of app $appId")
            if (deleted.isNotEmpty()) {
                // Statistics are reported only when something was deleted, with the count and the
                // summed bytes.
                ClearEventStatistics.VideoStatistics.cleanVideo(applicationContext, appName, deleted.size, deleted.sumOf { it.mSize })
            }
            // Converting to a set speeds up the removal lookup.
            videos.removeAll(deleted.toSet())
            if (videos.isEmpty()) {
                // The page closes once the app has no videos left; returning here skips updating
                // the views of a finishing activity.
                finish()
                return@launch
            }
            adapter?.notifyDataSetChanged()
            updateSelection()
        }
    }

    companion object {
        private const val TAG = "SingleAppVideoActivity"
    }
}
