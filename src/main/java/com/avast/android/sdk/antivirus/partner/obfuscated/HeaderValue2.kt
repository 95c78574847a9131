/*
 * Header value made of content plus name=value parameters, which can be looked up by name and
 * rendered back as header text.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class HeaderValue2(
    protected val content: String,
    val parameters: List<HeaderParameter>
) {
    fun getParameterValue(name: String): String? {
        for (i in parameters.indices) {
            val p = parameters[i]
            // Names match ignoring case, and the first match wins.
            if (p.name.equals(name, ignoreCase = true)) return p.value
        }
        return null
    }

    override fun toString(): String {
        if (parameters.isEmpty()) return content
        // Presizes the builder with each parameter's name and value plus three characters for "; "
        // and "="; quoting may still grow it.
        val l = content.length + parameters.sumOf { it.name.length + it.value.length + 3 }
        val builder = StringBuilder(l).append(content)

        for (i in parameters.indices) {
            val p = parameters[i]

            builder.append("; ").append(p.name).append("=")

            val v = p.value

            if (HeaderValueEscaping.needsQuotes(v)) builder.append(HeaderValueEscaping.quote(v)) else builder.append(v)
        }

        return builder.toString()
    }

    companion object
}
