/*
 * Shows a list preference as a full-screen activity dialog with a toolbar and a single-choice list
 * of its entries, then writes the chosen value back. newInstance puts the preference key in the
 * arguments; onCreateDialog styles the window, builds toolbar and list, and reads the current
 * selection into selectedIndex. Tapping a row stores its index, reports a positive click and
 * dismisses. onDialogClosed then takes the string at that index of c1() and passes it to f1 when h
 * accepts it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.garberex.appcompat.preference.COUIActivityDialogPreference;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.support.preference.R;

public class ListPreferenceDialogFragment extends BasePreferenceDialogFragment {
    /**
     * Kept so the toolbar's navigation click dismisses this same dialog.
     */
    private ActivityDialog activityDialog;
    /**
     * Zero-based entry index shared by the adapter and onDialogClosed; a negative value means
     * nothing is committed.
     */
    private int selectedIndex;

    private COUIActivityDialogPreference getListPreference() {
        return (COUIActivityDialogPreference) getPreference();
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's "status_bar_height" dimension by name; getIdentifier returns 0
        // when there is none.
        int identifier = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            try {
                return context.getApplicationContext().getResources().getDimensionPixelSize(identifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // -1 is returned when the resource is missing or reading it throws.
        return -1;
    }

    private View createStatusBarView(Context context) {
        int statusBarHeight = getStatusBarHeight(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Full-width strip whose height is the status bar height. It is
        // inserted at index 0 of the app bar so the toolbar sits below the status bar.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        return imageView;
    }

    public static ListPreferenceDialogFragment newInstance(String key) {
        ListPreferenceDialogFragment listPreferenceDialogFragment = new ListPreferenceDialogFragment();
        // Sized for the single "key" entry.
        Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        listPreferenceDialogFragment.setArguments(bundle);
        return listPreferenceDialogFragment;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        COUIActivityDialogPreference listPreference = getListPreference();
        // A negative result changes nothing.
        if (positiveResult) {
            int i = this.selectedIndex;
            if (i >= 0) {
                String value = getListPreference().c1()[i].toString();
                // The value reaches f1 only if h returns true for it.
                if (listPreference.h(value)) {
                    listPreference.f1(value);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle bundle) {
        // The home menu item dismisses the dialog, the same as the toolbar back arrow.
        final ActivityDialog dialog = new ActivityDialog(getActivity(), com.support.dialog.R.style.Theme_COUI_ActivityDialog) {
            @Override
            public boolean onMenuItemSelected(int i, MenuItem menuItem) {
                if (menuItem.getItemId() == android.R.id.home) {
                    dismiss();
                    return true;
                }
                return super.onMenuItemSelected(i, menuItem);
            }
        };
        this.activityDialog = dialog;
        // Window styling is skipped when the dialog has no window.
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            View decorView = window.getDecorView();
            // A full-screen layout and a transparent status bar let the content draw under the
            // status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Read back after the fullscreen flag is set, so the later changes keep that flag.
            int systemUiVisibility = decorView.getSystemUiVisibility();
            int osVersionCode = OsVersion.getOsVersionCode();
            boolean statusWhiteEnabled = getResources().getBoolean(R.bool.list_status_white_enabled);
            // Bar styling runs only when getOsVersionCode returns 0 or a value of 6 or more;
            // otherwise only the fullscreen flag and transparent color apply.
            if (osVersionCode >= 6 || osVersionCode == 0) {
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to color the system
                // bar area itself.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (DarkModeUtils.isNightMode(dialog.getContext())) {
                    systemUiVisibility &= -8209;
                } else {
                    // Light theme: SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status bar icons.
                    // When list_status_white_enabled is set, LAYOUT_STABLE is added instead.
                    systemUiVisibility = !statusWhiteEnabled ? systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }
                decorView.setSystemUiVisibility(systemUiVisibility);
            }
        }
        // Inflated with no parent because setContentView attaches it later.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.coui_preference_listview, null);
        COUIToolbar toolbar = (COUIToolbar) inflate.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(toolbar.getContext(), com.support.appcompat.R.drawable.coui_back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                ListPreferenceDialogFragment.this.activityDialog.dismiss();
            }
        });
        final AppBarLayout appBarLayout = (AppBarLayout) inflate.findViewById(R.id.abl);
        final ListView listView = (ListView) inflate.findViewById(R.id.coui_preference_listview);
        View dividerLine = inflate.findViewById(R.id.divider_line);
        // Immersive layouts hide the divider line.
        if (getResources().getBoolean(R.bool.is_dialog_preference_immersive)) {
            dividerLine.setVisibility(View.GONE);
        }
        ViewCompat.setNestedScrollingEnabled(listView, true);
        View statusBarView = createStatusBarView(appBarLayout.getContext());
        // Index 0 places the spacer before every other child of the app bar.
        appBarLayout.addView(statusBarView, 0, statusBarView.getLayoutParams());
        // Posted so it runs after layout, when the app bar's measured height is known.
        appBarLayout.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Skips the work if the fragment was detached meanwhile, since getResources would
                // then fail.
                if (!ListPreferenceDialogFragment.this.isAdded()) {
                    return;
                }
                // Header height is the app bar height plus a top margin, e.g. 180 px plus 24 px
                // gives 204 px, so the first entry starts below the app bar.
                int measuredHeight = appBarLayout.getMeasuredHeight() + ListPreferenceDialogFragment.this.getResources().getDimensionPixelSize(R.dimen.support_preference_listview_margin_top);
                View view = new View(appBarLayout.getContext());
                view.setVisibility(View.INVISIBLE);
                // The header takes space but shows nothing.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight));
                // This header shifts list positions, which getView corrects with
                // getHeaderViewsCount.
                listView.addHeaderView(view);
            }
        });
        if (getListPreference() != null) {
            // The initial selection is the index Z0 returns for d1().
            this.selectedIndex = getListPreference().Z0(getListPreference().d1());
            toolbar.setTitle(getListPreference().W0());
            // One row per element of a1(), rendered through the checked text view in the item
            // layout.
            listView.setAdapter(new CheckedArrayAdapter(getActivity(), R.layout.coui_preference_listview_item, R.id.checkedtextview, getListPreference().a1()) {
                @Override // android.widget.ArrayAdapter, android.widget.Adapter
                public View getView(final int position, View view, ViewGroup viewGroup) {
                    View itemView = super.getView(position, view, viewGroup);
                    if (position == ListPreferenceDialogFragment.this.selectedIndex) {
                        // ListView positions count headers, so with one header, adapter row 2 is
                        // checked as list row 3.
                        listView.setItemChecked(position + listView.getHeaderViewsCount(), true);
                    }
                    View itemDivider = itemView.findViewById(R.id.item_divider);
                    int count = getCount();
                    if (itemDivider != null) {
                        // Every row but the last shows a divider, e.g. with 3 rows, rows 0 and 1
                        // show it and row 2 hides it; a single row never shows one.
                        if (count != 1 && position != count - 1) {
                            itemDivider.setVisibility(View.VISIBLE);
                        } else {
                            itemDivider.setVisibility(View.GONE);
                        }
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View clickedView) {
                            // The selection is stored first, so the positive click commits
                            // this row when the dialog closes.
                            ListPreferenceDialogFragment.this.selectedIndex = position;
                            ListPreferenceDialogFragment.this.onClick(null, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                    // Styling from computePosition(entry count, row index) is applied to every
                    // row.
                    PreferenceGroupPosition.applyPositionToView(itemView, PreferenceGroupPosition.computePosition(ListPreferenceDialogFragment.this.getListPreference().a1().length, position));
                    return itemView;
                }
            });
        }
        // Only one row shows as checked.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        dialog.setContentView(inflate);
        return dialog;
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        // Dismisses at once when getPreference returns null.
        if (getPreference() == null) {
            dismiss();
        }
    }

    /**
     * Ids equal positions and are declared stable, which lets ListView track checked state by item
     * id as well as by position.
     */
    private static class CheckedArrayAdapter extends ArrayAdapter<CharSequence> {
        @Override // android.widget.Adapter
        public long getItemId(int i) {
            return i;
        }

        @Override // android.widget.BaseAdapter, android.widget.ListAdapter
        public boolean hasStableIds() {
            return true;
        }

        CheckedArrayAdapter(Context context, int resource, int textViewResourceId, CharSequence[] entries) {
            super(context, resource, textViewResourceId, entries);
        }
    }
}
