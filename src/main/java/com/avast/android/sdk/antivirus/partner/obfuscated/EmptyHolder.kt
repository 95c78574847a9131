/*
 * Class with no members; equality is inherited from Any, so each instance equals only itself.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class EmptyHolder
