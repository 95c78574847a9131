/*
 * Converts scan results into analytics messages. toApkReputation copies a file reputation, its
 * prevalence counters and each certificate reputation into builders. toDetectionInfo combines a
 * scan report, device info, an optional package report, app info, an API key and a guid into one
 * detection record, and calls toApkReputation for the reputation it embeds. Neither method keeps
 * state; callers reach them through the INSTANCE singleton.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import com.avast.analytics.proto.blob.androidvps.ApkCertReputation;
import com.avast.analytics.proto.blob.androidvps.ApkReputation;
import com.avast.analytics.proto.blob.androidvps.DetectionInfoBlob;
import com.avast.analytics.proto.blob.androidvps.Prevalence;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ReputationMapper {
    public static final ReputationMapper INSTANCE = new ReputationMapper();

    /**
     * A null input returns null. Any other input always produces a file_prevalence message, even
     * when the source has no prevalence.
     */
    public final ApkReputation toApkReputation(FileReputation fileReputation) {
        if (fileReputation != null) {
            ApkReputation.Builder reputationBuilder = new ApkReputation.Builder();
            reputationBuilder.flags = fileReputation.getFlags();
            Prevalence.Builder prevalenceBuilder = new Prevalence.Builder();
            // getPrevalence is read once per field. If it returns null, every counter is set to
            // null, but the Prevalence is still built, so file_prevalence holds a message with
            // null counters rather than being null itself.
            Prevalence2 prevalenceForUsers = fileReputation.getPrevalence();
            prevalenceBuilder.users = prevalenceForUsers != null ? prevalenceForUsers.getUsers() : null;
            Prevalence2 prevalenceForClean = fileReputation.getPrevalence();
            prevalenceBuilder.users_clean = prevalenceForClean != null ? prevalenceForClean.getUsersClean() : null;
            Prevalence2 prevalenceForMalware = fileReputation.getPrevalence();
            prevalenceBuilder.users_malware = prevalenceForMalware != null ? prevalenceForMalware.getUsersMalware() : null;
            Prevalence2 prevalenceForFiles = fileReputation.getPrevalence();
            prevalenceBuilder.files = prevalenceForFiles != null ? prevalenceForFiles.getFiles() : null;
            Prevalence2 prevalenceForUpdate = fileReputation.getPrevalence();
            prevalenceBuilder.last_update_time = prevalenceForUpdate != null ? prevalenceForUpdate.getLastUpdateTime() : null;
            reputationBuilder.file_prevalence = prevalenceBuilder.build();
            reputationBuilder.emergence = fileReputation.getEmergence();
            List<ApkCertReputation> certReputations;
            // A null certificate list becomes an empty list, so cert_reputations is never null.
            // Otherwise each SignatureReputation becomes one ApkCertReputation, in iteration
            // order, with duplicates kept.
            if (fileReputation.getCertReputations() != null) {
                Iterable<SignatureReputation> signatures = fileReputation.getCertReputations();
                // getCertReputations is called a second time here, and checkNotNull throws
                // NullPointerException if that call returns null.
                Intrinsics.checkNotNull(signatures);
                // collectionSizeOrDefault returns the collection's size when the Iterable is a
                // Collection, and 10 otherwise. It sets only the initial capacity, never the
                // number of elements.
                certReputations = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(signatures, 10));
                for (SignatureReputation signature : signatures) {
                    ApkCertReputation.Builder certBuilder = new ApkCertReputation.Builder();
                    certBuilder.sha1 = signature.getSha1();
                    certBuilder.flags = signature.getFlags();
                    certBuilder.apk_prevalence = signature.getApkPrevalence();
                    certBuilder.user_prevalence = signature.getUserPrevalence();
                    certBuilder.emergence = signature.getEmergence();
                    certReputations.add(certBuilder.build());
                }
            } else {
                certReputations = CollectionsKt.emptyList();
            }
            reputationBuilder.cert_reputations = certReputations;
            return reputationBuilder.build();
        }
        return null;
    }

    
    public final DetectionInfoBlob toDetectionInfo(ScanReport scanReport, DeviceInfo deviceInfo, PackageReport packageReport, ApplicationInfo applicationInfo, String apiKey, String guid) {
        // These Kotlin checks throw as soon as any of the five parameters is null, before any
        // builder field is set. packageReport is the only parameter allowed to be null.
        Intrinsics.checkNotNullParameter(scanReport, "scanReport");
        Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
        Intrinsics.checkNotNullParameter(applicationInfo, "applicationInfo");
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        Intrinsics.checkNotNullParameter(guid, "guid");
        DetectionInfoBlob.Builder builder = new DetectionInfoBlob.Builder();
        builder.sdk_version = scanReport.getSdkVersion();
        // A null file reputation leaves apk_reputation null, as toApkReputation returns null for
        // null input.
        builder.apk_reputation = INSTANCE.toApkReputation(scanReport.getFileReputation());
        builder.virus_name = scanReport.getVirusName();
        builder.detection_uuid = scanReport.getDetectionUuid();
        builder.detection_vps_version = scanReport.getVpsVersion();
        builder.detection_scan_flags = scanReport.getScanFlags();
        builder.file_name = scanReport.getFileName();
        builder.file_path = scanReport.getFilePath();
        builder.file_size = scanReport.getFileSize();
        builder.file_last_modified_time = scanReport.getFileLastModifiedTime();
        builder.file_sha256 = scanReport.getFileSha256();
        builder.package_signing_certificate_sha1 = scanReport.getSigningCertificateSha1();
        builder.app_pup_enabled = scanReport.isPupEnabled();
        builder.detection_time = scanReport.getDetectionTime();
        builder.detection_os_version = deviceInfo.getOsVersion();
        builder.detection_device_manufacturer = deviceInfo.getManufacturer();
        builder.detection_device_name = deviceInfo.getDeviceName();
        builder.detection_device_rooted = deviceInfo.isRooted();
        builder.app_language = deviceInfo.getLanguage();
        // When packageReport is null, all ten package_* fields stay unassigned and keep the
        // builder's defaults.
        if (packageReport != null) {
            builder.package_name = packageReport.getPackageName();
            builder.package_version_name = packageReport.getVersionName();
            builder.package_version_code = packageReport.getVersionCode();
            builder.package_application_launch_activity = packageReport.getLaunchActivity();
            builder.package_application_class_name = packageReport.getApplicationClassName();
            builder.package_application_public_name = packageReport.getApplicationPublicName();
            builder.package_application_name = packageReport.getApplicationName();
            builder.package_application_flags = packageReport.getApplicationFlags();
            builder.package_application_target_sdk = packageReport.getTargetSdk();
            builder.package_installer_package_name = packageReport.getInstallerPackageName();
        }
        builder.app_package_name = applicationInfo.getPackageName();
        builder.app_version_name = applicationInfo.getVersionName();
        // apiKey and guid are copied unchanged. The null checks above are the only validation they
        // get.
        builder.sdk_key = apiKey;
        builder.app_guid = guid;
        return builder.build();
    }
}
