package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.dao.CertificateBean

/**
 * The certificates on the video page: the same rows as CertifiedItemAdapter, laid out for its
 * horizontal row.
 */
class CertifiedVideoItemAdapter(context: Context, items: List<CertificateBean>) :
    CertifiedItemAdapter(context, items) {
    override val itemLayout: Int = R.layout.item_certificate_video
}
