package com.priralia.sj.event

/**
 * 详情购买事件
 */
class BuyGoodsInvokeEvent
