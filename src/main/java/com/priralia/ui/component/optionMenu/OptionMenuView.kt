/*
 * Builds a filter bar: a row of tabs on top and a full-size frame below it. Each tab opens its own
 * dialog just below this view. When the user picks an entry, the code writes an id into one shared
 * OrderSearchParams, passes that object to the check listener, and shows the chosen text on the
 * tab. Call init first to create the params and the tabs. Tab styling then follows the dialog's
 * lifecycle and whether the tab's text still equals its default label.
 */
package com.priralia.ui.component.optionMenu

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.priralia.base.data.AreaManager
import com.priralia.base.entity.OrderSearchParams
import com.priralia.base.entity.options.Category
import com.priralia.base.entity.options.Profession
import com.priralia.base.utils.ScreenUtil
import com.priralia.ui.R
import org.jetbrains.anko.sdk15.listeners.onClick

class OptionMenuView : LinearLayout {
    /**
     * Gets the same mValueParams instance on every pick, not a snapshot of it.
     */
    private var mOnCheckListener: ((OrderSearchParams) -> Unit)? = null
    /**
     * Created by init and shared by every tab callback, so each pick adds to the selections made
     * on other tabs since the last init.
     */
    private lateinit var mValueParams: OrderSearchParams
    private lateinit var mTabMenuView: LinearLayout
    private lateinit var mContainerView: FrameLayout

    private var mTextSelectedColor   = ContextCompat.getColor(context, R.color.skyblue)
    private var mTextUnselectedColor = ContextCompat.getColor(context, R.color.dark_text)
    /**
     * Arrow drawables: the up arrow shows while a dialog is open, and the down arrow shows after
     * dismissal when a choice other than the default is kept.
     */
    private var mMenuSelectedUpIcon   = R.mipmap.option_arrow_checked_up
    private var mMenuSelectedDownIcon   = R.mipmap.option_arrow_checked_down
    private var mMenuUnselectedIcon   = R.mipmap.option_arrow_unchecked

    companion object {
        const val OPTION_TYPE_1 = 1
        const val OPTION_TYPE_2 = 2
    }

    constructor(context: Context) : super(context)

    /**
     * Adds the tab row before the frame, so in this vertical layout the tabs sit above the content
     * area.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL

        mTabMenuView = LinearLayout(context)
        mTabMenuView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mTabMenuView.orientation = HORIZONTAL
        addView(mTabMenuView)

        mContainerView = FrameLayout(context)
        // MATCH_PARENT height lets the frame take the space left under the tab row.
        mContainerView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(mContainerView)
    }

    /**
     * Must run before getValueParams() or any tab click, because mValueParams is lateinit. Each
     * call creates fresh params and tabs, so earlier selections are dropped. Any type other than
     * OPTION_TYPE_1 takes the type 2 layout.
     */
    fun init(type: Int = OPTION_TYPE_1, category: String = "") {
        mTabMenuView.removeAllViews()
        mValueParams = OrderSearchParams()
        // The city starts at AreaManager.DEFAULT_CODE even before the city tab is used.
        mValueParams.city = AreaManager.DEFAULT_CODE
        if(type == OPTION_TYPE_1) {
            // Tabs appear left to right in the order they are added: profession, then city.
            initPopupViewsType1()
        } else {
            // This layout gets city, then sort.
            initPopupViewsType2(category)
        }
    }

    /**
     * Replaces any earlier listener. Until one is set, picks only update the params.
     */
    fun onCheck(listener: (params: OrderSearchParams) -> Unit) {
        mOnCheckListener = listener
    }

    /**
     * Returns the live object, so later picks keep changing what the caller holds.
     */
    fun getValueParams() = mValueParams

    private fun initPopupViewsType1() {
        initProfessionView()
        initCityPickerView()
    }

    private fun initPopupViewsType2(category: String) {
        initCityPickerView()
        initSortView()
    }

    private fun initCategoryView() {
        var group = addTab("全部分类")
        group.onClick {
            val tv = group.getChildAt(0) as TextView
            prepareShowContentView(tv)
            // top + height is this view's top edge within its parent plus its height, which places
            // the dialog just under the bar. The current tab text is passed in as the existing
            // choice.
            OptionMenuCategoryDialog(context, top + height).init(tv.text.toString())
                    .onCheck {
                        mValueParams.subCategory = Category.getCategoryId(it)
                        // The listener runs before the tab text changes, so it reads the new
                        // params while the old label is still shown.
                        mOnCheckListener?.invoke(mValueParams)
                        tv.text = it
                    }
                    .setOnDismissListener {
                        // Restyling happens on every dismiss, whether or not a pick was made.
                        prepareDismissContentView(tv, "全部分类")
                    }
        }
    }

    private fun initSubCategoryView(category: String) {
        var group = addTab("全部子类")
        group.onClick {
            val tv = group.getChildAt(0) as TextView
            prepareShowContentView(tv)
            // The category string is forwarded to the dialog along with the current tab text.
            OptionMenuSubCategoryDialog(context, top + height).init(category, tv.text.toString())
                    .onCheck {
                        mValueParams.subCategory = Category.getCategoryId(it)
                        mOnCheckListener?.invoke(mValueParams)
                        tv.text = it
                    }
                    .setOnDismissListener {
                        prepareDismissContentView(tv, "全部子类")
                    }
        }
    }

    private fun initProfessionView() {
        var group = addTab("全部行业")
        group.onClick {
            val tv = group.getChildAt(0) as TextView
            prepareShowContentView(tv)
            // Same flow as the other tabs, except the pick maps to a profession id through
            // Profession.getProfessionId.
            OptionMenuProfessionDialog(context, top + height).init(tv.text.toString())
                    .onCheck {
                        mValueParams.profession = Profession.getProfessionId(it)
                        mOnCheckListener?.invoke(mValueParams)
                        tv.text = it
                    }
                    .setOnDismissListener {
                        prepareDismissContentView(tv, "全部行业")
                    }
        }
    }

    private fun initCityPickerView() {
        var group = addTab("城市")
        group.onClick {
            val tv = group.getChildAt(0) as TextView
            prepareShowContentView(tv)
            OptionMenuCityDialog(context, top + height).init(tv.text.toString())
                    .onCheck {
                        // Maps the displayed city name to its code.
                        mValueParams.city = AreaManager.getCityCode(it)
                        mOnCheckListener?.invoke(mValueParams)
                        tv.text = it
                    }
                    .setOnDismissListener {
                        prepareDismissContentView(tv, "城市")
                    }
        }
    }

    private fun initSortView() {
        var group = addTab("默认排序")
        group.onClick {
            val tv = group.getChildAt(0) as TextView
            prepareShowContentView(tv)
            OptionMenuSortDialog(context, top + height).init(tv.text.toString())
                    .onCheck {
                        // Converts the chosen label into the sort value stored in the params.
                        mValueParams.sort = OrderSearchParams.getSortValue(it)
                        mOnCheckListener?.invoke(mValueParams)
                        tv.text = it
                    }
                    .setOnDismissListener {
                        prepareDismissContentView(tv, "默认排序")
                    }
        }
    }

    /**
     * Marks the tab as active while its dialog is open.
     */
    private fun prepareShowContentView(tv: TextView) {
        tv.setTextColor(mTextSelectedColor)
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, mMenuSelectedUpIcon), null)
    }

    /**
     * Decides by text alone. Example: after picking a city, the text no longer equals the default
     * label, so the tab keeps the selected color with a down arrow; if the text equals the default
     * label, it goes back to the unselected look.
     */
    private fun prepareDismissContentView(tv: TextView, defaultText: String) {
        if(tv.text.toString() == defaultText) {
            tv.setTextColor(mTextUnselectedColor)
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, mMenuUnselectedIcon), null)
        } else {
            tv.setTextColor(mTextSelectedColor)
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, mMenuSelectedDownIcon), null)
        }
    }

    /**
     * Returns the wrapper rather than the TextView. Click handlers read child 0 as the label, so
     * the wrapper must hold the TextView as its first child.
     */
    private fun addTab(tabText: String): ViewGroup {
        var tab = TextView(context)
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        tab.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tab.setTextColor(mTextUnselectedColor)
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, mMenuUnselectedIcon), null)
        // ScreenUtil.dp2px(8) converts 8 dp to pixels for the gap between the label and its arrow.
        tab.compoundDrawablePadding = ScreenUtil.dp2px(8)
        tab.text = tabText

        var lay = LinearLayout(context)
        // Zero width with weight 1 splits the row evenly between the tabs.
        lay.layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        // The padding sits on the wrapper, so taps on it still reach the wrapper's click listener.
        lay.setPadding(0, ScreenUtil.dp2px(12), 0, ScreenUtil.dp2px(12))
        lay.gravity = Gravity.CENTER
        lay.addView(tab)
        mTabMenuView.addView(lay)
        return lay
    }
}
