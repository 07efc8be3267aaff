/*
 * Holds process-wide state (the two managers and the first-boot flag) on the Application object
 * and reaches it through a static accessor. Static helpers report the status-bar height and the
 * screen size in pixels or dp, and shared constants sit beside them. onCreate must store the
 * instance before any caller uses getInstance. Both managers are lateinit, so reading one before
 * it is assigned throws UninitializedPropertyAccessException.
 */
package com.privifen.thinkboard.thinkboardplayer.model

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import kotlin.math.floor

class AppCommons: Application() {
    lateinit var tbsManager: TBSettingManager
    lateinit var tbfManager: TBFileManager
    var isFirstBoot = false

    override fun onCreate() {
        super.onCreate()
        // The framework's instance is the one handed out; MainActivity sets its managers.
        instance = this
    }

    companion object{
        private var instance: AppCommons? = null

        /**
         * Returns the instance stored by onCreate; if none is stored yet, it constructs a plain
         * AppCommons, keeps it and returns that one.
         */
        fun getInstance(): AppCommons {
            if (instance == null) {
                instance = AppCommons()
            }
            return instance!!
        }

        fun getStatusBarHeight(act: Activity): Int {
            val resourceId: Int = act.resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the dimen is not found, so only a positive id is looked
            // up as a pixel size.
            val result = if (resourceId > 0) {
                act.resources.getDimensionPixelSize(resourceId)
            } else {
                // No system dimen available: use the top of the visible window frame
                val r = Rect()
                val view = act.window.decorView
                view.getWindowVisibleDisplayFrame(r)
                r.top
            }
            return result
        }

        @JvmStatic
        fun getScreenSize(act: Activity): Size {
            // Both branches give the full display size in pixels; from API 30 it comes from the
            // resources' metrics instead of the deprecated defaultDisplay.
            return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val dm = act.resources.displayMetrics
                Size(dm.widthPixels, dm.heightPixels)
            } else {
                @Suppress("DEPRECATION")
                val dis = act.windowManager.defaultDisplay
                val dm = DisplayMetrics()
                dis.getMetrics(dm)
                Size(dm.widthPixels, dm.heightPixels)
            }
        }

        @JvmStatic
        fun getScreenDpSize(act: Activity): Size {
            return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val dm = act.resources.displayMetrics
                // Pixels are divided by density and floored, e.g. 1080 px at density 2.625 gives
                // 411.43, which becomes 411.
                Size(floor((dm.widthPixels / dm.density).toDouble()).toInt(), floor((dm.heightPixels / dm.density).toDouble()).toInt())
            } else {
                @Suppress("DEPRECATION")
                val dis = act.windowManager.defaultDisplay
                val dm = DisplayMetrics()
                dis.getMetrics(dm)
                val dens = act.resources.displayMetrics.density
                Size(floor((dm.widthPixels / dens).toDouble()).toInt(), floor((dm.heightPixels / dens).toDouble()).toInt())
            }
        }

        /**
         * Two groups of file-name suffixes, each written upper-case with a leading dot.
         */
        val TBO_SERIES = arrayOf(".TBO", ".TBON", ".TBO-L", ".TBO-LN", ".TBO-M", ".TBO-MN")
        val TBC_SERIES = arrayOf(".TBC", ".TBM", ".TBT", ".TBMT")

        const val ARGS_PLAYER_FILE = "tbpfile"
        const val SELECT_TRACKER = "file-selection"

        const val STORAGE_INTERNAL = "emulated"
        const val STORAGE_APPDATA = "Android/data/"
    }
}
