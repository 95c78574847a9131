/*
 * Produces lowercase hex SHA-256 hashes of package names. A hash can be plain, or salted with the
 * hex SHA-256 of the platform release property. Each kind is kept in its own LRU cache keyed by
 * package name. Both public methods return a null or empty name unchanged and check their cache
 * first. On a miss they hash, cache and return the result. A caught ClassCastException is logged
 * and yields an empty result that is not cached.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.LruCache
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object PackageHasher {
    private val HEX_CHARS: CharArray = "0123456789abcdef".toCharArray()
    /**
     * Holds salted hashes; each cache keeps at most 200 names and evicts the least recently used
     * one beyond that.
     */
    private val packageHashCache: LruCache<String, String> = LruCache<String, String>(200)
    private val normalHashCache: LruCache<String, String> = LruCache<String, String>(200)

    @JvmStatic
    private fun toHex(bytes: ByteArray): String {
        val result = CharArray(bytes.size * 2)
        // Each byte becomes two hex digits, high nibble first: byte -85 is 171 unsigned, 171 ushr
        // 4 = 10 gives 'a' and 171 and 0x0f = 11 gives 'b', so a 32-byte digest yields 64
        // characters.
        bytes.forEachIndexed { index, byte ->
            val value = byte.toUByte().toInt()
            result[index * 2] = HEX_CHARS[value ushr 4]
            result[index * 2 + 1] = HEX_CHARS[value and 0x0f]
        }
        return result.concatToString()
    }

    /**
     * 以系統版本號的 SHA-256 為鹽，返回包名的 SHA-256 hash
     *
     * @param packageName 需加密包名 eg: com.android.settings
     * @return 加密結果
     */
    @JvmStatic
    fun saltedPackageHash(packageName: String?): String? {
        if (packageName == null || packageName.isEmpty()) return packageName
        return packageHashCache.get(packageName).takeIf { !it.isNullOrEmpty() }
            ?: run {
                var afterHash = ""
                try {
                    // If the property is unavailable, the salt is the literal text "null".
                    val salt = SystemPropertiesFeature.getPropertyOrDefault("ro.build.version.release", "null")
                    val messageDigest = MessageDigest.getInstance("SHA-256")
                    var saltedValue = messageDigest.digest(
                        salt.toByteArray(StandardCharsets.UTF_8)
                    )
                    val saltHex: String = toHex(saltedValue)
                    // The package name comes before the salt's hex form. digest() resets the
                    // MessageDigest, so the same instance can hash this second input.
                    val beforeHash = packageName + saltHex
                    saltedValue = messageDigest.digest(
                        beforeHash.toByteArray(StandardCharsets.UTF_8)
                    )
                    if (saltedValue.isNotEmpty()) {
                        afterHash = toHex(saltedValue)
                        packageHashCache.put(packageName, afterHash)
                    }
                }catch (e: ClassCastException) {
                    PhoneManagerLog.warn("PackageAmEncryptionUtils", "CatchException getPackageNameHash():" + e)
                }

                afterHash
            }
    }

    /**
     * 返回sha-256 hash
     * @param packageName 需加密包名 eg: com.android.settings
     * @return 加密结果
     */
    @JvmStatic
    fun packageNameHash(packageName: String?): String? {
        if (packageName == null || packageName.isEmpty()) return packageName
        // Same cache-then-hash flow as the salted variant, without a salt.
        return normalHashCache.get(packageName).takeIf { !it.isNullOrEmpty() }
            ?: run {
                var afterHash = ""
                try {
                    val messageDigest = MessageDigest.getInstance("SHA-256")
                    val saltedValue = messageDigest.digest(
                        packageName.toByteArray(StandardCharsets.UTF_8)
                    )
                    if (saltedValue.isNotEmpty()) {
                        afterHash = toHex(saltedValue)
                        normalHashCache.put(packageName, afterHash)
                    }
                } catch (e: ClassCastException) {
                    PhoneManagerLog.warn(
                        "PackageAmEncryptionUtils",
                        "getPackageNormalNameHash() ClassCastException:" + StringUtils.toLogString(packageName)
                    )
                }

                afterHash
            }
    }
}
