package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Creates a new thread with an optional name and priority; starts it by default.
 */
fun newThread(
    start: Boolean = true,
    isDaemon: Boolean = false,
    contextClassLoader: ClassLoader? = null,
    name: String? = null,
    priority: Int = -1,
    block: () -> Unit
): Thread {
    val thread = object : Thread() {
        override fun run() {
            block()
        }
    }

    if (isDaemon) thread.isDaemon = true
    // Set only when positive, so the default -1 keeps the inherited priority.
    if (priority > 0) thread.priority = priority
    if (name != null) thread.name = name
    if (contextClassLoader != null) thread.contextClassLoader = contextClassLoader
    // Setters run first, since daemon status can't change after start.
    if (start) thread.start()

    return thread
}
