/*
 * Drives the recycle bins preference screen from the bins list. Each entry ties an XML preference
 * key to a package, an intent action and an availability test. onCreatePreferences shows or hides
 * each row and wires its click, and openBin starts the row's action inside that package.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.utils.hasPrivacyPassword
import com.oplus.phonemanager.clear.utils.isCollectionNoteAvailable
import com.oplus.phonemanager.clear.utils.isFileManagerRecycleBinAvailable
import com.oplus.phonemanager.clear.utils.isGalleryRecycleBinAvailable
import com.oplus.phonemanager.clear.utils.isMmsRecentlyDeleteAvailable
import com.oplus.phonemanager.clear.utils.isRecycleEncryptionEnabled

/**
 * The recycle bins page: one row for each app whose recently deleted items can be seen and
 * restored (gallery, file manager, messages, notes, the file safe); a row opens that app's bin.
 */
class RecycleBinsFragment : BasePreferenceFragment() {

    private class Bin(
        val key: String,
        val packageName: String,
        val action: String,
        val isAvailable: (Context) -> Boolean
    )

    /**
     * The file-safe row needs two checks to pass: a privacy password is set, and recycle
     * encryption is enabled.
     */
    private val bins = listOf(
        Bin("recycler_gallery", "com.oneplus.gallery", "oplus.intent.action.view.gallery_recycle_bin",
            ::isGalleryRecycleBinAvailable),
        Bin("recycler_file_manager", "com.oneplus.filemanager", "oplus.intent.action.filemanager.view_recycle_bin",
            ::isFileManagerRecycleBinAvailable),
        Bin("recycler_message", "com.android.mms", "oplus.intent.action.MMS_RECENTLY_DELETE_LIST",
            ::isMmsRecentlyDeleteAvailable),
        Bin("recycler_note", "com.oneplus.note", "com.oplus.note.action.OPEN_COLLECTION_NOTE",
            ::isCollectionNoteAvailable),
        Bin("recycler_file_encryption", "com.oplus.encryption", "com.oplus.filemanager.FILE_SAFE",
            { hasPrivacyPassword(it) && isRecycleEncryptionEnabled(it) })
    )

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.recycler_preference_screen, rootKey)
        val context = requireContext().applicationContext
        // A key absent from the XML skips that entry instead of failing.
        bins.forEach { bin ->
            val preference = findPreference<Preference>(bin.key) ?: return@forEach
            // An availability test that throws hides the row, as if it had returned false.
            preference.isVisible = runCatching { bin.isAvailable(context) }.getOrDefault(false)
            preference.setOnPreferenceClickListener {
                openBin(bin)
                // The click counts as handled even when openBin fails to start the activity.
                true
            }
        }
    }

    private fun openBin(bin: Bin) {
        // setPackage limits the intent to that one app, so another app handling the same action
        // cannot receive it.
        val intent = Intent(bin.action).setPackage(bin.packageName)
        // A missing app or activity makes startActivity throw; the error is caught and logged and
        // the page keeps running.
        runCatching { startActivity(intent) }.onFailure {
            PhoneManagerLog.error("RecyclerFragment", "open ${bin.packageName} recycle bin failed: $it")
        }
    }
}
