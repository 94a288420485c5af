package com.priralia.base.entity

/**
 * 评论
 */
data class Comment(
        var id: Long = 0,
        var userId: Long = 0,
        var userNickname: String = "",
        var userAvatar: String = "",
        var rating: Int = 0,
        var content: String = "",
        var starCount: Int = 0,
        var starState: Boolean = false,
        var createAt: String = ""
)
