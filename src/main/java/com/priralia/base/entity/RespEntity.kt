package com.priralia.base.entity

/**
 * 后台接口返回的数据模型
 */
data class RespEntity<T>(
    var code: Int,
    var msg: String,
    var data: T,
    var cursor: Int
) {
}
