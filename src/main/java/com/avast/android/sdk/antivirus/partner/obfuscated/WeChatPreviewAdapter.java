/*
 * Backs an expandable list that has one group, whose children are rows of image previews. Each row
 * holds up to ten cells with a picture, a check box and a video badge, filled from one
 * SpecialCleanRow. getChildView binds a row by reusing or building a ViewHolder, lets
 * refreshPreview size the cells through a PreviewLayoutHelper, shows as many cells as the column
 * count allows and wires each box back to the row model. Ticking or unticking a box flips the
 * model's checked flag and reports the file's byte length, positive or negative, to the
 * EventCallback. Drag selection arrives through onTouchPosition, which turns down, move, up and
 * cancel events into selector calls and, on move, gathers the boxes between the anchor cell and
 * the touched cell.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.SpecialCleanRow;
import com.oplus.phonemanager.clear.specialclear.wx.preview.WXPreviewImageView;
import com.oplus.phonemanager.clear.widget.ImageExpandableListView;
import com.oplus.phonemanager.common.view.COUIAdaptSingleBox;
import com.oplus.phonemanager.common.widget.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is its own touch-position callback for the list view, so getListener hands out this
 * same instance.
 */
public class WeChatPreviewAdapter extends BaseExpandableListAdapter implements ImageExpandableListView.TouchPositionListener {
    /**
     * Used for the inflater and the image loader, and, when it is a BaseActivity, for the layout
     * metrics.
     */
    private final Context context;

    /**
     * Receives a signed byte count for each check change; it must be set before any box is toggled
     * because onCheckChanged calls it directly.
     */
    private EventCallback selectionCallback;
    /**
     * Adapter-owned copy of the rows; each element is one child row, and its items array feeds the
     * cells by index.
     */
    private List<SpecialCleanRow> items;
    private final LayoutInflater inflater;
    /**
     * Number of cells per row that are shown and bound. It starts at 4, may be replaced by the
     * helper's span count in refreshPreview, or is set (capped at 10) by setColumnConfig.
     */
    private int columns;
    /**
     * Sizes the cells and gives the image decode size; refreshPreview creates one lazily if
     * setColumnConfig never supplied one.
     */
    private PreviewLayoutHelper previewHelper;
    /**
     * Holder of the row bound most recently in getChildView; refreshPreview lays out only this one
     * holder.
     */
    private ViewHolder currentHolder;

    /**
     * Caches the ten cells of one row with their image, check box and video badge; the four lists
     * hold the same objects in cell order, so index i in each list is cell i.
     */
    private static class ViewHolder {
        /**
         * getCheckBox and refreshPreview reach cells through these numbered fields, while
         * getChildView reaches them through the lists below.
         */
        View previewItem0;
        View previewItem1;
        View previewItem2;
        View previewItem3;

        View previewItem4;
        View previewItem5;
        View previewItem6;
        View previewItem7;
        View previewItem8;
        View previewItem9;

        WXPreviewImageView previewImage0;
        WXPreviewImageView previewImage1;
        WXPreviewImageView previewImage2;
        WXPreviewImageView previewImage3;

        WXPreviewImageView previewImage4;
        WXPreviewImageView previewImage5;
        WXPreviewImageView previewImage6;
        WXPreviewImageView previewImage7;
        WXPreviewImageView previewImage8;
        WXPreviewImageView previewImage9;

        COUIAdaptSingleBox checkBox0;
        COUIAdaptSingleBox checkBox1;
        COUIAdaptSingleBox checkBox2;
        COUIAdaptSingleBox checkBox3;

        COUIAdaptSingleBox checkBox4;
        COUIAdaptSingleBox checkBox5;
        COUIAdaptSingleBox checkBox6;
        COUIAdaptSingleBox checkBox7;
        COUIAdaptSingleBox checkBox8;
        COUIAdaptSingleBox checkBox9;

        ImageView videoIcon0;
        ImageView videoIcon1;
        ImageView videoIcon2;
        ImageView videoIcon3;

        ImageView videoIcon4;
        ImageView videoIcon5;
        ImageView videoIcon6;
        ImageView videoIcon7;
        ImageView videoIcon8;
        ImageView videoIcon9;

        /**
         * Filled once when the row is inflated; getChildView indexes them by cell number from 0 to
         * columns - 1.
         */
        ArrayList<View> itemViews = new ArrayList<>();
        ArrayList<WXPreviewImageView> previewImages = new ArrayList<>();
        ArrayList<COUIAdaptSingleBox> checkBoxes = new ArrayList<>();
        ArrayList<ImageView> videoIcons = new ArrayList<>();
    }

    /**
     * Copies the rows into a new list the adapter owns, so adding or removing entries in the
     * caller's list later does not change what is shown; setItems follows the same rule.
     */
    public WeChatPreviewAdapter(Context context, List<SpecialCleanRow> items) {
        // Four cells per row until a helper or setColumnConfig changes it.
        this.columns = 4;
        this.items = new ArrayList<>();
        this.context = context;
        this.items.clear();
        this.items.addAll(items);
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater = layoutInflater;
    }

    /**
     * Maps cell index 0 to 9 to that cell's box in the holder tagged on the row view. It returns
     * null for any other index, or for a view without a ViewHolder tag, and callers treat null as
     * no box here.
     */
    private COUIAdaptSingleBox getCheckBox(View view, int pos){
        COUIAdaptSingleBox checkBox = null;
        if (view != null && view.getTag() != null && view.getTag() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder != null) {
                switch (pos) {
                    case 0:
                        checkBox = viewHolder.checkBox0;
                        break;
                    case 1:
                        checkBox = viewHolder.checkBox1;
                        break;
                    case 2:
                        checkBox = viewHolder.checkBox2;
                        break;
                    case 3:
                        checkBox = viewHolder.checkBox3;
                        break;
                    case 4:
                        checkBox = viewHolder.checkBox4;
                        break;
                    case 5:
                        checkBox = viewHolder.checkBox5;
                        break;
                    case 6:
                        checkBox = viewHolder.checkBox6;
                        break;
                    case 7:
                        checkBox = viewHolder.checkBox7;
                        break;
                    case 8:
                        checkBox = viewHolder.checkBox8;
                        break;
                    case 9:
                        checkBox = viewHolder.checkBox9;
                        break;
                    default:
                        break;
                }
            }
        }
        return checkBox;
    }

    /**
     * Gathers the boxes between the selector's anchor cell and the touched cell, in row order, for
     * a drag selection. views holds the row views the drag spans, top to bottom, and an empty list
     * comes back when there is nothing to select.
     */
    private ArrayList<COUIAdaptSingleBox> collectCheckBoxes(ImageExpandableListView.TouchSelector selector,
                                                            ArrayList<View> views, int group, int child) {
        ArrayList<COUIAdaptSingleBox> boxes = new ArrayList<>();
        if (selector == null || views == null || views.isEmpty()) {
            return boxes;
        }

        // A drag within one row takes every cell from the lower to the higher of the two indexes,
        // inclusive; anchor cell 3 and a touch on cell 1 give cells 1, 2 and 3. This branch is not
        // limited by columns, but getCheckBox yields nothing for indexes above 9.
        if (views.size() == 1) {
            final int selectedChild = selector.getChild();
            // Touching the anchor cell again adds no boxes.
            if (selectedChild == child) {
                return boxes;
            }

            final int startChild = Math.min(selectedChild, child);
            final int endChild = Math.max(selectedChild, child);
            final View view = views.get(0);
            for (int i = startChild; i <= endChild; i++) {
                COUIAdaptSingleBox checkBox = getCheckBox(view, i);
                if (checkBox != null) {
                    boxes.add(checkBox);
                }
            }
            return boxes;
        }

        // A drag across rows gives the first view the tail of its row, the last view the head of
        // its row, and every view between all shown cells. With 4 columns, anchor at row 2 cell 1
        // and touch at row 4 cell 2 give cells 1-3 of row 2, 0-3 of row 3 and 0-2 of row 4, ten
        // boxes in all.
        final int selectedGroup = selector.getGroup();
        final int selectedChild = selector.getChild();
        final int size = views.size();
        for (int viewIndex = 0; viewIndex < size; viewIndex++) {
            final View view = views.get(viewIndex);
            for (int pos = 0; pos < this.columns; pos++) {
                COUIAdaptSingleBox checkBox = getCheckBox(view, pos);
                if (viewIndex == 0) {
                    // When the anchor row is above the touched row, the top view is the anchor's
                    // row and starts at the anchor cell; otherwise the top view is the touched row
                    // and starts at the touched cell.
                    final int ctrl = selectedGroup < group ? selectedChild : child;
                    if (pos >= ctrl && checkBox != null) {
                        boxes.add(checkBox);
                    }
                } else if (viewIndex == size - 1) {
                    // Mirror of the first-row rule: the bottom row ends at the touched cell when
                    // dragging down, or at the anchor cell when dragging up.
                    final int ctrl = selectedGroup < group ? child : selectedChild;
                    if (pos <= ctrl && checkBox != null) {
                        boxes.add(checkBox);
                    }
                } else {
                    if (checkBox != null) {
                        boxes.add(checkBox);
                    }
                }
            }
        }
        return boxes;
    }
    /**
     * Called during a drag with the row view under the finger and the row views spanned.
     * childPosition picks the cell in view, and both positions are compared with the selector's
     * group and child. Nothing happens if the touched cell has no box or no selector is given.
     */
    @Override
    public void onTouchPosition(int action, View view, ArrayList<View> childrenViews,
                                int groupPosition, int childPosition, ImageExpandableListView.TouchSelector listener) {
        COUIAdaptSingleBox curBox = getCheckBox(view, childPosition);
        if (curBox == null || listener == null) {
            return;
        }

        // Down hands the touched box and its positions to startSelection. Move rebuilds the whole
        // span from the anchor each time rather than adding to it, then marks the current box. Up
        // ends the drag, and cancel resets the selector's direction instead.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                listener.startSelection(curBox, groupPosition, childPosition);
                break;
            case MotionEvent.ACTION_MOVE:
                ArrayList<COUIAdaptSingleBox> boxes = collectCheckBoxes(listener, childrenViews, groupPosition, childPosition);
                listener.selectBoxes(curBox, boxes);
                listener.updateCurrent(curBox);
                break;
            case MotionEvent.ACTION_UP:
                listener.endSelection(curBox);
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.resetDirection(curBox);
                break;
            default:
                break;
        }
    }

    /**
     * Returns this adapter, which is the touch callback the list view expects.
     */
    public ImageExpandableListView.TouchPositionListener getListener() {
        return this;
    }

    /**
     * Writes the new state into the row's item and reports it. Here group is the row index,
     * childPosition is the cell, and groupPosition is the list group passed through from
     * getChildView. File.length gives 0 for a missing file, and the size is negated on uncheck: a
     * 2048-byte file reports 2048 when ticked and -2048 when unticked.
     */
    private void onCheckChanged(int group, int childPosition, String name, final int groupPosition, COUICheckBox checkBox, boolean isChecked) {
        // A listener holding a row index past the current list end returns without touching the
        // model or the callback.
        if(items.size() <= group) {
            return;
        }
        items.get(group).items[childPosition].checked = isChecked;
        File file = new File(name);
        if (isChecked) {
            selectionCallback.onEvent(groupPosition,  file.length(), true, name);
        } else {
            selectionCallback.onEvent(groupPosition,  file.length() * -1L, false, name);
        }
    }

    /**
     * Requests the picture at the given path, sized to one cell: the helper's columnWidth(0), or 0
     * while no helper exists. The path doubles as the request tag, and a loading colour and a file
     * icon are given for the wait and the error case.
     */
    private void loadImage(WXPreviewImageView image, String url) {
        int gridSize = 0;
        if (previewHelper != null) {
            gridSize = previewHelper.columnWidth(0);
        }
        ImageLoader.getInstance().with(this.context).setTag(url).setSize(gridSize, gridSize).placeholderColor(R.color.clear_wechat_image_loading).setErrorId(com.oplus.phonemanager.common.R.drawable.common_file_image_icon).into(image);
    }

    /**
     * Here childPosition is the cell index, groupPosition the row index and selectPosition the
     * list group. Nothing is bound for a null path, so that box is left without a listener.
     */
    private void bindCheckBox(final String url, final ViewHolder convertView, int childPosition
            , final int groupPosition, final int selectPosition) {
        if (url != null) {
            // The saved state is applied before the new listener is attached, so restoring it does
            // not itself report a change.
            convertView.checkBoxes.get(childPosition).setChecked(items.get(groupPosition).items[childPosition].checked);
            convertView.checkBoxes.get(childPosition).setOnCheckedChangeListener((COUIAdaptSingleBox.OnCheckedChangeListener) (checkBox, isChecked)
                    -> onCheckChanged(groupPosition, childPosition, url, selectPosition, checkBox, isChecked));
            // The video badge is hidden for every bound cell.
            convertView.videoIcons.get(childPosition).setVisibility(View.GONE);
        }
    }

    /**
     * Lays out the last bound holder only, and does nothing until getChildView has run once.
     */
    public void refreshPreview() {
        if (currentHolder == null) { return; }
        // Without a supplied helper, one is built here. For a BaseActivity context, its metrics
        // are computed and its span count replaces columns; for other contexts columns keeps its
        // value.
        if (previewHelper == null) {
            previewHelper = new PreviewLayoutHelper();
            if (context != null && context instanceof BaseActivity) {
                previewHelper.updateMetrics((BaseActivity) context, 1);
                this.columns = previewHelper.getSpanCount();
            }
        }
        // All ten cells are laid out, whatever number the column count shows.
        previewHelper.updateLayout(currentHolder.previewItem0, 0);
        previewHelper.updateLayout(currentHolder.previewItem1, 0);
        previewHelper.updateLayout(currentHolder.previewItem2, 0);
        previewHelper.updateLayout(currentHolder.previewItem3, 0);
        previewHelper.updateLayout(currentHolder.previewItem4, 0);
        previewHelper.updateLayout(currentHolder.previewItem5, 0);
        previewHelper.updateLayout(currentHolder.previewItem6, 0);
        previewHelper.updateLayout(currentHolder.previewItem7, 0);
        previewHelper.updateLayout(currentHolder.previewItem8, 0);
        previewHelper.updateLayout(currentHolder.previewItem9, 0);
    }

    /**
     * With a single group, the child index alone picks the row.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (this.items == null || this.items.isEmpty()) {
            return null;
        }
        return this.items.get(childPosition);
    }

    /**
     * The row index doubles as the id reported as stable by hasStableIds.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    /**
     * Builds or reuses the row view, then shows and binds one cell per column from the row at
     * childPosition.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a view carrying a ViewHolder tag is reused; anything else is replaced by a newly
        // inflated row.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the layout parameters on the XML root are not kept.
            convertView = this.inflater.inflate(R.layout.clear_wechat_four_image, null);
            viewHolder.previewItem0 = convertView.findViewById(R.id.wechat_preview_item00);
            viewHolder.previewItem1 = convertView.findViewById(R.id.wechat_preview_item01);
            viewHolder.previewItem2 = convertView.findViewById(R.id.wechat_preview_item02);
            viewHolder.previewItem3 = convertView.findViewById(R.id.wechat_preview_item03);

            viewHolder.previewItem4 = convertView.findViewById(R.id.wechat_preview_item04);
            viewHolder.previewItem5 = convertView.findViewById(R.id.wechat_preview_item05);
            viewHolder.previewItem6 = convertView.findViewById(R.id.wechat_preview_item06);
            viewHolder.previewItem7 = convertView.findViewById(R.id.wechat_preview_item07);
            viewHolder.previewItem8 = convertView.findViewById(R.id.wechat_preview_item08);
            viewHolder.previewItem9 = convertView.findViewById(R.id.wechat_preview_item09);

            // Lists are filled in cell order 0 to 9, matching the switch in getCheckBox.
            viewHolder.itemViews.add(viewHolder.previewItem0);
            viewHolder.itemViews.add(viewHolder.previewItem1);
            viewHolder.itemViews.add(viewHolder.previewItem2);
            viewHolder.itemViews.add(viewHolder.previewItem3);
            viewHolder.itemViews.add(viewHolder.previewItem4);
            viewHolder.itemViews.add(viewHolder.previewItem5);
            viewHolder.itemViews.add(viewHolder.previewItem6);
            viewHolder.itemViews.add(viewHolder.previewItem7);
            viewHolder.itemViews.add(viewHolder.previewItem8);
            viewHolder.itemViews.add(viewHolder.previewItem9);

            viewHolder.previewImage0 = (WXPreviewImageView) viewHolder.previewItem0.findViewById(R.id.grid_item);
            viewHolder.previewImage1 = (WXPreviewImageView) viewHolder.previewItem1.findViewById(R.id.grid_item);
            viewHolder.previewImage2 = (WXPreviewImageView) viewHolder.previewItem2.findViewById(R.id.grid_item);
            viewHolder.previewImage3 = (WXPreviewImageView) viewHolder.previewItem3.findViewById(R.id.grid_item);
            viewHolder.previewImage4 = (WXPreviewImageView) viewHolder.previewItem4.findViewById(R.id.grid_item);
            viewHolder.previewImage5 = (WXPreviewImageView) viewHolder.previewItem5.findViewById(R.id.grid_item);
            viewHolder.previewImage6 = (WXPreviewImageView) viewHolder.previewItem6.findViewById(R.id.grid_item);
            viewHolder.previewImage7 = (WXPreviewImageView) viewHolder.previewItem7.findViewById(R.id.grid_item);
            viewHolder.previewImage8 = (WXPreviewImageView) viewHolder.previewItem8.findViewById(R.id.grid_item);
            viewHolder.previewImage9 = (WXPreviewImageView) viewHolder.previewItem9.findViewById(R.id.grid_item);

            viewHolder.previewImages.add(viewHolder.previewImage0);
            viewHolder.previewImages.add(viewHolder.previewImage1);
            viewHolder.previewImages.add(viewHolder.previewImage2);
            viewHolder.previewImages.add(viewHolder.previewImage3);
            viewHolder.previewImages.add(viewHolder.previewImage4);
            viewHolder.previewImages.add(viewHolder.previewImage5);
            viewHolder.previewImages.add(viewHolder.previewImage6);
            viewHolder.previewImages.add(viewHolder.previewImage7);
            viewHolder.previewImages.add(viewHolder.previewImage8);
            viewHolder.previewImages.add(viewHolder.previewImage9);

            viewHolder.checkBox0 = (COUIAdaptSingleBox) viewHolder.previewItem0.findViewById(R.id.cb_preview_select);
            viewHolder.checkBox1 = (COUIAdaptSingleBox) viewHolder.previewItem1.findViewById(R.id.cb_preview_select);
            viewHolder.checkBox2 = (COUIAdaptSingleBox) viewHolder.previewItem2.findViewById(R.id.cb_preview_select);
            viewHolder.checkBox3 = (COUIAdaptSingleBox) viewHolder.previewItem3.findViewById(R.id.cb_preview_select);

            viewHolder.checkBox4 = (COUIAdaptSingleBox) viewHolder.previewItem4.findViewById(R.id.cb_preview_select);
            viewHolder.checkBox5 = (COUIAdaptSingleBox) viewHolder.previewItem5.findViewById(R.id.cb_preview_select);
            viewHolder.checkBox6 = (COUIAdaptSingleBox) viewHolder.previewItem6.findViewById(R.id.cb_preview_select);
            viewHolder.checkBox7 = (COUIAdaptSingleBox) viewHolder.previewItem7.findViewById(R.id.cb_preview_select);
            viewHolder.checkBox8 = (COUIAdaptSingleBox) viewHolder.previewItem8.findViewById(R.id.cb_preview_select);
            viewHolder.checkBox9 = (COUIAdaptSingleBox) viewHolder.previewItem9.findViewById(R.id.cb_preview_select);

            viewHolder.checkBoxes.add(viewHolder.checkBox0);
            viewHolder.checkBoxes.add(viewHolder.checkBox1);
            viewHolder.checkBoxes.add(viewHolder.checkBox2);
            viewHolder.checkBoxes.add(viewHolder.checkBox3);

            viewHolder.checkBoxes.add(viewHolder.checkBox4);
            viewHolder.checkBoxes.add(viewHolder.checkBox5);
            viewHolder.checkBoxes.add(viewHolder.checkBox6);
            viewHolder.checkBoxes.add(viewHolder.checkBox7);
            viewHolder.checkBoxes.add(viewHolder.checkBox8);
            viewHolder.checkBoxes.add(viewHolder.checkBox9);

            viewHolder.videoIcon0 = (ImageView) viewHolder.previewItem0.findViewById(R.id.iv_preview_video);
            viewHolder.videoIcon1 = (ImageView) viewHolder.previewItem1.findViewById(R.id.iv_preview_video);
            viewHolder.videoIcon2 = (ImageView) viewHolder.previewItem2.findViewById(R.id.iv_preview_video);
            viewHolder.videoIcon3 = (ImageView) viewHolder.previewItem3.findViewById(R.id.iv_preview_video);

            viewHolder.videoIcon4 = (ImageView) viewHolder.previewItem4.findViewById(R.id.iv_preview_video);
            viewHolder.videoIcon5 = (ImageView) viewHolder.previewItem5.findViewById(R.id.iv_preview_video);
            viewHolder.videoIcon6 = (ImageView) viewHolder.previewItem6.findViewById(R.id.iv_preview_video);
            viewHolder.videoIcon7 = (ImageView) viewHolder.previewItem7.findViewById(R.id.iv_preview_video);
            viewHolder.videoIcon8 = (ImageView) viewHolder.previewItem8.findViewById(R.id.iv_preview_video);
            viewHolder.videoIcon9 = (ImageView) viewHolder.previewItem9.findViewById(R.id.iv_preview_video);

            viewHolder.videoIcons.add(viewHolder.videoIcon0);
            viewHolder.videoIcons.add(viewHolder.videoIcon1);
            viewHolder.videoIcons.add(viewHolder.videoIcon2);
            viewHolder.videoIcons.add(viewHolder.videoIcon3);
            viewHolder.videoIcons.add(viewHolder.videoIcon4);
            viewHolder.videoIcons.add(viewHolder.videoIcon5);
            viewHolder.videoIcons.add(viewHolder.videoIcon6);
            viewHolder.videoIcons.add(viewHolder.videoIcon7);
            viewHolder.videoIcons.add(viewHolder.videoIcon8);
            viewHolder.videoIcons.add(viewHolder.videoIcon9);

            // The tag lets later calls reuse this holder and lets getCheckBox find its boxes from
            // the row view.
            convertView.setTag(viewHolder);
        }
        // Must come before refreshPreview, which lays out only currentHolder and may also change
        // columns, the value the switch below reads.
        currentHolder = viewHolder;
        refreshPreview();

        // Cells 0-3 are not touched here. For 5 to 10 columns, cells 4 to columns-1 are shown and
        // the rest hidden, and any other count, including the default 4, hides cells 4-9; 7
        // columns show cells 4, 5 and 6.
        switch (columns) {
            case 5:
                viewHolder.previewItem4.setVisibility(View.VISIBLE);
                viewHolder.previewItem5.setVisibility(View.GONE);
                viewHolder.previewItem6.setVisibility(View.GONE);
                viewHolder.previewItem7.setVisibility(View.GONE);
                viewHolder.previewItem8.setVisibility(View.GONE);
                viewHolder.previewItem9.setVisibility(View.GONE);
                break;
            case 6:
                viewHolder.previewItem4.setVisibility(View.VISIBLE);
                viewHolder.previewItem5.setVisibility(View.VISIBLE);
                viewHolder.previewItem6.setVisibility(View.GONE);
                viewHolder.previewItem7.setVisibility(View.GONE);
                viewHolder.previewItem8.setVisibility(View.GONE);
                viewHolder.previewItem9.setVisibility(View.GONE);
                break;
            case 7:
                viewHolder.previewItem4.setVisibility(View.VISIBLE);
                viewHolder.previewItem5.setVisibility(View.VISIBLE);
                viewHolder.previewItem6.setVisibility(View.VISIBLE);
                viewHolder.previewItem7.setVisibility(View.GONE);
                viewHolder.previewItem8.setVisibility(View.GONE);
                viewHolder.previewItem9.setVisibility(View.GONE);
                break;
            case 8:
                viewHolder.previewItem4.setVisibility(View.VISIBLE);
                viewHolder.previewItem5.setVisibility(View.VISIBLE);
                viewHolder.previewItem6.setVisibility(View.VISIBLE);
                viewHolder.previewItem7.setVisibility(View.VISIBLE);
                viewHolder.previewItem8.setVisibility(View.GONE);
                viewHolder.previewItem9.setVisibility(View.GONE);
                break;
            case 9:
                viewHolder.previewItem4.setVisibility(View.VISIBLE);
                viewHolder.previewItem5.setVisibility(View.VISIBLE);
                viewHolder.previewItem6.setVisibility(View.VISIBLE);
                viewHolder.previewItem7.setVisibility(View.VISIBLE);
                viewHolder.previewItem8.setVisibility(View.VISIBLE);
                viewHolder.previewItem9.setVisibility(View.GONE);
                break;
            case 10:
                viewHolder.previewItem4.setVisibility(View.VISIBLE);
                viewHolder.previewItem5.setVisibility(View.VISIBLE);
                viewHolder.previewItem6.setVisibility(View.VISIBLE);
                viewHolder.previewItem7.setVisibility(View.VISIBLE);
                viewHolder.previewItem8.setVisibility(View.VISIBLE);
                viewHolder.previewItem9.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.previewItem4.setVisibility(View.GONE);
                viewHolder.previewItem5.setVisibility(View.GONE);
                viewHolder.previewItem6.setVisibility(View.GONE);
                viewHolder.previewItem7.setVisibility(View.GONE);
                viewHolder.previewItem8.setVisibility(View.GONE);
                viewHolder.previewItem9.setVisibility(View.GONE);
                break;
        }
        // Binds cells 0 to columns-1 from the row's items array. A cell with no item, past the
        // array's end or null, is made invisible and still keeps its space, even if the switch
        // above had just shown it.
        if (this.items != null && this.items.size() > childPosition) {
            for (int i = 0; i < columns; i++) {
                if (this.items.get(childPosition).items.length > i && this.items.get(childPosition).items[i] != null) {
                    String name = this.items.get(childPosition).items[i].path;
                    // Both branches have the same result: an empty path leaves the cell invisible,
                    // otherwise the cell is shown and its picture loaded.
                    if(columns > 4) {
                        if (!TextUtils.isEmpty(name)) {
                            viewHolder.itemViews.get(i).setVisibility(View.VISIBLE);
                            loadImage(viewHolder.previewImages.get(i), name);
                        } else {
                            viewHolder.itemViews.get(i).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        viewHolder.itemViews.get(i).setVisibility(TextUtils.isEmpty(name) ? View.INVISIBLE : View.VISIBLE);
                        if (!TextUtils.isEmpty(name)) {
                            loadImage(viewHolder.previewImages.get(i), name);
                        }
                    }
                    // The recycled box's old listener is cleared before bindCheckBox restores its
                    // state, so the listener of the row this view showed before cannot fire and
                    // rewrite that row's model.
                    viewHolder.checkBoxes.get(i).setOnCheckedChangeListener((COUIAdaptSingleBox.OnCheckedChangeListener) null);
                    // Each box carries the group as its plain tag and the file path under the list
                    // view's key; empty cells get a null path under that key.
                    viewHolder.checkBoxes.get(i).setTag(Integer.valueOf(groupPosition));
                    viewHolder.checkBoxes.get(i).setTag(ImageExpandableListView.tagKey, name);
                    bindCheckBox(name, viewHolder, i, childPosition, groupPosition);
                } else {
                    viewHolder.itemViews.get(i).setVisibility(View.INVISIBLE);
                    viewHolder.checkBoxes.get(i).setTag(Integer.valueOf(groupPosition));
                    viewHolder.checkBoxes.get(i).setTag(ImageExpandableListView.tagKey, null);
                }
            }
        }
        return convertView;
    }

    /**
     * Every row is a child of the single group, so the count is the row count.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (this.items == null || this.items.isEmpty()) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * One group when there is any row and none otherwise; getGroup returns no data object for it.
     */
    @Override
    public int getGroupCount() {
        if (this.items == null || this.items.isEmpty()) {
            return 0;
        }
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    /**
     * The group header is an empty layout inflated fresh on each call; because it is clickable,
     * taps on it are consumed by the view itself.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupItem = this.inflater.inflate(R.layout.clear_empty_item, parent, false);
        groupItem.setClickable(true);
        return groupItem;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setSelectionCallback(EventCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }
    /**
     * Caps the count at 10, the number of cells a row holds, stores the given helper and re-lays
     * out the last bound holder. With a helper present, refreshPreview no longer replaces columns
     * with a span count. Rows already on screen show the new count only after they are bound
     * again.
     */
    public void setColumnConfig(int columns, PreviewLayoutHelper config) {
        this.columns = Math.min(columns, 10);
        this.previewHelper = config;
        refreshPreview();
    }

    /**
     * Replaces the contents of the adapter's own list and asks the list to rebind every row.
     */
    public void setItems(List<SpecialCleanRow> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
