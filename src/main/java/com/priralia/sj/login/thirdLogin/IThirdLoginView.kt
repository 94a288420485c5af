/*
 * Callbacks the presenter makes after a code is sent, after a bind succeeds, or when registration
 * is needed.
 */
package com.priralia.sj.login.thirdLogin

import com.priralia.base.entity.RegisterForm

interface IThirdLoginView {
    fun invokeSendVerifyCode()
    fun invokeBindThirdLogin()
    fun invokeRegister(form: RegisterForm)
}
