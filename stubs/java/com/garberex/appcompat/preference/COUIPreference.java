// Stand-in for the UI library's COUIPreference.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPreference extends androidx.preference.Preference {
    private boolean selectedItem;
    private boolean selectionTracked;
    private int iconStyle;

    public COUIPreference(Context context) {
        super(context);
    }

    public COUIPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Whether the list draws a divider under this row; rows that draw none override it. */
    public boolean drawDivider() {
        return true;
    }

    /** Marks the row as the selected one of its list; the bound row view shows the selected state. */
    public void setSelectedItem(boolean selected) {
        selectionTracked = true;
        if (this.selectedItem != selected) {
            this.selectedItem = selected;
            notifyChanged();
        }
    }

    /** How the row draws its icon; the stand-in draws it as given for every style. */
    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    @Override
    public void onBindViewHolder(androidx.preference.PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (selectionTracked) {
            holder.itemView.setSelected(selectedItem);
        }
    }

    /** The part of the row that the list's press feedback covers; null: the whole row. */
    public android.view.View getContentView() {
        return null;
    }

    /** The text the row shows at its end; here it is shown as the summary. */
    public void setAssignment(CharSequence assignment) {
        setSummary(assignment);
    }
}
