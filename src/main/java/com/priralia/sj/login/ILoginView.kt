package com.priralia.sj.login

import com.priralia.base.entity.RegisterForm
import com.priralia.base.entity.ThirdAuthResult

/**
 * @function    登录主页
 */
interface ILoginView {

    /**
     * 发送验证码
     */
    fun invokeSendVerifyCode()

    /**
     * 登录
     */
    fun invokeLogin()

    /**
     * 跳转注册
     */
    fun invokeRegister(form: RegisterForm)

    /**
     * 使用第三方授权数据登录
     */
    fun invokeThirdLogin(platform:Int, authResult: ThirdAuthResult)

}
