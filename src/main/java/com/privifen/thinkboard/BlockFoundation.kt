/*
 * Mutable holder for one block's resource names, display size and time, category set, links,
 * chapter name, answer rectangles and groups, and video size.
 */
package com.privifen.thinkboard

import android.graphics.Rect
import android.util.Size
import java.util.EnumSet

class BlockFoundation {
    var blockName: String = ""
    var backgroundName: String = ""
    var controlName: String = ""
    var drawingName: String = ""
    var audioName: String = ""
    var displaySize: Size? = null
    var displayTime: Int = 0
    /**
     * Starts as {None}, the same set BlockCategory.fromValue returns when no known bit matches.
     */
    var category: EnumSet<BlockCategory> = EnumSet.of(BlockCategory.None)
    var blockLink: LinkData? = null

    var chapterName: String = ""
    var answerRect: List<Rect>? = null
    var answerGroup: List<List<Int>>? = null

    var videoSize: Size? = null
    var referLinks: List<LinkData>? = null
}
