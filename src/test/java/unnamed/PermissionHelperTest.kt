/*
 * Runs PermissionHelper against a real ComponentActivity and feeds it a made-up answer. It checks
 * that exactly one callback fires, and which one.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {

    /** Requests location through the helper, answers with [grant] and gives the callbacks called. */
    private fun answer(grant: Int): List<String> {
        val called = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The shared instance is set up afresh on each call, so any state left by the other test
        // is replaced.
        PermissionHelper.instance.permissions(listOf(Manifest.permission.ACCESS_FINE_LOCATION))
            .callback(object : PermissionHelper.Callback {
                override fun onGranted() { called.add("granted") }
                override fun onDenied() { called.add("denied") }
            })
            .request(activity)
        // Robolectric records the request the launcher made, which gives the request code the
        // registry waits for.
        val request = shadowOf(activity).lastRequestedPermission
        // The activity passes this to its result registry, which calls the helper's launcher.
        // There is one grant value for each requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(grant))
        return called
    }

    @Test
    fun grantedCallsOnGranted() {
        assertEquals(listOf("granted"), answer(PackageManager.PERMISSION_GRANTED))
    }

    @Test
    fun refusedCallsOnDenied() {
        assertEquals(listOf("denied"), answer(PackageManager.PERMISSION_DENIED))
    }
}
