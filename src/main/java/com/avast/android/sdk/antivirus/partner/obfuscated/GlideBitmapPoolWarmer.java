/*
 * Runs a one-time action after an activity's window is first drawn. Each activity gets at most one
 * draw listener on its decor view. On a draw, a runnable is posted that calls into Glide's bitmap
 * code, sets drawCompleted, removes that listener and clears the tracked set. Once drawCompleted
 * is set, later calls return at once.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

final class GlideBitmapPoolWarmer implements ActivityLifecycleListener {
  /** Activities whose decor view already has a draw listener attached. */
  final Set<Activity> seenActivities = Collections.newSetFromMap(new WeakHashMap<>());

  /**
   * Volatile so that the write made inside the posted runnable is seen by later calls on other
   * threads.
   */
  volatile boolean drawCompleted;

  @Override
  public void warmUpOnFirstDraw(final Activity activity) {
    if (drawCompleted) {
      return;
    }

    // Attach only one listener per activity.
    if (!seenActivities.add(activity)) {
      return;
    }

    final View decorView = activity.getWindow().getDecorView();
    decorView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
      @Override
      public void onDraw() {
          // Captured here because inside the Runnable below, this refers to the Runnable, not the
          // listener.
          final ViewTreeObserver.OnDrawListener listener = this;    // attached view tree listener.

          // The removal is deferred to a posted runnable because ViewTreeObserver throws
          // IllegalStateException if an OnDrawListener is removed while draw listeners are being
          // dispatched.
          CollectionUtils.post(new Runnable() {
              @Override
              public void run() {
                  com.bumptech.glide.load.resource.bitmap.b.b().h();
                  drawCompleted = true;

                  removeDrawListener(decorView, listener);
                  // After drawCompleted is set, the early return means the set is no longer
                  // consulted, so clearing it just drops the references.
                  seenActivities.clear();
              }
          });
      }
    });
  }

  static void removeDrawListener(View view, ViewTreeObserver.OnDrawListener listener) {
    view.getViewTreeObserver().removeOnDrawListener(listener);
  }
}
