package com.privifen.thinkboard.thinkboardplayer.ui.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener

/**
 * Turns the player to landscape or portrait on request. Once the device itself is held that way,
 * the lock is released so the sensor rotates the screen again.
 */
class PlayerOrientationListener(private val activity: Activity) : OrientationEventListener(activity) {

    /**
     * Null when no lock is pending. Otherwise true for landscape and false for portrait.
     */
    private var lockedLandscape: Boolean? = null

    fun lockLandscape() {
        lockedLandscape = true
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    fun lockPortrait() {
        lockedLandscape = false
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onOrientationChanged(orientation: Int) {
        // Without a pending lock there is nothing to release. Unknown means the device lies flat.
        val landscape = lockedLandscape ?: return
        if (orientation == ORIENTATION_UNKNOWN) return
        // Within 20 degrees of the requested side the device has caught up with the screen.
        val held = if (landscape) orientation in 70..110 || orientation in 250..290
                   else orientation <= 20 || orientation >= 340
        if (held) {
            lockedLandscape = null
            // Hands rotation back to the sensor and the system settings.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
