/*
 * Reads an ad on/off setting from a content provider and stores it on the device. refreshAdConfig
 * is the entry point, and it does nothing until the statement is accepted. After that,
 * queryFilterXml fetches the xml column for one filter name, parseAdResult walks that XML for the
 * element named by getAdStatusKey, and saveAdStatus writes each value it finds as an int. The int
 * goes into settings or into shared preferences, depending on the FeatureOption flag. Failures are
 * reported through AdUtils and are never thrown to the caller.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.database.Cursor;

import com.oplus.phonemanager.common.feature.FeatureOption;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdStatusUpdater {
    private Context context;

    public AdStatusUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the xml column of the first matching row, or null when no rows come back or a query
     * throws. The finally block closes the cursor before any exception reaches the outer catch.
     */
    private String queryFilterXml(String filterName) {
        Cursor cursor = null;
        String xml = null;
        try {
            try {
                cursor = this.context.getContentResolver().query(ProviderUris.PRIMARY_URI, new String[]{"xml"}, "filtername=\"" + filterName + "\"", null, null);
                // Fall back to the second provider when the first one is unavailable
                if (cursor == null) {
                    cursor = this.context.getContentResolver().query(ProviderUris.FALLBACK_URI, new String[]{"xml"}, "filtername=\"" + filterName + "\"", null, null);
                }
                // Only the first row is read, and moveToNext is needed because a fresh cursor sits
                // before the first row.
                if (cursor != null && cursor.getCount() > 0) {
                    int columnIndex = cursor.getColumnIndex("xml");
                    cursor.moveToNext();
                    xml = cursor.getString(columnIndex);
                } else {
                    // Reached for a null cursor and also for a cursor with zero rows; xml stays
                    // null in both cases.
                    AdUtils.reportAdEvent("cursor is null !!!  filterName=" + filterName);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AdUtils.reportAdError("We can not get data from provider,because of " + e);
        }
        return xml;
    }

    /**
     * The element name depends on the FeatureOption flag, and parseAdResult compares each start
     * tag's name against it.
     */
    private String getAdStatusKey() {
        return FeatureOption.isRealme() ? "check_phonemanager_ad_is_open" : "check_phonemanager_ad_is_open_oplus";
    }

    /**
     * Null or empty input is ignored. nextTag moves to the root element, so the root itself is
     * never matched. In XmlPullParser, 2 is START_TAG and 1 is END_DOCUMENT, so each matching
     * start tag has its text saved and the method returns at the end of the document. If the key
     * appears twice, both values are saved in turn and the last one wins.
     */
    private void parseAdResult(String xml) {
        if (xml != null && !xml.isEmpty()) {
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(xml));
                parser.nextTag();
                while (true) {
                    int next = parser.next();
                    if (next != 2) {
                        if (next == 1) {
                            return;
                        }
                    } else {
                        String name = parser.getName();
                        if (getAdStatusKey().equals(name)) {
                            String nextText = parser.nextText();
                            if (nextText != null) {
                                AdUtils.reportAdEvent("RUS phonemanager_ad_result = " + nextText);
                                saveAdStatus(nextText);
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                AdUtils.reportAdEvent("failed parsing " + e);
            } catch (NumberFormatException e) {
                AdUtils.reportAdEvent("failed parsing " + e);
            } catch (XmlPullParserException e) {
                AdUtils.reportAdEvent("failed parsing " + e);
            } catch (IOException e) {
                AdUtils.reportAdEvent("failed parsing " + e);
            } catch (IndexOutOfBoundsException e) {
                AdUtils.reportAdEvent("failed parsing " + e);
            }
        }
    }

    /**
     * A value that is not a number falls back to 1; for example "0" stores 0 and "yes" stores 1.
     */
    private void saveAdStatus(String value) {
        int status;
        try {
            status = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            AdUtils.reportAdError("failed parsing " + e);
            status = 1;
        }
        if (FeatureOption.isRealme()) {
            ((SettingsHelper.Writer) null).putInt(this.context.getApplicationContext().getContentResolver(), "phonemanager_ad_status", status);
        } else {
            SharedPreferencesUtil.putInt(this.context, "ad_status_rus", status);
        }
    }

    public void refreshAdConfig() {
        if (!AppSettings.isStatementAccepted(this.context)) {
            return;
        }
        // Once the statement is accepted, the query, parse and save all run on the caller's
        // thread.
        parseAdResult(queryFilterXml("apps_security_analysis_appconf"));
    }
}
