package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Store of unable_delete_cache, the app caches that a clean could not remove.
 */
interface UnableDeleteCacheDao
