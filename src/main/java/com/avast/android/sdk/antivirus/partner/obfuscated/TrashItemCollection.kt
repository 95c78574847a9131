/*
 * Adds indexed access, which can return null, to a read-only collection of TrashItem values.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface TrashItemCollection: Collection<TrashItem> {

    operator fun get(index: Int): TrashItem?

}
