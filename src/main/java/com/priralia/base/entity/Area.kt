package com.priralia.base.entity

/**
 * 地区信息
 */
data class Area(
        var code: String = "",
        var name: String = "",
        var children: List<Area> = emptyList()
)
