package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.InputStream

class ResourceLoader {
    /**
     * Loads a resource with given path, or null if not found.
     * Returns system resource as a stream if class loader is null.
     * @param path the path relative to the class loader of this instance
     */
    fun getResourceStream(path: String): InputStream? {
        val classLoader = ResourceLoader::class.java.classLoader
        // A null loader means the bootstrap loader, so the system loader is used instead.
        return if (classLoader == null) {
            ClassLoader.getSystemResourceAsStream(path)
        } else {
            val resource = classLoader.getResource(path) ?: return null
            val urlConnection = resource.openConnection()
            // Caching is off so each call opens a fresh stream rather than reusing a cached
            // connection, such as a shared jar file.
            urlConnection.useCaches = false
            urlConnection.getInputStream()
        }
    }
}
