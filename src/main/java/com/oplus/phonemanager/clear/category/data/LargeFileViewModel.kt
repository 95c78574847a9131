/*
 * Loads large files for the current sort type on a background dispatcher, publishes their total
 * size and list through the base class's LiveData, and reports the size to its listener.
 * reloadFiles cancels any running load before starting a new one, so results from a superseded
 * query are dropped.
 */
package com.oplus.phonemanager.clear.category.data

import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.LargeFileCategory
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.common.feature.FeatureOption
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope

object LargeFileViewModel : BaseFileClearViewModel() {
    private fun loadLargeFiles() {
        // loaded is reset before launching, so readers see not-loaded until this job finishes.
        setLoaded(false)
        // The job is registered through setLoadJob so that cancelLoadFilesJobIfActive can stop it.
        setLoadJob(viewModelScope.launch {
            withContext(DispatcherProvider.background()) {
                val appContext = FeatureOption.appContextValue.applicationContext
                val result = LargeFileCategory.getFileList(
                    appContext, getSortType()
                )
                // Throws CancellationException if the job was cancelled during the query, so a
                // superseded load posts nothing and leaves loaded false.
                ensureActive()
                val files = result.first
                val size = result.second
                getTotalSizeData().postValue(size)
                getFileListData().postValue(files)
                setLoaded(true)
                getListener()?.onSizeCalculated(5, size, files.size)
            }
        })
    }

    override fun reloadFiles() {
        cancelLoadFilesJobIfActive(willReload = true)
        loadLargeFiles()
    }

    override fun getFiles(): List<FileWrapper>? {
        // Returns the value the LiveData currently holds, which lags a postValue until that is
        // delivered on the main thread.
        return getFileListData().value
    }

    /**
     * Build preference info for large file item.
     */
    fun buildPreference(): ClearNormalPreference.ClearPreferenceInfo {
        return ClearNormalPreference.ClearPreferenceInfo(
            "file5",
            FeatureOption.appContextValue.getString(R.string.clear_large_files),
            R.drawable.clear_preference_large_file
        )
    }
}
