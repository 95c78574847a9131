/*
 * Executor that can also report, through isIdle, whether it is idle.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.concurrent.Executor;

public interface IdleAwareExecutor extends Executor {

    boolean isIdle();
}
