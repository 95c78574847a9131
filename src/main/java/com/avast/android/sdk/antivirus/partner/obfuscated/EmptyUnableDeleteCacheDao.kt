package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Unable-to-delete cache store of the stand-in database.
 */
class EmptyUnableDeleteCacheDao : UnableDeleteCacheDao
