/*
 * Holds four serializable string lists, named for ad, original, thumbnail and temporary thumbnail
 * entries, plus a last-modified time kept as a string.
 */
package com.oplus.phonemanager.clear.specialclear.wx;

import java.io.Serializable;
import java.util.ArrayList;

class WXCacheEntry implements Serializable {
    public ArrayList<String> mAdList = new ArrayList<>();
    public String mLastModifyTime;
    public ArrayList<String> mOriginalList = new ArrayList<>();
    public ArrayList<String> mThumbnailList = new ArrayList<>();
    public ArrayList<String> mTempThumbnailList = new ArrayList<>();
}
