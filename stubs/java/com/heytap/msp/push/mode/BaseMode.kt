// Stand-in for the maker's push SDK: the base of the messages it hands to the app.
package com.heytap.msp.push.mode

abstract class BaseMode {
    abstract fun getType(): Int
}
