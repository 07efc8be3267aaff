/*
 * Replays recorded frames and folds them into one OperationData that holds the last media state,
 * the media time and the scroll position. Each public operation picks a slice of bcdList: the
 * whole list, the frames before the first timed frame, an index range, or all frames up to a
 * millisecond time. It passes that slice to the private operation overloads, then stores the
 * result in lastOperation and its media state in lastPlayState. lastIndex remembers where the
 * previous range ended, so operationRangeMilli can continue from there. bcdList must come from the
 * two-argument constructor, since every public operation dereferences it with !!.
 */
package com.privifen.thinkboard.contents

import android.content.Context
import android.graphics.Point

import com.privifen.thinkboard.BackControlDataFrame

class TBCFileOperator{
    companion object {
        /** The events that set the media state or time. */
        private val MEDIA_EVENTS = setOf(BCEType.VC_PLAY, BCEType.VC_PAUSE, BCEType.VC_STOP, BCEType.VC_SEEK)
    }

    /**
     * Set only by the two-argument constructor; stays null after the one-argument constructor or a
     * null list.
     */
    var bcdList : List<BackControlDataFrame>? = null
        private set

    val bcdCount: Int get() = bcdList?.size ?: 0

    /**
     * Exclusive end index of the last replayed range, with -1 meaning nothing has been replayed;
     * operationTime leaves it unchanged.
     */
    var lastIndex: Int = -1
        private set

    /**
     * Kept across calls, so a later range that holds only seek frames can still count as playing.
     */
    var lastPlayState: BCEType = BCEType.None
        private set

    var lastOperation: OperationData = OperationData()
        private set

    private val context : Context

    constructor(_context: Context){
        context = _context
    }

    constructor(_context: Context, bcdlist: List<BackControlDataFrame>?) : this(_context) {
        // A null list leaves the operator unset and skips the state reset.
        bcdlist ?: return
        this.bcdList = bcdlist
        initOperator()
    }

    private fun initOperator(){
        lastIndex = -1
        lastPlayState = BCEType.None
        lastOperation = OperationData()
    }

    /**
     * A time of 0 or less, including the default -1, skips the elapsed-time adjustment for playing
     * media.
     */
    fun operationTime(time: Int = -1) : OperationData {
        val list = bcdList!!
        val data = if(time > 0) operation(list, time) else operation(list)

        lastPlayState = updatePlayState(data.mediaState, lastPlayState)
        lastOperation = data

        return data
    }

    fun operationPreact(): OperationData? {
        val list = bcdList!!
        // Only frames before the first frame with a positive rectime are replayed; when loc is 0
        // the slice is empty and a default OperationData results.
        val loc = list.indexOfFirst { bc -> bc.rectime > 0 }
        if(loc < 0) return null

        lastIndex = loc
        val data = operation(list.subList(0, loc))
        lastPlayState = updatePlayState(data.mediaState, lastPlayState)
        lastOperation = data
        return data
    }

    fun operationRange(start: Int, end: Int, time: Int = -1) : OperationData{
        var s = start
        // A start past end is taken as a rewind: state is reset and frames replay from 0, so start
        // 5 and end 3 replay frames 0 to 2. The end bound is exclusive and must be within the list
        // size.
        if(s > end){
            initOperator()
            s = 0
        }
        s = if(s >= 0) s else 0

        lastIndex = end
        val list = bcdList!!.subList(s, end)
        val data =
            if(time > 0)  operation(list, time)
            else          operation(list)

        lastPlayState = updatePlayState(data.mediaState, lastPlayState)
        lastOperation = data

        return data
    }

    fun operationRangeMilli(time: Int, isforce: Boolean = false) : OperationData?{
        val loc = bcdList!!.indexOfFirst { bc -> time < bc.rectime }
        // index is the first frame whose rectime exceeds time, or the list size when no frame
        // does.
        val index = if(loc >= 0) loc else bcdList!!.size
        // If the index has not moved since the last call, null is returned, unless isforce asks
        // for a replay, which applies the frames from the start again.
        if(index > bcdList!!.size ||
            (lastIndex == index && !isforce)){
            return null
        }

        // On the first call lastIndex is -1, which operationRange clamps to 0. If time moved
        // backwards, for example lastIndex 7 and index 4, operationRange resets and replays frames
        // 0 to 3.
        return operationRange(if(lastIndex == index) 0 else lastIndex, index, time)
    }

    private fun updatePlayState(mstate: MediaState, lstate : BCEType) : BCEType {
        // Only definite states replace the previous one, so None keeps lastPlayState.
        return when (mstate) {
            MediaState.Play -> BCEType.VC_PLAY
            MediaState.Pause -> BCEType.VC_PAUSE
            MediaState.Stop -> BCEType.VC_STOP
            else -> lstate
        }
    }

    /* Operate a few frames
     */
    private fun operation(oprange: List<BackControlDataFrame>) : OperationData{
        val data = OperationData()
        // Later frames overwrite earlier ones, so the result reflects the last media frame and the
        // last scroll frame in the range.
        oprange.forEach { frame ->
            val type = BCEType.fromValue(frame.event)
            when(type){
                // media play status
                ///////////////////////////////
                in MEDIA_EVENTS -> {
                    data.isMedia = true

                    // A seek sets only the time and leaves the state from an earlier frame in the
                    // range, or None if there is none.
                    if(type != BCEType.VC_SEEK)
                        data.mediaState =
                            when(type){
                                BCEType.VC_PLAY -> MediaState.Play
                                BCEType.VC_PAUSE -> MediaState.Pause
                                BCEType.VC_STOP -> MediaState.Stop
                                else -> MediaState.None
                            }
                    data.mediaTime = frame.playtime }

                // scroll action event
                ///////////////////////////////
                BCEType.IC_STMOVE, BCEType.IC_MOVEING, BCEType.IC_ENMOVE -> {
                    data.isScroll = true
                    // left and top are truncated toward zero.
                    data.scrollLocation = Point(frame.left.toInt(), frame.top.toInt())
                }

                // blank action event
                ///////////////////////////////
                BCEType.None,
                BCEType.IC_INSFRM,
                BCEType.IC_STRING -> { }
                else -> { }
            }
        }

        return data
    }

    private fun operation(oprange: List<BackControlDataFrame>, time: Int) : OperationData{
        // lastPlayState still holds the value from before this call, because callers update it
        // only afterwards. isMedia guarantees that the range holds a media frame, so the search
        // for the last one finds a frame.
        val data = operation(oprange)
        // A range with only a seek keeps playing when an earlier range started the play.
        if(time >= 0 && data.isMedia && (data.mediaState == MediaState.Play ||
                    (data.mediaState == MediaState.None && lastPlayState == BCEType.VC_PLAY))){
            // While playing, the time passed since the last media frame is added; for example,
            // mediaTime 1000, time 5000 and that frame's rectime 4200 give 1800.
            data.mediaTime = data.mediaTime + (time - oprange.last { bc -> BCEType.fromValue(bc.event) in MEDIA_EVENTS }.rectime)
        }
        return data
    }
}
