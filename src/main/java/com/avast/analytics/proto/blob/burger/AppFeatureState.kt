/*
 * Enumerates the two feature states, ON as 1 and OFF as 2, used as field 1 of AppFeature, and
 * provides the adapter that maps wire numbers to constants.
 */
package com.avast.analytics.proto.blob.burger

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class AppFeatureState(
    override val value: Int
) : WireEnum {
    ON(1),

    OFF(2),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AppFeatureState> = object : EnumAdapter<AppFeatureState>(
            AppFeatureState::class,
            Syntax.PROTO_2,
            null
        ) {
            override fun fromValue(value: Int): AppFeatureState? = AppFeatureState.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): AppFeatureState? = when (value) {
            1 -> ON
            2 -> OFF
            else -> null
        }
    }
}
