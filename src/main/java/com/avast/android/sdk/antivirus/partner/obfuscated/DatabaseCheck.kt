/*
 * Single-method predicate contract: it inspects an ITapDatabase and returns a Boolean.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.baselib.database.ITapDatabase

interface DatabaseCheck {
    fun check(db: ITapDatabase): Boolean
}
