/*
 * Preference whose layout holds a ViewStub that is filled with a tips card by TopTipsCardManager.
 * onBindViewHolder keeps the stub, and loadCardView then posts the first data request once. The
 * cardLoaded flag makes destroyCard, resumeCard and refreshCard do nothing until that first load
 * has been scheduled. A resume asks for data again at once, without posting.
 */
package com.oplus.phonemanager.clear.widget.clear

import android.content.Context
import android.util.AttributeSet
import android.view.ViewStub
import androidx.preference.PreferenceViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.toptipscard.TopTipsCardManager
import com.oplus.phonemanager.common.toptipscard.TopTipsCardViewHolder
import com.oplus.phonemanager.common.toptipscard.animateCardRefresh

class TopTipsCardPreference(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : BasePreference(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private const val TAG = "TopTipsCardPreference"
        private val viewStubId: Int
            get() = R.id.clean_top_tips_view_stub
    }

    private var viewStub: ViewStub? = null
    private var cardLoaded = false
    /**
     * Created on first use.
     */
    private val topTipsCardManager by lazy { TopTipsCardManager() }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : this(context, attrs, defStyleAttr, 0) {
        // Only this constructor sets the layout; the four-argument one leaves it to the caller.
        setLayoutResource(R.layout.clear_top_tips_card_preference)
    }

    private fun requestCardDataLater(preference: TopTipsCardPreference, viewStub: ViewStub) {
        preference.requestCardData(viewStub)
    }

    private fun requestCardData(viewStub: ViewStub) {
        PhoneManagerLog.debug(TAG, "requestCardData")
        topTipsCardManager.checkTopTipsCard2(
            this.activity,
            viewStub,
            viewStubId
        )
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        viewStub = holder.findViewById(viewStubId) as? ViewStub
    }

    fun loadCardView() {
        // If the holder has not been bound yet, the stub is null and cardLoaded stays false, so a
        // later call can still load the card.
        viewStub?.let { stub ->
            PhoneManagerLog.debug(TAG, "loadCardView")
            if (!cardLoaded) {
                cardLoaded = true
                // Posted to the stub so the request runs from the message queue rather than inside
                // the caller.
                stub.post {
                    requestCardDataLater(this, stub)
                }
            }
        }
    }

    fun destroyCard() {
        if (!cardLoaded) return
        PhoneManagerLog.debug(TAG, "onDestroy")
        // Removes the card container from the activity; nothing happens when there is no activity.
        activity?.let {
            topTipsCardManager.removeCardContainer(it)
        }
    }

    fun resumeCard() {
        if (!cardLoaded) return
        PhoneManagerLog.debug(TAG, "onResume")
        viewStub?.let { stub ->
            requestCardData(stub)
        }
    }

    fun refreshCard() {
        if (!cardLoaded) return
        PhoneManagerLog.debug(TAG, "refreshCard")
        // Animates the card only if its container can be found in the activity.
        activity?.let { c ->
            TopTipsCardViewHolder.findCardContainer(c)?.let { holder ->
                animateCardRefresh(holder)
            }
        }
    }
}
