/*
 * Holds the shared state of one file category: a cancellable load job, the sort type, a loaded
 * flag, a size listener and LiveData for the file list, total size and missing files. Subclasses
 * start a load with setLoadJob and post into this LiveData. The base class supplies cancellation
 * and a background check that reports files no longer on disk. It also has cross-category checks
 * that take a list of files, decide on a TaskExecutor thread which category lists to reload, and
 * reload them.
 */
package com.oplus.phonemanager.clear.category.data

import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import androidx.lifecycle.MutableLiveData
import com.avast.android.sdk.antivirus.partner.obfuscated.FileClassifier
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.FileSizeListener
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.feature.FeatureOption
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

abstract class BaseFileClearViewModel : ViewModel() {

    /**
     * Only the latest load is kept, and setLoadJob replaces it without cancelling the previous
     * one.
     */
    private var job: Job? = null

    /**
     * Starts at the first basic sort order and returns there on resetSortType.
     */
    private var sortType: Int = SortHelper.SORT_ORDER_BASIC[0]

    private var loaded = false
    private var listener: FileSizeListener? = null

    private var fileListData = MutableLiveData<List<FileWrapper>?>(null)

    private var fileTotalSizeData = MutableLiveData<Long>()

    private var missingFilesData = MutableLiveData<ArrayList<FileWrapper>?>(null)

    private val selectedFiles = ArrayList<FileWrapper>()

    abstract fun reloadFiles()

    fun getListener() = listener

    fun setListener(newListener: FileSizeListener?) {
        listener = newListener
    }

    fun getSortType() = sortType

    fun setSortType(sortType: Int) {
        this.sortType = sortType
    }

    fun resetSortType() {
        sortType = SortHelper.SORT_ORDER_BASIC[0]
    }

    fun getSelectedFiles() = selectedFiles

    /**
     * Reads 0 before any total has been posted.
     */
    fun getTotalSize() = fileTotalSizeData.value ?: 0L

    fun isLoaded() = loaded

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun setLoadJob(job: Job?) {
        this.job = job
    }

    /**
     * Cancels only a still-active job, and willReload changes nothing but the logged wording.
     */
    fun cancelLoadFilesJobIfActive(willReload: Boolean = false) {
        job?.let {
            if (it.isActive) {
                // The lambda defers building the message to the logger.
                PhoneManagerLog.debugLazy(TAG) {
                    buildCancelMessage(willReload)
                }
                it.cancel()
            }
        }
    }

    private fun buildCancelMessage(willReload: Boolean): String {
        val operation = if (willReload) " start new loading" else " view model clear"
        return "job is active, cancel for $operation!!"
    }

    fun checkFileDeleted(fileList: List<FileWrapper>?) {
        if (fileList == null) {
            return
        }

        // Copies the list before the coroutine starts, so later changes to the caller's list do
        // not affect the check.
        val files = ArrayList<FileWrapper>()
        files.addAll(fileList)
        viewModelScope.launch(DispatcherProvider.background()) {
            val toDeleteFiles = ArrayList<FileWrapper>()
            // exists() is called on the background dispatcher, and the posted list may be empty
            // when every file is still present.
            toDeleteFiles.addAll(files.filter { !it.exists() })
            getMissingFilesData().postValue(toDeleteFiles)
        }
    }

    fun getFileListData() = fileListData

    abstract fun getFiles(): List<FileWrapper>?

    fun clearFilePreferenceData() {
        // Resets the category: a mutable old list is emptied in place and replaced by fresh null
        // LiveData, the selection and listener are dropped, and any active load is cancelled.
        PhoneManagerLog.debug(TAG, "clear file preference data")
        (fileListData.value as? MutableList<FileWrapper>)?.clear()
        fileListData = MutableLiveData(null)
        selectedFiles.clear()
        cancelLoadFilesJobIfActive()
        listener = null
        loaded = false
    }

    fun getMissingFilesData() = missingFilesData

    fun clearMissingFiles() {
        // Follows the same pattern as the file list: empty the posted list, then start again from
        // null LiveData.
        missingFilesData.value?.clear()
        missingFilesData = MutableLiveData(null)
    }

    fun getTotalSizeData() = fileTotalSizeData

    fun scheduleLargeAndDuplicateCheck(fileWrapperList: ArrayList<FileWrapper>) {
        TaskExecutor.execute {
            applyLargeAndDuplicateCheck(fileWrapperList)
        }
    }

    fun scheduleAllCategoriesCheck(fileWrapperList: ArrayList<FileWrapper>) {
        TaskExecutor.execute {
            applyAllCategoriesCheck(fileWrapperList)
        }
    }

    private fun applyLargeAndDuplicateCheck(fileWrapperList: ArrayList<FileWrapper>) {
        var needReloadLargeFile = false
        var needReloadDuplicateFile = false
        // Each flag, once set, stops further lookups for that category. For example, if the second
        // of three files is in the large list, the third is only tested against the duplicate
        // list.
        for (i in 0 until fileWrapperList.size) {
            val fileWrapper = fileWrapperList[i]
            if (!needReloadLargeFile) {
                needReloadLargeFile = LargeFileViewModel.getFiles()?.contains(fileWrapper) ?: false
            }

            if (!needReloadDuplicateFile) {
                needReloadDuplicateFile =
                    DuplicateFileViewModel.fileListValue?.contains(fileWrapper) ?: false
            }

            // Stops early once both lists are known to need a reload.
            if (needReloadLargeFile && needReloadDuplicateFile) {
                break
            }
        }
        if (needReloadLargeFile) {
            LargeFileViewModel.reloadFiles()
        }

        if (needReloadDuplicateFile) {
            DuplicateFileViewModel.reload()
        }
    }

    private fun applyAllCategoriesCheck(fileWrapperList: ArrayList<FileWrapper>) {
        var needReloadAudioFile = false
        var needReloadDocFile = false
        var needReloadDuplicateFile = false
        var needReloadVideoFile = false
        for (i in 0 until fileWrapperList.size) {
            val fileWrapper = fileWrapperList[i]
            if (!needReloadAudioFile) {
                needReloadAudioFile = AudioViewModel.getFiles()?.contains(fileWrapper) ?: false
            }

            if (!needReloadDocFile) {
                needReloadDocFile = DocFileViewModel.getFiles()?.contains(fileWrapper) ?: false
            }

            if (!needReloadDuplicateFile) {
                // This flag depends only on the duplicate list having a value, not on the file
                // itself.
                needReloadDuplicateFile = DuplicateFileViewModel.fileListValue != null
            }

            if (!needReloadVideoFile) {
                // The video flag is set when the media type classified from the path is 16, not by
                // checking any stored list.
                val mediaType = FileClassifier.classifyMediaFile(fileWrapper.path)
                needReloadVideoFile = mediaType == 16
            }

            // Stops once all four flags are set.
            if (needReloadAudioFile && needReloadDocFile && needReloadDuplicateFile && needReloadVideoFile) {
                break
            }
        }

        if (needReloadAudioFile) {
            AudioViewModel.reloadFiles()
        }

        if (needReloadDocFile) {
            DocFileViewModel.reloadFiles()
        }

        if (needReloadDuplicateFile) {
            DuplicateFileViewModel.reload()
        }

        if (needReloadVideoFile) {
            // Video is reloaded by a local broadcast on this action rather than by a direct call.
            Intent("phonemanager.action.video.reload").apply {
                LocalBroadcastManager.getInstance(FeatureOption.appContextValue).sendBroadcast(this)
            }
        }
    }

    companion object {
        const val TAG = "BaseFileViewModel"

        /**
         * Preference keys that AudioViewModel and DocFileViewModel pass in getPreference.
         */
        const val KEY_AUDIO = "file2"
        const val KEY_DOC = "file3"
    }
}
