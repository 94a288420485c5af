package com.priralia.base.entity

import java.io.Serializable

/**
 * 注册的时候用来存储注册信息的数据模型
 */
data class RegisterForm(
    //手机号码
    var phone: String = "",
    //验证码
    var verifyCode: String = "",
    //注册的平台
    var platform: Int = 0,
    //平台授权id
    var auth: String = "",
    //昵称
    var nickname: String = "",
    //头像
    var avatar: String = "",
    //性别
    var sex: Int = 0,
    //用户类型
    var business: String = "",
    //用户身份
    var title: String = ""
) : Serializable {
}
