/*
 * Provides a toolbox entry that opens the call-blocking screen of another package. The entry is
 * shown only when that screen's action resolves and the device is not a secondary device.
 * isEnabled must run before onItemClick, because it stores the resolved action that the click
 * turns into an intent.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import android.telephony.OplusTelephonyManager
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

class BlockCallToolItem: ToolItem() {

    /**
     * Set by isEnabled. It stays null until then, or when neither action resolves, and a click
     * then only logs a warning.
     */
    private var action: ToolItem.ToolAction? = null

    companion object {
        private const val TAG = "BlockCallItem"

    }
    override fun getItemKey(): String {
        return "safety_tool_item_block_call"
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_toolbox_item_bus_block_call
    }

    override fun getTitleRes(): Int {
        return R.string.string_block_call_title
    }

    override fun isEnabled(): Boolean {
        val globalAction = ToolAction(
            "com.oplus.blacklistapp",
            "oplus.intent.action.BLOCK_CALLS"
        )
        val secondaryAction = ToolAction(
            "com.oplus.blacklistapp",
            "oplus.intent.action.BLOCK_CALLS"
        )
        action = resolveAction(globalAction, secondaryAction)
        val enable = action != null
        val secondaryDevice = isSecondaryDevice(BaseApplication.getAppContext())
        PhoneManagerLog.debug(TAG, "[isShow] enable = ${enable && !secondaryDevice}, secondary= $secondaryDevice")
        // Visibility needs both a resolved action and a device that is not secondary.
        return enable && !secondaryDevice
    }

    override fun onItemClick(context: Context) {
        action?.let {
            val intent = Intent(it.actionName)
            intent.setPackage(it.packageName)
            // Lets the activity start even from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startIntent(context, intent)
        } ?: run {
            PhoneManagerLog.warn(TAG, "openToolItem with null action")
        }
    }

    private fun isSecondaryDevice(context: Context) : Boolean {
        val isAndroid13 = FeatureOption.isAndroid13OrAbove()
        // Before Android 13 the telephony query is skipped and the device counts as primary.
        if (!isAndroid13) {
            return false
        }

        // Any exception from the telephony call is logged and treated as not secondary, so the
        // item can still show.
        return runCatching {
            val deviceType = OplusTelephonyManager.getInstance(context).virtualcommDeviceType
            PhoneManagerLog.debug(TAG, "isSecondaryDevice result = $deviceType")
            // device type 2 marks a secondary device
            deviceType == 2
        }.getOrElse {
            PhoneManagerLog.error(TAG, "isSecondaryDevice exception$it")
            false
        }
    }
}
