/*
 * Implements IHttpDelegate from the log uploader library, adding no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.log.uploader.IHttpDelegate

class UploadHttpDelegate : IHttpDelegate
