// Stand-in for the UI library's popup list window: a drop-down list of PopupItems shown under an anchor.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class b extends PopupWindow {
    private final Context context;
    private final ListView listView;
    private List<PopupItem> items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;

    public b(Context context) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickListener != null && items.get(position).isEnabled()) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        });
        setContentView(listView);
        setWidth((int) (200 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
    }

    /** Sets the items the list shows. */
    public void Z(List<PopupItem> list) {
        items = list;
        listView.setAdapter(new ArrayAdapter<PopupItem>(context, android.R.layout.simple_list_item_single_choice, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                PopupItem item = getItem(position);
                row.setText(item.getTitle());
                row.setChecked(item.isChecked());
                row.setEnabled(item.isEnabled());
                return row;
            }
        });
    }

    /** The items the list shows. */
    public List<PopupItem> K() {
        return items;
    }

    /** Whether a tap outside the window closes it. */
    public void h(boolean dismissOnTouchOutside) {
        setOutsideTouchable(dismissOnTouchOutside);
    }

    /** Told when an enabled item is tapped. */
    public void d0(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the list under the anchor, refreshed from the items' state. */
    public void i0(View anchor) {
        if (listView.getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
        }
        showAsDropDown(anchor);
    }
}
