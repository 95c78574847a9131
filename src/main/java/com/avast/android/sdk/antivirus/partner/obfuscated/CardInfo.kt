/*
 * Declares an info element that reports its type, enabled state and visibility.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface  CardInfo : InfoElement {

    fun getType(): InfoType

    public fun isEnabled():Boolean


    public fun isVisible():Boolean


}
