/*
 * Runnable whose run method returns at once without doing anything.
 */
package com.oplus.phonemanager.clear

class NoOpRunnable:Runnable{
    override fun run() {

    }
}
