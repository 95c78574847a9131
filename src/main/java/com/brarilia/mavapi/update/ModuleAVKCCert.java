/*
 * Update module for the avkccert database. It skips files whose local copy already matches,
 * reloads the database through MavapiAPC after download, and reloads it again if the overall
 * update then fails. beforeUpdate must run first, since it stores the config that installPath
 * reads and resets the reload flag.
 */
package com.brarilia.mavapi.update;

import android.content.Context;
import android.util.Log;

import com.brarilia.mavapi.MavapiAPC;
import com.brarilia.mavapi.MavapiConfig;
import com.brarilia.mavapi.UpdaterResult;
import com.brarilia.mavapi.update.model.FileEntry;
import com.brarilia.mavapi.update.model.ModuleEntry;
import com.brarilia.mavapi.utils.FileUtils;

import java.io.File;
import java.util.Iterator;

public class ModuleAVKCCert implements Module {
    public static final String moduleName = "avkccert-common-int";
    public static final String fileName = "avkccert.db";

    private boolean certLoaded = false;
    private MavapiConfig config;
    private Context context;

    @Override
    public String installPath() {
        return config.getInstallPath();
    }

    @Override
    public UpdaterResult beforeUpdate(MavapiConfig config, Context context) {
        this.config = config;
        this.context = context;
        certLoaded = false;
        return UpdaterResult.DONE;
    }

    @Override
    public UpdaterResult beforeDownload(ModuleEntry moduleEntry){
        // Removes matching entries from moduleEntry.files itself, so the caller's map shrinks to
        // files that differ. SHA-256 is used when the entry has one, otherwise MD5; an entry with
        // neither, or whose local checksum is null, is kept.
        Iterator<FileEntry> it = moduleEntry.files.values().iterator();
        while (it.hasNext()) {
            FileEntry file = it.next();
            if (!file.fileSha256.isEmpty()) {
                String fName = file.name.substring(file.name.lastIndexOf("/") + 1);
                String checksum = FileUtils.computeChecksumForFile(new File(installPath(), fName), "SHA-256");
                if ((checksum != null) && checksum.equalsIgnoreCase(file.fileSha256)) {
                    Log.d("ModuleAVKCCert", "File " + file.name + " it's the same as the one on local, skip download");
                    it.remove();
                }
            }
            else if (!file.fileMd5.isEmpty()) {
                String fName = file.name.substring(file.name.lastIndexOf("/") + 1);
                String checksum = FileUtils.computeChecksumForFile(new File(installPath(), fName), "MD5");
                if ((checksum != null) && checksum.equalsIgnoreCase(file.fileMd5)) {
                    Log.d("ModuleAVKCCert", "File " + file.name + " it's the same as the one on local, skip download");
                    it.remove();
                }
            }
        }
        return UpdaterResult.DONE;
    }

    @Override
    public UpdaterResult afterDownload() {
        String avkccertDB = new File(installPath(), fileName).getAbsolutePath();
        // A failed reload reports ERROR_VALIDATION and leaves certLoaded false, so afterUpdate
        // will not reload.
        if (!MavapiAPC.reloadAVKCCert(avkccertDB, context)) {
            // cannot reload the module
            return UpdaterResult.ERROR_VALIDATION;
        }
        certLoaded = true;
        return UpdaterResult.DONE;
    }

    @Override
    public void afterUpdate(UpdaterResult result) {
        // if the certificate was reloaded, reload it again on failure
        if (certLoaded && result != UpdaterResult.DONE) {
            String avkccertDB = new File(installPath(), fileName).getAbsolutePath();
            MavapiAPC.reloadAVKCCert(avkccertDB, context);
        }
    }
}
