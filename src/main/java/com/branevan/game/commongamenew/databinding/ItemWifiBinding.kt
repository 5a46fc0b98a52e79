/*
 * Holds the four views of one network row, found from the row's root; a missing id throws at bind.
 * AppStart binds each list child with it.
 */
package com.branevan.game.commongamenew.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.branevan.game.commongamenew.R

class ItemWifiBinding private constructor(val root: View) {
    val tvName: TextView = root.findViewById(R.id.tvName)!!
    val ivWifi: ImageView = root.findViewById(R.id.ivWifi)!!
    val ivConnect: ImageView = root.findViewById(R.id.ivConnect)!!
    val tvState: TextView = root.findViewById(R.id.tvState)!!

    companion object {
        @JvmStatic
        fun bind(view: View) = ItemWifiBinding(view)
    }
}
