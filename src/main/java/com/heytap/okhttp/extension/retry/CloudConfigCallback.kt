/*
 * Forwards each received list of retry entities to RetryLogic.updateRetryEntities with the held
 * logic.
 */
package com.heytap.okhttp.extension.retry

import com.avast.android.sdk.antivirus.partner.obfuscated.RetryLogic

internal class CloudConfigCallback(private val logic: RetryLogic) : (List<RetryEntity>) -> Unit {
    override operator fun invoke(it: List<RetryEntity>) {
        RetryLogic.updateRetryEntities(logic, it)
    }
}
