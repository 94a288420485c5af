/*
 * Holds one message entry: title, body text, icon, link and creation time.
 */
package com.priralia.base.entity

data class Message(
    var id: Long = 0,
    var title: String = "",
    var comment: String = "",
    var icon: String = "",
    var linkUrl: String = "",
    var createAt: String = ""
)
