/*
 * Mutable holder for media on/off, state and time, plus scroll flag and location.
 */
package com.privifen.thinkboard.contents

import android.graphics.Point

class OperationData {
    var isMedia = false
    var mediaState = MediaState.None // Play, Pause, Stop
    var mediaTime = 0
    var isScroll = false
    var scrollLocation: Point? = null
}
