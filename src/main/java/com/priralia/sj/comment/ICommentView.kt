/*
 * Callback the comment presenter invokes after a comment is published successfully.
 */
package com.priralia.sj.comment

interface ICommentView {

    // 发表评论
    fun invokePublishComment()
}
