// Stands in for MagicIndicator's net.lucode.hackware.magicindicator.MagicIndicator (not served):
// a frame that holds one navigator view and passes page changes on to it.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var navigator: IPagerNavigator? = null
        set(value) {
            field = value
            removeAllViews()
            if (value is View) addView(value, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

    /**
     * Unlike the library, scroll events are not forwarded.
     */
    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }
}
