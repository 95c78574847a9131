/*
 * Shows a non-cancelable risk dialog for one scan result passed in the launch intent, and the
 * activity closes whichever way the user leaves it. onCreate reads the result from the extras and
 * finishes at once when it is absent or reading it throws; otherwise it builds the dialog. The
 * handle button forwards the result, wrapped in a list, to the main virus scan screen and then
 * finishes. The ignore button only finishes. Both buttons ignore clicks that Debouncer reports and
 * trace the clicks they accept.
 */
package com.oplus.phonemanager.virusdetect

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.avast.android.sdk.antivirus.partner.obfuscated.AlertDialogBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.Debouncer
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PopupDialogTracer
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import java.util.ArrayList

class VirusTipsActivity : BaseActivity() {
    /**
     * Set in onCreate; the dialog is only shown when this is non-null.
     */
    private var scanResultEntity: OplusScanResultEntity? = null
    /**
     * List sent to the scan screen as a parcelable extra; startVirusScanActivity appends the
     * current result before sending it.
     */
    private val resultEntityList = ArrayList<OplusScanResultEntity?>()
    /**
     * Kept so the show listener can reach the dialog's negative button.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * 弹出风险提示弹窗
     */
    private fun showVirusDialog() {
        PhoneManagerLog.info(TAG, "showVirusDialog()")
        val builder = AlertDialogBuilder(this).apply {
            // The title is formatted with the risky app's name, which may be null.
            setTitle(getString(R.string.have_risk_dialog_title,scanResultEntity?.softName))
            setMessage(getString(R.string.have_risk_dialog_content))
            // Ignored while Debouncer reports a recent click; otherwise traces, opens the scan
            // screen, then finishes.
            setPositiveButton(R.string.dialog_handle_risk) { _, _ ->
                if (Debouncer.isDebounced()) return@setPositiveButton
                PhoneManagerLog.info(TAG, "PositiveButton clicked.")
                PopupDialogTracer.getInstance().tracePositiveClick(this@VirusTipsActivity, 2)
                startVirusScanActivity()
                finish()
            }
            setNegativeButton(R.string.vd_dlg_btn_ignore) { _, _ ->
                if (Debouncer.isDebounced()) return@setNegativeButton
                PhoneManagerLog.info(TAG, "NegativeButton clicked.")
                PopupDialogTracer.getInstance().traceNegativeClick(this@VirusTipsActivity, 2)
                finish()
            }
            // Not cancelable, so the dialog can only be left through one of its two buttons.
            setCancelable(false)
        }
        alertDialog = builder.create()
        alertDialog?.apply {
            // The listener is set before show() so the first display is traced, and the ignore
            // button is recolored only once it exists.
            setOnShowListener {
                PopupDialogTracer.getInstance().traceDialogShow(this@VirusTipsActivity, 2, 1)
                alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.apply {
                    setTextColor(getColor(com.support.appcompat.R.color.couiRedTintControlNormal))
                }
            }
            show()
        }
        builder.onPostCreate()
    }

    /**
     *  跳转到病毒扫描主界面
     */
    private fun startVirusScanActivity() {
        // The implicit action is limited to this package by setPackage, so only the phone manager
        // app can receive it.
        val intent = Intent("oplus.intent.action.VIRUS_SCAN_MAIN")
        intent.setPackage("com.oplus.phonemanager")
        // Marks this dialog as the entry point for the scan screen.
        intent.putExtra("enter_from", "background_scan_dialog")
        resultEntityList.add(scanResultEntity)
        PhoneManagerLog.info(TAG, "startVirusScanActivity resultEntityList:" + resultEntityList.size)
        intent.putParcelableArrayListExtra("PARCELABLE_VIRUS_KEY", resultEntityList)
        // NEW_TASK is added because the caller finishes this activity right after starting the
        // scan screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virus_tips)
        // Any failure while reading the extras, such as a bad parcel, finishes the activity
        // instead of crashing it.
        try {
            val intent = intent
            val bundle = intent.extras
            scanResultEntity = bundle?.getParcelable("resultEntity")
            if (scanResultEntity != null) {
                showVirusDialog()
            }else {
                PhoneManagerLog.info(TAG, "virusCount is null")
                finish()
            }
        } catch (e: Throwable) {
            PhoneManagerLog.warn(TAG, "get intent or getParcelable exception")
            finish()
        }
    }

    companion object {
        private const val TAG = "VirusTipsActivity"
    }
}
