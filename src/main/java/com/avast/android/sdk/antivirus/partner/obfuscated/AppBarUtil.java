/*
 * Installs a layout's toolbar as the support action bar with the up arrow shown, and reports the
 * app bar's height to a HeightListener. Each setup method finds the toolbar and app bar by ID and
 * does nothing unless both exist. It then posts a Runnable to the AppBarLayout that reads the
 * measured height, so the value is taken on a later turn of the UI thread's queue rather than
 * during the call. The listener is also handed to AppBarLayoutHelper.bindHeightListener.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.phonemanager.common.R;

public class AppBarUtil {

    public interface HeightListener {
        void onHeightMeasured(int heightPx);
    }

    public static void setupOnUiThread(final AppCompatActivity activity,
                                       final HeightListener heightListener) {
        // runOnUiThread runs the Runnable at once when already on the UI thread and queues it
        // otherwise, so this entry point may be called from any thread while the action-bar calls
        // still run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes null, so no navigation click listener is installed.
                setupActivityToolbar(activity, heightListener, null);
            }
        });
    }

    public static void setupActivityToolbar(AppCompatActivity activity,
                                            final HeightListener heightListener,
                                             View.OnClickListener onClickListener) {
        final COUIToolbar toolbar = activity.findViewById(R.id.toolbar);
        final AppBarLayout appBarLayout = activity.findViewById(R.id.appBarLayout);
        // If either view is missing from the activity's layout, nothing is set up and the listener
        // is never called.
        if (toolbar != null && appBarLayout != null) {
            AppBarLayoutHelper.bindHeightListener(appBarLayout, heightListener);
            // setSupportActionBar must come first; getSupportActionBar on the next line returns
            // the action bar built from this toolbar.
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (onClickListener != null) {
                toolbar.setNavigationOnClickListener(onClickListener);
            }
            // Posting defers the read until the queue reaches this Runnable; read inline,
            // getMeasuredHeight returns 0 for a view not yet measured.
            appBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    int height = appBarLayout.getMeasuredHeight();
                    if (heightListener != null) {
                        heightListener.onHeightMeasured(height);
                    }
                }
            });
        }
    }

    /**
     * Only measures: the toolbar and the up arrow are left as the activity set them.
     */
    public static void getAppBarHeight(AppCompatActivity activity, final HeightListener heightListener) {
        final AppBarLayout appBarLayout = activity.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            appBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the setup methods, this calls the listener without a null check, so
                    // callers must pass a non-null one.
                    heightListener.onHeightMeasured(appBarLayout.getMeasuredHeight());
                }
            });
        }
    }

    public static void setupWithFragment(final Fragment fragment,
                                         View contentView,
                                         final HeightListener heightListener) {
        // getActivity returns null for a detached fragment; the instanceof test is then false and
        // the error branch logs.
        final FragmentActivity activity = fragment.getActivity();

        if (activity instanceof AppCompatActivity) {
            // Views are looked up in the fragment's content view, not the activity, so they must
            // be in the layout the fragment inflated.
            final COUIToolbar toolbar = contentView.findViewById(R.id.toolbar);
            final AppBarLayout appBarLayout = contentView.findViewById(R.id.appBarLayout);
            if (toolbar != null && appBarLayout != null) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                appCompatActivity.setSupportActionBar(toolbar);
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                // The up button finishes the hosting activity.
                toolbar.setNavigationOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = appBarLayout.getMeasuredHeight();
                        if (heightListener != null) {
                            heightListener.onHeightMeasured(height);
                        }
                    }
                });
                AppBarLayoutHelper.bindHeightListener(appBarLayout, heightListener);
            }
        } else {
            // Nothing else happens on this path; the toolbar stays unconfigured and no height is
            // reported.
            PhoneManagerLog.error("AppBarUtil", "setupWithFragment error: activity is not instanceof AppCompatActivity");
        }
    }
}
