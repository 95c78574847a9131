/*
 * Shows cleaning categories as a grid of cards, keeping only categories whose cached preview
 * result has a nonzero total size. Tapping a card opens CleanerDetailActivity for that one
 * category with request code 12. When that screen returns a non-empty list of updated types, they
 * are added to updatedTypes and cards whose cache is now empty are removed. Counts, sizes and
 * clicks per type are collected in clearTracker and reported in onDestroy. Back and up return
 * updatedTypes with result -1, which is Activity.RESULT_OK.
 */
package com.oplus.phonemanager.clear.specialclear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentExtras;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;
import com.oplus.phonemanager.clear.specialclear.widget.SpecialSceneImage;
import com.oplus.phonemanager.common.widget.BaseActivity;

import java.util.ArrayList;
import java.util.Set;

public class CleanerSceneActivity extends BaseActivity {
    private RelativeLayout gridContainer;
    private GridView gridView;
    private SceneAdapter adapter;
    /**
     * Categories now shown, in the order of the incoming extra. The adapter reads this same list.
     */
    private ArrayList<CleanerDataSet.DetailShowInfo> scenes =
            new ArrayList();
    /**
     * File keys per special type, taken from the cached trashSizeMap. They supply each card's
     * images and its count.
     */
    private SparseArray<Set<String>> sceneFilesByType =
            new SparseArray();
    /**
     * Filled from child results. It can hold a type more than once after several returns, because
     * addAll does not check for duplicates.
     */
    private ArrayList<Integer> updatedTypes = new ArrayList();
    /**
     * Collects per-type count, size and clicks while the screen is open.
     */
    private ClearEventStatistics.ClickStatistics clearTracker = new ClearEventStatistics.ClickStatistics();

    /**
     * Keeps only entries with a cached preview whose totalSize is nonzero. Example: a preview with
     * three trashSizeMap entries and totalSize 4096 adds the entry, stores its three keys, and
     * gives the tracker count 3 and size 4096. A missing extra leaves the grid empty.
     */
    private void loadScenes() {
        ArrayList<CleanerDataSet.DetailShowInfo> showlist
                = IntentExtras.getParcelableArrayListExtra(getIntent(), "detail_show_list_tag");
        if (showlist != null) {
            for (CleanerDataSet.DetailShowInfo cacheWrapper : showlist) {
                SpecialPreviewResultWrapper previewResult =
                        PreviewCacheManager.getInstance().getPreviewResult(cacheWrapper.mSpecialType);
                if ((previewResult != null) && (previewResult.totalSize != 0L)) {
                    this.scenes.add(cacheWrapper);
                    this.sceneFilesByType.put(cacheWrapper.mSpecialType,
                            previewResult.trashSizeMap.keySet());

                    this.clearTracker.setCount(
                            cacheWrapper.mSpecialType, previewResult.trashSizeMap.size());
                    this.clearTracker.setSize(cacheWrapper.mSpecialType, previewResult.totalSize);
                }
            }
        }
    }

    private void initGrid() {
        this.gridContainer =
                (RelativeLayout) findViewById(R.id.special_grid_view_container);
        this.gridView =
                ((GridView) findViewById(R.id.special_scene_grid_view));
        this.adapter = new SceneAdapter(this,
                this.scenes,
                this.sceneFilesByType);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CleanerDataSet.DetailShowInfo detailShowInfo =
                                (CleanerDataSet.DetailShowInfo) CleanerSceneActivity.this.scenes.get(position);
                        if (detailShowInfo != null) {
                            CleanerSceneActivity.this.clearTracker.addClick(detailShowInfo.mSpecialType);
                            Intent intent = new Intent(CleanerSceneActivity.this,
                                    CleanerDetailActivity.class);
                            intent.putExtra("position_tag", 0);
                            intent.putExtra("app_tag",
                                    IntentExtras.getStringExtra(CleanerSceneActivity.this.getIntent(),
                                            "app_tag"));
                            intent.putExtra("activity_name",
                                    CleanerSceneActivity.class.getName());
                            intent.putExtra("title_tag", detailShowInfo.mSpecialName);
                            intent.putStringArrayListExtra("app_path",
                                    IntentExtras.getStringArrayListExtra(CleanerSceneActivity.this.getIntent(),
                                            "app_path"));
                            ArrayList<CleanerDataSet.DetailShowInfo> detailShowList =
                                    new ArrayList();
                            detailShowList.add(detailShowInfo);
                            intent.putParcelableArrayListExtra("detail_show_list_tag",
                                    detailShowList);
                            // The extras carry DetailShowInfo parcelables, so they are read with
                            // this activity's class loader.
                            intent.setExtrasClassLoader(CleanerSceneActivity.this.getClassLoader());
                            // onActivityResult checks request code 12 to pick up the updated
                            // types.
                            CleanerSceneActivity.this.startActivityForResult(intent, 12);
                        }
                    }
                });
    }

    /**
     * Takes the top padding from the app bar callback and applies it to the grid container.
     */
    private void applyTopPadding(int topPadding) {
        this.gridContainer.setPadding(0, topPadding, 0, 0);
    }

    private void returnUpdatedTypes() {
        Intent data = new Intent();
        data.putIntegerArrayListExtra("activity_result_update_list", this.updatedTypes);
        setResult(-1, data);
    }

    /**
     * Rechecks the preview cache for each shown scene and removes any that are now missing or
     * empty. After a removal, i and count both step back, so the element shifted into slot i is
     * also checked. Example: with scenes [A, B, C] and B empty, at i = 1 B is removed, count
     * becomes 2, i returns to 1 and C is checked.
     */
    private void removeEmptyScenes() {
        int count = this.scenes.size();
        for (int i = 0; i < count; i++) {
            CleanerDataSet.DetailShowInfo scene = (CleanerDataSet.DetailShowInfo) this.scenes.get(i);
            SpecialPreviewResultWrapper previewResult =
                    PreviewCacheManager.getInstance().getPreviewResult(scene.mSpecialType);
            if ((previewResult == null) || (previewResult.totalSize == 0L)) {
                this.scenes.remove(scene);
                this.sceneFilesByType.remove(scene.mSpecialType);
                count--; i--; } }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 12) && (resultCode == -1)) {
            ArrayList<Integer> types = IntentExtras.getIntegerArrayListExtra(data, "activity_result_update_list");
            if ((types != null) && (!types.isEmpty())) {
                this.updatedTypes.addAll(types);
                removeEmptyScenes();
            }
        }
    }

    @Override
    public void onBackPressed() {
        returnUpdatedTypes();
        try {
            super.onBackPressed();
        } catch (IllegalStateException ignored) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.oplus.phonemanager.clear.R.layout.clear_special_scene);
        loadScenes();
        initGrid();
        ViewCompat.setNestedScrollingEnabled(this.gridView, true);
        // Runs after initGrid, which assigns gridContainer, the view that applyTopPadding writes
        // to.
        AppBarUtil.setupOnUiThread(this, i -> CleanerSceneActivity.this.applyTopPadding(i));

        COUIToolbar toolbar =
                (COUIToolbar) findViewById(com.oplus.phonemanager.clear.R.id.toolbar);

        toolbar.setTitle(R.string.clear_special_scene);
        setTitle(R.string.clear_special_scene);
    }

    @Override
    protected void onDestroy() {
        // Sends the counts, sizes and clicks collected while this screen was open.
        this.clearTracker.report(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnUpdatedTypes();
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the activity's scenes list and file map directly, so changes show once
     * notifyDataSetChanged is called.
     */
    private static class SceneAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<CleanerDataSet.DetailShowInfo> scenes;
        private SparseArray<Set<String>> sceneFiles;

        public SceneAdapter(Context context, ArrayList<CleanerDataSet.DetailShowInfo> scenes,
                            SparseArray<Set<String>> sceneFiles) {
            this.inflater = LayoutInflater.from(context);
            this.scenes = scenes;
            this.sceneFiles = sceneFiles;
        }

        @Override
        public int getCount() {
            return this.scenes.size();
        }

        /**
         * Returns the scene's set of file keys, not its DetailShowInfo. The click listener reads
         * scenes itself.
         */
        @Override
        public Object getItem(int position) {
            int dataType = ((CleanerDataSet.DetailShowInfo) this.scenes.get(position)).mSpecialType;

            return this.sceneFiles.get(dataType);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0L;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CleanerSceneActivity.SceneAdapter.ViewHolder holder;

            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.clear_special_scene_item, null);

                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CleanerSceneActivity.SceneAdapter.ViewHolder) convertView.getTag();
            }

            CleanerDataSet.DetailShowInfo scene = (CleanerDataSet.DetailShowInfo) this.scenes.get(position);
            Set<String> files = (Set) this.sceneFiles.get(scene.mSpecialType);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.card.getLayoutParams();

            if ((files == null) || (params == null)) {
                return convertView;
            }
            // Even positions align to the start, odd positions to the end
            params.removeRule(position % 2 == 0 ? 21 : 20);
            params.addRule(position % 2 == 0 ? 20 : 21);
            holder.card.setLayoutParams(params);
            holder.image.setImages(files);
            holder.contentText.setText(scene.mSpecialName);
            // The count shown is the number of file keys, not a size.
            holder.countText.setText(String.valueOf(files.size()));
            return convertView;
        }

        /**
         * Looks up the four child views once per inflated view, so getView does not repeat the
         * findViewById calls.
         */
        private CleanerSceneActivity.SceneAdapter.ViewHolder createViewHolder(View convertView) {
            CleanerSceneActivity.SceneAdapter.ViewHolder holder = new CleanerSceneActivity.SceneAdapter.ViewHolder();

            holder.card = (ViewGroup) convertView.findViewById(R.id.special_scene_item_card);
            holder.image = ((SpecialSceneImage) convertView.findViewById(R.id.special_scene_item_image));
            holder.contentText = ((TextView) convertView.findViewById(R.id.special_scene_item_content));
            holder.countText = ((TextView) convertView.findViewById(R.id.special_scene_item_count));
            return holder;
        }

        private static class ViewHolder {
            ViewGroup card;
            SpecialSceneImage image;
            TextView contentText;
            TextView countText;
        }
    }
}
