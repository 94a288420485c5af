package com.priralia.base.entity

/**
 * 联系信息
 */
data class ContactInfo(
        var id: Long = 0,
        var enable: Boolean = false,
        var phone: String = "",
        var msg: String = ""
)
