/*
 * Describes a tool pack and its priced tiers; both classes implement Serializable.
 */
package com.priralia.base.entity.options

import java.io.Serializable

data class ToolGoods(
    var name: String = "",
    var icon: String = "",
    var tierList: List<Tier> = emptyList(),
    var comment: String = ""
) : Serializable {

    /**
     * Holds one purchasable option: its pcs, price, goods code and name.
     */
    class Tier : Serializable {
        var pcs: Int = 0
        var price: Int = 0
        var goodsCode: String = ""
        var name: String = ""
    }

}
