/*
 * Extracts package, application, permission and SDK details from a binary Android manifest held in
 * memory and puts them into a SearchResultItem. The constructor copies the stream into data.
 * parseManifest then walks the chunks by reading a type code at the shared offset cursor: string
 * pools go to parseStringTable, start and end tags go to parseStartTag and parseEndTag, and any
 * other chunk is skipped by its declared size. The inner header and attribute classes hold no
 * position of their own; each getter reads a little-endian int from data relative to the current
 * offset, so it must be read before offset moves on. Names resolve through the strings list, so
 * tags met before the string pool see empty names. Nesting is tracked with tagStack for the root
 * and its direct children and with depth for deeper elements, and none of this state is reset, so
 * an instance serves one parse.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.RandomAccessInputStream;
import com.avast.android.sdk.antivirus.partner.obfuscated.SearchResultItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManifestParser {

    /**
     * Maps permission names to the codes 0 to 146, assigned in listed order; getPermissionCount
     * reports this map's size.
     */
    public static final Map<String, Integer> PERMISSION_CODES;
    /**
     * Maps lowercase platform codenames to API levels; getAttributeIntValue looks up lowercased
     * string values here, so "KitKat" resolves to 19.
     */
    public static final Map<String, Integer> SDK_CODENAME_VERSIONS;

    static {
        Map<String, Integer> map = new HashMap<String, Integer>();

        map.put("android.permission.ACCESS_CHECKIN_PROPERTIES", 0);
        map.put("android.permission.ACCESS_COARSE_LOCATION", 1);
        map.put("android.permission.ACCESS_FINE_LOCATION", 2);
        map.put("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS", 3);
        map.put("android.permission.ACCESS_MOCK_LOCATION", 4);
        map.put("android.permission.ACCESS_NETWORK_STATE", 5);
        map.put("android.permission.ACCESS_SURFACE_FLINGER", 6);
        map.put("android.permission.ACCESS_WIFI_STATE", 7);
        map.put("android.permission.ACCOUNT_MANAGER", 8);
        map.put("com.android.voicemail.permission.ADD_VOICEMAIL", 9);
        map.put("android.permission.AUTHENTICATE_ACCOUNTS", 10);
        map.put("android.permission.BATTERY_STATS", 11);
        map.put("android.permission.BIND_ACCESSIBILITY_SERVICE", 12);
        map.put("android.permission.BIND_APPWIDGET", 13);
        map.put("android.permission.BIND_DEVICE_ADMIN", 14);
        map.put("android.permission.BIND_INPUT_METHOD", 15);
        map.put("android.permission.BIND_NFC_SERVICE", 16);
        map.put("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", 17);
        map.put("android.permission.BIND_PRINT_SERVICE", 18);
        map.put("android.permission.BIND_REMOTEVIEWS", 19);
        map.put("android.permission.BIND_TEXT_SERVICE", 20);
        map.put("android.permission.BIND_VPN_SERVICE", 21);
        map.put("android.permission.BIND_WALLPAPER", 22);
        map.put("android.permission.BLUETOOTH", 23);
        map.put("android.permission.BLUETOOTH_ADMIN", 24);
        map.put("android.permission.BLUETOOTH_PRIVILEGED", 25);
        map.put("android.permission.BRICK", 26);
        map.put("android.permission.BROADCAST_PACKAGE_REMOVED", 27);
        map.put("android.permission.BROADCAST_SMS", 28);
        map.put("android.permission.BROADCAST_STICKY", 29);
        map.put("android.permission.BROADCAST_WAP_PUSH", 30);
        map.put("android.permission.CALL_PHONE", 31);
        map.put("android.permission.CALL_PRIVILEGED", 32);
        map.put("android.permission.CAMERA", 33);
        map.put("android.permission.CAPTURE_AUDIO_OUTPUT", 34);
        map.put("android.permission.CAPTURE_SECURE_VIDEO_OUTPUT", 35);
        map.put("android.permission.CAPTURE_VIDEO_OUTPUT", 36);
        map.put("android.permission.CHANGE_COMPONENT_ENABLED_STATE", 37);
        map.put("android.permission.CHANGE_CONFIGURATION", 38);
        map.put("android.permission.CHANGE_NETWORK_STATE", 39);
        map.put("android.permission.CHANGE_WIFI_MULTICAST_STATE", 40);
        map.put("android.permission.CHANGE_WIFI_STATE", 41);
        map.put("android.permission.CLEAR_APP_CACHE", 42);
        map.put("android.permission.CLEAR_APP_USER_DATA", 43);
        map.put("android.permission.CONTROL_LOCATION_UPDATES", 44);
        map.put("android.permission.DELETE_CACHE_FILES", 45);
        map.put("android.permission.DELETE_PACKAGES", 46);
        map.put("android.permission.DEVICE_POWER", 47);
        map.put("android.permission.DIAGNOSTIC", 48);
        map.put("android.permission.DISABLE_KEYGUARD", 49);
        map.put("android.permission.DUMP", 50);
        map.put("android.permission.EXPAND_STATUS_BAR", 51);
        map.put("android.permission.FACTORY_TEST", 52);
        map.put("android.permission.FLASHLIGHT", 53);
        map.put("android.permission.FORCE_BACK", 54);
        map.put("android.permission.GET_ACCOUNTS", 55);
        map.put("android.permission.GET_PACKAGE_SIZE", 56);
        map.put("android.permission.GET_TASKS", 57);
        map.put("android.permission.GET_TOP_ACTIVITY_INFO", 58);
        map.put("android.permission.GLOBAL_SEARCH", 59);
        map.put("android.permission.HARDWARE_TEST", 60);
        map.put("android.permission.INJECT_EVENTS", 61);
        map.put("android.permission.INSTALL_LOCATION_PROVIDER", 62);
        map.put("android.permission.INSTALL_PACKAGES", 63);
        map.put("com.android.launcher.permission.INSTALL_SHORTCUT", 64);
        map.put("android.permission.INTERNAL_SYSTEM_WINDOW", 65);
        map.put("android.permission.INTERNET", 66);
        map.put("android.permission.KILL_BACKGROUND_PROCESSES", 67);
        map.put("android.permission.LOCATION_HARDWARE", 68);
        map.put("android.permission.MANAGE_ACCOUNTS", 69);
        map.put("android.permission.MANAGE_APP_TOKENS", 70);
        map.put("android.permission.MANAGE_DOCUMENTS", 71);
        map.put("android.permission.MASTER_CLEAR", 72);
        map.put("android.permission.MEDIA_CONTENT_CONTROL", 73);
        map.put("android.permission.MODIFY_AUDIO_SETTINGS", 74);
        map.put("android.permission.MODIFY_PHONE_STATE", 75);
        map.put("android.permission.MOUNT_FORMAT_FILESYSTEMS", 76);
        map.put("android.permission.MOUNT_UNMOUNT_FILESYSTEMS", 77);
        map.put("android.permission.NFC", 78);
        map.put("android.permission.PERSISTENT_ACTIVITY", 79);
        map.put("android.permission.PROCESS_OUTGOING_CALLS", 80);
        map.put("android.permission.READ_CALENDAR", 81);
        map.put("android.permission.READ_CALL_LOG", 82);
        map.put("android.permission.READ_CONTACTS", 83);
        map.put("android.permission.READ_EXTERNAL_STORAGE", 84);
        map.put("android.permission.READ_FRAME_BUFFER", 85);
        map.put("com.android.browser.permission.READ_HISTORY_BOOKMARKS", 86);
        map.put("android.permission.READ_INPUT_STATE", 87);
        map.put("android.permission.READ_LOGS", 88);
        map.put("android.permission.READ_PHONE_STATE", 89);
        map.put("android.permission.READ_PROFILE", 90);
        map.put("android.permission.READ_SMS", 91);
        map.put("android.permission.READ_SOCIAL_STREAM", 92);
        map.put("android.permission.READ_SYNC_SETTINGS", 93);
        map.put("android.permission.READ_SYNC_STATS", 94);
        map.put("android.permission.READ_USER_DICTIONARY", 95);
        map.put("android.permission.REBOOT", 96);
        map.put("android.permission.RECEIVE_BOOT_COMPLETED", 97);
        map.put("android.permission.RECEIVE_MMS", 98);
        map.put("android.permission.RECEIVE_SMS", 99);
        map.put("android.permission.RECEIVE_WAP_PUSH", 100);
        map.put("android.permission.RECORD_AUDIO", 101);
        map.put("android.permission.REORDER_TASKS", 102);
        map.put("android.permission.RESTART_PACKAGES", 103);
        map.put("android.permission.SEND_RESPOND_VIA_MESSAGE", 104);
        map.put("android.permission.SEND_SMS", 105);
        map.put("android.permission.SET_ACTIVITY_WATCHER", 106);
        map.put("android.permission.SET_ALARM", 107);
        map.put("android.permission.SET_ALWAYS_FINISH", 108);
        map.put("android.permission.SET_ANIMATION_SCALE", 109);
        map.put("android.permission.SET_DEBUG_APP", 110);
        map.put("android.permission.SET_ORIENTATION", 111);
        map.put("android.permission.SET_POINTER_SPEED", 112);
        map.put("android.permission.SET_PREFERRED_APPLICATIONS", 113);
        map.put("android.permission.SET_PROCESS_LIMIT", 114);
        map.put("android.permission.SET_TIME", 115);
        map.put("android.permission.SET_TIME_ZONE", 116);
        map.put("android.permission.SET_WALLPAPER", 117);
        map.put("android.permission.SET_WALLPAPER_HINTS", 118);
        map.put("android.permission.SIGNAL_PERSISTENT_PROCESSES", 119);
        map.put("android.permission.STATUS_BAR", 120);
        map.put("android.permission.SUBSCRIBED_FEEDS_READ", 121);
        map.put("android.permission.SUBSCRIBED_FEEDS_WRITE", 122);
        map.put("android.permission.SYSTEM_ALERT_WINDOW", 123);
        map.put("android.permission.TRANSMIT_IR", 124);
        map.put("com.android.launcher.permission.UNINSTALL_SHORTCUT", 125);
        map.put("android.permission.UPDATE_DEVICE_STATS", 126);
        map.put("android.permission.USE_CREDENTIALS", 127);
        map.put("android.permission.USE_SIP", 128);
        map.put("android.permission.VIBRATE", 129);
        map.put("android.permission.WAKE_LOCK", 130);
        map.put("android.permission.WRITE_APN_SETTINGS", 131);
        map.put("android.permission.WRITE_CALENDAR", 132);
        map.put("android.permission.WRITE_CALL_LOG", 133);
        map.put("android.permission.WRITE_CONTACTS", 134);
        map.put("android.permission.WRITE_EXTERNAL_STORAGE", 135);
        map.put("android.permission.WRITE_GSERVICES", 136);
        map.put("com.android.browser.permission.WRITE_HISTORY_BOOKMARKS", 137);
        map.put("android.permission.WRITE_PROFILE", 138);
        map.put("android.permission.WRITE_SECURE_SETTINGS", 139);
        map.put("android.permission.WRITE_SETTINGS", 140);
        map.put("android.permission.WRITE_SMS", 141);
        map.put("android.permission.WRITE_SOCIAL_STREAM", 142);
        map.put("android.permission.WRITE_SYNC_SETTINGS", 143);
        map.put("android.permission.WRITE_USER_DICTIONARY", 144);
        map.put("com.google.android.c2dm.permission.RECEIVE", 145);
        map.put("com.google.android.c2dm.permission.C2D_MESSAGE", 146);

        // Once wrapped read-only, any put on PERMISSION_CODES throws
        // UnsupportedOperationException.
        PERMISSION_CODES = Collections.unmodifiableMap(map);
    }

    // SDK codenames mapped to their API levels
    static {
        Map<String, Integer> map = new HashMap<>();

        // Keys are all lowercase because lookups lowercase the attribute text first; a codename
        // added in any other case would never match.
        map.put("s_v2", 32);
        map.put("s", 31);
        map.put("r", 30);
        map.put("q", 29);
        map.put("p", 28);
        map.put("o_mr1", 27);
        map.put("o", 26);
        map.put("n_mr1", 25);
        map.put("n", 24);
        map.put("m", 23);
        map.put("lollipop_mr1", 22);
        map.put("lollipop", 21);
        map.put("kitkat_watch", 20);
        map.put("kitkat", 19);
        map.put("jelly_bean_mr2", 18);
        map.put("jelly_bean_mr1", 17);
        map.put("jelly_bean", 16);
        map.put("ice_cream_sandwich_mr1", 15);
        map.put("ice_cream_sandwich", 14);
        map.put("honeycomb_mr2", 13);
        map.put("honeycomb_mr1", 12);
        map.put("honeycomb", 11);
        map.put("gingerbread_mr1", 10);
        map.put("gingerbread", 9);
        map.put("froyo", 8);
        map.put("eclair_mr1", 7);
        map.put("eclair_0_1", 6);
        map.put("eclair", 5);
        map.put("donut", 4);
        map.put("cupcake", 3);
        map.put("base_1_1", 2);
        map.put("base", 1);

        SDK_CODENAME_VERSIONS = Collections.unmodifiableMap(map);
    }

    /**
     * Base for the chunk views: it reads the outer parser's data at its current offset, so one
     * instance follows the cursor instead of holding a position.
     */
    public abstract class ChunkHeader {
        public int getChunkSize() {
            // The chunk's total size in bytes sits four bytes into the chunk; parseEndTag and
            // parseStringTable pass it to advanceByChunk to reach the next chunk.
            return ByteUtils.readIntLE(data, offset + 4);
        }
    }

    /**
     * View of a string pool header at offset; parseStringTable reads its counts and flags before
     * offset moves past the chunk.
     */
    public class StringPoolHeader extends ChunkHeader {
        public int getStringCount() {
            return ByteUtils.readIntLE(data, offset + 8);
        }

        public int getStyleCount() {
            return ByteUtils.readIntLE(data, offset + 12);
        }

        public int getFlags() {
            return ByteUtils.readIntLE(data, offset + 16);
        }

        /**
         * Measured from the start of the pool chunk, not of the file, so parseStringTable adds
         * offset to it.
         */
        public int getStringsStart() {
            return ByteUtils.readIntLE(data, offset + 20);
        }
    }

    /**
     * View of a start-tag chunk at offset; its attribute records follow at offset + 36, 20 bytes
     * each.
     */
    public class XmlStartTagHeader extends ChunkHeader {
        public int getNameIndex() {
            return ByteUtils.readIntLE(data, offset + 20);
        }

        public int getAttributeCount() {
            // Only the low 16 bits of this int are the attribute count, so callers mask it with
            // 0xffff.
            return ByteUtils.readIntLE(data, offset + 28);
        }
    }

    public class XmlEndTagHeader extends ChunkHeader {
    }

    /**
     * View of one 20-byte attribute record at offset; parseStartTag steps offset by 20 per record,
     * so one instance reads each attribute in turn.
     */
    public class AttributeData {
        public int getNameIndex() {
            return ByteUtils.readIntLE(data, offset + 4);
        }

        public int getRawValueIndex() {
            return ByteUtils.readIntLE(data, offset + 8);
        }

        /**
         * The value type sits in the top byte of this int, which AttributeValueType.fromCode
         * isolates.
         */
        public int getValueType() {
            return ByteUtils.readIntLE(data, offset + 12);
        }

        public int getData() {
            return ByteUtils.readIntLE(data, offset + 16);
        }
    }

    /**
     * Type codes read from the first four bytes of each chunk; CHUNK_XML_START_NAMESPACE and
     * CHUNK_XML_LAST reuse the codes of CHUNK_XML_FIRST and CHUNK_XML_TEXT.
     */
    public enum ChunkType {
        CHUNK_AXML_FILE(0x00080003),
        CHUNK_RESOURCEIDS(0x00080180),
        CHUNK_XML_FIRST(0x00100100),
        CHUNK_XML_START_NAMESPACE(CHUNK_XML_FIRST.getCode()),
        CHUNK_XML_END_NAMESPACE(0x00100101),
        CHUNK_XML_START_TAG(0x00100102),
        CHUNK_XML_END_TAG(0x00100103),
        CHUNK_XML_TEXT(0x00100104),
        CHUNK_XML_LAST(CHUNK_XML_TEXT.getCode()),
        CHUNK_STRING_TABLE(0x001C0001),
        CHUNK_UNIDENTIFIED(0x00000000);

        public static final Map<Integer, ChunkType> TYPE_BY_CODE = new HashMap<Integer, ChunkType>();
        static {
            // allOf iterates in declaration order, so for a shared code the later constant wins:
            // 0x00100100 maps to CHUNK_XML_START_NAMESPACE and 0x00100104 to CHUNK_XML_LAST, which
            // parseManifest skips like any other unhandled chunk.
            for (ChunkType value : EnumSet.allOf(ChunkType.class)) {
                TYPE_BY_CODE.put(value.getCode(), value);
            }
        }

        public final int code;

        private ChunkType(int code) {
            this.code = code;
        }

        public static ChunkType[] allTypes() {
            return new ChunkType[] { CHUNK_AXML_FILE, CHUNK_RESOURCEIDS, CHUNK_XML_FIRST,
                    CHUNK_XML_START_NAMESPACE, CHUNK_XML_END_NAMESPACE, CHUNK_XML_START_TAG,
                    CHUNK_XML_END_TAG, CHUNK_XML_TEXT, CHUNK_XML_LAST, CHUNK_STRING_TABLE,
                    CHUNK_UNIDENTIFIED };
        }

        public int getCode() {
            return code;
        }

        /**
         * Start and end tags are matched before the map lookup; a code the map lacks yields
         * CHUNK_UNIDENTIFIED, which parseManifest skips by its size.
         */
        public static ChunkType fromCode(int code) {
            if (code == CHUNK_XML_START_TAG.getCode()) {
                return CHUNK_XML_START_TAG;
            } else if (code == CHUNK_XML_END_TAG.getCode()) {
                return CHUNK_XML_END_TAG;
            }

            ChunkType type = TYPE_BY_CODE.get(code);
            if (type == null) {
                type = CHUNK_UNIDENTIFIED;
            }

            return type;
        }
    }

    /**
     * Value types keyed by the top byte of the type int; several names share a code: INT_ARGB8
     * with FIRST_COL_INT, INT_DEC with FIRST_INT, LAST_INT with INT_RGB4, and NULL with
     * UNIDENTIFIED.
     */
    public enum AttributeValueType {
        ATTR_VALUE_TYPE_ATTRIBUTE(0x02000000),
        ATTR_VALUE_TYPE_DIMENSION(0x05000000),
        ATTR_VALUE_TYPE_FIRST_COL_INT(0x1C000000),
        ATTR_VALUE_TYPE_FIRST_INT(0x10000000),
        ATTR_VALUE_TYPE_FLOAT(0x04000000),
        ATTR_VALUE_TYPE_FRACTION(0x06000000),
        ATTR_VALUE_TYPE_INT_BOOLEAN(0x12000000),
        ATTR_VALUE_TYPE_INT_ARGB4(0x1E000000),
        ATTR_VALUE_TYPE_INT_ARGB8(ATTR_VALUE_TYPE_FIRST_COL_INT.getCode()),
        ATTR_VALUE_TYPE_INT_RGB4(0x1F000000),
        ATTR_VALUE_TYPE_INT_RGB8(0x1D000000),
        ATTR_VALUE_TYPE_INT_DEC(ATTR_VALUE_TYPE_FIRST_INT.getCode()),
        ATTR_VALUE_TYPE_INT_HEX(0x11000000),
        ATTR_VALUE_TYPE_LAST_INT(ATTR_VALUE_TYPE_INT_RGB4.getCode()),
        ATTR_VALUE_TYPE_NULL(0x00000000),
        ATTR_VALUE_TYPE_REFERENCE(0x01000000),
        ATTR_VALUE_TYPE_STRING(0x03000000),
        ATTR_VALUE_TYPE_UNIDENTIFIED(0x00000000);

        public static final Map<Integer, AttributeValueType> TYPE_BY_CODE = new HashMap<Integer, AttributeValueType>();
        static {
            // Later constants overwrite earlier ones with the same code, so 0x10000000 maps to
            // INT_DEC, 0x1C000000 to INT_ARGB8, 0x1F000000 to LAST_INT and 0 to UNIDENTIFIED.
            for (AttributeValueType value : EnumSet.allOf(AttributeValueType.class)) {
                TYPE_BY_CODE.put(value.getCode(), value);
            }
        }

        public final int code;

        private AttributeValueType(int code) {
            this.code = code;
        }

        public static AttributeValueType[] allValueTypes() {
            return new AttributeValueType[] { ATTR_VALUE_TYPE_ATTRIBUTE, ATTR_VALUE_TYPE_DIMENSION,
                    ATTR_VALUE_TYPE_FIRST_COL_INT, ATTR_VALUE_TYPE_FIRST_INT,
                    ATTR_VALUE_TYPE_FLOAT, ATTR_VALUE_TYPE_FRACTION, ATTR_VALUE_TYPE_INT_BOOLEAN,
                    ATTR_VALUE_TYPE_INT_ARGB4, ATTR_VALUE_TYPE_INT_ARGB8, ATTR_VALUE_TYPE_INT_RGB4,
                    ATTR_VALUE_TYPE_INT_RGB8, ATTR_VALUE_TYPE_INT_DEC, ATTR_VALUE_TYPE_INT_HEX,
                    ATTR_VALUE_TYPE_LAST_INT, ATTR_VALUE_TYPE_NULL, ATTR_VALUE_TYPE_REFERENCE,
                    ATTR_VALUE_TYPE_STRING, ATTR_VALUE_TYPE_UNIDENTIFIED };
        }

        public int getCode() {
            return code;
        }

        public static AttributeValueType fromCode(int code) {
            // The low three bytes are dropped before the lookup: 0x03000008 becomes 0x03000000 and
            // yields ATTR_VALUE_TYPE_STRING.
            AttributeValueType type = TYPE_BY_CODE.get(code & 0xFF000000);
            if (type == null) {
                type = ATTR_VALUE_TYPE_UNIDENTIFIED;
            }

            return type;
        }
    }

    /**
     * The whole manifest, read once by the constructor; every view and reader indexes into this
     * array rather than the stream.
     */
    public final byte[] data;
    /**
     * Start of the chunk or attribute record being read; the views read relative to it, and only
     * parseManifest, parseStartTag and advanceByChunk move it.
     */
    public int offset = 0;
    public final StringPoolHeader stringPoolHeader;
    public final XmlStartTagHeader startTagHeader;
    public final XmlEndTagHeader endTagHeader;
    /**
     * Set by the first parseStringTable call, so a second string pool makes the parse fail.
     */
    public boolean stringTableLoaded;
    /**
     * Decoded string pool in pool order, so a name or value index taken from a tag is a position
     * in this list.
     */
    public List<String> strings;
    /**
     * Names of open tracked elements: the root and, when the root is named manifest, its direct
     * children.
     */
    public List<String> tagStack;
    /**
     * Number of open elements below the tracked levels; while it is above zero, start and end tags
     * are skipped whole and tagStack is left alone.
     */
    public int depth;

    /**
     * Create new instance of parser.
     * 
     * @param randomAccessInputStream input stream for binary AndroidManifest.xml data
     */
    public ManifestParser(RandomAccessInputStream randomAccessInputStream)
            throws SdkException, IOException {
        // The manifest bytes come from readRemaining(0); all later reads work on this array.
        data = randomAccessInputStream.readRemaining(0);
        // An empty array, or one longer than the stream's reported length, is rejected before any
        // chunk is read.
        if (data.length == 0 || data.length > randomAccessInputStream.getLength()) {
            throw new SdkException(String
                    .format("Unexpected AndroidManifest.xml data length - size: %d, expected: %d",
                            data.length, randomAccessInputStream.getLength()));
        }

        stringPoolHeader = new StringPoolHeader();
        startTagHeader = new XmlStartTagHeader();
        endTagHeader = new XmlEndTagHeader();
        stringTableLoaded = false;
        strings = new ArrayList<String>();
        tagStack = new ArrayList<String>();
        depth = 0;
    }

    /**
     * Get number of known permission codes.
     * 
     * @return number of known permission codes
     */
    public static int getPermissionCount() {
        // Codes run from 0 to 146 without gaps, so while the names stay distinct this count is one
        // more than the highest code.
        return PERMISSION_CODES.size();
    }

    /**
     * Get integer value of the specified attribute. String values are resolved as SDK codenames
     * or single characters.
     * 
     * @param attributeData data describing source attribute
     * @return integer attribute value, or -1 if it cannot be determined
     */
    public int getAttributeIntValue(AttributeData attributeData) {
        if (attributeData != null) {
            AttributeValueType attributeValueType = AttributeValueType.fromCode(attributeData
                    .getValueType());

            // String values are tried first as codenames, then as a single character: "Q"
            // lowercases to "q" and gives 29, while "x" is no codename and, in an ASCII-compatible
            // default charset, gives its byte value 120.
            if (attributeValueType == AttributeValueType.ATTR_VALUE_TYPE_STRING) {
                // An index outside the pool gives an empty string, which matches no codename and
                // encodes to no bytes, so the method returns -1.
                String string = getString(attributeData.getRawValueIndex()).toLowerCase();

                Integer sdkCodenameVersion = SDK_CODENAME_VERSIONS.get(string);
                if (sdkCodenameVersion != null) {
                    return sdkCodenameVersion;
                }

                // Only a string that encodes to exactly one byte yields a value, read unsigned as
                // 0 to 255; longer strings fall through to -1.
                byte[] stringBytes = string.getBytes(Charset.defaultCharset());
                if (stringBytes != null && stringBytes.length == 1) {
                    return stringBytes[0] & 0xFF;
                }
            } else {
                // Every non-string type returns the raw data word unchanged, so a decimal 21 gives
                // 21.
                return attributeData.getData();
            }
        }

        return -1;
    }

    /**
     * Read relevant data from APK manifest.
     * 
     * @return set of usual fields for an item
     */
    public SearchResultItem parseManifest() throws SdkException {
        SearchResultItem searchResultItem = new SearchResultItem();

        // Runs while ByteUtils.compareOrdered places offset + 8 below data.length, leaving room
        // for a type and a size field; every branch either moves offset forward or throws, which
        // keeps the loop finite.
        while (ByteUtils.compareOrdered(offset + 8, data.length) < 0) {
            int chunkTypeValue = ByteUtils.readIntLE(data, offset);
            ChunkType chunkType = ChunkType.fromCode(chunkTypeValue);

            switch (chunkType) {
                case CHUNK_AXML_FILE:
                    // Only the 8-byte file header is stepped over, not the size it declares, so
                    // the chunks nested inside are read next.
                    offset += 8;
                    break;

                case CHUNK_XML_START_TAG:
                    parseStartTag(searchResultItem);
                    break;

                case CHUNK_XML_END_TAG:
                    parseEndTag();
                    break;

                case CHUNK_STRING_TABLE:
                    parseStringTable();
                    break;

                default:
                    // Namespace, text, resource-id and unknown chunks land here and are skipped by
                    // the size stored four bytes in.
                    int chunkSize = ByteUtils.readIntLE(data, offset + 4);
                    // Sizes are compared as unsigned 32-bit values, so a negative size counts as a
                    // huge one and fails, and a zero size, which would not move offset, is
                    // refused; with length 1000, offset 400 and size 768, only 600 bytes remain
                    // and parsing fails.
                    if (chunkSize != 0
                            && ((data.length & 0xFFFFFFFFL) >= (chunkSize & 0xFFFFFFFFL))
                            && (((data.length & 0xFFFFFFFFL) - offset) >= (chunkSize & 0xFFFFFFFFL))) {
                        // At the very start only the 8-byte header is skipped, so a leading chunk
                        // whose size covers the whole file is entered rather than jumped over.
                        if (offset == 0) {
                            offset += 8;
                        } else {
                            offset += chunkSize;
                        }
                    } else {
                        throw new SdkException(String
                                .format("could not parse AndroidManifest.xml, invalid chunk size detected - chunk: %s, add: 0x%X, max: 0x%X",
                                        chunkType, chunkSize, data.length - offset));
                    }

                    break;
            }
        }

        return searchResultItem;
    }

    /**
     * Looks up a pool string by index; when compareOrdered does not place the index below the pool
     * size, the result is an empty string instead of an exception.
     */
    public String getString(int index) {
        String string = "";

        if (ByteUtils.compareOrdered(index, strings.size()) < 0) {
            string = strings.get(index);
        }

        return string;
    }

    /**
     * Read a string from the chunk at the specified position.
     * 
     * @param index byte array index with the text length
     * @param utf8 whether the string uses UTF-8 encoding
     * @return string at the specified location, or an empty string if it cannot be read
     */
    public String readStringAt(int index, boolean utf8) {
        String string = "";

        // Needs a non-negative index with at least three bytes of data from it; otherwise the
        // empty string is returned.
        if (!(index < 0 || index >= data.length || index + 2 >= data.length)) {

            if (utf8) {
                // length of UTF-8 encoded string (not used): data[index]
                // length of UTF-8 encoded string's byte array
                int dataLength = data[index + 1] & 255;

                // The byte length is read unsigned from data[index + 1], so it is 0 to 255; the
                // check is strict, so the copied bytes must end before the final byte of data.
                if (index + 2 + dataLength < data.length) {
                    byte[] stringBytes = new byte[dataLength];
                    System.arraycopy(data, index + 2, stringBytes, 0, dataLength);

                    try {
                        string = new String(stringBytes, "UTF-8");
                    } catch (UnsupportedEncodingException unsupported) {
                        string = new String(stringBytes, Charset.defaultCharset());
                    }
                }
            } else {
                // string length
                int textLength = ByteUtils.readPartialInt(data, index, 2) * 2;

                // The two-byte count is in UTF-16 units and is doubled to bytes: a count of 5
                // gives 10 bytes, read from index + 2 to index + 11, which needs index + 12 <
                // data.length.
                if (index + 2 + textLength < data.length) {
                    char[] textBytes = new char[textLength / 2];

                    for (int i = 0; i < textLength; i += 2) {
                        // Each unit is little-endian; the high byte is not masked and
                        // sign-extends, but the char cast keeps only the low 16 bits, so the bytes
                        // 0x41, 0x00 give 'A'.
                        textBytes[i / 2] = (char) ((data[index + 2 + i] & 255) | (data[index + 2
                                + i + 1] << 8));
                    }

                    string = new String(textBytes);
                }
            }
        }

        // Every failed bound check ends here with an empty string, never null.
        return string;
    }

    /**
     * Read relevant data from a start tag in APK manifest.
     * 
     * @param searchResultItem structured object to be filled
     * @throws SdkException if manifest data cannot be read
     */
    public void parseStartTag(SearchResultItem searchResultItem) throws SdkException {
        // 36 bytes reach from the tag start to its first attribute; a chunk shorter than that
        // aborts the whole parse.
        if (offset + 36 >= data.length) {
            throw new SdkException("Cannot read start tag");
        }

        // Size of the whole start-tag chunk, used both to skip untracked elements and to
        // bound-check tracked ones.
        int chunkSize = startTagHeader.getChunkSize();

        // Stack size before this tag is pushed: 0 at the root, 1 for children of the root, 2 for
        // the elements one level below those.
        int tagStackCount = tagStack.size();

        // catch receiver or service
        if (tagStackCount == 2 && "manifest".equals(tagStack.get(0))
                && startTagHeader.getNameIndex() < strings.size()
                && ("receiver".equals(strings.get(startTagHeader.getNameIndex()))
                || "service".equals(strings.get(startTagHeader.getNameIndex())))) {
            // catch what is in receiver/service
            int tmpOffset = offset;
            // Elements exactly two levels under a manifest root and named receiver or service have
            // their attributes scanned for a permission value; offset is saved and restored, so
            // the element is then skipped below like any other deep element.
            int attrCount = startTagHeader.getAttributeCount() & 0xffff;
            ManifestParser.AttributeData attribute = new ManifestParser.AttributeData();
            String attrName;

            // If the records would run past data, the scan is skipped silently rather than
            // failing; with 3 attributes, offset + 96 must be below the length.
            if (offset + chunkSize < data.length && offset + 36 + (attrCount * 20) < data.length) {
                offset = offset + 36;

                for (int i = 0; i < attrCount; i++) {
                    // The attribute view follows offset, which starts at the tag start + 36 and
                    // moves 20 bytes per record.
                    attrName = this.getString(attribute.getNameIndex());
                    if ("permission".equals(attrName)) {

                        AttributeValueType attributeValueType = AttributeValueType
                                .fromCode(attribute.getValueType());
                        if (attributeValueType == AttributeValueType.ATTR_VALUE_TYPE_STRING) {
                            attrName = ByteUtils.escapeControlChars(this.getString(attribute
                                    .getRawValueIndex()));
                            // now we have permission
                            if ("android.permission.BIND_DEVICE_ADMIN".equals(attrName)) {
                                // A device-admin permission sets the item's enabled flag and an
                                // accessibility one sets expanded; this method sets either flag
                                // only to true.
                                searchResultItem.setEnabled(true);
                            }
                            if ("android.permission.BIND_ACCESSIBILITY_SERVICE".equals(attrName)) {
                                searchResultItem.setExpanded(true);
                            }
                        }
                    }
                    offset += 20;
                }
            }

            // set offset back after retrieving permission
            offset = tmpOffset;
        }

        // Skipped whole: any element while depth is open, any with two or more tracked ancestors,
        // and any under a root not named manifest; depth counts these, so their end tags are
        // matched without touching tagStack.
        if (depth != 0 || tagStackCount >= 2 || (tagStackCount > 0 && !"manifest".equals(tagStack.get(0)))) {
            ++depth;
            advanceByChunk(chunkSize);
        } else {
            // Tracked case: the root element itself, or a direct child of a manifest root.
            int nameIndex = startTagHeader.getNameIndex();
            // A name index outside the table pushes an empty name, so its attributes are not
            // read and the matching end tag pops this entry.
            tagStack.add(getString(nameIndex));
            ++tagStackCount;

            int attrCount = 0xffff & startTagHeader.getAttributeCount();
            // Here a short chunk is an error, unlike in the receiver scan; with 2 attributes the
            // records end at offset + 76, which must be below the length.
            if (offset + chunkSize >= data.length || offset + 36 + (attrCount * 20) >= data.length) {
                throw new SdkException("Cannot read start tag");
            }

            // offset moves through the attributes and is not set back; it ends at the tag start
            // plus 36 plus 20 per attribute, and parseManifest reads the next chunk type from
            // there rather than from offset + chunkSize.
            offset = offset + 36;
            AttributeData attribute = new AttributeData();
            String tagName = tagStack.get(tagStackCount - 1);

            if (tagName != null && !tagName.isEmpty()) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = this.getString(attribute.getNameIndex());

                    // Dispatch is on the first letter, then on the full name; a tag whose first
                    // letter has no case, or a same-letter tag such as meta-data, has its
                    // attributes stepped over and sets nothing.
                    switch (tagName.charAt(0)) {

                        case 'm':
                            if ("manifest".equals(tagName) && "package".equals(attrName)) {
                                AttributeValueType attributeValueType = AttributeValueType
                                        .fromCode(attribute.getValueType());
                                if (attributeValueType == AttributeValueType.ATTR_VALUE_TYPE_STRING) {
                                    searchResultItem.setDescription(this.getString(attribute
                                            .getRawValueIndex()));
                                }
                            }
                            break;

                        case 'a':
                            if ("application".equals(tagName)) {
                                // debuggable is tested on the raw data word whatever its value
                                // type, so any nonzero value marks the item hidden.
                                if ("debuggable".equals(attrName) && attribute.getData() != 0) {
                                    searchResultItem.setHidden(true);
                                }
                                if ("label".equals(attrName)) {
                                    AttributeValueType attributeValueType = AttributeValueType
                                            .fromCode(attribute.getValueType());
                                    // Only a literal string label is taken; a label of any other
                                    // value type leaves the title unset.
                                    if (attributeValueType == AttributeValueType.ATTR_VALUE_TYPE_STRING) {
                                        searchResultItem.setTitle(this.getString(attribute
                                                .getRawValueIndex()));
                                    }
                                }
                                if ("name".equals(attrName)) {
                                    AttributeValueType attributeValueType = AttributeValueType
                                            .fromCode(attribute.getValueType());
                                    if (attributeValueType == AttributeValueType.ATTR_VALUE_TYPE_STRING) {
                                        searchResultItem.setSubtitle(this.getString(attribute
                                                .getRawValueIndex()));
                                    }
                                }
                            }
                            break;

                        case 'u':
                            if ("uses-permission".equals(tagName)) {
                                AttributeValueType attributeValueType = AttributeValueType
                                        .fromCode(attribute.getValueType());
                                if (attributeValueType == AttributeValueType.ATTR_VALUE_TYPE_STRING) {
                                    // Every string-typed attribute of a uses-permission tag is
                                    // passed to getItems().add, whatever the attribute is called.
                                    searchResultItem.getItems().add(
                                            this.getString(attribute.getRawValueIndex()));
                                }

                            } else if ("uses-sdk".equals(tagName)) {
                                // Each SDK bound goes through getAttributeIntValue, so an
                                // unreadable value stores -1; min goes to count, target to limit
                                // and max to offset.
                                if ("minSdkVersion".equals(attrName)) {
                                    int sdkVersion = getAttributeIntValue(attribute);
                                    searchResultItem.setCount(sdkVersion);
                                } else if ("targetSdkVersion".equals(attrName)) {
                                    int sdkVersion = getAttributeIntValue(attribute);
                                    searchResultItem.setLimit(sdkVersion);
                                } else if ("maxSdkVersion".equals(attrName)) {
                                    int sdkVersion = getAttributeIntValue(attribute);
                                    searchResultItem.setOffset(sdkVersion);
                                }
                            }
                    }

                    // Runs for every attribute, including the ones that set nothing, so offset
                    // stays on a record boundary.
                    offset += 20;
                }
            }
        }
    }

    /**
     * Read relevant data from an end tag in APK manifest.
     * 
     * @throws SdkException if manifest data cannot be read
     */
    public void parseEndTag() throws SdkException {
        // An end tag needs at least 24 bytes from offset; its size is then checked by
        // advanceByChunk.
        if (offset + 24 > data.length) {
            throw new SdkException("Cannot read end tag");
        }

        // A nonzero depth means this end tag closes a skipped element, so only the counter drops;
        // otherwise it closes the newest tracked element.
        if (depth != 0) {
            --depth;
            advanceByChunk(endTagHeader.getChunkSize());
        } else {

            int tagStackCount = tagStack.size();
            if (tagStackCount != 0) {
                // An end tag with nothing open leaves the stack empty instead of failing.
                tagStack.remove(tagStackCount - 1);
            }
            advanceByChunk(endTagHeader.getChunkSize());
        }
    }

    /**
     * Moves offset to the next chunk after a size check: a zero or negative size, or one beyond
     * the remaining bytes, throws, so each call advances offset and stays inside data; with 100
     * bytes left, a size of 0x78 (120) fails.
     */
    private void advanceByChunk(int chunkSize) throws SdkException {
        if (chunkSize <= 0 || chunkSize > data.length - offset) {
            throw new SdkException(String.format(
                    "Invalid chunk size - size: 0x%X, max: 0x%X", chunkSize, data.length - offset));
        }
        offset += chunkSize;
    }

    /**
     * Read strings from APK manifest body.
     * 
     * @throws SdkException if manifest data cannot be read
     */
    public void parseStringTable() throws SdkException {
        // Only one string pool per manifest is accepted; all tags resolve names against this
        // single list.
        if (stringTableLoaded) {
            throw new SdkException("Duplicated string table");
        }

        stringTableLoaded = true;
        strings.clear();

        // The string offset table starts right after the 28-byte pool header.
        int tableOffset = offset + 28; // 28: header length
        if (tableOffset > data.length) {
            throw new SdkException("Invalid string table header length");
        }
        int stringCount = stringPoolHeader.getStringCount();
        int offsetsNeeded = offset + 28 + 4 * stringCount;
        int offsetStyle = offsetsNeeded;
        int styleCount = stringPoolHeader.getStyleCount();
        // Bit 0x100 of the flags selects UTF-8 decoding; otherwise strings are read as UTF-16.
        boolean utf8 = (stringPoolHeader.getFlags() & 0x100) == 256;

        // A count above a quarter of the file length is refused whatever offsetsNeeded came to, so
        // an overflowed 4 * count cannot pass, and both offset tables must end before data.length;
        // a 4000-byte manifest accepts at most 1000 strings.
        if (stringCount > data.length / 4 || offsetsNeeded >= data.length
                || styleCount > data.length / 4 || offsetStyle + 4 * styleCount >= data.length) {
            throw new SdkException("Invalid string table length");
        }

        // String data starts at the pool's own start plus the header field, and each table entry
        // is relative to that.
        int stringsOffset = offset + stringPoolHeader.getStringsStart();
        for (int i = 0; i < stringCount; i++, tableOffset += 4) {
            offsetStyle = ByteUtils.readIntLE(data, tableOffset);
            // Unreadable entries come back as empty strings, so positions in strings still equal
            // pool indices.
            String string = readStringAt(stringsOffset + offsetStyle, utf8);
            if (string != null) {
                strings.add(string);
            } else {
                throw new SdkException("Reading string failed");
            }
        }

        // Style data is never read; skipping by the chunk size passes over it together with the
        // string data.
        advanceByChunk(stringPoolHeader.getChunkSize());
    }

}
