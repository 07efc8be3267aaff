/*
 * Records a block's display size and time plus the names of its background, control, drawing and
 * audio parts, with a short string key per field in the companion.
 */
package com.privifen.thinkboard.contents

import android.util.Size

class BlockHeader {
    companion object {
        const val sizeID = "ds"
        const val timeID = "dt"
        const val backgroundID = "bg"
        const val controlID = "ct"
        const val drawingID = "dw"
        const val audioID = "au"
    }

    var displaySize: Size? = null
    var displayTime: Int = 0

    var backgroundName: String = ""
    var controlName: String = ""
    var drawingName: String = ""
    var audioName: String = ""

    /**
     * Only the four part names are checked; displaySize and displayTime play no part in
     * completeness.
     */
    fun isCompleted():Boolean {
        return (backgroundName.isNotEmpty() && controlName.isNotEmpty() &&
                drawingName.isNotEmpty() && audioName.isNotEmpty())
    }
}
