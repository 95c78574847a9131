/*
 * Defines an immutable proto2 message holding a set of optional identifier fields, with value
 * equality, a cached hash, a readable string form and a Builder for building one field at a time.
 * The companion ADAPTER turns instances into bytes and back: encodedSize and encode walk the
 * fields in tag order, while decode reads tags one by one into local variables and then calls the
 * constructor. Tags this class does not know are kept as raw bytes in unknownFields, so decoding
 * and then re-encoding carries them through. The nested skyring_identity field is sized, written,
 * read and redacted only through SkyringIdentity.ADAPTER.
 */
package com.avast.analytics.sender.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Every field is nullable and defaults to null, which means "not present" and leaves it out of the
 * encoded bytes. The tags run 2 to 9 and 11 to 18, so tags 1 and 10 are not fields here and any
 * such input ends up in unknownFields. Each tag number in these annotations must match the one
 * used in the adapter's encodedSize, encode and decode below. facebook is the only 64-bit integer;
 * every other field except skyring_identity is a string.
 */
class Identity(
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val uuid: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val recno: String? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val google: String? = null,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    val facebook: Long? = null,
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val auid: String? = null,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val grime_fighter: String? = null,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val hwid: String? = null,
    @field:WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val guid: String? = null,
    @field:WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val license: String? = null,
    @field:WireField(
        tag = 12,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val hwid_short: String? = null,
    @field:WireField(
        tag = 13,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val vpn_name: String? = null,
    @field:WireField(
        tag = 14,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val activation_code: String? = null,
    @field:WireField(
        tag = 15,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val wallet_key: String? = null,
    @field:WireField(
        tag = 16,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val container_id: String? = null,
    @field:WireField(
        tag = 17,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val machine_id: String? = null,
    @field:WireField(
        tag = 18,
        adapter = "com.avast.analytics.sender.proto.SkyringIdentity#ADAPTER"
    )
    val skyring_identity: SkyringIdentity? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<Identity, Identity.Builder>(ADAPTER, unknownFields) {
    // Copies every field and the unknown bytes into a fresh Builder, so changing the builder and
    // calling build yields a new Identity and leaves this one as it was.
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.uuid = uuid
        builder.recno = recno
        builder.google = google
        builder.facebook = facebook
        builder.auid = auid
        builder.grime_fighter = grime_fighter
        builder.hwid = hwid
        builder.guid = guid
        builder.license = license
        builder.hwid_short = hwid_short
        builder.vpn_name = vpn_name
        builder.activation_code = activation_code
        builder.wallet_key = wallet_key
        builder.container_id = container_id
        builder.machine_id = machine_id
        builder.skyring_identity = skyring_identity
        // Without this line a rebuilt message would lose the fields this class cannot read, and
        // encoding it again would drop them.
        builder.addUnknownFields(unknownFields)
        return builder
    }

    // Two messages are equal only when their unknown bytes and all sixteen fields match, so
    // messages that differ only in tags this class does not know still count as unequal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Identity) return false
        if (unknownFields != other.unknownFields) return false
        if (uuid != other.uuid) return false
        if (recno != other.recno) return false
        if (google != other.google) return false
        if (facebook != other.facebook) return false
        if (auid != other.auid) return false
        if (grime_fighter != other.grime_fighter) return false
        if (hwid != other.hwid) return false
        if (guid != other.guid) return false
        if (license != other.license) return false
        if (hwid_short != other.hwid_short) return false
        if (vpn_name != other.vpn_name) return false
        if (activation_code != other.activation_code) return false
        if (wallet_key != other.wallet_key) return false
        if (container_id != other.container_id) return false
        if (machine_id != other.machine_id) return false
        if (skyring_identity != other.skyring_identity) return false
        return true
    }

    // Folds unknownFields and then each field in declaration order into a running value that is
    // multiplied by 37 at every step, with null counting as 0, so the position of a field in this
    // sequence changes the hash. For example, with unknown-bytes hash h and only recno set with
    // hash r, the result is (h*37*37 + r) multiplied by 37 fourteen more times, wrapping on Int
    // overflow.
    override fun hashCode(): Int {
        // The inherited hashCode property caches the result, and 0 means not yet computed, so a
        // message whose hash really comes out as 0 recomputes it on every call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (uuid?.hashCode() ?: 0)
            result = result * 37 + (recno?.hashCode() ?: 0)
            result = result * 37 + (google?.hashCode() ?: 0)
            result = result * 37 + (facebook?.hashCode() ?: 0)
            result = result * 37 + (auid?.hashCode() ?: 0)
            result = result * 37 + (grime_fighter?.hashCode() ?: 0)
            result = result * 37 + (hwid?.hashCode() ?: 0)
            result = result * 37 + (guid?.hashCode() ?: 0)
            result = result * 37 + (license?.hashCode() ?: 0)
            result = result * 37 + (hwid_short?.hashCode() ?: 0)
            result = result * 37 + (vpn_name?.hashCode() ?: 0)
            result = result * 37 + (activation_code?.hashCode() ?: 0)
            result = result * 37 + (wallet_key?.hashCode() ?: 0)
            result = result * 37 + (container_id?.hashCode() ?: 0)
            result = result * 37 + (machine_id?.hashCode() ?: 0)
            result = result * 37 + (skyring_identity?.hashCode() ?: 0)
            // Storing the value lets later calls skip the fields entirely; this holds only because
            // the fields of this class are read-only vals fixed at construction.
            hashCode = result
        }
        return result
    }

    // Lists only the fields that are set, each as name=value, so an Identity with nothing set
    // prints as Identity{} and one with only facebook = 5 prints as Identity{facebook=5}.
    override fun toString(): String {
        val result = mutableListOf<String>()
        // String fields go through sanitize before printing, while facebook and skyring_identity
        // below are printed with their own toString.
        if (uuid != null) result += """uuid=${sanitize(uuid)}"""
        if (recno != null) result += """recno=${sanitize(recno)}"""
        if (google != null) result += """google=${sanitize(google)}"""
        if (facebook != null) result += """facebook=$facebook"""
        if (auid != null) result += """auid=${sanitize(auid)}"""
        if (grime_fighter != null) result += """grime_fighter=${sanitize(grime_fighter)}"""
        if (hwid != null) result += """hwid=${sanitize(hwid)}"""
        if (guid != null) result += """guid=${sanitize(guid)}"""
        if (license != null) result += """license=${sanitize(license)}"""
        if (hwid_short != null) result += """hwid_short=${sanitize(hwid_short)}"""
        if (vpn_name != null) result += """vpn_name=${sanitize(vpn_name)}"""
        if (activation_code != null) result += """activation_code=${sanitize(activation_code)}"""
        if (wallet_key != null) result += """wallet_key=${sanitize(wallet_key)}"""
        if (container_id != null) result += """container_id=${sanitize(container_id)}"""
        if (machine_id != null) result += """machine_id=${sanitize(machine_id)}"""
        if (skyring_identity != null) result += """skyring_identity=$skyring_identity"""
        return result.joinToString(prefix = "Identity{", separator = ", ", postfix = "}")
    }

    // Each parameter defaults to the current value, so naming only the fields to change, as in
    // copy(hwid = null), yields a new message with that one field cleared and everything else,
    // unknown bytes included, taken over; the adapter's redact builds on this.
    fun copy(
        uuid: String? = this.uuid,
        recno: String? = this.recno,
        google: String? = this.google,
        facebook: Long? = this.facebook,
        auid: String? = this.auid,
        grime_fighter: String? = this.grime_fighter,
        hwid: String? = this.hwid,
        guid: String? = this.guid,
        license: String? = this.license,
        hwid_short: String? = this.hwid_short,
        vpn_name: String? = this.vpn_name,
        activation_code: String? = this.activation_code,
        wallet_key: String? = this.wallet_key,
        container_id: String? = this.container_id,
        machine_id: String? = this.machine_id,
        skyring_identity: SkyringIdentity? = this.skyring_identity,
        unknownFields: ByteString = this.unknownFields
    ): Identity = Identity(uuid, recno, google, facebook, auid, grime_fighter, hwid, guid, license,
            hwid_short, vpn_name, activation_code, wallet_key, container_id, machine_id,
            skyring_identity, unknownFields)

    // Mutable counterpart for assembling an Identity field by field; every field starts as null
    // and each setter returns the same Builder, so calls chain, as in
    // Builder().uuid(x).facebook(7L).build(). build copies the current values into a new Identity,
    // so later changes to the builder do not reach messages already built.
    class Builder : Message.Builder<Identity, Builder>() {
        // @JvmField exposes the property as a plain public field, so Java callers can read and
        // assign builder.uuid directly as well as through the setter methods below.
        @JvmField
        var uuid: String? = null

        @JvmField
        var recno: String? = null

        @JvmField
        var google: String? = null

        @JvmField
        var facebook: Long? = null

        @JvmField
        var auid: String? = null

        @JvmField
        var grime_fighter: String? = null

        @JvmField
        var hwid: String? = null

        @JvmField
        var guid: String? = null

        @JvmField
        var license: String? = null

        @JvmField
        var hwid_short: String? = null

        @JvmField
        var vpn_name: String? = null

        @JvmField
        var activation_code: String? = null

        @JvmField
        var wallet_key: String? = null

        @JvmField
        var container_id: String? = null

        @JvmField
        var machine_id: String? = null

        @JvmField
        var skyring_identity: SkyringIdentity? = null

        // Passing null removes the field again, since null means absent both in build and in
        // encoding.
        fun uuid(uuid: String?): Builder = apply { this.uuid = uuid }

        fun recno(recno: String?): Builder = apply { this.recno = recno }

        fun google(google: String?): Builder = apply { this.google = google }

        fun facebook(facebook: Long?): Builder = apply { this.facebook = facebook }

        fun auid(auid: String?): Builder = apply { this.auid = auid }

        fun grime_fighter(grime_fighter: String?): Builder = apply { this.grime_fighter =
                grime_fighter }

        fun hwid(hwid: String?): Builder = apply { this.hwid = hwid }

        fun guid(guid: String?): Builder = apply { this.guid = guid }

        fun license(license: String?): Builder = apply { this.license = license }

        fun hwid_short(hwid_short: String?): Builder = apply { this.hwid_short = hwid_short }

        fun vpn_name(vpn_name: String?): Builder = apply { this.vpn_name = vpn_name }

        fun activation_code(activation_code: String?): Builder = apply { this.activation_code =
                activation_code }

        fun wallet_key(wallet_key: String?): Builder = apply { this.wallet_key = wallet_key }

        fun container_id(container_id: String?): Builder = apply { this.container_id =
                container_id }

        fun machine_id(machine_id: String?): Builder = apply { this.machine_id = machine_id }

        fun skyring_identity(skyring_identity: SkyringIdentity?): Builder = apply {
            this.skyring_identity = skyring_identity
        }

        // Passes the fields in the constructor's positional order, which must stay in step with
        // Identity's parameter list; buildUnknownFields supplies the unknown bytes gathered on
        // this builder, such as those added by newBuilder.
        override fun build(): Identity = Identity(
                uuid,
                recno,
                google,
                facebook,
                auid,
                grime_fighter,
                hwid,
                guid,
                license,
                hwid_short,
                vpn_name,
                activation_code,
                wallet_key,
                container_id,
                machine_id,
                skyring_identity,
                buildUnknownFields())
    }

    companion object {
        /**
         * The codec for this type: it treats an Identity as a length-delimited proto2 message and
         * carries the type URL used when the message is packed into an Any.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<Identity> = object : ProtoAdapter<Identity>(
                FieldEncoding.LENGTH_DELIMITED,
                Identity::class,
                "type.googleapis.com/com.avast.analytics.sender.proto.Identity",
                Syntax.PROTO_2,
                null
        ) {
            // Must return exactly the number of bytes encode writes, since that count is used for
            // length prefixes and buffer sizes; encodedSizeWithTag adds tag plus value bytes for a
            // set field and nothing for a null one. For example, a message with only uuid = "ab"
            // and no unknown bytes takes 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
            override fun encodedSize(value: Identity): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.uuid)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.recno)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.google)
                size += ProtoAdapter.INT64.encodedSizeWithTag(5, value.facebook)
                size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.auid)
                size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.grime_fighter)
                size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.hwid)
                size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.guid)
                size += ProtoAdapter.STRING.encodedSizeWithTag(11, value.license)
                size += ProtoAdapter.STRING.encodedSizeWithTag(12, value.hwid_short)
                size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.vpn_name)
                size += ProtoAdapter.STRING.encodedSizeWithTag(14, value.activation_code)
                size += ProtoAdapter.STRING.encodedSizeWithTag(15, value.wallet_key)
                size += ProtoAdapter.STRING.encodedSizeWithTag(16, value.container_id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(17, value.machine_id)
                // For the nested message this size also includes its own length prefix, as it does
                // for every length-delimited adapter.
                size += SkyringIdentity.ADAPTER.encodedSizeWithTag(18, value.skyring_identity)
                return size
            }

            // Writes the set fields in ascending tag order and skips null ones; a field added here
            // needs matching lines in encodedSize, decode, the constructor, copy and the Builder.
            override fun encode(writer: ProtoWriter, value: Identity) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uuid)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.recno)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.google)
                ProtoAdapter.INT64.encodeWithTag(writer, 5, value.facebook)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.auid)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.grime_fighter)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.hwid)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.guid)
                ProtoAdapter.STRING.encodeWithTag(writer, 11, value.license)
                ProtoAdapter.STRING.encodeWithTag(writer, 12, value.hwid_short)
                ProtoAdapter.STRING.encodeWithTag(writer, 13, value.vpn_name)
                ProtoAdapter.STRING.encodeWithTag(writer, 14, value.activation_code)
                ProtoAdapter.STRING.encodeWithTag(writer, 15, value.wallet_key)
                ProtoAdapter.STRING.encodeWithTag(writer, 16, value.container_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 17, value.machine_id)
                SkyringIdentity.ADAPTER.encodeWithTag(writer, 18, value.skyring_identity)
                // Unknown bytes are written after all known fields, so a message that is decoded
                // and re-encoded keeps them, though their position relative to the known fields
                // may change.
                writer.writeBytes(value.unknownFields)
            }

            // Starts every field at null so that a tag missing from the input stays absent in the
            // result, then fills the fields as tags arrive, in whatever order the input uses.
            override fun decode(reader: ProtoReader): Identity {
                var uuid: String? = null
                var recno: String? = null
                var google: String? = null
                var facebook: Long? = null
                var auid: String? = null
                var grime_fighter: String? = null
                var hwid: String? = null
                var guid: String? = null
                var license: String? = null
                var hwid_short: String? = null
                var vpn_name: String? = null
                var activation_code: String? = null
                var wallet_key: String? = null
                var container_id: String? = null
                var machine_id: String? = null
                var skyring_identity: SkyringIdentity? = null
                // forEachTag calls the block once per field read from the input and returns the
                // bytes recorded by readUnknownField; if a tag occurs twice, the later value
                // replaces the earlier one, including for the nested message at tag 18.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        2 -> uuid = ProtoAdapter.STRING.decode(reader)
                        3 -> recno = ProtoAdapter.STRING.decode(reader)
                        4 -> google = ProtoAdapter.STRING.decode(reader)
                        5 -> facebook = ProtoAdapter.INT64.decode(reader)
                        6 -> auid = ProtoAdapter.STRING.decode(reader)
                        7 -> grime_fighter = ProtoAdapter.STRING.decode(reader)
                        8 -> hwid = ProtoAdapter.STRING.decode(reader)
                        9 -> guid = ProtoAdapter.STRING.decode(reader)
                        // The jump from 9 to 11 means tag 10 has no branch here, so it falls to
                        // the else arm like any other unlisted tag and is kept as an unknown
                        // field.
                        11 -> license = ProtoAdapter.STRING.decode(reader)
                        12 -> hwid_short = ProtoAdapter.STRING.decode(reader)
                        13 -> vpn_name = ProtoAdapter.STRING.decode(reader)
                        14 -> activation_code = ProtoAdapter.STRING.decode(reader)
                        15 -> wallet_key = ProtoAdapter.STRING.decode(reader)
                        16 -> container_id = ProtoAdapter.STRING.decode(reader)
                        17 -> machine_id = ProtoAdapter.STRING.decode(reader)
                        18 -> skyring_identity = SkyringIdentity.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Identity(uuid, recno, google, facebook, auid, grime_fighter, hwid, guid,
                        license, hwid_short, vpn_name, activation_code, wallet_key, container_id,
                        machine_id, skyring_identity, unknownFields)
            }

            // Returns a copy with the unknown bytes dropped and the nested skyring_identity, when
            // present, passed through its own adapter's redact; the other fifteen fields are
            // copied unchanged.
            override fun redact(value: Identity): Identity = value.copy(
                skyring_identity = value.skyring_identity?.let
                    { SkyringIdentity.ADAPTER.redact(it) },
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Java serialization version for this class, fixed at 0.
         */
        private const val serialVersionUID = 0L
    }
}
