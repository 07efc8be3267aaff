/*
 * Lookup tables for cursor drawing: colours map to integer values, and six pen sizes map to
 * Points.
 */
package com.privifen.thinkboard.contents

import android.graphics.Color
import android.graphics.Point
import android.util.Size

abstract class DrawerData {
    companion object {
        /**
         * Keys are ARGB ints, so a lookup needs the exact opaque colour; values rise in steps of
         * 32 from 0 to 192.
         */
        @JvmField
        val cursorColorTable = mapOf(
            Color.RED     to 0,
            Color.BLUE    to 32,
            Color.BLACK   to 64,
            Color.argb(255, 0, 128, 0)    to 96,
            Color.YELLOW  to 128,
            Color.WHITE   to 160,
            Color.argb(255, 255, 29, 255) to 192
        )

        @JvmField val EE_Small  = Size(4,4)
        @JvmField val EE_Medium = Size(8,8)
        @JvmField val EE_Large  = Size(16,16)
        @JvmField val NE_Small  = Size(31, 19)
        @JvmField val NE_Medium = Size(46, 28)
        @JvmField val NE_Large  = Size(62, 38)

        /**
         * 224 is the next step of 32 after the largest colour-table value.
         */
        const val CP_RAINBOW = 224
        /**
         * Keyed by the Size constants above; android.util.Size compares by width and height, so an
         * equal new Size also finds its Point.
         */
        @JvmField
        val cursorSizeTable = mapOf(
            EE_Small  to Point(148, 275),
            EE_Medium to Point(140, 275),
            EE_Large  to Point(124, 275),
            NE_Small  to Point(124, 256),
            NE_Medium to Point(0, 294),
            NE_Large  to Point(0,256)
        )
    }
}
