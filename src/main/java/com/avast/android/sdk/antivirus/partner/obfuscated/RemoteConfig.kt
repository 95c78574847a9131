/*
 * Gson model for one optional configId, read from the JSON field configId.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

class RemoteConfig {

    @SerializedName("configId")
    val configId: String? = null
}
