/*
 * Comment screen actions. init supplies the view and data manager that publishComment and destroy
 * rely on.
 */
package com.priralia.sj.comment

import com.priralia.base.data.IDataManager

interface ICommentPresenter {

    // 初始化
    fun init(view: ICommentView, dataManager: IDataManager)

    // 销毁
    fun destroy()

    // 发表评论
    fun publishComment(type: Int, id: Long, rating: Int, content: String)
}
