/*
 * Reads a whitelist XML string from a content provider and collects the "value" attribute of each
 * element with a given tag name. queryWhitelist fetches the first row, tries a fallback URI when
 * the primary query yields no cursor, then hands the XML text to parseWhitelist.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class HighlightWhitelistReader {
    /**
     * Returns null when there is no row or the XML is empty, and an empty list if anything throws
     * past parseWhitelist's own handlers; the cursor is closed in every case.
     */
    public static ArrayList<String> queryWhitelist(Context context, String tagName) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<String> parserXml = new ArrayList<>();
        String[] projection = {"version", "xml"};
        String selection = "filtername='sys_systemui_hightlight_whitelist'";
        String whitelistXml = null;
        try {
            cursor = contentResolver.query(ProviderUris.PRIMARY_URI, projection, selection, null, null);
            if (cursor == null) {
                // Only a null cursor from the primary URI triggers the single retry on the
                // fallback URI; an empty cursor does not.
                cursor = contentResolver.query(ProviderUris.FALLBACK_URI, projection, selection, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getInt(0);
                // Only the first row is read, and column 1 holds the XML text.
                whitelistXml = cursor.getString(1);
            }
            parserXml = parseWhitelist(whitelistXml, tagName);
        } catch (Exception e) {
            PhoneManagerLog.warn("StatusBarHighlightRomUpdateUtil", "getSysRomUpdateList() exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return parserXml;
    }

    private static ArrayList<String> parseWhitelist(String xml, String tagName) {
        StringBuilder sb;
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        ArrayList<String> parserXml = new ArrayList<>();
        XmlPullParser newPullParser = null;
        try {
            newPullParser = XmlPullParserFactory.newInstance().newPullParser();
            newPullParser.setInput(new StringReader(xml));
            // nextTag moves to the root start tag, so the loop also tests the root element; e.g.
            // <list><app value="a"/><app value=""/><app value="b"/></list> with tag "app" yields
            // [a, b].
            newPullParser.nextTag();
            // Every start tag named tagName contributes its non-empty "value".
            for (int eventType = newPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = newPullParser.next()) {
                if (XmlPullParser.START_TAG == eventType && tagName.equals(newPullParser.getName())) {
                    String attributeValue = newPullParser.getAttributeValue(null, "value");
                    if (!TextUtils.isEmpty(attributeValue)) {
                        parserXml.add(attributeValue);
                    }
                }
            }
        } catch (XmlPullParserException e2) {
            PhoneManagerLog.error("StatusBarHighlightRomUpdateUtil", "XmlPullParserException : " + e2);
        } catch (IOException e) {
            sb = new StringBuilder();
            PhoneManagerLog.error("StatusBarHighlightRomUpdateUtil", sb.append("IOException : ").append(e).toString());
        } finally {
            try {
                if (newPullParser instanceof Closeable) {
                    ((Closeable) newPullParser).close();
                }
            } catch (IOException e) {
                PhoneManagerLog.error("StatusBarHighlightRomUpdateUtil", "IOException : " + e);
            }
        }
        PhoneManagerLog.debug("StatusBarHighlightRomUpdateUtil", "parserXml() tag = " + tagName + ", size = " + parserXml.size());
        return parserXml;
    }
}
