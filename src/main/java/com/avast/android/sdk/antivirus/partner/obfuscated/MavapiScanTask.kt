package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.library_virus.sdk_brarilia.thread.MavapiExecutor

/** One file's scan task on the MAVAPI executor, tagged with the batch it belongs to. */
class MavapiScanTask(private val executor: MavapiExecutor, private val path: String, private val taskTime: Long) : Runnable {
    override fun run() {
        executor.scanApk(path, taskTime)
    }
}
