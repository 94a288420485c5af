/*
 * Holds two membership expiry times as strings, each defaulting to empty.
 */
package com.priralia.base.entity

data class VipInfo(
    var vipTimeoutAt: String = "",
    var svipTimeoutAt: String = "",
)
