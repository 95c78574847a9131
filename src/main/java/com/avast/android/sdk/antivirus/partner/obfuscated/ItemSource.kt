/*
 * Declares no members of its own and only extends BaseItemSource.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ItemSource : BaseItemSource {
}
