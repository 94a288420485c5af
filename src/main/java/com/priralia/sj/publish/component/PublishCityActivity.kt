/*
 * Lets the user pick one city for a publish form and hands it back through an EventBus
 * PublishCitySaveEvent before closing. initView shows provinces on the left and the chosen
 * province's cities on the right, preselecting the city passed to open. A location row offers the
 * device's located city from Res.locatedCity. Picking from the list or from the location row both
 * end in invokeCity, which updates the row's highlight, posts the event and finishes.
 */
package com.priralia.sj.publish.component

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.priralia.base.common.Res
import com.priralia.base.data.AreaManager
import com.priralia.sj.R
import com.priralia.sj.common.BaseActivity
import com.priralia.sj.event.PublishCitySaveEvent

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.publish_city_activity.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.uiThread

class PublishCityActivity : BaseActivity() {

    companion object {
        private const val INTENT_CITY = "city"

        fun open(context: Context, city: String) {
            context.startActivity<PublishCityActivity>(
                INTENT_CITY to city
            )
        }
    }

    override fun attachLayoutId() = R.layout.publish_city_activity

    override fun fetchData() { }

    override fun initView() {
        publish_city_left_rv.layoutManager = LinearLayoutManager(mContext)
        publish_city_right_rv.layoutManager = LinearLayoutManager(mContext)

        val provinceList = AreaManager.provinceList

        // Default province label used when no city is passed in; its cities fill the right list
        // first.
        var selectedProvince = "常用地区"
        var selectedCityList = AreaManager.getCityList(selectedProvince)
        var selectedCity = listOf<String>()

        val city = mContext.intent.getStringExtra(INTENT_CITY)
        // A passed city overrides the default: its province is looked up so the left list opens on
        // it, and the right list shows that city checked.
        if (!city.isBlank()) {
            selectedProvince = AreaManager.getProvinceName(city)
            selectedCityList = AreaManager.getCityList(selectedProvince)
            selectedCity = listOf(city)
        }

        // Shows the located city if one is known, otherwise a prompt to tap and retry.
        publish_city_location_tv.text = if (Res.locatedCity.isNullOrBlank()) {
            "点击重新获取定位信息"
        } else {
            Res.locatedCity
        }
        renderLocationCityColor(city)
        // A null or blank located city triggers a fresh request and a delayed re-check.
        publish_city_location_ll.onClick {
            if (Res.locatedCity.isNullOrBlank()) {
                AreaManager.getLocation(mContext.applicationContext)
                // Give the location request a moment before reading the result
                doAsync {
                    Thread.sleep(800)
                    uiThread {
                        renderLocationCity()
                    }
                }
            } else {
                invokeLocationCity()
            }
        }

        // Choosing a province replaces the right adapter with one for that province's cities; the
        // checked list is always the originally passed city, since selectedCity is never
        // reassigned.
        publish_city_left_rv.adapter = PublishLeftRvAdapter(mContext,
            provinceList,
            selectedProvince,
            {
                selectedProvince = it
                selectedCityList = AreaManager.getCityList(selectedProvince)
                publish_city_right_rv.adapter = PublishRightRvAdapter(mContext,
                    selectedCityList,
                    selectedCity.toMutableList(),
                    1,
                    {
                        // The callback receives a list, and only its first entry is used as the
                        // picked city.
                        invokeCity(it[0])
                    }
                )
            })
        publish_city_right_rv.adapter = PublishRightRvAdapter(mContext,
            selectedCityList,
            selectedCity.toMutableList(),
            1,
            {
                invokeCity(it[0])
            }
        )
    }

    private fun invokeCity(city: String) {
        renderLocationCityColor(city)
        EventBus.getDefault().post(PublishCitySaveEvent(city))
        finish()
    }

    /**
     * Runs after the delay in initView: if a location has arrived it is shown and picked at once,
     * otherwise a toast reports failure.
     */
    private fun renderLocationCity() {
        if (!Res.locatedCity.isNullOrBlank()) {
            publish_city_location_tv.text = Res.locatedCity
            invokeLocationCity()
        } else {
            Toasty.normal(mContext, "获取定位信息失败").show()
        }
    }

    private fun invokeLocationCity() {
        // Unchecks every list city so no second selection shows; the non-null assertion relies on
        // each caller checking Res.locatedCity first.
        val adapter = publish_city_right_rv.adapter as PublishRightRvAdapter
        adapter.clearCheckedList()
        invokeCity(Res.locatedCity!!)
    }

    /**
     * Highlights the location row and shows its check icon only when the given city equals the
     * located city; with no located city nothing matches.
     */
    private fun renderLocationCityColor(city: String) {
        publish_city_location_tv.textColor = if (city == Res.locatedCity) {
            ContextCompat.getColor(mContext, R.color.skyblue)
        } else {
            ContextCompat.getColor(mContext, R.color.black_text)
        }
        publish_city_location_checked_iv.visibility = if (city == Res.locatedCity) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
