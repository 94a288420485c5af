package com.priralia.base.entity

/**
 *@package: com.priralia.base.entity
 *@description: 主题信息实体
 */
data class SubjectInfo(
    var id: Int = 0,
    var image: String = "",
    var title: String = "",
    var totalCount: Int = 0,
    var collectState: Boolean = false,
    var orderList: List<ListOrder>
)
