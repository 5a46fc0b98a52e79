/*
 * Builds a two-button alert for a failed connection, and each button reports its choice as an Int
 * to callback. Closing the dialog any other way calls nothing.
 */
package com.branevan.game.commongamenew.wifi.dialog

import android.app.AlertDialog
import android.content.Context
import com.branevan.game.commongamenew.R

/** Connecting failed: 2 asks for the password, 1 tries again. */
class WiFiConnectFailDialog(context: Context, callback: (Int) -> Unit) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.connect_failed))
        setButton(BUTTON_POSITIVE, context.getString(R.string.enter_password)) { _, _ -> callback(2) }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.try_again)) { _, _ -> callback(1) }
    }
}
