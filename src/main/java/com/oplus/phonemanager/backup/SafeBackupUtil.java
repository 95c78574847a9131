/*
 * Holds the shared vocabulary for backing up and restoring the app's settings: file and folder
 * names, XML tag and attribute names grouped by data kind in nested classes, and keys for
 * switches, scan engines and per-app lists. Its one piece of logic, getClassByAbsolutePath, loads
 * a class by its fully qualified name and checks that it is assignable to an expected type. It
 * then builds the class with either a no-argument constructor or a Context constructor, and
 * returns null on any failure it catches.
 */
package com.oplus.phonemanager.backup;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * Utility class for safe backup operations.
 */
public class SafeBackupUtil {

    public static final String TAG = "SafeBackupUtil";
    public static final String TAG_SAFE_CENTER = "safecenter";
    public static final String TAG_SAFE_AI_VOICE = "aivoice";
    public static final String TAG_SAFE_SETTINGS = "settings";
    public static final String SAFE_BACKUP_FILE = "safecenter_backup.xml";
    public static final String SAFE_ROOT_FOLDER = "SafeCenter";
    public static final int SAFE_BACKUP_ID = 870;
    public static final int MAX_COUNT = 1;
    public static final String TAG_CLEAR_PHOTO_DATA = "clear_photo_data";
    public static final String TAG_PHOTO_LABEL = "clear_photo_label";
    public static final String TAG_PHOTO_PATH = "clear_photo_path";
    public static final String TAG_PHOTO_SCORE = "clear_photo_score";
    public static final String TAG_PHOTO_FEATURE = "clear_photo_feature";
    public static final String TAG_PHOTO_SCANNED_VERSION = "clear_photo_scanned_version";
    public static final String PHOTO_SEPARATOR = ",";
    public static final String TAG_TRANSFER_VERSION = "tag_transform_version";
    public static final String BACKUP_NOTIFICATION_SHORTCUT_ENTRY = "backup_notification_shortcut_entry";
    public static final String BACKUP_AI_VOICE_CALL_DETECT_SWITCH = "backup_ai_voice_call_detect_switch";
    public static final String BACKUP_AI_VOICE_CALL_DETECT_APP_LIST = "backup_ai_voice_call_detect_app_list";
    /**
     * Fully qualified class names, in the form getClassByAbsolutePath takes as its first argument.
     */
    public static final String AI_VOICE_DETECT_COMPOSER = "com.oplus.phonemanager.backup.composer.AiVoiceDetectComposer";
    public static final String AI_VOICE_DETECT_ATTR_PARSER = "com.oplus.phonemanager.backup.parser.AiVoiceDetectParser";
    public static final String TAG_AI_VOICE_PKG = "pkg";
    public static final String TAG_AI_VOICE_VALUE = "value";

    /**
     * Gets an instance of the specified class from the given absolute path.
     *
     * @param classAbsolutePath The absolute path of the class.
     * @param clazz             The class type.
     * @param <T>               The generic type parameter.
     * @param context           The context.
     * @return An instance of the specified class, or null if not found.
     */
    public static <T> T getClassByAbsolutePath(String classAbsolutePath,
                                               Class<T> clazz, Context context) {
        Class<?> loadedClazz;
        T instance = null;
        try {
            // Class.forName also runs the class's static initialisers, and it does so before the
            // type check below.
            loadedClazz = Class.forName(classAbsolutePath);
            // Checked before any constructor runs, so a class of the wrong type returns null
            // without being instantiated; this check is what backs the unchecked (T) casts below.
            if (!clazz.isAssignableFrom(loadedClazz)) {
                Log.e(TAG, "class cast error: ");
                return null;
            }
            // A null context selects the no-argument constructor; getDeclaredConstructor also
            // finds a non-public one, but newInstance then throws IllegalAccessException if that
            // constructor is not accessible, which is logged below.
            if (null == context) {
                instance = (T) loadedClazz.getDeclaredConstructor().newInstance();
            } else {
                // A non-null context needs a public constructor that takes exactly one Context;
                // getConstructor ignores non-public constructors, and their absence ends in
                // NoSuchMethodException.
                instance = (T) loadedClazz.getConstructor(Context.class).newInstance(context);
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class not found: " + classAbsolutePath);
        } catch (InstantiationException e) {
            Log.e(TAG, "Instantiation error: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Illegal access error: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "No default constructor found: " + classAbsolutePath);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Invocation target error: " + e.getMessage());
        }
        return instance;
    }

    /**
     * ClearData and GrayProductData use the same element name for allowed packages; only the
     * enclosing data tag tells them apart.
     */
    public static class ClearData {
        public static final String TAG_CLEAR_DATA = "clear_data";
        public static final String ALLOWED_PKG = "allowed_app_item";
    }

    public static class GrayProductData {
        public static final String TAG_GRAY_PRODUCT_DATA = "gray_product_data";
        public static final String ALLOWED_PKG = "allowed_app_item";
    }

    /**
     * VIRUS_DATA tags the whole block, while Allowed and its nested Risk name the elements and
     * attributes of each allowed entry and its risk items.
     */
    public static class VirusData {
        public static final String TAG_VIRUS_DATA = "virus_data";

        /**
         * virus allowed node
         */
        public static class Allowed {
            public static final String DATA_ELEMENT = "allowed_item_data";

            public static final String PKG_NAME = "pkg_name";
            public static final String VIRUS_TYPE = "virus_type";
            public static final String HAS_RISKS = "has_risks";
            public static final String VIRUS_NAME = "virus_name";
            public static final String APP_TYPE = "app_type";
            public static final String SCAN_ENGINE = "scan_engine";
            public static final String CERT_MD5 = "cert_md5";
            public static final String VALID = "valid";
            public static final String RISK_LABEL = "risk_label";
            public static final String LAST_MODIFY_TIME = "last_modify_time";

            /**
             * risk item node of an allowed virus entry
             */
            public static class Risk {
                public static final String DATA_ELEMENT = "risk_item_data";
                public static final String RISK_NAME_DESC = "risk_name_desc";
                /**
                 * This value is the same string as Allowed.RISK_LABEL, so the two are told apart
                 * only by the element they appear in; values such as riskDescription and
                 * origin_Type are mixed case and must match exactly.
                 */
                public static final String RISK_LABEL = "risk_label";
                public static final String RISK_LEVEL = "risk_level";
                public static final String RISK_DESCRIPTION = "riskDescription";
                public static final String RISK_NAME = "risk_name";
                public static final String RISK_TYPE = "risk_type";
                public static final String PRODUCT_LIST = "product_list";
                public static final String RISK_ORIGIN_TYPE = "origin_Type";
            }
        }
    }

    /**
     * Constants
     */
    public static final String BACKUP_DEFAULT_VIRUS_SCAN_ENGINE = "default_virus_scan_engine";
    /**
     * Each value is the exact stored key, so renaming one stops it from matching backups written
     * with the old string.
     */
    public static final String BACKUP_CLOUD_DEFAULT_VIRUS_SCAN_ENGINE = "cloud_default_virus_scan_engine";

    public static final String BACKUP_DISABLED_VIRUS_SCAN_ENGINE = "disable_virus_scan_engine";

    public static final String BACKUP_VIRUS_SCAN_ENGINE = "virus_scan_engine";

    public static final String BACKUP_AUTOEXAMINATION = "auto_examination";


    public static final String BACKUP_AUTOCLEAR = "auto_clear";


    public static final String BACKUP_CLEAR_DATA_PHOTO_ITEM = "photo_item";

    /**
     * Note the capital S in Setting_acceler_engine: keys are matched as exact strings.
     */
    public static final String BACKUP_ACCELER_ENGINE_USER = "Setting_acceler_engine";
    public static final String BACKUP_ACCELER_ENGINE_CLOUD = "cloud_acceler_engine";
    public static final String BACKUP_ACCELER_ENGINE_DISABLE = "disable_acceler_engine";
    public static final String BACKUP_ACCELER_CLEAN_NOTIFY = "auto_scan_tencent";
    public static final String BACKUP_AD_DEFENDER_FUNCTION_SWITCH = "addefender_function_switch";
    public static final String BACKUP_GRAY_PRODUCT_FUNCTION_SWITCH = "grayproduct_function_switch";

    /**
     * The _new clean-rule key is a separate key from the plain one, not an alias for it.
     */
    public static final String BACKUP_WLAN_AUTO_UPDATE_VIRUS_DATA = "main_wlan_auto_update_virus_data";
    public static final String BACKUP_WLAN_AUTO_UPDATE_SELF = "main_wlan_auto_update_self";
    public static final String BACKUP_WLAN_AUTO_UPDATE_CLEAN_RULE = "main_wlan_auto_update_clean_rule";
    public static final String BACKUP_WLAN_AUTO_UPDATE_CLEAN_RULE_NEW = "main_wlan_auto_update_clean_rule_new";
    public static final String BACKUP_CLEAR_DIALOG_SHOW = "backup_clear_dialog_show";

    public static final String BACKUP_GRAY_PRODUCT_AUTO_UPDATE = "main_gray_product_auto_update";
    public static final String INFECTED_APP_PKG_NAME = "infected_pkg_name";

    /**
     * Voice-call keys come in pairs, a switch and its app control list, for both the plain variant
     * and the fc variant.
     */
    public static final String BACKUP_VOICE_CALL_NC_SWITCH = "voice_call_nc_switch";
    public static final String BACKUP_VOICE_CALL_NC_FC_SWITCH = "voice_call_nc_fc_switch";
    public static final String BACKUP_VOICE_CALL_NC_APP_LIST = "voice_call_app_control_list";
    public static final String BACKUP_VOICE_CALL_NC_FC_APP_LIST = "voice_call_fc_app_control_list";

    public static final String BACKUP_TOOL_SWITCH = "tool_switch_settings";
}
