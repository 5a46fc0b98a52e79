/*
 * Checks the default list built by WifiListViewModel. It must hold two distinct entries, the first
 * being the view model's connected network, with every rate within 75 to 90.
 */
package com.branevan.game.commongamenew.wifi.vm

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WifiListViewModelTest {

    @Test
    fun defaultListIsTheConnectedNetworkAndAnother() {
        // the connected entry is drawn at random; repeat so that the last entry's neighbour is taken too
        repeat(30) {
            val viewModel = WifiListViewModel()
            viewModel.getDefaultWifiList()
            // Lets a value handed to the main thread arrive before value is read.
            shadowOf(Looper.getMainLooper()).idle()
            val list = viewModel.scanWifiLiveData.value!!
            assertEquals(2, list.size)
            assertSame(viewModel.connectWifi, list[0])
            assertNotSame(list[0], list[1])
            assertTrue(list.all { it.signalLevel() in 75..90 })
        }
    }
}
