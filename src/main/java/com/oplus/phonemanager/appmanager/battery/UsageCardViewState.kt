package com.oplus.phonemanager.appmanager.battery

/**
 * Description: usage card view state
 */
enum class UsageCardViewState {
    /**
     * the basic data is being loaded and has not returned yet
     * 数据未就绪
     */
    STATE_LOADING,

    /**
     *data is ready and the service is available
     * 数据已就绪 可用
     */
    STATE_OK,

    /**
     * data is ready but the service is unavailable
     * 数据已就绪但不可用
     */
    STATE_UNAVAILABLE
}
