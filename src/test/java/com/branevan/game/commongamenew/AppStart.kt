/*
 * Boots whatever activity the manifest marks as launcher under Robolectric. It then prints the
 * name and state text of each row that its network list has laid out.
 */
package com.branevan.game.commongamenew

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.branevan.game.commongamenew.databinding.ItemWifiBinding
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app's launcher activity and prints the rows that its list shows: `mvn -B test -Dtest=AppStart`. */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! throws if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // asSubclass throws if the launcher class is not an Activity.
        val screen = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        println("Starting ${screen.name}")
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        // Runs work posted to the main thread, such as a list filled after startup, before the
        // rows are counted.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.rvWifi)!!
        // childCount counts only rows laid out as views, which can be fewer than the adapter's
        // items.
        println("${list.childCount} rows:")
        for (i in 0 until list.childCount) {
            // Each child is a row view, so ItemWifiBinding can look up its name and state.
            val row = ItemWifiBinding.bind(list.getChildAt(i))
            println("  [${row.tvName.text}] ${row.tvState.text}")
        }
    }
}
