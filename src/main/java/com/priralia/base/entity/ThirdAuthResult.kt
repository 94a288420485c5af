/*
 * Carries a third-party authorization result as a serializable data class, alongside integer
 * platform codes.
 */
package com.priralia.base.entity

import java.io.Serializable

/**
 *@package: com.priralia.base.entity
 *@description: 第三方授权实体
 */
data class ThirdAuthResult(
    var auth: String = "",
    var nickname: String = "",
    var avatar: String = "",
    var sex: Int = 0
) : Serializable {

    /**
     * Platform codes are compile-time constants, readable without any instance.
     */
    companion object {
        const val PLATFORM_QQ = 1
        const val PLATFORM_WX = 2
    }
}
