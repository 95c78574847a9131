/*
 * Declares an empty class with no members, state or behavior.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class EmptyHolder5
