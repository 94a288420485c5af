/*
 * Mutable user record whose defaults allow building it with no arguments.
 */
package com.priralia.base.data

data class EaseUser(
    var username: String = "",
    var nickname: String = "",
    var avatar: String = "",
    var updateTimeStamp: Int = 0
)
