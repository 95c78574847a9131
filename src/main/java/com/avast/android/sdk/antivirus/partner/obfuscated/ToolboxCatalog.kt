package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R

/**
 * Every tool of the safety toolbox, in its category: first the security tools, then the ones that
 * tidy and optimize the phone.
 */
class ToolboxCatalog {

    fun getCategories(): List<ToolCategory> = listOf(
        ToolCategory(
            R.string.toolbox_category_security, CATEGORY_SECURITY, listOf(
                FindPhoneItem(), TheftProtectionItem(), EmergenceCallItem(), BlockCallToolItem(),
                FakeStationInterceptItem(), RiskBehaviorInterceptItem(), PermissionSubstituteItem(),
                AuthenticationItem(), OutAppAuthItem(), CodeBookItem(), AppHideItem(), ChildrenSpaceItem()
            )
        ),
        ToolCategory(
            R.string.toolbox_category_optimize, CATEGORY_OPTIMIZE, listOf(
                SystemOptItem(), PhotoOptItem(), VideoClearItem(), DustCleanToolItem(), HealthCheckToolItem(),
                BackupItem(), SystemCloneItem(), SystemAppFindItem(), AppUpdateItem()
            )
        )
    )

    companion object {
        const val CATEGORY_SECURITY = 1
        const val CATEGORY_OPTIMIZE = 2
    }
}
