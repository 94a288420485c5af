package com.priralia.base.entity

/**
 *@package: com.priralia.base.entity
 *@description: 用户数据实体类
 * @param id 用户ID
 * @param token 登录凭证
 * @param tel 手机号码
 * @param nickname 昵称
 * @param avatar 头像
 * @param vip 是否会员
 * @param realCerted 是否实名认证
 */
open class User(
    var id: Long = 0,
    var token: String = "",
    var tel: String = "",
    var nickname: String = "",
    var avatar: String = "",
    var vip: Boolean = false,
    var realCerted: Boolean = false,
    var updateAt: Int = 0
)
