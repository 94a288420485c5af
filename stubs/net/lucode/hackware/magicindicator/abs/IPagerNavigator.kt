// Stands in for MagicIndicator's net.lucode.hackware.magicindicator.abs.IPagerNavigator (not served):
// the view a MagicIndicator shows, told when the bound pager's page changes.
package net.lucode.hackware.magicindicator.abs

interface IPagerNavigator {
    fun onPageSelected(position: Int)
}
