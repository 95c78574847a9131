/*
 * Formats a name with its parameters: ("f", ["a","b"]) gives "f , a,b", and no parameters gives "f
 * " with a trailing space.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ParameterizedSignature(private val name: String, private val parameters: List<String>) {
    private val param: String
        get() {
            return if (parameters.isEmpty()) ""
            else ", ${parameters.joinToString(",")}"
        }
    override fun toString(): String {
        return "$name $param"
    }
}
