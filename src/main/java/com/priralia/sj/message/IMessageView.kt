/*
 * Callbacks that end a load and deliver a loaded page.
 */
package com.priralia.sj.message

import com.priralia.base.entity.Message

interface IMessageView {
    fun invokeGetMessageList(isRefresh: Boolean)

    fun invokeGetMessageList(data: List<Message>, type: Int, isRefresh: Boolean)
}
