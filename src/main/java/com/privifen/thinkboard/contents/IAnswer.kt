/*
 * Contract for an answer item: a rectangle plus a mutable list of integer groups.
 */
package com.privifen.thinkboard.contents

import android.graphics.Rect

interface IAnswer {
    var rect:Rect
    var group:MutableList<Int>
}
