/*
 * Looks up the six views of the network list screen once, from the root given to bind, and keeps
 * them as fields.
 */
package com.branevan.game.commongamenew.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branevan.game.commongamenew.R

class ActivityWifiListBinding private constructor(val root: View) {
    /**
     * findViewById gives null when the layout lacks an id, and !! turns that into a
     * NullPointerException, so bind fails at once on a layout missing any of these views.
     */
    val ivBack: ImageView = root.findViewById(R.id.ivBack)!!
    val tvRefresh: TextView = root.findViewById(R.id.tvRefresh)!!
    val tvLoadMore: TextView = root.findViewById(R.id.tvLoadMore)!!
    val rvWifi: RecyclerView = root.findViewById(R.id.rvWifi)!!
    val tvWifiState: TextView = root.findViewById(R.id.tvWifiState)!!
    val tvWifiName: TextView = root.findViewById(R.id.tvWifiName)!!

    companion object {
        /**
         * JvmStatic makes bind a true static method, which a reflective lookup through
         * getMethod("bind") with a null receiver needs.
         */
        @JvmStatic
        fun bind(view: View) = ActivityWifiListBinding(view)
    }
}
