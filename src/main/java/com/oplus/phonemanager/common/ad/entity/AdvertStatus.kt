package com.oplus.phonemanager.common.ad.entity

/**
 *@Desc: 广告的状态：请求，成功，错误等
 **/
enum class AdvertStatus {
    /**
     * Constants follow an advert's lifecycle: request, result, show, close, destroy.
     */
    NONE,
    REQUESTING, //请求
    SUCCESS, //成功
    ERROR, //错误
    SHOW, //展示成功
    CLOSED, //关闭
    DESTROY //广告销毁
}
