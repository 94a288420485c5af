/*
 * Gives fragments a fixed order: inflate the layout, then initView, then fetchData.
 */
package com.priralia.sj.common

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 所有Fragment的基类：每次创建视图后 initView → fetchData
 */
abstract class BaseFragment : Fragment() {

    protected lateinit var mContext: Context

    abstract fun attachLayoutId(): Int

    abstract fun initView(root: View)

    abstract fun fetchData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment is attached when onCreateView runs, so activity is present; mContext is
        // reassigned each time the view is rebuilt.
        mContext = activity!!
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(attachLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // synthetic 视图依赖 getView()，所以在这里而不是 onCreateView 中初始化
        initView(view)
        fetchData()
    }
}
