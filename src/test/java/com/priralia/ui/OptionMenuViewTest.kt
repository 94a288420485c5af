/*
 * Checks that the filter menu writes each dropdown's choice into its own field of
 * OrderSearchParams and leaves the other fields as they were. Each test builds a menu of one type
 * and records the last value passed to onCheck. It picks entries by opening a tab and tapping
 * views by their text in the newest dialog. The host activity is added to AppManager, and Res
 * holds two professions before any menu is built.
 */
package com.priralia.ui

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.priralia.base.common.AppManager
import com.priralia.base.common.Res
import com.priralia.base.entity.OrderSearchParams
import com.priralia.base.entity.options.Profession
import com.priralia.ui.component.optionMenu.OptionMenuView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** 筛选菜单：每个下拉框选中后写入各自的筛选值，其余保持 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OptionMenuViewTest {

    private lateinit var activity: Activity
    /**
     * Last params passed to onCheck; null until a choice is made.
     */
    private var checked: OrderSearchParams? = null

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppManager.addActivity(activity)
        // Picking the second of these gives profession 6, and the all entry gives 0.
        Res.professions = listOf(Profession(5, "设计"), Profession(6, "开发"))
    }

    private fun menu(type: Int) = OptionMenuView(activity, Robolectric.buildAttributeSet().build()).apply {
        init(type)
        onCheck { checked = it }
    }

    /** 打开第 tab 个下拉框，依次点选文字 */
    private fun pick(menu: OptionMenuView, tab: Int, vararg texts: String) {
        ((menu.getChildAt(0) as LinearLayout).getChildAt(tab)).performClick()
        // Uses the newest dialog, the one the tab click just opened.
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // Taps each text in turn, so a province and then a city can be picked in one call; a text
        // that is not shown fails on the !!.
        texts.forEach { text -> find(root, text)!!.performClick() }
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun professionAndCity() {
        val menu = menu(OptionMenuView.OPTION_TYPE_1)
        // Before any pick, the city already holds its default.
        assertEquals("000001", menu.getValueParams().city)

        pick(menu, 0, "开发")
        assertEquals(6, checked!!.profession)
        pick(menu, 1, "河北省", "石家庄市")
        // The city pick keeps profession 6 from the earlier pick.
        assertEquals(OrderSearchParams(profession = 6, city = "130100"), checked)

        pick(menu, 0, "全部行业")
        // The all entry sets profession to 0 and leaves the city as picked.
        assertEquals(OrderSearchParams(profession = 0, city = "130100"), menu.getValueParams())
    }

    @Test
    fun citySort() {
        val menu = menu(OptionMenuView.OPTION_TYPE_2)
        // In type 2 the sort is on tab 1 and the city on tab 0; browse count maps to sort 2 with
        // the default city.
        pick(menu, 1, "浏览次数")
        assertEquals(OrderSearchParams(city = "000001", sort = 2), checked)
        pick(menu, 0, "杭州市")
        pick(menu, 1, "默认排序")
        // The city pick keeps the sort until the sort tab sets it back to 0.
        assertEquals(OrderSearchParams(city = "330100", sort = 0), checked)
    }
}
