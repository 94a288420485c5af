/*
 * Pairs an image string with a link string, both defaulting empty.
 */
package com.priralia.base.entity.options

data class Banner(
    var image: String = "",
    var linkUrl: String = "",
)
