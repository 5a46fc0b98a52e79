/*
 * Shows the network name as the title over a single masked text field. Connect reads the field at
 * the moment it is pressed.
 */
package com.branevan.game.commongamenew.wifi.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.widget.EditText
import com.branevan.game.commongamenew.R

/** Asks for the password of [ssid]; Connect hands the typed text to [callback]. */
class WiFiPasswordInputDialog(context: Context, ssid: String, callback: (String) -> Unit) : AlertDialog(context) {
    init {
        val passwordInput = EditText(context)
        passwordInput.hint = context.getString(R.string.password)
        // The text class flag is needed for the password variation to take effect, and together
        // they hide the typed characters.
        passwordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        setTitle(ssid)
        setView(passwordInput)
        // The text goes on untrimmed, so an empty field gives an empty string and leading spaces
        // stay.
        setButton(BUTTON_POSITIVE, context.getString(R.string.connect)) { _, _ -> callback(passwordInput.text.toString()) }
        // Cancel only closes the dialog and never reaches callback.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> }
    }
}
