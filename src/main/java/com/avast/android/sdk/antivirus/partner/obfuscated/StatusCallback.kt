package com.avast.android.sdk.antivirus.partner.obfuscated

/*
    状态回调
 */
interface StatusCallback {
    /**
     * 成功
     */
    fun onSuccess()

    /**
     * 失败
     * @param code 错误码
     */
    fun onError(code: Int)
}
