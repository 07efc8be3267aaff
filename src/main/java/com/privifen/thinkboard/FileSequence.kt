/*
 * Mutable record of one sequence entry's resource names, display size and time, category set,
 * chapter, link and answer areas.
 */
package com.privifen.thinkboard

import android.graphics.Rect
import android.util.Size
import java.util.EnumSet

data class FileSequence(
    var number: Int,
    var backgroundName: String,
    var controlName: String,
    var drawingName: String,
    var audioName: String,
    var displaySize: Size?,
    var showTime: Int,
    var type: EnumSet<*>?,
    var chapterName: String,
    var linkName: String,
    var linkAddress: String,
    var answerRects: List<Rect>?,
    var answerGroups: List<List<Int>>?
) {
    /**
     * Fills zeros, empty strings and nulls, leaving every field to be assigned afterwards.
     */
    constructor() : this(0,"","","","",
        null,0,null,"","",
        "",null,null)
}
