/*
 * Binds WifiInfo2 items into rows and reports connect taps to the callback. setConnectWifi stores
 * the network that convert compares against each row, so it must be set before the list is bound.
 * Only rows that are not the connected network carry their item in the connect button's tag, and
 * the holder forwards only such tags.
 */
package com.branevan.game.commongamenew.wifi.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.branevan.game.commongamenew.R
import com.branevan.game.commongamenew.databinding.ItemWifiBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import unnamed.StringDecoder
import unnamed.WifiInfo2

class WifiListAdapter(private val callback: (wifiInfo: WifiInfo2) -> Unit): BaseQuickAdapter<WifiInfo2, WifiListAdapter.WifiInfoHolder>(
    R.layout.item_wifi){

    private var connectWifi: WifiInfo2? = null

    fun setConnectWifi(wifiInfo: WifiInfo2?) {
        connectWifi = wifiInfo
    }

    @SuppressLint("")
    override fun convert(holder: WifiInfoHolder, item: WifiInfo2) {
        holder.binding.tvName.text = item.ssid
        // The connected ssid may be wrapped in quotes, and removeSurrounding strips one pair only
        // when both are present, so "Home" in quotes matches an item named Home. A null
        // connectWifi gives null here, which sends rows to this branch.
        if (connectWifi?.ssid?.removeSurrounding("\"") != item.ssid) {
            holder.binding.ivWifi.setImageResource(if (item.needsPassword()) R.mipmap.ic_wifi_unconnect else R.mipmap.ic_wifi_connect)
            holder.binding.ivConnect.setImageResource(R.mipmap.ic_wifi_btn_connect)
            // Shows signalLevel as a percentage, for example 72 becomes "72%".
            holder.binding.tvState.text = "${item.signalLevel()}%"
            holder.binding.ivConnect.tag = item
        } else {
            holder.binding.ivWifi.setImageResource(R.mipmap.ic_wifi_connect)
            holder.binding.ivConnect.setImageResource(R.mipmap.ic_wifi_btn_is_connect)
            holder.binding.tvState.text = StringDecoder.decode("")
            // The tag is cleared because holders are recycled; otherwise an item left from an
            // earlier row would still reach the callback.
            holder.binding.ivConnect.tag = null
        }
    }

    inner class WifiInfoHolder(view: View) : BaseViewHolder(view), View.OnClickListener {
        val binding = ItemWifiBinding.bind(view)
        init {
            binding.ivConnect.setOnClickListener(this)
        }

        @SensorsDataInstrumented
        override fun onClick(view: View) {
            // The type check also filters out the null tag of the connected row.
            if (view.tag is WifiInfo2) {
                callback.invoke(view.tag as WifiInfo2)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
