/*
 * Feeds an AdapterView with file rows; each row shows a preview, the file name, a summary of size
 * and modification date, and a checkbox. The adapter keeps its own list of the items, and getView
 * binds each row to its position in that list. When a row's box changes, the item's checked flag
 * is toggled and reported to the ItemCheckListener; when the row is tapped, the file is opened.
 * Row views are reused through a ViewHolder kept in the view's tag, and PreferenceGroupPosition
 * decides each row's card position and whether its divider shows. setListener must be called
 * before any checkbox is toggled, since onCheckedChanged calls the listener directly.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class SpecialListImageAdapter extends BaseAdapter {
    /**
     * The adapter's own list. The constructor and replaceItems copy entries into it, so later
     * changes to the caller's list do not appear here, though the item objects themselves are
     * shared.
     */
    private final List<SpecialFileItem> items = new ArrayList();
    /**
     * Set through setListener and null until then.
     */
    private ItemCheckListener listener;

    private final Context context;

    /**
     * Toggles the stored checked flag rather than copying isChecked. This matches the box only
     * because getView detaches the listener before calling setChecked, so programmatic sets never
     * reach here. The listener receives the item and its size.
     */
    private void onCheckedChanged(int position, CompoundButton buttonView, boolean isChecked) {
        boolean checked = !this.items.get(position).checked;
        this.items.get(position).checked = checked;
        this.listener.onItemChecked(this.items.get(position), this.items.get(position).size);
    }

    private void onFileClick(int position, View view) {
        openFile(this.items.get(position));
    }

    /**
     * Opens only regular files whose type is not 128, and only while ClearUtil.isCalledRecently() is
     * false. An IllegalArgumentException is logged and the click does nothing.
     */
    private void openFile(SpecialFileItem item) {
        try {
            // isFile is false for a missing path or a directory, so a click on such a row does
            // nothing.
            if (new File(item.path).isFile()) {
                int fileType = FileIcons.FileTypes.getTypeForFileName(item.path);
                if (fileType != 128 && !ClearUtil.isCalledRecently()) {
                    DuplicateFileFinder.openFile(this.context, item.path, 16, false, false);
                }
            }
        } catch (IllegalArgumentException e) {
            PhoneManagerLog.error("SpecialListImageAdapter", "openFile() exception : " + e);
        }
    }

    /**
     * Only group positions 1 and 2 from PreferenceGroupPosition show the divider.
     */
    private void setViewVisibility(View view, int position) {
        if (position == 1 || position == 2) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views so that a reused row skips the findViewById lookups; it is
     * stored as the row view's tag.
     */
    private static class ViewHolder {
        TextView fileNameView;
        CheckBox checkBox;
        RoundImageView previewImage;
        TextView sizeView;
        TextView timeView;
        COUICardListSelectedItemLayout selectedLayout;
        View divider;
    }

    public ViewHolder createViewHolder(View itemView) {
        ViewHolder holder = new ViewHolder();
        holder.previewImage = itemView.findViewById(R.id.iv_preview_img);
        holder.fileNameView = itemView.findViewById(R.id.tv_file_name);
        holder.checkBox = itemView.findViewById(R.id.cb_file_checked);
        holder.sizeView = itemView.findViewById(R.id.tv_file_size);
        holder.timeView = itemView.findViewById(R.id.tv_file_time);
        holder.selectedLayout = itemView.findViewById(R.id.coui_category_layout);
        holder.divider = itemView.findViewById(R.id.item_divider);
        return holder;
    }


    /**
     * items must not be null; its elements are copied into this adapter's list.
     */
    public SpecialListImageAdapter(Context context, List<SpecialFileItem> items) {
        this.context = context;
        this.items.addAll(items);
    }

    /**
     * A null or empty list is ignored: the old items stay and no change is signalled, so this
     * method cannot clear the adapter.
     */
    public void replaceItems(List<SpecialFileItem> replaceItems) {
        if (replaceItems != null && replaceItems.size() > 0) {
            this.items.clear();
            this.items.addAll(replaceItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so the same id can refer to a different item after
        // replaceItems.
        return (long) position;
    }

    public void setListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is reused only when its tag is a ViewHolder; otherwise a new row is inflated. The
        // instanceof test also rejects a null tag.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.clear_special_fragment_list_image_item, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reload the preview only when the view does not already show this file
        if (holder.previewImage.getDrawable() == null || holder.previewImage.getTag() == null || !holder.previewImage.getTag().equals(this.items.get(position).path)) {
            // Types 16 and 4 load through ImageLoader with a placeholder. Other types use the
            // FileIcons icon, and the preview is left as it was when that icon is null.
            if (FileIcons.FileTypes.getTypeForFileName(this.items.get(position).path) == 16 || FileIcons.FileTypes.getTypeForFileName(this.items.get(position).path) == 4) {
                try {
                    ImageLoader.getInstance().with(this.context).setTag(this.items.get(position).path).setPlaceholderId(R.drawable.clear_video_item_icon_no_thumbnail).setErrorId(R.drawable.clear_video_item_icon_no_thumbnail).into(holder.previewImage);
                    // The view tag is set to the path only after the load call returns without
                    // throwing, so a failed call leaves the old tag and the next getView tries
                    // again.
                    holder.previewImage.setTag(this.items.get(position).path);
                } catch (Exception e) {
                    PhoneManagerLog.error("SpecialListImageAdapter", "exception : " + e);
                }
            } else if (FileIcons.getIcon(this.context, FileIcons.FileTypes.getTypeForFileName(this.items.get(position).path)) != null) {
                holder.previewImage.setImageDrawable(FileIcons.getIcon(this.context, FileIcons.FileTypes.getTypeForFileName(this.items.get(position).path)));
                holder.previewImage.setTag(this.items.get(position).path);
            }
        }
        // FilenameUtils.getName drops everything up to the last separator; for example,
        // "/sdcard/a/b.jpg" gives "b.jpg".
        holder.fileNameView.setText(FilenameUtils.getName(this.items.get(position).path));
        TextView size = holder.sizeView;
        Context ctx = this.context;
        int summaryRes = R.string.adapter_summary_size_with_line;
        // The summary string takes two format arguments, the formatted size and then the
        // modification date, and the result is parsed as HTML with flag 0, the legacy mode.
        Object[] formatArgs = new Object[2];
        formatArgs[0] = SizeFormatter.formatSize(ctx, this.items.get(position).size);
        formatArgs[1] = DuplicateFileFinder.getModifiedDate(this.items.get(position).path);
        size.setText(Html.fromHtml(ctx.getString(summaryRes, formatArgs), 0));
        // The old listener is detached first, because setChecked on a reused row would otherwise
        // fire the listener bound to the previous position and toggle the wrong item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(this.items.get(position).checked);
        // The listener captures this row's position and is replaced on every bind, so a reused
        // view always reports its current position.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SpecialListImageAdapter.this.onCheckedChanged(position, compoundButton, isChecked);
            }
        });
        holder.checkBox.setVisibility(View.VISIBLE);
        // The modification date is already part of the size summary, so the separate time view
        // stays hidden.
        holder.timeView.setVisibility(View.GONE);
        // Clicks are taken on the selected-item layout, not on the row view itself.
        holder.selectedLayout.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                SpecialListImageAdapter.this.onFileClick(position, view);
            }
        });
        // The card position comes from the item count and this position, and the same value
        // decides whether the divider shows.
        int cardlistPosition = PreferenceGroupPosition.computePosition(getCount(), position);
        PreferenceGroupPosition.applyPositionToView(convertView, cardlistPosition);
        setViewVisibility(holder.divider, cardlistPosition);
        return convertView;
    }
}
