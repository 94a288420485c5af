/*
 * Holds the logged-in user's profile and per-user counters, with defaults for every field.
 * Companion helpers convert the sex code to and from its display label.
 */
package com.priralia.base.entity

import com.priralia.base.common.Res

data class LoginUserInfo(
    var userId: Long = 0,
    var nickname: String = "",
    var avatar: String = "",
    var sex: Int = 0,
    var business: String = "", // 行业
    var title: String = "",
    var phone: String = "",
    var certState: String = "",
    var vipState: Int = 0,
    var orderCount: Int = 0,
    var demandCount: Int = 0,
    var serviceCount: Int = 0,
    var collectCount: Int = 0,
    var contactCount: Int = 0,
    var refreshCardPcs: Int = 0,
    var topCardPcs: Int = 0,
    var colorfulCardPcs: Int = 0
) {
    companion object {
        /**
         * With no argument, it reads the stored login user's sex when called and throws if that
         * user is null. Codes 1 and 2 give male and female, and any other code gives "not filled".
         */
        fun getSexText(sex: Int = Res.loginUserInfo!!.sex): String {
            return when (sex) {
                1 -> "男"
                2 -> "女"
                else -> "未填写"
            }
        }

        /**
         * Inverse of getSexText, except that any unrecognised label, including "未填写", gives 0.
         */
        fun getSexValue(sex: String): Int {
            return when (sex) {
                "男" -> 1
                "女" -> 2
                else -> 0
            }
        }
    }
}
