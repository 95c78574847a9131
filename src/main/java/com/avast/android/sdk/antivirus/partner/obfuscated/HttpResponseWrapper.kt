package com.avast.android.sdk.antivirus.partner.obfuscated

class HttpResponseWrapper(
    code: Int,
    message: String?,
    header: Map<String, String>,
    bodyFunction: ResultSupplier<ByteArray>,
    contentLengthFunction: ResultSupplier<Long?>,
    configs: Map<String, Any?>,
) {
    /**
     * The message goes through HttpUtils.normalizeMessage first and config entries with null values
     * are dropped; every other argument is passed on as given.
     */
    val response = HttpResponse(
        code,
        HttpUtils.normalizeMessage(message),
        header,
        bodyFunction,
        contentLengthFunction,
        configs.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
    )
}
