package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Threads of the file size calculation, numbered in the order they are made.
 */
class FileSizeThreadFactory : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "FileSize-${count.incrementAndGet()}")
    }
}
