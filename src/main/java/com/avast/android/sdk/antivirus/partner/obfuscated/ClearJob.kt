package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/** A task for TaskExecutor.executeJob that holds its fragment weakly, as ActivityRefRunnable does its activity. */
abstract class ClearJob(private val fragmentRef: WeakReference<Fragment>) : Runnable {

    final override fun run() {
        runWithFragment(fragmentRef)
    }

    abstract fun runWithFragment(fragmentRef: WeakReference<Fragment>)
}
