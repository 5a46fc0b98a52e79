/*
 * Lists nearby Wi-Fi networks for the UI and connects to one the user picks. init() must run
 * first: it fills the lateinit managers and registers scanResultReceiver. scanWifi() then starts a
 * scan, and the receiver builds a list of unique networks with the connected one first, publishing
 * it through scanWifiLiveData. connectSelectedWIFIByPassword() routes to a connect helper by
 * capability marker. On Android Q and later the helpers request a network with the shared
 * networkCallback, whose onAvailable refreshes connectWifi and re-sorts the published list; older
 * versions add and enable a WifiConfiguration instead.
 */
package com.branevan.game.commongamenew.wifi.vm

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.branevan.game.commongamenew.GameApplication
import com.branevan.game.commongamenew.drama.model.AdBaseViewModel
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import kotlin.random.Random

import unnamed.StringDecoder
import unnamed.WifiInfo2

class WifiListViewModel : AdBaseViewModel() {

    /**
     * Set only by getDefaultConnectionInfo() and getDefaultWifiList(), and read to decide which
     * list entry goes first.
     */
    var connectWifi: WifiInfo2? = null
        private set

    /**
     * Always updated with postValue, so observers see the change on the main thread after the
     * current message, not immediately.
     */
    val scanWifiLiveData : MutableLiveData<List<WifiInfo2>> = MutableLiveData()

    private lateinit var wifiManager: WifiManager
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Becomes true on the first requestNetwork and is never reset, so later requests and onCleared
     * know the callback may still be registered.
     */
    private var networkRequested = false

    /**
     * Registered in init() and unregistered in onCleared(); it uses wifiManager, so init() must
     * have run before any broadcast arrives.
     */
    private val scanResultReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            // A missing extra or a null intent counts as failure, and then nothing is posted and
            // the previous list stays.
            val success = intent?.getBooleanExtra(StringDecoder.decode(""), false) ?: false
            if (success) {
                val wifiList: MutableList<WifiInfo2> = mutableListOf()
                wifiManager.scanResults?.forEach {
                    val ssid = it.SSID
                    if (ssid.isNullOrEmpty()) {
                        return@forEach
                    }
                    val bssid = it.BSSID
                    val capabilities = it.capabilities
                    // Before Android R the level is bucketed into 4 steps, so the result is 0 to
                    // 3; from R on the range comes from the platform.
                    val signalLevel =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) wifiManager.calculateSignalLevel(
                            it.level
                        ) else WifiManager.calculateSignalLevel(it.level, 4)
                    // Skip networks already listed with the same SSID and security
                    if (wifiList.any { it.ssid == ssid && it.capabilities == capabilities }) {
                        return@forEach
                    }
                    // The rate is random, so the same network gets a new value on every scan.
                    val rate = getRate()
                    // Locked when capabilities contain either decoded marker, matched
                    // case-insensitively.
                    val isLocked = capabilities.contains(
                        StringDecoder.decode(""),
                        true
                    ) || capabilities.contains(StringDecoder.decode(""), true)
                    // The currently connected network goes to the top of the list
                    if (connectWifi?.ssid?.removeSurrounding("\"") == ssid) {
                        // The ssid from connectionInfo may carry quotes, and removeSurrounding
                        // strips them only when both ends have one, so "\"Home\"" matches a scan
                        // ssid of Home.
                        wifiList.add(0, WifiInfo2(ssid, rate, bssid, isLocked, capabilities, signalLevel))
                    } else {
                        wifiList.add(WifiInfo2(ssid, rate, bssid, isLocked, capabilities, signalLevel))
                    }
                }
                // An empty list is still posted when the scan succeeded but every entry was hidden
                // or duplicated.
                scanWifiLiveData.postValue(wifiList)
            }
        }
    }

    private val networkCallback: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            // Runs when the requested network connects: it reloads connectWifi from
            // connectionInfo, then rebuilds the current list so the matching entry moves to index
            // 0 and the others keep their order.
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Toast.makeText(GameApplication.getContext(), StringDecoder.decode(""), Toast.LENGTH_LONG)
                    .show()
                getDefaultConnectionInfo()
                val mutableList: MutableList<WifiInfo2> = mutableListOf()
                scanWifiLiveData.value?.forEach {
                    if (connectWifi?.ssid?.removeSurrounding("\"") == it.ssid) {
                        mutableList.add(0, it)
                    } else {
                        mutableList.add(it)
                    }
                }
                scanWifiLiveData.postValue(mutableList)
            }

            // Only shows a toast; connectWifi and the list are left unchanged.
            override fun onUnavailable() {
                super.onUnavailable()
                Toast.makeText(GameApplication.getContext(), StringDecoder.decode(""), Toast.LENGTH_LONG)
                    .show()
            }
        }

    /**
     * Must be called before scanWifi or any connect method, or the lateinit managers throw on
     * access.
     */
    fun init(context: Context) {
        wifiManager = context.applicationContext.getSystemService(StringDecoder.decode("")) as WifiManager
        connectivityManager =
            context.getSystemService(StringDecoder.decode("")) as ConnectivityManager
        context.applicationContext.registerReceiver(scanResultReceiver, IntentFilter().apply {
            addAction(StringDecoder.decode(""))
        })
    }

    /**
     * Refreshes connectWifi before the scan so the receiver can put the connected network first;
     * when Wi-Fi is off it only shows a toast.
     */
    fun scanWifi() {
        if (wifiManager.isWifiEnabled) {
            getDefaultConnectionInfo()
            wifiManager.startScan()
        } else {
            Toast.makeText(GameApplication.getContext(), StringDecoder.decode(""), Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * The first marker is tested before the second, so capabilities containing both take the first
     * branch; capabilities containing neither take the no-password path and the password is
     * ignored.
     */
    fun connectSelectedWIFIByPassword(wifiInfo: WifiInfo2, password: String) {
        if (wifiInfo.capabilities.contains(StringDecoder.decode(""), true)) {
            connectWIFIWithWPAPassword(wifiInfo, password)
        } else if (wifiInfo.capabilities.contains(StringDecoder.decode(""), true)) {
            connectWIFIWithWEPPassword(wifiInfo, password)
        } else {
            connectWIFIWithoutPassword(wifiInfo)
        }
    }

    private fun connectWIFIWithoutPassword(wifiInfo: WifiInfo2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // One callback object can only be registered once, so any earlier request is dropped
            // before the new one.
            if (networkRequested) connectivityManager.unregisterNetworkCallback(networkCallback)
            networkRequested = true
            // Dropping the internet capability lets a network with no internet access still
            // satisfy the request.
            connectivityManager.requestNetwork(
                NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(
                        WifiNetworkSpecifier.Builder()
                            .setSsid(wifiInfo.ssid)
                            .apply { if (wifiInfo.bssid.isNotEmpty()) setBssid(MacAddress.fromString(wifiInfo.bssid)) }
                            .build()
                    ).build(), networkCallback
            )
        } else {
            val configuration = WifiConfiguration()
            configuration.SSID = "\"" + wifiInfo.ssid + "\""
            configuration.allowedKeyManagement[WifiConfiguration.KeyMgmt.NONE] = true
            // Pre-Q path: addNetwork returns the new id and enableNetwork(…, true) tries to
            // connect to it.
            val netId = wifiManager.addNetwork(configuration)
            wifiManager.enableNetwork(netId, true)
        }
    }

    private fun connectWIFIWithWPAPassword(wifiInfo: WifiInfo2, password: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val builder = WifiNetworkSpecifier.Builder()
                .setSsid(wifiInfo.ssid)
                .setBssid(MacAddress.fromString(wifiInfo.bssid))
            // Capabilities containing the decoded marker get a WPA3 passphrase; all others get a
            // WPA2 passphrase.
            if (wifiInfo.capabilities.contains(StringDecoder.decode(""), true)) {
                builder.setWpa3Passphrase(password)
            } else {
                builder.setWpa2Passphrase(password)
            }
            if (networkRequested) connectivityManager.unregisterNetworkCallback(networkCallback)
            networkRequested = true
            connectivityManager.requestNetwork(
                NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(
                        builder.build()
                    ).build(), networkCallback
            )
        } else {
            val configuration = WifiConfiguration()
            configuration.SSID = "\"" + wifiInfo.ssid + "\""
            // WifiConfiguration expects an ASCII passphrase in double quotes, as with the SSID
            // above.
            configuration.preSharedKey = "\"" + password + "\""
            configuration.allowedKeyManagement[WifiConfiguration.KeyMgmt.WPA_PSK] = true
            configuration.allowedProtocols[WifiConfiguration.Protocol.WPA] = true
            configuration.allowedProtocols[WifiConfiguration.Protocol.RSN] = true
            val netId = wifiManager.addNetwork(configuration)
            wifiManager.enableNetwork(netId, true)
        }
    }

    private fun connectWIFIWithWEPPassword(wifiInfo: WifiInfo2, password: String) {
        val configuration = WifiConfiguration()
        configuration.SSID = "\"" + wifiInfo.ssid + "\""
        // The quoted key goes in slot 0, and both open and shared authentication are allowed; this
        // path is used on every Android version.
        configuration.wepKeys[0] = "\"" + password + "\""
        configuration.allowedKeyManagement[WifiConfiguration.KeyMgmt.NONE] = true
        configuration.allowedAuthAlgorithms[WifiConfiguration.AuthAlgorithm.OPEN] = true
        configuration.allowedAuthAlgorithms[WifiConfiguration.AuthAlgorithm.SHARED] = true
        val netId = wifiManager.addNetwork(configuration)
        wifiManager.enableNetwork(netId, true)
    }

    /**
     * Builds seven placeholder entries, each locked and with level -1, picks one as connected and
     * posts it plus one neighbour. With index 3 the second is 4; with index 6, the last, the
     * second is 5, so the two are always different entries.
     */
    fun getDefaultWifiList() {
        val wifiList: MutableList<WifiInfo2> = mutableListOf(
            WifiInfo2(StringDecoder.decode(""), getRate(), "", true, "", -1),
            WifiInfo2(StringDecoder.decode(""), getRate(), "", true, "", -1),
            WifiInfo2(StringDecoder.decode(""), getRate(), "", true, "", -1),
            WifiInfo2(StringDecoder.decode(""), getRate(), "", true, "", -1),
            WifiInfo2(StringDecoder.decode(""), getRate(), "", true, "", -1),
            WifiInfo2(StringDecoder.decode(""), getRate(), "", true, "", -1),
            WifiInfo2(StringDecoder.decode(""), getRate(), "", true, "", -1)
        )
        val index = Random.nextInt(0, wifiList.size)
        // Pick a neighbouring entry as the second network
        val secondIndex = if (index >= wifiList.size - 1) index - 1 else index + 1
        connectWifi = wifiList[index]
        scanWifiLiveData.postValue(mutableListOf(wifiList[index], wifiList[secondIndex]))
    }

    /**
     * Clears connectWifi first, so it stays null unless connectionInfo has a real network id (not
     * -1). The resulting entry has an unlocked flag, empty capabilities and level 1.
     */
    private fun getDefaultConnectionInfo() {
        val info = wifiManager.connectionInfo
        connectWifi = null
        if (info != null && info.networkId != -1) {
            connectWifi = WifiInfo2(
                info.ssid ?: "", getRate(),
                info.bssid ?: "", false, "", 1
            )
        }
    }

    /**
     * Undoes the registrations made in init() and by the connect helpers.
     */
    override fun onCleared() {
        super.onCleared()
        GameApplication.getContext().unregisterReceiver(scanResultReceiver)
        if (networkRequested) connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    // Random value in [75, 90]
    private fun getRate(): Int {
        return Random.nextInt(75, 91)
    }
}
