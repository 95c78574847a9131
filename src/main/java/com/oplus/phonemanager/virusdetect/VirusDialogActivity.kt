/*
 * Shows a non-cancelable dialog about infected apps as soon as the activity starts. onCreate loads
 * the visible infected apps on an IO coroutine and keeps those that are risky at level. It
 * converts them into scanResults, then on the main thread picks either a summary dialog or a
 * multi-choice bottom sheet. The summary dialog hands scanResults to the virus scan main screen.
 * The bottom sheet passes the checked entries to a confirm dialog, which removes them and shows a
 * count toast. scanResults is shared state that must be set before either dialog method runs, and
 * each path that ends the flow calls finish.
 */
package com.oplus.phonemanager.virusdetect

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.AlertDialogBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEntityConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.PopupDialogTracer
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusDeleteManager
import com.avast.android.sdk.antivirus.partner.obfuscated.Debouncer
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.virusdetect.adapter.ChoiceListAdapter
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VirusDialogActivity : BaseActivity() {

    companion object {
        /**
         * Used as the log tag and to tell the entry types apart; ENTER_FROM_SCAN is also the
         * fallback when no entry type arrives with the intent.
         */
        private const val TAG = "VirusDialogActivity"
        private const val ENTER_FROM_TYPE_KEY = "ENTER_FROM_TYPE"
        private const val ENTER_FROM_SCAN = "ENTER_FROM_SCAN"
    }

    /**
     * Because the SupervisorJob is created lazily, it first exists when onCreate launches on it. A
     * failing child coroutine does not cancel its siblings, and onDestroy cancels the whole scope.
     */
    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    /**
     * Holds whichever summary or confirm dialog was shown last.
     */
    private var dialog: AlertDialog? = null
    /**
     * Stays null until the onCreate coroutine converts the risky apps.
     */
    private var scanResults : java.util.ArrayList<OplusScanResultEntity>? = null
    private var builder: AlertDialogBuilder? = null

    /**
     * Set only after show() returns, so the check listener can reach the dialog's positive button.
     */
    private var multiChoiceDialog: AlertDialog? = null


    /**
     * Builds the bottom sheet from scanResults and finishes at once when there is nothing to list.
     */
    private fun createMultiChoiceBottomDialog() {
        PhoneManagerLog.debug(TAG, "createMultiChoiceBottomDialog")
        val scanList = scanResults ?: run {
            PhoneManagerLog.debug(TAG, "createMultiChoiceBottomDialog resultEntityList is empty")
            finish()
            return
        }
        if (scanList.size <= 0) {
            PhoneManagerLog.debug(TAG, "createMultiChoiceBottomDialog resultEntityList is empty")
            finish()
            return
        }
        // Keeps entries that are not APK files and whose safeLevel is at least 1003. For example,
        // from three results where one is an APK and one has level 1002, only one row remains.
        val resultEntityList = scanList.filter { !it.isApk && it.safeLevel >= 1003 }
        if (resultEntityList.isEmpty()) {
            PhoneManagerLog.debug(TAG, "createMultiChoiceBottomDialog data is empty")
            finish()
            return
        }
        val size = resultEntityList.size
        val multiChoiceListAdapter = ChoiceListAdapter(this, resultEntityList.toMutableList())
        multiChoiceListAdapter.setOnItemCheckedListener(object : ChoiceListAdapter.OnItemCheckedListener {

            // Disables uninstall while nothing is checked. Before show() returns,
            // multiChoiceDialog is null and this call changes nothing.
            override fun onItemChecked(which: Int, isChecked: Boolean) {
                val positiveButton = multiChoiceDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
                positiveButton?.isEnabled = multiChoiceListAdapter.countChecked() != 0
            }
        })
        // size is passed twice: once to choose the plural form and once to fill the count in the
        // text.
        val quantityString = if (FeatureOption.isTablet()) {
            resources.getQuantityString(R.plurals.vd_delete_scan_dialog_desc_tablet, size, size)
        } else {
            resources.getQuantityString(R.plurals.vd_delete_scan_dialog_desc_v1, size, size)
        }
        builder = AlertDialogBuilder(this, com.support.dialog.R.style.COUIAlertDialog_BottomAssignment).apply {
            setTitle(R.string.vd_delete_scan_dialog_title)
            setMessage(quantityString)
            setCancelable(false)
            setAdapter(multiChoiceListAdapter, null)
            U(
                R.string.btn_uninstall_now,
                { di, _ ->
                    if (Debouncer.isDebounced()) {
                        return@U
                    }
                    // Walks resultEntityList by index, so checkedStates must line up with the list
                    // given to the adapter. getOrNull treats an index past the end as unchecked.
                    val selectedItems = ArrayList<OplusScanResultEntity>()
                    resultEntityList.forEachIndexed { index, item ->
                        if (multiChoiceListAdapter.checkedStates.getOrNull(index) == true) {
                            PhoneManagerLog.debug(TAG, "createMultiChoiceBottomDialog: choice ${item.softName}")
                            selectedItems.add(item)
                        }
                    }
                    // The sheet is closed before the confirm dialog opens, so only one dialog is
                    // on screen.
                    di.dismiss()
                    showVirusDeleteDialog(selectedItems)
                },
                true
            )
            setNegativeButton(R.string.dialog_btn_not_remind) { _, _ ->
                if (Debouncer.isDebounced()) {
                    return@setNegativeButton
                }
                finish()
            }
            if (FeatureOption.isAndroid15OrAbove()) {
                H(true)
            }
            multiChoiceDialog = show()
        }
    }

    /**
     * Asks for confirmation before removing the selected entries. The title count comes from the
     * selection, not from the full scan list.
     */
    private fun showVirusDeleteDialog(deleteEntityList: ArrayList<OplusScanResultEntity>) {
        PhoneManagerLog.debug(TAG, "showVirusDeleteDialog()")
        AlertDialogBuilder(this).apply {
            setTitle(
                resources.getQuantityString(
                    com.oplus.phonemanager.common.R.plurals.uninstall_app_title_few,
                    deleteEntityList.size, deleteEntityList.size
                )
            )
            setPositiveButton(R.string.vd_virus_detail_dialog_btn_uninstall, { _, _ ->
                if (Debouncer.isDebounced()) {
                    return@setPositiveButton
                }
                PhoneManagerLog.debug(TAG, "uninstall clicked.")
                // uninstallApp finishes the activity itself once removal completes.
                uninstallApp(deleteEntityList)
            })
            setNegativeButton(R.string.vd_dialog_stop_scan_button_left, { _, _ ->
                if (Debouncer.isDebounced()) {
                    return@setNegativeButton
                }
                PhoneManagerLog.debug(TAG, "cancel clicked.")
                finish()
            })
            if (FeatureOption.isAndroid15OrAbove()) {
                H(true)
            }
            setCancelable(false)
            dialog = show()
        }
    }

    /**
     * Summary dialog: the positive button opens the scan screen and the negative button only
     * finishes; both clicks are traced.
     */
    private fun showVirusDialog() {
        PhoneManagerLog.debug(TAG, "showVirusDialog()")
        AlertDialogBuilder(this).apply {
            // Falls back to 0 when scanResults is null, which still selects a valid plural form.
            val virusCount = scanResults?.size ?: 0
            setTitle(resources.getQuantityString(R.plurals.main_scan_opting_virus_apps2, virusCount, virusCount))
            setMessage(getString(R.string.have_risk_dialog_content))
            setPositiveButton(R.string.dialog_handle_risk) { _, _ ->
                if (Debouncer.isDebounced()) {
                    return@setPositiveButton
                }
                PhoneManagerLog.debug(TAG, "PositiveButton clicked.")
                PopupDialogTracer.getInstance().tracePositiveClick(this@VirusDialogActivity, 1)
                openVirusScanMain()
                finish()
            }
            setNegativeButton(R.string.vd_dlg_btn_ignore) { _, _ ->
                if (Debouncer.isDebounced()) {
                    return@setNegativeButton
                }
                PhoneManagerLog.debug(TAG, "NegativeButton clicked.")
                PopupDialogTracer.getInstance().traceNegativeClick(this@VirusDialogActivity, 1)
                finish()
            }
            setCancelable(false)

            // Uses create instead of show so the show listener is attached before the dialog
            // appears. The listener records the display and tints the negative button red.
            dialog = create()
            dialog?.apply {
                setOnShowListener({
                    val context = this@apply.context
                    PopupDialogTracer.getInstance().traceDialogShow(context, 1, virusCount)
                    // 设置普通按钮颜色
                    val normalButton = dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
                    normalButton?.let {
                        val color = getColor(com.support.appcompat.R.color.couiRedTintControlNormal)
                        it.setTextColor(color)
                    }
                })
                show()
            }
            onPostCreate()
        }
    }

    private fun openVirusScanMain() {
        val intent = Intent().apply {
            action = "oplus.intent.action.VIRUS_SCAN_MAIN"
            setPackage("com.oplus.phonemanager")
            putExtra("enter_from", "background_scan_dialog")
            // Passes the full scanResults list, without the APK and level filter used by the
            // bottom sheet.
            putParcelableArrayListExtra("PARCELABLE_VIRUS_KEY", scanResults)
            // NEW_TASK is set, and the activity finishes right after startActivity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    /**
     * Package names are removed through the infected app manager on IO. The delete manager update,
     * toast and finish then run on the main thread, so the UI work stays off the background
     * thread. With two entries selected, the toast uses plural quantity 2.
     */
    private fun uninstallApp(deleteEntityList: ArrayList<OplusScanResultEntity>) {
        lifecycleScope.launch(Dispatchers.IO) {
            val pkgNames = deleteEntityList.map { it.pkgName }.toMutableList()
            RiskRepositoryProvider.getInfectedAppManager().removeAppsByIdentify(pkgNames)
            withContext(Dispatchers.Main) {
                VirusDeleteManager.getInstance(applicationContext).removeVirusList(deleteEntityList)
                val size = deleteEntityList.size
                val toastStr = resources.getQuantityString(
                    com.oplus.phonemanager.common.R.plurals.uninstall_app_count,
                    size, size
                )
                Toast.makeText(applicationContext, toastStr, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virus_dialog)

        try {
            scope.launch (Dispatchers.IO){
                // A missing extra or a read failure falls back to ENTER_FROM_SCAN, so only an
                // explicit different value leads to the bottom sheet.
                val enterFromType = runCatching { intent.getStringExtra(ENTER_FROM_TYPE_KEY) }.getOrNull() ?: ENTER_FROM_SCAN
                PhoneManagerLog.debug(TAG, "onCreate enter from $enterFromType")
                val infectedApps = RiskRepositoryProvider.getInfectedAppManager().getVisibleInfectedApps()
                val results = infectedApps.filter { it.isRiskyAtLevel() }
                scanResults = ScanEntityConverter.toScanResults(results)
                // bl is true only when the list is non-null and non-empty.
                val bl = scanResults?.run {
                    this.size > 0
                } ?: run {
                    false
                }
                if (bl == true) {
                    // Dialogs are built on the main thread, and the entry type decides which
                    // dialog is shown.
                    withContext(Dispatchers.Main) {
                        if (enterFromType == ENTER_FROM_SCAN) {
                            showVirusDialog()
                        } else {
                            createMultiChoiceBottomDialog()
                        }
                    }
                } else {
                    PhoneManagerLog.debug(TAG, "virusCount is null")
                    finish()
                }
            }
        } catch (exception: Exception) {
            PhoneManagerLog.error(TAG, "get intent or getParcelable ex:$exception")
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loading coroutine if the activity is destroyed before the dialogs appear.
        scope.coroutineContext.cancel()
    }
}
