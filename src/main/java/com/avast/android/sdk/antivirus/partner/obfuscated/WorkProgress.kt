package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.work.Data

/**
 * Pairs a work spec id with its progress, held in a [Data] object.
 */
internal class WorkProgress(val workSpecId: String, val progress: Data)
