/*
 * A swipeable row with one menu item, whose icon and width come from resources, and with the base
 * view's delete action switched off. Built from XML, it can take its content view from the
 * contentview attribute. Built in code, it has no content until one is set.
 */
package com.oplus.phonemanager.clear.widget.clear;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.garberex.appcompat.slideview.COUISlideMenuItem;
import com.garberex.appcompat.slideview.COUISlideView;
import com.oplus.phonemanager.clear.R;

public class DeleteColorSlideView extends COUISlideView {
    public DeleteColorSlideView(Context context) {
        super(context);
        initDeleteMenu(context);
    }

    public DeleteColorSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layoutId;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeleteColorSlideView);
        // The attribute holds a layout id; 0 means the attribute was not given, and then nothing
        // is inflated.
        int dayDrawable = typedArray.getResourceId(R.styleable.DeleteColorSlideView_contentview, 0);
        if (dayDrawable != 0 && (layoutId = dayDrawable) != 0) {
            setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        }
        typedArray.recycle();
        initDeleteMenu(context);
    }

    /**
     * Both constructors call this once, so each instance ends up with exactly one added item. In
     * the XML path it runs after any content view has been set.
     */
    private void initDeleteMenu(Context context) {
        Drawable deleteIcon = context.getDrawable(R.drawable.card_ignore_green_icon);
        setDeleteEnable(false);
        COUISlideMenuItem item = new COUISlideMenuItem(context, deleteIcon);
        item.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.clear_slide_menu_width));
        addItem(item);
    }
}
