/*
 * Builds a rotating "deleting" progress dialog and shows a short toast about deleted items once
 * that dialog is dismissed. The item count can be passed to buildLoadingDialog or stored with
 * setCount, and showToast uses the stored value. A message given to setToastMessage replaces the
 * pluralized default text for every later toast, so it must be set before dismissal or before
 * showToast to take effect.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import android.widget.Toast
import com.oplus.phonemanager.common.R
import java.util.Locale

class DeleteLoadingDialogBuilder(private val context: Context) {

    private var count: Int = 0;
    private var toastMessage: String? = null

    fun buildLoadingDialog(
        count: Int,
        activityResultLauncher: ActivityResultLauncher<DialogLaunchData>?
    ): RotatingLoadingDialog? {
        // Without a launcher no dialog is built; an error is logged and null returned.
        activityResultLauncher?.let {
            val dialogBuilder =
                RotatingLoadingDialog.Builder(context, com.support.dialog.R.style.COUIAlertDialog_Rotating, it)
            dialogBuilder.setTitle(
                context.getString(
                    com.oplus.phonemanager.common.R.string.common_deleting
                )
            )
            // The listener captures the count argument rather than the field, so a later setCount
            // does not change this dialog's toast.
            dialogBuilder.setOnDismissListener { di ->
                showDeletedToast(count)
            }
            return dialogBuilder.create();
        }
        PhoneManagerLog.error(TAG, "buildLoadingDialog() show deleting dialog failed")
        return null
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun setToastMessage(toast: String) {
        toastMessage = toast;
    }

    fun showToast(){
        showDeletedToast(count)
    }

    /**
     * The default text picks the plural form for count and formats the number with the device
     * locale; in English, count 3 selects the plural form with "3" inserted.
     */
    fun showDeletedToast(count: Int = this.count) {
        val content =
            toastMessage ?: context.resources.getQuantityString(
                com.oplus.phonemanager.common.R.plurals.common_deleted_items,
                count,
                String.format(Locale.getDefault(), "%d", count)
            )
        Toast.makeText(context,  content, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val TAG = "DeleteLoadingDialogBuilder"
    }
}
