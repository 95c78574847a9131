// Stand-in for the maker's push SDK: the results of register, unregister and status calls.
package com.heytap.msp.push.callback

interface ICallBackResultService {
    fun onRegister(responseCode: Int, registerID: String?)

    fun onUnRegister(responseCode: Int)

    fun onSetPushTime(responseCode: Int, pushTime: String?)

    fun onGetPushStatus(responseCode: Int, status: Int)

    fun onGetNotificationStatus(responseCode: Int, status: Int)

    fun onError(errorCode: Int, message: String?)
}
