/*
 * Describes one membership tier with its price, goods code and benefits; both classes implement
 * Serializable.
 */
package com.priralia.base.entity.options

import java.io.Serializable

data class VipTier(
    var goodsCode: String = "",
    var type: Int = 0,
    var name: String = "",
    var price: Int = 0,
    var benefitCount: Int = 0,
    var benefitList: List<Benefit> = emptyList()
) : Serializable {

    /**
     * Holds one benefit, an icon paired with its content text.
     */
    class Benefit : Serializable {
        var icon: String = ""
        var content: String = ""
    }

}
