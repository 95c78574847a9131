/*
 * Adapts one photo category's groups into an expandable list: each group shows a header with its
 * date, total size and a three-state select box, and its children are rows of up to columnCount
 * thumbnails, each with its own checkbox. Row contents are sliced from the group's item list by
 * row index, so getChildrenCount, getChild and bindImageCell all depend on the current
 * columnCount. Every selection change goes through categoryInfo, then selectListener, then
 * refresh, which prunes and recounts groups before notifying the list. Drag selection arrives
 * through onTouchPosition, which turns touched rows into checkbox ranges for the list view's
 * helper.
 */
package com.oplus.phonemanager.clear.photoclear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateFileFinder;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewLayoutHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLoader;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.widget.SecurityExpandableListView;
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo;
import com.oplus.phonemanager.common.entity.PhotoGroupInfo;
import com.oplus.phonemanager.common.entity.PhotoItemInfo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PhotoDetailListAdapter extends BaseExpandableListAdapter implements SecurityExpandableListView.OnTouchPositionListener {
    /**
     * Called after every item or group selection change without a null check, so setSelectListener
     * must run before any checkbox can be clicked.
     */
    private OnPhotoSelectChangedListener selectListener;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Set by each refresh call and read during the next bind pass: it decides whether cell
     * checkboxes animate and whether the header box jumps straight to its state.
     */
    private boolean animateCheck;
    /**
     * Holder of the most recently bound row; updateSpanConfig pushes the new span config to this
     * row only, and other rows pick it up when they are next bound.
     */
    private ChildViewHolder lastChildHolder;
    /**
     * Key for the composite tag set on each cell checkbox; it stays -1 until setTagKey is called.
     */
    private int tagKey = -1;
    /**
     * A synchronized view over categoryInfo.mGroupList, so removals made here also change the
     * category's own list.
     */
    protected List<PhotoGroupInfo> groupList;
    protected PhotoCategoryInfo categoryInfo;
    /**
     * Number of images per row; updateSpanConfig caps it at 10 because each inflated row holds
     * exactly ten cells.
     */
    private int columnCount = 4;
    /**
     * May be null until updateSpanConfig runs, in which case thumbnails are requested at size 0
     * and cells get a null span config.
     */
    private PreviewLayoutHelper spanConfig;
    private String todayText = "";
    private String yesterdayText = "";
    /**
     * Returned as the group count, so list positions 0 to count-1 index groupList directly.
     */
    private int nonEmptyGroupCount = 0;

    /**
     * With a null category the group list stays null, so getGroup returns null and the list shows
     * no groups.
     */
    public PhotoDetailListAdapter(Context context, PhotoCategoryInfo categoryInfo) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (categoryInfo != null) {
            this.categoryInfo = categoryInfo;
            this.groupList = Collections.synchronizedList(categoryInfo.mGroupList);
            countNonEmptyGroups(groupList);
        }
    }

    /**
     * Maps a group to the header checkbox state: 2 when all are selected, 0 when none, 1
     * otherwise; for example 3 of 5 selected gives 1. mIsSelectAll is checked first, so it wins
     * over the count.
     */
    private int getSelectState(PhotoGroupInfo group) {
        if (group.mIsSelectAll) {
            return 2;
        }
        if (group.mSelectedCount == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Resolves a column position 0 to 9 to that row's checkbox; views whose tag is not a
     * ChildViewHolder, such as group headers, and positions outside 0 to 9 give null.
     */
    private COUICheckBox getCheckBox(View convertView, int position) {
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ChildViewHolder)) {
            return null;
        }
        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        if (holder == null) {
            return null;
        }
        switch (position) {
            case 0:
                return holder.firstCheckBox;
            case 1:
                return holder.checkBox1;
            case 2:
                return holder.checkBox2;
            case 3:
                return holder.checkBox3;
            case 4:
                return holder.checkBox4;
            case 5:
                return holder.checkBox5;
            case 6:
                return holder.checkBox6;
            case 7:
                return holder.checkBox7;
            case 8:
                return holder.checkBox8;
            case 9:
                return holder.checkBox9;
            default:
                return null;
        }
    }

    /**
     * Collects the checkboxes between the drag start and the current touch, taking convertViews in
     * order from the first touched row to the last. When startGroup is below groupPosition the
     * first row starts at startChild and the last row ends at childPosition; otherwise the bounds
     * swap. Example with 4 columns, start at column 2, now at column 1 two rows down: first row
     * gives 2 and 3, the middle row 0 to 3, the last row 0 and 1, eight boxes in all.
     */
    private ArrayList<COUICheckBox> getCheckBoxesInRange(SecurityExpandableListView.SlideSelectHelper helper, ArrayList<View> convertViews, int groupPosition, int childPosition) {
        ArrayList<COUICheckBox> checkBoxes = new ArrayList<>();
        if (helper != null && convertViews != null && !convertViews.isEmpty()) {
            // 只有一个ConvertView时，在同一行内按起止位置选取
            if (convertViews.size() == 1) {
                int startChild = helper.getStartChild();
                // Touching the start cell again selects no range, so an empty list is returned.
                if (startChild != childPosition) {
                    int minChild = Math.min(startChild, childPosition);
                    int maxChild = Math.max(startChild, childPosition);
                    View singleConvertView = convertViews.get(0);
                    for (int i = minChild; i <= maxChild; i++) {
                        COUICheckBox cb = getCheckBox(singleConvertView, i);
                        if (cb != null) {
                            checkBoxes.add(cb);
                        }
                    }
                }
                return checkBoxes;
            }

            int startGroup = helper.getStartGroup();
            int startChild = helper.getStartChild();
            int size = convertViews.size();

            for (int viewIdx = 0; viewIdx < size; viewIdx++) {
                View convertView = convertViews.get(viewIdx);
                // Only columns below columnCount are considered, so hidden spare cells beyond the
                // span never join a range.
                for (int pos = 0; pos < columnCount; pos++) {
                    COUICheckBox cb = getCheckBox(convertView, pos);
                    if (viewIdx == 0) {
                        int lowerBound = (startGroup < groupPosition) ? startChild : childPosition;
                        if (pos >= lowerBound && cb != null) {
                            checkBoxes.add(cb);
                        }
                    } else if (viewIdx == size - 1) {
                        int upperBound = (startGroup < groupPosition) ? childPosition : startChild;
                        if (pos <= upperBound && cb != null) {
                            checkBoxes.add(cb);
                        }
                    } else {
                        if (cb != null) {
                            checkBoxes.add(cb);
                        }
                    }
                }
            }
        }
        return checkBoxes;
    }

    /**
     * Binds cell index of a row: indices below dataCount show an item, others are hidden. Hidden
     * cells inside the column count stay INVISIBLE so they still take up their width and the row
     * keeps its grid; cells past the column count are GONE.
     */
    private void bindImageCell(ChildViewHolder holder, int dataCount, int index, PhotoImageGridCell cell, ArrayList<PhotoItemInfo> itemList, int groupPosition) {
        if (dataCount > index) {
            cell.setVisibility(View.VISIBLE);
            int itemSize = 0;

            if (spanConfig != null) {
                itemSize = spanConfig.columnWidth(0);
            }
            PhotoItemInfo item = itemList.get(index);
            cell.setSpanCount(spanConfig);
            String newTag = "file://" + item.mImagePath;
            // The image view's tag records the path it last loaded, so rebinding the same item
            // skips a reload; it is cleared before loading and set only after the request is
            // issued.
            if (!newTag.equals(cell.getImageView().getTag())) {
                cell.getImageView().setTag(null);
                // Files that this size check flags go through ImageLoader; the rest go through
                // Glide with centre crop and ARGB_8888 decoding at a square itemSize.
                if (AppSettings.isFileLargerThan10MB(item.mImagePath)) {
                    ImageLoader.getInstance().with(context).setTag(item.mImagePath).setSize(itemSize, itemSize)
                            .setErrorId(com.oplus.phonemanager.common.R.drawable.common_file_list_image_icon).into(cell.getImageView());
                } else {
                    Glide.with(context)
                            .load(item.mImagePath).centerCrop().format(DecodeFormat.PREFER_ARGB_8888)
                            .override(itemSize, itemSize).error(com.oplus.phonemanager.common.R.drawable.common_file_list_image_icon)
                            .into((cell.getImageView()));
                }
                cell.getImageView().setTag(newTag);
            }
            PhotoGroupInfo group = getGroup(groupPosition);
            if (group != null && group.mItemList != null) {
                // The plain tag holds the group position, and the keyed tag holds category id,
                // group id and the item's index in the whole group, for example 4|7|13; indexOf
                // gives -1 if the item is no longer in the list.
                holder.checkBoxes.get(index).setTag(groupPosition);
                StringBuffer sb = new StringBuffer();
                sb.append(group.mCategoryId)
                        .append("|")
                        .append(group.mIdGroup)
                        .append("|")
                        .append(group.mItemList.indexOf(item));
                holder.checkBoxes.get(index).setTag(tagKey, sb);
            }
            // The listener is cleared, the stored state applied, and a new listener bound to this
            // item, so a recycled cell never acts on the item it showed before.
            cell.setCheckBoxOnClickListener(null);
            cell.setCheckedState(item.mIsSelected, animateCheck);
            cell.setCheckBoxOnClickListener((cb, state) -> {
                onItemCheckClick(item, cb, state);
            });
            cell.setImageBest(item.mIsBest && categoryInfo.hasBestOption());
        } else {
            if (columnCount > index) {
                cell.setSpanCount(spanConfig);
                cell.setVisibility(View.INVISIBLE);
            } else {
                cell.setVisibility(View.GONE);
            }
            // Clearing the keyed tag on unused cells keeps an old item reference from staying
            // attached to a hidden checkbox.
            List<COUICheckBox> checkBoxes = holder.checkBoxes;
            if (checkBoxes.size() > index && checkBoxes.get(index) != null) {
                checkBoxes.get(index).setTag(tagKey, null);
            }
        }
    }

    /**
     * Toggles the whole group based on mIsSelectAll, so a partly selected group (state 1) becomes
     * fully selected.
     */
    private void onGroupCheckClick(PhotoGroupInfo currentGroup, View view) {
        categoryInfo.selectGroup(currentGroup, !currentGroup.mIsSelectAll);
        selectListener.onSelectChanged();
        refresh(true);
    }

    private void onItemCheckClick(PhotoItemInfo item, COUICheckBox checkBox, int state) {
        if (checkBox == null) return;
        // State 2 means checked; selectItem is only called when the box and the model disagree, so
        // an event that repeats the current state changes nothing.
        if ((state == 2) != item.mIsSelected) {
            categoryInfo.selectItem(item);
            selectListener.onSelectChanged();
            refresh(true);
        }

    }

    /**
     * Counts groups whose item list is not empty. A group that throws, for example one with a null
     * item list, is logged and not counted. A null list leaves the previous count in place because
     * the reset happens only inside the check.
     */
    private void countNonEmptyGroups(List<PhotoGroupInfo> groupList) {
        if (groupList != null) {
            nonEmptyGroupCount = 0;
            for (int i = groupList.size() - 1; i >= 0; i--) {
                try {
                    if (!groupList.get(i).mItemList.isEmpty()) {
                        nonEmptyGroupCount++;
                    }
                } catch (Exception e) {
                    PhoneManagerLog.debug("PhotoDetailListAdapter", "updateCacheGroupCount mGroupList foreach" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onTouchPosition(int event, View convertView,
                                ArrayList<View> allConvertView, int groupPosition,
                                int childPosition, SecurityExpandableListView.SlideSelectHelper helper) {
        // Touches that do not land on a row checkbox, such as on a header, are ignored.
        COUICheckBox checkBox = getCheckBox(convertView, childPosition);
        if (checkBox != null && helper != null) {
            switch (event) {
                case MotionEvent.ACTION_DOWN:
                    helper.setStartBox(checkBox, groupPosition, childPosition);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The range is worked out from the recorded start before the current box is
                    // updated, so the helper sees the new touch against the old position.
                    helper.applySlideSelection(checkBox, getCheckBoxesInRange(helper, allConvertView, groupPosition, childPosition));
                    helper.setCurrentBox(checkBox);
                    break;
                case MotionEvent.ACTION_UP:
                    helper.finishGesture(checkBox);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    helper.clearGesture(checkBox);
                    break;
            }
        }
    }

    @Override
    public ArrayList<PhotoItemInfo> getChild(int groupPosition, int childPosition) {
        ArrayList<PhotoItemInfo> childList = new ArrayList<>();
        PhotoGroupInfo group = getGroup(groupPosition);
        if (group != null && group.mItemList != null) {
            List<PhotoItemInfo> itemList = group.mItemList;
            int dataCount = itemList.size();
            for (int i = 0; i < columnCount; i++) {
                int index = childPosition * columnCount + i;
                if (index >= dataCount || itemList.size() <= index) continue;
                childList.add(itemList.get(index));
            }
        }
        return childList;
    }

    @Override
    public PhotoGroupInfo getGroup(int groupPosition) {
        // Null when the list is null or the position is at or past its end.
        return groupList != null && groupList.size() > groupPosition ? groupList.get(groupPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids carry no meaning here because hasStableIds returns false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.clear_photo_grid_image_row, null);
            holder.gridCells.add(convertView.findViewById(R.id.photo_grid_row_0));
            holder.gridCells.add(convertView.findViewById(R.id.photo_grid_row_1));
            holder.gridCells.add(convertView.findViewById(R.id.photo_grid_row_2));
            holder.gridCells.add(convertView.findViewById(R.id.photo_grid_row_3));
            holder.gridCells.add(convertView.findViewById(R.id.photo_grid_row_4));
            holder.gridCells.add(convertView.findViewById(R.id.photo_grid_row_5));
            holder.gridCells.add(convertView.findViewById(R.id.photo_grid_row_6));
            holder.gridCells.add(convertView.findViewById(R.id.photo_grid_row_7));
            holder.gridCells.add(convertView.findViewById(R.id.photo_grid_row_8));
            holder.gridCells.add(convertView.findViewById(R.id.photo_grid_row_9));
            holder.firstCheckBox = convertView.findViewById(R.id.photo_grid_row_0).findViewById(R.id.photo_check);
            holder.checkBox1 = convertView.findViewById(R.id.photo_grid_row_1).findViewById(R.id.photo_check);
            holder.checkBox2 = convertView.findViewById(R.id.photo_grid_row_2).findViewById(R.id.photo_check);
            holder.checkBox3 = convertView.findViewById(R.id.photo_grid_row_3).findViewById(R.id.photo_check);
            holder.checkBox4 = convertView.findViewById(R.id.photo_grid_row_4).findViewById(R.id.photo_check);
            holder.checkBox5 = convertView.findViewById(R.id.photo_grid_row_5).findViewById(R.id.photo_check);
            holder.checkBox6 = convertView.findViewById(R.id.photo_grid_row_6).findViewById(R.id.photo_check);
            holder.checkBox7 = convertView.findViewById(R.id.photo_grid_row_7).findViewById(R.id.photo_check);
            holder.checkBox8 = convertView.findViewById(R.id.photo_grid_row_8).findViewById(R.id.photo_check);
            holder.checkBox9 = convertView.findViewById(R.id.photo_grid_row_9).findViewById(R.id.photo_check);
            holder.checkBoxes.add(holder.firstCheckBox);
            holder.checkBoxes.add(holder.checkBox1);
            holder.checkBoxes.add(holder.checkBox2);
            holder.checkBoxes.add(holder.checkBox3);
            holder.checkBoxes.add(holder.checkBox4);
            holder.checkBoxes.add(holder.checkBox5);
            holder.checkBoxes.add(holder.checkBox6);
            holder.checkBoxes.add(holder.checkBox7);
            holder.checkBoxes.add(holder.checkBox8);
            holder.checkBoxes.add(holder.checkBox9);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        ArrayList<PhotoItemInfo> childList = getChild(groupPosition, childPosition);
        int dataCount = childList.size();
        for (int i = 0; i < holder.gridCells.size(); i++) {
            bindImageCell(holder, dataCount, i, holder.gridCells.get(i), childList,groupPosition);
        }
        lastChildHolder = holder;
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rounds up the item count divided by columnCount: 10 items at 4 per row give 2 full rows
        // plus a remainder of 2, so 3 rows.
        PhotoGroupInfo group = getGroup(groupPosition);
        if (group != null && group.mItemList != null && !group.mItemList.isEmpty()) {
            int dataCount = group.mItemList.size();
            int imageCount = dataCount % columnCount;
            int rows = dataCount / columnCount;
            return imageCount == 0 ? rows : rows + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getGroupCount() {
        return nonEmptyGroupCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = this.inflater.inflate(R.layout.clear_photo_grid_image_title, parent, false);
            holder.timeText = convertView.findViewById(R.id.photo_detail_group_time);
            holder.sizeText = convertView.findViewById(R.id.photo_detail_group_size);
            holder.selectCheckBox = convertView.findViewById(R.id.photo_detail_group_select_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        PhotoGroupInfo currentGroup = getGroup(groupPosition);
        if (currentGroup != null) {
            try {
                if (Objects.equals(todayText, "") || Objects.equals(yesterdayText, "")) {
                    LocalDate currentDate = LocalDate.now();
                    int monthValue = currentDate.getMonthValue();
                    int dayValue = currentDate.getDayOfMonth();
                    // Month is padded to two digits but day is not, so month 3, day 5 gives
                    // "-03-5". The equals checks below only match when DuplicateFileFinder.formatDate produces the same
                    // shape. Both strings are built once, while either is still empty.
                    todayText = currentDate.getYear() + "-" + String.format("%02d", monthValue) + "-" + dayValue;
                    LocalDate previousDate = currentDate.minusDays(1);
                    monthValue = previousDate.getMonthValue();
                    dayValue = previousDate.getDayOfMonth();
                    yesterdayText = previousDate.getYear() + "-" + String.format("%02d", monthValue) + "-" + dayValue;
                    PhoneManagerLog.debug("PhotoDetailListAdapter", "mToday: " + todayText + " mYesToday: " + yesterdayText);
                }
                String currentDateStr = DuplicateFileFinder.formatDate(currentGroup.mTime);
                if (currentDateStr.equals(todayText)) {
                    holder.timeText.setText(this.context.getString(R.string.advice_clean_statistics_today));
                } else if (currentDateStr.equals(yesterdayText)) {
                    holder.timeText.setText(this.context.getString(com.oplus.phonemanager.common.R.string.grayproduct_single_yesterday));
                } else {
                    holder.timeText.setText(currentDateStr);
                }
                holder.sizeText.setText(TrashClearUtils.formatFileSize(this.context, currentGroup.mTotalSize));
            } catch (Exception e) {
                PhoneManagerLog.error("PhotoDetailListAdapter", "getGroupView() exception : " + e);
            }
            holder.selectCheckBox.setState(getSelectState(currentGroup));
            // Outside an animated refresh the box skips its transition so recycled headers show
            // their state at once.
            if (!animateCheck) {
                holder.selectCheckBox.jumpDrawablesToCurrentState();
            }
            holder.selectCheckBox.setOnClickListener((view) -> {
                onGroupCheckClick(currentGroup, view);
            });
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Lets the list view register this adapter as its touch position listener.
     */
    public SecurityExpandableListView.OnTouchPositionListener getCheckListener() {
        return this;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are never selectable as list items; all interaction goes through their checkboxes.
        return false;
    }

    /**
     * Empty groups are pruned and recounted before notifying, so the list reads an up-to-date
     * group count; the animate flag applies to the bind pass this triggers.
     */
    public void refresh(boolean animateCheck) {
        removeEmptyGroups();
        this.animateCheck = animateCheck;
        notifyDataSetChanged();
    }

    public void setSelectListener(OnPhotoSelectChangedListener listener) {
        this.selectListener = listener;
    }

    public void setTagKey(int tagKey) {
        this.tagKey = tagKey;
    }

    /**
     * Row slicing uses columnCount, so the new span changes getChild and getChildrenCount only
     * once the list rebinds, for example after refresh.
     */
    public void updateSpanConfig(int spanCount, PreviewLayoutHelper configHelper) {
        this.columnCount = Math.min(spanCount, 10);
        this.spanConfig = configHelper;
        if (lastChildHolder == null) {
            return;
        }
        for (int i = 0; i < lastChildHolder.gridCells.size(); i++) {
            lastChildHolder.gridCells.get(i).setSpanCount(spanConfig);
        }
    }

    /**
     * Only category 4 has its empty groups removed from the shared list; other categories keep
     * them in the list, and the count still leaves them out.
     */
    protected void removeEmptyGroups() {
        if (this.categoryInfo.mCategoryId == 4) {
            groupList.removeIf(PhotoGroupInfo::isEmpty);
        }
        countNonEmptyGroups(groupList);
    }

    /**
     * Cached header views reused across getGroupView calls.
     */
    private static class GroupViewHolder {
        TextView timeText;
        TextView sizeText;
        COUICheckBox selectCheckBox;
    }

    /**
     * Cached row views: ten grid cells and their checkboxes, held both as named fields for
     * getCheckBox and as a list indexed like gridCells for bindImageCell.
     */
    private static class ChildViewHolder {
        ArrayList<PhotoImageGridCell> gridCells = new ArrayList<>();
        COUICheckBox firstCheckBox;
        COUICheckBox checkBox1;
        COUICheckBox checkBox2;
        COUICheckBox checkBox3;
        COUICheckBox checkBox4;
        COUICheckBox checkBox5;
        COUICheckBox checkBox6;
        COUICheckBox checkBox7;
        COUICheckBox checkBox8;
        COUICheckBox checkBox9;
        ArrayList<COUICheckBox> checkBoxes = new ArrayList<>();
    }
}
