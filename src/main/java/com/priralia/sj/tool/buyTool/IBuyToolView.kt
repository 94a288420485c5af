/*
 * Receives the single callback fired once a purchase is confirmed.
 */
package com.priralia.sj.tool.buyTool

interface IBuyToolView {
    fun invokeBuyTool()
}
