package com.priralia.sj.publish.component

import android.content.Context

/**
 * 计费方式多选
 */
class PublishBillingPlanDialog(context: Context) : PublishSelectDialog(context, "计费方式",
        listOf("CPA", "CPS", "CPC", "CPD", "具体可商议"), PublishSortHelper::sortBillingPlan)
