/*
 * Integer-coded drawing tool kinds; ids do not follow declaration order, and fromValue returns
 * Free for any unknown code.
 */
package com.privifen.thinkboard.contents

enum class PFType (val id:Int) {
    Free(0),
    Marker(1),
    Straight(3),
    Highlight(2),
    Dotted(5),
    Double(4),
    Wavy(6),
    Rect(17),
    Circle(18),
    RectFill(33),
    CircleFill(34),
    /**
     * The eraser ids lie in 0xf8..0xff, so each fits in one unsigned byte.
     */
    ExsmallEraser(0xfb),
    Eraser(0xfe),
    RectErase(0xff),
    EraseAll(0xf8);

    companion object {
        fun fromValue(value: Int) = values().firstOrNull { it.id == value } ?: Free
    }
}
