/*
 * Checks whether the app holds usage access (the GET_USAGE_STATS app-op) and, if not, asks through
 * a cross-activity dialog to open the usage access settings. checkUsagePermission calls
 * hasUsagePermission and, on denial, showUsageAccessDialog. That dialog's positive action runs
 * jumpToUsageSettings and its negative action runs notifyCancel. Both report to the caller's
 * OnClickListener with a null dialog. Settings are opened through the supplied
 * ActivityResultLauncher, or otherwise through startActivityForResult. isUsagePermissionGranted
 * repeats the check for any Context, including null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.activity.result.ActivityResultLauncher
import android.app.Activity
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Process
import android.provider.Settings
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.entity.DialogCrossData

object UsagePermissionHelper {

    @JvmStatic
    fun isUsagePermissionGranted(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // A missing AppOpsManager gives a null mode, which matches neither constant and so counts
        // as not granted.
        val appOpsManager: AppOpsManager? = (context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager)
        val mode = appOpsManager?.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            context.packageName,
        )
        // MODE_DEFAULT is counted as granted along with MODE_ALLOWED.
        val hasPermission = mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT
        PhoneManagerLog.debug("PermissionHelper", "hasUsagePermission = $hasPermission, mode=$mode")
        return hasPermission
    }

    private fun jumpToUsageSettings(listener: DialogInterface.OnClickListener?, permissionResultActivity: ActivityResultLauncher<Intent>?, activity: Activity) {
        try {
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            // A supplied launcher delivers the result to its own callback; otherwise the result
            // reaches the activity's onActivityResult with REQ_CODE_USAGE.
            if (permissionResultActivity != null) {
                permissionResultActivity.launch(intent)
            } else {
                intent.setComponent(null)
                activity.startActivityForResult(intent, REQ_CODE_USAGE)
            }
        } catch (e: ActivityNotFoundException) {
            PhoneManagerLog.error("PermissionHelper", "[showJumpAppUsageDialog] e: $e")
        }
        // This sits outside the try, so the listener hears BUTTON_POSITIVE even when no settings
        // screen could be opened.
        listener?.onClick(null, DialogInterface.BUTTON_POSITIVE)
    }

    private fun notifyCancel(listener: DialogInterface.OnClickListener?) {
        // The listener receives BUTTON_NEGATIVE with a null dialog, so it must not use the
        // DialogInterface argument.
        listener?.onClick(null, DialogInterface.BUTTON_NEGATIVE)
    }

    fun checkUsagePermission(
        activity: Activity,
        listener: DialogInterface.OnClickListener?,
        permissionResultActivity: ActivityResultLauncher<Intent>?,
        dialogActivityResultLauncher: ActivityResultLauncher<DialogLaunchData>?,
    ): Boolean {
        // Returns false as soon as the dialog is requested; the user's choice arrives later
        // through the listener.
        return if (!hasUsagePermission(activity)) {
            showUsageAccessDialog(activity, listener ,permissionResultActivity, dialogActivityResultLauncher)
            false
        }else{
            true
        }
    }

    /**
     * Request code used only on the startActivityForResult path, when no Intent launcher is
     * supplied.
     */
    private const val REQ_CODE_USAGE = 102

    fun hasUsagePermission(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        val appOpsManager: AppOpsManager? = activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
        val mode = appOpsManager?.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            activity.packageName
        )
        val hasPermission = mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT
        PhoneManagerLog.debug("PermissionHelper", "hasUsagePermission = $hasPermission, mode=$mode")
        return hasPermission
    }

    fun showUsageAccessDialog(
        activity: Activity,
        onClickListener: DialogInterface.OnClickListener?,
        permissionResultActivity: ActivityResultLauncher<Intent>?,
        dialogActivityResultLauncher: ActivityResultLauncher<DialogLaunchData>?
    ) {
        // Maps each dialog result type to the action that DialogCrossActivity runs when that
        // result comes back.
        val clickHandler = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        clickHandler[DialogCrossActivity.ResultType.POSITIVE] =
            ClickAction { jumpToUsageSettings(onClickListener, permissionResultActivity, activity) }
        clickHandler[DialogCrossActivity.ResultType.NEGATIVE] = ClickAction { notifyCancel(onClickListener) }
        // Without a dialog launcher, no dialog is shown and onClickListener is never called, yet
        // checkUsagePermission still returns false.
        if (dialogActivityResultLauncher != null) {
            PhoneManagerLog.debug("PermissionHelper", "showJumpAppUsageDialog")
            DialogCrossActivity.Launcher.launchWithResult(
                activity, DialogCrossData(
                    DialogCrossActivity.StartType.PERMISSION_USAGE,
                    activity.getString(R.string.common_permission_app_usage_title),
                    activity.getString(R.string.common_permission_app_usage_content),
                    activity.getString(R.string.common_permission_setting),
                    null,
                    activity.getString(R.string.common_card_cancel)
                ), dialogActivityResultLauncher, clickHandler

            )
        }
    }

}
