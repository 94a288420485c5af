/*
 * Callback through which the VIP presenter hands fetched VipInfo to the screen.
 */
package com.priralia.sj.vip

import com.priralia.base.entity.VipInfo

interface IVipView {
    fun invokeGetVipInfo(info: VipInfo)
}
