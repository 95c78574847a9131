/*
 * A clean-card entry that is offered only when some SOS activity can be resolved on the device.
 * isAvailable records the action and package that resolve, and reportClick later launches exactly
 * that pair in a new task. isAvailable must therefore run before reportClick; otherwise the click
 * is still reported but nothing is launched.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.oplus.phonemanager.common.BaseApplication

class SosEntry : CleanCardItem() {

    private var sosAction : String ?= null

    private var sosPackage : String ?= null

    private companion object {
        private val sosActions = arrayListOf("market.intent.action.MAIN_OPEN",
            "oplus.intent.action.SOS_HELPER_SETTING", "oppo.intent.action.SOS_SETTING",
                                             "oppo.intent.action.SOS_HELPER_SETTING")
        private const val TAG = "SosInfo"
        private const val SOS_OPPO_PACKAGE = "com.oppo.sos"
        private const val SOS_OPLUS_PACKAGE = "com.oplus.sos"
    }

    /**
     * Any failure, including a missing PackageManager, is logged and treated as no activity.
     */
    private fun hasActivity(
        action: String,
        pkgName: String
    ): Boolean {
        try {
            val pm: PackageManager = BaseApplication.appContext.packageManager ?: return false
            val intent = Intent(action)
            intent.setPackage(pkgName)
            return intent.resolveActivity(pm) != null
        } catch (t: Throwable) {
            PhoneManagerLog.error(TAG, "hasActivity error : $t")
            return false
        }
    }

    override fun getTitle(): String {
        return BaseApplication.appContext.getString(2131887209)
    }

    override fun getKey(): String {
        return "ENTRY_sos"
    }

    override fun getOrder(): Int {
        return 20
    }

    override fun getType(): Int {
        return 2131232122
    }

    override fun isAvailable(context: Context?): Boolean {
        //总开关
        var enable = false
        // Actions are tried in list order, and for each action the oplus package is tried before
        // the oppo one. For example, if only the oppo package handles the second action, the first
        // action fails for both packages and the second action is stored with the oppo package.
        for(it in sosActions){
            if(hasActivity(it , SOS_OPLUS_PACKAGE)){
                sosAction = it
                sosPackage = SOS_OPLUS_PACKAGE
                enable = true
                PhoneManagerLog.debug(TAG , "enable = true")
                break
            }else if(hasActivity(it , SOS_OPPO_PACKAGE)){
                sosAction = it
                sosPackage = SOS_OPPO_PACKAGE
                enable = true
                break
            }
        }
        PhoneManagerLog.debug(TAG , "enable = $enable, $sosAction, $sosPackage")
        return enable
    }

    /**
     * Does nothing; the launch happens in reportClick.
     */
    override fun execute(context: Context?) {}

    override fun reportClick(context: Context?) {
        // A click is dropped while isRefreshNeeded is false, before markShown and the base report
        // run.
        if (!isRefreshNeeded) {
            PhoneManagerLog.debug(
                TAG, "entry return because of click too quick!"
            )
            return
        }
        markShown()
        super.reportClick(context)

        if(sosAction == null || sosPackage == null){
            return
        }
        val intent = Intent(sosAction)
        intent.setPackage(sosPackage)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.let { AppManagerUtils2.startActivitySafely(it, intent) }
    }

}
