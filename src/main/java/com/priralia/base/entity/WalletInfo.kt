/*
 * Holds the money amount as text, plus history entries with title, date and numeric type.
 */
package com.priralia.base.entity

data class WalletInfo(
    var money: String = "",
    var historyList: List<History> = emptyList()
) {
    data class History(
        var title: String = "",
        var date: String = "",
        var type: Int = 0,
    )
}
