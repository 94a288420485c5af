package com.priralia.sj.event

/**
 * 微信支付回调事件
 */
class WxPayInvokeEvent
