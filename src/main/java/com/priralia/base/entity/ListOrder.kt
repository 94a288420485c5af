/*
 * Holds one list entry as mutable properties: poster details, the posting's text fields, and
 * display flags and counters.
 */
package com.priralia.base.entity

/**
 * Every property has a default (0, empty string or false), so the class can be built with no
 * arguments; equality and copy cover all seventeen properties.
 */
data class ListOrder(
    
    var id: Long = 0L,
    var nickname: String = "",
    var avatar: String = "",
    var businessName: String = "",
    var businessTitle: String = "",
    var vipState: Int = 0,
    
    var createAt: String = "",
    var title: String = "",
    var content: String = "",
    var category: String = "",
    var profession: String = "",
    
    var topState: Boolean = false,
    var colorfulState: Boolean = false,
    var escrowState: Boolean = false,
    var previewCount: Int = 0,
    var collectState: Boolean = false,
    var shownState: Boolean = false
) {
    
}
