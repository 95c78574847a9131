package com.oplus.phonemanager.examination.preference;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceItem;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Result row that lists the names of several sub items under one title. The item passed in must be
 * a PreferenceItem, or the casts below throw ClassCastException.
 */
public class AutoMultiOptimizePreference extends AutoOptimizePreference {

    private final ArrayAdapter<String> itemAdapter;

    public AutoMultiOptimizePreference(Context context, ItemModel item) {
        super(context, item);
        setKey(((PreferenceItem) this.scanItem).getKey());
        setIconResId(this.scanItem.getIconRes());
        // Items in the list are display-only and cannot be clicked
        this.itemAdapter = new ArrayAdapter<String>(this.context, 2131492963, 2131296578, getItemNames()) {
            @Override
            public boolean isEnabled(int position) {
                return false;
            }
        };
    }

    /**
     * Skips null sub items and those whose isSupported() is false. When isEnabled() is false, a name is added only
     * once. When isEnabled() is true and getPriority() is 4 or 5, the name is added even if it is already present.
     */
    private List<String> getItemNames() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (ItemModel subItem : ((PreferenceItem) this.scanItem).getItems()) {
            if (subItem != null && subItem.isSupported()) {
                if (!subItem.isEnabled()) {
                    if (!arrayList.contains(subItem.getTitle())) {
                        arrayList.add(subItem.getTitle());
                    }
                } else if (subItem.getPriority() == 4 || subItem.getPriority() == 5) {
                    arrayList.add(subItem.getTitle());
                }
            }
        }
        return arrayList;
    }

    @Override
    protected void bindContent() {
        PreferenceItem groupItem = (PreferenceItem) this.scanItem;
        this.titleView.setText(groupItem.getTitle());
        this.listView.setAdapter(this.itemAdapter);
        // This only redraws the list built at construction time; it does not recompute the names.
        this.itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetState() {
        this.scanItem.scan(this.context);
        notifyChanged();
    }

    @Override
    public void onDataChanged() {
        notifyChanged();
    }
}
