/*
 * Builds the backup XML in memory. A serializer writes into a StringWriter a safecenter root
 * element that wraps the output of a list of tag composers, and the backup plugin reads the
 * finished text with getXmlInputString. startCompose has to run first; otherwise the returned text
 * is empty. Every composer gets the same serializer and appends its elements in list order. The
 * settings composer also gets the main_settings shared preferences. The indent constants and
 * addNewlineAndIndent are public formatting helpers.
 */
package com.oplus.phonemanager.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.oplus.phonemanager.backup.composer.ClearDataComposer;
import com.oplus.phonemanager.backup.composer.GrayProductDataComposer;
import com.oplus.phonemanager.backup.composer.ITagComposer;
import com.oplus.phonemanager.backup.composer.SettingsTagComposer;
import com.oplus.phonemanager.backup.composer.VirusDataComposer;
import com.oplus.phonemanager.common.feature.FeatureOption;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class SafeXMLComposer {
    public static final String SUB_INDENT = "        ";
    public static final String SUPER_TAG_INDENT = "    ";
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String TAG = "SafeXMLComposer";
    private Context mContext;
    private SharedPreferences mSp;
    private XmlSerializer mSerializer = null;
    private StringWriter mStringWriter = null;

    SafeXMLComposer(Context context) {
        mContext = context;
        mSerializer = Xml.newSerializer();
        // One writer lives for the composer's lifetime, so a second startCompose call appends a
        // second document to the same buffer.
        mStringWriter = new StringWriter();
        mSp = mContext.getSharedPreferences("main_settings", Context.MODE_PRIVATE);
    }

    boolean startCompose() {
        PhoneManagerLog.debug(TAG, "startCompose()");
        boolean success = true;
        try {
            mSerializer.setOutput(mStringWriter);
            // Emits the XML declaration with UTF-8 and standalone set to true, which matches the
            // UTF-8 bytes the backup plugin writes.
            mSerializer.startDocument("UTF-8", true);
            mSerializer.text(LINE_SEPARATOR);
            mSerializer.startTag(null, "safecenter");
            // Composer errors are caught inside startSettingsTag, so the root tag is still closed
            // and the document still ended.
            startSettingsTag();
            mSerializer.text(LINE_SEPARATOR);
            mSerializer.endTag(null, "safecenter");
            mSerializer.endDocument();
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "startCompose error: " + e);
            PhoneManagerLog.error(TAG, "exception : " + e);
            success = false;
        }
        return success;
    }

    void endCompose() {
    }

    private boolean startSettingsTag() {
        PhoneManagerLog.debug(TAG, "startSettingsTag start");
        boolean success = true;
        try {
            // The first composer that throws stops the rest of the list; elements serialized
            // before that point stay in the buffer.
            getDataComposerList().forEach(composer -> composer.serializeData(mSerializer));
        } catch (Exception e) {
            success = false;
            PhoneManagerLog.error(TAG, "startSettingsTag() error: " + e);
        }
        PhoneManagerLog.debug(TAG, "startSettingsTag end");
        return success;
    }

    List<ITagComposer> getDataComposerList() {
        List<ITagComposer> list = new ArrayList<>();
        list.add(new SettingsTagComposer(mContext, mSp));
        list.add(new ClearDataComposer());
        list.add(new VirusDataComposer());
        list.add(new GrayProductDataComposer());
        // In the China region, one more composer is loaded by class name through SafeBackupUtil;
        // if that returns null, the composer is left out.
        if (FeatureOption.isChinaRegion()) {
            ITagComposer tag = SafeBackupUtil.getClassByAbsolutePath(
                    "com.oplus.phonemanager.backup.composer.AiVoiceDetectComposer", ITagComposer.class, mContext);
            if (tag != null) {
                list.add(tag);
            }
        }
        return list;
    }

    String getXmlInputString(){
        PhoneManagerLog.debug(TAG, "mStringWriter = " + mStringWriter);
        if (mStringWriter != null) {
            return mStringWriter.toString();
        }
        return null;
    }

    public static void addNewlineAndIndent(XmlSerializer serializer, String tagIndent) {
        try {
            serializer.text(LINE_SEPARATOR);
            serializer.text(tagIndent);
        } catch (Exception e) {
            PhoneManagerLog.debug(TAG, "addNewlineAndIndent() error: " + e);
        }
    }

}
