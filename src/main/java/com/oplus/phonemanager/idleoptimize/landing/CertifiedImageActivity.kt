/*
 * Displays a certification image stored in the app's private files. The image name comes from the
 * launching intent, and initViews resolves it under filesDir/string_super_computing. It then
 * either loads the image with Glide or shows the error layout instead. AppBarUtil supplies the top
 * inset, which is applied as padding to percentListLayout, and the back callback.
 */
package com.oplus.phonemanager.idleoptimize.landing

import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.ActivityCertifiedImageBinding
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.bumptech.glide.Glide
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity
import com.oplus.phonemanager.idleoptimize.R
import java.io.File

class CertifiedImageActivity : BaseUserStatementActivity() {

    companion object {
        private const val TAG = "CertifiedImageActivity"
    }

    private lateinit var binding: ActivityCertifiedImageBinding
    private lateinit var toolBar: COUIToolbar

    override fun onCreateStatementView() {
        binding = ActivityCertifiedImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        setupWindowListeners()
    }
    override fun shouldUseBlackNavBar(): Boolean = true

    private fun setupWindowListeners() {
        AppBarUtil.setupActivityToolbar(this, { applyTopInset(it) }, ::onBackClick)
    }

    private fun applyTopInset(top: Int) {
        binding.percentListLayout.setPadding(0, top, 0, 0)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun initViews() {
        toolBar = findViewById(com.oplus.phonemanager.common.R.id.toolbar)
        toolBar.title = getString(R.string.landing_certified_img)

        // Any exception while reading the extra is logged and treated like a missing name.
        val fileName = try {
            intent.getStringExtra("image_name")
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "[initViews]: exception: $e")
            null
        }

        // For image_name "cert.png", the path is filesDir plus "/string_super_computing/cert.png".
        // A null name only turns into text here, and the check below rejects it before any file
        // lookup.
        val filePath = filesDir.absolutePath + "/string_super_computing/" + fileName

        // The name is tested first and the file second. Either failure hides the image and shows
        // llError.
        if (fileName.isNullOrEmpty() || !File(filePath).exists()) {
            PhoneManagerLog.error(TAG, "[initViews] icon not exist")
            binding.ivImage.visibility = View.GONE
            binding.llError.visibility = View.VISIBLE
        } else {
            binding.ivImage.visibility = View.VISIBLE
            binding.llError.visibility = View.GONE
            Glide.with(this)
                .load(filePath)
                .into(binding.ivImage)
        }
    }
}
