package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A no-op AllowRuleDao: every query returns an empty list or 0.
 */
internal class EmptyAppInfoProvider : AllowRuleDao {

  override fun getAllowedApps(): List<AllowedApp> {
    return emptyList()
  }

  override fun countByPackageNames(pkgNameList: List<String>): Int {
    return 0
  }

  override fun getVersionsFor(appList: List<AllowedApp>): List<Long> {
    return emptyList()
  }

  override fun getPackageNames(): List<String> {
    return emptyList()
  }
}
