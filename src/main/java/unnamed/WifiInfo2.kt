/*
 * Holds one scanned network's fields, and the two methods read back the private lock flag and
 * rate.
 */
package unnamed

/** One network of the list; [rate] is the percentage shown on its row. */
class WifiInfo2(
    val ssid: String,
    private val rate: Int,
    val bssid: String,
    private val locked: Boolean,
    val capabilities: String,
    level: Int
) {
    fun needsPassword(): Boolean = locked

    fun signalLevel(): Int = rate
}
