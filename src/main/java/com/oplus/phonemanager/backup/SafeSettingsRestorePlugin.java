/*
 * Restores the safety settings from the XML file written by the backup plugin, read from
 * SafeCenter/safecenter_backup.xml under the engine's restore root. onPrepare builds a
 * SafeXMLParser on a descriptor for that file. onRestore runs the parse unless the restore was
 * cancelled. onDestroy reports the result and then calls endParse. The result codes mirror the
 * backup side: 3 for cancel, 1 for success, and 2 with fail_reason 105 otherwise.
 */
package com.oplus.phonemanager.backup;

import android.content.Context;
import android.os.Bundle;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.heytap.backup.sdk.common.host.BREngineConfig;
import com.heytap.backup.sdk.component.BRPluginHandler;
import com.heytap.backup.sdk.component.plugin.RestorePlugin;
import com.heytap.backup.sdk.host.listener.ProgressHelper;

import java.io.File;

public class SafeSettingsRestorePlugin extends RestorePlugin{
    private Context mContext;
    private static final int CODE = 105;
    public static final String BR_ERROR_CODE = "fail_reason";
    private static final String TAG = "SafeSettingsRestorePlugin";
    private SafeXMLParser mParser;
    /**
     * Set only by onCancel. It is checked in onRestore before parsing and takes priority in
     * onDestroy.
     */
    private boolean mbCancel;
    private boolean mRestoreSuccess = false;

    @Override
    public Bundle onPrepare(Bundle param) {
        String settingsRestorePath = getBREngineConfig().getRestoreRootPath() + File.separator + "SafeCenter"
                + File.separator + "safecenter_backup.xml";
        PhoneManagerLog.debugFormat(TAG, "onPrepare, restoreFilePath - %s", settingsRestorePath, 0);
        // The parser receives both the path and an opened descriptor, but startParse reads only
        // through the descriptor.
        mParser = new SafeXMLParser(mContext, settingsRestorePath, getFileDescriptor(settingsRestorePath));

        Bundle result = new Bundle();
        result.putInt("max_count", 1);
        PhoneManagerLog.debug(TAG, "onPrepare, end, preview: " + result);
        return result;
    }

    @Override
    public Bundle onPreview(Bundle param) {
        Bundle result = new Bundle();
        result.putInt("max_count", 1);
        return result;
    }

    @Override
    public void onRestore(Bundle param) {
        PhoneManagerLog.debug(TAG, "onRestore");
        // A cancel that arrives before onRestore skips parsing, but progress is still reported
        // complete below.
        if (!mbCancel) {
            if (mParser != null) {
                mParser.startParse();
            }
        }

        Bundle progressResult = new Bundle();
        ProgressHelper.putMaxCount(progressResult, 1);
        ProgressHelper.putCompletedCount(progressResult, 1);
        getPluginHandler().updateProgress(progressResult);

        // Set unconditionally, because startParse logs and swallows its own errors; the failure
        // branch in onDestroy is reached only when onRestore never ran.
        mRestoreSuccess = true;
    }

    @Override
    public void onPause(Bundle param) {
    }

    @Override
    public void onContinue(Bundle param) {
    }

    @Override
    public void onCancel(Bundle param) {
        PhoneManagerLog.debug(TAG, "onCancel");
        mbCancel = true;
    }

    @Override
    public Bundle onDestroy(Bundle param) {
        Bundle result = new Bundle();
        if (mbCancel) {
            ProgressHelper.putBRResult(result, 3);
        } else if (mRestoreSuccess) {
            ProgressHelper.putBRResult(result, 1);
        } else {
            PhoneManagerLog.error(TAG, "BR_RESULT_FAILED ");
            result.putInt(BR_ERROR_CODE, CODE);
            ProgressHelper.putBRResult(result, 2);
        }
        ProgressHelper.putMaxCount(result, 1);
        ProgressHelper.putCompletedCount(result, 1);
        // endParse runs after the result bundle is built, whether or not parsing happened.
        if (mParser != null) {
            mParser.endParse();
        }
        PhoneManagerLog.debug(TAG, "onDestroy, result: " + result);
        return result;
    }

    @Override
    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig config) {
        PhoneManagerLog.debug(TAG, "onCreate");
        mContext = context;
        super.onCreate(context, pluginHandler, config);
    }
}
