/*
 * Config record pairing a retry URL with a retry count, both strings defaulting to empty.
 */
package com.heytap.okhttp.extension.retry

import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigEntity
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

@ConfigEntity
data class RetryEntity(@FieldIndex(index = 1) val retryUrl: String = "", @FieldIndex(index = 2) val retryCount: String = "")
