/*
 * Loads the audio file list on a background dispatcher and publishes it through the state
 * inherited from BaseFileClearViewModel. reloadFiles cancels any running load before starting a
 * new one, whose result fills the size and list LiveData, sets the loaded flag and reaches the
 * listener.
 */
package com.oplus.phonemanager.clear.category.data

import com.avast.android.sdk.antivirus.partner.obfuscated.AudioFileCategory
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.common.feature.FeatureOption
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope

object AudioViewModel : BaseFileClearViewModel() {
    private fun loadAudioFiles() {
        setLoadJob(viewModelScope.launch {
            withContext(DispatcherProvider.background()) {
                AudioFileCategory.getFileList(FeatureOption.appContextValue, getSortType()).apply {
                    // Throws if this job was cancelled meanwhile, so a superseded load posts
                    // nothing.
                    ensureActive()
                    this.first.let { files ->
                        this.second.let { totalSize ->
                            getTotalSizeData().postValue(totalSize)
                            getFileListData().postValue(files)
                            setLoaded(true)
                            getListener()?.onSizeCalculated(2, totalSize, files.size)
                        }
                    }
                }
            }
        })
    }

    override fun reloadFiles() {
        setLoaded(false)
        // Cancelling first stops an older, still running load before it can post.
        cancelLoadFilesJobIfActive(true)
        loadAudioFiles()
    }

    fun getPreference(): ClearNormalPreference.ClearPreferenceInfo {
        return ClearNormalPreference.ClearPreferenceInfo(
            KEY_AUDIO,
            FeatureOption.appContextValue.getString(R.string.clear_large_file_audio),
            R.drawable.clear_preference_audio
        )
    }

    override fun getFiles() = getFileListData().value
}
