/*
 * Drives WifiListAdapter by hand, creating and binding rows outside a real list. It checks what a
 * row shows for a locked network, an open one and the connected one, and which rows pass taps to
 * the click callback. Taps land in tapped, so their count and order are checked at the end.
 */
package com.branevan.game.commongamenew.wifi.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branevan.game.commongamenew.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.WifiInfo2

@RunWith(RobolectricTestRunner::class)
class WifiListAdapterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val tapped = mutableListOf<WifiInfo2>()
    private val adapter = WifiListAdapter { tapped.add(it) }

    /**
     * Each call builds a fresh parent and holder, so the rows checked are independent and never
     * recycled.
     */
    private fun bindRow(position: Int): WifiListAdapter.WifiInfoHolder {
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder
    }

    @Test
    fun rowsShowTheirStateAndOnlyUnconnectedOnesConnect() {
        val home = WifiInfo2("Home", 80, "02:00:00:00:00:01", false, "[ESS]", 3)
        val cafe = WifiInfo2("Cafe", 87, "02:00:00:00:00:02", true, "[WPA2-PSK-CCMP][ESS]", 2)
        val library = WifiInfo2("Library", 90, "02:00:00:00:00:03", false, "[ESS]", 4)
        // The connected entry shares only the bssid with home. Its ssid is quoted and its rate
        // differs, so row 0 must count as connected without the two being equal.
        adapter.setConnectWifi(WifiInfo2("\"Home\"", 76, "02:00:00:00:00:01", false, "", 1))
        adapter.setNewInstance(mutableListOf(home, cafe, library))

        val locked = bindRow(1).binding
        assertEquals("Cafe", locked.tvName.text.toString())
        // The wifi icon follows the lock, not the connection: locked cafe gets ic_wifi_unconnect,
        // while open library, though not connected, gets ic_wifi_connect.
        assertEquals(R.mipmap.ic_wifi_unconnect, shadowOf(locked.ivWifi.drawable).createdFromResId)
        assertEquals(R.mipmap.ic_wifi_btn_connect, shadowOf(locked.ivConnect.drawable).createdFromResId)
        // A rate of 87 shows as "87%".
        assertEquals("87%", locked.tvState.text.toString())
        // The row's network is kept as the button's tag, and that is what a tap hands on.
        assertSame(cafe, locked.ivConnect.tag)
        assertEquals(R.mipmap.ic_wifi_connect, shadowOf(bindRow(2).binding.ivWifi.drawable).createdFromResId)

        val connected = bindRow(0).binding
        assertEquals(R.mipmap.ic_wifi_connect, shadowOf(connected.ivWifi.drawable).createdFromResId)
        assertEquals(R.mipmap.ic_wifi_btn_is_connect, shadowOf(connected.ivConnect.drawable).createdFromResId)
        // The connected row has no tag, and its tap below reaches no callback.
        assertNull(connected.ivConnect.tag)

        connected.ivConnect.performClick()
        locked.ivConnect.performClick()
        // Only cafe's tap arrived.
        assertEquals(listOf(cafe), tapped)
    }
}
