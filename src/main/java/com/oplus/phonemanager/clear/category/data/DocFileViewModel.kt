/*
 * Loads the document file list on a background dispatcher into the state inherited from
 * BaseFileClearViewModel. It mirrors AudioViewModel, except that the loaded flag is reset inside
 * the load itself and the listener receives 3 instead of 2.
 */
package com.oplus.phonemanager.clear.category.data

import com.avast.android.sdk.antivirus.partner.obfuscated.DocFileCategory
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.common.feature.FeatureOption
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope

object DocFileViewModel : BaseFileClearViewModel() {
    private fun loadDocFiles() {
        // isLoaded stays false from here until this load posts its result.
        setLoaded(false)
        setLoadJob(viewModelScope.launch {
            withContext(DispatcherProvider.background()) {
                DocFileCategory.getFileList(FeatureOption.appContextValue, getSortType()).apply {
                    // A load cancelled by a newer reload throws here and posts nothing.
                    ensureActive()
                    this.first.let { files ->
                        this.second.let { totalSize ->
                            getTotalSizeData().postValue(totalSize)
                            getFileListData().postValue(files)
                            setLoaded(true)
                            getListener()?.onSizeCalculated(3, totalSize, files.size)
                        }
                    }
                }
            }
        })
    }

    override fun reloadFiles() {
        // The older job is cancelled before setLoadJob stores the new one.
        cancelLoadFilesJobIfActive(true)
        loadDocFiles()
    }

    fun getPreference(): ClearNormalPreference.ClearPreferenceInfo {
        return ClearNormalPreference.ClearPreferenceInfo(
            KEY_DOC,
            FeatureOption.appContextValue.getString(R.string.clear_large_file_doc),
            R.drawable.clear_preference_doc
        )
    }

    /**
     * Returns null before the first load posts and after clearFilePreferenceData.
     */
    override fun getFiles() = getFileListData().value
}
