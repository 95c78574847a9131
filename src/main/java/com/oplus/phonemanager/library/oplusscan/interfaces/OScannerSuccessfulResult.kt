/*
 * Successful scan result that pairs the matched rules with the APK info; successful() is true,
 * code() is 0, and toString prints both fields.
 */
package com.oplus.phonemanager.library.oplusscan.interfaces

import com.oplus.phonemanager.library.oplusscan.apkinfo.ApkInfo
import com.oplus.phonemanager.library.oplusscan.rule.Rule

class OScannerSuccessfulResult(val rules: List<Rule>, val apkInfo: ApkInfo): OScannerResult {
    override fun toString(): String {
        return "OScannerSuccessfulResult(apkInfo=$apkInfo, rules=$rules)"
    }

    override fun successful(): Boolean {
        return true
    }

    override fun code(): Int {
        return 0
    }
}
