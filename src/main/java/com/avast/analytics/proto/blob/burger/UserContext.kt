/*
 * Holds seven optional nested protobuf messages under tags 1 to 7, plus the raw bytes of any tags
 * it does not recognise, as an immutable proto2 message. To change a value, call newBuilder or
 * copy; Builder.build and copy both return a new instance. The companion ADAPTER does four jobs.
 * It sizes and encodes fields in tag order, then appends the kept unknown bytes. It decodes by
 * sending each tag to the nested type's adapter. It redacts by redacting each present child and
 * dropping the unknown bytes.
 */
package com.avast.analytics.proto.blob.burger

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

/**
 * Every constructor argument is optional. With no arguments you get a message with all seven
 * fields null and no unknown bytes, which encodes to zero bytes.
 */
class UserContext(
    charging: Charging? = null,
    avast_apps: OtherAvastApps? = null,
    features: AppFeatures? = null,
    notifications: AppNotifications? = null,
    permissions: AppPermissions? = null,
    settings: AppSettings? = null,
    app_state: AppState? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<UserContext, UserContext.Builder>(ADAPTER, unknownFields) {
  /**
   * The tag here must match the tag used in ADAPTER's encodedSize, encode and decode. If you
   * change one and not the others, round-trips silently lose or misplace the field.
   */
  @JvmField
  @WireField(
      tag = 1,
      adapter = "com.avast.analytics.proto.blob.burger.Charging#ADAPTER"
  )
  val charging: Charging? = charging

  @JvmField
  @WireField(
      tag = 2,
      adapter = "com.avast.analytics.proto.blob.burger.OtherAvastApps#ADAPTER"
  )
  val avast_apps: OtherAvastApps? = avast_apps

  @JvmField
  @WireField(
      tag = 3,
      adapter = "com.avast.analytics.proto.blob.burger.AppFeatures#ADAPTER"
  )
  val features: AppFeatures? = features

  @JvmField
  @WireField(
      tag = 4,
      adapter = "com.avast.analytics.proto.blob.burger.AppNotifications#ADAPTER"
  )
  val notifications: AppNotifications? = notifications

  @JvmField
  @WireField(
      tag = 5,
      adapter = "com.avast.analytics.proto.blob.burger.AppPermissions#ADAPTER"
  )
  val permissions: AppPermissions? = permissions

  @JvmField
  @WireField(
      tag = 6,
      adapter = "com.avast.analytics.proto.blob.burger.AppSettings#ADAPTER"
  )
  val settings: AppSettings? = settings

  @JvmField
  @WireField(
      tag = 7,
      adapter = "com.avast.analytics.proto.blob.burger.AppState#ADAPTER"
  )
  val app_state: AppState? = app_state

  /**
   * Copies every field and the unknown bytes. Calling build() on an unchanged builder therefore
   * returns a message equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.charging = charging
    builder.avast_apps = avast_apps
    builder.features = features
    builder.notifications = notifications
    builder.permissions = permissions
    builder.settings = settings
    builder.app_state = app_state
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Compares unknownFields as well. Two messages with the same seven fields but different
   * unrecognised bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UserContext) return false
    if (unknownFields != other.unknownFields) return false
    if (charging != other.charging) return false
    if (avast_apps != other.avast_apps) return false
    if (features != other.features) return false
    if (notifications != other.notifications) return false
    if (permissions != other.permissions) return false
    if (settings != other.settings) return false
    if (app_state != other.app_state) return false
    return true
  }

  /**
   * The result is cached in super.hashCode, and 0 means "not yet computed". A message whose hash
   * really comes out as 0 is recomputed on every call. Each step multiplies the running value by
   * 37 and adds the child's hash, or 0 for a null child.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (charging?.hashCode() ?: 0)
      result = result * 37 + (avast_apps?.hashCode() ?: 0)
      result = result * 37 + (features?.hashCode() ?: 0)
      result = result * 37 + (notifications?.hashCode() ?: 0)
      result = result * 37 + (permissions?.hashCode() ?: 0)
      result = result * 37 + (settings?.hashCode() ?: 0)
      result = result * 37 + (app_state?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * Lists only non-null fields and never shows unknown bytes. A message with every field null
   * prints "UserContext{}".
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (charging != null) result += """charging=$charging"""
    if (avast_apps != null) result += """avast_apps=$avast_apps"""
    if (features != null) result += """features=$features"""
    if (notifications != null) result += """notifications=$notifications"""
    if (permissions != null) result += """permissions=$permissions"""
    if (settings != null) result += """settings=$settings"""
    if (app_state != null) result += """app_state=$app_state"""
    return result.joinToString(prefix = "UserContext{", separator = ", ", postfix = "}")
  }

  /**
   * Each argument defaults to the current value, so you only pass what should change. Passing null
   * on purpose clears that field in the new message.
   */
  fun copy(
    charging: Charging? = this.charging,
    avast_apps: OtherAvastApps? = this.avast_apps,
    features: AppFeatures? = this.features,
    notifications: AppNotifications? = this.notifications,
    permissions: AppPermissions? = this.permissions,
    settings: AppSettings? = this.settings,
    app_state: AppState? = this.app_state,
    unknownFields: ByteString = this.unknownFields
  ): UserContext = UserContext(charging, avast_apps, features, notifications, permissions, settings, app_state,
      unknownFields)

  /**
   * Mutable counterpart used by newBuilder. Each setter returns the same builder so calls can be
   * chained, and the public fields can also be set directly.
   */
  class Builder : Message.Builder<UserContext, Builder>() {
    @JvmField
    var charging: Charging? = null

    @JvmField
    var avast_apps: OtherAvastApps? = null

    @JvmField
    var features: AppFeatures? = null

    @JvmField
    var notifications: AppNotifications? = null

    @JvmField
    var permissions: AppPermissions? = null

    @JvmField
    var settings: AppSettings? = null

    @JvmField
    var app_state: AppState? = null

    fun charging(charging: Charging?) = apply { this.charging = charging }

    fun avast_apps(avast_apps: OtherAvastApps?) = apply { this.avast_apps = avast_apps }

    fun features(features: AppFeatures?) = apply { this.features = features }

    fun notifications(notifications: AppNotifications?) = apply { this.notifications = notifications }

    fun permissions(permissions: AppPermissions?) = apply { this.permissions = permissions }

    fun settings(settings: AppSettings?) = apply { this.settings = settings }

    fun app_state(app_state: AppState?) = apply { this.app_state = app_state }

    // Attaches unknown bytes gathered through addUnknownFields. Building twice from the same
    // builder gives two equal, separate messages.
    override fun build(): UserContext = UserContext(charging, avast_apps, features, notifications, permissions,
        settings, app_state, buildUnknownFields())
  }

  companion object {
    /**
     * The LENGTH_DELIMITED encoding means that, when this message is nested inside another, it is
     * written as a length-prefixed block under the parent's tag.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<UserContext> = object : ProtoAdapter<UserContext>(
        FieldEncoding.LENGTH_DELIMITED,
        UserContext::class,
        "type.googleapis.com/com.avast.analytics.proto.blob.burger.UserContext",
        Syntax.PROTO_2,
        null
    ) {
      // Must match the byte count that encode writes exactly. encodedSizeWithTag adds nothing for
      // a null field, so an empty message with no unknown bytes has size 0.
      override fun encodedSize(value: UserContext): Int {
        var size = value.unknownFields.size
        size += Charging.ADAPTER.encodedSizeWithTag(1, value.charging)
        size += OtherAvastApps.ADAPTER.encodedSizeWithTag(2, value.avast_apps)
        size += AppFeatures.ADAPTER.encodedSizeWithTag(3, value.features)
        size += AppNotifications.ADAPTER.encodedSizeWithTag(4, value.notifications)
        size += AppPermissions.ADAPTER.encodedSizeWithTag(5, value.permissions)
        size += AppSettings.ADAPTER.encodedSizeWithTag(6, value.settings)
        size += AppState.ADAPTER.encodedSizeWithTag(7, value.app_state)
        return size
      }

      // Writes fields in ascending tag order and skips null ones. Unknown bytes always go last. A
      // decoded message with unrecognised tags between known ones therefore re-encodes with those
      // bytes moved to the end.
      override fun encode(writer: ProtoWriter, value: UserContext) {
        Charging.ADAPTER.encodeWithTag(writer, 1, value.charging)
        OtherAvastApps.ADAPTER.encodeWithTag(writer, 2, value.avast_apps)
        AppFeatures.ADAPTER.encodeWithTag(writer, 3, value.features)
        AppNotifications.ADAPTER.encodeWithTag(writer, 4, value.notifications)
        AppPermissions.ADAPTER.encodeWithTag(writer, 5, value.permissions)
        AppSettings.ADAPTER.encodeWithTag(writer, 6, value.settings)
        AppState.ADAPTER.encodeWithTag(writer, 7, value.app_state)
        writer.writeBytes(value.unknownFields)
      }

      // forEachTag reads tags until the message ends and returns the bytes gathered by
      // readUnknownField. If a known tag appears twice, the later value replaces the earlier one.
      // For example, two tag-6 entries leave settings holding the second.
      override fun decode(reader: ProtoReader): UserContext {
        var charging: Charging? = null
        var apps: OtherAvastApps? = null
        var features: AppFeatures? = null
        var notifications: AppNotifications? = null
        var permissions: AppPermissions? = null
        var settings: AppSettings? = null
        var state: AppState? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> charging = Charging.ADAPTER.decode(reader)
            2 -> apps = OtherAvastApps.ADAPTER.decode(reader)
            3 -> features = AppFeatures.ADAPTER.decode(reader)
            4 -> notifications = AppNotifications.ADAPTER.decode(reader)
            5 -> permissions = AppPermissions.ADAPTER.decode(reader)
            6 -> settings = AppSettings.ADAPTER.decode(reader)
            7 -> state = AppState.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UserContext(
          charging = charging,
          avast_apps = apps,
          features = features,
          notifications = notifications,
          permissions = permissions,
          settings = settings,
          app_state = state,
          unknownFields = unknownFields
        )
      }

      // Recursively redacts each non-null child with its own adapter. It clears unknown bytes
      // because their contents cannot be inspected. Null children stay null.
      override fun redact(value: UserContext): UserContext = value.copy(
        charging = value.charging?.let(Charging.ADAPTER::redact),
        avast_apps = value.avast_apps?.let(OtherAvastApps.ADAPTER::redact),
        features = value.features?.let(AppFeatures.ADAPTER::redact),
        notifications = value.notifications?.let(AppNotifications.ADAPTER::redact),
        permissions = value.permissions?.let(AppPermissions.ADAPTER::redact),
        settings = value.settings?.let(AppSettings.ADAPTER::redact),
        app_state = value.app_state?.let(AppState.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Fixed at 0 for Java serialization of this message class.
     */
    private const val serialVersionUID: Long = 0L
  }
}
