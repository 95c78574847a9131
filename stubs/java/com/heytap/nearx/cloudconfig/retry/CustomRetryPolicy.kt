// Stand-in for the maker's cloud-config SDK: how often and how far apart failed config requests are retried.
package com.heytap.nearx.cloudconfig.retry

class CustomRetryPolicy(val retryTimes: Int, val retryIntervalMillis: Long)
