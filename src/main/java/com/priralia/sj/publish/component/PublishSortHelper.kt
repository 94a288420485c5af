/*
 * Orders a set of selected labels by a fixed list and drops anything not in that list. Because the
 * fixed list is iterated, not the set, {"CPC", "CPA"} becomes ["CPA", "CPC"].
 */
package com.priralia.sj.publish.component

object PublishSortHelper {

    fun sortBillingPlan(set: Set<String>): MutableList<String> {
        val fixedList = listOf("CPA", "CPS", "CPC", "CPD", "具体可商议")
        val result = mutableListOf<String>()
        fixedList.forEach {
            if (set.contains(it)) {
                result.add(it)
            }
        }
        return result
    }

    fun sortPaymentMethod(set: Set<String>): MutableList<String> {
        val fixedList = listOf("预付", "日结", "周结", "月结", "具体可商议")
        val result = mutableListOf<String>()
        fixedList.forEach {
            if (set.contains(it)) {
                result.add(it)
            }
        }
        return result
    }


}
