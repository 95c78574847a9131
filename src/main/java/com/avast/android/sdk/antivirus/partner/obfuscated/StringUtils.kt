package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Masks values before they go into logs and reports: the middle of a name, the folders and the
 * middle of a file name of a path, and both of these inside free text such as an exception.
 */
object StringUtils {

    private val PATH = Regex("(/[^/\\s:;,'\"()\\[\\]{}]+)+/?")
    private val PACKAGE = Regex("\\b[A-Za-z]\\w*(\\.[A-Za-z]\\w*){2,}\\b")

    /** Keeps a quarter of [value] at each end and stars the rest. */
    @JvmStatic
    fun mask(value: String?): String {
        if (value.isNullOrEmpty()) return value.toString()
        val keep = value.length / 4
        return value.take(keep) + "*".repeat(value.length - 2 * keep) + value.takeLast(keep)
    }

    @JvmStatic
    fun maskPath(path: String?): String {
        if (path.isNullOrEmpty()) return path.toString()
        val name = path.trimEnd('/').substringAfterLast('/')
        return (if (name.length < path.length) ".../" else "") + mask(name)
    }

    @JvmStatic
    fun sanitize(message: String?): String {
        if (message == null) return "null"
        return message.replace(PATH) { maskPath(it.value) }.replace(PACKAGE) { mask(it.value) }
    }

    @JvmStatic
    fun maskList(values: Collection<*>?): List<String> = values?.map { mask(it?.toString()) } ?: emptyList()

    @JvmStatic
    fun toLogString(value: Any?): String = when (value) {
        null -> "null"
        is Collection<*> -> maskList(value).toString()
        else -> mask(value.toString())
    }

    @JvmStatic
    fun getClassName(cls: Class<*>?): String = cls?.simpleName.toString()
}
