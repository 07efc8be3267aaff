/*
 * Holds one block's payload and options, built through one of four constructors that fix its type
 * as TBO or TBC and fill backData and blockOptions; the other payloads stay null unless supplied.
 * The primary constructor takes only number, so data-class equality, hashCode and copy compare
 * blocks by number alone. A copy also gets the default of every body property rather than the
 * source's values.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.player

import android.graphics.Rect
import android.util.Size

import com.privifen.thinkboard.BackControlDataFrame
import com.privifen.thinkboard.BlockCategory
import com.privifen.thinkboard.BlockFoundation
import com.privifen.thinkboard.LinkData
import com.privifen.thinkboard.PenMoveDataFrame
import com.privifen.thinkboard.ResourceName
import com.privifen.thinkboard.TBCategory
import com.privifen.thinkboard.TBCommons

import java.util.EnumSet

data class BlockItem(
    val number: Int) {
    var type: TBCategory = TBCategory.None
        private set
    var backIsImage:Boolean = true
        private set
    /**
     * Every secondary constructor assigns it, but an item built with only the primary constructor
     * throws on the first read.
     */
    lateinit var backData: ByteArray
        private set
    var controlData: List<BackControlDataFrame>? = null
        private set
    var drawingData: List<PenMoveDataFrame>? = null
        private set
    var audioData: ByteArray? = null
        private set
    /**
     * Assigned by every secondary constructor; only the TBC overload with options fills display
     * size, time, link and answer fields.
     */
    lateinit var blockOptions: BlockFoundation
    var dataNames: ResourceName? = null

    // Create TBO constructor
    constructor(num: Int,
    category:EnumSet<BlockCategory>,
    bkdata: ByteArray,
    dwdata: List<PenMoveDataFrame>?,
    audata: ByteArray?,
    rname: ResourceName?) : this(num) {
        type = TBCategory.TBO
        backData = bkdata
        // The null checks leave the property at its default of null, so they act the same as a
        // plain assignment.
        if(dwdata != null) drawingData = dwdata
        if(audata != null) audioData = audata
        blockOptions = BlockFoundation().apply {
            this.category = category
        }
        dataNames = rname
    }
    // Create TBC constructor
    constructor(num: Int,
                category:EnumSet<BlockCategory>,
                bkdata: ByteArray,
                ctdata: List<BackControlDataFrame>?,
                dwdata: List<PenMoveDataFrame>?,
                audata: ByteArray?,
                viewSize: Size? = null,
                swTime: Int = 0,
                blkLink: LinkData? = null,
                ansRect: List<Rect>? = null,
                ansGroup: List<List<Int>>? = null,
                rname: ResourceName?
    ) : this(num) {
        type = TBCategory.TBC
        backData = bkdata
        if(ctdata != null) controlData = ctdata
        if(dwdata != null) drawingData = dwdata
        if(audata != null) audioData = audata
        blockOptions = BlockFoundation().apply {
            this.category = category
            this.displaySize = viewSize
            this.displayTime = swTime
            this.blockLink = blkLink
            this.answerRect = ansRect
            this.answerGroup = ansGroup
        }
        dataNames = rname
        // backIsImage becomes false only here, when the background name is reported as a movie;
        // every other constructor and a null rname leave it true.
        if(rname != null)
            backIsImage = !TBCommons.isTBBlockBackMovie(rname.background)
    }
    // Create TBO constructor with reference URL
    constructor(num: Int, bkdata: ByteArray, refurl: List<LinkData>?)
    : this(num) {
        type = TBCategory.TBO
        backData = bkdata
        blockOptions = BlockFoundation().apply {
            referLinks = refurl
        }
    }
    // Create TBC constructor
    constructor(num: Int, bkdata: ByteArray)
    : this(num) {
        type = TBCategory.TBC
        backData = bkdata
        blockOptions = BlockFoundation()
    }
}
