package com.oplus.phonemanager.clear.photoclear

/** Told when the user's selection in a photo list changed, so the page can update its counts. */
interface OnPhotoSelectChangedListener {
    fun onSelectChanged()
}
