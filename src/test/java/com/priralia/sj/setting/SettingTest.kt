/*
 * Checks that the settings screen edits the profile through its four edit dialogs and replaces the
 * avatar, using the stub server's user as the record to compare. edit runs one round: tap the row,
 * get the dialog of the given class, fill it, confirm, and wait for the success toast. After all
 * four edits, both the server's fields and the rows on screen are compared. The avatar flow then
 * goes from the menu through the picture picker to the upload, and the saved URL must be on the
 * stub server and answer 200.
 */
package com.priralia.sj.setting

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.priralia.base.common.Res
import com.priralia.sj.R
import com.priralia.sj.me.*
import com.priralia.sj.setting.avatar.SettingAvatarActivity
import com.priralia.sj.setting.component.*
import java.net.HttpURLConnection
import java.net.URL
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer

/** J20: edit the profile through the four dialogs, and change the avatar. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {

    @Before
    fun setUp() = resetAll()

    /**
     * Reads the value text inside a settings row; the value view's id comes from the ui module's
     * property item.
     */
    private fun value(setting: Activity, rowId: Int) = text(setting.findViewById<View>(rowId), com.priralia.ui.R.id.property_item_value_tv)

    private fun <T : Dialog> edit(setting: Activity, rowId: Int, cls: Class<T>, confirmId: Int, fill: (T) -> Unit) {
        // Resetting toasts first keeps the previous edit's success toast from ending this wait
        // early.
        ShadowToast.reset()
        click(setting, rowId)
        // The !! fails the test if tapping the row opened no dialog of that class.
        val dialog = dialog(cls)!!
        fill(dialog)
        dialog.findViewById<View>(confirmId).performClick()
        expectSoon("更新个人信息成功") { toast() }
    }

    /**
     * Builds a filler for edit that types the text into the dialog's field with that id.
     */
    private fun type(text: String, id: Int): (Dialog) -> Unit = { it.findViewById<EditText>(id).setText(text) }

    @Test
    fun editNicknameSexBusinessTitleAndAvatar() {
        loginAs("13800000003")
        val setting = start(SettingActivity::class.java)
        assertEquals("王五", value(setting, R.id.setting_nickname_piv))
        edit(setting, R.id.setting_nickname_piv, SettingNicknameDialog::class.java, R.id.setting_nickname_dialog_confirm_tv, type("王小五", R.id.setting_nickname_dialog_et))
        edit(setting, R.id.setting_sex_piv, SettingSexDialog::class.java, R.id.setting_sex_dialog_confirm_tv) {
            // The sex dialog has no text field; the choice is made by tapping the female option.
            click(it.window!!.decorView, R.id.setting_sex_dialog_female_tv)
        }
        edit(setting, R.id.setting_business_piv, SettingBusinessDialog::class.java, R.id.setting_business_dialog_confirm_tv, type("教育", R.id.setting_business_dialog_et))
        edit(setting, R.id.setting_title_piv, SettingTitleDialog::class.java, R.id.setting_title_dialog_confirm_tv, type("讲师", R.id.setting_title_dialog_et))
        val u = StubServer.user("13800000003")!!
        // The server stores the female choice as 2, while the row shows the word.
        assertEquals(listOf("王小五", "2", "教育", "讲师"), listOf(u.nickname, u.sex.toString(), u.business, u.title))
        assertEquals(listOf("王小五", "女", "教育", "讲师"), listOf(R.id.setting_nickname_piv, R.id.setting_sex_piv,
            R.id.setting_business_piv, R.id.setting_title_piv).map { value(setting, it) })

        // the avatar: menu → "从相册选择" → the system picker → OSS upload → E08
        click(setting, R.id.setting_avatar_rl)
        val avatar = follow(setting, SettingAvatarActivity::class.java)
        click(avatar, R.id.setting_avatar_menu_iv)
        findText(ShadowDialog.getLatestDialog().window!!.decorView, "从相册选择").performClick()
        pickPicture(avatar, Intent.ACTION_GET_CONTENT)
        expectSoon("头像更新成功") { toast() }
        // The new avatar must be a URL on the stub server under the avatar image path and must
        // also be copied into Res.
        assertTrue(u.avatar.startsWith(StubServer.host) && u.avatar.contains("/avatar-image/"))
        assertEquals(u.avatar, Res.loginUserInfo!!.avatar)
        // The uploaded file must really be served, not just named.
        assertEquals(200, (URL(u.avatar).openConnection() as HttpURLConnection).responseCode)
    }
}
