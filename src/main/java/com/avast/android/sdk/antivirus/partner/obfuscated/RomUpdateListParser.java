/*
 * Reads a list of names from a content provider row and extracts the text of matching XML
 * elements. readBlacklist queries a primary provider URI. If that query yields a null cursor, it
 * queries a fallback URI. It then takes the xml column of the first row and passes it to
 * parseList. parseList walks the XML with a pull parser and collects the text of every element
 * whose name equals tagName. Query failures and XML or IO parse errors are logged and produce an
 * empty list.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class RomUpdateListParser {

    RomUpdateListParser() {
    }

    /**
     * The result is never null: it stays an empty list when no row is found, when the xml column
     * is null, or when a query or parse error occurs.
     */
    public static ArrayList<String> readBlacklist(Context context, String tagName) {
        ArrayList<String> data = new ArrayList();
        String[] projection = new String[]{"version", "xml"};
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String rtn = null;

        try {
            cursor = resolver.query(ProviderUris.PRIMARY_URI, projection, "filtername='accessibility_devadmin_blacklist_list'", (String[])null, (String)null);
            // fall back to the second provider when the first one returns nothing
            if (cursor == null) {
                cursor = resolver.query(ProviderUris.FALLBACK_URI, projection, "filtername='accessibility_devadmin_blacklist_list'", (String[])null, (String)null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes follow the projection order, so index 1 is xml and index 0 is
                // version.
                rtn = cursor.getString(1);
                int versionCode = cursor.getInt(0);
            }
        } catch (Exception e) {
            PhoneManagerLog.warn("RomUpdateListParser", "read exception !");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (rtn != null) {
            try {
                data = parseList(rtn, tagName);
            } catch (XmlPullParserException e) {
                PhoneManagerLog.error("RomUpdateListParser", "exception : " + e);
            } catch (IOException e) {
                PhoneManagerLog.error("RomUpdateListParser", "exception : " + e);
            }
        }

        return data;
    }

    private static ArrayList<String> parseList(String xmlPull, String tagName) throws XmlPullParserException, IOException {
        ArrayList<String> blacklist = new ArrayList();
        XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
        XmlPullParser pullParser = pullFactory.newPullParser();
        if (!TextUtils.isEmpty(xmlPull)) {
            pullParser.setInput(new StringReader(xmlPull));
        }

        // nextTag moves the parser to the root start tag, so the loop starts on the root element,
        // and the root's name is checked like any other name.
        pullParser.nextTag();
        int eventType = pullParser.getEventType();

        while(true) {
            // In XmlPullParser, event 1 is END_DOCUMENT and event 2 is START_TAG.
            while(eventType != 1) {
                switch(eventType) {
                    case 2:
                        String element = pullParser.getName();
                        // nextText leaves the parser on the element's END_TAG, and the missing
                        // break then falls through to next() to advance. For example,
                        // "<list><pkg>a</pkg></list>" with tagName "pkg" yields ["a"]. A matching
                        // element with child elements makes nextText throw.
                        if ("version".equals(element)) {
                            String version = pullParser.nextText();
                            PhoneManagerLog.debug("RomUpdateListParser", version);
                        } else if (tagName.equals(element)) {
                            String pkg = pullParser.nextText();
                            blacklist.add(pkg);
                        }
                    default:
                        eventType = pullParser.next();
                }
            }

            // The outer loop runs only once, because the inner loop ends only when END_DOCUMENT is
            // reached.
            return blacklist;
        }
    }
}
