package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A slot that link jobs and cancel them
*/
class ChildCancelHandler(@JvmField val child: kotlinx.coroutines.f<*>) : AbstractSerialFormat() {
    /**
     * Invoking the handler does the same as calling cancel.
     */
    override operator fun invoke(cause: Throwable?) {
        cancel(cause)
    }

    override fun cancel(cause: Throwable?) {
        child.K(child.w(parent))
    }
}
