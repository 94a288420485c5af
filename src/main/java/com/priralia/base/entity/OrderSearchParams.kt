/*
 * Holds order search filters plus a numeric sort code.
 */
package com.priralia.base.entity

data class OrderSearchParams(
    var subCategory: Int = 0,
    var profession: Int = 0,
    var city: String = "",
    var sort:Int = 0
) {
    companion object {
        /**
         * Known sort labels map to 1–3; any other string yields 0.
         */
        fun getSortValue(sort: String): Int {
            return when (sort) {
                "活跃时间" -> 1
                "浏览次数" -> 2
                "评价分数" -> 3
                else -> 0
            }
        }
    }
}
