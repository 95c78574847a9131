/*
 * Adapts a caller-owned SparseArray of Boolean check states into list rows, one per key, with rows
 * ordered by key from largest to smallest. Each row shows a label picked for one of four fixed
 * keys, plus a summary built from the name count and byte size that the preview wrapper holds for
 * that key. Ticking a checkbox writes into the same shared array and calls onSelectionChanged, so
 * the caller sees selections without copying. A row click toggles the checkbox and then calls
 * onStateRefresh. setCallback must run before the user can change any checkbox.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpecialGroupAdapter extends BaseAdapter {
    /**
     * Maps list position to key. updateKeys rebuilds it, so callers that add or remove keys must
     * hand the array in again through setCheckedStates.
     */
    private final List<Integer> keys = new ArrayList<>();
    private final Context context;
    /**
     * Either lookup may be null or lack a key; getView then uses a size or count of 0.
     */
    private final Map<Integer, Long> sizeMap;
    private final SparseArray<Set<String>> fileNames;
    /**
     * Shared with the caller and changed in place by onCheckChanged.
     */
    private SparseArray<Boolean> checkedStates;
    private SelectionStateListener callback;
    /**
     * Keys that monthLabel recognises, checked in this order; any other key gets an empty label.
     */
    private static final int[] monthThresholds = {16, 8, 2, 1};

    private static class ViewHolder {
        COUICardListSelectedItemLayout selectedLayout;
        TextView fileName;
        CheckBox checkBox;
        TextView fileSize;
        View divider;
    }

    public SpecialGroupAdapter(Context context, SpecialPreviewResultWrapper previewResultWrapper,
            SparseArray<Boolean> previewWrapper) {

        this.context = context;
        this.sizeMap = previewResultWrapper.expireSizeMap;
        this.fileNames = previewResultWrapper.expireTrashes;
        this.checkedStates = previewWrapper;
        updateKeys();
    }


    @Override
    public int getCount() {
        // Counts entries of the state array, which stays equal to keys.size() only while keys is
        // in sync.
        return checkedStates.size();
    }

    @Override
    public Object getItem(int position) {
        return checkedStates.get(keys.get(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // The view is inflated without a parent, and a recycled view reuses its ViewHolder
            // from the tag.
            view = LayoutInflater.from(context).inflate(R.layout.clear_special_fragment_group_item, null);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        int key = keys.get(position);
        long size = 0;
        if (sizeMap != null) {
            Long t = sizeMap.get(key);
            if (t != null) {
                size = t;
            }
        }

        holder.checkBox.setOnCheckedChangeListener(null);
        // A key with no stored state shows as unchecked.
        holder.checkBox.setChecked(checkedStates.get(key) != null ? checkedStates.get(key) : false);
        // The position is captured at each bind, so a recycled view always writes the key it
        // currently shows.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onCheckChanged(position, buttonView, isChecked);
        });

        // For example, key 8 equals monthThresholds[1] and gets the three-months string.
        String label = monthLabel(key);
        holder.fileName.setText(label);

        int count = 0;
        if (fileNames != null) {
            Set<String> nameSet = fileNames.get(key);
            if (nameSet != null) {
                count = nameSet.size();
            }
        }

        // The plural form follows count, and the formatted count and size fill the placeholders
        // before the HTML is parsed.
        holder.fileSize.setText(Html.fromHtml(context.getResources()
                        .getQuantityString(R.plurals.clear_special_voice_summary_v2, count,
                                NumberFormatUtils.formatInt(count),
                                SizeFormatter.formatSize(context, size)),
                Html.FROM_HTML_MODE_LEGACY));

        // The setChecked in toggleCheck fires the listener above, which calls onSelectionChanged.
        // onStateRefresh then follows.
        holder.selectedLayout.setOnClickListener(clickedView -> {
            toggleCheck(holder, clickedView);
        });

        // The position class from getCount and position sets both the view background and the
        // divider.
        int pos = PreferenceGroupPosition.computePosition(getCount(), position);
        PreferenceGroupPosition.applyPositionToView(view, pos);
        setDividerVisible(holder.divider, pos);

        return view;
    }

    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.fileName = view.findViewById(R.id.tv_file_name);
        holder.checkBox = view.findViewById(R.id.cb_file_checked);
        holder.fileSize = view.findViewById(R.id.tv_file_size);
        holder.selectedLayout = view.findViewById(R.id.coui_category_layout);
        holder.divider = view.findViewById(R.id.item_divider);
        return holder;
    }

    private String monthLabel(int key) {
        if (key == monthThresholds[0]) {
            return context.getString(R.string.clear_wechat_six_months_ago);
        } else if (key == monthThresholds[1]) {
            return context.getString(R.string.clear_wechat_three_months_ago);
        } else if (key == monthThresholds[2]) {
            return context.getString(R.string.clear_wechat_one_months_ago);
        } else if (key == monthThresholds[3]) {
            return context.getString(R.string.clear_wechat_last_month);
        }
        return "";
    }

    private void onCheckChanged(int position, CompoundButton buttonView, boolean isChecked) {
        int key = keys.get(position);
        // The write goes straight into the caller's array and is reported through the callback.
        checkedStates.put(key, isChecked);
        callback.onSelectionChanged();
        PhoneManagerLog.debug("SpecialGroupAdapter", "getView setOnCheckedChangeListener check=" + isChecked);
    }

    private void toggleCheck(ViewHolder holder, View clickedView) {
        boolean check = !holder.checkBox.isChecked();
        holder.checkBox.setChecked(check);
        // Runs after the selection has already been stored and reported by the checkbox listener.
        callback.onStateRefresh();
        PhoneManagerLog.debug("SpecialGroupAdapter", "getView setOnClickListener check=" + check);
    }


    public void setCheckedStates(SparseArray<Boolean> checkedStates) {
        // Only the reference is replaced; keys is rebuilt so that rows follow the new array's
        // keys.
        this.checkedStates = checkedStates;
        updateKeys();
    }

    public void setCallback(SelectionStateListener callback) {
        this.callback = callback;
    }

    /**
     * 重建 keys 并按降序排列
     */
    private void updateKeys() {
        // For example, keys {1, 2, 8, 16} become [16, 8, 2, 1], the same order as monthThresholds.
        keys.clear();
        if (checkedStates.size() != 0) {
            for (int i = 0; i < checkedStates.size(); i++) {
                keys.add(checkedStates.keyAt(i));
            }
        }
        if (keys.size() > 1) {
            keys.sort(Comparator.reverseOrder());
        }
    }

    // Only items at group positions 1 and 2 show a divider
    private void setDividerVisible(View divider, int position) {
        if (position == 1 || position == 2) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }
}
