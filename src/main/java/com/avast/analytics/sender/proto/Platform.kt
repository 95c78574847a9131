package com.avast.analytics.sender.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * Wire values run from 1 to 5; no constant maps to 0.
 */
enum class Platform(value: Int) : WireEnum {
    WINDOWS(1),

    OSX(2),

    IOS(3),

    LINUX(4),

    ANDROID(5);

    /** The value of this platform, as it is seen on the protocol layer (on the "wire"). */
    override val value: Int = value

    companion object {
        /** Create a new platform object from an integer key. */
        @JvmStatic
        fun fromValue(value: Int): Platform? {
            // Any value outside 1..5, including 0, gives null.
            when (value) {
             1 -> return WINDOWS
             2 -> return OSX
             3 -> return IOS
             4 -> return LINUX
             5 -> return ANDROID
             else ->return null
            }
        }

        /** This adapter provides encode, decode, and other common operations for the platform class. */
        @JvmField
        val ADAPTER: ProtoAdapter<Platform> = object : EnumAdapter<Platform>(
            Platform::class,
            Syntax.PROTO_2,
            null
        ) {
            // The EnumAdapter turns a null result into EnumConstantNotFoundException, which
            // Product decode catches.
            override fun fromValue(value: Int): Platform? = Platform.fromValue(value)
        }
    }
}
