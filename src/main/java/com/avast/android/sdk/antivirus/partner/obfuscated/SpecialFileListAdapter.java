package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oplus.phonemanager.clear.R;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * The file list of a special-clean page (CleanerListFileFragment): one row per file with its type
 * icon, name, size and date, and a check box. It shows the caller's own list, so the caller's
 * changes to it show after notifyDataSetChanged. Ticking a row flips its item and tells the
 * listener; tapping a row opens the file.
 */
public class SpecialFileListAdapter extends BaseAdapter {
    private final Context context;
    private final List<SpecialFileItem> items;
    private ItemCheckListener listener;

    public SpecialFileListAdapter(Context context, List<SpecialFileItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clear_special_fragment_list_file_item, parent, false);
        }
        SpecialFileItem item = items.get(position);
        int type = FileIcons.FileTypes.getTypeForFileName(item.path);
        ((ImageView) convertView.findViewById(R.id.iv_preview_img)).setImageDrawable(FileIcons.getIcon(context, type));
        ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(FilenameUtils.getName(item.path));
        ((TextView) convertView.findViewById(R.id.tv_file_size)).setText(Html.fromHtml(context.getString(
                R.string.adapter_summary_size_with_line, SizeFormatter.formatSize(context, item.size),
                DuplicateFileFinder.getModifiedDate(item.path)), 0));
        CheckBox checkBox = convertView.findViewById(R.id.cb_file_checked);
        // Cleared first, so restoring this row's state does not toggle the item a recycled row
        // showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            item.checked = isChecked;
            listener.onItemChecked(item, item.size);
        });
        convertView.findViewById(R.id.coui_category_layout).setOnClickListener(view -> {
            if (new File(item.path).isFile() && !ClearUtil.isCalledRecently()) {
                DuplicateFileFinder.openFile(context, item.path, 1, false, false);
            }
        });
        int cardPosition = PreferenceGroupPosition.computePosition(getCount(), position);
        PreferenceGroupPosition.applyPositionToView(convertView, cardPosition);
        convertView.findViewById(R.id.item_divider).setVisibility(cardPosition == 1 || cardPosition == 2 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
