/*
 * Opens the wallet for a logged-in user and checks the balance, the two history rows with their
 * titles and the income icon on the first, and that the withdraw button opens the web screen with
 * the stored token in its URL.
 */
package com.priralia.sj.wallet

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.priralia.base.utils.SPUtil
import com.priralia.sj.R
import com.priralia.sj.me.*
import com.priralia.sj.web.SimpleWebActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J30: the wallet's balance and history, and the way to withdraw. */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {

    @Before
    fun setUp() = resetAll()

    @Test
    fun balanceAndHistory() {
        loginAs("13800000001")
        val wallet = start(WalletActivity::class.java)
        // The balance loads after the screen starts, so it is awaited, not read at once.
        expectSoon("12.50") { text(wallet, R.id.wallet_money) }
        val list = wallet.findViewById<RecyclerView>(R.id.wallet_rv)
        // Lays out the list so its rows exist as children before they are counted and read.
        layout(list)
        assertEquals(2, list.childCount)
        assertEquals(listOf("邀请好友红包", "提现"), (0..1).map { text(list.getChildAt(it), R.id.wallet_item_title) })
        val icon = list.getChildAt(0).findViewById<ImageView>(R.id.wallet_item_icon)
        assertEquals(R.mipmap.wallet_shouru, shadowOf(icon.drawable).createdFromResId)

        click(wallet, R.id.wallet_tixian_tv)
        // The withdraw link carries the current token as its t query parameter.
        assertEquals("https://www.wallet-app.example/h5/withdraw.html?t=${SPUtil["sp_token_key"]}",
            nextOf(wallet, SimpleWebActivity::class.java).getStringExtra("url"))
    }
}
