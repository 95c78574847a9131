/*
 * Pools byte buffers by name so that repeated requests for one name and length get the same array
 * back. Every public method is synchronized on this object, and the map exists only between the
 * first request and clear.
 */
package com.oplus.phonemanager.library.oplusscan.utils

object SharePool {

    private var shareBytes: MutableMap<String, MutableList<ByteArray>>? = null

    private fun createShareBytes() {
        if (null == shareBytes) {
            shareBytes = mutableMapOf()
        }
    }

    @Synchronized
    fun clear() {
        shareBytes?.let { temp ->
            temp.entries.forEach { entry ->
                entry.value?.let {
                    it.clear()
                }
            }
            temp.clear()
        }
        shareBytes = null
    }

    @Synchronized
    fun obtainByteArray(name: String, len: Int): ByteArray {
        createShareBytes()
        shareBytes?.let { bytes ->
            if (!bytes.containsKey(name)) {
                bytes[name] = mutableListOf()
            }
            // Returns the first pooled buffer of exactly len bytes; asking for "x" with 1024 twice
            // yields one array, while 2048 adds a second entry.
            bytes[name]?.forEach {
                val rst = it.size == len
                if (rst) {
                    return it
                }
            }

            // Pooled arrays are never zeroed, so a reused buffer may still hold an earlier
            // caller's bytes.
            val temp = ByteArray(len)
            bytes[name]?.add(temp)
            return temp
        }
        return ByteArray(len)
    }

    @Synchronized
    fun remove(name: String, len: Int) {
        val bytes = shareBytes
        bytes?.let {

            // Drops every buffer of that length under the name; other lengths stay pooled.
            it[name]?.removeIf { bytes ->
                bytes.size == len
            }
        }

    }
}
