/*
 * Runs the definitions folder through the update steps. beforeUpdate stores the config, makes sure
 * the folder exists and notes whether it already held any .vdf files. installPath reads that
 * stored config, so beforeUpdate must run before installPath or beforeDownload. beforeDownload
 * removes from the module's file map each entry whose local copy already matches its checksum,
 * which leaves only changed or missing files to fetch. The static version getters each open a
 * short-lived scanner and return an empty string on any exception.
 */
package com.brarilia.mavapi.update;

import android.content.Context;
import android.util.Log;

import com.brarilia.mavapi.MavapiConfig;
import com.brarilia.mavapi.MavapiScanner;
import com.brarilia.mavapi.UpdaterResult;
import com.brarilia.mavapi.update.model.FileEntry;
import com.brarilia.mavapi.update.model.ModuleEntry;
import com.brarilia.mavapi.utils.FileUtils;

import java.io.File;
import java.util.Iterator;

/** The virus definitions (VDF) module: its files go to the configured VDF folder. */
public class ModuleVDF implements Module {
    private static final String TAG = "ModuleVDF";
    private MavapiConfig config;
    /**
     * Set by beforeUpdate and read back through noInitialVDFsFound; it stays false until
     * beforeUpdate has run.
     */
    private boolean noInitialVDFs = false;

    @Override
    public String installPath() {
        return config.getVDFPath();
    }

    @Override
    public UpdaterResult beforeUpdate(MavapiConfig config, Context context) {
        this.config = config;
        if (!FileUtils.prepareDir(config.getVDFPath())) {
            return UpdaterResult.ERROR_BAD_CONFIGURATION;
        }
        String[] vdfs = new File(config.getVDFPath()).list((dir, name) -> name.endsWith(".vdf"));
        // File.list gives null when the folder can't be listed, which counts the same as a folder
        // with no .vdf names.
        noInitialVDFs = vdfs == null || vdfs.length == 0;
        return UpdaterResult.DONE;
    }

    /** Files that are already here with the same checksum are not downloaded again. */
    @Override
    public UpdaterResult beforeDownload(ModuleEntry moduleEntry) {
        Iterator<FileEntry> it = moduleEntry.files.values().iterator();
        while (it.hasNext()) {
            FileEntry file = it.next();
            // SHA-256 is used when given, and MD5 only when the SHA-256 field is empty. For
            // example, sha256 "" with md5 "ab12" compares the local file's MD5 against "ab12".
            boolean sha = !file.fileSha256.isEmpty();
            String expected = sha ? file.fileSha256 : file.fileMd5;
            // Only the last path segment is used, so "vdf/a.vdf" is checked as a.vdf in the
            // install folder; a name without "/" is used whole, since lastIndexOf gives -1.
            String fName = file.name.substring(file.name.lastIndexOf("/") + 1);
            String checksum = FileUtils.computeChecksumForFile(new File(installPath(), fName), sha ? "SHA-256" : "MD5");
            // A missing or unreadable local file yields null, so its entry stays and is
            // downloaded. Case is ignored because the local hex is lowercase.
            if (checksum != null && checksum.equalsIgnoreCase(expected)) {
                Log.d(TAG, "File " + file.name + " is the same as the local one, skip download");
                // Removing through the iterator shrinks the caller's ModuleEntry in place while it
                // is being walked.
                it.remove();
            }
        }
        return UpdaterResult.DONE;
    }

    @Override
    public UpdaterResult afterDownload() {
        return UpdaterResult.DONE;
    }

    @Override
    public void afterUpdate(UpdaterResult result) {
        Log.d(TAG, "update ended: " + result + ", definitions " + getVdfVersion());
    }

    public boolean noInitialVDFsFound() {
        return noInitialVDFs;
    }

    public static String getEngineVersion() {
        return versionOf(true);
    }

    public static String getVdfVersion() {
        return versionOf(false);
    }

    private static String versionOf(boolean engine) {
        try {
            MavapiScanner scanner = new MavapiScanner();
            String version = engine ? scanner.getEngineVersion() : scanner.getVdfVersion();
            scanner.destroy();
            return version;
        } catch (Exception e) {
            // A failure anywhere from building the scanner to destroying it yields an empty
            // version rather than an exception.
            return "";
        }
    }
}
