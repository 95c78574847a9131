/*
 * Builds an analytics event that carries device hardware details as an encoded HardwareInfo
 * protobuf blob. createFromDevice fills the builder from Build fields and from the helper class's
 * CPU, memory and display fillers, encodes it, and hands the bytes to the constructor, which tags
 * the event with blobTypeIds and blob type 1. toString decodes that same blob to print a JSON-like
 * summary.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Build;

import com.avast.android.partner.proto.HardwareInfo;

import java.io.IOException;

import okio.ByteString;

public final class DeviceInfoEvent extends AnalyticsEvent {
    /**
     * Passed as the event types for every instance, whether built from raw bytes or from the
     * device.
     */
    public static final int[] blobTypeIds = new int[]{28, 1};

    public DeviceInfoEvent(byte[] blob) {
        super(AnalyticsEvent.builder()
                .setTypes(blobTypeIds)
                .setBlobType(1)
                .setBlob(blob));
    }

    public static DeviceInfoEvent createFromDevice(Context context) {
        HardwareInfo.Builder builder = new HardwareInfo.Builder();

        builder.device_model(Build.MODEL)
                .brand(Build.BRAND)
                .manufacturer(Build.MANUFACTURER)
                .bios_install_date(Build.TIME);

        // The helper is named in full because the imported HardwareInfo is the protobuf type; each
        // filler writes more fields into the same builder.
        com.avast.android.sdk.antivirus.partner.obfuscated.HardwareInfo.fillCpuInfo(builder);
        com.avast.android.sdk.antivirus.partner.obfuscated.HardwareInfo.fillMemoryInfo(builder);
        com.avast.android.sdk.antivirus.partner.obfuscated.HardwareInfo.fillDisplayInfo(context, builder);

        byte[] bytes = builder.build().encode();

        return new DeviceInfoEvent(bytes);
    }

    @Override
    public String toString() {
        // The event fields come first, then the prefix is inserted at index 0; the closing "}}}"
        // later ends the blob object, the deviceInfoEvent object and the outer object.
        final StringBuilder stringBuilder = AnalyticsEncoder.toJsonBuilder(getEvent(), false);
        stringBuilder.insert(0, "{\"deviceInfoEvent\": {");
        stringBuilder.append(", \"blobType\":");
        stringBuilder.append(1);

        stringBuilder.append(',');
        stringBuilder.append("\"blob\": {");
        try {
            ByteString bytesBlob = getEvent().blob;
            // With no blob, or when decoding throws IOException, the blob object is left empty and
            // the braces are still closed.
            if (bytesBlob != null) {
                HardwareInfo hardwareInfo = HardwareInfo.ADAPTER.decode(bytesBlob);
                stringBuilder.append("\"model\": \"").append(hardwareInfo.device_model).append('"');
                stringBuilder.append(',');

                stringBuilder.append("\"brand\": \"").append(hardwareInfo.brand).append('"');
                stringBuilder.append(',');

                stringBuilder.append("\"manufacturer\": \"").append(hardwareInfo.manufacturer).append('"');
                stringBuilder.append(',');

                stringBuilder.append("\"buildDate\": ").append(hardwareInfo.bios_install_date);
                stringBuilder.append(',');

                stringBuilder.append("\"cpuName\": \"").append(hardwareInfo.cpu_name).append('"');
                stringBuilder.append(',');

                stringBuilder.append("\"cpuPhysicalCount\": ").append(hardwareInfo.cpu_physical_count);
                stringBuilder.append(',');

                stringBuilder.append("\"cpuVirtualCount\": ").append(hardwareInfo.cpu_virtual_count);
                stringBuilder.append(',');


                stringBuilder.append("\"cpuFrequency\": ").append(hardwareInfo.cpu_frequency);
                stringBuilder.append(',');


                // RAM is printed as a quoted string with an MB suffix, so 4096 becomes "4096MB",
                // unlike the other numeric fields.
                stringBuilder.append("\"ram\": \"").append(hardwareInfo.ram).append("MB").append('"');
                stringBuilder.append(',');

                stringBuilder.append("\"screenWidth\": ").append(hardwareInfo.screen_width);
                stringBuilder.append(',');


                stringBuilder.append("\"screenHeight\": ").append(hardwareInfo.screen_height);
            }

        } catch (IOException e) {
            Logs.LOGGER.warnWithCause(e,  "Unable to parse own blob");
        }

        stringBuilder.append("}}}");

        return stringBuilder.toString();
    }

}
