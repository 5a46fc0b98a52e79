/*
 * Shows each dialog on a live activity, presses a button and checks what reached the callback. A
 * fresh dialog is used for each button.
 */
package com.branevan.game.commongamenew.wifi.dialog

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WifiDialogsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * AlertDialog delivers the button listener and the dismiss through its handler, so the main
     * looper must run before the callback lands and isShowing turns false.
     */
    private fun click(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun connectFailedOffersPasswordAsTwoAndRetryAsOne() {
        val choices = mutableListOf<Int>()
        for (button in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE)) {
            val dialog = WiFiConnectFailDialog(activity) { choices.add(it) }
            dialog.show()
            click(dialog, button)
        }
        // POSITIVE gave 2 and NEGATIVE gave 1, in the order pressed.
        assertEquals(listOf(2, 1), choices)
    }

    @Test
    fun passwordIsHandedOnConnectAndNotOnCancel() {
        val passwords = mutableListOf<String>()
        for (button in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE)) {
            val dialog = WiFiPasswordInputDialog(activity, "Cafe") { passwords.add(it) }
            dialog.show()
            assertEquals("Cafe", shadowOf(dialog).title.toString())
            // setView places the EditText inside the android.R.id.custom frame as its first child.
            val input = dialog.findViewById<FrameLayout>(android.R.id.custom)!!.getChildAt(0) as EditText
            // The button number makes each text distinct. BUTTON_POSITIVE is -1, so Connect sends
            // " pa55 word-1" with its leading space kept.
            input.setText(" pa55 word$button")
            click(dialog, button)
        }
        // Cancel added nothing.
        assertEquals(listOf(" pa55 word${AlertDialog.BUTTON_POSITIVE}"), passwords)
    }
}
