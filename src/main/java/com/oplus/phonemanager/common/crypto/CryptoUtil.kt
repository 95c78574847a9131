/*
 * Encrypts and decrypts text with AES-GCM under a 256-bit key, which PBKDF2 derives once from
 * characters returned by a native library; it also renders drawables into size-capped bitmaps.
 * encrypt and decrypt share the lazily built secretKey. Stored text is the Base64 IV, a percent
 * sign, then the Base64 ciphertext with its tag, so decrypt expects exactly what encrypt produced.
 * The file and stream helpers read text, pass it through encrypt or decrypt, and overwrite the
 * target.
 */
package com.oplus.phonemanager.common.crypto

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.min

object CryptoUtil {
    /**
     * The library loads when the object is first used, so getMaterial can be called before
     * secretKey is ever derived.
     */
    init {
        System.loadLibrary("crypto")
    }

    @JvmStatic
    private external fun getMaterial(): CharArray

    // PBKDF2 salt
    private val salt = byteArrayOf(0, 0, 0, 0, 0, 0)

    /**
     * The key is derived on the first encrypt or decrypt call and then reused, so the PBKDF2 cost
     * is paid only once per process.
     */
    private val secretKey: SecretKeySpec by lazy {
        createSecretKey()
    }

    /**
     * 从文件输出(文本格式)并解密
     */
    @JvmStatic
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    fun decryptFile(file: File): String {
        return decrypt(file.readText())
    }

    /**
     * 解密
     */
    @JvmStatic
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    fun decrypt(input: String): String {
        val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // Base64 output never contains a percent sign, so the first part is the IV and the second
        // is the ciphertext plus tag; input without a separator throws IndexOutOfBoundsException
        // at array[1].
        val array = input.split("%".toRegex())
        val iv: ByteArray = Base64.getDecoder().decode(array[0])
        val gcmParameterSpec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec)
        // GCM checks the 128-bit tag here, so altered text or a different key raises
        // AEADBadTagException, a BadPaddingException, instead of returning wrong plaintext.
        val decrypted: ByteArray = cipher.doFinal(Base64.getDecoder().decode(array[1]))
        return String(decrypted)
    }

    /**
     * 将 Drawable 转换为 Bitmap
     *
     * @param drawable 要转换的 Drawable
     * @param maxSize 最大尺寸，默认为 120px
     * @return 转换后的 Bitmap，如果转换失败则返回 null
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable, maxSize: Int = 120): Bitmap? {
        // The target size comes from the drawable's intrinsic size, not from a bitmap's pixel
        // size, and every branch below uses it as an upper bound.
        val (width, height) = fitDimensions(drawable, maxSize, maxSize)

        if (drawable is BitmapDrawable) {
            // When the bitmap already fits, the drawable's own Bitmap instance is returned rather
            // than a copy.
            return scaleBitmap(drawable.bitmap, width, height)
        }

        if (drawable is VectorDrawableCompat || drawable is VectorDrawable) {
            return Bitmap.createBitmap(
                width, height, Bitmap.Config.ARGB_8888,
            ).also { bitmap ->
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, width, height)
                drawable.draw(canvas)
            }
        }

        return try {
            // Drawables without an intrinsic size report non-positive values here and yield null
            // instead of a bitmap.
            if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                var bitmap = Bitmap.createBitmap(
                    width, height, Bitmap.Config.ARGB_8888,
                )
                // Canvas rejects immutable bitmaps with IllegalStateException, which is why a
                // mutable copy is made here and that exception is caught below.
                if (!bitmap.isMutable) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                }
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, width, height)
                drawable.draw(canvas)
                bitmap
            } else {
                null
            }
        } catch (ex: IllegalStateException) {
            PhoneManagerLog.debug("CryptoUtil", "drawableToBitmap() bitmap error:${ex.message}")
            null
        }
    }

    /**
     * 计算 Drawable 在指定最大尺寸内的适合尺寸
     */
    @JvmStatic
    private fun fitDimensions(
        drawable: Drawable, maxWidth: Int, maxHeight: Int
    ): Pair<Int, Int> {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight

        // For example, 240x120 with a maximum of 120 gives scale min(0.5, 1.0) = 0.5 and a size of
        // 120x60, while 100x80 is returned unchanged.
        if (width <= maxWidth && height <= maxHeight) {
            return Pair(width, height)
        }

        val scale = min(maxWidth / width.toFloat(), maxHeight / height.toFloat())
        return Pair((width * scale).toInt(), (height * scale).toInt())
    }

    /**
     * 缩放位图到指定尺寸
     */
    @JvmStatic
    private fun scaleBitmap(
        bitmap: Bitmap,
        maxWidth: Int, maxHeight: Int
    ): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        if (width <= maxWidth && height <= maxHeight) {
            return bitmap
        }

        // For example, a 300x150 bitmap with a maximum of 120x120 gives scale min(0.4, 0.8) = 0.4
        // and a size of 120x60; toInt truncates any fraction.
        val scale = min(maxWidth / width.toFloat(), maxHeight / height.toFloat())
        val scaledBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (width * scale).toInt(),
            (height * scale).toInt(),
            true  // 使用高质量过滤
        )

        return scaledBitmap
    }


    /**
     * 从文件输出(文本格式)并加密
     */
    @JvmStatic
    @Throws(IOException::class)
    fun encryptFile(file: File, target: File): File? {
        // Null is returned only when the source file is missing; an existing target is
        // overwritten, not appended to.
        if (!file.exists()) return null
        target.parentFile?.mkdirs()
        if (!target.exists())
            target.createNewFile()
        target.writeText(encrypt(file.readText()))
        return target
    }

    /**
     * 从输入流(文本格式)加密为[target]
     */
    @JvmStatic
    @Throws(IOException::class)
    fun encryptStream(inputStream: InputStream, target: File): File {
        target.parentFile?.mkdirs()
        if (!target.exists())
            target.createNewFile()
        // use closes the reader, and with it the caller's stream; the text is decoded with the
        // platform default charset.
        InputStreamReader(inputStream).use {
            target.writeText(encrypt(it.readText()))
        }
        return target
    }

    /**
     * 加密
     */
    @JvmStatic
    fun encrypt(input: String): String {
        val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // A fresh 12-byte IV on every call keeps two encryptions of the same text distinct;
        // getInstanceStrong may block while it gathers entropy.
        val iv: ByteArray = generateIv()
        val gcmParameterSpec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmParameterSpec)
        // toByteArray encodes the text as UTF-8, which matches String(ByteArray) in decrypt.
        val encryptedText: ByteArray = cipher.doFinal(input.toByteArray())
        return Base64.getEncoder().encodeToString(iv) + "%" + Base64.getEncoder()
            .encodeToString(encryptedText)
    }

    @JvmStatic
    private fun createSecretKey(): SecretKeySpec {
        val keyFactory: SecretKeyFactory =
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        // Runs 8000 HMAC-SHA256 iterations to produce 256 bits, which SecretKeySpec then labels as
        // an AES key.
        val keySpec = PBEKeySpec(getMaterial(), salt, 8000, 256)
        return SecretKeySpec(keyFactory.generateSecret(keySpec).encoded, "AES")
    }

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    private fun generateIv(): ByteArray {
        val iv = ByteArray(12)
        SecureRandom.getInstanceStrong().nextBytes(iv)
        return iv
    }
}
