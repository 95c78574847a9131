package com.avast.android.sdk.antivirus.partner.obfuscated

class hg0(start: Char, endInclusive: Char) : fg0(start, endInclusive, 1), yq0<Char> {
    override val start: Char get() = a()
    override val endInclusive: Char get() = b()

    companion object {
        private val EMPTY: hg0 = hg0('\u0001', '\u0000')
    }

    fun e(value: Char): Boolean = a() <= value && value <= b()

    override fun equals(other: Any?): Boolean =
        other is hg0 && (isEmpty() && other.isEmpty() ||
            a() == other.a() && b() == other.b())

    /**
     * For 'a'..'c' the hash is 31*97+99 = 3106.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * a().code + b().code)

    fun isEmpty(): Boolean = a() > b()

    override fun toString(): String = "" + a() + ".." + b()
}
