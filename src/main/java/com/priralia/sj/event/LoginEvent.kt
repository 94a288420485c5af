package com.priralia.sj.event

/**
 * 当登录成功后所发出
 */
class LoginEvent
