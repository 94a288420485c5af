/*
 * Holds one list entry's id, type, image, title, total count and collect flag, each defaulting to
 * zero, empty or false.
 */
package com.priralia.base.entity

data class ListSubject(
    
    var id: Int = 0,
    var type: Int = 0,
    var image: String = "",
    var title: String = "",
    var totalCount: Int = 0,
    var collectState: Boolean = false
) {
    
}
