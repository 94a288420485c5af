/*
 * Checks the input validators: their boolean results, and for the methods that take a context, the
 * toast a failed check shows.
 */
package com.priralia.base.utils

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VerifyUtilTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun phoneIs11DigitsStartingWith1() {
        // A valid number leaves no toast. A 10-digit number fails, and so does one not starting
        // with 1; the last failure's toast is the format message.
        assertTrue(VerifyUtil.checkPhoneNum(ctx, "13800138000"))
        assertNull(ShadowToast.getLatestToast())
        assertFalse(VerifyUtil.checkPhoneNum(ctx, "1380013800"))
        assertFalse(VerifyUtil.checkPhoneNum(ctx, "23800138000"))
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fieldChecks() {
        // Verify codes of 4 and 6 digits pass; 3 digits or a letter fail. A 6-character password
        // passes; 5 and 17 characters fail.
        assertTrue(VerifyUtil.checkVerifyCode(ctx, "1234") && VerifyUtil.checkVerifyCode(ctx, "123456"))
        assertFalse(VerifyUtil.checkVerifyCode(ctx, "123") || VerifyUtil.checkVerifyCode(ctx, "12a4"))
        assertTrue(VerifyUtil.checkPassword(ctx, "abc123"))
        assertFalse(VerifyUtil.checkPassword(ctx, "abc12") || VerifyUtil.checkPassword(ctx, "a".repeat(17)))
        assertTrue(VerifyUtil.verifyChineseOrAlnum("张三Li3"))
        // Empty input, inner spaces and punctuation are all rejected.
        assertFalse(VerifyUtil.verifyChineseOrAlnum("") || VerifyUtil.verifyChineseOrAlnum("张 三") || VerifyUtil.verifyChineseOrAlnum("a!"))
        // A single space counts as empty and shows the empty-content toast.
        assertFalse(VerifyUtil.checkEmpty(ctx, " "))
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        // 18 characters ending in X or a digit pass. 16 characters, or a trailing Y, fail.
        assertTrue(VerifyUtil.verifyIdCard("11010519491231002X") && VerifyUtil.verifyIdCard("110105194912310021"))
        assertFalse(VerifyUtil.verifyIdCard("1101051949123100") || VerifyUtil.verifyIdCard("11010519491231002Y"))
    }
}
