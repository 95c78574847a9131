/*
 * Keeps the virus-scan engine choice and a few scan switches in the "main_settings" preferences in
 * step with two versioned XML configurations. One configuration is bundled as an app resource; the
 * other arrives as a string from a content provider and is copied to a file in the external
 * directory. updateVirusFileDataIfNeed compares stored and current versions of both, rewrites the
 * external file, and re-derives the default engine and the record switches. readEngineList takes
 * its engine table from whichever source has the higher version, through the readEngineTag parser.
 * Other readers pull blacklist entries, whitelist hashes and dialog strings from the same external
 * file.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Xml;

import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.virusdetect.R;
import com.oplus.phonemanager.virusdetect.config.RandomEngineUtil;
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;
import com.oplus.phonemanager.virusdetect.util.FormatUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VirusRomUpdateUtil {

    private static final String TAG = "VirusRomUpdateUtil";

    /**
     * Preferences file name used by every preference read and write in this class except the
     * SharedPreferencesUtil calls; mode 0 is Context.MODE_PRIVATE.
     */
    private static final String MAIN_SETTINGS_SP = "main_settings";

    /**
     * Process-wide flag, so getStoredEngine compares the bundled config version with the stored
     * one only on its first call after the class loads; a new process runs the check again.
     */
    private static boolean isCLocalVersionChecked = false;

    /**
     * Returns the "xml" column of the first row whose filtername equals the given name. It returns
     * null when the user has not accepted the statement, when neither URI yields a cursor, when no
     * row matches, or when the query throws.
     */
    private static String getDataFromProvider(Context context, String filename) {
        // Gate on the accepted statement: without it no provider is queried, so every caller sees
        // null or 0 and falls back to bundled or stored values.
        boolean isAdvanceFunctionOn = AppSettings.isStatementAccepted(context);
        if (!isAdvanceFunctionOn) {
            PhoneManagerLog.warn(TAG, "getDataFromProvider not advance function state");
            return null;
        }

        String xml = null;
        Cursor cursor = null;

        final String[] projection = new String[] { "xml" };
        try {
            cursor = context.getContentResolver().query(
                    ProviderUris.PRIMARY_URI,
                    projection, "filtername=\"" + filename + "\"", null, null);
            // The fallback URI is tried only when the primary query yields no cursor at all; an
            // empty cursor from the primary URI does not trigger it.
            if (null == cursor) {
                cursor = context.getContentResolver().query(
                        ProviderUris.FALLBACK_URI,
                        projection, "filtername=\"" + filename + "\"", null, null);
            }
            // Only the first matching row is read even if several rows share the filter name.
            if (cursor != null && cursor.getCount() > 0) {
                final int xmlColIndex = cursor.getColumnIndex("xml");
                // A fresh cursor sits before the first row, so one moveToNext is needed before
                // getString; the count check above guarantees that row exists.
                cursor.moveToNext();
                xml = cursor.getString(xmlColIndex);

            }
        } catch (Exception e) {
            // do nothing
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return xml;
    }

    /**
     * Returns 0 when nothing was saved yet, which makes isVirusDbCheckedRecently report false.
     */
    private static long getLastDbCheckTime(Context context) {
        String key = "virus_db_checked_last_time";
        // In the CN region the key gets the engine type appended, so each engine keeps its own
        // timestamp; saveDbCheckTime builds the key the same way and the two must stay in step.
        if (RandomEngineUtil.isCnRegion()) {
            key += VirusEngine.getEngineType();
        }
        SharedPreferences prefs = context.getSharedPreferences(MAIN_SETTINGS_SP, 0);
        return prefs.getLong(key, 0);
    }

    /**
     * Returns the engine id to scan with, persisting two region-specific remaps so later reads get
     * the remapped id directly. On the first call per process it also records the bundled config
     * version, which updateVirusFileDataIfNeed reads to decide whether a local update is still
     * pending.
     */
    public static int getStoredEngine(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MAIN_SETTINGS_SP, 0);

        if (!isCLocalVersionChecked) {
            long lastSavedExternalVersion = prefs.getLong("virus_last_local_config_version", 0);
            long lastInternalReleaseVersion = readLocalConfigVersion(context);
            // Example: stored version 100 and bundled version 200 record 200, and later processes
            // skip this block until the bundled resource reports a higher version.
            if (lastInternalReleaseVersion > lastSavedExternalVersion) {
                SharedPreferences.Editor editor = prefs.edit();

                // A non-zero engine disabled from the cloud is copied into "disable_engine_showed"
                // before the version is recorded.
                int disabledEngineFromCloud = prefs.getInt("disable_virus_scan_engine", 0);
                if (0 != disabledEngineFromCloud) {
                    editor.putInt("disable_engine_showed", disabledEngineFromCloud);
                }

                editor.putLong("virus_last_local_config_version", lastInternalReleaseVersion);
                editor.apply();
            }

            // Set even when nothing was written, so the resource is parsed at most once per
            // process here.
            isCLocalVersionChecked = true;
        }

        int engine;
        // CN region reads the engine through RandomEngineUtil; otherwise "virus_scan_engine" is
        // read, with the default from DefaultEngine when the key is absent.
        if (RandomEngineUtil.isCnRegion()) {
            engine = RandomEngineUtil.getStoredRandomEngine(prefs);
        } else {
            engine = prefs.getInt("virus_scan_engine", DefaultEngine.getDefaultEngine(context));
        }

        PhoneManagerLog.debug(TAG, "getStoredEngine() engine = " + engine);

        // Outside the China region an id of 12 is stored back as 11 and 11 is returned.
        if (!FeatureOption.isChinaRegion() && engine == 12) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("virus_scan_engine", 11);
            editor.apply();
            return 11;
        }

        // In the China region, with FeatureOption's getDisableTMEngine set, an id of 1 is stored
        // back as 3 and 3 is returned. Both remaps test FeatureOption's region, not
        // RandomEngineUtil's.
        if (FeatureOption.isChinaRegion() && FeatureOption.INSTANCE.getDisableTMEngine() && engine == 1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("virus_scan_engine", 3);
            editor.apply();

            return 3;
        }

        return engine;
    }

    /**
     * Returns the text of the first <version> element as a long, or defaultResult when there is
     * none or the text is not a number. The reader is always closed here, so callers must not
     * reuse it.
     */
    private static long parserXmlValueVirusCloudConfigVersion(Reader reader, long defaultResult) {
        long cloudVersion = defaultResult;
        Object parser1 = null;

        try {
            XmlPullParserFactory factory1 = XmlPullParserFactory.newInstance();
            parser1 = factory1.newPullParser();
            ((XmlPullParser)parser1).setInput(reader);


            while(true) {
                int e =((XmlPullParser) parser1).next();
                // Event 1 is XmlPullParser.END_DOCUMENT and event 2 below is START_TAG.
                if(e == 1) {
                    break;
                }

                // The first <version> tag wins at any depth; a parseLong failure lands in the
                // catch and leaves the default in place.
                if(e == 2 && "version".equals(((XmlPullParser)parser1).getName())) {
                    String virusVersionText = ((XmlPullParser)parser1).nextText();
                    cloudVersion = Long.parseLong(virusVersionText);
                    break;
                }
            }
        } catch (Exception e1) {
            PhoneManagerLog.error(TAG, "getVirusConfigVersionFromReader error:" + e1);
        } finally {
            try {
                if(parser1 instanceof Closeable) {
                    ((Closeable)parser1).close();
                }
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e2) {
                PhoneManagerLog.error(TAG, "IOException :" + e2);
            }
        }
        return cloudVersion;
    }

    /**
     * Collects the dialog_string attribute of every <p> element in the external config file. It
     * returns null when the file is missing or any parse step throws, discarding strings already
     * found, and an empty list when no <p> carries the attribute.
     */
    public static List<String> getEngineChangeStrings(Context context) {
        File configListFile = new File(PathUtils2.getExternalDir(context) + "phonemanager_virus_config_list.xml");
        if (!configListFile.exists()) {
            PhoneManagerLog.warn(TAG, "getVirusEngineChangeString() VIRUS_CONFIG_LIST_FILE not exist.");
            return null;
        }
        List<String> result = new ArrayList<>();
        FileInputStream inputStream = null;
        XmlPullParser parser = null;
        try {
            if (!configListFile.exists()) {
                return null;
            }
            inputStream = new FileInputStream(configListFile);
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, null);
            // nextTag moves to the root element and throws if the document does not start with
            // one, which makes the method return null.
            parser.nextTag();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG && "p".equals(parser.getName())) {
                    String tag = parser.getAttributeValue(null, "dialog_string");
                    if (tag != null) {
                        PhoneManagerLog.debug(TAG, "getVirusEngineChangeString(): dialog_string - " + tag);
                        result.add(tag);
                    }
                }
                // The END_DOCUMENT test runs after the START_TAG test on the same event, so the
                // loop reads every tag before stopping.
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "getVirusEngineChangeString() Exception :" + e);
            return null;
        } finally {
            try {
                if (null != parser && (parser instanceof Closeable)) {
                    ((Closeable) parser).close();
                } else if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                PhoneManagerLog.error(TAG, "inputStream.close() Exception :" + e);
            }
        }
        return result;
    }

    /**
     * True when the stored check time lies within three hours either side of now. Example: last
     * 1,000,000 ms and now 5,000,000 ms differ by 4,000,000, below 10,800,000, so true. A
     * never-saved time of 0 gives a huge difference and false. Math.abs also treats a stored time
     * in the future as recent.
     */
    public static boolean isVirusDbCheckedRecently(Context context) {
        long nowTime = System.currentTimeMillis();
        long lastUpdateTime = getLastDbCheckTime(context);

        PhoneManagerLog.debug(TAG, "isVirusDBCheckedInGap() nowTime: " + nowTime + ", lastUpdateTime: " + lastUpdateTime);

        // three hours
        return Math.abs(nowTime - lastUpdateTime) < 10800000L;
    }

    /**
     * Copies the cloud default engine, the disabled engine and the config version from the
     * provider XML into preferences. The version lands in "virus_external_file_config_version",
     * which updateVirusFileDataIfNeed compares against, so a successful parse stops the same
     * provider version from triggering another save.
     */
    private static void parserXmlValueVirusCloud(Context context, String xmlString) {
        StringReader stringReader = null;
        XmlPullParser pullParser = null;

        if (TextUtils.isEmpty(xmlString)) {
            return;
        }

        // One editor is shared and applied after each tag, so values written before a parse error
        // stay saved.
        SharedPreferences.Editor editor = context.getSharedPreferences(MAIN_SETTINGS_SP, 0).edit();
        try {
            stringReader = new StringReader(xmlString);
            pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(stringReader);
            // nextTag consumes the root start tag, so the loop below never matches the root
            // element itself.
            pullParser.nextTag();
            while (true) {
                int eventType = pullParser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = pullParser.getName();
                    // A non-numeric value throws, and the catch skips every tag after it.
                    if ("cloud_default_virus_scan_engine".equals(tag)) {
                        editor.putInt("cloud_default_virus_scan_engine",
                                Integer.parseInt(pullParser.nextText()));
                        editor.apply();
                    } else if ("disable_virus_scan_engine".equals(tag)) {
                        editor.putInt("disable_virus_scan_engine",
                                Integer.parseInt(pullParser.nextText()));
                        editor.apply();
                    } else if ("version".equals(tag)) {
                        editor.putLong("virus_external_file_config_version",
                                Long.parseLong(pullParser.nextText()));
                        editor.apply();
                    }
                }
                // Checked after tag handling so the final event still leaves the loop.
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "parserXmlValueVirusCloud() Exception :" + e);
        } finally {
            try {
                if (null != pullParser && (pullParser instanceof Closeable)) {
                    ((Closeable) pullParser).close();
                } else if (null != stringReader) {
                    stringReader.close();
                }
            } catch (IOException e) {
                PhoneManagerLog.error(TAG, "IOException :" + e);
            }
        }
    }


    /**
     * Builds one scan-result entity per <blacklist> element in the external file. The path, type
     * and softName are fixed marker values and isInstalled is true. It returns null only when the
     * file is missing; a parse error returns the entities read before it.
     */
    public static ArrayList<OplusScanResultEntity> readCloudBlackList(Context context) {
        ArrayList<OplusScanResultEntity> resultCloud = null;
        String externalDir = PathUtils2.getExternalDir(context);
        File file = new File(externalDir + "phonemanager_virus_config_list.xml");
        if (!file.exists()) {
            PhoneManagerLog.warn(TAG, "readCloudBlackList() VIRUS_CONFIG_LIST_FILE not exist.");
            return null;
        }
        resultCloud = new ArrayList<>();

        FileInputStream inputStream = null;
        XmlPullParser parser = null;
        try {
            if (!file.exists()) {
                PhoneManagerLog.warn(TAG, "readCloudBlackList() VIRUS_CONFIG_LIST_FILE not exist also.");
                return null;
            }
            PhoneManagerLog.debug(TAG, "readCloudBlackList() VIRUS_CONFIG_LIST_FILE exist.");
            inputStream = new FileInputStream(file);
            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            // Counter shared by both placeholders below. Example: an entry with neither attribute
            // gets pkg suffix 0 and cert suffix 1, and the next such entry gets 2 and 3, so
            // placeholders never collide within one read.
            int j = 0;
            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("blacklist".equals(tag)) {
                        OplusScanResultEntity entity = new OplusScanResultEntity();
                        entity.path = "blacklist-virus";
                        entity.type = -1;
                        entity.softName = "blacklist-virus-name";
                        entity.isInstalled = true;
                        String pkg = parser.getAttributeValue(null, "pkgname");
                        String certMD5 = parser.getAttributeValue(null, "certmd5");
                        // The level attribute is required; when it is missing parseInt fails and
                        // parsing stops with the entities collected so far.
                        entity.safeLevel = Integer.parseInt(parser.getAttributeValue(null, "level"));
                        // Chinese-language devices read the name_zh and description_zh attributes;
                        // all others read name and description, with no fallback between them.
                        if (Locale.getDefault().getLanguage().equals("zh")) {
                            entity.name = parser.getAttributeValue(null, "name_zh");
                            entity.description = parser.getAttributeValue(null, "description_zh");
                        } else {
                            entity.name = parser.getAttributeValue(null, "name");
                            entity.description = parser.getAttributeValue(null, "description");
                        }
                        if (TextUtils.isEmpty(pkg)) {
                            pkg = "null-pkg-name-cloud" + j++;
                        }
                        if (TextUtils.isEmpty(certMD5)) {
                            certMD5 = "null-cert-md5-cloud" + j++;
                        }
                        entity.pkgName = pkg;
                        entity.certMD5 = certMD5;
                        PhoneManagerLog.debugFormat(TAG, "readCloudBlackList(): pkgname - %s, certmd5 - " + entity.certMD5
                                + ", level - " + entity.safeLevel + ", name - " + entity.name
                                + ", description - " + entity.description, entity.pkgName, 1);
                        resultCloud.add(entity);
                    }
                }
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (Exception e) {
            // Errors are only logged, so callers get a possibly partial list rather than null.
            PhoneManagerLog.error(TAG, "readCloudBlackList() failed parsing: " + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "inputStream close exception: " + e);
                }
            }
            if (parser != null) {
                try {
                    ((Closeable) parser).close();
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "parser close exception: " + e);
                }
            }
        }
        return resultCloud;
    }
    /**
     * Reads the engine items for one model and group from the external file. It returns null for
     * an empty model or group or a missing file, and otherwise a list, possibly empty, filled by
     * readEngineTag.
     */
    private static List<EngineManager.EngineItem> readCloudEngineList(Context context, String model, String engineGroup) {
        List<EngineManager.EngineItem> resultCloud = null;
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(engineGroup)) {
            return resultCloud;
        }
        String externalDir = PathUtils2.getExternalDir(context);
        File file = new File(externalDir + "phonemanager_virus_config_list.xml");
        if (!file.exists()) {
            PhoneManagerLog.warn(TAG, "readCloudEngineList() VIRUS_CONFIG_LIST_FILE not exist.");
            return resultCloud;
        }
        resultCloud = new ArrayList<>();

        FileInputStream inputStream = null;
        XmlPullParser parser = null;
        try {
            if (!file.exists()) {
                PhoneManagerLog.warn(TAG, "readCloudEngineList() VIRUS_CONFIG_LIST_FILE not exist also.");
                return null;
            }
            PhoneManagerLog.debug(TAG, "readCloudEngineList() VIRUS_CONFIG_LIST_FILE exist.");
            inputStream = new FileInputStream(file);
            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            // readEngineTag catches its own parse errors, so items read before a malformed one are
            // kept and the catch below sees only stream failures.
            readEngineTag(parser, model, engineGroup, resultCloud);
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "readCloudEngineList() failed parsing: " + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "inputStream close exception: " + e);
                }
            }
            if (parser != null) {
                try {
                    ((Closeable) parser).close();
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "parser close exception: " + e);
                }
            }
        }
        PhoneManagerLog.debug(TAG, "readCloudEngineList() resultCloud = " + resultCloud);
        return resultCloud;
    }

    /**
     * Returns the engine items for a model and group, never null. The bundled resource is used
     * only when its version is strictly higher than the provider's; ties and higher provider
     * versions use the external file. A provider that returns nothing gives version 0, so any
     * positive bundled version wins.
     */
    public static List<EngineManager.EngineItem> readEngineList(Context context, String model, String engineGroup) {
        boolean useLocalConfig = false;
        if (readLocalConfigVersion(context) > getExternalConfigVersion(context)) {
            useLocalConfig = true;
        }
        PhoneManagerLog.debug(TAG, "readEngineList from local=" + useLocalConfig);
        // The bundled list is always read first and then replaced when the external file is
        // chosen.
        List<EngineManager.EngineItem> result = readLocalEngineList(context, model, engineGroup);
        if (!useLocalConfig) {
            result = readCloudEngineList(context, model, engineGroup);
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        // For the "stable" group, items of the "fix" group from the same source are merged in.
        if (TextUtils.equals(engineGroup, "stable")) {
            List<EngineManager.EngineItem> fixEngineItems = readLocalEngineList(context, model, "fix");
            if (!useLocalConfig) {
                fixEngineItems = readCloudEngineList(context, model, "fix");
            }
            if (fixEngineItems == null) {
                fixEngineItems = new ArrayList<>();
            }
            if (fixEngineItems.size() > 0) {
                for (final EngineManager.EngineItem fixEngineItem : fixEngineItems) {
                    if (fixEngineItem != null) {
                        boolean isExist = false;
                        // A fix item whose model matches an existing item overwrites that item's
                        // primary and secondary engines; otherwise it is appended. Example: result
                        // [A primary 1] and fix [A primary 3, B] give [A primary 3, B].
                        for (final EngineManager.EngineItem engine : result) {
                            if (TextUtils.equals(engine.getModel(), fixEngineItem.getModel())) {
                                engine.primaryEngine = fixEngineItem.primaryEngine;
                                engine.secondaryEngines = fixEngineItem.secondaryEngines;
                                isExist = true;
                                break;
                            }
                        }
                        if(!isExist) {
                            result.add(fixEngineItem);
                        }
                    }
                }
            }
        }
        PhoneManagerLog.debug(TAG, "readEngineList() = " + result);
        return result;
    }

    /**
     * Walks the XML as a forward state machine over the shape engine, then model tag, then group
     * tag, then item tags, appending one EngineItem per <item> it finds. The three flags are only
     * ever set, never cleared, and the walk ends at the first closing tag named like the group
     * once the model tag has been seen.
     */
    private static void readEngineTag(XmlPullParser parser, String model, String engineGroup,
            List<EngineManager.EngineItem> resultCloud) {
        boolean isFindEngine = false;
        boolean isFindGroup = false;
        boolean isFindVersion = false;

        try {
            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // Tags are matched by name alone, so the model and group may appear at any
                    // depth after <engine>.
                    if (TextUtils.equals("engine", tag)) {
                        isFindEngine = true;
                    } else if (isFindEngine) {
                        if (TextUtils.equals(model, tag)) {
                            isFindGroup = true;
                        } else if (isFindGroup) {
                            if (TextUtils.equals(engineGroup, tag)) {
                                isFindVersion = true;
                            } else if (isFindVersion && TextUtils.equals("item", tag)) {
                                // Attributes read: model, primary (required and numeric),
                                // secondary_new with secondary as fallback when empty, and
                                // device_id, which defaults to "none".
                                String engineModel = parser.getAttributeValue(null, "model");
                                String engineId = parser.getAttributeValue(null, "primary");
                                String secondaryEngines = parser.getAttributeValue(null, "secondary_new");
                                if (TextUtils.isEmpty(secondaryEngines)) {
                                    secondaryEngines = parser.getAttributeValue(null, "secondary");
                                }
                                String deviceId = parser.getAttributeValue(null, "device_id");
                                if (TextUtils.isEmpty(deviceId)) {
                                    deviceId = "none";
                                }
                                // A missing or non-numeric primary throws here and the catch ends
                                // the walk, keeping earlier items.
                                resultCloud.add(new EngineManager.EngineItem(engineModel,
                                        Integer.parseInt(engineId),
                                        PathUtils2.splitToInts(secondaryEngines, null),
                                        deviceId));
                            }
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    // Returning here stops later groups of the same name from adding more items.
                    if (isFindGroup && TextUtils.equals(engineGroup, tag)) {
                        return;
                    }
                }
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed, so callers cannot tell a truncated list from a complete
            // one.
            PhoneManagerLog.error(TAG, "readEngineTag() failed parsing: " + e);
        }
    }

    /**
     * Returns the text of the first <version> element in the bundled config resource. The fallback
     * value is returned when the resource yields no parser, the tag is missing or empty, or
     * parsing fails.
     */
    private static long readLocalConfigVersion(Context context) {
        long lastReleaseTime = 20210525;
        XmlResourceParser parser = null;

        try {
            parser = context.getResources().getXml(R.xml.local_default_virus_config);
            if (parser == null) {
                return lastReleaseTime;
            }

            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG
                        && TextUtils.equals("version", parser.getName())) {

                    String lastReleaseTimeStr = parser.nextText();
                    if (!TextUtils.isEmpty(lastReleaseTimeStr)) {
                        lastReleaseTime = Long.parseLong(lastReleaseTimeStr);
                    }

                    // Returns at the first version tag, so the rest of the resource is never
                    // scanned.
                    return lastReleaseTime;
                }

                if (eventType == XmlPullParser.END_DOCUMENT) {
                    return lastReleaseTime;
                }
            }
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "readLocalConfigRelease() failed parsing: " + e);
            return lastReleaseTime;
        } finally {
            // Runs on every return path, including the early returns inside the loop, so the
            // resource parser is always released.
            if (parser != null) {
                try {
                    parser.close();
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "parser close exception: " + e);
                }
            }
        }

    }

    /**
     * Bundled counterpart of readCloudEngineList. It returns null for an empty model or group or
     * when no resource parser is obtained, and otherwise a list, possibly empty.
     */
    private static List<EngineManager.EngineItem> readLocalEngineList(Context context, String model, String engineGroup) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(engineGroup)) {
            return null;
        }

        List<EngineManager.EngineItem> resultLocal = new ArrayList<>();
        XmlResourceParser parser = null;

        try {
            parser = context.getResources().getXml(R.xml.local_default_virus_config);
            if (parser == null) {
                return null;
            }

            readEngineTag(parser, model, engineGroup, resultLocal);
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "readLocalEngineList() failed parsing: " + e);
        } finally {
            if (parser != null) {
                try {
                    parser.close();
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "parser close exception: " + e);
                }
            }
        }

        return resultLocal;
    }

    /**
     * Returns the <version> of the provider XML, or 0 when the provider gives nothing or the
     * version cannot be read.
     */
    private static long getExternalConfigVersion(Context context) {
        long externalVersion = 0;

        try {
            // Same filter name that saveVirusConfigListFile writes to the external file, so this
            // version describes the data that file receives.
            String blXmlStr = getDataFromProvider(context, "safe_virus_certMD5_whitelist");
            if (TextUtils.isEmpty(blXmlStr)){
                return 0;
            }
            StringReader stringReader = new StringReader(blXmlStr);
            externalVersion = parserXmlValueVirusCloudConfigVersion(stringReader, 0);
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "getNewExternalVersion exception:" + e);
        }

        return externalVersion;
    }
    /**
     * Maps package names to certificate hashes from the external file. It returns null when the
     * file is missing, and otherwise the entries read before the end or before any parse error.
     */
    public static HashMap<String, String> readVirusWhiteListMd5(Context context) {
        String externalDir = PathUtils2.getExternalDir(context);
        File file = new File(
                externalDir + "phonemanager_virus_config_list.xml");
        if (!file.exists()) {
            PhoneManagerLog.warn(TAG,
                    "readVirusWhiteListMD5() VIRUS_CONFIG_LIST_FILE not exist.");
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        FileInputStream inputStream = null;
        XmlPullParser parser = null;
        try {
            if (!file.exists()) {
                PhoneManagerLog.warn(TAG,
                        "readVirusWhiteListMD5() VIRUS_CONFIG_LIST_FILE not exist also.");
                return null;
            }
            PhoneManagerLog.debug(TAG,
                    "readVirusWhiteListMD5() VIRUS_CONFIG_LIST_FILE exist.");
            inputStream = new FileInputStream(file);
            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            // One counter numbers every generated key across both tag kinds, so placeholders stay
            // unique within one read.
            int j = 0;
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // A <p> element with a non-empty att attribute is stored under a generated
                    // package key, with the attribute as the value.
                    if ("p".equals(tag)) {
                        String value = parser.getAttributeValue(null, "att");
                        if (!TextUtils.isEmpty(value)) {
                            String tmpPkg = "null-pkg-name-cloud" + j++;
                            PhoneManagerLog.debugFormat(TAG, "read cloud white list: pkgName - %s, value - " + value, tmpPkg, 1);
                            map.put(tmpPkg, value);
                        }
                    } else if ("whitelist".equals(tag)) {
                        String pkg = parser.getAttributeValue(null, "pkgname");
                        String certMD5 = parser.getAttributeValue(null, "certmd5");
                        if (TextUtils.isEmpty(pkg)) {
                            pkg = "null-pkg-name-cloud" + j++;
                        }
                        if (TextUtils.isEmpty(certMD5)) {
                            certMD5 = "null-cert-md5-cloud" + j++;
                        }
                        PhoneManagerLog.debugFormat(TAG, "read cloud white list: pkgName - %s, certMd5 - " + certMD5, pkg, 1);
                        // A repeated pkgname replaces the earlier hash, since HashMap.put keeps
                        // the last value.
                        map.put(pkg, certMD5);
                    }
                }
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "failed parsing: " + e);
        } finally {
            if (parser != null) {
                try {
                    ((Closeable) parser).close();
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "parser close exception: " + e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    PhoneManagerLog.error(TAG, "inputStream close exception: " + e);
                }
            }
        }
        return map;
    }

    /**
     * Fetches the provider XML, overwrites the external config file with it as UTF-8, then parses
     * its engine keys and version into preferences.
     */
    private static void saveVirusConfigListFile(Context context) {
        PhoneManagerLog.debug(TAG, "saveVirusConfigListFile().");
        FileOutputStream outStream = null;
        String blXmlStr = null;
        try{
            blXmlStr = getDataFromProvider(context, "safe_virus_certMD5_whitelist");
            // An empty provider answer returns before the file is touched, so the previous file
            // stays in place.
            if (TextUtils.isEmpty(blXmlStr)) {
                PhoneManagerLog.warn(TAG, "getDataFromProvider() blXmlStr empty !!!");
                return;
            }
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "saveVirusConfigListFile() :"+ e);
        }
        String externalDir = PathUtils2.getExternalDir(context);
        File file = new File(externalDir + "phonemanager_virus_config_list.xml");

        // The parent directory and the file are created when missing; a failed mkdirs or a false
        // createNewFile ends the method.
        if (!file.exists()) {
            if (file.getParentFile() != null
                    && !file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    PhoneManagerLog.error(TAG, "mkdirs error");
                    return;
                }
            }
            try {
                if (!file.createNewFile()) {
                    PhoneManagerLog.error(TAG, "createNewFile error");
                    return;
                }
            } catch (IOException e) {
                // An IOException from createNewFile is only logged; the write below still tries to
                // open the path.
                PhoneManagerLog.error(TAG, "file.createNewFile() Exception :" + e);
            }
        }

        try {

            file = new File(externalDir + "phonemanager_virus_config_list.xml");
            // FileOutputStream truncates any existing content, so the file holds only the new XML.
            outStream = new FileOutputStream(file);
            outStream.write(blXmlStr.getBytes(StandardCharsets.UTF_8));
            outStream.flush();
            // Parsed only after the write succeeded; if the write throws, the stored external
            // version is not updated and the next update run tries again.
            parserXmlValueVirusCloud(context, blXmlStr);


        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "saveVirusConfigListFile() failed because of " + e);
        } finally {
            try {
                if (null != outStream) {
                    outStream.close();
                }
            } catch (IOException e) {
                PhoneManagerLog.error(TAG, "outputStream.close() Exception :" + e);
            }
        }
    }

    /**
     * Stores the last virus-database check time under the same key that getLastDbCheckTime reads.
     */
    public static void saveDbCheckTime(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(MAIN_SETTINGS_SP, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "virus_db_checked_last_time";
        if (RandomEngineUtil.isCnRegion()) {
            key += VirusEngine.getEngineType();
        }
        editor.putLong(key, time);

        editor.apply();
    }

    /**
     * Reconciles the stored engine with the current engine item's primary and secondary engines
     * and with the cloud default and disabled engines. Every write goes through one editor, so
     * earlier puts are also committed by later applies.
     */
    private static void applyDefaultEngine(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MAIN_SETTINGS_SP, 0);
        SharedPreferences.Editor editor = prefs.edit();
        EngineManager.EngineItem engine = EngineManager.getCurrentEngineItem(context);

        int defaultEngine = engine.getPrimaryEngine();
        int lastLocalDefaultEngine = prefs.getInt("default_virus_scan_engine", 0);
        // lastEngine is refreshed after the reset block but not after the cloud-default block, so
        // the disabled-engine check compares against the reset value. Example: primary 1,
        // secondaries [3], stored 5: the reset sets 1, a cloud default of 3 then stores 3, and a
        // disabled engine of 3 switches back to primary 1 and records 3 as shown because 3 differs
        // from the lastEngine value of 1.
        int lastEngine = prefs.getInt("virus_scan_engine", 0);
        int lastCloudDefaultEngine = prefs.getInt("cloud_default_virus_scan_engine", 0);
        int disabledEngine = prefs.getInt("disable_virus_scan_engine", 0);

        // Reset to the default engine if the last engine is unset or not available
        if ((lastEngine != defaultEngine
                && !PathUtils2.toIntList(engine.getSecondaryEngines()).contains(lastEngine))
                || lastEngine == 0) {
            // Force update default engine
            editor.putInt("virus_scan_engine", defaultEngine);
            editor.apply();

            editor.putInt("default_virus_scan_engine", defaultEngine);
            editor.apply();
            lastEngine = defaultEngine;
            lastLocalDefaultEngine = defaultEngine;
        }

        // Use the cloud default engine if it is available
        if (lastCloudDefaultEngine == engine.getPrimaryEngine()
                || PathUtils2.toIntList(engine.getSecondaryEngines()).contains(lastCloudDefaultEngine)) {
            // The cloud default applies only when a local default exists; after a reset that
            // default equals the primary, so this holds unless the primary is 0.
            if (lastLocalDefaultEngine != 0) {
                editor.putInt("virus_scan_engine", lastCloudDefaultEngine);
                editor.apply();

                editor.putInt("default_virus_scan_engine", lastCloudDefaultEngine);
                editor.apply();
            }
        }

        // Check the disable scan engine if it is show to use
        if (0 != disabledEngine) {
            // Check disable engine if it is the current default engine
            if ((disabledEngine == engine.getPrimaryEngine()) || PathUtils2.toIntList(engine.getSecondaryEngines())
                    .contains(disabledEngine)) {
                // Convert DisableEngine to new engine if engineInfo contains disable engine
                if (engine.getSecondaryEngines().length > 0) {
                    int primaryEngine = engine.getPrimaryEngine();
                    int secondaryEngine = engine.getSecondaryEngines()[0];
                    // A disabled primary switches to the first secondary; any other disabled
                    // engine switches to the primary. Example: primary 1, secondaries [3, 4],
                    // disabled 1 gives 3.
                    int new_engine = disabledEngine == primaryEngine ? secondaryEngine : primaryEngine;
                    editor.putInt("virus_scan_engine", new_engine);
                }

                // Remember the disabled engine unless it differs from the current engine
                if (disabledEngine != lastEngine) {
                    // Written into the same editor; the apply below commits it together with the
                    // engine switch or the cleared key.
                    editor.putInt("disable_engine_showed", disabledEngine);
                }
            } else {
                // Disabled engine is not available on this device, clear it
                editor.putInt("disable_virus_scan_engine", 0);
            }
            editor.apply();
        }
    }

    /**
     * Copies four integer switches from either the bundled resource or the external file into
     * preferences through SharedPreferencesUtil.
     */
    private static void updateRecordConfig(Context context, boolean useLocal) {
        List<String> keys = new ArrayList<>();
        keys.add("scan_record_update_virus_db_switch_open");
        keys.add("scan_record_back_scan_switch_open");
        keys.add("virus_cleared_recommend_switch_open");
        keys.add("provider_function_max_call_times_per_week");

        PhoneManagerLog.debug(TAG, "updateRecordConfig, useLocalConfig: " + useLocal);
        Map<String, String> map = null;
        // Bundled values are read from the resource; otherwise the external file is read, and a
        // missing file leaves all four stored values unchanged.
        if(useLocal) {
            XmlResourceParser parser = null;
            try {
                parser = context.getResources().getXml(R.xml.local_default_virus_config);
                map = XmlTagReader.INSTANCE.parseTagValues(parser, keys);
            } catch (Exception e) {
                PhoneManagerLog.error(TAG, "read record local config error: $e");
            } finally {
                if (parser != null) {
                    try {
                        parser.close();
                    } catch (Exception e) {
                        PhoneManagerLog.error(TAG, "parser close exception: " + e);
                    }
                }
            }
        }else {
            String externalDir = PathUtils2.getExternalDir(context);
            File file = new File(externalDir + "phonemanager_virus_config_list.xml");
            if(!file.exists()) {
                PhoneManagerLog.error(TAG, "tried to update external config, but not found file");
                return;
            }
            map = XmlTagReader.INSTANCE.readTagValues(file, keys);
        }

        // No parsed map means no writes at all.
        if(map == null){
            return;
        }

        // -1 marks a missing or unparseable value and suppresses the write, so a configured value
        // of -1 can never be stored.
        int backScanNewSwitchVal = FormatUtils.INSTANCE.parseIntOrDefault(map.get("scan_record_update_virus_db_switch_open"), -1);
        int backScanSwitchVal = FormatUtils.INSTANCE.parseIntOrDefault(map.get("scan_record_back_scan_switch_open"), -1);

        if(backScanNewSwitchVal != -1) {
            PhoneManagerLog.debug(TAG, "updateRecordConfig, update virus db config: "+ backScanNewSwitchVal);
            SharedPreferencesUtil.put(context, "scan_record_update_virus_db_switch_open", backScanNewSwitchVal);
        }

        if(backScanSwitchVal != -1) {
            PhoneManagerLog.debug(TAG, "updateRecordConfig, back scan config: "+ backScanSwitchVal);
            SharedPreferencesUtil.put(context, "scan_record_back_scan_switch_open", backScanSwitchVal);
        }

        int clearedRecommendSwitchVal = FormatUtils.INSTANCE.parseIntOrDefault(map.get("virus_cleared_recommend_switch_open"), -1);
        if(clearedRecommendSwitchVal != -1) {
            PhoneManagerLog.debug(TAG, "updateVirusClearedRecommendSwitch, recommend new config: "+clearedRecommendSwitchVal);
            SharedPreferencesUtil.put(context, "virus_cleared_recommend_switch_open", clearedRecommendSwitchVal);
        }

        int providerCallOld = FormatUtils.INSTANCE.parseIntOrDefault(map.get("provider_function_max_call_times_per_week"), -1);
        if(providerCallOld != -1) {
            PhoneManagerLog.debug(TAG, "updateProviderCallMaxLimit, new config: " + providerCallOld);
            SharedPreferencesUtil.put(context, "provider_function_max_call_times_per_week", providerCallOld);
        }

    }

    /**
     * Refreshes the external file and the derived settings when the provider or the bundled config
     * has a newer version than preferences record.
     */
    public static void updateVirusFileDataIfNeed(Context context) {
        SharedPreferences prefs =  context.getSharedPreferences(MAIN_SETTINGS_SP, 0);

        long localVersion = prefs.getLong("virus_last_local_config_version", 0);
        long newLocalVersion = readLocalConfigVersion(context);
        // The stored external version defaults to the same value as the bundled fallback, so a
        // provider version must exceed it to trigger the first save; a provider answering 0 never
        // does.
        long externalVersion = prefs.getLong("virus_external_file_config_version", 20210525L);
        long newExternalVersion = getExternalConfigVersion(context);
        // Strictly greater only: an equal provider version never rewrites the file.
        boolean needUpdateExternal = (newExternalVersion > externalVersion);
        // The stored local version is written by getStoredEngine, not here, so this stays true
        // until that method has recorded the newer bundled version.
        boolean needUpdateLocal = (newLocalVersion > localVersion);



        PhoneManagerLog.debug(TAG,   "updateVirusFileDataIfNeed()" +
                ", needUpdateExternal:"+needUpdateExternal +
                ", needUpdateLocal:"+needUpdateLocal+ ", prefer external:"+(newExternalVersion > newLocalVersion));
        if(needUpdateExternal || needUpdateLocal) {

            if(needUpdateExternal) {
                // Saved first so that applyDefaultEngine and updateRecordConfig read the new cloud
                // default, disabled engine and file contents.
                saveVirusConfigListFile(context);
            }

            // Only outside the CN region are the default engine and engine info re-derived here;
            // the CN region is handled by RandomEngineUtil below.
            if(!RandomEngineUtil.isCnRegion()) {
                applyDefaultEngine(context);
                EngineManager.updateEngineInfo(context);
            }
            // Ties go to the external file, the same rule readEngineList uses.
            updateRecordConfig(context, newLocalVersion > newExternalVersion);
        }

        // In the CN region RandomEngineUtil receives both current versions on every call, even
        // when neither version changed.
        if (RandomEngineUtil.isCnRegion()) {
            RandomEngineUtil.updateEngineConfigInfo(context, newLocalVersion, newExternalVersion);
        }
    }
}
