// Stand-in for the app market's download API: the states of an app download.
package com.fenrenia.oaps.api.download;

public enum DownloadStatus {
    PREPARE(0),
    STARTED(1),
    FAILED(4);

    private final int mIndex;

    DownloadStatus(int index) {
        mIndex = index;
    }

    public int index() {
        return mIndex;
    }
}
