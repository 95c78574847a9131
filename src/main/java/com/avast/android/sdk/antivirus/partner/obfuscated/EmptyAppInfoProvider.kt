/*
 * Implements AllowRuleDao as a no-op: reads return empty lists, deleteByPkgNames returns 0, and
 * insertAllowedApps stores nothing and returns an empty list.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class EmptyAppInfoProvider : AllowRuleDao {

  override fun getAllowedApps(): List<AllowedApp> {
    return emptyList()
  }

  override fun deleteByPkgNames(pkgNames: List<String>): Int {
    return 0
  }

  override fun insertAllowedApps(allowedApps: List<AllowedApp>): List<Long> {
    return emptyList()
  }

  override fun getAllPkgNames(): List<String> {
    return emptyList()
  }
}
