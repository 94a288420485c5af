/*
 * Hashes a string with MD5 into hex; each of the 16 bytes becomes two digits, e.g. byte -1 becomes
 * "ff".
 */
package com.priralia.base.utils

import java.security.MessageDigest

object MD5Util {
    /**
     * 32 位小写 MD5（UTF-8）
     */
    fun md5Encrypt32Lower(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
