/*
 * Implements ClearAllowedAppDao as a no-op: getAll always returns an empty list and every insert
 * or delete does nothing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class EmptyAppDao : ClearAllowedAppDao {
    override fun getAll(): List<ClearAllowedAppEntity> {
        return emptyList()
    }

    override fun insert(app: ClearAllowedAppEntity) {
    }

    override fun insertAll(app: Collection<ClearAllowedAppEntity>) {
    }

    override fun deleteByIds(idList: List<Int>) {
    }
}
