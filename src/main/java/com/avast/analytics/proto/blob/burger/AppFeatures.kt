/*
 * Holds up to twelve optional AppFeature sub-messages, each bound to a fixed protobuf tag, and
 * converts them to and from proto2 wire bytes through the Wire library. The companion ADAPTER does
 * the byte work: decode fills locals tag by tag and calls the constructor, while encodedSize and
 * encode walk the same fields in the same tag order. Instances are read-only; changes go through
 * copy or through newBuilder, whose Builder holds mutable slots and produces a fresh instance on
 * build. Tags the class does not model are kept as raw bytes in unknownFields, so they survive
 * decode, copy, builder round trips and re-encoding; redact is the step here that replaces them
 * with an empty value.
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
 * Each feature parameter defaults to null and unknownFields defaults to empty, so AppFeatures() is
 * a valid empty message. The base Message receives ADAPTER and unknownFields, which equality,
 * hashing and encoding all read.
 */
class AppFeatures(
    charging_screen: AppFeature? = null,
    app_locking: AppFeature? = null,
    data_usage: AppFeature? = null,
    antitheft: AppFeature? = null,
    photo_vault: AppFeature? = null,
    call_blocker: AppFeature? = null,
    firewall: AppFeature? = null,
    account_login: AppFeature? = null,
    app_insights: AppFeature? = null,
    hack_alerts: AppFeature? = null,
    webshield2: AppFeature? = null,
    scam_protection: AppFeature? = null,
    unknownFields: okio.ByteString = okio.ByteString.EMPTY,
) : Message<AppFeatures, AppFeatures.Builder>(ADAPTER, unknownFields) {
    /**
     * The tag here must match the tag used in encodedSize, encode and decode. Changing one without
     * the others makes written bytes land in a different field, or in unknownFields, when read
     * back.
     */
    @WireField(
        tag = 1,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    /**
     * JvmField makes the property a plain public final field for Java callers instead of a getter.
     */
    @JvmField
    val charging_screen: AppFeature? = charging_screen

    @WireField(
        tag = 2,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    @JvmField
    val app_locking: AppFeature? = app_locking

    @WireField(
        tag = 3,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    @JvmField
    val data_usage: AppFeature? = data_usage

    @WireField(
        tag = 4,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    @JvmField
    val antitheft: AppFeature? = antitheft

    @WireField(
        tag = 5,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    @JvmField
    val photo_vault: AppFeature? = photo_vault

    @WireField(
        tag = 6,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    @JvmField
    val call_blocker: AppFeature? = call_blocker

    @WireField(
        tag = 7,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    @JvmField
    val firewall: AppFeature? = firewall

    /**
     * The tags jump from 7 to 9. No property uses tag 8, so a tag 8 read from input falls to the
     * else branch of decode and is kept in unknownFields.
     */
    @WireField(
        tag = 9,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    @JvmField
    val account_login: AppFeature? = account_login

    @WireField(
        tag = 10,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    @JvmField
    val app_insights: AppFeature? = app_insights

    @WireField(
        tag = 11,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    @JvmField
    val hack_alerts: AppFeature? = hack_alerts

    @WireField(
        tag = 12,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    @JvmField
    val webshield2: AppFeature? = webshield2

    @WireField(
        tag = 13,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeature#ADAPTER",
    )
    @JvmField
    val scam_protection: AppFeature? = scam_protection

    /**
     * Copies every field and the unknown bytes into a new Builder, so build() on an untouched
     * builder yields an instance equal to this one. Later changes to the builder do not affect
     * this instance.
     */
    override fun newBuilder(): Builder = Builder().apply {
        this.charging_screen = this@AppFeatures.charging_screen
        this.app_locking = this@AppFeatures.app_locking
        this.data_usage = this@AppFeatures.data_usage
        this.antitheft = this@AppFeatures.antitheft
        this.photo_vault = this@AppFeatures.photo_vault
        this.call_blocker = this@AppFeatures.call_blocker
        this.firewall = this@AppFeatures.firewall
        this.account_login = this@AppFeatures.account_login
        this.app_insights = this@AppFeatures.app_insights
        this.hack_alerts = this@AppFeatures.hack_alerts
        this.webshield2 = this@AppFeatures.webshield2
        this.scam_protection = this@AppFeatures.scam_protection
        // Without this call the builder would lose tags this class does not model, and they would
        // vanish from the rebuilt message's encoding.
        addUnknownFields(unknownFields)
    }

    /**
     * Two instances are equal only when all twelve fields and the unknown bytes match. Nested
     * AppFeature values are compared with their own equals, and a null field equals only a null
     * field.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AppFeatures) return false
        if (unknownFields != other.unknownFields) return false
        if (charging_screen != other.charging_screen) return false
        if (app_locking != other.app_locking) return false
        if (data_usage != other.data_usage) return false
        if (antitheft != other.antitheft) return false
        if (photo_vault != other.photo_vault) return false
        if (call_blocker != other.call_blocker) return false
        if (firewall != other.firewall) return false
        if (account_login != other.account_login) return false
        if (app_insights != other.app_insights) return false
        if (hack_alerts != other.hack_alerts) return false
        if (webshield2 != other.webshield2) return false
        if (scam_protection != other.scam_protection) return false
        return true
    }

    /**
     * Computes the hash once and stores it in the base class's hashCode slot. The properties are
     * val, so the cached value keeps matching the references this instance holds.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        // Zero marks the cache as empty. A message whose real hash works out to 0 is therefore
        // recomputed on every call, with the same result each time.
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 and adds the next field's hash, a null field adding 0,
            // and Int overflow wraps silently. For example, a running value of 2 followed by a
            // field hashing to 5 gives 2 * 37 + 5 = 79, and a further null field then gives 79 *
            // 37 = 2923.
            result = result * 37 + (charging_screen?.hashCode() ?: 0)
            result = result * 37 + (app_locking?.hashCode() ?: 0)
            result = result * 37 + (data_usage?.hashCode() ?: 0)
            result = result * 37 + (antitheft?.hashCode() ?: 0)
            result = result * 37 + (photo_vault?.hashCode() ?: 0)
            result = result * 37 + (call_blocker?.hashCode() ?: 0)
            result = result * 37 + (firewall?.hashCode() ?: 0)
            result = result * 37 + (account_login?.hashCode() ?: 0)
            result = result * 37 + (app_insights?.hashCode() ?: 0)
            result = result * 37 + (hack_alerts?.hashCode() ?: 0)
            result = result * 37 + (webshield2?.hashCode() ?: 0)
            result = result * 37 + (scam_protection?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * Lists only non-null fields, in tag order. unknownFields never appear, so a message with no
     * fields set prints as AppFeatures{} even when it carries unknown bytes.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (charging_screen != null) result += """charging_screen=$charging_screen"""
        if (app_locking != null) result += """app_locking=$app_locking"""
        if (data_usage != null) result += """data_usage=$data_usage"""
        if (antitheft != null) result += """antitheft=$antitheft"""
        if (photo_vault != null) result += """photo_vault=$photo_vault"""
        if (call_blocker != null) result += """call_blocker=$call_blocker"""
        if (firewall != null) result += """firewall=$firewall"""
        if (account_login != null) result += """account_login=$account_login"""
        if (app_insights != null) result += """app_insights=$app_insights"""
        if (hack_alerts != null) result += """hack_alerts=$hack_alerts"""
        if (webshield2 != null) result += """webshield2=$webshield2"""
        if (scam_protection != null) result += """scam_protection=$scam_protection"""
        return result.joinToString(prefix = "AppFeatures{", separator = ", ", postfix = "}")
    }

    /**
     * Each argument defaults to the current value, so copy(firewall = null) clears only that field
     * and keeps the rest, including the unknown bytes.
     */
    fun copy(
        charging_screen: AppFeature? = this.charging_screen,
        app_locking: AppFeature? = this.app_locking,
        data_usage: AppFeature? = this.data_usage,
        antitheft: AppFeature? = this.antitheft,
        photo_vault: AppFeature? = this.photo_vault,
        call_blocker: AppFeature? = this.call_blocker,
        firewall: AppFeature? = this.firewall,
        account_login: AppFeature? = this.account_login,
        app_insights: AppFeature? = this.app_insights,
        hack_alerts: AppFeature? = this.hack_alerts,
        webshield2: AppFeature? = this.webshield2,
        scam_protection: AppFeature? = this.scam_protection,
        unknownFields: ByteString = this.unknownFields,
    ): AppFeatures = AppFeatures(
        charging_screen, app_locking, data_usage, antitheft, photo_vault, call_blocker, firewall,
        account_login, app_insights, hack_alerts, webshield2, scam_protection, unknownFields
    )

    /**
     * Mutable staging object: setters store values without checks, and build reads the current
     * slots. One builder can therefore build several instances, each reflecting its state at that
     * moment.
     */
    class Builder : Message.Builder<AppFeatures, Builder>() {
        // Builder slots start null, matching the constructor defaults, so an unset slot builds a
        // message without that field.
        @JvmField
        var charging_screen: AppFeature? = null

        @JvmField
        var app_locking: AppFeature? = null

        @JvmField
        var data_usage: AppFeature? = null

        @JvmField
        var antitheft: AppFeature? = null

        @JvmField
        var photo_vault: AppFeature? = null

        @JvmField
        var call_blocker: AppFeature? = null

        @JvmField
        var firewall: AppFeature? = null

        @JvmField
        var account_login: AppFeature? = null

        @JvmField
        var app_insights: AppFeature? = null

        @JvmField
        var hack_alerts: AppFeature? = null

        @JvmField
        var webshield2: AppFeature? = null

        @JvmField
        var scam_protection: AppFeature? = null

        // Each setter returns the same builder so calls can be chained; passing null clears the
        // slot.
        fun charging_screen(charging_screen: AppFeature?): Builder {
            this.charging_screen = charging_screen
            return this
        }

        fun app_locking(app_locking: AppFeature?): Builder {
            this.app_locking = app_locking
            return this
        }

        fun data_usage(data_usage: AppFeature?): Builder {
            this.data_usage = data_usage
            return this
        }

        fun antitheft(antitheft: AppFeature?): Builder {
            this.antitheft = antitheft
            return this
        }

        fun photo_vault(photo_vault: AppFeature?): Builder {
            this.photo_vault = photo_vault
            return this
        }

        fun call_blocker(call_blocker: AppFeature?): Builder {
            this.call_blocker = call_blocker
            return this
        }

        fun firewall(firewall: AppFeature?): Builder {
            this.firewall = firewall
            return this
        }

        fun account_login(account_login: AppFeature?): Builder {
            this.account_login = account_login
            return this
        }

        fun app_insights(app_insights: AppFeature?): Builder {
            this.app_insights = app_insights
            return this
        }

        fun hack_alerts(hack_alerts: AppFeature?): Builder {
            this.hack_alerts = hack_alerts
            return this
        }

        fun webshield2(webshield2: AppFeature?): Builder {
            this.webshield2 = webshield2
            return this
        }

        fun scam_protection(scam_protection: AppFeature?): Builder {
            this.scam_protection = scam_protection
            return this
        }

        // buildUnknownFields gathers the bytes added through addUnknownFields, such as those
        // copied in by newBuilder, so they carry into the built message.
        override fun build(): AppFeatures = AppFeatures(
            charging_screen = charging_screen,
            app_locking = app_locking,
            data_usage = data_usage,
            antitheft = antitheft,
            photo_vault = photo_vault,
            call_blocker = call_blocker,
            firewall = firewall,
            account_login = account_login,
            app_insights = app_insights,
            hack_alerts = hack_alerts,
            webshield2 = webshield2,
            scam_protection = scam_protection,
            unknownFields = buildUnknownFields()
        )
    }

    companion object {
        /**
         * The adapter used by the base Message and by callers that encode or decode this type. It
         * declares LENGTH_DELIMITED because, nested inside another message, this message is
         * written as a length-prefixed block of bytes.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<AppFeatures> = object : ProtoAdapter<AppFeatures>(
            FieldEncoding.LENGTH_DELIMITED, 
            AppFeatures::class, 
            "type.googleapis.com/com.avast.analytics.proto.blob.burger.AppFeatures", 
            Syntax.PROTO_2, 
            null
        ) {
            // Must count exactly the bytes encode writes, since Wire uses this size for the length
            // prefix when the message is nested. Adding a field to encode without adding it here
            // makes that prefix wrong.
            override fun encodedSize(value: AppFeatures): Int {
                var size = value.unknownFields.size
                // encodedSizeWithTag counts nothing for a null value, so unset fields cost no
                // bytes.
                size += AppFeature.ADAPTER.encodedSizeWithTag(1, value.charging_screen)
                size += AppFeature.ADAPTER.encodedSizeWithTag(2, value.app_locking)
                size += AppFeature.ADAPTER.encodedSizeWithTag(3, value.data_usage)
                size += AppFeature.ADAPTER.encodedSizeWithTag(4, value.antitheft)
                size += AppFeature.ADAPTER.encodedSizeWithTag(5, value.photo_vault)
                size += AppFeature.ADAPTER.encodedSizeWithTag(6, value.call_blocker)
                size += AppFeature.ADAPTER.encodedSizeWithTag(7, value.firewall)
                size += AppFeature.ADAPTER.encodedSizeWithTag(9, value.account_login)
                size += AppFeature.ADAPTER.encodedSizeWithTag(10, value.app_insights)
                size += AppFeature.ADAPTER.encodedSizeWithTag(11, value.hack_alerts)
                size += AppFeature.ADAPTER.encodedSizeWithTag(12, value.webshield2)
                size += AppFeature.ADAPTER.encodedSizeWithTag(13, value.scam_protection)
                return size
            }

            // Writes fields in ascending tag order, skipping nulls, and appends the unknown bytes
            // last. A decoded message whose unknown tags sat between known ones therefore
            // re-encodes with those tags moved to the end.
            override fun encode(writer: ProtoWriter, value: AppFeatures) {
                AppFeature.ADAPTER.encodeWithTag(writer, 1, value.charging_screen)
                AppFeature.ADAPTER.encodeWithTag(writer, 2, value.app_locking)
                AppFeature.ADAPTER.encodeWithTag(writer, 3, value.data_usage)
                AppFeature.ADAPTER.encodeWithTag(writer, 4, value.antitheft)
                AppFeature.ADAPTER.encodeWithTag(writer, 5, value.photo_vault)
                AppFeature.ADAPTER.encodeWithTag(writer, 6, value.call_blocker)
                AppFeature.ADAPTER.encodeWithTag(writer, 7, value.firewall)
                AppFeature.ADAPTER.encodeWithTag(writer, 9, value.account_login)
                AppFeature.ADAPTER.encodeWithTag(writer, 10, value.app_insights)
                AppFeature.ADAPTER.encodeWithTag(writer, 11, value.hack_alerts)
                AppFeature.ADAPTER.encodeWithTag(writer, 12, value.webshield2)
                AppFeature.ADAPTER.encodeWithTag(writer, 13, value.scam_protection)
                writer.writeBytes(value.unknownFields)
            }

            // Every field starts null and is set only if its tag appears in the input. An empty
            // input yields a message with all fields null and empty unknownFields.
            override fun decode(reader: ProtoReader): AppFeatures {
                var charging_screen: AppFeature? = null
                var app_locking: AppFeature? = null
                var data_usage: AppFeature? = null
                var antitheft: AppFeature? = null
                var photo_vault: AppFeature? = null
                var call_blocker: AppFeature? = null
                var firewall: AppFeature? = null
                var account_login: AppFeature? = null
                var app_insights: AppFeature? = null
                var hack_alerts: AppFeature? = null
                var webshield2: AppFeature? = null
                var scam_protection: AppFeature? = null
                // forEachTag runs the block once per tag in the input and returns the bytes
                // gathered by readUnknownField, which become the new message's unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If a tag appears more than once, the later decode assigns over the
                        // earlier one, so the last occurrence is the one kept.
                        1 -> charging_screen = AppFeature.ADAPTER.decode(reader)
                        2 -> app_locking = AppFeature.ADAPTER.decode(reader)
                        3 -> data_usage = AppFeature.ADAPTER.decode(reader)
                        4 -> antitheft = AppFeature.ADAPTER.decode(reader)
                        5 -> photo_vault = AppFeature.ADAPTER.decode(reader)
                        6 -> call_blocker = AppFeature.ADAPTER.decode(reader)
                        7 -> firewall = AppFeature.ADAPTER.decode(reader)
                        9 -> account_login = AppFeature.ADAPTER.decode(reader)
                        10 -> app_insights = AppFeature.ADAPTER.decode(reader)
                        11 -> hack_alerts = AppFeature.ADAPTER.decode(reader)
                        12 -> webshield2 = AppFeature.ADAPTER.decode(reader)
                        13 -> scam_protection = AppFeature.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Named arguments tie each decoded local to its constructor parameter, so the
                // order of tags in the input does not affect the result.
                return AppFeatures(
                    charging_screen = charging_screen,
                    app_locking = app_locking,
                    data_usage = data_usage,
                    antitheft = antitheft,
                    photo_vault = photo_vault,
                    call_blocker = call_blocker,
                    firewall = firewall,
                    account_login = account_login,
                    app_insights = app_insights,
                    hack_alerts = hack_alerts,
                    webshield2 = webshield2,
                    scam_protection = scam_protection,
                    unknownFields = unknownFields
                )
            }

            // Returns a copy in which each non-null field is replaced by AppFeature's redacted
            // form and null fields stay null. The unknown bytes are replaced by an empty
            // ByteString, so redaction never passes through tags this class does not model.
            override fun redact(value: AppFeatures): AppFeatures = value.copy(
                charging_screen = value.charging_screen?.let(AppFeature.ADAPTER::redact),
                app_locking = value.app_locking?.let(AppFeature.ADAPTER::redact),
                data_usage = value.data_usage?.let(AppFeature.ADAPTER::redact),
                antitheft = value.antitheft?.let(AppFeature.ADAPTER::redact),
                photo_vault = value.photo_vault?.let(AppFeature.ADAPTER::redact),
                call_blocker = value.call_blocker?.let(AppFeature.ADAPTER::redact),
                firewall = value.firewall?.let(AppFeature.ADAPTER::redact),
                account_login = value.account_login?.let(AppFeature.ADAPTER::redact),
                app_insights = value.app_insights?.let(AppFeature.ADAPTER::redact),
                hack_alerts = value.hack_alerts?.let(AppFeature.ADAPTER::redact),
                webshield2 = value.webshield2?.let(AppFeature.ADAPTER::redact),
                scam_protection = value.scam_protection?.let(AppFeature.ADAPTER::redact),
                unknownFields = okio.ByteString.EMPTY
            )
        }

        /**
         * Fixed version number for Java serialization of this class.
         */
        private const val serialVersionUID: Long = 0L
    }
}
