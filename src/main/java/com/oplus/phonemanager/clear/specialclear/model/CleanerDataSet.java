/*
 * Abstract model behind one special-clear screen: it keeps a Context, task items and the state
 * objects of several category kinds (basic, direct, preview, list, jump, stage), each list paired
 * with a SparseArray keyed by category id, plus a file-id map of DetailShowInfo records. The
 * set*Sizes methods look up a category by id in its map and write the scanned size and position
 * into that state object, ignoring unknown ids. The two detail getters turn file ids into
 * DetailShowInfo objects from detailInfoMap and change their shared mTimeGroup as they go.
 * DetailShowInfo is the parcelable per-file record, which can also copy files to a storage root.
 */
package com.oplus.phonemanager.clear.specialclear.model;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateFileFinder;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDataPaths;
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialSelection;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialClearTaskBase;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerBasicCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerDirectCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerJumpCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerListCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerPreviewCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerStageCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CleanerDataSet {

    protected Context context;
    public int position = -1;
    protected List<SpecialClearTaskBase> items = new ArrayList();

    /**
     * Lookup of items by category id; getItem reads only this map, so an item held in items but
     * not here comes back null.
     */
    protected SparseArray<SpecialClearTaskBase> itemMap = new SparseArray();
    protected String label;
    protected CleanerBasicCategory.BasicCategoryState basicCategory;

    /**
     * Copy-on-write lists can be iterated while entries are added or removed without
     * ConcurrentModificationException; jumpCategories is a plain ArrayList and has no such
     * guarantee.
     */
    protected List<CleanerDirectCategory.DirectCategoryState> directCategories = new CopyOnWriteArrayList();
    protected List<CleanerPreviewCategory.PreviewItem> previewCategories = new CopyOnWriteArrayList();
    protected List<CleanerListCategory.ListCategoryState> listCategories = new CopyOnWriteArrayList();
    protected ArrayList<CleanerJumpCategory.JumpInfo> jumpCategories = new ArrayList();
    /**
     * The set*Sizes methods update state only through these maps, so a state object reachable from
     * a list but absent here never receives sizes.
     */
    protected SparseArray<CleanerDirectCategory.DirectCategoryState> directCategoryMap = new SparseArray();
    protected SparseArray<CleanerPreviewCategory.PreviewItem> previewCategoryMap = new SparseArray();
    protected SparseArray<CleanerListCategory.ListCategoryState> listCategoryMap = new SparseArray();
    protected SparseArray<CleanerJumpCategory.JumpInfo> jumpCategoryMap = new SparseArray();
    /**
     * Keyed by file id; the detail getters return these instances themselves, so their mTimeGroup
     * edits are visible to every holder of the record.
     */
    protected SparseArray<DetailShowInfo> detailInfoMap = new SparseArray();
    protected String name;
    protected int stage;
    protected CleanerStageCategory.StageData stageCategory;

    public abstract int getCount(int i);

    public abstract ArrayList<String> getFilePaths();

    public abstract ArrayList<Integer> getFileIds(int i);

    /**
     * Returning null is allowed; getListDetailInfos then yields an empty list.
     */
    public abstract List<Integer> getTypeFileIds(int i);

    public String getName() {
        return this.name;
    }

    public CleanerBasicCategory.BasicCategoryState getBasicCategory() {
        return this.basicCategory;
    }

    public List<CleanerDirectCategory.DirectCategoryState> getDirectCategories() {
        return this.directCategories;
    }

    /**
     * Type codes map to labels as 1 image, 2 video, 3 audio, 4 voice and 6 expression; 5 and any
     * other code fall back to the document label, which is loaded before the switch even when
     * unused.
     */
    public String getTypeTitle(int type) {
        String title = this.context.getString(R.string.clear_whatsapp_document);
        switch (type) {
            case 1:
                return this.context.getString(R.string.clear_whatsapp_image);
            case 2:
                return this.context.getString(R.string.clear_whatsapp_video);
            case 3:
                return this.context.getString(R.string.clear_whatsapp_audio);
            case 4:
                return this.context.getString(R.string.clear_whatsapp_voice);
            case 5:
                return title;
            case 6:
                return this.context.getString(R.string.clear_qq_expression);
            default:
                return title;
        }
    }

    public List<CleanerJumpCategory.JumpInfo> getJumpCategories() {
        return this.jumpCategories;
    }

    /**
     * Resolves the category's type for the given index, fetches that type's file ids and keeps
     * only ids found in detailInfoMap, skipping null and unknown ids, so the result can be shorter
     * than the id list. Each kept record has mTimeGroup reset to 27, the value the DetailShowInfo
     * constructor also sets.
     */
    public ArrayList<DetailShowInfo> getListDetailInfos(CleanerListCategory.ListCategoryState category, int type) {
        ArrayList<DetailShowInfo> details = new ArrayList();
        List<Integer> fileIds = getTypeFileIds(category.getType(type));
        if (fileIds != null) {
            for (Integer id : fileIds) {
                if (id != null) {
                    DetailShowInfo detail = this.detailInfoMap.get(id.intValue());
                    if (detail != null) {
                        detail.mTimeGroup = 27;
                        details.add(detail);
                    }
                }
            }
            return details;
        }
        return details;
    }

    public List<CleanerListCategory.ListCategoryState> getListCategories() {
        return this.listCategories;
    }

    /**
     * The ids from category.onRefresh() must not be null; records come back in id order. Only a
     * record whose mSpecialType equals its own id takes the category's extraCount as mTimeGroup:
     * id 7 mapped to a record with mSpecialType 7 is updated, while one with mSpecialType 3 keeps
     * its old group but is still returned.
     */
    public ArrayList<DetailShowInfo> getPreviewDetailInfos(CleanerPreviewCategory.PreviewItem category) {
        ArrayList<DetailShowInfo> details = new ArrayList();
        for (Integer id : category.onRefresh()) {
            if (id != null) {
                DetailShowInfo detail = this.detailInfoMap.get(id.intValue());
                if (detail != null) {
                    if (detail.mSpecialType == id.intValue()) {
                        detail.mTimeGroup = category.extraCount;
                    }
                    details.add(detail);
                }
            }
        }
        return details;
    }

    public List<CleanerPreviewCategory.PreviewItem> getPreviewCategories() {
        return this.previewCategories;
    }

    public List<SpecialClearTaskBase> getItems() {
        return this.items;
    }

    public SpecialClearTaskBase getItem(int category) {
        return this.itemMap.get(category);
    }

    public CleanerStageCategory.StageData getStageCategory() {
        return this.stageCategory;
    }

    /**
     * Builds new stage data from the current stage and name, so both must be set first; the name
     * fills the placeholder in the title and summary, and a later name change needs another call.
     */
    protected void initStage() {
        this.stageCategory = new CleanerStageCategory.StageData();
        CleanerStageCategory.StageData stageData = this.stageCategory;
        stageData.imageRes = this.stage;
        stageData.title = this.context.getString(R.string.clear_special_stage_title, new Object[]{this.name});
        stageData.summary = this.context.getString(R.string.clear_special_stage_summary, new Object[]{this.name});
    }

    /**
     * Does nothing while basicCategory is null.
     */
    public void setBasicSizes(ArrayList<Long> sizes, int position) {
        if (this.basicCategory != null) {
            this.basicCategory.setItemSizes(sizes);
            this.basicCategory.position = position;
        }
    }

    /**
     * The position argument is written into the state's state field; an unknown category id is
     * ignored.
     */
    public void setDirectSizes(long size, int position, int category) {
        CleanerCategory.CategoryState categoryState = this.directCategoryMap.get(category);
        if (categoryState != null) {
            categoryState.size = size;
            categoryState.state = position;
        }
    }

    public void setListSizes(ArrayList<Long> sizes, int position, int category) {
        CleanerListCategory.ListCategoryState categoryState = this.listCategoryMap.get(category);
        if (categoryState != null) {
            categoryState.setItemSizes(sizes);
            categoryState.position = position;
        }
    }

    /**
     * Besides size, replaces the item's preview image set, and stores position into its state
     * field like the other setters.
     */
    public void setPreviewSizes(long size, HashSet<String> previewImgs, int position, int category) {
        CleanerPreviewCategory.PreviewItem item = this.previewCategoryMap.get(category);
        if (item != null) {
            item.size = size;
            item.setPreviewImages(previewImgs);
            item.state = position;
        }
    }

    /**
     * Parcelable per-file record shown in detail lists; mOperate is a bit mask read by
     * isAdviceDelete and isTipRed.
     */
    public static class DetailShowInfo implements Parcelable {
        public static final int OPERATE_CLIP_POSITION = 1;
        public static final int OPERATE_COPY_POSITION = 0;
        public static final int STATE_ADVICE_DELETE = 1;
        public static final int STATE_TIP_RED = 2;
        public static final Parcelable.Creator<DetailShowInfo> CREATOR = new Parcelable.Creator<DetailShowInfo>() {
            @Override
            public DetailShowInfo createFromParcel(Parcel parcel) {
                return new DetailShowInfo(parcel);
            }

            @Override
            public DetailShowInfo[] newArray(int size) {
                return new DetailShowInfo[size];
            }
        };
        public int mAppCode;
        public int mSpecialType;
        public String mSpecialName;
        public String mSpecialDesc;
        public String mFileName;
        public int mFragmentType;
        public int mOperate;
        /**
         * Starts at 27 from the public constructor; the detail getters overwrite it.
         */
        public int mTimeGroup;
        /**
         * Suffix appended to the chosen storage root to form the copy target; null or empty means
         * the root itself.
         */
        public String mCopyToPath;

        public DetailShowInfo(int mAppCode, int mSpecialType, String mSpecialName, String mSpecialDesc,
                String mFileName, int mFragmentType, int mOperate) {
            this.mAppCode = mAppCode;
            this.mSpecialType = mSpecialType;
            this.mSpecialName = mSpecialName;
            this.mSpecialDesc = mSpecialDesc;
            this.mFileName = mFileName;
            this.mFragmentType = mFragmentType;
            this.mOperate = mOperate;
            this.mTimeGroup = 27;
        }

        // Copies the file into the matching storage root, optionally under mCopyToPath.
        public boolean copyFile(String filePath) {
            // Null or empty paths fail at once without touching storage.
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            try {
                String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Only the source path is lower-cased for the prefix tests; the roots are compared
                // as returned. The target is the root plus mCopyToPath, e.g. root
                // /storage/emulated/0 with mCopyToPath /Download gives
                // /storage/emulated/0/Download, and DuplicateFileFinder.copyFile decides the
                // result.
                String lowerPath = filePath.toLowerCase(Locale.getDefault());
                if (lowerPath.startsWith(sdPath)) {
                    return DuplicateFileFinder.copyFile(filePath,
                            !TextUtils.isEmpty(this.mCopyToPath) ? sdPath.concat(this.mCopyToPath) : sdPath);
                }
                // Tried only when the external storage prefix did not match, so that root wins if
                // both match.
                String otherRootPath = ClearDataPaths.primaryStoragePath;
                if (lowerPath.startsWith(otherRootPath)) {
                    return DuplicateFileFinder.copyFile(filePath,
                            !TextUtils.isEmpty(this.mCopyToPath) ? otherRootPath.concat(this.mCopyToPath) : otherRootPath);
                }
                PhoneManagerLog.warn("CleanerDataSet", "copyFile() fromFile: " + StringUtils.maskPath(filePath) + ", not find sd path!");
                return false;
            } catch (Exception e) {
                PhoneManagerLog.error("CleanerDataSet", "exception : " + e);
                return false;
            }
        }

        /**
         * Each path reports exactly once, to callback.onCopied on success or callback.onCopyFailed on failure. A
         * null or empty list calls neither.
         */
        public void copyFileList(ArrayList<String> filePaths, SpecialSelection.CopyCallback callback) {
            if (filePaths != null && !filePaths.isEmpty()) {
                for (String filePath : filePaths) {
                    if (copyFile(filePath)) {
                        callback.onCopied(filePath);
                        continue;
                    }
                    callback.onCopyFailed(filePath);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getOperate() {
            return this.mOperate;
        }

        /**
         * Bit value 1 of mOperate: 3 makes both this and isTipRed true, 2 only isTipRed.
         */
        public boolean isAdviceDelete() {
            return (this.mOperate & STATE_ADVICE_DELETE) > 0;
        }

        public boolean isTipRed() {
            return (this.mOperate & STATE_TIP_RED) > 0;
        }

        public void setOperate(int mOperate) {
            this.mOperate = mOperate;
        }

        @Override
        public String toString() {
            return "DetailShowInfo{mAppCode=" + this.mAppCode + ", mSpecialType=" + this.mSpecialType
                    + ", mSpecialName='" + this.mSpecialName + "', mSpecialDesc='" + this.mSpecialDesc
                    + "', mFileName='" + this.mFileName + "', mFragmentType=" + this.mFragmentType
                    + ", mTimeGroup=" + this.mTimeGroup + ", mOperate=" + this.mOperate
                    + ", mCopyToPath='" + this.mCopyToPath + "'}";
        }

        /**
         * Write order must match the read order in the Parcel constructor exactly; mTimeGroup goes
         * before mOperate here, though the public constructor takes mOperate and never mTimeGroup.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.mAppCode);
            parcel.writeInt(this.mSpecialType);
            parcel.writeString(this.mSpecialName);
            parcel.writeString(this.mSpecialDesc);
            parcel.writeString(this.mFileName);
            parcel.writeInt(this.mFragmentType);
            parcel.writeInt(this.mTimeGroup);
            parcel.writeInt(this.mOperate);
            parcel.writeString(this.mCopyToPath);
        }

        /**
         * Restores all nine fields, including mTimeGroup and mCopyToPath, which the public
         * constructor does not take.
         */
        protected DetailShowInfo(Parcel parcel) {
            this.mAppCode = parcel.readInt();
            this.mSpecialType = parcel.readInt();
            this.mSpecialName = parcel.readString();
            this.mSpecialDesc = parcel.readString();
            this.mFileName = parcel.readString();
            this.mFragmentType = parcel.readInt();
            this.mTimeGroup = parcel.readInt();
            this.mOperate = parcel.readInt();
            this.mCopyToPath = parcel.readString();
        }
    }
}
