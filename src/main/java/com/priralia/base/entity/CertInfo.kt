package com.priralia.base.entity

/**
 * 认证状态
 */
data class CertInfo(
        var personalCertState: Int = 0,
        var businessCertState: Int = 0,
        var realName: String = "",
        var businessName: String = ""
)
