package com.oplus.phonemanager.pmdtool

import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.oplus.phonemanager.common.BaseApplication

/**
 * The cloud environment that the debug tool switches ("ENV_DEFAULT", "ENV_TEST", ...), kept under
 * the key that the cloud-config builder reads.
 */
fun getEnvType(): String = SharedPreferencesUtil.getValue(BaseApplication.appContext, "TYPE_ENV", "ENV_DEFAULT")

fun setEnvType(envType: String) {
    SharedPreferencesUtil.put(BaseApplication.appContext, "TYPE_ENV", envType)
}
