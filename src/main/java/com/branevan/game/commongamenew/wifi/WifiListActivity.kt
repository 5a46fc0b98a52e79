/*
 * Shows a list of nearby networks and connects to one after an ad has played. initView wires the
 * buttons and the adapter, then initData binds the view model, observes its scan LiveData, and
 * either starts a scan or loads a default list, depending on one runtime permission. Every
 * emission passes through scanWifiResult, which refreshes the adapter and the header. A tap on a
 * row's connect button reaches playAd, which either connects directly or goes through a dialog and
 * a password prompt. Refresh and load-more both request the permission and rescan once it is
 * granted.
 */
package com.branevan.game.commongamenew.wifi

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branevan.game.commongamenew.R
import com.branevan.game.commongamenew.databinding.ActivityWifiListBinding
import com.branevan.game.commongamenew.wifi.adapter.WifiListAdapter
import com.branevan.game.commongamenew.wifi.dialog.WiFiConnectFailDialog
import com.branevan.game.commongamenew.wifi.dialog.WiFiPasswordInputDialog
import com.branevan.game.commongamenew.wifi.vm.WifiListViewModel
import com.branevan.relaxbaseui.base.BaseActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import unnamed.PermissionHelper
import unnamed.StringDecoder
import unnamed.WifiInfo2

class WifiListActivity : BaseActivity<ActivityWifiListBinding>(R.layout.activity_wifi_list), View.OnClickListener {

    private lateinit var mAdapter: WifiListAdapter
    /**
     * Resolved through ViewModelProvider, so the instance is scoped to this activity and survives
     * configuration changes.
     */
    internal val mViewModel by lazy { ViewModelProvider(this)[WifiListViewModel::class.java] }

    /**
     * This single check decides both the initial load and the header state on every result.
     */
    private fun checkPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            StringDecoder.decode("")
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun initData() {
        mViewModel.init(this)
        // The observer is registered before either load starts, with the activity as lifecycle
        // owner.
        mViewModel.scanWifiLiveData.observe(this) { scanWifiResult(it) }
        if (checkPermissions()) {
            mViewModel.scanWifi()
        } else {
            mViewModel.getDefaultWifiList()
        }
    }

    internal fun playAd(wifiInfo: WifiInfo2) {
        // Everything below runs in the callback that the view model invokes for the ad.
        mViewModel.playUnlockDramaBidAd(this, StringDecoder.decode("")) {
            if (wifiInfo.needsPassword()) {
                WiFiConnectFailDialog(this) {
                    // Result 2 opens the password prompt; any other result replays the ad and
                    // repeats this whole flow for the same network.
                    if (it == 2) {
                        WiFiPasswordInputDialog(this, wifiInfo.ssid) { pwd ->
                            mViewModel.connectSelectedWIFIByPassword(wifiInfo, pwd)
                        }.show()
                    } else {
                        playAd(wifiInfo)
                    }
                }.show()
            } else {
                // Networks that need no password are connected directly through the same call.
                mViewModel.connectSelectedWIFIByPassword(wifiInfo, "")
            }
        }
    }

    private fun requestPermissions() {
        PermissionHelper.instance.permissions(
            listOf(
                StringDecoder.decode("")
            )
        ).callback(object : PermissionHelper.Callback {
            override fun onGranted() {
                mViewModel.scanWifi()//扫描
            }

            // A denial leaves the current list and the load-more button as they are.
            override fun onDenied() {}
        })
            .request(this)
    }

    private fun scanWifiResult(wifiList: List<WifiInfo2>) {
        val connectWifi = mViewModel.connectWifi
        // The connected network is set before the new list, because convert compares each row
        // against it while binding.
        mAdapter.setConnectWifi(connectWifi)
        mAdapter.setNewInstance(wifiList.toMutableList())
        if (checkPermissions()) {
            binding.tvLoadMore.visibility = View.GONE
            // A null connectWifi means no current connection, so only the state text is changed.
            if (connectWifi == null) {
                binding.tvWifiState.text = StringDecoder.decode("")
            } else {
                binding.tvWifiState.text = StringDecoder.decode("")
                binding.tvWifiName.text = connectWifi.ssid
            }
        } else {
            binding.tvLoadMore.visibility = View.VISIBLE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.ivBack.setOnClickListener(this)
        binding.tvRefresh.setOnClickListener(this)
        binding.tvLoadMore.setOnClickListener(this)
        binding.rvWifi.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // mAdapter must be assigned before initData, because scanWifiResult dereferences this
        // lateinit property and would throw if it were unset.
        mAdapter = WifiListAdapter { playAd(it) }
        binding.rvWifi.adapter = mAdapter
        initData()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (v == binding.ivBack) {
            finish()
        } else if (v == binding.tvLoadMore || v == binding.tvRefresh) {
            requestPermissions()
        }
        // Tracking runs after the click is handled, for every view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
