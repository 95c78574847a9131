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
    /**
     * Builds one entity per blacklist start tag. Returns null only when the parser is null. On a
     * parse error it returns the entries read so far.
     */
    public static ArrayList<OplusScanResultEntity> readLocalBlacklist(Context context) {
        Logger9.debug("FilterUtil", "readLocalBlackList()");
        ArrayList<OplusScanResultEntity> arrayList = new ArrayList<>();
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(R.xml.local_default_virus_config);
            if (xml == null) {
                return null;
            }
            int i = 0;
            int next;
            do {
                // The loop stops after END_DOCUMENT.
                next = xml.next();
                if (next == XmlPullParser.START_TAG && "blacklist".equals(xml.getName())) {
                    OplusScanResultEntity oplusScanResultEntity = new OplusScanResultEntity();
                    oplusScanResultEntity.path = "local-blacklist-virus";
                    oplusScanResultEntity.type = -1;
                    oplusScanResultEntity.softName = "local-blacklist-virus-name";
                    oplusScanResultEntity.isInstalled = true;
                    String attributeValue = xml.getAttributeValue(null, "pkgname");
                    String attributeValue2 = xml.getAttributeValue(null, "certmd5");
                    // This value is always overwritten by one of the language branches below.
                    oplusScanResultEntity.name = xml.getAttributeValue(null, "level");
                    // Only the zh language reads name_zh and description_zh. Every other locale
                    // reads name and description.
                    if (Locale.getDefault().getLanguage().equals("zh")) {
                        oplusScanResultEntity.name = xml.getAttributeValue(null, "name_zh");
                        oplusScanResultEntity.description = xml.getAttributeValue(null, "description_zh");
                    } else {
                        oplusScanResultEntity.name = xml.getAttributeValue(null, "name");
                        oplusScanResultEntity.description = xml.getAttributeValue(null, "description");
                    }
                    // Empty attributes get placeholders built from one shared counter, so each
                    // placeholder is unique within a call. A tag missing both gets pkg suffix 0
                    // and cert suffix 1.
                    if (TextUtils.isEmpty(attributeValue)) {
                        attributeValue = "null-pkg-name-local" + i;
                        i++;
                    }
                    if (TextUtils.isEmpty(attributeValue2)) {
                        attributeValue2 = "null-cert-md5-local" + i;
                        i++;
                    }
                    oplusScanResultEntity.pkgName = attributeValue;
                    oplusScanResultEntity.certMD5 = attributeValue2;
                    Logger9.debugFormat("FilterUtil", "readLocalBlackList(): pkgname - %s, certmd5 - " + oplusScanResultEntity.certMD5 + ", name - " + oplusScanResultEntity.name + ", description - " + oplusScanResultEntity.description, attributeValue, 1);
                    arrayList.add(oplusScanResultEntity);
                }
            } while (next != XmlPullParser.END_DOCUMENT);
            return arrayList;
        } catch (Exception e) {
            Logger9.error("FilterUtil", "readLocalBlackList() error: ", e);
            return arrayList;
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
    }

    /**
     * Maps package name to cert MD5 for each whitelist tag. A duplicate package name keeps the
     * last cert, because put replaces the earlier value.
     */
    public static HashMap<String, String> readLocalWhitelistMap(Context context) {
        Logger9.debug("FilterUtil", "readLocalWhiteMap()");
        HashMap<String, String> hashMap2 = new HashMap<>();
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(R.xml.local_default_virus_config);
            if (xml == null) {
                return null;
            }
            int i = 0;
            int next;
            do {
                next = xml.next();
                if (next == XmlPullParser.START_TAG && "whitelist".equals(xml.getName())) {
                    String attributeValue = xml.getAttributeValue(null, "pkgname");
                    String attributeValue2 = xml.getAttributeValue(null, "certmd5");
                    // The counter restarts at 0 on every call, so these placeholders can repeat
                    // names the blacklist reader generated.
                    if (TextUtils.isEmpty(attributeValue)) {
                        attributeValue = "null-pkg-name-local" + i;
                        i++;
                    }
                    String str = attributeValue;
                    if (TextUtils.isEmpty(attributeValue2)) {
                        attributeValue2 = "null-cert-md5-local" + i;
                        i++;
                    }
                    Logger9.debugFormat("FilterUtil", "read local white: pkgName - %s, certMd5 - " + attributeValue2, str, 1);
                    hashMap2.put(str, attributeValue2);
                }
            } while (next != XmlPullParser.END_DOCUMENT);
            return hashMap2;
        } catch (Exception e) {
            Logger9.error("FilterUtil", "readLocalWhiteMap() error: ", e);
            return hashMap2;
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
    }

    /**
     * Collects non-empty value attributes from whitedescription tags. Empty values are skipped
     * rather than given placeholders.
     */
    public static ArrayList<String> readWhiteDescriptions(Context context) {
        Logger9.debug("FilterUtil", "readWhiteDescriptionList()");
        ArrayList<String> arrayList = new ArrayList<>();
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(R.xml.virus_white_description_config);
            if (xml == null) {
                return null;
            }
            while (true) {
                int next = xml.next();
                if (next == XmlPullParser.START_TAG && "whitedescription".equals(xml.getName())) {
                    String attributeValue = xml.getAttributeValue(null, "value");
                    if (!TextUtils.isEmpty(attributeValue)) {
                        Logger9.debug("FilterUtil", "read white des: value - " + attributeValue);
                        arrayList.add(attributeValue);
                    }
                }
                // The end check follows tag handling, so the last event is still examined before
                // returning.
                if (next == XmlPullParser.END_DOCUMENT) {
                    return arrayList;
                }
            }
        } catch (Exception e) {
            Logger9.error("FilterUtil", "readWhiteDescriptionList() error: ", e);
            return arrayList;
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
    }
}
