package com.oplus.phonemanager.examination.preference;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.avast.android.sdk.antivirus.partner.obfuscated.lq;
import com.avast.android.sdk.antivirus.partner.obfuscated.z25;

import java.util.ArrayList;
import java.util.List;

/**
 * Result row that lists the names of several sub items under one title. The item passed in must be
 * an lq, or the casts below throw ClassCastException.
 */
public class AutoMultiOptimizePreference extends AutoOptimizePreference {

    private final ArrayAdapter<String> itemAdapter;

    public AutoMultiOptimizePreference(Context context, z25 item) {
        super(context, item);
        A0(((lq) this.scanItem).D());
        setIconResId(this.scanItem.g());
        // Items in the list are display-only and cannot be clicked
        this.itemAdapter = new ArrayAdapter<String>(this.context, 2131492963, 2131296578, getItemNames()) {
            @Override
            public boolean isEnabled(int position) {
                return false;
            }
        };
    }

    /**
     * Skips null sub items and those whose o() is false. When n() is false, a name is added only
     * once. When n() is true and i() is 4 or 5, the name is added even if it is already present.
     */
    private List<String> getItemNames() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (z25 subItem : ((lq) this.scanItem).F()) {
            if (subItem != null && subItem.o()) {
                if (!subItem.n()) {
                    if (!arrayList.contains(subItem.k())) {
                        arrayList.add(subItem.k());
                    }
                } else if (subItem.i() == 4 || subItem.i() == 5) {
                    arrayList.add(subItem.k());
                }
            }
        }
        return arrayList;
    }

    @Override
    protected void bindContent() {
        lq groupItem = (lq) this.scanItem;
        this.titleView.setText(groupItem.k());
        this.listView.setAdapter(this.itemAdapter);
        // This only redraws the list built at construction time; it does not recompute the names.
        this.itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetState() {
        this.scanItem.p(this.context);
        S();
    }

    @Override
    public void onDataChanged() {
        S();
    }
}
