/*
 * Covers personal and business certification under Robolectric: forms are opened from the
 * certification index, filled, submitted, and their results handed back so the index updates its
 * labels. certify chains the shared helpers in the order the index needs, from the
 * start-for-result request, through the tip dialog, to returning the form's result code. The stub
 * server keeps each submission pending until approveCert is called, and a freshly built index then
 * reads the new states.
 */
package com.priralia.sj.cert

import android.app.Activity
import android.provider.MediaStore
import android.widget.EditText
import com.priralia.sj.R
import com.priralia.sj.cert.businessCert.BusinessCertActivity
import com.priralia.sj.cert.personalCert.PersonalCertActivity
import com.priralia.sj.me.*
import com.priralia.ui.widget.sweetDialog.SweetAlertTipDialog
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** J22: personal and business certification; the index shows each state. */
@RunWith(RobolectricTestRunner::class)
class CertTest {
    private val phone = "13800000003"

    @Before
    fun setUp() {
        // Everything is reset before logging in, so the reset cannot wipe the login.
        resetAll()
        loginAs(phone)
    }

    private fun type(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    /**
     * Taps the image view, then answers the camera request with a picture, so the form holds a
     * photo for that slot.
     */
    private fun photo(activity: Activity, ivId: Int) {
        click(activity, ivId)
        pickPicture(activity, MediaStore.ACTION_IMAGE_CAPTURE)
    }

    /** Opens a form from the index, fills and sends it, closes its dialog and hands its result back. */
    private fun certify(index: Activity, buttonId: Int, cls: Class<out Activity>, done: String, fill: (Activity) -> Unit) {
        click(index, buttonId)
        // The form is started for a result, and its intent is reused both to build the form and to
        // route the result back to the index.
        val request = shadowOf(index).nextStartedActivityForResult
        val form = start(cls, request.intent)
        fill(form)
        // Waits for the tip dialog the form shows after sending, then looks up the expected text
        // in its decor view.
        waitUntil { dialog(SweetAlertTipDialog::class.java) != null }
        val dialog = dialog(SweetAlertTipDialog::class.java)!!
        findText(dialog.window!!.decorView, done)
        dialog.dismiss()
        // The form is expected to finish once its dialog is dismissed; only then is its result
        // code final and passed to the index.
        waitUntil { form.isFinishing }
        shadowOf(index).receiveResult(request.intent, shadowOf(form).resultCode, null)
    }

    /**
     * Each call builds a new index and waits for it to settle, so it reloads its state from the
     * server.
     */
    private fun index(): Activity = start(CertIndexActivity::class.java).also { settle() }

    @Test
    fun personalAndBusinessCertPendingUntilApproved() {
        val index = index()
        assertEquals("个人认证", text(index, R.id.cert_index_personal_tv))
        certify(index, R.id.cert_index_personal_tv, PersonalCertActivity::class.java, "实名认证信息已提交，请耐心等待审核结果") {
            type(it, R.id.personal_cert_real_name_et, "王五")
            type(it, R.id.personal_cert_id_card_et, "33010619900101123X")
            photo(it, R.id.personal_cert_id_card_foreground_iv)
            photo(it, R.id.personal_cert_id_card_background_iv)
            click(it, R.id.personal_cert_publish_tv)
        }
        assertEquals("个人认证-审核中", text(index, R.id.cert_index_personal_tv))
        certify(index, R.id.cert_index_business_tv, BusinessCertActivity::class.java, "企业认证信息已提交，请耐心等待审核结果") {
            type(it, R.id.business_name_et, "王五营销工作室")
            type(it, R.id.business_faren_name_et, "王五")
            type(it, R.id.business_code_et, "91330106MA2ABCDE1X")
            click(it, R.id.business_cert_publish_tv)
        }
        assertEquals("企业认证-审核中", text(index, R.id.cert_index_business_tv))

        // pending on the server until it is approved
        val states = { a: Activity -> listOf(text(a, R.id.cert_index_personal_tv), text(a, R.id.cert_index_business_tv)) }
        assertEquals(listOf("个人认证-审核中", "企业认证-审核中"), states(index()))
        // After approval, a fresh index shows the name on the personal label and the studio name
        // on the business label.
        StubServer.approveCert(phone)
        assertEquals(listOf("已认证-王五", "企业认证-王五营销工作室"), states(index()))
    }

    @Test
    fun personalCertChecksItsFieldsBeforeSending() {
        val form = start(PersonalCertActivity::class.java)
        // Each triple holds a name, an ID number and the expected toast. The checks run in order:
        // name, ID format, then photos, so each case fills the earlier fields validly.
        for ((name, id, msg) in listOf(Triple("", "", "真实姓名不能为空"), Triple("王五", "3301", "身份证号格式不正确"),
                Triple("王五", "33010619900101123X", "身份证照片不能为空"))) {
            type(form, R.id.personal_cert_real_name_et, name)
            type(form, R.id.personal_cert_id_card_et, id)
            click(form, R.id.personal_cert_publish_tv)
            assertEquals(msg, toast())
        }
        // None of the three attempts reached the server, so the personal state is still 0.
        assertEquals(0, StubServer.user(phone)!!.personalCertState)
    }
}
