package com.avast.android.sdk.antivirus.partner.obfuscated

import com.brarilia.mavapi.MavapiScanner

/** A scan thread of the MAVAPI executor: it runs its task with the engine scanner it holds. */
class MavapiExecutorThread(target: Runnable, private var scanner: MavapiScanner?) : Thread(target) {

    /** The scanner this thread scans with, or null when none could be made. */
    fun getScanner(): MavapiScanner? = scanner

    /** Gives this thread another scanner. */
    fun setScanner(scanner: MavapiScanner?) {
        this.scanner = scanner
    }
}
