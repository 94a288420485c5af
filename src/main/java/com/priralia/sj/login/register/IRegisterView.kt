/*
 * Callback through which a registration presenter tells its view that registration is done.
 */
package com.priralia.sj.login.register

interface IRegisterView {

    fun invokeRegister()
}
