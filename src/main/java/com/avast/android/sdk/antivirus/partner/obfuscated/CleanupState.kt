package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CleanupState: ViewModel() {
    val firstStep = MutableLiveData(false)

    val secondStep = MutableLiveData(false)

    val thirdStep = MutableLiveData(false)

    val fourthStep = MutableLiveData(false)

    val fifthStep = MutableLiveData(false)

    val sixthStep = MutableLiveData(false)

    val seventhStep = MutableLiveData(false)

    val eighthStep = MutableLiveData(false)

    var scanning = false
    var cleaning = false
    var finished = false

    var visible = true

    fun moveToSecondStep() {
        firstStep.value = false
        secondStep.value = true
    }

    /**
     * Only steps one through five are checked. A null LiveData value counts as inactive.
     */
    fun isAnyStepActive(): Boolean {
        listOf(firstStep, secondStep, thirdStep, fourthStep, fifthStep).forEach {
            if (it.value == true) {
                return true
            }
        }
        return false
    }

    companion object
}
