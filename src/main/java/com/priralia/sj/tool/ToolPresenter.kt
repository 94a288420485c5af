/*
 * Keeps the view and data manager passed to init and starts a tool preview request through
 * previewTool. destroy drops both references so the screen can be released.
 */
package com.priralia.sj.tool

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.IDataManager

class ToolPresenter : IToolPresenter {

    private var mView: IToolView? = null
    private var mDataManager: IDataManager? = null

    private var mCursor = 0

    override fun init(view: IToolView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager

        mDataManager?.previewTool()?.subscribe(BaseObserver())
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }
}
