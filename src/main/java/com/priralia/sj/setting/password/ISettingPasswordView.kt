/*
 * Callbacks the presenter fires once a verification code is sent or the password is changed.
 */
package com.priralia.sj.setting.password

interface ISettingPasswordView {
    fun invokeSendVerifyCode()

    fun invokeConfirm()
}
