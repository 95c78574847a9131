/*
 * Base for readers that parse a weakly held ByteBuffer from startPosition; run reports success.
 */
package com.oplus.phonemanager.library.oplusscan.rule

import java.lang.ref.WeakReference
import java.nio.ByteBuffer

abstract class BaseStructReader(val buffer: WeakReference<ByteBuffer>) {

    var startPosition: Int = 0

    abstract fun run(): Boolean

}
