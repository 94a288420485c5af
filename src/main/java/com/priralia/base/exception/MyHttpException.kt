/*
 * Server error as a RuntimeException; a blank message falls back to the default text, so
 * TokenTimeoutException reports the same text as ServerErrorException.
 */
package com.priralia.base.exception

/**
 * 服务器返回错误的异常
 */
open class MyHttpException(private val msg: String) : RuntimeException() {
    companion object {
        private const val ERROR_MSG = "服务器出现了未知问题，请稍后重试"
    }

    override val message: String
        get() = if (msg.isNotBlank()) msg else ERROR_MSG

    class TokenTimeoutException : MyHttpException("")
    class ServerErrorException : MyHttpException(ERROR_MSG)
}
