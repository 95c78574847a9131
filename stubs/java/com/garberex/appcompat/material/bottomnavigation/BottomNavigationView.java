// Stand-in for the UI library's bottom navigation bar: a row of the items of its menu (app:menu), each telling the listener when tapped. Material's bar needs theme attributes that this build's resources drop, so the row is a plain LinearLayout, held as the bar's first child (its menu view) as in Material's bar; laid out again, it shows the items' current titles and icons.
package com.garberex.appcompat.material.bottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigationView extends LinearLayout {
    /** Told when an item of the bar is selected. */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{com.google.android.material.R.attr.menu});
        int menuRes = a.getResourceId(0, 0);
        a.recycle();
        if (menuRes != 0) {
            inflateMenu(menuRes);
        }
    }

    public Menu getMenu() {
        return menu;
    }

    /** Adds the items of a menu resource to the bar. */
    public void inflateMenu(int menuRes) {
        new android.view.MenuInflater(getContext()).inflate(menuRes, menu);
        removeAllViews();
        LinearLayout row = new LinearLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                for (int i = 0; i < getChildCount(); i++) {
                    TextView view = (TextView) getChildAt(i);
                    if (!String.valueOf(menu.getItem(i).getTitle()).equals(String.valueOf(view.getText()))) {
                        view.setText(menu.getItem(i).getTitle());
                    }
                    if (menu.getItem(i).getIcon() != view.getCompoundDrawables()[1]) {
                        view.setCompoundDrawablesWithIntrinsicBounds(null, menu.getItem(i).getIcon(), null, null);
                    }
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView view = new TextView(getContext());
            view.setText(item.getTitle());
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNavigationItemSelected(item);
                }
            });
            row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(row, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** The items' text colour. */
    public void setItemTextColor(ColorStateList colors) {
        ViewGroup row = (ViewGroup) getChildAt(0);
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(colors);
        }
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
