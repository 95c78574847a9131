/*
 * Immutable update outcome that can only be built through two factories: either a result code with
 * definitions info and no exception, or RESULT_ERROR with an exception and null definitions info.
 */
package com.avast.android.sdk.antivirus.partner.update

import com.avast.android.sdk.antivirus.partner.VirusDefinitionsInfo

/**
 * Information about the result of an update.
 */
class UpdateInfo private constructor(val result: UpdateResultCode,
                                     val virusDefinitionsInfo: VirusDefinitionsInfo? = null,
                                     val exception: UpdateException? = null) {
    companion object {

        @JvmStatic
        fun newUpdateInfo(result: UpdateResultCode, virusDefinitionsInfo: VirusDefinitionsInfo): UpdateInfo {
            return UpdateInfo(result, virusDefinitionsInfo)
        }

        /**
         * The result code is fixed to RESULT_ERROR here, so callers cannot pair an exception with
         * a success code.
         */
        @JvmStatic
        fun newErrorUpdateInfo(exception: UpdateException): UpdateInfo {
            return UpdateInfo(UpdateResultCode.RESULT_ERROR, exception = exception)
        }
    }
}
