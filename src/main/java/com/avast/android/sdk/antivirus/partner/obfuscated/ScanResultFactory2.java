/*
 * Builds a ScanResult2 from a finished scan report plus device, application and key data. It
 * rejects null object arguments up front, loads a package report only when the delivery type is a
 * bundle, and lets ReputationMapper turn all inputs into a DetectionInfoBlob. The result pairs
 * that blob with the caller's flag array unchanged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.pm.PackageManager;

import com.avast.android.sdk.antivirus.partner.scan.DeliveryType;
import com.avast.analytics.proto.blob.androidvps.DetectionInfoBlob;

public final class ScanResultFactory2 {
    /**
     * Shared instance; the class holds no fields, so callers can use it from anywhere.
     */
    public static final ScanResultFactory2 instance = new ScanResultFactory2();

    public final ScanResult2 create(int[] intentFlags, Context context, ScanReport scanReport, DeviceInfo deviceInfo, PackageVersionInfo applicationInfo, String apiKey, String guid) {
        DetectionInfoBlob detectionInfoBlob;
        // Each check throws immediately on null, before the package manager or mapper is touched.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(scanReport, "scanReport");
        Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
        Intrinsics.checkNotNullParameter(applicationInfo, "applicationInfo");
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        Intrinsics.checkNotNullParameter(guid, "guid");
        Object noResult = ScanResult2.NO_RESULT;
        ReputationMapper mapper = ReputationMapper.INSTANCE;
        DeliveryType type = scanReport.getDeliveryType();
        PackageReport packageReport;
        // Only BUNDLE deliveries read package details through the package manager, using the
        // report's package name and path; every other type hands the mapper a null package report.
        switch (type) {
            case BUNDLE: {
                PackageSummaryProvider packageSummaryProvider = PackageSummaryProvider.INSTANCE;
                PackageManager pm = context.getPackageManager();
                Intrinsics.checkNotNullExpressionValue(pm, "context.packageManager");
                packageReport = packageSummaryProvider.getPackageReport(pm, scanReport.getPackageName(), scanReport.getPath());
                break;
            }
            default:
                packageReport = null;
                break;
        }
        PackageReport packageReport2 = packageReport;
        detectionInfoBlob = mapper.toDetectionInfo(scanReport, deviceInfo, packageReport2, applicationInfo, apiKey, guid);
        return new ScanResult2(intentFlags, detectionInfoBlob);
    }
}
