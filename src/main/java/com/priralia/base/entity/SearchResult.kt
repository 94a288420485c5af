package com.priralia.base.entity

/**
 * 搜索模块使用的数据模型类
 */
data class SearchResult(
    //需求列表
    var demandList: List<ListOrder> = emptyList(),
    //服务列表
    var serviceList: List<ListOrder> = emptyList(),
    //主题列表
    var subjectList: List<ListSubject> = emptyList()
) {
}
