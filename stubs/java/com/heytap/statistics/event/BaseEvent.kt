// Stand-in for the maker's statistics SDK: the base of the events it reports.
package com.heytap.statistics.event

abstract class BaseEvent(val eventTime: Long = System.currentTimeMillis())
