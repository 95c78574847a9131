/*
 * Shows a grouped list of duplicate videos, lets the user select entries, and deletes either the
 * selection or one file, keeping the shared DuplicateVideoViewModel and the large-file and video
 * lists in step. The list comes from DuplicateVideoViewModel in onCreate, is sorted off the main
 * thread by sortFilesAsync and bound through CategoryRecyclerAdapter. The adapter's selection
 * callbacks are queued to MessageHandler, which applies them to selectedFiles and selectedSize. A
 * delete request passes a confirmation dialog, and on a secured device a delete-all also asks for
 * the device credential, before DeleteAsyncTask removes files in the background and its
 * onPostExecute trims the list and totals. Deletions reported elsewhere arrive through the
 * deletedFiles observer, and onRefresh2 redraws the list, the empty state and the delete button
 * after such changes.
 */
package com.oplus.phonemanager.clear.galleryclear.duplicate

import android.annotation.SuppressLint
import android.app.Activity
import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.KeyguardCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DeleteLoadingDialogBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateFileFinder
import com.avast.android.sdk.antivirus.partner.obfuscated.FileClassifier
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeleteUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.LoadingHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SdCardFileRemover
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeletedCallback
import androidx.activity.result.ActivityResultLauncher
import io.reactivex.rxjava3.schedulers.Schedulers
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusBarScrollController
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.couiswitch.COUISwitch
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.poplist.b
import com.garberex.appcompat.poplist.PopupItem
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.category.CategoryRecyclerAdapter
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.clear.category.data.LargeFileViewModel
import com.oplus.phonemanager.clear.category.data.SortHelper
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.utils.AutoClearUtils
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.clear.ad.AdEmptyView
import com.oplus.phonemanager.common.ad.BaseAppDistActivity
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.common.utils.ClearAdviceAlertInfo
import com.oplus.phonemanager.common.utils.DialogClearFileViewAttachInfo
import com.oplus.phonemanager.common.utils.DialogViewAttachInfo
import com.oplus.phonemanager.common.utils.showBottomDividerOnScroll
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Acts as the adapter's FileEventListener: clicks either open a file or describe it, and selection
 * changes are turned into handler messages rather than applied at once.
 */
class DuplicateVideoFragment : Fragment(), CategoryRecyclerAdapter.FileEventListener {
    private lateinit var recyclerView: COUIRecyclerView
    private var deleteButton: COUIButton? = null
    private var bottomLayout: ViewGroup? = null
    private var adEmptyView: AdEmptyView? = null
    private var emptyStateView: COUIEmptyStateView? = null
    /**
     * Entries in display order, with header entries (type 10000) each followed by the files of one
     * group. Sorting replaces it and deletions trim it in place. The selection code treats index 0
     * as a header position.
     */
    private var fileList: MutableList<FileWrapper>? = null
    /**
     * Sum of the sizes in selectedFiles; updateFileSelection, the deletion paths and onCreate's
     * restore keep it in step with the set.
     */
    private var selectedSize = 0L
    /**
     * Total size of all listed files; 0 hides the bottom bar in updateDeleteButton, and equality
     * with selectedSize marks a delete-all.
     */
    private var totalSize = 0L
    /**
     * Copy-on-write, so DeleteAsyncTask can iterate it on a background thread while the main
     * thread changes it; iteration sees a snapshot. Header entries are never added.
     */
    private val selectedFiles = CopyOnWriteArraySet<FileWrapper>()
    /**
     * True from onPreExecute to onPostExecute of DeleteAsyncTask; onResume skips its refresh
     * meanwhile.
     */
    private var isDeleting = false
    /**
     * Set while MessageHandler applies a selection message; onBottomButtonClick and onFileClicked
     * ignore input while it is set.
     */
    private var isUpdating = false
    private var adapter: CategoryRecyclerAdapter? = null
    private var loadingHelper: LoadingHelper? = null
    private var disposable: Disposable? = null
    private var progressDialog: RotatingLoadingDialog? = null
    private var bottomButtonHelper: ButtonWrap? = null
    private var viewModel: SharedViewModel? = null
    /**
     * Mirrors the filter switch; resetFilterIfNeeded clears it once the selection no longer
     * matches the pattern that setAllSelected(true) produces.
     */
    private var filterChecked = false
    private var filterSwitch: COUISwitch? = null
    /**
     * Replaced in onCreate by the order stored in DuplicateVideoViewModel; sortPosition is its
     * index in SortHelper.SORT_ORDER_EXTENDED and in sortItems.
     */
    private var sortType: Int = SortHelper.SORT_ORDER_EXTENDED[0]
    private var sortPosition: Int = 0
    private var sortPopupList: b? = null
    private var titleView: View? = null
    private var sortTitle: TextView? = null
    private var sortIndicator: ImageView? = null
    private var sortContainer: LinearLayout? = null
    private var exposureHelper: StatusBarScrollController? = null
    private val sortItems = mutableListOf<PopupItem>()
    /**
     * Applies selection messages on the main looper. It holds the fragment weakly so queued
     * messages do not keep it alive, and onDestroy drops pending ones.
     */
    private val handler = MessageHandler(WeakReference(this))
    /**
     * May be null; without it showDeleteActivityDialog logs and shows nothing, and
     * showFileDetailDialog shows nothing.
     */
    private val binding: ActivityResultLauncher<DialogLaunchData>? = DialogLauncherFactory.create(this)

    /**
     * Checking the switch selects every file except the first of each group; unchecking clears the
     * selection. The message that setAllSelected queues is handled after filterChecked has been
     * set here.
     */
    private fun onFilterSwitchClick(switch: COUISwitch, view: View) {
        setAllSelected(switch.isChecked)
        filterChecked = switch.isChecked
    }

    private fun onSortClick(view: View) {
        sortIndicator?.let { AnimUtils.animateArrow(it, true) }
        sortPopupList?.i0(view)
    }

    private fun onSortPopupDismiss() {
        sortIndicator?.let { AnimUtils.animateArrow(it, false) }
    }

    /**
     * Reverses hideContent once a sort has finished and refreshes the button text for the current
     * selection.
     */
    private fun showContent() {
        loadingHelper?.hide()
        recyclerView.visibility = View.VISIBLE
        deleteButton?.visibility = View.VISIBLE
        titleView?.visibility = View.VISIBLE
        updateDeleteButton()
    }

    /**
     * Called with deleted entries. It scans until two flags are both set: one for a file that
     * LargeFileViewModel also lists, one for a path the classifier rates as 16. A flag stays set
     * once found, so one matching file is enough to reload the large-file list or to send the
     * local reload broadcast. DuplicateVideoViewModel.refresh runs in every case.
     */
    fun onFilesChanged(fileWrapperList: ArrayList<FileWrapper>) {
        var inLargeFiles = false
        var isVideoFile = false
        for (wrapper in fileWrapperList) {
            LargeFileViewModel.getFiles()?.let {
                if (it.contains(wrapper)) {
                    inLargeFiles = true
                }
            }
            if (FileClassifier.classifyMediaFile(wrapper.path) == 16) {
                isVideoFile = true
            }
            if (inLargeFiles && isVideoFile) {
                break
            }
        }
        if (inLargeFiles) {
            LargeFileViewModel.reloadFiles()
        }
        if (isVideoFile) {
            context?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("phonemanager.action.video.reload"))
            }
        }
        DuplicateVideoViewModel.refresh()
    }

    /**
     * Redraws for the current fileList and returns at once if the fragment is not attached. A null
     * or empty list shows the empty state and hides the title. Otherwise the adapter is created on
     * first use with a copy of the list and fed through replaceFiles on later calls.
     */
    fun onRefresh2() {
        if (!isAdded) return

        if (fileList.isNullOrEmpty()) {
            PhoneManagerLog.debug(TAG, "onRefresh() empty!")
            adapter?.replaceFiles(fileList)
            recyclerView.visibility = View.GONE
            adEmptyView?.show()
            titleView?.visibility = View.GONE
            emptyStateView?.apply {
                setAnimRes(CommonR.raw.common_empty_no_content)
                l()
            }
        } else {
            PhoneManagerLog.debug(TAG, "onRefresh()")
            bottomLayout?.visibility = View.VISIBLE
            // Disabled here; updateDeleteButton at the end re-enables it if anything is selected.
            deleteButton?.isEnabled = false
            recyclerView.visibility = View.VISIBLE
            adEmptyView?.visibility = View.GONE
            titleView?.visibility = View.VISIBLE
            adapter?.let {
                it.replaceFiles(fileList)
            } ?: run {
                adapter = context?.let { CategoryRecyclerAdapter(it, ArrayList(fileList ?: return@run), this, recyclerView) }
                recyclerView.adapter = adapter
            }
        }
        // Runs on both branches, so a list change that breaks the filter pattern also unchecks the
        // switch.
        resetFilterIfNeeded()
        updateDeleteButton()
    }

    /**
     * Only the credential screen launched from requestDeleteConfirmation uses this request code; a
     * cancelled check leaves the files untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_DELETE_CONFIRM && resultCode == Activity.RESULT_OK) {
            startDeleteAll()
        }
    }

    /**
     * Chooses how a confirmed delete proceeds. A bulk delete of more than one file covering the
     * whole total, on a secured device, first asks for the device credential, and onActivityResult
     * starts the delete on success. If that launch throws, the error is logged and nothing is
     * deleted. Without a secure lock it deletes at once. A single-file request deletes targetFile,
     * or nothing if it is null, and any other bulk request deletes the selection. Example: three
     * 10 MB files all selected give selectedSize 30 MB, equal to totalSize, so the credential path
     * runs.
     */
    private fun requestDeleteConfirmation(fileType: String, clickFile: Boolean, targetFile: FileWrapper?) {
        if (clickFile.not() && selectedSize == totalSize && selectedFiles.size > 1) {
            if ((context?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isDeviceSecure) {
                try {
                    // The action name depends on the platform level; the extras pass header text
                    // built from fileType plus a pattern or password tip.
                    Intent(
                        if (FeatureOption.isAboveAndroid13()) {
                            com.oplus.wrapper.app.KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL
                        } else {
                            KeyguardCompat.ACTION_CONFIRM_DEVICE_CREDENTIAL
                        }
                    ).apply {
                        putExtra("start_type", "customize_head")
                        putExtra(
                            "customize_head_str_pattern",
                            getString(R.string.clear_all_verify_tip_head, fileType) + "\n" + getString(
                                R.string.clear_all_verify_tip_pattern
                            )
                        )
                        putExtra(
                            "customize_head_str_password",
                            getString(
                                R.string.clear_all_verify_tip_head,
                                fileType
                            ) + "\n" + getString(R.string.clear_all_verify_tip_password)
                        )
                    }.let {
                        startActivityForResult(it, REQUEST_CODE_DELETE_CONFIRM)
                    }
                } catch (e: IllegalStateException) {
                    PhoneManagerLog.error(TAG, "startSafeVerification exception : $e")
                } catch (e: ActivityNotFoundException) {
                    PhoneManagerLog.error(TAG, "startSafeVerification exception : $e")
                }
            } else {
                startDeleteAll()
            }
        } else if (clickFile) {
            targetFile?.let { startDeleteFile(it) }
        } else {
            startDeleteAll()
        }

        // Bulk requests report a click whose suffix is 1 when the filter switch is checked and 0
        // otherwise, whichever path was taken above.
        if (clickFile.not()) {
            val filterState = filterSwitch?.takeIf {
                it.isChecked
            }?.let {
                1
            } ?: 0
            StatisticsReporter.reportClick(requireContext(), "click_duplicate_file_del_btn_$filterState")
        }
    }

    /**
     * Ignored while a selection message is being applied; otherwise the bottom button opens the
     * bulk delete dialog.
     */
    private fun onBottomButtonClick(v: View) {
        if (isUpdating) {
            PhoneManagerLog.error(TAG, "bottomButton [onClick] intercepted")
            return
        }
        if (v.id == R.id.bottom_menu_button) {
            showDeleteDialog(false, null)
        }
    }

    /**
     * Reached from the detail dialog's delete action and continues into the single-file
     * confirmation.
     */
    private fun onFileDetailDelete(file: FileWrapper) {
        showDeleteActivityDialog(true, file)
    }

    /**
     * Builds a one-item confirmation showing the file's formatted size and maps the dialog's
     * NEUTRAL result to confirmDeleteFile, which leads to requestDeleteConfirmation with clickFile
     * true. It needs both a file and the launcher; otherwise it only logs.
     */
    private fun showDeleteActivityDialog(isClickFile: Boolean, fileWrapper: FileWrapper?) {
        if (fileWrapper != null && binding != null) {
            val callbacks = hashMapOf<DialogCrossActivity.ResultType, ClickAction>(
                DialogCrossActivity.ResultType.NEUTRAL to ClickAction { confirmDeleteFile(isClickFile, fileWrapper) }
            )
            context?.let {
                val message = context?.resources?.getQuantityString(
                    CommonR.plurals.common_confirm_tip_project,
                    1,
                    String.format(Locale.getDefault(), "%d", 1),
                    SizeFormatter.formatSize(context, fileWrapper.size)
                )
                val delete = context?.getString(CommonR.string.common_psw_delete)
                val cancel = context?.getString(CommonR.string.common_card_cancel)
                DialogCrossActivity.launchWithResult(
                    it,
                    DialogCrossData(
                        startType = DialogCrossActivity.StartType.ALERT_DEFAULT,
                        message = message,
                        neutralText = delete,
                        negativeText = cancel
                    ),
                    binding,
                    callbacks
                )
            }
            return
        }
        PhoneManagerLog.error(TAG, "showDeleteActivityDialog() show dialog failed")
    }

    /**
     * The list is copied on the UI thread before sorting on the background scheduler, so the sort
     * never sees later changes to fileList. onNext swaps in the sorted list and onComplete
     * refreshes the adapter with it. With no list nothing is emitted, so only onComplete runs.
     */
    private fun sortFilesAsync(sortType: Int) {
        hideContent()
        val filesToSort = fileList?.let { ArrayList(it) }
        Observable.create<ArrayList<FileWrapper>> {
            filesToSort?.let { list ->
                PhoneManagerLog.debug(TAG, "startSortThread() sort start")
                it.onNext(SortHelper.groupAndSortFiles(list, sortType))
                PhoneManagerLog.debug(TAG, "startSortThread() sort end")
                it.onComplete()
            } ?: it.onComplete()
        }
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<FileWrapper>> {
                // Kept so that onDestroy can dispose a sort that is still running.
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(result: ArrayList<FileWrapper>) {
                    fileList = result
                    showContent()
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                    showContent()
                    onRefresh2()
                }
            })
    }

    /**
     * Each message carries the checked state in arg1. What 1 updates one file, what 2 an inclusive
     * range of positions over a snapshot of fileList, and what 3 rebuilds the set after
     * setAllSelected. After any of them the handler rechecks the filter and the button and clears
     * isUpdating.
     */
    private class MessageHandler(private val fragmentRef: WeakReference<DuplicateVideoFragment>) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = fragmentRef.get() ?: return
            when (msg.what) {
                1 -> {
                    fragment.isUpdating = true
                    val isChecked = msg.arg1 == 1
                    val file = msg.obj as FileWrapper
                    fragment.updateFileSelection(file, isChecked)
                }

                2 -> {
                    // A missing list returns before isUpdating is set, which skips the trailing
                    // refresh as well.
                    if (msg.obj == null) return
                    fragment.isUpdating = true
                    @Suppress("UNCHECKED_CAST")
                    val files = msg.obj as ArrayList<FileWrapper>
                    val isChecked = msg.arg1 == 1
                    val select = msg.data.getInt("start")
                    // The end is inclusive: start 3 and end 5 give positions 3, 4 and 5; positions
                    // past the snapshot's end are skipped.
                    val endPos = msg.data.getInt("end") + 1
                    for (i in select until endPos) {
                        val fileWrapper = files.getOrNull(i) ?: continue
                        fragment.updateFileSelection(fileWrapper, isChecked)
                    }
                }

                3 -> {
                    if (msg.obj == null) return
                    fragment.isUpdating = true
                    val isChecked = msg.arg1 == 1
                    @Suppress("UNCHECKED_CAST")
                    val fileTabFiles = msg.obj as ArrayList<FileWrapper>
                    // Same rule as setAllSelected(true): popNum tracks the last header, the entry
                    // right after it is deselected and the rest are selected. Example: [H, A, B,
                    // H, C, D] selects B and D and deselects A and C.
                    var popNum = 0
                    if (isChecked) {
                        for ((index, fileTab) in fileTabFiles.withIndex()) {
                            if (fileTab.type == 10000) {
                                popNum = index
                                continue
                            }
                            if (index == popNum + 1) {
                                fragment.updateFileSelection(fileTab, false)
                            } else {
                                fragment.updateFileSelection(fileTab, true)
                            }
                        }
                    } else {
                        // Unchecking removes every non-header entry from the set.
                        for (fileTab in fileTabFiles) {
                            if (fileTab.type != 10000) {
                                fragment.updateFileSelection(fileTab, false)
                            }
                        }
                    }
                }
            }
            fragment.resetFilterIfNeeded()
            fragment.updateDeleteButton()
            fragment.isUpdating = false
        }
    }

    /**
     * Returns the title, message and button text in that order, as indexed by showDeleteDialog. A
     * single selected file takes precedence over delete-all, so one file that makes up the whole
     * total gets the single-file texts. The all texts need several files covering totalSize, and
     * the remaining cases use plural strings with the count.
     */
    private fun buildDeleteDialogTexts(): ArrayList<String> {
        val sizeHint = SizeFormatter.formatSize(context, selectedSize)
        return arrayListOf(if (selectedFiles.size == 1) {
            getString(R.string.video_delete_title_one)
        } else if (selectedSize == totalSize) {
            getString(R.string.video_delete_title_all)
        } else {
            resources.getQuantityString(R.plurals.video_delete_title_few, selectedFiles.size, selectedFiles.size)
        }, if (selectedFiles.size == 1) {
            String.format(getString(R.string.video_delete_message_one), sizeHint)
        } else if (selectedSize == totalSize) {
            String.format(getString(R.string.video_delete_message_all), sizeHint)
        } else {
            resources.getQuantityString(R.plurals.video_delete_message_few, selectedFiles.size, selectedFiles.size, sizeHint)
        }, if (selectedFiles.size == 1) {
            resources.getString(R.string.delete)
        } else if (selectedSize == totalSize) {
            resources.getString(R.string.button_delete_all)
        } else {
            resources.getString(R.string.delete)
        })
    }

    /**
     * The NEUTRAL action goes on to confirmDelete; nothing is shown without a context.
     */
    private fun showDeleteDialog(clickFile: Boolean, targetFile: FileWrapper?) {
        val from = context
        if (from != null) {
            val dialog = DialogBuilder(from)
            val strings = buildDeleteDialogTexts()
            dialog.title = strings[0]
            dialog.setMessage(strings[1])
            dialog.positiveText = strings[2]
            dialog.neutralListener = ClickAction { confirmDelete(clickFile, targetFile) }
            dialog.negativeListener = null
            dialog.show(binding)
        }
    }

    /**
     * Fetches the file-type label used in the credential header and passes the request on.
     */
    private fun confirmDelete(clickFile: Boolean, targetFile: FileWrapper?) {
        val fileType = getString(R.string.clear_all_type_file)
        requestDeleteConfirmation(fileType, clickFile, targetFile)
    }

    /**
     * Same steps as confirmDelete; used by the single-file dialog.
     */
    private fun confirmDeleteFile(clickFile: Boolean, targetFile: FileWrapper?) {
        val fileType = getString(R.string.clear_all_type_file)
        requestDeleteConfirmation(fileType, clickFile, targetFile)
    }

    /**
     * The bottom bar is hidden when nothing is listed. Otherwise the button shows the selected
     * count and formatted selected size and is enabled only when the selected size is non-zero.
     */
    private fun updateDeleteButton() {
        if (totalSize == 0L) {
            bottomLayout?.visibility = View.GONE
            return
        }

        deleteButton?.apply {
            val deleteTip = resources.getQuantityString(R.plurals.clear_video_delete_tip, selectedFiles.size, selectedFiles.size.toString(), TrashClearUtils.formatFileSize(context, selectedSize))
            val isEnabled = selectedSize > 0
            text = deleteTip
            this.isEnabled = isEnabled
        }
    }

    /**
     * Reports whether the selection matches what setAllSelected(true) produces: in each group, the
     * first file after the header is unselected and every later file is selected. Index 0 is
     * skipped and taken as a header. Example: [H, A, B, H, C, D] with B and D selected returns
     * true; with A also selected it returns false at index 1. An empty selection returns false and
     * a null list returns true.
     */
    private fun isInFilterState(): Boolean {
        var unselectedInGroup = false
        var firstSelected = false
        var groupIndex = 0

        if (selectedFiles.isEmpty()) {
            PhoneManagerLog.debug(TAG, "[isInFilterState] selectedSet is empty")
            return false
        }

        fileList?.let {
            for (i in 1 until it.size) {
                // type 10000 marks a group header entry
                val fileGroup = it[i].type == 10000
                if (fileGroup) {
                    groupIndex = i
                }

                // Headers themselves and the first file of a group never count as unselected
                // members.
                unselectedInGroup = groupIndex != i && i != groupIndex + 1 && !it[i].isSelected
                firstSelected = it[i].isSelected && i == groupIndex + 1

                if (unselectedInGroup || firstSelected) return false
            }
            return true
        } ?: return true
    }

    /**
     * Only clears the switch; it never turns it on.
     */
    private fun resetFilterIfNeeded() {
        if (filterChecked && isInFilterState().not()) {
            filterChecked = false
            filterSwitch?.isChecked = false
        }
    }

    /**
     * Runs on AsyncTask's executor; the task holds the fragment weakly.
     */
    private fun startDeleteAll() {
        DeleteAsyncTask(this).execute()
    }

    private fun startDeleteFile(targetFile: FileWrapper) {
        DeleteAsyncTask(this, targetFile).execute()
    }

    /**
     * Ignored while a selection message is being applied, for missing files, and when
     * ClearUtil.isCalledRecently reports true. For a regular file, the detail dialog appears only
     * when DuplicateFileFinder.openFile returns false; other entries do nothing.
     */
    override fun onFileClicked(file: FileWrapper) {
        if (isUpdating) {
            PhoneManagerLog.error(TAG, "[onItemClicked] intercepted")
            return
        }
        if (!file.exists()) {
            PhoneManagerLog.error(TAG, "[onItemClicked] file does not exist")
            return
        }
        if (ClearUtil.isCalledRecently()) return
        if (file.isFile && !DuplicateFileFinder.openFile(context, file.path, 1, false, true)) {
            showFileDetailDialog(file)
        }
    }

    /**
     * The dialog's NEUTRAL result leads to onFileDetailDelete; nothing is shown when the launcher
     * is null.
     */
    private fun showFileDetailDialog(file: FileWrapper) {
        val onDelete = ClickAction { onFileDetailDelete(file) }
        val title = getString(CommonR.string.clear_file_dialog_title_detail)
        val cancel = getString(CommonR.string.common_card_cancel)
        val delete = getString(R.string.clear_apk_delete)
        val callbacks = hashMapOf<DialogCrossActivity.ResultType, ClickAction>(DialogCrossActivity.ResultType.NEUTRAL to onDelete)
        binding?.let {
            DialogCrossActivity.launchWithResult(
                requireContext(),
                DialogCrossData(
                    startType = DialogCrossActivity.StartType.FILE_DETAIL,
                    title = title,
                    negativeText = cancel,
                    neutralText = delete,
                    alertInfo = ClearAdviceAlertInfo(
                        name = getString(CommonR.string.clear_apk_item_detail_name, file.name),
                        size = getString(
                            CommonR.string.clear_apk_item_detail_size,
                            UnitConverter(context).getUnitValue(file.size)
                        ),
                        path = getString(CommonR.string.clear_apk_item_detail_path, file.path),
                        createTime = getString(CommonR.string.clear_apk_item_detail_create_time, file.date)
                    ),
                    viewInfo = DialogViewAttachInfo(
                        contentViewId = CommonR.layout.layout_apk_file_detail,
                        clearFileViewInfo = DialogClearFileViewAttachInfo(
                            fileNameId = R.id.apk_name,
                            fileSizeId = R.id.apk_size,
                            fileDateId = CommonR.id.apk_create_time,
                            filePathId = CommonR.id.apk_path
                        )
                    )
                ),
                it,
                callbacks
            )
        }
    }

    /**
     * Queued rather than applied at once; the handler updates selectedFiles and selectedSize.
     */
    override fun onFileSelectionChanged(file: FileWrapper, isChecked: Boolean) {
        handler.sendMessage(Message.obtain().apply {
            what = 1
            arg1 = if (isChecked) 1 else 0
            obj = file
        })
    }

    /**
     * Sends a copy of fileList so that the positions refer to the list as it was when the callback
     * fired.
     */
    override fun onGroupSelectionChanged(startPosition: Int, endPosition: Int, isChecked: Boolean) {
        handler.sendMessage(Message.obtain().apply {
            what = 2
            arg1 = if (isChecked) 1 else 0
            obj = fileList?.let { ArrayList(it) }
            data = Bundle().apply {
                putInt("start", startPosition)
                putInt("end", endPosition)
            }
        })
    }

    /**
     * With saved state, the selection, total, displayed list and filter flag are read back from
     * the DuplicateVideoViewModel fields that onSaveInstanceState wrote. Each restored file is
     * marked selected and its size added to the selected total. Otherwise the total and list come
     * fresh from the view model. The deleted-files observer is registered last, tied to the
     * fragment's lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sortType = DuplicateVideoViewModel.sortType
        sortPosition = SortHelper.indexInExtendedOrder(sortType)
        if (savedInstanceState != null) {
            DuplicateVideoViewModel.apply {
                val previous = allFiles
                previous.onEach { file ->
                    file.isSelected = true
                    selectedSize += file.size
                }
                selectedFiles.addAll(previous)
                // loadTimestamp holds the total that onSaveInstanceState wrote.
                this@DuplicateVideoFragment.totalSize = loadTimestamp
                fileList = ArrayList(filteredFiles)
                filterChecked = reloadNeeded
            }
        } else {
            DuplicateVideoViewModel.let {
                totalSize = it.totalSize
                fileList = it.duplicateFilesList?.toMutableList()
            }
        }
        viewModel = ViewModelProvider(this).get(SharedViewModel::class.java)
        observeFileDeleted()
    }

    /**
     * Drops pending selection messages and clears the selection flags on listed entries. It also
     * resets the deleted-files buffer and sort order in DuplicateVideoViewModel and disposes an
     * unfinished sort.
     */
    override fun onDestroy() {
        super.onDestroy()
        PhoneManagerLog.debug(TAG, "onDestroy")
        exposureHelper?.detach()
        handler.removeCallbacksAndMessages(null)
        fileList?.let { files ->
            files.filter { it.isSelected }.forEach { file ->
                file.isSelected = false
            }
        }
        adapter?.release()
        DuplicateVideoViewModel.clearDeletedFiles()
        DuplicateVideoViewModel.resetSortType()
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    override fun onPause() {
        super.onPause()
        exposureHelper?.stop()
        ClearUtil.triggerMediaScan(context)
    }

    /**
     * Skipped while DeleteAsyncTask runs; otherwise it redraws and passes the current list to
     * DuplicateVideoViewModel.checkFileDeleted.
     */
    override fun onResume() {
        super.onResume()
        exposureHelper?.resume()
        if (!isDeleting) {
            onRefresh2()
            fileList?.let {
                DuplicateVideoViewModel.checkFileDeleted(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.category_fragment_duplicate_layout, container, false)
        initView(view)
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        bottomButtonHelper?.onConfigurationChanged(newConfig)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bottomButtonHelper?.release()
    }

    /**
     * Stores the selection, totalSize, the displayed list and the filter flag in
     * DuplicateVideoViewModel fields rather than in the bundle, for onCreate to read back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val allFiles = DuplicateVideoViewModel.allFiles
        allFiles.clear()
        allFiles.addAll(selectedFiles)
        DuplicateVideoViewModel.loadTimestamp = totalSize

        val displayFiles = DuplicateVideoViewModel.filteredFiles
        fileList?.let {
            displayFiles.clear()
            displayFiles.addAll(it)
        }
        DuplicateVideoViewModel.reloadNeeded = filterChecked
    }

    /**
     * Finds views and wires listeners; initSortPopup at the end starts the first sort, so the list
     * first appears through sortFilesAsync.
     */
    @SuppressLint("InflateParams")
    private fun initView(view: View) {
        val categoryContainer = view.findViewById<RelativeLayout>(R.id.category_container)
        AppBarUtil.setupWithFragment(this, view) { topPadding ->
            categoryContainer.setPadding(0, topPadding, 0, 0)
        }
        setHasOptionsMenu(true)

        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appBarLayout)
        // Runs on every layout pass and keeps the content below the app bar's measured height,
        // overriding the padding set by the callback above.
        appBarLayout.viewTreeObserver.addOnGlobalLayoutListener {
            categoryContainer.setPadding(0, appBarLayout.measuredHeight, 0, 0)
        }
        bottomLayout = view.findViewById(R.id.bottom_layout)
        deleteButton = view.findViewById<COUIButton>(R.id.bottom_menu_button)?.apply {
            setOnClickListener(::onBottomButtonClick)
            bottomButtonHelper = ButtonWrap(this, 0)
        }
        // Change animations are turned off, so rows rebound by notifyItemRangeChanged redraw in
        // place.
        recyclerView = view.findViewById<COUIRecyclerView>(R.id.category_recyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            ViewCompat.setNestedScrollingEnabled(this, true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            DarkModeUtils.setForceDark(this, false)
            addItemDecoration(COUIRecyclerView.b(context))
        }

        val dividerLine = view.findViewById<View>(R.id.divider_line_bottom_btn)
        showBottomDividerOnScroll(recyclerView, dividerLine)

        loadingHelper = LoadingHelper().also {
            it.attachView(view)
        }

        filterSwitch = view.findViewById<COUISwitch>(R.id.filter_switch)?.apply {
            setOnClickListener {
                onFilterSwitchClick(this, it)
            }
        }
        titleView = view.findViewById(R.id.clear_title_view)
        sortTitle = view.findViewById(R.id.tv_sort_title)
        sortIndicator = view.findViewById(R.id.iv_sort_indicator)
        sortContainer = view.findViewById<LinearLayout>(R.id.ll_sort_popupwindow)?.apply {
            setOnClickListener(::onSortClick)
        }

        adEmptyView = view.findViewById(R.id.empty_view)
        emptyStateView = view.findViewById<View>(CommonR.id.common_empty_state_view) as? COUIEmptyStateView
        emptyStateView?.setTitleText(CommonR.string.common_empty_content)

        exposureHelper = StatusBarScrollController(activity, recyclerView)

        initSortPopup()
        adEmptyView?.let {
            (activity as? BaseAppDistActivity)?.initEmptyView(it)
        }
    }

    /**
     * Adds one popup item per string in the array; chosen positions are matched against
     * SortHelper.SORT_ORDER_EXTENDED, so the two must line up. Choosing the current order only
     * dismisses the popup, while a new order is stored in DuplicateVideoViewModel and triggers a
     * resort.
     */
    private fun initSortPopup() {
        resources.getStringArray(R.array.category_sort_type_array_duplicate).forEach { title ->
            sortItems.add(PopupItem(null, title, true, true))
        }
        val popup = b(context).apply {
            h(true)
            Z(sortItems)
            d0 { _, _, position, _ ->
                if (!isAdded) return@d0
                if (position in SortHelper.SORT_ORDER_EXTENDED.indices) {
                    sortPosition = position
                    val order = SortHelper.SORT_ORDER_EXTENDED[position]
                    if (order != sortType) {
                        sortType = order
                        DuplicateVideoViewModel.sortType = order
                        sortFilesAsync(sortType)
                        updatePopupSelection(position)
                    }
                    if (isShowing) dismiss()
                }
            }
            setOnDismissListener(::onSortPopupDismiss)
        }
        sortPopupList = popup
        // Initial sort with the order from onCreate; its completion calls onRefresh2 to bind the
        // list.
        sortFilesAsync(sortType)
        updatePopupSelection(sortPosition)
    }

    /**
     * Leaves exactly one item checked and mirrors its title in the sort header.
     */
    private fun updatePopupSelection(position: Int) {
        sortItems.forEach { it.setChecked(false) }
        if (position in sortItems.indices) {
            sortItems[position].setChecked(true)
        }
        sortTitle?.text = sortItems[position].getTitle()
    }

    /**
     * Marks entries directly for the adapter and queues message 3, so the handler rebuilds
     * selectedFiles from a copy using the same rule. popNum starts at 0, so index 1 counts as the
     * first file of the first group. Unchecking clears every non-header entry, and a null list
     * returns without doing anything.
     */
    private fun setAllSelected(isSelected: Boolean) {
        val size = fileList?.size ?: return
        var popNum = 0
        if (isSelected) {
            fileList?.forEachIndexed { index, fileTab ->
                if (fileTab.type == 10000) {
                    popNum = index
                    return@forEachIndexed
                }
                if (index == popNum + 1 && fileTab.isSelected) {
                    fileTab.isSelected = false
                    return@forEachIndexed
                }
                if (index != popNum + 1 && !fileTab.isSelected) {
                    fileTab.isSelected = true
                }
            }
        } else {
            for (i in 0 until size) {
                if (fileList!![i].type != 10000) {
                    fileList!![i].isSelected = false
                }
            }
        }
        handler.sendMessage(Message.obtain().apply {
            what = 3
            arg1 = if (isSelected) 1 else 0
            obj = fileList?.let { ArrayList(it) }
        })
        adapter?.notifyItemRangeChanged(0, size)
    }

    /**
     * Headers and repeated requests are ignored, so selectedSize changes only when the set
     * actually changes.
     */
    private fun updateFileSelection(file: FileWrapper, isSelected: Boolean) {
        if (isSelected && !selectedFiles.contains(file) && file.type != 10000) {
            selectedFiles.add(file)
            selectedSize += file.size
        } else if (!isSelected && selectedFiles.contains(file) && file.type != 10000) {
            selectedFiles.remove(file)
            selectedSize -= file.size
        }
    }

    /**
     * Shown during a sort; showContent undoes it.
     */
    private fun hideContent() {
        recyclerView.visibility = View.INVISIBLE
        loadingHelper?.show()
        deleteButton?.visibility = View.INVISIBLE
        titleView?.visibility = View.INVISIBLE
    }

    /**
     * Null or empty updates are ignored. For each reported file, it unselects it, removes it from
     * the list, lowers totalSize, publishes list and total to DuplicateVideoViewModel, and drops
     * it from the selection along with its size. Afterwards empty headers are pruned, related
     * lists are notified and the view is redrawn.
     */
    private fun observeFileDeleted() {
        DuplicateVideoViewModel.deletedFiles.observe(this) { deletedFiles: ArrayList<FileWrapper>? ->
            if (deletedFiles.isNullOrEmpty()) return@observe
            PhoneManagerLog.debug(TAG, "observeSelectedChanged() ${deletedFiles.size}")
            for (deleted in deletedFiles) {
                deleted.isSelected = false

                fileList?.remove(deleted)

                totalSize -= deleted.size
                DuplicateVideoViewModel.duplicateFiles.value = fileList
                DuplicateVideoViewModel.totalSizeData.value = totalSize

                if (selectedFiles.contains(deleted)) {
                    selectedFiles.remove(deleted)
                    selectedSize -= deleted.size
                }
            }
            removeEmptyGroupHeaders(fileList)
            onFilesChanged(deletedFiles)
            onRefresh2()
        }
    }

    /**
     * Removes any header that is directly followed by another header or that sits last. Example:
     * [H1, A, H2, H3, B, H4] becomes [H1, A, H3, B]. Headers are gathered first and removed after
     * the scan, so indices stay valid while scanning.
     */
    private fun removeEmptyGroupHeaders(fileWrapperList: MutableList<FileWrapper>?) {
        val groupsToRemove = ArrayList<FileWrapper>()
        fileWrapperList?.let { list ->
            for (i in list.indices) {
                val current = list[i]
                if (current.type != 10000) continue
                if (i == list.size - 1 || list[i + 1].type == 10000) {
                    groupsToRemove.add(current)
                }
            }
            groupsToRemove.forEach { list.remove(it) }
        }
    }

    companion object {
        private const val TAG = "DuplicateVideoFragment"
        private const val REQUEST_CODE_DELETE_CONFIRM = 0x1
    }

    /**
     * Deletes either one target file or the whole selection in the background, then updates the
     * fragment on the main thread. It holds the fragment weakly; if the fragment is gone, each
     * step does nothing.
     */
    private class DeleteAsyncTask constructor(fragment: DuplicateVideoFragment) : AsyncTask<Void, Int, Long>() {
        private var fragmentRef: WeakReference<DuplicateVideoFragment> = WeakReference(fragment)
        private var targetFile: FileWrapper? = null

        constructor(fragment: DuplicateVideoFragment, targetFile: FileWrapper) : this(fragment) {
            this.targetFile = targetFile
        }

        /**
         * Paths handed to the deleter, used afterwards for the removable-storage pass, the cache
         * rows and the report.
         */
        private val deletedPaths = mutableListOf<String>()

        override fun doInBackground(vararg params: Void?): Long {
            fragmentRef.get()?.let {
                // With nothing selected and no target, it returns 0 without touching any files.
                if (it.selectedFiles.size == 0 && targetFile == null) {
                    return 0
                }

                val startTime = System.currentTimeMillis()
                var deletedSize: Long
                if (targetFile != null) {
                    deletedPaths.add(targetFile!!.path)
                    deletedSize =
                        FileDeleteUtils.deleteFile(targetFile!!.path)
                    publishProgress(1)
                } else {
                    deletedSize = 0

                    it.selectedFiles.forEachIndexed { index, fileTab ->
                        deletedPaths.add(fileTab.path)
                        // Adds up the sizes that FileDeleteUtils.deleteFile returns for each path.
                        deletedSize +=
                            FileDeleteUtils.deleteFile(fileTab.path)
                        publishProgress(index + 1)
                    }
                }

                SdCardFileRemover.removeFiles(it.context, deletedPaths, true)

                // Cache rows are deleted 500 paths per call; 1200 paths give calls of 500, 500 and
                // 200.
                ClearDatabaseAccessor.getCacheStore()?.let { dao ->
                    deletedPaths.chunked(500).forEach { chunk ->
                        dao.deleteByPaths(chunk)
                    }
                }
                val duration = System.currentTimeMillis() - startTime

                ClearUtil.reportDeleteResults(it.context, 17, deletedPaths, deletedSize, duration)
                // The single-file path returns 0 because onPostExecute passes the target's size to
                // AutoClearUtils.updateClearDB itself. The bulk path returns selectedSize, which
                // onPostExecute clears only later.
                return if (targetFile != null) 0L else it.selectedSize
            }

            return 0L
        }

        /**
         * Sets isDeleting and shows a progress dialog sized to the number of files to be deleted.
         */
        override fun onPreExecute() {
            fragmentRef.get()?.let {
                it.isDeleting = true
                PhoneManagerLog.debug(TAG, "DeleteAsyncTask start.")
                val size = if (targetFile != null) 1 else it.selectedFiles.size
                it.context?.let { context ->
                    it.progressDialog = DeleteLoadingDialogBuilder(context).buildLoadingDialog(
                        size,
                        it.binding
                    )?.show() as RotatingLoadingDialog?
                }
            }

        }

        /**
         * For a single target, the file is removed from the list and the selection, and its size
         * is taken from totalSize. For a bulk delete, the selected files are removed and recorded
         * in deletedFiles before the set is cleared, and totalSize is lowered by selectedSize
         * before that is zeroed. Reversing either order would lose the deleted entries or the
         * size. The results are then published to DuplicateVideoViewModel, related lists are
         * notified and the activity is told of the deletion.
         */
        override fun onPostExecute(result: Long) {
            fragmentRef.get()?.let {
                val deletedFiles = ArrayList<FileWrapper>()
                if (targetFile != null) {
                    val fileOrNull = it.fileList
                    if (fileOrNull != null) {
                        fileOrNull.remove(targetFile)
                        it.removeEmptyGroupHeaders(fileOrNull)
                        deletedFiles.add(targetFile!!)
                    }

                    // Counts the single file here, since doInBackground returned 0 for it.
                    AutoClearUtils.updateClearDB(targetFile!!.size, it.requireContext())
                    it.totalSize -= targetFile!!.size

                    if (it.selectedFiles.contains(targetFile)) {
                        it.selectedFiles.remove(targetFile)
                        it.selectedSize -= targetFile!!.size
                    }
                } else {
                    val fileOrNull = it.fileList
                    if (fileOrNull != null) {
                        fileOrNull.removeAll(it.selectedFiles)
                        it.removeEmptyGroupHeaders(fileOrNull)
                        deletedFiles.addAll(it.selectedFiles)
                    }

                    it.selectedFiles.clear()
                    it.totalSize -= it.selectedSize
                    it.selectedSize = 0L
                }
                // Captured after trimming, so it tells the activity whether the list is now empty.
                val empty = it.fileList.isNullOrEmpty()
                DuplicateVideoViewModel.duplicateFiles.value = it.fileList
                DuplicateVideoViewModel.totalSizeData.value = it.totalSize
                it.onFilesChanged(deletedFiles)
                it.isDeleting = false
                (it.activity as? BaseAppDistActivity)?.onFilesDeleted(empty, it.adEmptyView, deletedFiles.stream().mapToLong { file -> file.size }.sum(), deletedFiles.size, DeleteFinishedListener(it))
                AutoClearUtils.updateClearDB(result, it.requireContext())
                PhoneManagerLog.debug(TAG, "DeleteAsyncTask end.")
            }
        }

        /**
         * Called back through the activity with the outcome. It redraws the fragment and, if the
         * progress dialog is still active, resets it, clearing its dismiss listener first on
         * success.
         */
        private class DeleteFinishedListener(private val fragment: DuplicateVideoFragment) : FileDeletedCallback {
            override fun onResult(success: Boolean) {
                fragment.onRefresh2()
                fragment.progressDialog?.let {
                    if (it.isActive) {
                        if (success) {
                            it.setOnDismissListener(null)
                        }
                        it.reset()
                    }
                }
            }
        }
    }
}
