/*
 * Pairs an openid with a payment signature string; both default to empty.
 */
package com.priralia.base.entity

class PayOrderInfo(
    //openid
    var openId: String = "",
    //支付签名
    var payInfoResult: String = ""
)
