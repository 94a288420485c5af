/*
 * Collects a publish form as mutable properties, each with a default, so a blank form can be built
 * first and filled in step by step.
 */
package com.priralia.base.entity

/**
 * Sub-categories and profession are integers, while dates stay strings, so no date format or order
 * is checked here.
 */
data class OrderPublishForm(
        var title: String = "",
        var content: String = "",
        var contentImageList: List<String> = emptyList(),
        var brandName: String = "",
        var brandLogo: String = "",
        var escrowState: Boolean = false,
        var subCategoryList: List<Int> = emptyList(),
        var profession: Int = 0,
        var billingPlanList: List<String> = emptyList(),
        var paymentMethodList: List<String> = emptyList(),
        var city: String = "",
        var startDate: String = "",
        var endDate: String = ""
)
