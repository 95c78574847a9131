package com.oplus.base.process

/**
 * Log message supplier in the same () -> String shape BaseLog calls take.
 */
internal object BindPolicyCallAidl : () -> String {
    override fun invoke() = "aidl call"
}
