/*
 * Holds one message with its author fields, text and nested replies; every property has a default,
 * so an empty instance needs no arguments.
 */
package com.priralia.base.entity

data class OrderMessage(
        var id: Long = 0,
        var nickname: String = "",
        var avatar: String = "",
        var date: String = "",
        var content: String = "",
        var replyList: List<Reply> = emptyList()
) {
    /**
     * Each reply keeps its sender and recipient as plain strings rather than ids.
     */
    data class Reply(
            var id: Long = 0,
            var from: String = "",
            var to: String = "",
            var content: String = ""
    )
}
