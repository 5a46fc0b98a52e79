/*
 * Runs one runtime permission request per call through an Activity Result launcher and turns the
 * answer into one of two callbacks. The shared instance keeps the permission list and callback
 * that the chaining setters store. Both must be set before request, and they stay for later
 * requests until replaced. Each request registers under a fixed key and unregisters when its
 * result comes in.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/** Asks for runtime permissions through the activity's result registry. */
class PermissionHelper private constructor() {

    interface Callback {
        fun onGranted()
        fun onDenied()
    }

    private var permissions: List<String> = emptyList()
    private var callback: Callback? = null

    fun permissions(permissions: List<String>): PermissionHelper {
        this.permissions = permissions
        return this
    }

    fun callback(callback: Callback): PermissionHelper {
        this.callback = callback
        return this
    }

    fun request(activity: ComponentActivity) {
        // Copied locally so the answer reaches the callback set at request time, even if callback
        // is replaced before the result arrives.
        val callback = callback
        // lateinit lets the result lambda refer to the launcher it is being registered as.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // Registering without a lifecycle owner works at any point in the activity's life, but the
        // launcher must then unregister itself.
        launcher = activity.activityResultRegistry.register(
            KEY, ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            // Every permission must be granted, so {FINE: true, COARSE: false} gives onDenied. An
            // empty result also counts as denied.
            if (result.isNotEmpty() && result.values.all { it }) callback?.onGranted() else callback?.onDenied()
        }
        launcher.launch(permissions.toTypedArray())
    }

    companion object {
        private const val KEY = "unnamed.PermissionHelper"

        /**
         * Built on first use, and all callers share it and its state.
         */
        val instance: PermissionHelper by lazy { PermissionHelper() }
    }
}
