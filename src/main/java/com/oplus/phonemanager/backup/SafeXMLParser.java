/*
 * Restores settings by reading the backup XML with a pull parser and handing its elements to a
 * chain of tag parsers. startParse opens the descriptor given at construction and calls
 * checkParser, which walks the events until the end of the document. The root elements safecenter,
 * settings and aivoice are skipped. Data-set and attribute elements are passed on with an empty
 * value. Every other element has its text read and passed on with that value. The chain starts at
 * the settings parser, followed by the clear data, virus data and gray product data parsers, and
 * in the China region by one more parser loaded by class name. The settings and virus data parsers
 * each get an editor for the main_settings preferences.
 */
package com.oplus.phonemanager.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.oplus.phonemanager.backup.parser.AbsTagParser;
import com.oplus.phonemanager.backup.parser.ClearDataParser;
import com.oplus.phonemanager.backup.parser.GrayProductDataParser;
import com.oplus.phonemanager.backup.parser.SettingsTagParser;
import com.oplus.phonemanager.backup.parser.VirusDataParser;
import com.oplus.phonemanager.common.feature.FeatureOption;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SafeXMLParser {
    private static final String TAG = "SafeXMLParser";
    private Context mContext;
    private SharedPreferences mSp;
    private String mParsePath;
    private FileDescriptor mFileDescriptor;

    SafeXMLParser(Context context, String path, FileDescriptor fd) {
        mContext = context;
        mParsePath = path;
        mSp = mContext.getSharedPreferences("main_settings", Context.MODE_PRIVATE);
        mFileDescriptor = fd;
    }

    void startParse() {
        PhoneManagerLog.debug(TAG, "startParse() start");
        FileInputStream in = null;
        XmlPullParser parser = null;
        try {
            in = new FileInputStream(mFileDescriptor);
            parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(in, null);
            checkParser(parser);
        } catch (FileNotFoundException e) {
            // Every failure is logged and swallowed here, so the caller cannot tell a failed parse
            // from a successful one.
            PhoneManagerLog.error(TAG, "startParse() exception: " + StringUtils.sanitize(e.toString()));
        } catch (XmlPullParserException | IOException e) {
            PhoneManagerLog.error(TAG, "startParse() exception: " + e);
        } finally {
            try {
                // a closeable parser closes its input itself
                if (parser instanceof Closeable) {
                    ((Closeable) parser).close();
                } else if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                PhoneManagerLog.error(TAG, "exception : " + e);
            }
        }
        PhoneManagerLog.debug(TAG, "startParse() end");
    }

    void endParse() {
    }

    private void checkParser(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String elementName;
        // Every event goes to the head of the chain, the settings parser, which is what
        // getParserChain returns.
        AbsTagParser currentParser = getParserChain();
        List<String> rootElementList = getRootElementList();
        List<String> dataSetElementList = getDataSetElementList();
        List<String> attributeElementList = getAttributeElementList();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    elementName = parser.getName();
                    if (!rootElementList.contains(elementName)) {
                        // Both branches make the same call with an empty value. The live parser is
                        // handed over so the tag parser can read from it directly.
                        if (attributeElementList.contains(elementName)) {
                            currentParser.parseStartTag(elementName, "", parser);
                        } else if (dataSetElementList.contains(elementName)) {
                            currentParser.parseStartTag(elementName, "", parser);
                        } else {
                            try {
                                // nextText consumes up to the matching end tag, so that end tag
                                // never reaches the END_TAG case. For example, an element x
                                // containing 5 gives one parseStartTag(x, "5") call and no
                                // parseEndTag(x) call, and an empty text is dropped.
                                String value = parser.nextText();
                                if (!TextUtils.isEmpty(value)) {
                                    currentParser.parseStartTag(elementName, value, parser);
                                }
                            } catch (XmlPullParserException e) {
                                PhoneManagerLog.error(TAG, "checkParser() nextText exception: " + e);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    elementName = parser.getName();
                    // The end tags of data-set elements are forwarded, so each set gets a closing
                    // parseEndTag call; root and attribute end tags are not.
                    if (!rootElementList.contains(elementName) && !attributeElementList.contains(elementName)) {
                        currentParser.parseEndTag(elementName);
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

    AbsTagParser getParserChain() {
        AbsTagParser settingsParser = new SettingsTagParser(mContext, mSp.edit());
        // The chained result is kept only to attach the optional parser at the end; settingsParser
        // is what the method returns as the head.
        AbsTagParser currentParser = settingsParser.setNonNullNextParser(
                new ClearDataParser()).setNonNullNextParser(
                new VirusDataParser(mSp.edit())).setNonNullNextParser(
                new GrayProductDataParser());
        if (FeatureOption.isChinaRegion()) {
            AbsTagParser aiVoiceParser = SafeBackupUtil.getClassByAbsolutePath(
                    "com.oplus.phonemanager.backup.parser.AiVoiceDetectParser", AbsTagParser.class, mContext);
            if (aiVoiceParser != null) {
                currentParser.setNonNullNextParser(aiVoiceParser);
            }
        }
        return settingsParser;
    }

    List<String> getRootElementList() {
        // Wrapper elements that are ignored at both their start and their end.
        return Arrays.asList("safecenter", "settings", "aivoice");
    }

    List<String> getDataSetElementList() {
        return Arrays.asList("clear_data",
                "virus_data",
                "gray_product_data",
                "allowed_item_data",
                "risk_item_data");
    }

    List<String> getAttributeElementList() {
        // Handled like a data set at its start, but its end tag is not forwarded.
        return Arrays.asList("backup_ai_voice_call_detect_app_list");
    }
}
