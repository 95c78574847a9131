/*
 * Builds a list of scan module names from two sources: first the text of every element named by
 * tag in an XML string read from a content provider row, then the same from a bundled local XML
 * resource. loadScanModules returns null until the statement is accepted. Otherwise it returns a
 * list, possibly empty, because query and parse failures are logged and skipped.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.phonemanager.common.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class ScanModuleConfigLoader {

    public static ArrayList<String> loadScanModules(Context context, String tag) {
        if (!AppSettings.isStatementAccepted(context)) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = new String[]{"version", "xml"};
        String selection = "filtername='safecenter_scan_module_config_list'";
        ContentResolver resolver = context.getContentResolver();
        try {
            // The fallback URI is queried only when the primary query returns no cursor at all. An
            // empty cursor from the primary does not trigger it.
            cursor = resolver.query(ProviderUris.PRIMARY_URI, projection, selection, null, null);
            if (cursor == null) {
                cursor = resolver.query(ProviderUris.FALLBACK_URI, projection, selection, null, null);
            }
            String xmlData = null;
            // Only the first row's xml column feeds the parser. With no row, xmlData stays null.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getInt(0);
                xmlData = cursor.getString(1);
            }
            // A null or empty xml string makes the parser return null, and the local entries are
            // still appended below.
            ArrayList<String> list = parseRomScanModules(xmlData, tag);
            if (list != null && list.size() > 0) {
                result.addAll(list);
            }

            // Local entries come after the provider entries. Names found in both sources appear
            // twice.
            ArrayList<String> localList = loadLocalScanModules(context, tag);
            if (localList != null && localList.size() > 0) {
                result.addAll(localList);
            }

        } catch (Exception e) {
            PhoneManagerLog.warn("ScanModuleRomUpdateUtil", "getScanModuleRomUpdateList exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Collects the text of each start tag named tag from the bundled resource, in document order.
     * An empty tag gives null, and a parse or IO error keeps the entries read so far.
     */
    private static ArrayList<String> loadLocalScanModules(Context context, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        String nextText;
        XmlResourceParser xmlResourceParser = null;
        try {
            xmlResourceParser = context.getResources().getXml(R.xml.local_scan_module_config);
            if (xmlResourceParser == null) {
                return null;
            }
            int next;
            do {
                next = xmlResourceParser.next();
                // In XmlPullParser, event 2 is START_TAG and 1 is END_DOCUMENT, so the loop ends
                // at the end of the document. nextText consumes the element's text and its end
                // tag.
                if (next == 2 && tag.equals(xmlResourceParser.getName())) {
                    nextText = xmlResourceParser.nextText();
                    arrayList.add(nextText);
                }
            } while (next != 1);
        } catch (XmlPullParserException e) {
            PhoneManagerLog.error("ScanModuleRomUpdateUtil", "XmlPullParserException : " + e);
        } catch (IOException e) {
            PhoneManagerLog.error("ScanModuleRomUpdateUtil", "IOException : " + e);
        } finally {
            if (xmlResourceParser != null) {
                xmlResourceParser.close();
            }
        }
        PhoneManagerLog.debug("ScanModuleRomUpdateUtil", "parserLocalXml() tag = " + tag + ", size = " + arrayList.size());
        return arrayList;
    }

    /**
     * Parses the provider XML from a string. It returns null for an empty xml or tag, and
     * otherwise returns the texts collected before any parse error.
     */
    private static ArrayList<String> parseRomScanModules(String xml, String tag) {
        if (TextUtils.isEmpty(xml) || TextUtils.isEmpty(tag)) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
            newPullParser.setInput(new StringReader(xml));
            // Moves to the first tag, so a root element named tag is collected too. A document
            // that does not start with a tag throws here, and the list stays empty.
            newPullParser.nextTag();
            for (int eventType = newPullParser.getEventType(); eventType != 1; eventType = newPullParser.next()) {
                if (XmlPullParser.START_TAG == eventType && tag.equals(newPullParser.getName())) {
                    arrayList.add(newPullParser.nextText());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            PhoneManagerLog.error("ScanModuleRomUpdateUtil", "exception : " + e);
        }
        PhoneManagerLog.debugFormat("ScanModuleRomUpdateUtil", "parserXml() tag = " + tag + ", list = %s", arrayList, 1001);
        return arrayList;
    }
}
