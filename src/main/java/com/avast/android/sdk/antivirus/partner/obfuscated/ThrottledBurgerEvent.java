/*
 * Builds a TimedConfig with timeout from eventId, which is encoded with EVENT_FLAGS, resolved
 * through AnalyticsEvent and decoded again.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ThrottledBurgerEvent extends TimedConfig {
   public static final int[] EVENT_FLAGS = new int[]{0, 0, 6};

   public ThrottledBurgerEvent(int eventId, long timeout) {
      super(EventCodec.decode(AnalyticsEvent.getInstance().resolve(EventCodec.encode(eventId, EVENT_FLAGS, 0))), timeout);
   }
}
