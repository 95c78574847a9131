/*
 * Enumerates four user actions with proto2 numbers 1 to 4, and supplies the adapter that maps wire
 * numbers back to constants.
 */
package com.avast.analytics.proto.blob.androidvps

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class UserAction(
  override val value: Int
) : WireEnum {
  DELETE(1),

  FP_REPORT(2),

  NOTHING(3),

  IGNORE(4),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UserAction> = object : EnumAdapter<UserAction>(
      UserAction::class, 
      Syntax.PROTO_2, 
      null
    ) {
      override fun fromValue(value: Int): UserAction? = UserAction.fromValue(value)
    }

    @JvmStatic
    fun fromValue(value: Int): UserAction? = when (value) {
      1 -> DELETE
      2 -> FP_REPORT
      3 -> NOTHING
      4 -> IGNORE
      else -> null
    }
  }
}
