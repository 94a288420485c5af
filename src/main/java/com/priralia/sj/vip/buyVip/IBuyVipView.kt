/*
 * Callback the presenter calls once the server confirms the order is paid.
 */
package com.priralia.sj.vip.buyVip

interface IBuyVipView {
    fun invokeBuyVip()
}
