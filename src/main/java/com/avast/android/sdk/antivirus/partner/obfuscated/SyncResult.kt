package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A syncer's result code from whether its push succeeded: 0 success, 1 failure (2, syncing
 * disabled, the syncers return themselves).
 */
fun toSyncResult(success: Boolean): Int = if (success) 0 else 1
