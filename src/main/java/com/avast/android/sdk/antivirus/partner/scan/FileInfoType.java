/*
 * Lists content kinds as protobuf enum values. Each constant carries the integer written on the
 * wire and exposes it through getValue, so the Wire adapter can encode and decode it. Subtypes
 * mostly take their parent's number times 100 plus an index, so file_executable (3) leads to
 * 301–306 and file_media (4) leads to 401–403.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum FileInfoType implements WireEnum {
	unknown(0),

	file_chunk(2),

	file_executable(3),

	file_media(4),

	file_archive(5),

	file_doc(6),

	file_text(7),

	detection_name(8),

	certificate(9),

	url(10),

	file_executable_windows_pe(301),

	file_executable_linux_elf(302),

	file_executable_android_dex(303),

	file_executable_android_apk(304),

	file_executable_apple_mach(305),

	file_executable_java(306),

	file_media_audio(401),

	file_media_video(402),

	file_media_image(403),

	file_doc_pdf(600),

	file_text_javascript(701),

	file_text_vbscript(702),

	file_text_html(703);

	/**
	 * Shared adapter that writes and reads each constant as its code integer.
	 */
	public static final ProtoAdapter<com.avast.android.sdk.antivirus.partner.scan.FileInfoType> ADAPTER = ProtoAdapter.newEnumAdapter(com.avast.android.sdk.antivirus.partner.scan.FileInfoType.class);

	public final int code;

	private FileInfoType(int code) {
		this.code = code;
	}

	/**
	 * Returns a new array holding all 23 constants in declaration order, so callers may change it
	 * freely.
	 */
	public static FileInfoType[] all() {
		return new FileInfoType[] {unknown, file_chunk, file_executable, file_media, file_archive, file_doc, file_text, detection_name, certificate, url, file_executable_windows_pe, file_executable_linux_elf, file_executable_android_dex, file_executable_android_apk, file_executable_apple_mach, file_executable_java, file_media_audio, file_media_video, file_media_image, file_doc_pdf, file_text_javascript, file_text_vbscript, file_text_html};
	}

	@Override
	public int getValue() {
		return code;
	}
}
