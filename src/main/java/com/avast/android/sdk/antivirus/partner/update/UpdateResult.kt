/*
 * Immutable update outcome built through two factories; unlike UpdateInfo, the error factory takes
 * any result code alongside the exception.
 */
package com.avast.android.sdk.antivirus.partner.update

class UpdateResult private constructor(val result: UpdateResultCode, val exception: UpdateException? = null) {

    /**
     * Gives "result:exception message:default object string", for example
     * "RESULT_SUCCEEDED:null:..." when no exception was given.
     */
    override fun toString(): String {
        val resultString: String? = result.name
        val exceptionString: String? = exception?.message
        return "$resultString:$exceptionString:${super.toString()}"
    }

    companion object {

        @JvmStatic
        fun newResult(result: UpdateResultCode): UpdateResult {
            return UpdateResult(result)
        }

        @JvmStatic
        fun newErrorResult(result: UpdateResultCode, exception: UpdateException): UpdateResult {
            return UpdateResult(result = result, exception = exception)
        }
    }
}
