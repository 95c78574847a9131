// Stand-in for the maker's card channel SDK: names the threads of its executor.
package com.oplus.channel.client.utils

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(private val name: String) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(r: Runnable): Thread = Thread(r, "$name-${count.incrementAndGet()}")
}
