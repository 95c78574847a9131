/*
 * Screen that lists documents by placing one FileCategoryFragment, given category type 3 and the
 * caller's entry source, into main_frame. The fragment is added only on first creation, and after
 * recreation the fragment manager restores it. Page id and name are built by AbTestUtil from a
 * one-element ad slot key list, and the toolbar home button closes the screen.
 */
package com.oplus.phonemanager.clear.category;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.avast.android.sdk.antivirus.partner.obfuscated.FileCategoryFragment;
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.common.abtest.AbTestUtil;

import java.util.List;

public class CategoryDocActivity extends CategoryBaseActivity {

    /**
     * The same key list feeds both getPageId and getPageName, so the two values always describe
     * the same slot.
     */
    private List<String> abTestKeys = List.of(
            AdSlotIds.getQuinaryAdId()
    );

    private FileCategoryFragment documentFragment;

    @Override
    protected boolean isSelectionMode() {
        return false;
    }

    @Override
    public String getPageId() {
        return AbTestUtil.getAdPayloadJson(abTestKeys);
    }

    @Override
    public String getPageName() {
        return AbTestUtil.getAdExtraJson(abTestKeys);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null state means the fragment manager is restoring the earlier fragment, and
        // adding another here would stack a second copy.
        if (savedInstanceState == null) {
            showDocumentFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        onPrepareMenu(menu);
        // Returning true keeps the menu visible even though onPrepareMenu adds nothing to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void showDocumentFragment() {
        documentFragment = new FileCategoryFragment();
        Bundle arguments = new Bundle();
        // The category code and enter_from keys are read by the fragment, so their names must
        // match on both sides.
        arguments.putInt("CATEGORY_TYPE", 3);
        arguments.putString("enter_from", getEnterFrom());
        arguments.setClassLoader(getClassLoader());
        documentFragment.setArguments(arguments);
        // Making the fragment the primary navigation fragment lets its child fragment manager take
        // part in back navigation.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, documentFragment).setPrimaryNavigationFragment(documentFragment).commit();
    }

    private void onPrepareMenu(Menu menu) {
    }
}
