package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.PayloadRecord;

import java.util.HashMap;

/**
 * Builds scan results from archive entry lists and detection names.
 */
public abstract class ScanResultFactory {


    /**
     * Builds an infected result for the given detection name.
     * @param name detection name
     * @return PayloadRecord with the infected result
     */
    public static PayloadRecord resultFromName(String name) {
        EngineLog.warning("Got name, generating result: %s", name);
        PayloadRecord out = new PayloadRecord();
        out.header = ScanResultCode.RESULT_INFECTED;
        // Text format: detection name, then "||", then the algorithm constant.
        out.text = name + "||" + VirusAlgorithm.AV_VIRUS_ALGO_ALGO;
        return out;
    }

    /**
     * Looks for entries that share a name but differ in both compared values (MasterKey).
     * @param moduleHeaderList entries of the archive, may be null
     * @return PayloadRecord with the infected result if such a duplicate is found and the archive
     *         has certificates, otherwise a clean result
     */
    public static PayloadRecord resultFromFileList(ApkArchive moduleHeaderList) {
        // A null archive yields an OK result.
        PayloadRecord out = new PayloadRecord(ScanResultCode.RESULT_OK);
        if (moduleHeaderList == null)
            return out;

        HashMap<String, ApkArchive.ApkFileOptions> metaList = new HashMap<>();

        for (ApkArchive.ApkFileOptions currentFile: moduleHeaderList) {
            String fileName =  currentFile.getName();
            // skip directory entries (ending with slash or backslash)
            if (fileName.length() <= 0 ||(fileName.charAt(fileName.length() - 1) != '/' && fileName.charAt(fileName.length() - 1) !='\\')) {
                if (metaList.containsKey(fileName) == false)
                    metaList.put(fileName, currentFile);
                else if (metaList.get(fileName).getCrc() != currentFile.getCrc() && metaList.get(fileName).getCompressionMethod() != currentFile.getCompressionMethod()) {
                    EngineLog.warning("Found duplicate mismatching: %s", fileName);
                    // The scan stops at the first mismatching duplicate. Without certificates the
                    // result is OK, and the remaining entries are not checked.
                    if (moduleHeaderList.getCertificates().size() > 0) {
                        EngineLog.warning("found %s (MasterKey), generating result", "Android:CVE-2013-4787 [Expl]");
                        return resultFromName("Android:CVE-2013-4787 [Expl]");
                    }
                    else
                        return out;
                }
            }
        }
        return out;
    }
}
