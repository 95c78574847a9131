/*
 * Finds the NavController attached through a view tag to a view or to its nearest ancestor, and
 * attaches one to a view. The lookup climbs getParent() until a tag resolves to a controller, and
 * findNavController throws IllegalStateException when none does.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;
import android.view.ViewParent;

import androidx.navigation.NavController;
import androidx.navigation.R;

import java.lang.ref.WeakReference;

public final class NavControllerLookup {

    public static NavController findNavController(View view) {
        NavController navController = findNavControllerInParents(view);
        if (navController == null) {
            throw new IllegalStateException("View " + view + " does not have a NavController set");
        } else {
            return navController;
        }
    }

    private static NavController findNavControllerInParents(View view) {
        NavController navController = null;
        while (view != null) {
            navController = getNavControllerFromTag(view);
            if (navController != null) {
                return navController;
            }
            ViewParent parent = view.getParent();
            // A parent that is not a View ends the walk, and the method returns null.
            view = parent instanceof View ? (View) parent : null;
        }
        return navController;
    }

    private static NavController getNavControllerFromTag(View view) {
        Object viewTag = view.getTag(R.id.nav_controller_view_tag);
        NavController controller = null;
        // The tag may hold a WeakReference or the controller itself. A cleared reference gives
        // null, so the search goes on to the parent.
        if (viewTag instanceof WeakReference) {
            WeakReference<NavController> weakReference = (WeakReference) viewTag;
            controller = (NavController) weakReference.get();
        } else if (viewTag instanceof NavController) {
            controller = (NavController) viewTag;
        }

        return controller;
    }

    public static void setNavController(View view, NavController controller) {
        // Stores the controller directly, not wrapped in a WeakReference, which
        // getNavControllerFromTag also accepts.
        view.setTag(R.id.nav_controller_view_tag, controller);
    }
}
