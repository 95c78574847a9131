/*
 * Loads local virus filter data from XML resources with a pull parser. From one config it reads a
 * blacklist of scan-result entities and a whitelist map of package name to certificate MD5; from
 * another it reads a list of white description strings. Each method opens its resource, walks
 * events until END_DOCUMENT while picking out one tag name, and closes the parser in finally. A
 * null parser yields null. An exception is logged and the items collected so far are returned, so
 * callers may receive a partial list or map.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.oplus.phonemanager.virusdetect.R;
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import org.xmlpull.v1.XmlPullParser;

public class LocalVirusConfigReader {
    public static ArrayList<OplusScanResultEntity> readLocalBlacklist(Context context) {
        PhoneManagerLog.debug("FilterUtil", "readLocalBlackList()");
        ArrayList<OplusScanResultEntity> entries = new ArrayList<>();
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(R.xml.local_default_virus_config);
            if (xml == null) {
                return null;
            }
            // This counter is shared by the missing-package and missing-certificate substitutes
            // within one call, so every generated placeholder string differs. Example: if the
            // first entry lacks both, it gets null-pkg-name-local0 and null-cert-md5-local1, and
            // the counter ends at 2.
            int placeholderCount = 0;
            int eventType;
            // next() runs before the checks, so the first event examined is the one after the
            // start of the document. END_DOCUMENT is still tested for a tag before the loop
            // condition ends the walk.
            do {
                // The loop stops after END_DOCUMENT.
                eventType = xml.next();
                if (eventType == XmlPullParser.START_TAG && "blacklist".equals(xml.getName())) {
                    OplusScanResultEntity entity = new OplusScanResultEntity();
                    // Path, type -1, soft name and installed flag are the same constants for every
                    // blacklist entry. Only the package, certificate, name and description vary.
                    entity.path = "local-blacklist-virus";
                    entity.type = -1;
                    entity.softName = "local-blacklist-virus-name";
                    entity.isInstalled = true;
                    String pkgName = xml.getAttributeValue(null, "pkgname");
                    String certMd5 = xml.getAttributeValue(null, "certmd5");
                    entity.name = xml.getAttributeValue(null, "level");
                    // getLanguage gives the lowercase language code, so any Chinese locale,
                    // whatever its region, picks the _zh attributes. An absent attribute leaves
                    // name or description null.
                    if (Locale.getDefault().getLanguage().equals("zh")) {
                        entity.name = xml.getAttributeValue(null, "name_zh");
                        entity.description = xml.getAttributeValue(null, "description_zh");
                    } else {
                        entity.name = xml.getAttributeValue(null, "name");
                        entity.description = xml.getAttributeValue(null, "description");
                    }
                    // An empty or absent package name gets a numbered placeholder, so entries
                    // without one stay distinct from each other.
                    if (TextUtils.isEmpty(pkgName)) {
                        pkgName = "null-pkg-name-local" + placeholderCount;
                        placeholderCount++;
                    }
                    if (TextUtils.isEmpty(certMd5)) {
                        certMd5 = "null-cert-md5-local" + placeholderCount;
                        placeholderCount++;
                    }
                    entity.pkgName = pkgName;
                    entity.certMD5 = certMd5;
                    PhoneManagerLog.debugFormat("FilterUtil", "readLocalBlackList(): pkgname - %s, certmd5 - " + entity.certMD5 + ", name - " + entity.name + ", description - " + entity.description, pkgName, 1);
                    // Duplicates are kept: two tags with the same package add two entities.
                    entries.add(entity);
                }
            } while (eventType != XmlPullParser.END_DOCUMENT);
            return entries;
        } catch (Exception e) {
            PhoneManagerLog.error("FilterUtil", "readLocalBlackList() error: ", e);
            return entries;
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
    }

    /**
     * Performs the same walk as the blacklist reader but over whitelist tags, producing a map from
     * package name to certificate MD5.
     */
    public static HashMap<String, String> readLocalWhitelistMap(Context context) {
        PhoneManagerLog.debug("FilterUtil", "readLocalWhiteMap()");
        HashMap<String, String> certsByPackage = new HashMap<>();
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(R.xml.local_default_virus_config);
            if (xml == null) {
                return null;
            }
            // Starts from 0 again on every call, so placeholders are unique only within one result
            // map.
            int placeholderCount = 0;
            int eventType;
            do {
                eventType = xml.next();
                if (eventType == XmlPullParser.START_TAG && "whitelist".equals(xml.getName())) {
                    String pkgName = xml.getAttributeValue(null, "pkgname");
                    String certMd5 = xml.getAttributeValue(null, "certmd5");
                    if (TextUtils.isEmpty(pkgName)) {
                        pkgName = "null-pkg-name-local" + placeholderCount;
                        placeholderCount++;
                    }
                    if (TextUtils.isEmpty(certMd5)) {
                        certMd5 = "null-cert-md5-local" + placeholderCount;
                        placeholderCount++;
                    }
                    PhoneManagerLog.debugFormat("FilterUtil", "read local white: pkgName - %s, certMd5 - " + certMd5, pkgName, 1);
                    // A repeated package name replaces the earlier certificate, so the last tag
                    // for a package wins. Placeholder keys never collide within a call.
                    certsByPackage.put(pkgName, certMd5);
                }
            } while (eventType != XmlPullParser.END_DOCUMENT);
            return certsByPackage;
        } catch (Exception e) {
            PhoneManagerLog.error("FilterUtil", "readLocalWhiteMap() error: ", e);
            return certsByPackage;
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
    }

    /**
     * Reads the value attribute of each whitedescription tag from the description config, in
     * document order.
     */
    public static ArrayList<String> readWhiteDescriptions(Context context) {
        PhoneManagerLog.debug("FilterUtil", "readWhiteDescriptionList()");
        ArrayList<String> descriptions = new ArrayList<>();
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(R.xml.virus_white_description_config);
            if (xml == null) {
                return null;
            }
            while (true) {
                int eventType = xml.next();
                if (eventType == XmlPullParser.START_TAG && "whitedescription".equals(xml.getName())) {
                    String value = xml.getAttributeValue(null, "value");
                    // Unlike the other two readers, empty or missing values are skipped rather
                    // than replaced with placeholders.
                    if (!TextUtils.isEmpty(value)) {
                        PhoneManagerLog.debug("FilterUtil", "read white des: value - " + value);
                        descriptions.add(value);
                    }
                }
                // This check comes after the tag test, so the loop ends on the end-of-document
                // event. The return here still passes through the finally block that closes the
                // parser.
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    return descriptions;
                }
            }
        } catch (Exception e) {
            PhoneManagerLog.error("FilterUtil", "readWhiteDescriptionList() error: ", e);
            return descriptions;
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
    }
}
