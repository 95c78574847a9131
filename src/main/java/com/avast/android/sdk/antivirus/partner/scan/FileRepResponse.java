/*
 * Defines the protobuf reply message as a single repeated field of FileResponse entries under tag
 * 1. It follows the same Wire pattern as the request: an immutable message, a builder that
 * collects entries, and an adapter that decodes, encodes, sizes and redacts it. Unrecognised tags
 * read during decode are carried in the unknown fields and written again after the responses.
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

public final class FileRepResponse extends Message<FileRepResponse, FileRepResponse.FileRepResponseBuilder> {
	public static final ProtoAdapter<FileRepResponse> ADAPTER = new FileRepResponseAdapter();

	public final List<FileResponse> responses;

	/**
	 * Takes the unknown fields explicitly, and the builder supplies them from buildUnknownFields.
	 */
	public FileRepResponse(List<FileResponse> responses, ByteString unknownFields) {
		super(ADAPTER, unknownFields);
		this.responses = Internal.immutableCopyOf("responses", responses);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof com.avast.android.sdk.antivirus.partner.scan.FileRepResponse)) {
			return false;
		}
		com.avast.android.sdk.antivirus.partner.scan.FileRepResponse o = (com.avast.android.sdk.antivirus.partner.scan.FileRepResponse) other;
		// Equality covers the unknown fields as well as the ordered list of responses.
		return unknownFields().equals(o.unknownFields())
				&& responses.equals(o.responses);
	}

	@Override
	public int hashCode() {
		// Cached in the base class field, where 0 means unset, so a computed hash of 0 is simply
		// recomputed on the next call.
		int result = hashCode;
		if (result == 0) {
			result = unknownFields().hashCode();
			result = result * 37 + responses.hashCode();
			hashCode = result;
		}
		return result;
	}

	@Override
	public FileRepResponseBuilder newBuilder() {
		FileRepResponseBuilder builder = new FileRepResponseBuilder();
		builder.responses = Internal.copyOf("responses", responses);
		builder.addUnknownFields(unknownFields());
		return builder;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (!responses.isEmpty()) {
			builder.append(", responses=").append(responses);
		}
		// With no responses nothing is appended, and the result is "FileRepResponse{}".
		return builder.replace(0, 2, "FileRepResponse{").append('}').toString();
	}


	public static final class FileRepResponseBuilder extends Message.Builder<FileRepResponse, FileRepResponseBuilder> {
		public List<FileResponse> responses;

		public FileRepResponseBuilder() {
			// The builder has no setter, so decode and callers add entries to this list directly
			// before build().
			responses = Internal.newMutableList();
		}

		@Override
		public FileRepResponse build() {
			return new FileRepResponse(responses, super.buildUnknownFields());
		}
	}

	public static final class FileRepResponseAdapter extends ProtoAdapter<FileRepResponse> {
		public FileRepResponseAdapter() {
			super(FieldEncoding.LENGTH_DELIMITED, FileRepResponse.class);
		}

		@Override
		public com.avast.android.sdk.antivirus.partner.scan.FileRepResponse decode(ProtoReader reader) throws IOException {
			FileRepResponseBuilder builder = new FileRepResponseBuilder();
			final long token = reader.beginMessage();
			// Each tag-1 occurrence appends one FileResponse, which keeps the wire order.
			for (int tag; (tag = reader.nextTag()) != -1; ) {
				switch (tag) {
					case 1:
						builder.responses.add(FileResponse.ADAPTER.decode(reader));
						break;
					default:
						// Any other tag is kept as an unknown field instead of failing the decode.
						FieldEncoding fieldEncoding = reader.peekFieldEncoding();
						Object value = fieldEncoding.rawProtoAdapter().decode(reader);
						builder.addUnknownField(tag, fieldEncoding, value);
				}
			}
			reader.endMessage(token);
			return builder.build();
		}

		@Override
		public void encode(ProtoWriter writer, com.avast.android.sdk.antivirus.partner.scan.FileRepResponse value) throws IOException {
			FileResponse.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.responses);
			writer.writeBytes(value.unknownFields());
		}

		@Override
		public FileRepResponse redact(FileRepResponse value) {
			FileRepResponseBuilder builder = value.newBuilder();
			// Redacts each entry through FileResponse.ADAPTER and drops the unknown fields, then
			// builds a new message.
			Internal.redactElements(builder.responses, FileResponse.ADAPTER);
			builder.clearUnknownFields();
			return builder.build();
		}

		@Override
		public int encodedSize(FileRepResponse value) {
			// Adds the size of the repeated field to the preserved unknown bytes, which matches
			// exactly what encode writes.
			return FileResponse.ADAPTER.asRepeated().encodedSizeWithTag(1, value.responses) + value.unknownFields().size();
		}
	}
}
