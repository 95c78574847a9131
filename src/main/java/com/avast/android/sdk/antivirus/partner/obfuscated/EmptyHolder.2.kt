package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Has no members, so instances carry no state.
 */
class EmptyHolder
