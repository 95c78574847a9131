/*
 * Gson target for a response with code, msg and data keys, whose private setters mean only
 * deserialisation fills them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

class ApiResponse {

    @SerializedName("code")
    var code: String? = null
        private set

    @SerializedName("msg")
    private var msg: String? = null

    @SerializedName("data")
    var data: ResponseData? = null
        private set
}
