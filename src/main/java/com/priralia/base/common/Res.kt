/*
 * Holds process-wide state in plain mutable fields, with no locking and no persistence, so values
 * last only as long as the process and readers see whatever was last assigned.
 */
package com.priralia.base.common

import com.priralia.base.entity.LoginUserInfo
import com.priralia.base.entity.options.Banner
import com.priralia.base.entity.options.Category
import com.priralia.base.entity.options.Profession
import com.priralia.base.entity.options.ToolGoods
import com.priralia.base.entity.options.VipTier

/**
 * 进程内缓存：服务端配置和当前登录用户。
 * 调用方既用属性也用 getX()，所以这几个字段是 @JvmField，另配同名 get 函数
 */
object Res {
    @JvmField
    var loginUserInfo: LoginUserInfo? = null
    @JvmField
    var banners: List<Banner> = emptyList()
    @JvmField
    var professions: List<Profession> = emptyList()
    var categories: List<Category> = emptyList()
    var searchSuggestions: List<String> = emptyList()
    var vipTiers: List<VipTier> = emptyList()
    var toolGoods: List<ToolGoods> = emptyList()
    // 定位到的城市，由 AreaManager.getLocation 写入
    var locatedCity: String? = null

    fun getLoginUserInfo() = loginUserInfo

    fun getBanners() = banners

    /**
     * Returns a new mutable copy on each call, so callers may add or remove items without changing
     * the cached list.
     */
    fun getProfessions(): MutableList<Profession> = professions.toMutableList()
}
