package com.priralia.base.entity

/**
 *@package: com.priralia.base.entity
 *@description: 主题，套餐标记实体
 */
data class SubjectPair(
    var serviceList: List<ListSubject> = emptyList(),
    var demandList: List<ListSubject> = emptyList()
)
