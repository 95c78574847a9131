package com.oplus.phonemanager.clear.galleryclear.duplicate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateVideoCategory
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.clear.category.data.SortHelper
import com.oplus.phonemanager.common.feature.FeatureOption

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * View model for duplicate video files.
 */
object DuplicateVideoViewModel : ViewModel() {

    val duplicateFiles = MutableLiveData<List<FileWrapper>?>(null)

    val totalSizeData = MutableLiveData<Long>()

    var loadTimestamp = 0L

    var reloadNeeded = false

    private var loadJob: Job? = null

    var deletedFiles = MutableLiveData<ArrayList<FileWrapper>?>(null)
        private set

    var sortType: Int = SortHelper.SORT_ORDER_EXTENDED[0]

    fun countVisibleFiles(): Int {
        // Entries of type 10000 are not counted; no list yet gives 0.
        return duplicateFiles.value?.count { it.type != 10000 } ?: 0
    }

    val duplicateFilesList: List<FileWrapper>?
        get() = duplicateFiles.value

    val allFiles = ArrayList<FileWrapper>()

    val filteredFiles = ArrayList<FileWrapper>()


    val totalSize: Long
        get() = totalSizeData.value ?: 0

    fun refresh() {
        loadDuplicateFiles()
    }

    fun resetSortType() {
        sortType = SortHelper.SORT_ORDER_EXTENDED[0]
    }

    /**
     * Loads the duplicate files and their total size in the background.
     */
    private fun loadDuplicateFiles() {
        // An earlier load still running is cancelled before a new one starts.
        cancelLoadFilesJobIfActive(true)

        loadJob = viewModelScope.launch(DispatcherProvider.background()) {
            // sortType is read when the job runs, so a change made before then still applies.
            val (duplicateVideoResult,totalSize) = DuplicateVideoCategory.getFileList(FeatureOption.appContextValue
            , sortType)
            // Size is posted before the list it belongs to.
            totalSizeData.postValue(totalSize)
            duplicateFiles.postValue(duplicateVideoResult)

        }
    }

    /**
     * Cancels the load files job if it is active and logs the reason.
     *
     * @param startNewLoading TRUE for start new loading, FALSE for view model clear
     */
    private fun cancelLoadFilesJobIfActive(startNewLoading: Boolean) {
        // Only a running job is logged and cancelled; a finished or missing one is left alone.
        loadJob?.takeIf { it.isActive }?.run {
            PhoneManagerLog.debugLazy("DuplicateVideoViewModel") { "cancelLoadFilesJobIfActive ${buildCancelMessage(startNewLoading)}" }
            cancel()
        }
    }

    /**
     * Get cancel job message.
     *
     * @param startNewLoading TRUE for start new loading, FALSE for view model clear
     * @return the message
     */
    private fun buildCancelMessage(startNewLoading: Boolean): String
    {
        val reason = if (startNewLoading) {
            " start new loading"
        } else {
            " view model clear"
        }
        return "job is active, cancel for $reason!!"
    }

    /**
     * Posts the files of [list] that no longer exist, skipping entries of type 10000.
     */
    fun checkFileDeleted(list :List<FileWrapper>){
        // Copied before launching, so later changes to the caller's list don't reach the
        // background check.
        val listTmp = arrayListOf<FileWrapper>()
        listTmp.addAll(list)
        viewModelScope.launch(DispatcherProvider.background()) {
            val result = ArrayList<FileWrapper>()
            val listDeleted = ArrayList<FileWrapper>()
            for (tmp in listTmp){
                if (!tmp.exists() && tmp.type != 10000){
                    listDeleted.add(tmp)
                }
            }
            result.addAll(listDeleted)
            // Posted even when nothing was deleted, as an empty list.
            deletedFiles.postValue(result)
        }
    }

    fun clearDeletedFiles(){
        deletedFiles.value?.clear()
        // A fresh holder replaces the old one, so anything still holding the old instance sees no
        // later posts.
        deletedFiles = MutableLiveData(null)
    }
}
