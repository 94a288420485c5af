/*
 * Shows the wallet balance and its transaction history. The withdraw label opens a web page with
 * the stored token appended as a query parameter. fetchData loads the wallet info and, only on
 * success, fills in the balance and builds the history list.
 */
package com.priralia.sj.wallet

import android.support.v7.widget.LinearLayoutManager

import com.priralia.base.data.BaseObserver
import com.priralia.base.data.DataManagerFactory
import com.priralia.base.entity.WalletInfo
import com.priralia.base.utils.SPUtil
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.web.SimpleWebActivity

import kotlinx.android.synthetic.main.wallet_activity.*

import org.jetbrains.anko.onClick

class WalletActivity: BaseActivity() {

    override fun attachLayoutId() = R.layout.wallet_activity

    override fun initView() {
        wallet_tixian_tv.onClick {
            SimpleWebActivity.open(mContext, "https://www.wallet-app.example/h5/withdraw.html?t=${SPUtil.get("sp_token_key")}")
        }
    }

    override fun fetchData() {
        DataManagerFactory.getDataManager().getWalletInfo()
            .subscribe(BaseObserver<WalletInfo>(true).apply {
                onSuccess {
                    wallet_money.text = it.money
                    // The layout manager and adapter are set only after data arrives, so the list
                    // stays empty until then, and it stays empty if the request fails.
                    wallet_rv.layoutManager = LinearLayoutManager(mContext)
                    wallet_rv.adapter = WalletHistoryRvAdapter(mContext, it.historyList.toMutableList())
                }
            })
    }
}
