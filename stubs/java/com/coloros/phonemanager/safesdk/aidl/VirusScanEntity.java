// Stand-in for the safe SDK's VirusScanEntity (com.coloros.phonemanager.safesdk.aidl): the scan state another app reads.
package com.coloros.phonemanager.safesdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes its fields in one order (scanning, progress, lastScanTime, then the map), and
 * createFromParcel must read them in that same order.
 */
public class VirusScanEntity implements Parcelable {
    public final int scanning;
    public final int progress;
    public final long lastScanTime;
    public final Map<Integer, Integer> virusInfo;

    public VirusScanEntity(int scanning, int progress, long lastScanTime, Map<Integer, Integer> virusInfo) {
        this.scanning = scanning;
        this.progress = progress;
        this.lastScanTime = lastScanTime;
        this.virusInfo = virusInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scanning);
        dest.writeInt(progress);
        dest.writeLong(lastScanTime);
        dest.writeMap(virusInfo);
    }

    public static final Creator<VirusScanEntity> CREATOR = new Creator<VirusScanEntity>() {
        @Override
        public VirusScanEntity createFromParcel(Parcel source) {
            int scanning = source.readInt();
            int progress = source.readInt();
            long time = source.readLong();
            HashMap<Integer, Integer> info = new HashMap<>();
            source.readMap(info, Integer.class.getClassLoader());
            return new VirusScanEntity(scanning, progress, time, info);
        }

        @Override
        public VirusScanEntity[] newArray(int size) {
            return new VirusScanEntity[size];
        }
    };
}
