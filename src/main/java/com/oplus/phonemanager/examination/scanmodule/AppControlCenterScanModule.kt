/*
 * Scan module that yields one item leading to the app control center in
 * com.oplus.securitypermission. updateProductMode recomputes scanState and targetPackage from
 * GrayProductFeature: 0 means nothing to do, 1 means the blocking switch is off, and 2, 4 or 6
 * carry a target package from the package info. scan builds the item and fills it from that state.
 * The item keeps only a weak reference to the module and reads the state back when it builds its
 * intent. On its own scan, the item calls resolveAvailability to see whether the issue is gone and
 * disables itself if so.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule
import java.lang.ref.WeakReference
import java.util.ArrayList

class AppControlCenterScanModule:ScanModule() {
    /**
     * Holds 0, 1, 2, 4 or 6 as set by updateProductMode or resolveAvailability; only this class
     * writes it.
     */
    var scanState:Int = 0
        private set
    var targetPackage:String? = null
        private set
    override fun getItemGroup():Int {
        return 9
    }

    /**
     * A null info is left untouched; otherwise the module is enabled only when either
     * GrayProductFeature support check passes.
     */
    override fun initInfo(info:RetryConfig?) {
        info?.run {
            this.timeout = 23
            this.priority = 2131887716
            this.enabled = GrayProductFeature.isGrayProductV2Support(BaseApplication.appContext) || GrayProductFeature.isGrayProductSupported(BaseApplication.appContext)
        }
    }

    /**
     * Any state but 0, including 1, counts as needing optimization.
     */
    override fun needOptimize(context:Context?):Boolean {
        return scanState != 0
    }

    // Returns true when the previously found issue no longer applies
    private fun resolveAvailability(context:Context):Boolean {
        val state:Int = scanState
        var changed:Boolean = false
        var packageName:String? = null
        var result:Boolean = true
        // State 1 is resolved once the blocking switch is on, and states 2, 4 and 6 once the
        // package is gone or differs. Any other state, such as 0, returns true.
        if (state != 1) {
            if (state == 2 || state == 4 || state == 6) {
                val packageInfo:Triple<String, Boolean, Boolean>? = GrayProductFeature.getAppControlOptimizePackageInfo(context)
                if (packageInfo != null) {
                    packageName = packageInfo.first
                }
                if (packageName == null || packageName.length == 0 || packageName != targetPackage) {
                    changed = true
                }
                // If the same package is still flagged, the state is refreshed from the flags and
                // false is returned. Example: state 2 with info (targetPackage, false, true)
                // becomes 4, and the item stays enabled.
                if (!changed) {
                    packageInfo!!
                    scanState = if (!packageInfo.second || !packageInfo.third) {
                        if (packageInfo.second) 2 else 4
                    } else {
                        6
                    }
                    targetPackage = packageInfo.first
                }
                result = changed
            }
        } else {
            result = GrayProductFeature.isBlockingSwitchOn()
        }
        return result
    }

    override fun scan(context:Context?):MutableList<ItemModel> {
        val list:ArrayList<ItemModel> = ArrayList()
        // A null context yields an empty list; otherwise exactly one item, already filled.
        if (context == null) {
            return list
        } else {
            list.add(AppControlCenterServiceScanResult(this).also { it1 ->
                this.fillResult(context, it1)
            })
            return list
        }
    }

    private fun fillResult(context:Context, scanResult:AppControlCenterServiceScanResult) {
        scanResult.setDescription2(context.getString(R.string.common_card_go_to))
        scanResult.setCategory(itemGroup)
        // updateProductMode resets and recomputes the state first, so the texts, enabled flag and
        // icon all come from the current settings.
        updateProductMode(context)
        scanResult.setEnabled(scanState != 0)
        scanResult.applyTexts(context, scanState)
        // State 0 sets no icon and keeps whatever icon the item had.
        if (scanState == 1) {
            scanResult.setIconRes(2131232130)
        } else if (hasWarningFlag(scanState)) {
            scanResult.setIconRes(2131232131)
        }
    }

    /**
     * Tests bits 2 and 4, so 2, 4 and 6 are true while 0 and 1 are false.
     */
    fun hasWarningFlag(type:Int):Boolean {
        return (type and 4) == 4 || (type and 2) == 2
    }

    private fun updateProductMode(context:Context?) {
        scanState = 0
        targetPackage = null
        // Order matters. No context or no support leaves 0, and a switched-off blocking switch
        // gives 1 before any package check. With the switch on, isGrayProductSupported gives 0,
        // and only the other support reads package info. Example: info ("pkg", true, false) gives
        // state 2 and targetPackage "pkg"; both flags give 6; neither flag or null info leaves 0.
        if (context == null) {
        } else if (!GrayProductFeature.isGrayProductV2Support(context) && !GrayProductFeature.isGrayProductSupported(context)) {
        } else if (!GrayProductFeature.isBlockingSwitchOn()) {
            scanState = 1
        } else if (GrayProductFeature.isGrayProductSupported(context)) {
            scanState = 0
        } else {
            val packageInfo:Triple<String, Boolean, Boolean>? = GrayProductFeature.getAppControlOptimizePackageInfo(context)
            if (packageInfo != null && (packageInfo.second || packageInfo.third)) {
                if (packageInfo.second && packageInfo.third) {
                    scanState = 6
                } else if (packageInfo.second) {
                    scanState = 2
                } else {
                    scanState = 4
                }
                targetPackage = packageInfo.first
            }
        }
    }

    companion object

    class AppControlCenterServiceScanResult(scanModule:AppControlCenterScanModule):IntentBasedTask() {
        /**
         * The weak reference lets the module be collected while the item lives. After that,
         * createIntent falls back to the settings or home page, and scan and prepare do nothing.
         */
        private val moduleRef:WeakReference<AppControlCenterScanModule>

        init {
            moduleRef = WeakReference(scanModule)
        }

        override fun getTypeName():String {
            return "manual_optimize_goto_app_control_center"
        }

        override fun createIntent():Intent {
            val intent:Intent = Intent()
            val module:AppControlCenterScanModule? = moduleRef.get()
            val packageName:String?
            if (module != null) {
                packageName = module.targetPackage
            } else {
                packageName = null
            }
            // The detail page needs a live module, a state other than 1 and a known package.
            // Otherwise it opens the settings page, or the home page when AppControlIntents.isActivityAvailable finds no settings
            // page.
            if (module != null && module.scanState != 1 && packageName != null && packageName.length != 0) {
                intent.setAction("com.oplus.safe.permission.AppControlCenterAppDetailInfoActivity")
                intent.putExtra("package_name", packageName)
            } else {
                val hasSettingsPage:Boolean = AppControlIntents.isActivityAvailable(BaseApplication.appContext, "com.oplus.safe.permission.APP_CONTROL_CENTER_SETTINGS", "com.oplus.securitypermission")
                val action:String
                if (hasSettingsPage) {
                    action = "com.oplus.safe.permission.APP_CONTROL_CENTER_SETTINGS"
                } else {
                    action = "com.oplus.safe.permission.AppControlCenterHome"
                }
                intent.setAction(action)
            }
            // Both branches add this extra and target com.oplus.securitypermission.
            intent.putExtra("adapt_back_icon", true)
            intent.setPackage("com.oplus.securitypermission")
            return intent
        }

        fun applyTexts(context:Context, type:Int) {
            // Type 1 picks its title by isGrayProductSupported and clears the description, and 2,
            // 4 and 6 use fixed strings. Any other type uses one string for both title and
            // description, chosen by the same check.
            if (type != 1) {
                if (type != 2 && type != 4 && type != 6) {
                    val title:String
                    if (GrayProductFeature.isGrayProductSupported(context)) {
                        title = context.getString(2131887734)
                    } else {
                        title = context.getString(2131887733)
                    }
                    setTitle(title)
                    setName(context.getString(2131887733))
                    val description:String
                    if (!GrayProductFeature.isGrayProductSupported(context)) {
                        description = context.getString(2131887733)
                    } else {
                        description = context.getString(2131887734)
                    }
                    setDescription(description)
                } else {
                    setTitle(context.getString(2131887583))
                    setName(context.getString(2131887580))
                    setDescription(context.getString(2131887735))
                }
            } else {
                val title:String
                if (GrayProductFeature.isGrayProductSupported(context)) {
                    title = context.getString(2131887582)
                } else {
                    title = context.getString(2131887581)
                }
                setTitle(title)
                setName(context.getString(2131887579))
                setDescription("")
            }
        }

        override fun getPriority():Int {
            return 8
        }

        override fun scan(context:Context?) {
            val module:AppControlCenterScanModule? = moduleRef.get()
            if (module == null) {
            } else if (context == null) {
            } else {
                // Unlike prepare, this keeps the current state and only updates it through
                // resolveAvailability, so the item is enabled only while the same issue remains.
                setEnabled(!module.resolveAvailability(context))
                applyTexts(context, module.scanState)
            }
        }

        override fun prepare(context:Context?) {
            super.prepare(context)
            if (context == null) {
            } else {
                val module:AppControlCenterScanModule? = moduleRef.get()
                if (module != null) {
                    // Refills the item from a fresh updateProductMode, which can change the
                    // module's state and target package.
                    module.fillResult(context, this)
                }
            }
        }
    }
}
