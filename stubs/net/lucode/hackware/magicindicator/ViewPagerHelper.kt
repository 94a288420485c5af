// Stands in for MagicIndicator's net.lucode.hackware.magicindicator.ViewPagerHelper (not served).
package net.lucode.hackware.magicindicator

import android.support.v4.view.ViewPager

object ViewPagerHelper {
    /** The indicator follows the pager's selected page. */
    fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = magicIndicator.onPageSelected(position)
        })
    }
}
