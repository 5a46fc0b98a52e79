// Stand-in for the ad network's rewarded "unlock" ad: no ad service runs here, so the ad counts
// as watched at once and the unlocked action runs.
package com.branevan.game.commongamenew.drama.model

import android.app.Activity
import androidx.lifecycle.ViewModel

open class AdBaseViewModel : ViewModel() {

    fun playUnlockDramaBidAd(activity: Activity, scene: String, onUnlocked: () -> Unit) {
        onUnlocked()
    }
}
