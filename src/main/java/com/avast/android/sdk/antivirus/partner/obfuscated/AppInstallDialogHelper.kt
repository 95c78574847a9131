/*
 * Shows a confirm dialog and, on OK, opens the store page for the package in GALLERY_PACKAGE. A
 * package-added receiver is registered before the store opens, so an install that finishes while
 * the store is on screen is still caught. Cancel reports false, and so does a store that fails to
 * open. Nothing is reported while the app has not arrived. The dialog and receiver are kept in
 * fields so that release() can drop both when the owner goes away.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/**
 * Offers to install a missing app (the gallery) from the app store: a dialog with the app's icon
 * and title; when the app then arrives the success toast shows and the caller hears of it.
 */
class AppInstallDialogHelper(
    private val context: Context,
    private val launcher: ActivityResultLauncher<DialogLaunchData>?
) {
    private var dialog: AlertDialog? = null
    private var receiver: BroadcastReceiver? = null

    fun interface InstallResult {
        fun onResult(isSucceeded: Boolean)
    }

    fun showInstallDialog(title: String, successToast: String, iconId: Int, result: InstallResult) {
        // Only one dialog is kept: a second call closes the first before building its own.
        dialog?.dismiss()
        dialog = AlertDialog.Builder(context)
            .setIcon(iconId)
            .setTitle(title)
            .setPositiveButton(android.R.string.ok) { _, _ -> openStore(successToast, result) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> result.onResult(false) }
            .show()
    }

    private fun openStore(successToast: String, result: InstallResult) {
        // watchInstall runs before startActivity because a quick install could otherwise broadcast
        // before anyone listens.
        watchInstall(successToast, result)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$GALLERY_PACKAGE"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // startActivity throws when no activity handles the market URI; then the receiver is
        // dropped and false is reported instead.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            PhoneManagerLog.warn(TAG, "no app store: $e")
            release()
            result.onResult(false)
        }
    }

    private fun watchInstall(successToast: String, result: InstallResult) {
        unregister()
        val installReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Package broadcasts carry data of the form package:name, and schemeSpecificPart
                // is the name, so other installs are ignored and the receiver keeps waiting.
                if (intent.data?.schemeSpecificPart != GALLERY_PACKAGE) return
                Toast.makeText(context, successToast, Toast.LENGTH_SHORT).show()
                // Unregistering comes before the result so that a repeated broadcast cannot report
                // true twice.
                unregister()
                result.onResult(true)
            }
        }
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") }
        ContextCompat.registerReceiver(context, installReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
        receiver = installReceiver
    }

    private fun unregister() {
        // unregisterReceiver throws when the receiver is no longer registered, which runCatching
        // absorbs.
        receiver?.let { runCatching { context.unregisterReceiver(it) } }
        receiver = null
    }

    /**
     * Releasing never calls the InstallResult, so a caller waiting for one gets nothing after
     * this.
     */
    fun release() {
        unregister()
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        private const val TAG = "AppInstallDialogHelper"
        private const val GALLERY_PACKAGE = "com.oneplus.gallery"
    }
}
