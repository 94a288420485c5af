package com.priralia.sj.login

import com.priralia.base.data.IDataManager
import com.priralia.base.entity.ThirdAuthResult

/**
 * @function    登录和注册主页
 */
interface ILoginPresenter {

    /**
     * 初始化
     */
    fun init(view: ILoginView, dataManager: IDataManager)

    /**
     * 销毁
     */
    fun destroy()

    /**
     * 发送验证码
     */
    fun sendVerifyCode(phone: String)

    /**
     * 验证码登录
     */
    fun quickLogin(phone: String, verifyCode: String)

    /**
     * 密码登录
     */
    fun normalLogin(phone: String, password: String)

    /**
     * 使用第三方登录
     */
    fun thirdLogin(platform:Int, authResult: ThirdAuthResult)

}
