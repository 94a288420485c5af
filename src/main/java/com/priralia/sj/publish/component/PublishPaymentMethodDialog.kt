package com.priralia.sj.publish.component

import android.content.Context

/**
 * 付款方式多选
 */
class PublishPaymentMethodDialog(context: Context) : PublishSelectDialog(context, "付款方式",
        listOf("预付", "日结", "周结", "月结", "具体可商议"), PublishSortHelper::sortPaymentMethod)
