// Stand-in for the maker's push SDK: the data-message service for messages sent through the older push channel.
package com.heytap.msp.push.service

open class CompatibleDataMessageCallbackService : DataMessageCallbackService()
