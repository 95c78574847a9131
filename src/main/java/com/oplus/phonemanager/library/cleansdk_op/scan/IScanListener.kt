package com.oplus.phonemanager.library.cleansdk_op.scan

import com.oplus.phonemanager.library.cleansdk_op.trash.OpTrashInfo

interface IScanListener {

    fun onScanStart()

    fun onScanFinish(reason:FinishReason)

    // get the rubbish containing file
    fun onScanUpdate( trashInfo: OpTrashInfo)

    // get the current scanning info
    fun onProgressUpdate(scanningInfo: String)

    /**
     * @param scanningInfo: package name
     * @param index: the callback thread index
     */
    fun onProgressUpdate(scanningInfo: String, index:Int) {
        // By default this forwards to the single-argument overload, so implementers can ignore the
        // thread index.
        onProgressUpdate(scanningInfo)
    }

    /**
     * Called once per package-scan thread after its queue has drained. By default it does nothing.
     */
    fun onThreadFinish(index:Int) {

    }
}
