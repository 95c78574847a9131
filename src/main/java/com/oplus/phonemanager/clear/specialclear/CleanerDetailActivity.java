/*
 * Hosts one cleaning category in a single fragment container. initFragments builds a fragment for
 * each DetailShowInfo in the "detail_show_list_tag" extra, and showFirstFragment puts the first
 * one on screen and builds the time filter pop list. The activity is the listener for every
 * fragment: onCleanStarted sets busy, which blocks back, and onSpecialDataChanged records the
 * special type and clears busy. Back and up return the recorded types to the caller. Fragments
 * reach the filter menu view and the pop list through the FilterMenuHost getters. The filter menu
 * view is assigned only in onCreateOptionsMenu.
 */
package com.oplus.phonemanager.clear.specialclear;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.FilterMenuHost;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.MediaScanHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanListener;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.common.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CleanerDetailActivity extends BaseActivity
        implements SpecialCleanListener, FilterMenuHost {
    /**
     * Read from the "detail_show_list_tag" extra in initFragments. Entry 0 decides the app bar
     * minimum height and whether the filter menu is shown.
     */
    protected ArrayList<CleanerDataSet.DetailShowInfo> detailShowList;
    protected ArrayList<String> specialNames = new ArrayList();
    /**
     * One fragment for each entry of type 0 to 3, in intent order. fragments.get(0) is the one put
     * on screen.
     */
    protected ArrayList<CleanerTabFragment> fragments = new ArrayList();
    /**
     * Holds the same fragments keyed by mSpecialType. If a special type repeats, the later
     * fragment wins, because put replaces the earlier value.
     */
    protected SparseArray<CleanerTabFragment> fragmentsByType = new SparseArray();
    protected Handler handler = new Handler();
    protected com.garberex.appcompat.poplist.b timePopList;
    protected List<com.garberex.appcompat.poplist.PopupItem> timeFilterItems = new ArrayList();
    /**
     * Assigned in onCreateOptionsMenu, so it is null until the options menu is built. Fragments
     * read it through getFilterMenuView.
     */
    protected View filterMenuView;
    /**
     * Special types reported through onSpecialDataChanged. They go back to the caller under
     * "activity_result_update_list".
     */
    private ArrayList<Integer> updatedTypes = new ArrayList<>();
    private float popWidth = 140.0F;
    // Set while a clean is running; back navigation is ignored until it finishes
    private volatile boolean busy;
    private ClearEventStatistics.EventStatistics fragmentCallback = new ClearEventStatistics.EventStatistics();
    /**
     * Pixel value passed to setMinimumHeight, used only when the first entry has fragment type 3.
     */
    private final int appBarMinHeight = 80;
    /**
     * The fragment in the container. It is refreshed in onCreateOptionsMenu and its grid is
     * reapplied on configuration change.
     */
    private CleanerTabFragment currentFragment;

    /**
     * Reads entry 0 and fragments.get(0), so it must run after initFragments. An exception from
     * the fragment transaction is logged rather than thrown. The time pop list is built either
     * way.
     */
    private void showFirstFragment() {
        View view = findViewById(com.oplus.phonemanager.clear.R.id.appBarLayout);
        if (view != null) {
            AppBarLayout appBar = (AppBarLayout) view;
            int mFragmentType = detailShowList.get(0).mFragmentType;
            if (mFragmentType == 3) {
                appBar.setMinimumHeight(appBarMinHeight);
            }
        }
        // Passes no padding callback, unlike the tab and scene screens, which pad their content
        // from it.
        AppBarUtil.setupOnUiThread(this, null);
        try {
            FragmentManager mFragmentMgr = getSupportFragmentManager();
            FragmentTransaction transaction = mFragmentMgr.beginTransaction();
            transaction.replace(com.oplus.phonemanager.clear.R.id.special_detail_single_fragment,
                    fragments.get(0));
            // Replaces the value initFragments left behind, which is the last fragment created,
            // not the first.
            currentFragment = fragments.get(0);
            transaction.commit();
        } catch (Exception e) {
            PhoneManagerLog.error("CleanerDetailActivity", "initViews() exception : " + e);
        }

        initTimePopList();

    }

    /**
     * Click handler for the filter action view. It hands that view to the time pop list.
     */
    private void onFilterClick(View itemView, View view) {
        timePopList.i0(itemView);
    }

    /**
     * -1 is RESULT_OK. The list holds each special type at most once, because
     * onSpecialDataChanged skips duplicates.
     */
    private void returnUpdatedTypes() {
        Intent data = new Intent();
        data.putIntegerArrayListExtra(
                "activity_result_update_list", updatedTypes);
        setResult(-1, data);
    }

    @Override
    protected boolean shouldUseBlackNavBar() {
        return false;
    }


    /**
     * Builds one PopupItem per string in clear_special_time_array2, in array order, and installs
     * the items on a new pop list bound to this activity. showFirstFragment calls this last, so
     * timePopList is null before then.
     */
    protected void initTimePopList() {
        String[] sval = getResources().getStringArray(
                R.array.clear_special_time_array2);
        for (String string : sval) {
            timeFilterItems.add(new com.garberex.appcompat.poplist.PopupItem(null, string, true, true));
        }
        this.timePopList = new com.garberex.appcompat.poplist.b(this);
        this.timePopList.h(true);
        this.timePopList.Z(timeFilterItems);
    }

    /**
     * For each non-null entry, records its name and creates a fragment chosen by mFragmentType: 0
     * image list, 1 file list, 2 grid, 3 group. Each fragment gets this activity as listener, the
     * shared statistics callback and the entry under "detail_show_tag". An entry of any other type
     * still adds its name but creates no fragment. A missing or empty extra leaves every list
     * empty.
     */
    protected void initFragments() {
        detailShowList =
                IntentExtras.getParcelableArrayListExtra(getIntent(),
                        "detail_show_list_tag");
        if ((detailShowList != null) && (!detailShowList.isEmpty())) {
            for (CleanerDataSet.DetailShowInfo detailShowInfo : detailShowList) {
                if (detailShowInfo != null) {
                    specialNames.add(detailShowInfo.mSpecialName);
                    Bundle arguments = new Bundle();
                    PhoneManagerLog.debug("CleanerDetailActivity", "initFragment mFragmentType: " + detailShowInfo.mFragmentType);
                    switch (detailShowInfo.mFragmentType) {
                        case 0:
                            SpecialImageListFragment imageFragment =
                                    new SpecialImageListFragment();
                            imageFragment.setListener(this);
                            arguments.putParcelable("detail_show_tag",
                                    detailShowInfo);
                            imageFragment.setArguments(arguments);
                            imageFragment.setCallback(this.fragmentCallback);
                            this.fragments.add(imageFragment);
                            // currentFragment ends as the last fragment created; showFirstFragment
                            // then resets it to the first.
                            this.currentFragment = imageFragment;
                            this.fragmentsByType.put(
                                    detailShowInfo.mSpecialType, imageFragment);
                            break;
                        case 1:
                            CleanerListFileFragment appApkFragment =
                                    new CleanerListFileFragment();
                            appApkFragment.setListener(this);
                            arguments.putParcelable("detail_show_tag",
                                    detailShowInfo);
                            appApkFragment.setArguments(arguments);
                            appApkFragment.setCallback(this.fragmentCallback);
                            this.currentFragment = appApkFragment;
                            this.fragments.add(appApkFragment);
                            this.fragmentsByType.put(
                                    detailShowInfo.mSpecialType, appApkFragment);
                            break;
                        case 2:
                            CleanerGridFragment cleanerGridFragment =
                                    new CleanerGridFragment();
                            cleanerGridFragment.setListener(this);
                            arguments.putParcelable("detail_show_tag",
                                    detailShowInfo);
                            cleanerGridFragment.setArguments(arguments);
                            cleanerGridFragment.setCallback(this.fragmentCallback);
                            // Grid columns are set from the current orientation and fold state
                            // before the fragment is shown. onConfigurationChanged applies them
                            // again, passing true.
                            cleanerGridFragment.applyGridConfig(this.getOrientationMode(), false, this.getFoldingHelper());
                            this.fragments.add(cleanerGridFragment);
                            this.currentFragment = cleanerGridFragment;
                            this.fragmentsByType.put(
                                    detailShowInfo.mSpecialType,
                                    cleanerGridFragment);
                            break;
                        case 3:
                            CleanerGroupFragment cleanerGroupFragment =
                                    new CleanerGroupFragment();
                            cleanerGroupFragment.setListener(this);
                            arguments.putParcelable("detail_show_tag",
                                    detailShowInfo);
                            cleanerGroupFragment.setArguments(arguments);
                            cleanerGroupFragment.setCallback(this.fragmentCallback);
                            this.currentFragment = cleanerGroupFragment;
                            this.fragments.add(cleanerGroupFragment);
                            this.fragmentsByType.put(
                                    detailShowInfo.mSpecialType,
                                    cleanerGroupFragment);
                            break;
                    }
                    // Set on the same Bundle the fragment already holds, so DetailShowInfo is read
                    // back from the arguments with its own class loader.
                    arguments.setClassLoader(CleanerDataSet.DetailShowInfo.class
                            .getClassLoader());
                }
            }
        }
    }

    /**
     * Only hides the view. Passing true leaves it as it is, and a call made before the menu exists
     * does nothing.
     */
    public void setFilterMenuVisible(boolean visible) {
        if ((!visible) && (this.filterMenuView != null)) {
            this.filterMenuView.setVisibility(View.GONE);
        }
    }

    /**
     * Back stays blocked from this call until the next onSpecialDataChanged clears the flag.
     */
    @Override
    public void onCleanStarted() {
        this.busy = true;
    }

    /**
     * Adds the type only once however often it is reported, and ends the busy state so back works
     * again. Example: reports of 5, 5 and 7 leave updatedTypes as [5, 7].
     */
    @Override
    public void onSpecialDataChanged(int type) {
        if (!this.updatedTypes.contains(type)) {
            this.updatedTypes.add(type);
        }
        this.busy = false;
    }

    @Override
    public com.garberex.appcompat.poplist.b getTimePopList() {
        return this.timePopList;
    }

    @Override
    public View getFilterMenuView() {
        return this.filterMenuView;
    }

    /**
     * Does nothing while busy. Otherwise the result is set before the activity closes. If the
     * framework's back handling throws IllegalStateException, finish() closes the activity
     * directly.
     */
    @Override
    public void onBackPressed() {
        if (!this.busy) {
            returnUpdatedTypes();
            try {
                super.onBackPressed();
            } catch (IllegalStateException ignored) {
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a grid fragment is given new columns here; fragments of other types are left as
        // they are.
        if ((currentFragment != null) && (currentFragment instanceof CleanerGridFragment)) {
            ((CleanerGridFragment) currentFragment).applyGridConfig(this.getOrientationMode(), true, this.getFoldingHelper());
        }
    }

    /**
     * setContentView comes first so the app bar and fragment container can be found. initFragments
     * must run before showFirstFragment, which reads detailShowList and fragments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyNavBarBlack();
        setContentView(com.oplus.phonemanager.clear.R.layout.clear_special_detail);

        initFragments();
        showFirstFragment();

        setTitle(IntentExtras.getStringExtra(getIntent(), "title_tag"));
    }

    /**
     * Inflates the filter item with a custom action view whose click opens the time pop list. The
     * filter is hidden when the first entry's fragment type is 1 or 3 and shown otherwise.
     * currentFragment is refreshed after filterMenuView has been assigned.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.filter);
        menuItem.setActionView(R.layout.filter_menu);
        final View itemView = menuItem.getActionView();
        if (itemView != null) {
            filterMenuView = itemView.findViewById(
                    com.oplus.phonemanager.clear.R.id.menu_filter);
            itemView.setOnClickListener(view -> CleanerDetailActivity.this.onFilterClick(itemView, view));
        }
        if ((this.filterMenuView != null) && (this.detailShowList != null)) {
            if ((this.detailShowList.get(0).mFragmentType == 1) || (this.detailShowList.get(0).mFragmentType == 3))
                this.filterMenuView.setVisibility(View.GONE);
            else
                this.filterMenuView.setVisibility(View.VISIBLE);
        }
        currentFragment.refreshAll();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Drops this activity's references to its fragments before teardown.
     */
    @Override
    protected void onDestroy() {
        this.fragments.clear();
        this.fragmentsByType.clear();
        super.onDestroy();
    }

    /**
     * Up sets the same result as back but does not check busy. Every item reports as handled by
     * returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnUpdatedTypes();
            finish();
        }
        return true;
    }

    /**
     * On every pause, sends a media scan broadcast for the paths in the "app_path" extra, before
     * the superclass pause runs.
     */
    @Override
    protected void onPause() {
        MediaScanHelper.sendMediaScanBroadcast(
                getApplicationContext(), IntentExtras.getStringArrayListExtra(
                        getIntent(), "app_path"));
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
