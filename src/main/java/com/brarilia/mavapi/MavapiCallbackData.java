/*
 * Holds the result of scanning one file: its path, an error code, optional caller data and a list
 * of malware findings, and can be sent between processes as a Parcelable. Only the path and the
 * findings list are written to a Parcel, so a copy rebuilt through CREATOR has error code 0 and
 * null caller data. resetObject clears an instance so it can be reused.
 */
package com.brarilia.mavapi;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

/**
 * Callback data for a scanned file
 */
public class MavapiCallbackData implements Parcelable {
    private int errorCode;
    private String filePath;
    private Object userCallbackData = null;
    private ArrayList<MavapiMalwareInfo> malwareInfos = null;

    public MavapiCallbackData() {
        filePath = "";
    }

    public MavapiCallbackData(String filePath) {
        this.filePath = filePath;
    }

    public MavapiCallbackData(String filePath, Object userCallbackData) {
        this.filePath = filePath;
        this.userCallbackData = userCallbackData;
    }

    /**
     * Reads the path first and the list second, matching the order in writeToParcel; changing the
     * order on one side only would misread the data.
     */
    public MavapiCallbackData(Parcel source) {
        filePath = source.readString();
        malwareInfos = source.readArrayList(MavapiMalwareInfo.class.getClassLoader());
    }

    /**
     * The list is created only when the first finding is added, so getMalwareInfos returns null
     * for a file with no findings rather than an empty list.
     */
    private void addMalwareInfo(String virusName, String virusLabel, String virusCode, String virusInfoRaw) {
        if (malwareInfos == null)
            malwareInfos = new ArrayList<>();

        malwareInfos.add(new MavapiMalwareInfo(virusName, virusLabel, virusCode, virusInfoRaw));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return Error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return File for the file path
     */
    public File getFile() {
        return new File(filePath);
    }

    /**
     * @return File path
     */
    public String getFilePath() {
        return filePath;
    }

    public ArrayList<MavapiMalwareInfo> getMalwareInfos() {
        return malwareInfos;
    }

    /**
     * @return User callback data
     */
    public Object getUserCallbackData() {
        return userCallbackData;
    }

    /**
     * Reset object (inner malwareInfos will be cleared and filePath will be set to empty)
     */
    public void resetObject() {
        filePath = "";
        userCallbackData = null;
        errorCode = 0;
        // The list is cleared before being dropped, so a caller still holding the list returned by
        // getMalwareInfos also sees it empty.
        if (malwareInfos != null) {
            malwareInfos.clear();
            malwareInfos = null;
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUserCallbackData(Object userCallbackData) {
        this.userCallbackData = userCallbackData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must stay in step with the Parcel constructor.
        dest.writeString(filePath);
        dest.writeList(malwareInfos);
    }

    public static final Creator<MavapiCallbackData> CREATOR = new Creator<MavapiCallbackData>() {
        @Override
        public MavapiCallbackData createFromParcel(final Parcel source) {
            return new MavapiCallbackData(source);
        }

        @Override
        public MavapiCallbackData[] newArray(final int size) {
            return new MavapiCallbackData[size];
        }
    };
}
