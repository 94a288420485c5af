/*
 * Turns an RxJava observer of RespEntity responses into optional callbacks. onNext passes the data
 * to the success listener and the cursor to the cursor listener. onError shows a toast or
 * broadcasts a token timeout, then calls the failed listener. Both paths end in the finish
 * listener. With dialogEnable set, a progress dialog appears at subscribe and closes at finish.
 * Listeners must be set before the Observable emits, and each setter replaces the one set before.
 */
package com.priralia.base.data

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import com.priralia.base.common.AppManager
import com.priralia.base.entity.RespEntity
import com.priralia.base.exception.MyHttpException
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BaseObserver<T>(dialogEnable: Boolean = false) : Observer<RespEntity<T>> {
    private val mShowLoading = dialogEnable

    private var mSuccessListener: ((content: T) -> Unit)? = null
    private var mSuccessCursorListener: ((cursor: Int) -> Unit)? = null
    private var mFailedListener: (() -> Unit)? = null
    private var mFinishListener: (() -> Unit)? = null

    private var mLoadingViewHelper: LoadingViewHelper = LoadingViewHelper()

    /**
     * Nothing runs here, because finish has already run in onNext. An Observable that completes
     * without emitting therefore never calls the finish listener and never dismisses the loading
     * dialog.
     */
    override fun onComplete() {

    }

    @SuppressLint("WrongConstant")
    override fun onError(e: Throwable) {
        if (e is MyHttpException.ServerErrorException) {
            toast("服务器遇到了未知错误，请稍后重试")
        } else if (e is MyHttpException.TokenTimeoutException) {
            val intent = Intent()
            intent.action = "com.priralia.intent.TOKEN_TIMEOUT"
            //也投递给后台的接收者 (FLAG_RECEIVER_INCLUDE_BACKGROUND)
            intent.addFlags(16777216)
            val activity = AppManager.currentActivity()
            // If no activity is current, no broadcast is sent, but the failed and finish listeners
            // still run below.
            activity?.sendBroadcast(intent)

        } else if (e is MyHttpException) {
            toast(e.message)
        } else {
            e.printStackTrace()
            toast("遇到了未知的问题，请稍后重试")
        }
        invokeFailed()
    }

    private fun toast(msg: String?) {
        val activity = AppManager.currentActivity()
        activity?.let { Toasty.normal(it, msg).show() }
    }

    override fun onNext(res: RespEntity<T>) {
        // Finish runs on every emission. An Observable that emits twice calls the finish listener
        // twice. The second dismiss does nothing, because the first one set the dialog to null.
        invokeSuccess(res.data, res.cursor)
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel the request itself.
     */
    override fun onSubscribe(d: Disposable) {
        if (mShowLoading)
            mLoadingViewHelper.show()
    }

    private fun invokeSuccess(content: T, cursor: Int) {
        mSuccessListener?.invoke(content)
        mSuccessCursorListener?.invoke(cursor)
        invokeFinish()
    }

    private fun invokeFailed() {
        mFailedListener?.invoke()
        invokeFinish()
        Log.e("BaseObserver===", "网络请求发生了onError")
    }

    private fun invokeFinish() {
        mFinishListener?.invoke()
        if (mShowLoading)
            mLoadingViewHelper.dismiss()
    }

    fun onSuccess(listener: ((content: T) -> Unit)) {
        this.mSuccessListener = listener
    }

    fun onSuccessCursor(listener: ((cursor: Int) -> Unit)) {
        this.mSuccessCursorListener = listener
    }

    fun onFailed(listener: (() -> Unit)) {
        this.mFailedListener = listener
    }

    fun onFinish(listener: (() -> Unit)) {
        this.mFinishListener = listener
    }

    companion object {
        /**
         * Passing LOADING as dialogEnable turns on the progress dialog between subscribe and
         * finish.
         */
        const val LOADING = true
    }

}
