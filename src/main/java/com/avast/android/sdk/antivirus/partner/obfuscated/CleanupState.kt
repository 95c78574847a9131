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

    /**
     * The statement page is the top activity, so a dialog of its steps may be raised at once.
     */
    var isTopActivity = false

    /**
     * Turns true once the user has agreed and the page's content is created.
     */
    val statementAgreed = MutableLiveData(false)

    private var newFunctionPending = true

    private var configChanged = false

    /**
     * The new-function dialog is offered at most once per view model; queuing or answering it
     * clears the flag.
     */
    fun setNewFunctionPending(pending: Boolean) {
        newFunctionPending = pending
    }

    fun canShowNewFunction(): Boolean = newFunctionPending

    fun setConfigChanged(changed: Boolean) {
        configChanged = changed
    }

    /**
     * After a configuration change the dialog comes back at once when the page is visible on top.
     */
    fun canShowDialogImmediately(): Boolean = visible && isTopActivity

    /**
     * A dialog already covers the page again (the page is no longer visible).
     */
    fun isDialogReshown(): Boolean = configChanged && !visible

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
