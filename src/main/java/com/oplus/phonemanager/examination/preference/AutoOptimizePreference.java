package com.oplus.phonemanager.examination.preference;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;
import com.oplus.phonemanager.common.widget.CustomForScrollListView;

/**
 * Base for result rows that share one layout: a title, an icon, a container and a list. Subclasses
 * fill in the content through bindContent.
 */
public abstract class AutoOptimizePreference extends ResultPreference {

    protected View rootView;

    protected TextView titleView;

    protected ImageView iconView;

    protected ViewGroup containerView;

    protected CustomForScrollListView listView;

    private int iconResId;

    public AutoOptimizePreference(Context context) {
        super(context);
        setLayoutResource(2131492962);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        this.rootView = view;
        this.titleView = (TextView) view.findViewById(2131296465);
        this.iconView = (ImageView) this.rootView.findViewById(2131296461);
        this.containerView = (ViewGroup) this.rootView.findViewById(2131297491);
        this.listView = (CustomForScrollListView) this.rootView.findViewById(2131297394);
        // iconResId defaults to 0, which leaves the icon empty until setIconResId is called before
        // binding.
        this.iconView.setImageResource(this.iconResId);
        // This runs after every view field is assigned, so subclasses can use titleView and
        // listView inside bindContent.
        bindContent();
        PreferenceGroupPosition.applyPositionToView(holder.itemView, PreferenceGroupPosition.getPositionInGroup(this));
    }

    @Override
    public int getViewType() {
        return 1;
    }

    /**
     * An automatic item is optimized without the user: its row offers no action.
     */
    @Override
    public void performAction() {
    }

    @Override
    public String getKey() {
        // The key comes from getTitle(), the same value that subclasses show as the title.
        return this.scanItem.getTitle();
    }

    public void setIconResId(int resId) {
        this.iconResId = resId;
    }

    /**
     * scanItem is assigned before A0 is called because A0 is given getPriority() as a decimal string, for
     * example 4 becomes "4".
     */
    public AutoOptimizePreference(Context context, ItemModel item) {
        this(context);
        this.scanItem = item;
        setKey(this.scanItem.getPriority() + "");
    }
}
