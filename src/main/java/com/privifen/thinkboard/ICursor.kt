/*
 * Contract for a cursor: a bitmap, its left/top position, and an optional size.
 */
package com.privifen.thinkboard

import android.graphics.Bitmap
import android.util.Size

interface ICursor {
    var image : Bitmap?
    var left : Int
    var top : Int
    var size : Size?
}
