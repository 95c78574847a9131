/*
 * Builds a fixed 544-byte feature record for an APK archive. Each HeaderField names a byte offset
 * and length within the header array. fromApk visits each archive entry. classifyFileType bumps
 * one file-type counter per entry, an entry named exactly classes.dex goes to parseDex, and one
 * named exactly androidmanifest.xml goes to parseManifest; afterwards the whole archive may be
 * hashed into APK_SHA256. parseManifest fills the permission flags, the folded app-name hash and
 * the SDK bytes and keeps its parse result in manifestInfo, while parseDex copies DEX header
 * words, string-table values and per-prefix type counters and keeps its result in dexInfo.
 * Multi-byte values written by writeField, incrementAt and the type counters are little-endian,
 * and toString renders the whole array as hex.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.DexFileReader;
import com.avast.android.sdk.antivirus.partner.obfuscated.DexStringParser;
import com.avast.android.sdk.antivirus.partner.obfuscated.RandomAccessInputStream;
import com.avast.android.sdk.antivirus.partner.obfuscated.SearchResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * The header starts all zero, as Java zero-fills new arrays, so any field that no parse step
 * reaches reads back as 0.
 */
public class ApkFingerprint
{
	
	/**
	 * digest_apk and digest_dex choose whether SHA-256 hashes of the whole archive and of
	 * classes.dex are computed; with both false the APK_SHA256 and DEX_SHA256 bytes stay zero. An
	 * SdkException thrown by either parse step stops the walk, and no record is returned.
	 */
	public static ApkFingerprint fromApk(ApkArchive my_apk, boolean digest_apk, boolean digest_dex)
		throws SdkException
	{
		ApkFingerprint apkFingerprint = new ApkFingerprint();

		Enumeration my_files = my_apk.entries();

		while( my_files.hasMoreElements() )
		{
			ApkArchive.ApkFileOptions my_fileoptions = (ApkArchive.ApkFileOptions)my_files.nextElement();

			// Lowercasing lets names like "Classes.DEX" or "AndroidManifest.xml" match the exact
			// comparisons below, and classifyFileType only recognises lowercase extensions.
			String my_filename = my_fileoptions.getName().toLowerCase();

			// Every entry is counted before any parsing, including the two parsed ones:
			// classes.dex also bumps APK_FILE_TYPE_DEX and androidmanifest.xml bumps
			// APK_FILE_TYPE_XML.
			apkFingerprint.classifyFileType(my_filename);

			if( my_filename != null )
			{
				// The comparison is exact, so entries such as "assets/classes.dex" or
				// "classes2.dex" are only counted, never parsed.
				if( "classes.dex".equals(my_filename) )
				{
					apkFingerprint.parseDex(my_apk, my_fileoptions, digest_dex);
				}
				
				if( "androidmanifest.xml".equals(my_filename) )
				{
					apkFingerprint.parseManifest(my_apk, my_fileoptions);
				}
			}

		}

		if( digest_apk )
		{
			// Hashes the archive file as a whole, not its entries; a null result leaves the 32
			// APK_SHA256 bytes at zero.
			byte[] apksha256 = ByteUtils.hashFile(my_apk.getFile());
			if( apksha256 != null )
			{
				apkFingerprint.putBytes(HeaderField.APK_SHA256, apksha256);
			}
		}

		return apkFingerprint;
	}
	
	
	/**
	 * Layout of header: each constant holds a start offset and a byte length, and the ranges run
	 * back to back from 0 through 543 with no gaps. Adding or resizing a constant therefore means
	 * shifting every later offset and growing header to match. Several writers copy one array
	 * across a run of consecutive constants, so the order of constants inside the permission, DEX
	 * header and type-counter groups is part of the format.
	 */
	public static enum HeaderField
	{
		/**
		 * Filled only when fromApk runs with digest_apk true and the archive hash is not null.
		 */
		APK_SHA256(0, 32), // [32]
		/**
		 * First of twelve 4-byte little-endian counters (bytes 32 to 79) that classifyFileType
		 * bumps, one per matching entry.
		 */
		APK_FILE_TYPE_JPG(32, 4), // [4]
		APK_FILE_TYPE_PNG(36, 4), // [4]
		APK_FILE_TYPE_BMP(40, 4), // [4]
		APK_FILE_TYPE_HTML(44, 4), // [4]
		APK_FILE_TYPE_SO(48, 4), // [4]
		APK_FILE_TYPE_APK(52, 4), // [4]
		APK_FILE_TYPE_DEX(56, 4), // [4]
		APK_FILE_TYPE_UNKNOWN(60, 4), // [4]
		APK_FILE_TYPE_XML(64, 4), // [4]
		APK_FILE_TYPE_ZIP(68, 4), // [4]
		APK_FILE_TYPE_AUDIO(72, 4), // [4]
		APK_FILE_TYPE_VIDEO(76, 4), // [4]

		/**
		 * parseManifest writes 16 bytes here in one copy, so CHSUM1 holds the first half and
		 * CHSUM2 the second half of the folded title hash.
		 */
		APP_NAME_CHSUM1(80, 8), //[8]
		APP_NAME_CHSUM2(88, 8), // [8]

		// row per string
		APP_PERM_TOTALCNT(96, 4), // [4]
		/**
		 * First of the one-byte permission flags. parseManifest copies a 0/1 array starting here,
		 * so array index n lands at byte 100+n and a flag's position follows its
		 * ManifestParser.PERMISSION_CODES value. The region through APP_PERM_RESERVED_5 spans 152
		 * bytes, 100 to 251.
		 */
		APP_PERM_ACCESS_CHECKIN_PROPERTIES(100, 1), // [1]
		APP_PERM_ACCESS_COARSE_LOCATION(101, 1), // [1]
		APP_PERM_ACCESS_FINE_LOCATION(102, 1), // [1]
		APP_PERM_ACCESS_LOCATION_EXTRA_COMMANDS(103, 1), // [1]
		APP_PERM_ACCESS_MOCK_LOCATION(104, 1), // [1]
		APP_PERM_ACCESS_NETWORK_STATE(105, 1), // [1]
		APP_PERM_ACCESS_SURFACE_FLINGER(106, 1), // [1]
		APP_PERM_ACCESS_WIFI_STATE(107, 1), // [1]
		APP_PERM_ACCOUNT_MANAGER(108, 1), // [1]
		APP_PERM_ADD_VOICEMAIL(109, 1), // [1]
		APP_PERM_AUTHENTICATE_ACCOUNTS(110, 1), // [1]
		APP_PERM_BATTERY_STATS(111, 1), // [1]
		APP_PERM_BIND_ACCESSIBILITY_SERVICE(112, 1), // [1]
		APP_PERM_BIND_APPWIDGET(113, 1), // [1]
		APP_PERM_BIND_DEVICE_ADMIN(114, 1), // [1]
		APP_PERM_BIND_INPUT_METHOD(115, 1), // [1]
		APP_PERM_BIND_NFC_SERVICE(116, 1), // [1]
		APP_PERM_BIND_NOTIFICATION_LISTENER_SERVICE(117, 1), // [1]
		APP_PERM_BIND_PRINT_SERVICE(118, 1), // [1]
		APP_PERM_BIND_REMOTEVIEWS(119, 1), // [1]
		APP_PERM_BIND_TEXT_SERVICE(120, 1), // [1]
		APP_PERM_BIND_VPN_SERVICE(121, 1), // [1]
		APP_PERM_BIND_WALLPAPER(122, 1), // [1]
		APP_PERM_BLUETOOTH(123, 1), // [1]
		APP_PERM_BLUETOOTH_ADMIN(124, 1), // [1]
		APP_PERM_BLUETOOTH_PRIVILEGED(125, 1), // [1]
		APP_PERM_BRICK(126, 1), // [1]
		APP_PERM_BROADCAST_PACKAGE_REMOVED(127, 1), // [1]
		APP_PERM_BROADCAST_SMS(128, 1), // [1]
		APP_PERM_BROADCAST_STICKY(129, 1), // [1]
		APP_PERM_BROADCAST_WAP_PUSH(130, 1), // [1]
		APP_PERM_CALL_PHONE(131, 1), // [1]
		APP_PERM_CALL_PRIVILEGED(132, 1), // [1]
		APP_PERM_CAMERA(133, 1), // [1]
		APP_PERM_CAPTURE_AUDIO_OUTPUT(134, 1), // [1]
		APP_PERM_CAPTURE_SECURE_VIDEO_OUTPUT(135, 1), // [1]
		APP_PERM_CAPTURE_VIDEO_OUTPUT(136, 1), // [1]
		APP_PERM_CHANGE_COMPONENT_ENABLED_STATE(137, 1), // [1]
		APP_PERM_CHANGE_CONFIGURATION(138, 1), // [1]
		APP_PERM_CHANGE_NETWORK_STATE(139, 1), // [1]
		APP_PERM_CHANGE_WIFI_MULTICAST_STATE(140, 1), // [1]
		APP_PERM_CHANGE_WIFI_STATE(141, 1), // [1]
		APP_PERM_CLEAR_APP_CACHE(142, 1), // [1]
		APP_PERM_CLEAR_APP_USER_DATA(143, 1), // [1]
		APP_PERM_CONTROL_LOCATION_UPDATES(144, 1), // [1]
		APP_PERM_DELETE_CACHE_FILES(145, 1), // [1]
		APP_PERM_DELETE_PACKAGES(146, 1), // [1]
		APP_PERM_DEVICE_POWER(147, 1), // [1]
		APP_PERM_DIAGNOSTIC(148, 1), // [1]
		APP_PERM_DISABLE_KEYGUARD(149, 1), // [1]
		APP_PERM_DUMP(150, 1), // [1]
		APP_PERM_EXPAND_STATUS_BAR(151, 1), // [1]
		APP_PERM_FACTORY_TEST(152, 1), // [1]
		APP_PERM_FLASHLIGHT(153, 1), // [1]
		APP_PERM_FORCE_BACK(154, 1), // [1]
		APP_PERM_GET_ACCOUNTS(155, 1), // [1]
		APP_PERM_GET_PACKAGE_SIZE(156, 1), // [1]
		APP_PERM_GET_TASKS(157, 1), // [1]
		APP_PERM_GET_TOP_ACTIVITY_INFO(158, 1), // [1]
		APP_PERM_GLOBAL_SEARCH(159, 1), // [1]
		APP_PERM_HARDWARE_TEST(160, 1), // [1]
		APP_PERM_INJECT_EVENTS(161, 1), // [1]
		APP_PERM_INSTALL_LOCATION_PROVIDER(162, 1), // [1]
		APP_PERM_INSTALL_PACKAGES(163, 1), // [1]
		APP_PERM_INSTALL_SHORTCUT(164, 1), // [1]
		APP_PERM_INTERNAL_SYSTEM_WINDOW(165, 1), // [1]
		APP_PERM_INTERNET(166, 1), // [1]
		APP_PERM_KILL_BACKGROUND_PROCESSES(167, 1), // [1]
		APP_PERM_LOCATION_HARDWARE(168, 1), // [1]
		APP_PERM_MANAGE_ACCOUNTS(169, 1), // [1]
		APP_PERM_MANAGE_APP_TOKENS(170, 1), // [1]
		APP_PERM_MANAGE_DOCUMENTS(171, 1), // [1]
		APP_PERM_MASTER_CLEAR(172, 1), // [1]
		APP_PERM_MEDIA_CONTENT_CONTROL(173, 1), // [1]
		APP_PERM_MODIFY_AUDIO_SETTINGS(174, 1), // [1]
		APP_PERM_MODIFY_PHONE_STATE(175, 1), // [1]
		APP_PERM_MOUNT_FORMAT_FILESYSTEMS(176, 1), // [1]
		APP_PERM_MOUNT_UNMOUNT_FILESYSTEMS(177, 1), // [1]
		APP_PERM_NFC(178, 1), // [1]
		APP_PERM_PERSISTENT_ACTIVITY(179, 1), // [1]
		APP_PERM_PROCESS_OUTGOING_CALLS(180, 1), // [1]
		APP_PERM_READ_CALENDAR(181, 1), // [1]
		APP_PERM_READ_CALL_LOG(182, 1), // [1]
		APP_PERM_READ_CONTACTS(183, 1), // [1]
		APP_PERM_READ_EXTERNAL_STORAGE(184, 1), // [1]
		APP_PERM_READ_FRAME_BUFFER(185, 1), // [1]
		APP_PERM_READ_HISTORY_BOOKMARKS(186, 1), // [1]
		APP_PERM_READ_INPUT_STATE(187, 1), // [1]
		APP_PERM_READ_LOGS(188, 1), // [1]
		APP_PERM_READ_PHONE_STATE(189, 1), // [1]
		APP_PERM_READ_PROFILE(190, 1), // [1]
		APP_PERM_READ_SMS(191, 1), // [1]
		APP_PERM_READ_SOCIAL_STREAM(192, 1), // [1]
		APP_PERM_READ_SYNC_SETTINGS(193, 1), // [1]
		APP_PERM_READ_SYNC_STATS(194, 1), // [1]
		APP_PERM_READ_USER_DICTIONARY(195, 1), // [1]
		APP_PERM_REBOOT(196, 1), // [1]
		APP_PERM_RECEIVE_BOOT_COMPLETED(197, 1), // [1]
		APP_PERM_RECEIVE_MMS(198, 1), // [1]
		APP_PERM_RECEIVE_SMS(199, 1), // [1]
		APP_PERM_RECEIVE_WAP_PUSH(200, 1), // [1]
		APP_PERM_RECORD_AUDIO(201, 1), // [1]
		APP_PERM_REORDER_TASKS(202, 1), // [1]
		APP_PERM_RESTART_PACKAGES(203, 1), // [1]
		APP_PERM_SEND_RESPOND_VIA_MESSAGE(204, 1), // [1]
		APP_PERM_SEND_SMS(205, 1), // [1]
		APP_PERM_SET_ACTIVITY_WATCHER(206, 1), // [1]
		APP_PERM_SET_ALARM(207, 1), // [1]
		APP_PERM_SET_ALWAYS_FINISH(208, 1), // [1]
		APP_PERM_SET_ANIMATION_SCALE(209, 1), // [1]
		APP_PERM_SET_DEBUG_APP(210, 1), // [1]
		APP_PERM_SET_ORIENTATION(211, 1), // [1]
		APP_PERM_SET_POINTER_SPEED(212, 1), // [1]
		APP_PERM_SET_PREFERRED_APPLICATIONS(213, 1), // [1]
		APP_PERM_SET_PROCESS_LIMIT(214, 1), // [1]
		APP_PERM_SET_TIME(215, 1), // [1]
		APP_PERM_SET_TIME_ZONE(216, 1), // [1]
		APP_PERM_SET_WALLPAPER(217, 1), // [1]
		APP_PERM_SET_WALLPAPER_HINTS(218, 1), // [1]
		APP_PERM_SIGNAL_PERSISTENT_PROCESSES(219, 1), // [1]
		APP_PERM_STATUS_BAR(220, 1), // [1]
		APP_PERM_SUBSCRIBED_FEEDS_READ(221, 1), // [1]
		APP_PERM_SUBSCRIBED_FEEDS_WRITE(222, 1), // [1]
		APP_PERM_SYSTEM_ALERT_WINDOW(223, 1), // [1]
		APP_PERM_TRANSMIT_IR(224, 1), // [1]
		APP_PERM_UNINSTALL_SHORTCUT(225, 1), // [1]
		APP_PERM_UPDATE_DEVICE_STATS(226, 1), // [1]
		APP_PERM_USE_CREDENTIALS(227, 1), // [1]
		APP_PERM_USE_SIP(228, 1), // [1]
		APP_PERM_VIBRATE(229, 1), // [1]
		APP_PERM_WAKE_LOCK(230, 1), // [1]
		APP_PERM_WRITE_APN_SETTINGS(231, 1), // [1]
		APP_PERM_WRITE_CALENDAR(232, 1), // [1]
		APP_PERM_WRITE_CALL_LOG(233, 1), // [1]
		APP_PERM_WRITE_CONTACTS(234, 1), // [1]
		APP_PERM_WRITE_EXTERNAL_STORAGE(235, 1), // [1]
		APP_PERM_WRITE_GSERVICES(236, 1), // [1]
		APP_PERM_WRITE_HISTORY_BOOKMARKS(237, 1), // [1]
		APP_PERM_WRITE_PROFILE(238, 1), // [1]
		APP_PERM_WRITE_SECURE_SETTINGS(239, 1), // [1]
		APP_PERM_WRITE_SETTINGS(240, 1), // [1]
		APP_PERM_WRITE_SMS(241, 1), // [1]
		APP_PERM_WRITE_SOCIAL_STREAM(242, 1), // [1]
		APP_PERM_WRITE_SYNC_SETTINGS(243, 1), // [1]
		APP_PERM_WRITE_USER_DICTIONARY(244, 1), // [1]

		APP_PERM_C2DM_RECEIVE(245, 1), // [1]
		APP_PERM_C2DM_C2D_MESSAGE(246, 1), // [1]

		APP_PERM_RESERVED_1(247, 1), // [1]
		APP_PERM_RESERVED_2(248, 1), // [1]
		APP_PERM_RESERVED_3(249, 1), // [1]
		APP_PERM_RESERVED_4(250, 1), // [1]
		APP_PERM_RESERVED_5(251, 1), // [1]


		// Main DEX feature Structure
		DEX_SHA256(252, 32), // [32]
		/**
		 * Filled from raw DEX header bytes 8 to 11, copied as they are.
		 */
		DEX_ADLER32_CHSUM(284, 4), // [4]
		/**
		 * Starts an 80-byte run ending with DEX_DATA_OFF. parseDex fills it in one copy of raw
		 * header bytes 32 to 111, and the twenty 4-byte fields cover exactly those 80 bytes in
		 * order.
		 */
		DEX_FILE_SIZE(288, 4), // [4]
		DEX_HEADER_SIZE(292, 4), // [4]
		DEX_ENDIAN_TAG(296, 4), // [4]
		DEX_LINK_SIZE(300, 4), // [4]
		DEX_LINK_OFF(304, 4), // [4]
		DEX_MAP_OFF(308, 4), // [4]
		DEX_STRING_IDS_SIZE(312, 4), // [4]
		DEX_STRING_IDS_OFF(316, 4), // [4]
		DEX_TYPE_IDS_SIZE(320, 4), // [4]
		DEX_TYPE_IDS_OFF(324, 4), // [4]
		DEX_PROTO_IDS_SIZE(328, 4), // [4]
		DEX_PROTO_IDS_OFF(332, 4), // [4]
		DEX_FIELD_IDS_SIZE(336, 4), // [4]
		DEX_FIELD_IDS_OFF(340, 4), // [4]
		DEX_METHOD_IDS_SIZE(344, 4), // [4]
		DEX_METHOD_IDS_OFF(348, 4), // [4]
		DEX_CLASS_DEFS_SIZE(352, 4), // [4]
		DEX_CLASS_DEFS_OFF(356, 4), // [4]
		DEX_DATA_SIZE(360, 4), // [4]
		DEX_DATA_OFF(364, 4), // [4]

		/**
		 * This field and the nine after it are written from dexInfo values rather than from the
		 * raw header bytes.
		 */
		DEX_STRING_HEAD_CHSUM(368, 4), // [4]
		DEX_STRING_TAIL_CHSUM(372, 4), // [4]
		DEX_SHORTEST_STRING_LEN(376, 4), // [4]
		DEX_LONGEST_STRING_LEN(380, 4), // [4]
		DEX_MEDIAN_STRING_LEN(384, 4), // [4]
		DEX_TOTAL_STRING_LEN(388, 4), // [4]

		DEX_FIRST_STRING_DATA_OFF(392, 4), // [4]
		DEX_FIRST_PARAM_OFF(396, 4), // [4]
		DEX_FIRST_CLASS_DATA_OFF(400, 4), // [4]
		DEX_FIRST_STATIC_VALUES_OFF(404, 4), // [4]

		// Dex Feature Type information
		DEX_ANDROID_ACCESSIBILITYSERVICE(408, 2), // [2]
		DEX_ANDROID_ACCOUNTS(410, 2), // [2]
		DEX_ANDROID_ANIMATION(412, 2), // [2]
		DEX_ANDROID_APP(414, 2), // [2]
		DEX_ANDROID_APPWIDGET(416, 2), // [2]
		DEX_ANDROID_BLUETOOTH(418, 2), // [2]
		DEX_ANDROID_CONTENT(420, 2), // [2]
		DEX_ANDROID_DATABASE(422, 2), // [2]
		DEX_ANDROID_DRM(424, 2), // [2]
		DEX_ANDROID_GESTURE(426, 2), // [2]
		DEX_ANDROID_GRAPHICS(428, 2), // [2]
		DEX_ANDROID_HARDWARE(430, 2), // [2]
		DEX_ANDROID_INPUTMETHODSERVICE(432, 2), // [2]
		DEX_ANDROID_LOCATION(434, 2), // [2]
		DEX_ANDROID_MEDIA(436, 2), // [2]
		DEX_ANDROID_MTP(438, 2), // [2]
		DEX_ANDROID_NET(440, 2), // [2]
		DEX_ANDROID_NFC(442, 2), // [2]
		DEX_ANDROID_OPENGL(444, 2), // [2]
		DEX_ANDROID_OS(446, 2), // [2]
		DEX_ANDROID_PREFERENCE(448, 2), // [2]
		DEX_ANDROID_PRINT(450, 2), // [2]
		DEX_ANDROID_PRINTSERVICE(452, 2), // [2]
		DEX_ANDROID_PROVIDER(454, 2), // [2]
		DEX_ANDROID_RENDERSCRIPT(456, 2), // [2]
		DEX_ANDROID_SAX(458, 2), // [2]
		DEX_ANDROID_SECURITY(460, 2), // [2]
		DEX_ANDROID_SERVICE(462, 2), // [2]
		DEX_ANDROID_SPEECH(464, 2), // [2]
		DEX_ANDROID_SUPPORT(466, 2), // [2]
		DEX_ANDROID_TELEPHONY(468, 2), // [2]
		DEX_ANDROID_TEST(470, 2), // [2]
		DEX_ANDROID_TEXT(472, 2), // [2]
		DEX_ANDROID_TRANSITION(474, 2), // [2]
		DEX_ANDROID_UTIL(476, 2), // [2]
		DEX_ANDROID_VIEW(478, 2), // [2]
		DEX_ANDROID_WEBKIT(480, 2), // [2]
		DEX_ANDROID_WIDGET(482, 2), // [2]
		DEX_DALVIK_BYTECODE(484, 2), // [2]
		DEX_DALVIK_SYSTEM(486, 2), // [2]
		DEX_JAVA_AWT_FONT(488, 2), // [2]
		DEX_JAVA_BEANS(490, 2), // [2]
		DEX_JAVA_IO(492, 2), // [2]
		DEX_JAVA_LANG(494, 2), // [2]
		DEX_JAVA_MATH(496, 2), // [2]
		DEX_JAVA_NET(498, 2), // [2]
		DEX_JAVA_NIO(500, 2), // [2]
		DEX_JAVA_SECURITY(502, 2), // [2]
		DEX_JAVA_SQL(504, 2), // [2]
		DEX_JAVA_TEXT(506, 2), // [2]
		DEX_JAVA_UTIL(508, 2), // [2]
		DEX_JAVAX_CRYPTO(510, 2), // [2]
		DEX_JAVAX_MICROEDITION(512, 2), // [2]
		DEX_JAVAX_NET(514, 2), // [2]
		DEX_JAVAX_SECURITY(516, 2), // [2]
		DEX_JAVAX_SQL(518, 2), // [2]
		DEX_JAVAX_XML(520, 2), // [2]
		DEX_JUNIT_FRAMEWORK(522, 2), // [2]
		DEX_JUNIT_RUNNER(524, 2), // [2]
		DEX_ORG_APACHE_HTTP(526, 2), // [2]
		DEX_ORG_JSON(528, 2), // [2]
		DEX_ORG_W3C(530, 2), // [2]
		DEX_ORG_XML(532, 2), // [2]
		DEX_ORG_XMLPULL(534, 2), // [2]
		/**
		 * Last slot of the counter run, index 64 of typeCounts.
		 */
		DEX_OTHER_TYPE(536, 2), // [2]


		MISC_FLAGS(538, 2), // [2]

		/**
		 * One byte each. parseManifest stores values above 255 as 255.
		 */
		APP_MIN_SDK_VERSION(540, 1), // [1]
		APP_MAX_SDK_VERSION(541, 1), // [1]
		APP_TARGET_SDK_VERSION(542, 1), // [1]
		
		/**
		 * Final byte, so the layout ends at 544, which is header.length.
		 */
		ALIGNMENT_PLACEHOLDER(543, 1), // [1]
		;
		
		/**
		 * Position of the field's first byte within header.
		 */
		public final int offset;
		/**
		 * Size in bytes. readValue only decodes lengths of 4 or less, so the 8- and 32-byte fields
		 * read back as 0.
		 */
		public final int length;
		
		HeaderField(int offset, int length)
		{
			this.offset = offset;
			this.length = length;			
		}
		
		
		/**
		 * Builds a fresh array on every call, listing constants in ascending offset order, so a
		 * caller may reorder or overwrite it without affecting anyone else.
		 */
		public static HeaderField[] allFields()
		{
			return new HeaderField[] {
					APK_SHA256, // [32]
					APK_FILE_TYPE_JPG, // [4]
					APK_FILE_TYPE_PNG, // [4]
					APK_FILE_TYPE_BMP, // [4]
					APK_FILE_TYPE_HTML, // [4]
					APK_FILE_TYPE_SO, // [4]
					APK_FILE_TYPE_APK, // [4]
					APK_FILE_TYPE_DEX, // [4]
					APK_FILE_TYPE_UNKNOWN, // [4]
					APK_FILE_TYPE_XML, // [4]
					APK_FILE_TYPE_ZIP, // [4]
					APK_FILE_TYPE_AUDIO, // [4]
					APK_FILE_TYPE_VIDEO, // [4]

					APP_NAME_CHSUM1, //[8]
					APP_NAME_CHSUM2, // [8]

					// row per string
					APP_PERM_TOTALCNT, // [4]
					APP_PERM_ACCESS_CHECKIN_PROPERTIES, // [1]
					APP_PERM_ACCESS_COARSE_LOCATION, // [1]
					APP_PERM_ACCESS_FINE_LOCATION, // [1]
					APP_PERM_ACCESS_LOCATION_EXTRA_COMMANDS, // [1]
					APP_PERM_ACCESS_MOCK_LOCATION, // [1]
					APP_PERM_ACCESS_NETWORK_STATE, // [1]
					APP_PERM_ACCESS_SURFACE_FLINGER, // [1]
					APP_PERM_ACCESS_WIFI_STATE, // [1]
					APP_PERM_ACCOUNT_MANAGER, // [1]
					APP_PERM_ADD_VOICEMAIL, // [1]
					APP_PERM_AUTHENTICATE_ACCOUNTS, // [1]
					APP_PERM_BATTERY_STATS, // [1]
					APP_PERM_BIND_ACCESSIBILITY_SERVICE, // [1]
					APP_PERM_BIND_APPWIDGET, // [1]
					APP_PERM_BIND_DEVICE_ADMIN, // [1]
					APP_PERM_BIND_INPUT_METHOD, // [1]
					APP_PERM_BIND_NFC_SERVICE, // [1]
					APP_PERM_BIND_NOTIFICATION_LISTENER_SERVICE, // [1]
					APP_PERM_BIND_PRINT_SERVICE, // [1]
					APP_PERM_BIND_REMOTEVIEWS, // [1]
					APP_PERM_BIND_TEXT_SERVICE, // [1]
					APP_PERM_BIND_VPN_SERVICE, // [1]
					APP_PERM_BIND_WALLPAPER, // [1]
					APP_PERM_BLUETOOTH, // [1]
					APP_PERM_BLUETOOTH_ADMIN, // [1]
					APP_PERM_BLUETOOTH_PRIVILEGED, // [1]
					APP_PERM_BRICK, // [1]
					APP_PERM_BROADCAST_PACKAGE_REMOVED, // [1]
					APP_PERM_BROADCAST_SMS, // [1]
					APP_PERM_BROADCAST_STICKY, // [1]
					APP_PERM_BROADCAST_WAP_PUSH, // [1]
					APP_PERM_CALL_PHONE, // [1]
					APP_PERM_CALL_PRIVILEGED, // [1]
					APP_PERM_CAMERA, // [1]
					APP_PERM_CAPTURE_AUDIO_OUTPUT, // [1]
					APP_PERM_CAPTURE_SECURE_VIDEO_OUTPUT, // [1]
					APP_PERM_CAPTURE_VIDEO_OUTPUT, // [1]
					APP_PERM_CHANGE_COMPONENT_ENABLED_STATE, // [1]
					APP_PERM_CHANGE_CONFIGURATION, // [1]
					APP_PERM_CHANGE_NETWORK_STATE, // [1]
					APP_PERM_CHANGE_WIFI_MULTICAST_STATE, // [1]
					APP_PERM_CHANGE_WIFI_STATE, // [1]
					APP_PERM_CLEAR_APP_CACHE, // [1]
					APP_PERM_CLEAR_APP_USER_DATA, // [1]
					APP_PERM_CONTROL_LOCATION_UPDATES, // [1]
					APP_PERM_DELETE_CACHE_FILES, // [1]
					APP_PERM_DELETE_PACKAGES, // [1]
					APP_PERM_DEVICE_POWER, // [1]
					APP_PERM_DIAGNOSTIC, // [1]
					APP_PERM_DISABLE_KEYGUARD, // [1]
					APP_PERM_DUMP, // [1]
					APP_PERM_EXPAND_STATUS_BAR, // [1]
					APP_PERM_FACTORY_TEST, // [1]
					APP_PERM_FLASHLIGHT, // [1]
					APP_PERM_FORCE_BACK, // [1]
					APP_PERM_GET_ACCOUNTS, // [1]
					APP_PERM_GET_PACKAGE_SIZE, // [1]
					APP_PERM_GET_TASKS, // [1]
					APP_PERM_GET_TOP_ACTIVITY_INFO, // [1]
					APP_PERM_GLOBAL_SEARCH, // [1]
					APP_PERM_HARDWARE_TEST, // [1]
					APP_PERM_INJECT_EVENTS, // [1]
					APP_PERM_INSTALL_LOCATION_PROVIDER, // [1]
					APP_PERM_INSTALL_PACKAGES, // [1]
					APP_PERM_INSTALL_SHORTCUT, // [1]
					APP_PERM_INTERNAL_SYSTEM_WINDOW, // [1]
					APP_PERM_INTERNET, // [1]
					APP_PERM_KILL_BACKGROUND_PROCESSES, // [1]
					APP_PERM_LOCATION_HARDWARE, // [1]
					APP_PERM_MANAGE_ACCOUNTS, // [1]
					APP_PERM_MANAGE_APP_TOKENS, // [1]
					APP_PERM_MANAGE_DOCUMENTS, // [1]
					APP_PERM_MASTER_CLEAR, // [1]
					APP_PERM_MEDIA_CONTENT_CONTROL, // [1]
					APP_PERM_MODIFY_AUDIO_SETTINGS, // [1]
					APP_PERM_MODIFY_PHONE_STATE, // [1]
					APP_PERM_MOUNT_FORMAT_FILESYSTEMS, // [1]
					APP_PERM_MOUNT_UNMOUNT_FILESYSTEMS, // [1]
					APP_PERM_NFC, // [1]
					APP_PERM_PERSISTENT_ACTIVITY, // [1]
					APP_PERM_PROCESS_OUTGOING_CALLS, // [1]
					APP_PERM_READ_CALENDAR, // [1]
					APP_PERM_READ_CALL_LOG, // [1]
					APP_PERM_READ_CONTACTS, // [1]
					APP_PERM_READ_EXTERNAL_STORAGE, // [1]
					APP_PERM_READ_FRAME_BUFFER, // [1]
					APP_PERM_READ_HISTORY_BOOKMARKS, // [1]
					APP_PERM_READ_INPUT_STATE, // [1]
					APP_PERM_READ_LOGS, // [1]
					APP_PERM_READ_PHONE_STATE, // [1]
					APP_PERM_READ_PROFILE, // [1]
					APP_PERM_READ_SMS, // [1]
					APP_PERM_READ_SOCIAL_STREAM, // [1]
					APP_PERM_READ_SYNC_SETTINGS, // [1]
					APP_PERM_READ_SYNC_STATS, // [1]
					APP_PERM_READ_USER_DICTIONARY, // [1]
					APP_PERM_REBOOT, // [1]
					APP_PERM_RECEIVE_BOOT_COMPLETED, // [1]
					APP_PERM_RECEIVE_MMS, // [1]
					APP_PERM_RECEIVE_SMS, // [1]
					APP_PERM_RECEIVE_WAP_PUSH, // [1]
					APP_PERM_RECORD_AUDIO, // [1]
					APP_PERM_REORDER_TASKS, // [1]
					APP_PERM_RESTART_PACKAGES, // [1]
					APP_PERM_SEND_RESPOND_VIA_MESSAGE, // [1]
					APP_PERM_SEND_SMS, // [1]
					APP_PERM_SET_ACTIVITY_WATCHER, // [1]
					APP_PERM_SET_ALARM, // [1]
					APP_PERM_SET_ALWAYS_FINISH, // [1]
					APP_PERM_SET_ANIMATION_SCALE, // [1]
					APP_PERM_SET_DEBUG_APP, // [1]
					APP_PERM_SET_ORIENTATION, // [1]
					APP_PERM_SET_POINTER_SPEED, // [1]
					APP_PERM_SET_PREFERRED_APPLICATIONS, // [1]
					APP_PERM_SET_PROCESS_LIMIT, // [1]
					APP_PERM_SET_TIME, // [1]
					APP_PERM_SET_TIME_ZONE, // [1]
					APP_PERM_SET_WALLPAPER, // [1]
					APP_PERM_SET_WALLPAPER_HINTS, // [1]
					APP_PERM_SIGNAL_PERSISTENT_PROCESSES, // [1]
					APP_PERM_STATUS_BAR, // [1]
					APP_PERM_SUBSCRIBED_FEEDS_READ, // [1]
					APP_PERM_SUBSCRIBED_FEEDS_WRITE, // [1]
					APP_PERM_SYSTEM_ALERT_WINDOW, // [1]
					APP_PERM_TRANSMIT_IR, // [1]
					APP_PERM_UNINSTALL_SHORTCUT, // [1]
					APP_PERM_UPDATE_DEVICE_STATS, // [1]
					APP_PERM_USE_CREDENTIALS, // [1]
					APP_PERM_USE_SIP, // [1]
					APP_PERM_VIBRATE, // [1]
					APP_PERM_WAKE_LOCK, // [1]
					APP_PERM_WRITE_APN_SETTINGS, // [1]
					APP_PERM_WRITE_CALENDAR, // [1]
					APP_PERM_WRITE_CALL_LOG, // [1]
					APP_PERM_WRITE_CONTACTS, // [1]
					APP_PERM_WRITE_EXTERNAL_STORAGE, // [1]
					APP_PERM_WRITE_GSERVICES, // [1]
					APP_PERM_WRITE_HISTORY_BOOKMARKS, // [1]
					APP_PERM_WRITE_PROFILE, // [1]
					APP_PERM_WRITE_SECURE_SETTINGS, // [1]
					APP_PERM_WRITE_SETTINGS, // [1]
					APP_PERM_WRITE_SMS, // [1]
					APP_PERM_WRITE_SOCIAL_STREAM, // [1]
					APP_PERM_WRITE_SYNC_SETTINGS, // [1]
					APP_PERM_WRITE_USER_DICTIONARY, // [1]

					APP_PERM_C2DM_RECEIVE, // [1]
					APP_PERM_C2DM_C2D_MESSAGE, // [1]

					APP_PERM_RESERVED_1, // [1]
					APP_PERM_RESERVED_2, // [1]
					APP_PERM_RESERVED_3, // [1]
					APP_PERM_RESERVED_4, // [1]
					APP_PERM_RESERVED_5, // [1]


					// Main DEX feature Structure
					DEX_SHA256, // [32]
					DEX_ADLER32_CHSUM, // [4]
					DEX_FILE_SIZE, // [4]
					DEX_HEADER_SIZE, // [4]
					DEX_ENDIAN_TAG, // [4]
					DEX_LINK_SIZE, // [4]
					DEX_LINK_OFF, // [4]
					DEX_MAP_OFF, // [4]
					DEX_STRING_IDS_SIZE, // [4]
					DEX_STRING_IDS_OFF, // [4]
					DEX_TYPE_IDS_SIZE, // [4]
					DEX_TYPE_IDS_OFF, // [4]
					DEX_PROTO_IDS_SIZE, // [4]
					DEX_PROTO_IDS_OFF, // [4]
					DEX_FIELD_IDS_SIZE, // [4]
					DEX_FIELD_IDS_OFF, // [4]
					DEX_METHOD_IDS_SIZE, // [4]
					DEX_METHOD_IDS_OFF, // [4]
					DEX_CLASS_DEFS_SIZE, // [4]
					DEX_CLASS_DEFS_OFF, // [4]
					DEX_DATA_SIZE, // [4]
					DEX_DATA_OFF, // [4]

					DEX_STRING_HEAD_CHSUM, // [4]
					DEX_STRING_TAIL_CHSUM, // [4]
					DEX_SHORTEST_STRING_LEN, // [4]
					DEX_LONGEST_STRING_LEN, // [4]
					DEX_MEDIAN_STRING_LEN, // [4]
					DEX_TOTAL_STRING_LEN, // [4]

					DEX_FIRST_STRING_DATA_OFF, // [4]
					DEX_FIRST_PARAM_OFF, // [4]
					DEX_FIRST_CLASS_DATA_OFF, // [4]
					DEX_FIRST_STATIC_VALUES_OFF, // [4]

					// Dex Feature Type information
					DEX_ANDROID_ACCESSIBILITYSERVICE, // [2]
					DEX_ANDROID_ACCOUNTS, // [2]
					DEX_ANDROID_ANIMATION, // [2]
					DEX_ANDROID_APP, // [2]
					DEX_ANDROID_APPWIDGET, // [2]
					DEX_ANDROID_BLUETOOTH, // [2]
					DEX_ANDROID_CONTENT, // [2]
					DEX_ANDROID_DATABASE, // [2]
					DEX_ANDROID_DRM, // [2]
					DEX_ANDROID_GESTURE, // [2]
					DEX_ANDROID_GRAPHICS, // [2]
					DEX_ANDROID_HARDWARE, // [2]
					DEX_ANDROID_INPUTMETHODSERVICE, // [2]
					DEX_ANDROID_LOCATION, // [2]
					DEX_ANDROID_MEDIA, // [2]
					DEX_ANDROID_MTP, // [2]
					DEX_ANDROID_NET, // [2]
					DEX_ANDROID_NFC, // [2]
					DEX_ANDROID_OPENGL, // [2]
					DEX_ANDROID_OS, // [2]
					DEX_ANDROID_PREFERENCE, // [2]
					DEX_ANDROID_PRINT, // [2]
					DEX_ANDROID_PRINTSERVICE, // [2]
					DEX_ANDROID_PROVIDER, // [2]
					DEX_ANDROID_RENDERSCRIPT, // [2]
					DEX_ANDROID_SAX, // [2]
					DEX_ANDROID_SECURITY, // [2]
					DEX_ANDROID_SERVICE, // [2]
					DEX_ANDROID_SPEECH, // [2]
					DEX_ANDROID_SUPPORT, // [2]
					DEX_ANDROID_TELEPHONY, // [2]
					DEX_ANDROID_TEST, // [2]
					DEX_ANDROID_TEXT, // [2]
					DEX_ANDROID_TRANSITION, // [2]
					DEX_ANDROID_UTIL, // [2]
					DEX_ANDROID_VIEW, // [2]
					DEX_ANDROID_WEBKIT, // [2]
					DEX_ANDROID_WIDGET, // [2]
					DEX_DALVIK_BYTECODE, // [2]
					DEX_DALVIK_SYSTEM, // [2]
					DEX_JAVA_AWT_FONT, // [2]
					DEX_JAVA_BEANS, // [2]
					DEX_JAVA_IO, // [2]
					DEX_JAVA_LANG, // [2]
					DEX_JAVA_MATH, // [2]
					DEX_JAVA_NET, // [2]
					DEX_JAVA_NIO, // [2]
					DEX_JAVA_SECURITY, // [2]
					DEX_JAVA_SQL, // [2]
					DEX_JAVA_TEXT, // [2]
					DEX_JAVA_UTIL, // [2]
					DEX_JAVAX_CRYPTO, // [2]
					DEX_JAVAX_MICROEDITION, // [2]
					DEX_JAVAX_NET, // [2]
					DEX_JAVAX_SECURITY, // [2]
					DEX_JAVAX_SQL, // [2]
					DEX_JAVAX_XML, // [2]
					DEX_JUNIT_FRAMEWORK, // [2]
					DEX_JUNIT_RUNNER, // [2]
					DEX_ORG_APACHE_HTTP, // [2]
					DEX_ORG_JSON, // [2]
					DEX_ORG_W3C, // [2]
					DEX_ORG_XML, // [2]
					DEX_ORG_XMLPULL, // [2]
					DEX_OTHER_TYPE, // [2]


							MISC_FLAGS, // [2]

					APP_MIN_SDK_VERSION, // [1]
					APP_MAX_SDK_VERSION, // [1]
					APP_TARGET_SDK_VERSION, // [1]

					ALIGNMENT_PLACEHOLDER, // [1]
			};
		}

		public int getOffset() {
			return offset;
		}

		public int getLength() {
			return length;
		}
	}

	// byte array holding the basic features
	public final byte[] header = new byte[544];
	
	// DEX information parsed
	public DexFileReader dexInfo = null;
	/**
	 * Stays null until parseManifest gets a result from the parser. dexInfo likewise stays null
	 * until parseDex parses a string table, so both getters return null for an archive without the
	 * matching entry.
	 */
	public SearchResultItem manifestInfo = null;
	
	/**
	 * Lengths above 4 return 0 without touching header; shorter fields are decoded by
	 * ByteUtils.readPartialInt.
	 */
	public int readValue(int offset, int lengthinbytes)
	{
		int value = 0;
		if( lengthinbytes <= 4 )
		{
			value = ByteUtils.readPartialInt(header, offset, lengthinbytes);
		}
		
		return value;
	}

	public int readField(HeaderField field)
	{
		return readValue(field.getOffset(), field.getLength());
	}
	
	public DexFileReader getDexInfo()
	{
		return dexInfo;
	}
	
	/**
	 * Stores value little-endian, lowest byte at the field's offset, writing min(length, 4) bytes.
	 * For example, 0x01020304 into a 4-byte field gives bytes 04 03 02 01. In a 1-byte field 300
	 * (0x12C) keeps only 0x2C, and in an 8- or 32-byte field only the first 4 bytes change.
	 */
	public void writeField(HeaderField field, int value )
	{
		int maxlength = 4;
		if( field.getLength() < maxlength )
		{
			maxlength = field.getLength();
		}
		
		int offset = field.getOffset();
		
		// The cases fall through with no break, so starting at case 4 writes bytes 3, 2, 1 and 0
		// and starting at case 1 writes only byte 0.
		switch(maxlength)
		{
		case 4:
			header[ offset + 3 ] = (byte) (value >> 24);
		case 3:
			header[ offset + 2 ] = (byte) (value >> 16);
		case 2:
			header[ offset + 1 ] = (byte) (value >> 8);
		case 1:
			header[ offset ] = (byte)(value);
		default:
			break;
		}
		
	}
	
	/**
	 * Copies at most the field's length; a shorter source leaves the field's remaining bytes as
	 * they were.
	 */
	public void putBytes(HeaderField index, byte[] field)
	{
		int copylen = Math.min(field.length, index.getLength());
		
		System.arraycopy(field, 0, header, index.getOffset(), copylen);
	}
	
	/**
	 * Copies min(maxlength, field.length) bytes from the start of field, with no check against the
	 * target field's own length. The copy can therefore run on through the fields that follow.
	 * parseManifest and parseDex use this to write the permission flags, the 16-byte name hash and
	 * the type counters each in one call.
	 */
	public void putBytesLimited(HeaderField index, byte[] field, int maxlength)
	{
		int length = maxlength;
		if( maxlength >= field.length )
		{
			length = field.length;
		}
		
		System.arraycopy(field, 0, header, index.getOffset(), length);
	}
	
	/**
	 * Copies length bytes beginning at field[offset], or field.length bytes when length is at
	 * least the source length. For example, (DEX_FILE_SIZE, headerdata, 32, 80) copies
	 * headerdata[32..111] into header[288..367].
	 */
	public void putBytesRange(HeaderField index, byte[] field, int offset, int length)
	{
		int storagelength = length;
		if( length >= field.length )
		{
			storagelength = field.length;
		}
		
		System.arraycopy(field, offset, header, index.getOffset(), storagelength);
	}
	
	/**
	 * Parse Manifest data
	 */
	public void parseManifest(ApkArchive my_apk, ApkArchive.ApkFileOptions my_fileoptions) throws SdkException
	{
		// Declared before try so that finally can close the stream whichever step fails; an
		// IOException from close is ignored.
		InputStream my_input = null;

		try
		{			

			my_input = my_apk.getInputStream(my_fileoptions);
			// The entry's declared size is cast to int and passed to RandomAccessInputStream
			// together with the entry stream.
			ManifestParser parser = new ManifestParser( new RandomAccessInputStream(my_input, (int)my_fileoptions.getSize()) );
			
			// The code below reads the result this way: getItems holds permission strings,
			// getTitle the name that gets hashed, and getCount, getOffset and getLimit the min,
			// max and target SDK values.
			manifestInfo = parser.parseManifest();
			
			// access permissions
			int permcount = ManifestParser.getPermissionCount();
			// One byte per known permission code, all zero at first. A permission listed twice
			// still leaves its byte at 1.
			byte[] perms = new byte[permcount];
			
			Iterator permlist = manifestInfo.getItems().iterator();
			while( permlist.hasNext() )
			{
				String isperm = (String)permlist.next();
				// Strings with no code are skipped here but still count toward APP_PERM_TOTALCNT.
				if(	ManifestParser.PERMISSION_CODES.get(isperm) != null )
				{
					perms[ ManifestParser.PERMISSION_CODES.get(isperm).intValue() ] = 1;
				}
			}
			
			// The total is the size of the whole item list. For example, 5 listed strings of which
			// 2 are unknown store 5 here, while only 3 flags are set if none repeat.
			writeField( HeaderField.APP_PERM_TOTALCNT, manifestInfo.getItems().size() );
			// Copies permcount bytes starting at byte 100, across the consecutive flag fields.
			putBytesLimited(HeaderField.APP_PERM_ACCESS_CHECKIN_PROPERTIES, perms, permcount);
			
			// name checksum
			
			byte[] name = manifestInfo.getTitle().getBytes( Charset.defaultCharset() );
			// An empty title skips hashing, leaving bytes 80 to 95 zero.
			if( name.length > 0 )
			{
				MessageDigest mddigest = ByteUtils.newSha256Digest();
				if(mddigest != null)
				{
					mddigest.reset();
					byte[] sha256 = mddigest.digest(name);

					// fold the SHA-256 into 16 bytes, spanning APP_NAME_CHSUM1 and APP_NAME_CHSUM2
					for( int index = 0; index < 16; index++ )
					{
						// Folds 32 bytes to 16: byte 0 becomes sha256[0]^sha256[16], and so on up
						// to byte 15, which becomes sha256[15]^sha256[31]. Bytes 16 to 31 are left
						// as they are and are not copied.
						sha256[index] = (byte) (sha256[index] ^ sha256[index+16]);
					}

					// Writes bytes 80 to 95, spanning APP_NAME_CHSUM1 and APP_NAME_CHSUM2.
					putBytesLimited(HeaderField.APP_NAME_CHSUM1, sha256, 16);					
				}
			}
			
			// SDK max/min/target

			int minsdk = manifestInfo.getCount();
			// Values up to 255 keep their low byte and larger ones are clamped, so 21 stores 21
			// and 300 stores 255. Negative values also pass this test, so -1 is stored as 0xFF.
			if(  minsdk <= 0xFF )
			{
				writeField( HeaderField.APP_MIN_SDK_VERSION, minsdk & 0xFF );
			}
			else
			{
				writeField( HeaderField.APP_MIN_SDK_VERSION, 0xFF );
			}
			
			// Same clamping rule, applied to the maximum SDK value.
			int maxsdk = manifestInfo.getOffset();
			if(  maxsdk <= 0xFF )
			{
				writeField( HeaderField.APP_MAX_SDK_VERSION, maxsdk & 0xFF );
			}
			else
			{
				writeField( HeaderField.APP_MAX_SDK_VERSION, 0xFF );
			}
			
			// Same clamping rule, applied to the target SDK value.
			int targetsdk = manifestInfo.getLimit();
			if(  targetsdk <= 0xFF )
			{
				writeField( HeaderField.APP_TARGET_SDK_VERSION, targetsdk & 0xFF );
			}
			else
			{
				writeField( HeaderField.APP_TARGET_SDK_VERSION, 0xFF );
			}
			
		}
		catch (IOException e)
		{
			// Each checked exception is rethrown as SdkException with the same message and the
			// original as its cause.
			throw new SdkException( e.getMessage(), e );
		}
		catch (InstantiationException e)
		{
			throw new SdkException( e.getMessage(), e );
		} catch (NoSuchAlgorithmException e) {
			throw new SdkException( e.getMessage(), e );
		}
		finally
		{
			if (my_input != null)
			{
				try
				{
					my_input.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
	
	
	/**
	 * Parse DEX file
	 */
	public void parseDex(ApkArchive my_apk, ApkArchive.ApkFileOptions my_fileoptions, boolean digest_dex) throws SdkException
	{
		InputStream my_input = null;
		MessageDigest mddigest = null;
		try
		{
			my_input = my_apk.getInputStream(my_fileoptions);

			// A null entry stream skips all DEX work without an error, leaving every DEX field
			// zero and dexInfo null.
			if( my_input != null )
			{
				if( digest_dex )
				{
					mddigest = ByteUtils.newSha256Digest();
				}

				if( digest_dex )
				{
					mddigest.reset();
					// From here on, every byte the parser reads also updates mddigest. Because
					// my_input now points at the wrapper, finally closes the wrapper, which also
					// closes the entry stream beneath it.
					my_input = new DigestInputStream(my_input, mddigest);
				}
				
				RandomAccessInputStream dexStream = new RandomAccessInputStream(my_input, (int)my_fileoptions.getSize());
				DexStringParser dexData = new DexStringParser(dexStream);
				// dexInfo is set here. getRawBytes then supplies the raw header bytes that the two
				// range copies below take from.
				dexInfo = dexData.parseStringTable();				
				byte[] headerdata = dexData.getRawBytes();
				
				//DEX Header
				putBytesRange(HeaderField.DEX_ADLER32_CHSUM, headerdata, 8, 4); // adler32
				// Copies 80 raw bytes from offset 32, which fill DEX_FILE_SIZE through
				// DEX_DATA_OFF in layout order.
				putBytesRange(HeaderField.DEX_FILE_SIZE, headerdata, 32, 20*4);
				
				// string statistics and first data offsets
				
				writeField( HeaderField.DEX_STRING_HEAD_CHSUM, dexInfo.codeIndex); // code
				// These writes overwrite their fields, so a second parseDex call on the same
				// object replaces them. The values go into fields by position in the order listed.
				writeField( HeaderField.DEX_STRING_TAIL_CHSUM, dexInfo.dataIndex); // data
				writeField( HeaderField.DEX_SHORTEST_STRING_LEN, dexInfo.typeIndex); // type
				writeField( HeaderField.DEX_LONGEST_STRING_LEN, dexInfo.protoIndex); // proto
				writeField( HeaderField.DEX_MEDIAN_STRING_LEN, dexInfo.fieldIndex); // field
				// Unlike the other writes, this one adds to the value already stored, so repeated
				// calls sum. For example, 100 from a first call and 40 from a second leave 140.
				writeField( HeaderField.DEX_TOTAL_STRING_LEN, readField(HeaderField.DEX_TOTAL_STRING_LEN)+dexInfo.stringIndex);
																																						
				writeField( HeaderField.DEX_FIRST_STRING_DATA_OFF, dexInfo.methodIndex);
				writeField( HeaderField.DEX_FIRST_PARAM_OFF, dexInfo.classIndex);
				writeField( HeaderField.DEX_FIRST_CLASS_DATA_OFF, dexInfo.annotationIndex); // annotation
				writeField( HeaderField.DEX_FIRST_STATIC_VALUES_OFF, dexInfo.debugIndex); // debug
								
				// Short.SIZE/8 is 2, so features = (prefix count + 1) × 2 bytes. A prefix count of
				// 64 gives 130 bytes, exactly the 65 counters at 408 to 537.
				int features = (DexStringParser.getPrefixCount()+1)*Short.SIZE/8;
				byte[] buckets = new byte[ features ];
				
				int offset = 0;
				while( offset < features )
				{
					// Low byte first, then high byte. Counts above 65535 keep only their low 16
					// bits; for example, 300 (0x012C) is stored as 2C 01.
					buckets[offset] = (byte) dexInfo.typeCounts[offset/(Short.SIZE/8)];
					buckets[offset+1] = (byte) (dexInfo.typeCounts[offset/(Short.SIZE/8)] >>> 8);
					offset += Short.SIZE/8;
				}
				
				// One copy starting at byte 408 fills all the counter slots in order.
				putBytesLimited(HeaderField.DEX_ANDROID_ACCESSIBILITYSERVICE, buckets, features);
				// done with prefixes
				
 				if( digest_dex )
				{
					// DigestInputStream hashes only the bytes that are actually read, and the
					// parser need not have read to the end. The rest of the stream is read out
					// first so that DEX_SHA256 covers the whole entry.
					dexStream.readToEnd();
                    // digest() also resets mddigest, so it holds no state after this.
                    byte[] digest_sha256 = mddigest.digest();
					putBytes(HeaderField.DEX_SHA256, digest_sha256);
				}
			}
			
		}
		catch (IOException e)
		{
			// Checked exceptions are rethrown as SdkException with the message and cause kept.
			throw new SdkException( e.getMessage(), e );
		}
		catch (NoSuchAlgorithmException e) {
			throw new SdkException( e.getMessage(), e );
		}
		catch (InstantiationException e)
		{
			throw new SdkException( e.getMessage(), e );
		}
		finally
		{
			if (my_input != null)
			{
				try
				{
					my_input.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	
	/**
	 * Each non-null name bumps exactly one counter, chosen by its extension. Matching is
	 * case-sensitive, so callers other than fromApk must lowercase the name first.
	 */
	public void classifyFileType(String name)
	{
		if( name == null )
		{
			return;
		}
		
		// The offset is where the dot of a three-letter extension would sit. Names shorter than 4
		// characters count as unknown, so a bare ".so" lands in APK_FILE_TYPE_UNKNOWN.
		int offset = name.length()-4;
		if( offset < 0 )
		{
			increment( HeaderField.APK_FILE_TYPE_UNKNOWN );
			return;
		}
		
		if( name.charAt(offset) == '.' )
		{
			// The first extension letter picks a case, and endsWith checks the last two letters.
			// For example, "lib/x.mp3" has '.' at offset, then 'm', then ends with "p3", so it
			// counts as AUDIO.
			switch( name.charAt(offset+1) )
			{
			case 'a':
				if( name.endsWith("pk") )
				{
					increment( HeaderField.APK_FILE_TYPE_APK );
					return;
				}
				else if( name.endsWith("vi") )
				{
					increment( HeaderField.APK_FILE_TYPE_VIDEO );
					return;
				}
				break;
			case 'z':
				if( name.endsWith("ip") )
				{
					increment( HeaderField.APK_FILE_TYPE_ZIP );
					return;
				}
				break;
			case 'b':
				if( name.endsWith("mp") )
				{
					increment(HeaderField.APK_FILE_TYPE_BMP);
					return;
				}
				break;
			case 'p':
				if( name.endsWith("ng") )
				{
					increment(HeaderField.APK_FILE_TYPE_PNG);
					return;
				}
				break;
			case '3':
				if( name.endsWith("gp") )
				{
					increment(HeaderField.APK_FILE_TYPE_VIDEO);
					return;
				}
				break;
			case 'x':
				if( name.endsWith("ml") )
				{
					increment(HeaderField.APK_FILE_TYPE_XML);
					return;
				}
				break;
			case 'd':
				if( name.endsWith("ex") )
				{
					increment(HeaderField.APK_FILE_TYPE_DEX);
					return;
				}
				break;
			case 'j':
				if( name.endsWith("pg") )
				{
					increment(HeaderField.APK_FILE_TYPE_JPG);
					return;
				}
				break;
			case 'o':
				if( name.endsWith("gg") )
				{
					increment(HeaderField.APK_FILE_TYPE_AUDIO);
					return;
				}
				break;
			case 'm':
				// In the 'm' case, mid and mp3 count as audio, while mkv, mpg and mp4 count as
				// video.
				if( name.endsWith("id") || name.endsWith("p3") )
				{
					increment(HeaderField.APK_FILE_TYPE_AUDIO);
					return;
				}
				else if( name.endsWith("kv") || name.endsWith("pg") || name.endsWith("p4") )
				{
					increment(HeaderField.APK_FILE_TYPE_VIDEO);
					return;
				}
				break;
			case 'w':
				// Checking the full "wav" gives the same result as the two-letter checks in the
				// other cases, because the 'w' is already known.
				if( name.endsWith("wav") )
				{
					increment(HeaderField.APK_FILE_TYPE_AUDIO);
					return;
				}
				break;
			default:
				break;
			}
		}

		// extensions that are not three characters long
		if( name.endsWith(".so") )
		{
			increment(HeaderField.APK_FILE_TYPE_SO);
			return;
		}

		if( name.endsWith(".html") )
		{
			increment(HeaderField.APK_FILE_TYPE_HTML);
			return;
		}

		increment(HeaderField.APK_FILE_TYPE_UNKNOWN);
	}
	
	public SearchResultItem getManifestInfo()
	{
		return manifestInfo;
	}
	
	/**
	 * Adds one to a little-endian counter starting at position. A 0xFF byte wraps to 0 and carries
	 * into the next byte while maxpos is above zero, and each carry lowers maxpos by one, so bytes
	 * FF FF 00 become 00 00 01. With maxpos 0, a 0xFF byte just wraps to 0 and the carry is
	 * dropped.
	 */
	public final void incrementAt(int position, int maxpos)	
	{
		if( header[position] == (byte)0xFF )
		{
			header[position] = (byte)0;
			if( maxpos > 0 )
			{
				incrementAt(position+1, maxpos-1);
			}
		}
		else
		{
			// Arithmetic on the signed byte still gives the right bit pattern: 0x7F (127) plus 1
			// is 128, which casts to 0x80.
			int value = header[position] + 1;
			header[position] = (byte)value;
		}
	}
	
	/**
	 * Passes the field's offset both as the starting byte and as incrementAt's carry count maxpos.
	 */
	public void increment( HeaderField field )
	{
		incrementAt( field.getOffset(), field.getOffset() );
	}

	@Override
	public String toString()
	{
		// A null result from bytesToHex is turned into an empty string, so toString never returns
		// null.
		String string = ByteUtils.bytesToHex(header);
		
		if( string == null )
		{
			return "";
		}
		else
		{
			return string;
		}
	}
	
}
