/*
 * Shows each cleaning category from the "detail_show_list_tag" extra as a tab of a ViewPager,
 * titled with the entry's special name. initViews builds the fragments, hands that same list to a
 * FragmentPagerAdapter and binds the tab layout to the pager. The activity is the listener for
 * every fragment: onCleanStarted sets busy, which blocks back, and onSpecialDataChanged records
 * the type and clears busy. Back and up return the recorded types with result -1, which is
 * Activity.RESULT_OK.
 */
package com.oplus.phonemanager.clear.specialclear;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras;
import com.avast.android.sdk.antivirus.partner.obfuscated.MediaScanHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanListener;
import com.garberex.appcompat.tablayout.COUITabLayout;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.common.widget.BaseActivity;

import java.util.ArrayList;

/**
 * Shows each category from "detail_show_list_tag" as a tab in a ViewPager. Types 0 and 2 use
 * SpecialImageListTabFragment and CleanerTabGridFragment here.
 */
public class CleanerDetailTabActivity extends BaseActivity
        implements SpecialCleanListener {
    protected ArrayList<CleanerDataSet.DetailShowInfo> detailShowList;
    protected ArrayList<String> specialNames = new ArrayList();
    /**
     * Shared with SpecialPagerAdapter, which reads it by position. specialNames supplies the tab
     * titles, also read by position.
     */
    protected ArrayList<CleanerTabFragment> fragments = new ArrayList();
    /**
     * Keyed by mSpecialType. If a special type repeats, the later fragment wins.
     */
    protected SparseArray<CleanerTabFragment> fragmentsByType = new SparseArray();
    private final ArrayList<Integer> updatedTypes = new ArrayList<>();
    // Set while a clean is running; back navigation is ignored until it finishes
    private volatile boolean busy;
    private final ClearEventStatistics.EventStatistics fragmentCallback = new ClearEventStatistics.EventStatistics();
    private ViewPager viewPager;

    /**
     * Builds one fragment per non-null entry, chosen by mFragmentType: 0 image list tab, 1 file
     * list, 2 tab grid, 3 group. Each gets this activity as listener, the shared statistics
     * callback and the entry under "detail_show_tag". An entry of any other type adds a title but
     * no fragment. A missing or empty extra leaves the pager with no pages.
     */
    private void initFragments() {
        this.detailShowList = IntentExtras.getParcelableArrayListExtra(getIntent(), "detail_show_list_tag");
        if ((this.detailShowList != null) && (!this.detailShowList.isEmpty())) {
            for (CleanerDataSet.DetailShowInfo detailShowInfo : this.detailShowList) {
                if (detailShowInfo != null) {
                    this.specialNames.add(detailShowInfo.mSpecialName);
                    Bundle arguments = new Bundle();
                    switch (detailShowInfo.mFragmentType) {
                        case 0:
                            SpecialImageListTabFragment imageFragment = new SpecialImageListTabFragment();
                            imageFragment.setListener(this);
                            arguments.putParcelable("detail_show_tag", detailShowInfo);
                            imageFragment.setArguments(arguments);
                            imageFragment.setCallback(this.fragmentCallback);

                            this.fragments.add(imageFragment);
                            this.fragmentsByType.put(detailShowInfo.mSpecialType, imageFragment);
                            break;

                        case 1:
                            CleanerListFileFragment appApkFragment = new CleanerListFileFragment();
                            appApkFragment.setListener(this);
                            arguments.putParcelable("detail_show_tag", detailShowInfo);
                            appApkFragment.setArguments(arguments);
                            appApkFragment.setCallback(this.fragmentCallback);

                            this.fragments.add(appApkFragment);
                            this.fragmentsByType.put(detailShowInfo.mSpecialType, appApkFragment);
                            break;

                        case 2:
                            CleanerTabGridFragment cleanerGridFragment = new CleanerTabGridFragment();
                            // Columns are set from orientation and fold state before the arguments
                            // are attached. onConfigurationChanged later applies them again,
                            // passing true.
                            cleanerGridFragment.setColumnConfig(
                                    this.getOrientationMode(), false, this.getFoldingHelper());
                            cleanerGridFragment.setListener(this);
                            arguments.putParcelable("detail_show_tag", detailShowInfo);
                            cleanerGridFragment.setArguments(arguments);
                            cleanerGridFragment.setCallback(this.fragmentCallback);

                            this.fragments.add(cleanerGridFragment);
                            this.fragmentsByType.put(detailShowInfo.mSpecialType, cleanerGridFragment);
                            break;

                        case 3:
                            CleanerGroupFragment cleanerGroupFragment = new CleanerGroupFragment();
                            cleanerGroupFragment.setListener(this);
                            arguments.putParcelable("detail_show_tag", detailShowInfo);
                            cleanerGroupFragment.setArguments(arguments);
                            cleanerGroupFragment.setCallback(this.fragmentCallback);

                            this.fragments.add(cleanerGroupFragment);
                            this.fragmentsByType.put(detailShowInfo.mSpecialType, cleanerGroupFragment);
                    }

                    // Set on the Bundle the fragment already holds, so DetailShowInfo is read back
                    // with its own class loader.
                    arguments.setClassLoader(CleanerDataSet.DetailShowInfo.class.getClassLoader());
                }
            }
        }
    }

    /**
     * Order matters here. viewPager is assigned before the padding callback that writes to it is
     * registered, and the fragments exist before the adapter is created. setupWithViewPager then
     * builds tabs from the adapter's page titles, and page 0 is selected.
     */
    private void initViews() {
        COUITabLayout tabLayout =
                (COUITabLayout) findViewById(R.id.tab_layout);
        this.viewPager =
                (ViewPager) findViewById(R.id.special_detail_view_pager);
        AppBarUtil.setupOnUiThread(this,
                CleanerDetailTabActivity.this::applyTopPadding);
        initFragments();
        this.viewPager.setAdapter(new SpecialPagerAdapter(getSupportFragmentManager(),
                this.fragments));
        tabLayout.setupWithViewPager(this.viewPager);
        tabLayout.setTabMode(1);
        tabLayout.requestLayout();
        tabLayout.invalidate();

        this.viewPager.setCurrentItem(0);
    }

    /**
     * Takes the top padding from the app bar callback and applies it to the pager; the other sides
     * are set to zero.
     */
    private void applyTopPadding(int topPadding) {
        this.viewPager.setPadding(0, topPadding, 0, 0);
    }

    /**
     * Result code -1 is RESULT_OK. Each type appears at most once, because onSpecialDataChanged
     * skips duplicates.
     */
    private void returnUpdatedTypes() {
        Intent data = new Intent();
        data.putIntegerArrayListExtra("activity_result_update_list", this.updatedTypes);
        setResult(-1, data);
    }

    @Override
    protected boolean shouldUseBlackNavBar() { return false; }

    @Override
    public void onCleanStarted() { this.busy = true; }

    /**
     * Example: reports of 4, 4 and 9 leave updatedTypes as [4, 9]. busy is cleared on every
     * report.
     */
    @Override
    public void onSpecialDataChanged(int type) {
        if (!this.updatedTypes.contains(Integer.valueOf(type))) this.updatedTypes.add(Integer.valueOf(type));
        this.busy = false;
    }

    /**
     * Does not call super. When not busy, it sets the result and finishes directly; while a clean
     * runs, back is ignored.
     */
    @Override
    @SuppressLint({"MissingSuperCall"})
    public void onBackPressed() {
        if (!this.busy) {
            returnUpdatedTypes();
            finish();
        }
    }

    /**
     * New columns go to every tab grid fragment in the list, not just the visible page.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) { super.onConfigurationChanged(newConfig);
        for (int i = 0; i < this.fragments.size(); i++) {
            if ((this.fragments.get(i) instanceof CleanerTabGridFragment)) {
                CleanerTabGridFragment tabGridFragment =
                        (CleanerTabGridFragment) this.fragments.get(i);

                tabGridFragment
                        .setColumnConfig(this.getOrientationMode(), true, this.getFoldingHelper());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyNavBarBlack();


        setContentView(R.layout.clear_special_detail_tab);
        initViews();

        setTitle(IntentExtras.getStringExtra(getIntent(), "title_tag"));
    }

    @Override
    protected void onDestroy() {
        this.fragments.clear();
        this.fragmentsByType.clear();
        super.onDestroy();
    }

    /**
     * Up sets the same result as back but does not check busy. Every item reports as handled.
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
     * Sends a media scan broadcast for the "app_path" paths on every pause.
     */
    @Override
    protected void onPause() {
        MediaScanHelper.sendMediaScanBroadcast(
                getApplicationContext(), IntentExtras.getStringArrayListExtra(
                        getIntent(), "app_path"));
        super.onPause();
    }

    /**
     * Skips super, so nothing is written to outState and no view or fragment state is saved for
     * recreation.
     */
    @Override
    @SuppressLint({"MissingSuperCall"})
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Pages come straight from the activity's fragment list, so the adapter holds the same objects
     * the activity configures.
     */
    private class SpecialPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<CleanerTabFragment> fragments;

        public SpecialPagerAdapter(FragmentManager fragmentManager, ArrayList<CleanerTabFragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) CleanerDetailTabActivity.this.specialNames.get(position);
        }

        /**
         * A position past the end of the list throws IllegalStateException instead of returning
         * null. Example: with two fragments, position 2 throws.
         */
        @Override
        public Fragment getItem(int position) {
            if (this.fragments.size() <= position) {
                throw new IllegalStateException("No fragment at position " + position);
            }
            return this.fragments.get(position);
        }
    }
}
