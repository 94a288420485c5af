/*
 * Holds several mutable lists of option data in one object; each list defaults to empty, so
 * constructing it with no arguments gives empty lists, not nulls.
 */
package com.priralia.base.entity.options

data class Options(
    var banners: List<Banner> = emptyList(),
    var categories: List<Category> = emptyList(),
    var professions: List<Profession> = emptyList(),
    var searchSuggestions: List<String> = emptyList(),
    /**
     * 会员等级列表，VipTier
     */
    var vipTiers: List<VipTier> = emptyList(),
    /**
     * 工具包列表 ToolGoods
     */
    var toolGoods: List<ToolGoods> = emptyList()
)
