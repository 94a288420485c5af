package com.priralia.base.entity

/**
 *@package: com.priralia.base.entity
 *@description: 第三方登陆
 */
data class ThirdLoginResult(
    var bindState: Boolean = false,
    var token: String = ""
)
