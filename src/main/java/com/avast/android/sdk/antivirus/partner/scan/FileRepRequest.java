/*
 * Defines a protobuf message, built on the Wire runtime, that carries an identity, a product,
 * metadata and a repeated list of descriptors. Instances are made through FileRepRequestBuilder or
 * decoded by FileRepRequestAdapter, and newBuilder copies them back into a mutable builder. The
 * adapter maps the fields to tags 1–4. It keeps any unrecognised tag as an unknown field, so that
 * field survives a decode/encode round trip. Its encode and encodedSize must list the same fields
 * to stay consistent.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class FileRepRequest extends Message<FileRepRequest, FileRepRequest.FileRepRequestBuilder> {

	public static final ProtoAdapter<FileRepRequest> ADAPTER = new FileRepRequestAdapter();

	public final FileRepIdentity identity;

	public final FileRepProduct product;

	public final Metadata metadata;

	public final List<FileRepDescriptor> requests;

	/**
	 * Convenience constructor for messages built in code, with no unknown fields attached.
	 */
	public FileRepRequest(FileRepIdentity identity, FileRepProduct product, Metadata metadata, List<FileRepDescriptor> requests) {
		this(identity, product, metadata, requests, ByteString.EMPTY);
	}

	public FileRepRequest(FileRepIdentity identity, FileRepProduct product, Metadata metadata, List<FileRepDescriptor> requests, ByteString unknownFields) {
		super(ADAPTER, unknownFields);
		this.identity = identity;
		this.product = product;
		this.metadata = metadata;
		this.requests = Internal.immutableCopyOf("requests", requests);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof com.avast.android.sdk.antivirus.partner.scan.FileRepRequest)) {
			return false;
		}
		com.avast.android.sdk.antivirus.partner.scan.FileRepRequest o = (com.avast.android.sdk.antivirus.partner.scan.FileRepRequest) other;
		// Unknown fields take part in the comparison, so two requests with equal known fields but
		// different preserved extra tags are not equal. The three single fields may be null, which
		// is why Internal.equals is used for them.
		return unknownFields().equals(o.unknownFields())
				&& Internal.equals(identity, o.identity)
				&& Internal.equals(product, o.product)
				&& Internal.equals(metadata, o.metadata)
				&& requests.equals(o.requests);
	}

	@Override
	public int hashCode() {
		// hashCode is a cached field of the Message base class, and 0 there means not yet
		// computed. A result that happens to be 0 is therefore recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			result = unknownFields().hashCode();
			result = result * 37 + (identity != null ? identity.hashCode() : 0);
			result = result * 37 + (product != null ? product.hashCode() : 0);
			result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
			result = result * 37 + requests.hashCode();
			hashCode = result;
		}
		return result;
	}

	@Override
	public FileRepRequestBuilder newBuilder() {
		FileRepRequestBuilder builder = new FileRepRequestBuilder();
		builder.identity = identity;
		builder.product = product;
		builder.metadata = metadata;
		// Copies the list into a mutable one so that edits made on the builder do not reach this
		// message.
		builder.requests = Internal.copyOf("requests", requests);
		builder.addUnknownFields(unknownFields());
		return builder;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (identity != null) {
			builder.append(", identity=").append(identity);
		}
		if (product != null) {
			builder.append(", product=").append(product);
		}
		if (metadata != null) {
			builder.append(", metadata=").append(metadata);
		}
		if (!requests.isEmpty()) {
			builder.append(", requests=").append(requests);
		}
		// Every appended part starts with ", ", and replacing the first two characters turns ",
		// identity=…" into "FileRepRequest{identity=…". When nothing is set the buffer is empty
		// and replace only inserts the prefix, giving "FileRepRequest{}".
		return builder.replace(0, 2, "FileRepRequest{").append('}').toString();
	}


	public static final class FileRepRequestBuilder extends Message.Builder<FileRepRequest, FileRepRequestBuilder> {
		public FileRepIdentity identity;

		public FileRepProduct product;

		public Metadata metadata;

		public List<FileRepDescriptor> requests;

		public FileRepRequestBuilder() {
			// Starts non-null so that the adapter can append decoded descriptors directly.
			requests = Internal.newMutableList();
		}

		public FileRepRequestBuilder setIdentity(FileRepIdentity identity) {
			this.identity = identity;
			return this;
		}

		public FileRepRequestBuilder setProduct(FileRepProduct product) {
			this.product = product;
			return this;
		}

		public FileRepRequestBuilder setMetadata(Metadata metadata) {
			this.metadata = metadata;
			return this;
		}

		/**
		 * Rejects null elements and then keeps the caller's list object itself, so changes the
		 * caller makes to that list before build() are seen.
		 */
		public FileRepRequestBuilder setRequests(List<FileRepDescriptor> requests) {
			Internal.checkElementsNotNull(requests);
			this.requests = requests;
			return this;
		}

		@Override
		public FileRepRequest build() {
			// buildUnknownFields gathers the fields added through addUnknownField(s), such as
			// those kept during decode.
			return new FileRepRequest(identity, product, metadata, requests, super.buildUnknownFields());
		}
	}

	public static final class FileRepRequestAdapter extends ProtoAdapter<FileRepRequest> {

		public FileRepRequestAdapter() {
			// LENGTH_DELIMITED because an embedded message is written as a length-prefixed block
			// of bytes.
			super(FieldEncoding.LENGTH_DELIMITED, FileRepRequest.class);
		}

		@Override
		public com.avast.android.sdk.antivirus.partner.scan.FileRepRequest decode(ProtoReader reader) throws IOException {
			FileRepRequestBuilder builder = new FileRepRequestBuilder();
			final long token = reader.beginMessage();
			// nextTag returns -1 once this message's bytes are used up. A singular field seen
			// twice keeps its last value, while each tag 4 appends one more entry to the list.
			for (int tag; (tag = reader.nextTag()) != -1; ) {
				switch (tag) {
					case 1:
						builder.setIdentity(FileRepIdentity.ADAPTER.decode(reader));
						break;
					case 2:
						builder.setProduct(FileRepProduct.ADAPTER.decode(reader));
						break;
					case 3:
						builder.setMetadata(Metadata.ADAPTER.decode(reader));
						break;
					case 4:
						builder.requests.add(FileRepDescriptor.ADAPTER.decode(reader));
						break;
					default:
						// For an unrecognised tag, the value is read with the raw adapter for its
						// wire type and kept, so encode writes it back unchanged.
						FieldEncoding fieldEncoding = reader.peekFieldEncoding();
						Object value = fieldEncoding.rawProtoAdapter().decode(reader);
						builder.addUnknownField(tag, fieldEncoding, value);
				}
			}
			// Pairs with beginMessage to close this nested message in the reader.
			reader.endMessage(token);
			return builder.build();
		}

		@Override
		public void encode(ProtoWriter writer, com.avast.android.sdk.antivirus.partner.scan.FileRepRequest value) throws IOException {
			if (value.identity != null) FileRepIdentity.ADAPTER.encodeWithTag(writer, 1, value.identity);
			if (value.product != null) FileRepProduct.ADAPTER.encodeWithTag(writer, 2, value.product);
			if (value.metadata != null) Metadata.ADAPTER.encodeWithTag(writer, 3, value.metadata);
			// Null singular fields are skipped. The repeated field writes one tag-4 entry per
			// element and nothing at all for an empty list.
			FileRepDescriptor.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.requests);
			writer.writeBytes(value.unknownFields());
		}

		@Override
		public int encodedSize(FileRepRequest value) {
			int size = value.unknownFields().size();
			if (value.identity != null) size += FileRepIdentity.ADAPTER.encodedSizeWithTag(1, value.identity);
			if (value.product != null) size += FileRepProduct.ADAPTER.encodedSizeWithTag(2, value.product);
			if (value.metadata != null) size += Metadata.ADAPTER.encodedSizeWithTag(3, value.metadata);
			// Must mirror encode field by field, or the length prefix written for a nested request
			// would not match its bytes.
			size += FileRepDescriptor.ADAPTER.asRepeated().encodedSizeWithTag(4, value.requests);
			return size;
		}

		@Override
		public FileRepRequest redact(FileRepRequest value) {
			// Works on a builder copy. Nested messages are redacted through their own adapters and
			// list elements are replaced in the builder's list. Unknown fields are dropped because
			// their content cannot be inspected.
			com.avast.android.sdk.antivirus.partner.scan.FileRepRequest.FileRepRequestBuilder builder = value.newBuilder();
			if (builder.identity != null) builder.identity = FileRepIdentity.ADAPTER.redact(builder.identity);
			if (builder.product != null) builder.product = FileRepProduct.ADAPTER.redact(builder.product);
			if (builder.metadata != null) builder.metadata = Metadata.ADAPTER.redact(builder.metadata);
			Internal.redactElements(builder.requests, FileRepDescriptor.ADAPTER);
			builder.clearUnknownFields();
			return builder.build();
		}
	}
}
