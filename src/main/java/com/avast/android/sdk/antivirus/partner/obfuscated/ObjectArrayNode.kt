/*
 * Turns each stored value into an unnamed ArgumentNode, and a null element throws
 * NullPointerException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ObjectArrayNode(
    name: IdentifierName?,
    private val values: Array<Any?>,
) : ArgumentNode(name), ArrayValueNode {
    override fun toNodes(): List<ArgumentNode> =
        values.map { value -> ArgumentNode.create(value!!, null) }
}
