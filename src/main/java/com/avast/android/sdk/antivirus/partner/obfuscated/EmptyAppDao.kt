package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Reads always return an empty list and every write is discarded.
 */
class EmptyAppDao : AppDao {
    override fun getAll(): List<AllowedApp2> {
        return emptyList()
    }

    override fun insert(app: AllowedApp2) {
    }

    override fun insertAll(app: Collection<AllowedApp2>) {
    }

    override fun deleteByIds(idList: List<Int>) {
    }
}
