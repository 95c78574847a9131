/*
 * Supplies the rows of a choice list, with a check box per row in multi-choice mode or a radio
 * button per row otherwise. The constructors copy the caller's checked and disabled flags into
 * arrays sized to the item list. getView binds each row from those arrays, along with its title,
 * optional summary and divider. In multi-choice mode a row click flips the row's check box and
 * writes the new value back into the checked array, refusing new checks once maxChecked is
 * reached. getChecked hands out that same array, so callers read the current selection; in
 * single-choice mode getView only mirrors the array onto the radio button.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.support.dialog.R;

public class ChoiceListAdapter2 extends BaseAdapter {
    /**
     * Layout resource inflated for each new row; it must contain every view id looked up in
     * getView.
     */
    private int layoutId;
    private CharSequence[] items;
    private CharSequence[] summaries;
    /**
     * Both flag arrays always have one entry per item, whatever length the caller passed.
     */
    private boolean[] checked;
    private boolean[] disabled;
    private Context context;
    private boolean multiChoice;
    private int[] iconIds;
    /**
     * Upper bound on checked rows in multi-choice mode; 0 or a negative value means no bound.
     */
    private int maxChecked;
    private boolean fullWidth = false;
    private boolean selectable = false;

    public interface SelectionLimitListener {
    }

    public interface SelectionChangeListener {
    }

    /**
     * Passes null for the disabled flags, so every row starts enabled.
     */
    public ChoiceListAdapter2(Context context, int layoutId, CharSequence[] items, CharSequence[] summaries, boolean[] checked, boolean multiChoice) {
        this(context, layoutId, items, summaries, checked, (boolean[]) null, multiChoice);
    }

    /**
     * Passes 0 as maxChecked, which leaves the number of checked rows unbounded.
     */
    public ChoiceListAdapter2(Context context, int layoutId, CharSequence[] items, CharSequence[] summaries, boolean[] checked, boolean[] disabled, boolean multiChoice) {
        this(context, layoutId, items, summaries, checked, disabled, multiChoice, 0);
    }

    /**
     * items must not be null here, because its length sizes both flag arrays; checked and disabled
     * may be null, which leaves every flag false.
     */
    public ChoiceListAdapter2(Context context, int layoutId, CharSequence[] items, CharSequence[] summaries,
                              boolean[] checked, boolean[] disabled, boolean multiChoice, int maxChecked) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.summaries = summaries;
        this.multiChoice = multiChoice;
        this.checked = new boolean[this.items.length];
        if (checked != null) this.copyChecked(checked);
        this.disabled = new boolean[this.items.length];
        if (disabled != null) this.copyDisabled(disabled);
        this.maxChecked = maxChecked;
    }

    /**
     * Copies only the positions both arrays share: with 3 items, a 5-entry source loses its last
     * two entries, and a 2-entry source leaves the third flag false.
     */
    private void copyChecked(boolean[] source) {
        for (int i = 0; i < source.length; i++) {
            if (i < this.checked.length) {
                this.checked[i] = source[i];
            }
        }
    }

    /**
     * Same prefix copy as copyChecked, applied to the disabled flags.
     */
    private void copyDisabled(boolean[] source) {
        for (int i = 0; i < source.length; i++) {
            if (i < this.disabled.length) {
                this.disabled[i] = source[i];
            }
        }
    }

    /**
     * Returns the adapter's own array, so later clicks show up in it, and writes by the caller
     * change what the next bind displays.
     */
    public boolean[] getChecked() {
        return this.checked;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ChoiceListAdapter2.ChoiceViewHolder holder;
        // A fresh row inflates the layout and caches its child views in a holder stored as the
        // view's tag; a recycled row just reads that holder back.
        if (view == null) {
            holder = new ChoiceListAdapter2.ChoiceViewHolder();
            view = LayoutInflater.from(this.context).inflate(this.layoutId, viewGroup, false);
            holder.icon = (ImageView) view.findViewById(R.id.alertdialog_choice_icon);
            holder.textLayout = (LinearLayout) view.findViewById(R.id.text_layout);
            holder.title = (TextView) view.findViewById(android.R.id.text1);
            holder.summary = (TextView) view.findViewById(R.id.summary_text2);
            holder.divider = (ImageView) view.findViewById(R.id.item_divider);
            // Only the widget for the current mode is looked up, so the other mode's holder fields
            // stay null and each later use branches on multiChoice again.
            if (this.multiChoice) {
                holder.checkBox = (COUICheckBox) view.findViewById(R.id.checkbox);
            } else {
                holder.radioLayout = (FrameLayout) view.findViewById(R.id.radio_layout);
                holder.radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            }

            view.setTag(holder);
        } else {
            holder = (ChoiceListAdapter2.ChoiceViewHolder) view.getTag();
        }

        // Disabled styling and the touch blocker are applied on every bind, since row views are
        // reused across positions.
        boolean enabled = !this.disabled[position];
        holder.title.setEnabled(enabled);
        holder.summary.setEnabled(enabled);
        if (this.multiChoice) {
            holder.checkBox.setEnabled(enabled);
        } else {
            holder.radioButton.setEnabled(enabled);
        }
        if (this.disabled[position]) {
            // swallow touches so disabled items cannot be toggled
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true marks the touch as consumed, so the view's own touch
                    // handling, and with it the click listener, does not run.
                    return true;
                }
            });
        } else {
            // Clearing the listener matters for a recycled view that was last bound to a disabled
            // position.
            view.setOnTouchListener(null);
        }

        if (this.multiChoice) {
            // Check box state 2 stands for checked and 0 for unchecked, matching the values the
            // click listener below tests and sets.
            int state = this.checked[position] ? 2 : 0;
            holder.checkBox.setState(state);
            // A new listener is attached on each bind so that it captures the current position; it
            // finds the check box through the clicked row rather than the holder.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View checkBoxView = v.findViewById(R.id.checkbox);
                    if (checkBoxView instanceof COUICheckBox) {
                        COUICheckBox checkBox = (COUICheckBox) checkBoxView;
                        // Unchecking is always allowed; only checking is subject to the limit.
                        if (checkBox.getState() == 2) {
                            checkBox.setState(0);
                            ChoiceListAdapter2.this.checked[position] = false;
                        } else {
                            // once the selection limit is reached the item stays unchecked
                            if (ChoiceListAdapter2.this.maxChecked <= 0 || ChoiceListAdapter2.this.maxChecked > ChoiceListAdapter2.this.countChecked()) {
                                // Example: with maxChecked 3 and two rows checked, 3 > 2 holds, so
                                // this row becomes checked; with three already checked, 3 > 3
                                // fails and nothing changes.
                                checkBox.setState(2);
                                ChoiceListAdapter2.this.checked[position] = true;
                            }
                        }
                    } else {
                        if (checkBoxView instanceof CheckBox) {
                            CheckBox checkBox = (CheckBox) checkBoxView;
                            checkBox.setChecked(!checkBox.isChecked());
                        }

                    }
                }
            });
        } else {
            // In single-choice mode no click handling is set here; the radio button only reflects
            // the checked array.
            holder.radioButton.setChecked(this.checked[position]);
        }

        CharSequence title = this.getItem(position);
        CharSequence summary = this.getSummary(position);
        holder.title.setText(title);

        // A null or empty summary hides the text view; visibility is set in both branches because
        // a recycled row may carry another row's state.
        if (TextUtils.isEmpty(summary)) {
            holder.summary.setVisibility(View.GONE);
        } else {
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(summary);
        }

        if (holder.divider != null) {
            // The last row gets no divider: with 4 rows, rows 0 to 2 show it and row 3 hides it.
            if (1 == getCount() || position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        if (this.iconIds != null) {
            Drawable d = DrawableLoader.load(this.context, this.iconIds[position]);
            if (d != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(d);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public CharSequence getItem(int position) {
        return this.items == null ? null : this.items[position];
    }

    public CharSequence getSummary(int position) {
        // Summaries may be shorter than items: with 3 items and 2 summaries, position 2 yields
        // null and its summary view is hidden.
        if (this.summaries == null) return null;
        else if (position >= this.summaries.length) return null;
        else return this.summaries[position];
    }

    /**
     * Linear scan over all flags, run on each click that tries to check a row.
     */
    private int countChecked() {
        int num = 0;
        boolean[] checkedItems = this.checked;
        int length = checkedItems.length;

        for (int i = 0; i < length; ++i) {
            boolean b = checkedItems[i];
            if (b) {
                ++num;
            }
        }

        return num;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    /**
     * Caches the child views of one row, so rebinding a recycled view skips findViewById.
     */
    static class ChoiceViewHolder {
        ImageView icon;
        LinearLayout textLayout;
        TextView title;
        TextView summary;
        ImageView divider;
        COUICheckBox checkBox;
        FrameLayout radioLayout;
        RadioButton radioButton;

        ChoiceViewHolder() {
        }
    }
}
