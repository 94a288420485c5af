/*
 * Encrypts a UTF-8 string with AES and returns it as single-line Base64.
 */
package com.priralia.base.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 *    desc: 请求体AES加密 (AES/ECB/PKCS5Padding, Base64输出)
 */
object AESUtil {
    private const val KEY = "priralia-sj-2019"

    fun encrypt(content: String): String {
        // A new Cipher is made on each call, so concurrent callers share no cipher state.
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(content.toByteArray()), Base64.NO_WRAP)
    }
}
