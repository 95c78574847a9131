/*
 * Holds one shared set of duplicate-file scan state. A background coroutine fetches the file list
 * and total size for the current sortType, posts them to LiveData and then reports them to the
 * optional progress and result listeners. reload starts a scan and first cancels any scan still
 * running, so only the newest one publishes. clearFileData tears this down: it cancels loading,
 * empties the lists and drops the progress listener. checkFileDeleted separately posts which of
 * the given files no longer exist.
 */
package com.oplus.phonemanager.clear.category.data

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.FileSizeListener
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultTrashIds
import com.avast.android.sdk.antivirus.partner.obfuscated.FileScanCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.common.feature.FeatureOption
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

object DuplicateFileViewModel : ViewModel() {
    var loaded: Boolean = false
    var progressListener: FileSizeListener? = null
    private var loadJob: Job? = null
    var fileList: MutableLiveData<MutableList<FileWrapper>?> =
        MutableLiveData<MutableList<FileWrapper>?>(null)
        private set
    var totalSize: Long = 0
    var totalSizeLiveData: MutableLiveData<Long> = MutableLiveData()
        private set
    private var countLiveData: MutableLiveData<Int> = MutableLiveData()
    var deletedFilesLiveData: MutableLiveData<ArrayList<FileWrapper>?> =
        MutableLiveData<ArrayList<FileWrapper>?>(null)
        private set
    var resultListener: FileScanCallback? = null
    var loading: Boolean = false
    var sortType: Int = SortHelper.SORT_ORDER_EXTENDED[0]
    /**
     * Cancels only when a job is still running; reloadType only chooses the log text, with true
     * meaning a new load replaces the job and false meaning teardown.
     */
    private fun cancelLoading(reloadType: Boolean) {
        if (loadJob?.isActive == true) {
            PhoneManagerLog.debugLazy(
                "DuplicateFileViewModel"
            ) {
                val stopReason = if (reloadType) {
                    " start new loading"
                } else {
                    " view model clear"
                }
                "job is active, cancel for $stopReason!!"
            }
            loadJob?.cancel()
        }
    }

    /**
     * Results are posted, so observers get them later on the main thread, and loaded becomes true
     * before those posts are delivered.
     */
    private fun loadDuplicateFiles() {
        cancelLoading(true)
        loadJob =
            viewModelScope.launch(DispatcherProvider.background()) {
                val appContextNonNull: Context = FeatureOption.appContextValue
                val (files, size) = DefaultTrashIds.getFileList(
                    appContextNonNull, sortType
                )
                // If the job was cancelled while getFileList ran, nothing is published, so a
                // superseded scan cannot overwrite a newer one.
                if (!isActive) return@launch
                totalSizeLiveData.postValue(size)
                countLiveData.postValue(files.size)
                // toMutableList gives the LiveData its own list, which clearFileData later empties
                // in place.
                fileList.postValue(files.toMutableList())
                loaded = true
                progressListener?.onSizeCalculated(6, size, files.size)
                resultListener?.onFilesFound(6, size, files)
            }
    }

    fun reload() {
        loadDuplicateFiles()
    }

    fun resetSortType() {
        sortType = SortHelper.SORT_ORDER_EXTENDED[0]
    }

    /**
     * Reads the last delivered count, giving 0 when nothing has been set yet.
     */
    val count: Int
        get() = countLiveData.value ?: 0

    val totalSizeValue: Long
        get() = totalSizeLiveData.value ?: 0
    val selectedFiles: ArrayList<FileWrapper> = ArrayList<FileWrapper>()
    val checkedFiles: ArrayList<FileWrapper> = ArrayList<FileWrapper>()

    /**
     * The input is copied first so that later changes by the caller do not affect the background
     * filter. The posted list holds the files that no longer exist, leaving out type 10000
     * entries.
     */
    fun checkFileDeleted(list: List<FileWrapper>) {
        val tmp = arrayListOf<FileWrapper>().apply {
            addAll(list)
        }
        viewModelScope.launch(DispatcherProvider.background()) {
            deletedFilesLiveData.postValue(
                arrayListOf<FileWrapper>().apply {
                    addAll(tmp.filter { !it.exists() && it.type != 10000 })
                }
            )
        }
    }

    /**
     * Empties the current list in place and then swaps in a fresh LiveData holding null. Observers
     * still attached to the old instance get no notice of this, so they must observe fileList
     * again.
     */
    fun clearFileData() {
        PhoneManagerLog.debug("DuplicateFileViewModel", "clear file preference data")
        val data: MutableList<FileWrapper>? = fileList.value
        data?.clear()
        fileList = MutableLiveData(null)
        checkedFiles.clear()
        selectedFiles.clear()
        cancelLoading(false)
        progressListener = null
        loaded = false
    }

    /**
     * Follows the same pattern as clearFileData: the old list is emptied, then the holder is
     * replaced, so existing observers keep the old instance.
     */
    fun clearDeletedFiles() {
        deletedFilesLiveData.value?.clear()
        deletedFilesLiveData = MutableLiveData(null)
    }

    val fileListValue: MutableList<FileWrapper>?
        get() = fileList.value

    /**
     * Build preference info for duplicate file item.
     */
    fun buildPreference(): ClearNormalPreference.ClearPreferenceInfo {
        return ClearNormalPreference.ClearPreferenceInfo(
            "file6",
            FeatureOption.appContextValue.getString(R.string.clear_large_file_duplicate),
            R.drawable.clear_preference_duplicate_file
        )
    }
}
