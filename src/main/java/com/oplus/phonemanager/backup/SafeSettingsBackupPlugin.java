/*
 * Backs up the app's safety settings as a single XML file through the backup engine's plugin
 * lifecycle. onCreate builds a SafeXMLComposer. onPrepare derives the SafeCenter directory and
 * file path under the engine's backup root. onBackup composes the XML and writes it through a file
 * descriptor supplied by the plugin base class. onCancel and the write path set flags that
 * onDestroy turns into the result code, so onDestroy reports success only if it runs after
 * onBackup has finished. Progress is always counted as a single item.
 */
package com.oplus.phonemanager.backup;

import android.content.Context;
import android.os.Bundle;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.heytap.backup.sdk.common.host.BREngineConfig;
import com.heytap.backup.sdk.component.BRPluginHandler;
import com.heytap.backup.sdk.component.plugin.BackupPlugin;
import com.heytap.backup.sdk.host.listener.ProgressHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SafeSettingsBackupPlugin extends BackupPlugin {
    /**
     * Failure reason placed under the fail_reason key when onDestroy reports a failed backup.
     */
    private static final int CODE = 104;
    public static final String BR_ERROR_CODE = "fail_reason";
    private static final String TAG = "SafeSettingsBackupPlugin";
    private Context mContext;
    /**
     * Set only by onCancel. onBackup checks it before writing, and onDestroy gives it priority
     * over the success flag.
     */
    private boolean mbCancel = false;

    private SafeXMLComposer mComposer;
    /**
     * Stays false unless onBackup runs to its end, so a plugin destroyed before the backup
     * completes reports failure.
     */
    private boolean mBackupSuccess = false;
    /**
     * Set only by writeToFile's IOException branch. Errors while closing the stream do not set it.
     */
    private boolean mWriteFailed = false;
    private String mSafeDataRoot;
    private String mSafeBackupFile;

    @Override
    public Bundle onPrepare(Bundle param) {
        PhoneManagerLog.debug(TAG, "onPrepare");
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, 1);
        // For a backup root R, the directory is R/SafeCenter and the file is
        // R/SafeCenter/safecenter_backup.xml. onBackup needs this path to be set before it runs.
        mSafeDataRoot = getBREngineConfig().getBackupRootPath() + File.separator + "SafeCenter";
        mSafeBackupFile = mSafeDataRoot + File.separator + "safecenter_backup.xml";
        toPrepareData();
        PhoneManagerLog.debug(TAG, "onPrepare, end");
        return result;
    }

    @Override
    public Bundle onPreview(Bundle param) {
        PhoneManagerLog.debug(TAG, "onPreview");
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, 1);
        // The preview size is a fixed 10240 and is not measured from the actual settings data.
        ProgressHelper.putPreviewDataSize(result, 10240L);
        return result;
    }

    @Override
    public void onBackup(Bundle param) {
        PhoneManagerLog.debug(TAG, "onBackup, start");
        // Composition runs even if a cancel has already arrived; the cancel flag only skips the
        // write.
        if (mComposer != null) {
            mComposer.startCompose();
        }

        if (!mbCancel) {
            if (mComposer != null){
                String xmlString = mComposer.getXmlInputString();
                // The whole StringWriter buffer is written. If a composer failed partway, the
                // elements serialized before the failure are still included.
                if (xmlString != null) {
                    writeToFile(mSafeBackupFile, xmlString.getBytes(StandardCharsets.UTF_8));
                }
                mComposer.endCompose();
            }
        }

        // Progress is reported as complete even after a cancel or a failed write; the real outcome
        // is reported only by onDestroy.
        Bundle progressResult = new Bundle();
        ProgressHelper.putMaxCount(progressResult, 1);
        ProgressHelper.putCompletedCount(progressResult, 1);
        getPluginHandler().updateProgress(progressResult);

        // After a cancel that skipped the write, mWriteFailed is still false, so this becomes
        // true, but onDestroy checks mbCancel first and reports the cancel.
        mBackupSuccess = !mWriteFailed;
        PhoneManagerLog.debug(TAG, "onBackup, end");
    }

    @Override
    public void onPause(Bundle param) {
        PhoneManagerLog.debug(TAG, "onPause");
    }

    @Override
    public void onContinue(Bundle param) {
        PhoneManagerLog.debug(TAG, "onContinue");
    }

    @Override
    public void onCancel(Bundle param) {
        PhoneManagerLog.debug(TAG, "onCancel");
        mbCancel = true;
    }

    @Override
    public Bundle onDestroy(Bundle param) {
        PhoneManagerLog.debug(TAG, "onDestroy");
        Bundle result = new Bundle();
        // Precedence is cancel (3), then success (1). The failure result (2, with fail_reason 104)
        // applies if onBackup never reached its end or the file write failed.
        if (mbCancel) {
            ProgressHelper.putBRResult(result, 3);
        } else if (mBackupSuccess) {
            ProgressHelper.putBRResult(result, 1);
        } else {
            PhoneManagerLog.error(TAG, "BR_RESULT_FAILED : ");
            result.putInt(BR_ERROR_CODE, CODE);
            ProgressHelper.putBRResult(result, 2);
        }
        ProgressHelper.putMaxCount(result, 1);
        ProgressHelper.putCompletedCount(result, 1);
        return result;
    }

    /**
     * Write errors are logged and not rethrown; a failed write is recorded in mWriteFailed.
     */
    private void writeToFile(String fileDir, byte[] data) {
        PhoneManagerLog.debug(TAG, "writeToFile()");
        FileOutputStream fileOutputStream = null;
        try {
            // The stream wraps the descriptor returned by the base class for the backup path. Any
            // IOException from opening or writing lands in the catch below.
            fileOutputStream = new FileOutputStream(getFileDescriptor(fileDir));
            fileOutputStream.write(data, 0, data.length);
        } catch (IOException e) {
            mWriteFailed = true;
            PhoneManagerLog.error(TAG, "exception : " + e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    // A close error is only logged, so the backup still counts as successful.
                    fileOutputStream.close();
                } catch (IOException e) {
                    PhoneManagerLog.error(TAG, "exception : " + e);
                }
            }
        }
    }

    @Override
    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig config) {
        PhoneManagerLog.debug(TAG, "onCreate");
        mContext = context;
        // The composer exists only after onCreate; if onCreate was not called, onBackup skips
        // composing and writing.
        mComposer = new SafeXMLComposer(mContext);
        super.onCreate(context, pluginHandler, config);
    }

    private void toPrepareData() {
    }
}
