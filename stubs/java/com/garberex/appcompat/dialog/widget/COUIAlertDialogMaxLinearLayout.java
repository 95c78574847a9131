// Stand-in for the UI library's COUIAlertDialogMaxLinearLayout.
package com.garberex.appcompat.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;

public class COUIAlertDialogMaxLinearLayout extends android.widget.LinearLayout {
    public COUIAlertDialogMaxLinearLayout(Context context) {
        super(context);
    }

    public COUIAlertDialogMaxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIAlertDialogMaxLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
