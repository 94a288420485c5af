/*
 * Drop-down filter menus built as dialogs pinned at a given vertical offset. Subclasses build
 * their item lists and show them through showList or showContent. A tap on an item goes through
 * check, which reports the text to the onCheck listener and dismisses. The city variant lays out
 * two lists side by side and re-renders them when a province is tapped.
 */
package com.priralia.ui.component.optionMenu

import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.priralia.base.data.AreaManager
import com.priralia.base.entity.options.Category
import com.priralia.base.entity.options.Profession
import com.priralia.base.utils.ScreenUtil
import com.priralia.ui.R
import org.jetbrains.anko.onClick

/**
 * 筛选下拉框的基类：在菜单下方（y）展开一个列表，当前项高亮，点选后回调并关闭。
 * 第一项是 Tab 的默认文字（全部…），选它即清除该项筛选（id 为 0）。
 */
open class OptionMenuDialog(context: Context, private val mY: Int) : Dialog(context, R.style.BaseDialog) {

    private var mListener: ((String) -> Unit)? = null

    /**
     * Returns this so calls can be chained; it must be set before the user taps, since check reads
     * it at that moment.
     */
    fun onCheck(listener: (String) -> Unit): OptionMenuDialog {
        mListener = listener
        return this
    }

    /**
     * 显示单列列表
     */
    protected fun showList(items: List<String>, selected: String): OptionMenuDialog {
        // Tapping any row reports its text and closes the dialog.
        return showContent(createList(items, selected) { check(it) })
    }

    protected fun showContent(view: View): OptionMenuDialog {
        setContentView(view)
        window!!.setGravity(Gravity.TOP)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With top gravity, y is the offset from the top edge, so the menu opens mY pixels down,
        // below the tab row.
        window!!.attributes = window!!.attributes.apply { y = mY }
        show()
        return this
    }

    protected fun createList(items: List<String>, selected: String, onItemClick: (String) -> Unit): ScrollView {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        items.forEach { name ->
            list.addView(TextView(context).apply {
                text = name
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                // The highlight is matched by text, e.g. OptionMenuSortDialog.init("浏览次数") colours
                // the third row.
                setTextColor(ContextCompat.getColor(context, if (name == selected) R.color.skyblue else R.color.dark_text))
                setPadding(ScreenUtil.dp2px(16), ScreenUtil.dp2px(12), ScreenUtil.dp2px(16), ScreenUtil.dp2px(12))
                onClick { onItemClick(name) }
            })
        }
        return ScrollView(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            addView(list)
            // In a horizontal LinearLayout such as the city dialog's root, zero width with weight
            // 1 gives each column an equal share of the width. Each column is 300 dp tall, and
            // longer lists scroll.
            layoutParams = LinearLayout.LayoutParams(0, ScreenUtil.dp2px(300), 1f)
        }
    }

    protected fun check(name: String) {
        mListener?.invoke(name)
        dismiss()
    }
}

/** 分类 */
class OptionMenuCategoryDialog(context: Context, y: Int) : OptionMenuDialog(context, y) {
    fun init(selected: String) = showList(listOf("全部分类") + Category.getCategoryNameList(), selected)
}

/** 子分类 */
class OptionMenuSubCategoryDialog(context: Context, y: Int) : OptionMenuDialog(context, y) {
    fun init(category: String, selected: String) = showList(listOf("全部子类") + Category.getCategoryNameList(category), selected)
}

/** 行业 */
class OptionMenuProfessionDialog(context: Context, y: Int) : OptionMenuDialog(context, y) {
    fun init(selected: String) = showList(listOf("全部行业") + Profession.getProfessionNameList(), selected)
}

/** 排序 */
class OptionMenuSortDialog(context: Context, y: Int) : OptionMenuDialog(context, y) {
    fun init(selected: String) = showList(listOf("默认排序", "活跃时间", "浏览次数", "评价分数"), selected)
}

/**
 * 城市：左列省份，右列该省的城市，点城市回调城市名
 */
class OptionMenuCityDialog(context: Context, y: Int) : OptionMenuDialog(context, y) {
    /**
     * Uses the default horizontal orientation and holds the province column followed by the city
     * column.
     */
    private lateinit var mRoot: LinearLayout

    fun init(selected: String): OptionMenuDialog {
        mRoot = LinearLayout(context)
        // Opens on the first group whose cities include selected. Since the common-areas group
        // comes first, a city listed both there and in its own province opens under the common
        // group. With no match it falls back to the first group.
        val province = AreaManager.provinceList.firstOrNull { AreaManager.getCityList(it).contains(selected) }
                ?: AreaManager.provinceList.first()
        renderProvince(province, selected)
        return showContent(mRoot)
    }

    private fun renderProvince(province: String, selected: String) {
        // Both columns are rebuilt on every province tap; the city highlight keeps following the
        // originally selected name.
        mRoot.removeAllViews()
        // A province tap only re-renders; only a city tap goes through check and closes the
        // dialog.
        mRoot.addView(createList(AreaManager.provinceList, province) { renderProvince(it, selected) })
        mRoot.addView(createList(AreaManager.getCityList(province), selected) { check(it) })
    }
}
