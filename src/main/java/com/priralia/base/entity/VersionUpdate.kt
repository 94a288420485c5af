package com.priralia.base.entity

/**
 *@package: com.priralia.base.entity
 *@description: 版本更新信息
 */
data class VersionUpdate(
    var state: Int = 0,
    var downloadUrl: String = "",
    var newVersionContent: String = ""
)
