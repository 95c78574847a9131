/*
 * Holds the immutable result of scanning one file as a value object. The constructor rejects null
 * for eight of its sixteen fields, while packageName, fileSha256 and fileReputation may be null.
 * equals, hashCode and toString all cover every field in the same order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import com.avast.android.sdk.antivirus.partner.scan.DeliveryType;

import java.util.List;

public final class ScanReport {
    public final String sdkVersion;
    public final DeliveryType type;
    public final String uuid;
    /**
     * Raw list, so its element type is not checked here; equality uses the list's own equals.
     */
    public final List detections;
    public final String packageName;
    public final String fileName;
    public final String filePath;
    public final long fileSize;
    public final long fileLastModifiedTime;
    public final String fileSha256;
    public final String virusDefinitionsVersion;
    public final long flags;
    public final boolean pupsEnabled;
    public final long time;
    public final FileReputation fileReputation;
    public final List sha1Certificates;

    /**
     * The parameter virusDef is reported as "virusDefinitionsVersion" when null, matching the
     * field it fills.
     */
    public ScanReport(String sdkVersion, DeliveryType type, String uuid, List detections, String packageName, String fileName, String filePath, long fileSize, long fileLastModifiedTime, String fileSha256, String virusDef, long flags, boolean pupsEnabled, long time, FileReputation fileReputation, List sha1Certificates) {
        // Each check throws at once for a null argument, before any field is set, so no partly
        // filled report is created.
        Intrinsics.checkNotNullParameter(sdkVersion, "sdkVersion");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(detections, "detections");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(virusDef, "virusDefinitionsVersion");
        Intrinsics.checkNotNullParameter(sha1Certificates, "sha1Certificates");
        this.sdkVersion = sdkVersion;
        this.type = type;
        this.uuid = uuid;
        // Lists are kept by reference, so later changes by the caller also change this report's
        // equals and hashCode results.
        this.detections = detections;
        this.packageName = packageName;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileLastModifiedTime = fileLastModifiedTime;
        this.fileSha256 = fileSha256;
        this.virusDefinitionsVersion = virusDef;
        this.flags = flags;
        this.pupsEnabled = pupsEnabled;
        this.time = time;
        this.fileReputation = fileReputation;
        this.sha1Certificates = sha1Certificates;
    }

    public final List getDetections() {
        return this.detections;
    }

    public final long getFileLastModifiedTime() {
        return this.fileLastModifiedTime;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final FileReputation getFileReputation() {
        return this.fileReputation;
    }

    public final String getFileSha256() {
        return this.fileSha256;
    }

    public final long getFileSize() {
        return this.fileSize;
    }

    public final long getFlags() {
        return this.flags;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final boolean isPupsEnabled() {
        return this.pupsEnabled;
    }

    public final String getSdkVersion() {
        return this.sdkVersion;
    }

    public final List getSha1Certificates() {
        return this.sha1Certificates;
    }

    public final long getTime() {
        return this.time;
    }

    public final DeliveryType getType() {
        return this.type;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final String getVirusDefinitionsVersion() {
        return this.virusDefinitionsVersion;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal without comparing fields.
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null.
        if (!(obj instanceof ScanReport)) {
            return false;
        }
        ScanReport scanReport = (ScanReport) obj;
        // type is compared by reference with !=, the five primitives directly, and the rest with
        // Intrinsics.areEqual, which treats two nulls as equal.
        if (!Intrinsics.areEqual(this.sdkVersion, scanReport.sdkVersion) || this.type != scanReport.type || !Intrinsics.areEqual(this.uuid, scanReport.uuid) || !Intrinsics.areEqual(this.detections, scanReport.detections) || !Intrinsics.areEqual(this.packageName, scanReport.packageName) || !Intrinsics.areEqual(this.fileName, scanReport.fileName) || !Intrinsics.areEqual(this.filePath, scanReport.filePath) || this.fileSize != scanReport.fileSize || this.fileLastModifiedTime != scanReport.fileLastModifiedTime || !Intrinsics.areEqual(this.fileSha256, scanReport.fileSha256) || !Intrinsics.areEqual(this.virusDefinitionsVersion, scanReport.virusDefinitionsVersion) || this.flags != scanReport.flags || this.pupsEnabled != scanReport.pupsEnabled || this.time != scanReport.time || !Intrinsics.areEqual(this.fileReputation, scanReport.fileReputation) || !Intrinsics.areEqual(this.sha1Certificates, scanReport.sha1Certificates)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field's hash, in the same
        // field order as equals, so equal reports get equal hashes.
        int result = (((this.sdkVersion.hashCode() * 31 + this.type.hashCode()) * 31 + this.uuid.hashCode()) * 31 + this.detections.hashCode()) * 31;
        String packageName = this.packageName;
        // A null packageName adds 0, as do the other nullable fields below; Long.hashCode folds
        // the two 32-bit halves, e.g. 1L<<32 hashes to 1.
        result = (((((result + (packageName == null ? 0 : packageName.hashCode())) * 31 + this.fileName.hashCode()) * 31 + this.filePath.hashCode()) * 31
                + Long.hashCode(this.fileSize)) * 31 + Long.hashCode(this.fileLastModifiedTime)) * 31;
        String fileSha256 = this.fileSha256;
        result = (((result + (fileSha256 == null ? 0 : fileSha256.hashCode())) * 31 + this.virusDefinitionsVersion.hashCode()) * 31 + Long.hashCode(this.flags)) * 31;
        // pupsEnabled adds 1 for true and 0 for false.
        result = ((result + (this.pupsEnabled ? 1 : 0)) * 31 + Long.hashCode(this.time)) * 31;
        FileReputation fileReputation = this.fileReputation;
        return (result + (fileReputation != null ? fileReputation.hashCode() : 0)) * 31 + this.sha1Certificates.hashCode();
    }

    @Override
    public String toString() {
        String sdkVersion = this.sdkVersion;
        DeliveryType deliveryType = this.type;
        String uuid = this.uuid;
        List detections = this.detections;
        String packageName = this.packageName;
        String fileName = this.fileName;
        String filePath = this.filePath;
        long fileSize = this.fileSize;
        long fileLastModifiedTime = this.fileLastModifiedTime;
        String fileSha256 = this.fileSha256;
        String virusDefinitionsVersion = this.virusDefinitionsVersion;
        long flags = this.flags;
        boolean pupsEnabled = this.pupsEnabled;
        long time = this.time;
        FileReputation fileReputation = this.fileReputation;
        List sha1Certificates = this.sha1Certificates;
        // Lists every field in declaration order, printing null for missing values and each list
        // through its own toString.
        return "ScanReport(" + "sdkVersion=" + sdkVersion + ", type=" + deliveryType + ", uuid=" + uuid + ", " + "detections=" + detections + ", packageName=" + packageName + ", fileName=" + fileName + ", " + "filePath=" + filePath + ", fileSize=" + fileSize + ", fileLastModifiedTime=" + fileLastModifiedTime + ", " + "fileSha256=" + fileSha256 + ", virusDefinitionsVersion=" + virusDefinitionsVersion + ", flags=" + flags + ", pupsEnabled=" + pupsEnabled + ", " + "time=" + time + ", fileReputation=" + fileReputation + ", sha1Certificates=" + sha1Certificates + ")";
    }
}
