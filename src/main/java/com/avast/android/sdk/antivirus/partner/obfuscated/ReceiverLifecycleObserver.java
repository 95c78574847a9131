/*
 * Registers listener through de5.a(appContext).d only in a() and removes it with e only in onStop,
 * while b() does nothing. Each a() therefore needs a matching onStop to undo it. The application
 * context is kept instead of the one passed in.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

final class ReceiverLifecycleObserver implements oy0 {
   private final Context appContext;
   final oy0.a listener;

   ReceiverLifecycleObserver(Context context, oy0.a listener) {
      this.appContext = context.getApplicationContext();
      this.listener = listener;
   }

   private void registerReceiver() {
      de5.a(this.appContext).d(this.listener);
   }

   private void unregisterReceiver() {
      de5.a(this.appContext).e(this.listener);
   }

   @Override
   public void a() {
      registerReceiver();
   }

   @Override
   public void b() {
   }

   @Override
   public void onStop() {
      unregisterReceiver();
   }
}
