/*
 * Each check method runs one rule, shows a toast through check when the rule fails, and returns
 * the rule's result so callers can stop early.
 */
package com.priralia.base.utils

import android.content.Context
import es.dmoral.toasty.Toasty

/**
 * 输入校验：check 开头的不通过时弹出提示，verify 开头的只返回结果
 */
object VerifyUtil {
    /**
     * Regex.matches needs the whole string to match, so this accepts exactly 11 digits, the first
     * being 1.
     */
    fun checkPhoneNum(context: Context, phone: String) =
        check(context, Regex("1\\d{10}").matches(phone), "手机号格式不正确")

    fun checkVerifyCode(context: Context, code: String) =
        check(context, Regex("\\d{4,6}").matches(code), "验证码格式不正确")

    /**
     * Counts characters, spaces included, so six spaces pass.
     */
    fun checkPassword(context: Context, password: String) =
        check(context, password.length in 6..16, "密码长度需为6-16位")

    fun checkChineseOrAlnum(context: Context, s: String) =
        check(context, verifyChineseOrAlnum(s), "只能填写中文、字母或数字")

    /**
     * Whitespace-only input fails, because isNotBlank is used.
     */
    fun checkEmpty(context: Context, s: String) =
        check(context, s.isNotBlank(), "内容不能为空")

    /**
     * 非空，且只含中文、字母、数字
     */
    fun verifyChineseOrAlnum(s: String) = Regex("[\\u4e00-\\u9fa5a-zA-Z0-9]+").matches(s)

    /**
     * 18 位身份证号，末位可为 X
     */
    fun verifyIdCard(s: String) = Regex("\\d{17}[\\dXx]").matches(s)

    private fun check(context: Context, ok: Boolean, msg: String): Boolean {
        if (!ok) Toasty.normal(context, msg).show()
        return ok
    }
}
