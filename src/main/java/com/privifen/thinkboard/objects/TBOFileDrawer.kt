/*
 * Replays a recorded pen stream, one frame per 10 ms, into Android bitmaps built from three
 * layers: finished strokes, a preview of the shape being drawn, and a tool cursor. setDrawerData
 * loads the frames and a cursor sprite sheet. drawAll, drawRange and drawRangeMilli then pass a
 * slice of frames to drawing, which runs drawSolid, drawProgress and drawCursor and composites
 * their bitmaps into drawBitmap. Fields such as startUndData (the open shape) and lastSolData,
 * lastUndData and lastCurData (the last frame each layer saw) carry over between calls, so ranges
 * are meant to be drawn forward; a backward range resets them through initDrawer. Each frame's
 * command is mapped through DrawerData.pmdConverter and split by bit masks into kind, tool, colour
 * and size.
 */
package com.privifen.thinkboard.objects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

import com.privifen.thinkboard.PenMoveDataFrame
import com.privifen.thinkboard.TBFileDrawer
import com.privifen.thinkboard.thinkboardplayer.R

class TBOFileDrawer(_context: Context) : TBFileDrawer() {
    // cursor data
    private lateinit var cursorImage: Bitmap
    /**
     * Used only to load the cursor sprite sheet from the app resources in setDrawerData.
     */
    private val context: Context = _context
    /**
     * Builds the drawer and loads its data at once; the primary constructor alone leaves the
     * frames and cursor image unset until setDrawerData is called.
     */
    constructor(
        _context: Context,
        pmdlist: List<PenMoveDataFrame>?,
        dwsize: Size
    ) : this(_context) {
        setDrawerData(
            pmdlist,
            dwsize
        )
    }

    /**
     * Playback length in milliseconds at one frame per 10 ms, so 250 frames give 2500 ms; 0 when
     * no list is loaded.
     */
    override fun getPmdTime(): Int {
        if (pmdList == null) return 0
        return pmdCount * 10
    }

    override fun setDrawerData(
        pmdlist: List<PenMoveDataFrame>?,
        dwsize: Size
    ) {
        super.setDrawerData(pmdlist, dwsize)
        // With no frame list, the cursor image is not decoded and initDrawer is not run, so
        // cursorImage stays uninitialised until a later call passes a list.
        if (pmdlist == null) return
        // cursor image
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // Decoding without density scaling keeps the sheet at its raw pixel size, which the fixed
        // pixel regions in getCursorRect depend on.
        options.inScaled = false
        cursorImage =
            BitmapFactory.decodeResource(context.resources, R.raw.tbo_cursors, options)
        // data init
        initDrawer()
    }

    override fun initDrawer() {
        super.initDrawer()
    }

    override fun getPMDFrame(idx: Int): PenMoveDataFrame {
        // Indexes the frame list directly; an index outside 0 until pmdCount throws.
        return pmdList!![idx]
    }

    override fun getPMDFrame(start: Int, end: Int): List<PenMoveDataFrame> {
        TODO("Not yet implemented")
    }

    override fun getPMDFrameMilli(ms: Int): PenMoveDataFrame {
        // one frame per 10 ms
        val idx: Int = ms / 10
        // Times past the end clamp to the last frame: with 100 frames, 1234 ms gives index 123,
        // which becomes 99.
        return getPMDFrame(if (idx >= pmdCount) pmdCount - 1 else idx)
    }

    override fun getPMDFrameMilli(
        stms: Int,
        edms: Int
    ): List<PenMoveDataFrame> {
        TODO("Not yet implemented")
    }

    override fun drawAll(): Bitmap? {
        if (pmdCount == 0) return null
        // Draws every frame with the preview layer off, so only finished strokes and the cursor
        // reach the result.
        return drawing(pmdList!!, false)
    }

    override fun drawRange(
        start: Int,
        end: Int,
        isseek: Boolean
    ): Bitmap? {
        var stindex: Int = start
        // Returns null for an empty range, and when start sits on the end of the list or end is
        // past it. drawRangeMilli clamps end to pmdCount, so a range reaching the end draws the
        // last frame.
        if (stindex == end || stindex == pmdCount || end > pmdCount) return null

        // data
        if (stindex > end) {
            // previous
            initDrawer()
            // Seeking backwards: the layers only build up forward, so after initDrawer the frames
            // are replayed from 0; for example, start 50 and end 20 redraws frames 0 to 19.
            stindex = 0
        }
        // bitmap
        val list: List<PenMoveDataFrame> = pmdList!!.subList(
            stindex,
            end
        )
        if (list.isEmpty()) return null
        // The shape preview is drawn only during normal playback, never while seeking.
        return drawing(list, !isseek)
    }

    override fun drawRangeMilli(
        stms: Int,
        edms: Int,
        isseek: Boolean
    ): Bitmap? {
        // one frame per 10 ms
        val start: Int = stms / 10
        // Both times use integer division, so 19 ms still maps to frame 1 and 5 ms to frame 0.
        val end: Int = edms / 10
        // start is clamped to the last frame and end to the frame count. For example, with 100
        // frames, 500 to 2000 ms becomes frames 50 to 100, which draws frames 50 to 99.
        return drawRange(
            if (start >= pmdCount) pmdCount - 1 else start,
            if (end >= pmdCount) pmdCount else end, isseek
        )
    }

    override fun drawPrewrite(): Bitmap? {
        // stub
        return null
    }

    /**
     * Runs the three layer passes over the range and composites them. It returns null when none of
     * them reported a change, so null means there is nothing new to show.
     */
    override fun drawing(
        dwrange: List<PenMoveDataFrame>,
        dwund: Boolean
    ): Bitmap? {
        // solid
        val isSolid: Boolean =
            drawSolid(
                solidBitmap!!,
                dwrange
            )

        // progress
        val isProgress: Boolean =
            if (dwund) {
                // A preview needs an open shape; it is drawn from that shape's start to the
                // range's last frame.
                if (startUndData!!.type != PenMoveDataFrame.DataType.None) {
                    drawProgress(
                        progressBitmap!!,
                        dwrange[dwrange.size - 1]
                    )
                } else false
            } else false

        // cursor
        val isCursorDrawn: Boolean =
            if (isCursor) {
                // Only the last frame of the range positions the cursor; the frames in between
                // never show one.
                drawCursor(
                    dwrange[dwrange.size - 1]
                )
            } else false

        // total result
        if (!isSolid && !isProgress && !isCursorDrawn) return null
        // drawBitmap is rebuilt from scratch each time: it is cleared, then gets the solid
        // strokes, then the preview, then the cursor, so later layers cover earlier ones.
        if (drawBitmap != null) {
            // clear total bitmap
            drawBitmap!!.eraseColor(Color.TRANSPARENT)

            // canvas
            val canvas: Canvas = Canvas(drawBitmap!!)

            // layered
            canvas.drawBitmap(
                solidBitmap!!,
                0.0f,
                0.0f,
                null
            )
            // The preview is added only if drawProgress ran during this call; a preview left in
            // progressBitmap from an earlier call is not shown.
            if (isProgress) {
                canvas.drawBitmap(
                    progressBitmap!!,
                    0.0f,
                    0.0f,
                    null
                )
            }
            // The stored cursor is used even when drawCursor returned false for an unchanged
            // frame, so the cursor stays visible at its last position.
            if (isCursor && cursorBitmap != null && cursorRect != null) {
                canvas.drawBitmap(
                    cursorBitmap!!,
                    null,
                    cursorRect!!,
                    null
                )
            }
            return drawBitmap
        }
        //failed
        return null
    }

    /**
     * Returns true only when the current frame's tool has a cursor region. The previous frame in
     * lastCurData decides whether the cropped sprite can be reused, so lastCurData must be
     * non-null before the first call.
     */
    override fun drawCursor(pmd: PenMoveDataFrame): Boolean {
        // default
        if (pmd == lastCurData) return false
        val command: Int = DrawerData.pmdConverter[pmd.command]!!.toInt()
        val lastcommand: Int = DrawerData.pmdConverter[
                lastCurData!!.command]!!
            .toInt()
        val cursorrect: Rect = getCursorRect(command)
        val lastcursorrect: Rect = getCursorRect(lastcommand)
        var isdraw: Boolean = false
        // An empty region means the tool has no cursor image.
        if (!cursorrect.isEmpty) {
            // cursor: create, or re create when the cursor shape changed
            if (cursorBitmap == null || cursorrect != lastcursorrect) {
                cursorBitmap =
                    Bitmap.createBitmap(
                        cursorImage,
                        cursorrect.left,
                        cursorrect.top,
                        cursorrect.width(),
                        cursorrect.height()
                    )
            }
            // The sprite's top-left corner sits on the pen position, the same anchor drawErase
            // uses, so an eraser cursor covers the area it clears.
            cursorRect =
                Rect(
                    pmd.x.toInt(),
                    pmd.y.toInt(),
                    pmd.x.toInt() + cursorrect.width(),
                    pmd.y.toInt() + cursorrect.height()
                )
            isdraw = true
        } else if (!lastcursorrect.isEmpty) {
            // delete
            cursorBitmap = null
            cursorRect = null
        }

        // return
        lastCurData = pmd
        return isdraw
    }

    // region of the cursor image for the command's cursor type
    private fun getCursorRect(command: Int): Rect {
        // Starts as an all-zero Rect, which isEmpty reports as having no cursor; tools not listed
        // below keep it.
        var res: Rect = Rect()
        // Each drawing tool owns a 32-px-wide column of the sheet and the colour picks a 32-px
        // row, giving a 32 by 32 cell; for example, chalk in blue is Rect(64, 32, 96, 64).
        when (command and DrawerData.PI_MASK) {
            DrawerData.PI_CURSOR -> {
                res =
                    Rect(
                        32,
                        getColorPosition(command),
                        64,
                        getColorPosition(command) + 32
                    )
            }
            DrawerData.PI_MAGIC -> {
                res =
                    Rect(
                        0,
                        getColorPosition(command),
                        32,
                        getColorPosition(command) + 32
                    )
            }
            DrawerData.PI_RINGMAGIC -> {
                res =
                    Rect(
                        96,
                        getColorPosition(command),
                        128,
                        getColorPosition(command) + 32
                    )
            }
            DrawerData.PI_CHALK -> {
                res =
                    Rect(
                        64,
                        getColorPosition(command),
                        96,
                        getColorPosition(command) + 32
                    )
            }
            DrawerData.PI_RINGCHALK -> {
                res =
                    Rect(
                        128,
                        getColorPosition(command),
                        160,
                        getColorPosition(command) + 32
                    )
            }
            DrawerData.PI_RULER -> {
                res =
                    Rect(
                        160,
                        getColorPosition(command),
                        192,
                        getColorPosition(command) + 32
                    )
            }
            // The eraser tools have fixed regions below the colour rows, and their sizes match
            // getEraserSize.
            DrawerData.PI_ERASER_M -> res = Rect(0, 224, 62, 262)
            DrawerData.PI_ERASER_S -> res = Rect(124, 224, 155, 243)
            DrawerData.PI_RAFEL_M -> res = Rect(62, 224, 124, 262)
            DrawerData.PI_RAFEL_S -> res = Rect(155, 224, 186, 243)
            DrawerData.PI_MINIERASER_L -> res = Rect(124, 243, 140, 259)
            DrawerData.PI_MINIERASER_M -> res = Rect(140, 243, 148, 251)
            DrawerData.PI_MINIERASER_S -> res = Rect(148, 243, 152, 247)
            else -> {

            }
        }
        return res
    }

    // vertical offset of the color row in the cursor image
    private fun getColorPosition(command: Int): Int {
        val res: Int
        // Rows are 32 px apart; an unrecognised colour falls back to the black row at 64, matching
        // the black default in getPenColor.
        when (command and DrawerData.PC_MASK) {
            DrawerData.PC_BLACK -> res = 64
            DrawerData.PC_RED -> res = 0
            DrawerData.PC_BLUE -> res = 32
            DrawerData.PC_GREEN -> res = 96
            DrawerData.PC_WHITE -> res = 160
            DrawerData.PC_YELLOW -> res = 128
            DrawerData.PC_PINK -> res = 192
            else -> res = 64
        }
        return res
    }

    /**
     * Draws finished strokes into dwbmp, which keeps its pixels between calls, and reports whether
     * anything was drawn. Free strokes and erasing are drawn as each frame arrives, while shapes
     * are held open in startUndData and drawn only once a frame of another kind ends them.
     */
    protected override fun drawSolid(
        dwbmp: Bitmap,
        pmdlist: List<PenMoveDataFrame>
    ): Boolean {
        // parameter
        var isdraw: Boolean = false

        // canvas
        val canvas: Canvas = Canvas(dwbmp)

        // draw logic
        for (i: PenMoveDataFrame in pmdlist) {
            // Only the kind bits of the converted command select the action; kinds not listed
            // here, such as PK_CIRCLE, draw nothing in this step but can still end an open shape
            // below.
            when (DrawerData.pmdConverter[
                        i.command]!!
                    .toInt() and DrawerData.PK_MASK) {
                // A shape kind opens a shape only when none is open, so the first frame of the
                // stroke becomes its start point.
                DrawerData.PK_STRAIGHT, DrawerData.PK_HIGHLIGHT, DrawerData.PK_DOTTED, DrawerData.PK_WAVY,
                DrawerData.PK_DOUBLE, DrawerData.PK_RECTANGLE, DrawerData.PK_RADIUS -> if (startUndData!!.type == PenMoveDataFrame.DataType.None) startUndData =
                    i

                // Erasing and free drawing act only when isMovedOnly holds for this frame against
                // the previous one in lastSolData.
                DrawerData.PK_ERASE -> if (i.isMovedOnly(lastSolData)) {
                    drawErase(canvas, i)
                    isdraw = true
                }

                // Draws a segment from the previous frame to this one; lastSolData is a field, so
                // the first frame of the next call still connects to the last frame of this one.
                DrawerData.PK_FREE -> if (i.isMovedOnly(lastSolData)) {
                    drawFree(canvas, lastSolData!!, i)
                    isdraw = true
                }

                // A clear command wipes every finished stroke in the layer.
                DrawerData.PK_CLEAR -> {
                    isdraw = true
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                }
            }
            // shape finished when the type changes: draw it from its start to the last frame
            if (startUndData!!.type != PenMoveDataFrame.DataType.None) {
                // The shape closes on the first frame whose kind differs from its start frame's
                // kind. Its end point is lastSolData, the shape's final frame, which is why
                // lastSolData is updated only after this check.
                if (DrawerData.pmdConverter[
                            startUndData!!.command]!!
                        .toInt() and DrawerData.PK_MASK != DrawerData.pmdConverter[i.command]!!
                        .toInt() and DrawerData.PK_MASK
                ) {
                    when (DrawerData.pmdConverter[
                                startUndData!!.command]!!
                            .toInt() and DrawerData.PK_MASK) {
                        DrawerData.PK_STRAIGHT -> {
                            isdraw = true
                            drawStraight(
                                canvas,
                                startUndData!!,
                                lastSolData!!
                            )
                        }

                        DrawerData.PK_HIGHLIGHT -> {
                            isdraw = true
                            drawHighlight(
                                canvas,
                                startUndData!!,
                                lastSolData!!
                            )
                        }

                        DrawerData.PK_RECTANGLE -> {
                            isdraw = true
                            drawRectangle(
                                canvas,
                                startUndData!!,
                                lastSolData!!
                            )
                        }

                        // A radius shape is drawn only when the frame ending it has kind
                        // PK_CIRCLE; if any other kind ends it, it is closed without drawing.
                        DrawerData.PK_RADIUS -> if (DrawerData.pmdConverter[i.command]!!
                                .toInt() and DrawerData.PK_MASK == DrawerData.PK_CIRCLE
                        ) {
                            isdraw = true
                            drawCircle(
                                canvas,
                                startUndData!!,
                                lastSolData!!
                            )
                        }

                        DrawerData.PK_DOUBLE -> {
                            isdraw = true
                            drawDouble(
                                canvas,
                                startUndData!!,
                                lastSolData!!
                            )
                        }

                        DrawerData.PK_DOTTED -> {
                            isdraw = true
                            drawDotted(
                                canvas,
                                startUndData!!,
                                lastSolData!!
                            )
                        }

                        DrawerData.PK_WAVY -> {
                            isdraw = true
                            drawWavy(
                                canvas,
                                startUndData!!,
                                lastSolData!!
                            )
                        }

                        else -> {

                        }
                    }
                    // Replacing the start frame closes the shape; the check above opens a new one
                    // only while startUndData's type is None.
                    startUndData = PenMoveDataFrame()
                }
            }
            // The previous frame for the next loop step or the next call, used as the start of
            // free segments and the end of shapes.
            lastSolData = i
        }
        return isdraw
    }

    /**
     * Redraws the open shape's preview from scratch for each new frame: the layer is cleared, then
     * the shape is drawn from startUndData to pmd using pmd's kind. Returns false only when pmd is
     * the frame already previewed; for a kind with no preview it still returns true and leaves the
     * layer clear.
     */
    protected override fun drawProgress(
        dwbmp: Bitmap,
        pmd: PenMoveDataFrame
    ): Boolean {
        // default
        if (pmd == lastUndData) return false

        // canvas
        val canvas: Canvas = Canvas(dwbmp)

        // clear
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // draw logic
        when (DrawerData.pmdConverter[
                    pmd.command]!!
                .toInt() and DrawerData.PK_MASK) {
            // With the src flag, SRC mode writes the translucent highlight colour into the cleared
            // layer as is, instead of blending it.
            DrawerData.PK_HIGHLIGHT -> drawHighlight(
                canvas,
                startUndData!!,
                pmd,
                true
            )

            DrawerData.PK_STRAIGHT -> drawStraight(
                canvas,
                startUndData!!,
                pmd
            )

            DrawerData.PK_RECTANGLE -> drawRectangle(
                canvas,
                startUndData!!,
                pmd
            )

            // Unlike drawSolid, the preview draws a radius shape as a circle right away, without
            // waiting for a PK_CIRCLE frame.
            DrawerData.PK_RADIUS -> drawCircle(
                canvas,
                startUndData!!,
                pmd
            )

            DrawerData.PK_DOUBLE -> drawDouble(
                canvas,
                startUndData!!,
                pmd
            )

            DrawerData.PK_DOTTED -> drawDotted(
                canvas,
                startUndData!!,
                pmd
            )

            DrawerData.PK_WAVY -> drawWavy(
                canvas,
                startUndData!!,
                pmd
            )
        }

        // return
        lastUndData = pmd
        return true
    }

    /**
     * The eraser rectangle's size in pixels, the same as the eraser cursor regions in
     * getCursorRect; for example, the medium eraser's Rect(0, 224, 62, 262) is 62 by 38. Other
     * tools get 0 by 0, so drawErase clears nothing for them.
     */
    private fun getEraserSize(command: Int): Size {
        // default
        val res: Size
        when (command and DrawerData.PI_MASK) {
            DrawerData.PI_ERASER_M, DrawerData.PI_RAFEL_M -> res = Size(62, 38)
            DrawerData.PI_ERASER_S, DrawerData.PI_RAFEL_S -> res = Size(31, 19)
            DrawerData.PI_MINIERASER_L -> res = Size(16, 16)
            DrawerData.PI_MINIERASER_M -> res = Size(8, 8)
            DrawerData.PI_MINIERASER_S -> res = Size(4, 4)
            else -> res = Size(0, 0)
        }
        return res
    }

    /**
     * Unknown colour bits draw in black.
     */
    private fun getPenColor(command: Int): Int {
        // default
        val res: Int
        when (command and DrawerData.PC_MASK) {
            DrawerData.PC_BLACK -> res = Color.BLACK
            DrawerData.PC_RED -> res = Color.RED
            DrawerData.PC_BLUE -> res = Color.BLUE
            DrawerData.PC_GREEN -> res = Color.rgb(0, 128, 0)
            DrawerData.PC_WHITE -> res = Color.WHITE
            DrawerData.PC_YELLOW -> res = Color.YELLOW
            DrawerData.PC_PINK -> res = Color.rgb(255, 29, 255)
            else -> res = Color.BLACK
        }
        return res
    }

    /**
     * Stroke widths in pixels; unknown size bits draw at the normal 4 px.
     */
    private fun getPenThickness(command: Int): Float {
        // default
        val res: Float
        when (command and DrawerData.PS_MASK) {
            DrawerData.PS_SMALL -> res = 2.0f
            DrawerData.PS_NORMAL -> res = 4.0f
            DrawerData.PS_LARGE -> res = 8.0f
            else -> res = 4.0f
        }
        return res
    }

    /**
     * CLEAR mode turns every pixel the rectangle covers transparent, whatever the paint colour,
     * which removes strokes from the solid layer at the pen position.
     */
    private fun drawErase(
        dwcanvas: Canvas,
        pmd: PenMoveDataFrame
    ) {
        // paint
        val p: Paint = Paint()
        p.color = Color.TRANSPARENT
        p.xfermode =
            PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // eraser size
        val command: Int = DrawerData.pmdConverter[
                pmd.command]!!
            .toInt()
        val eraser: Size = getEraserSize(command)

        // draw
        dwcanvas.drawRect(
            Rect(
                pmd.x.toInt(),
                pmd.y.toInt(),
                pmd.x.toInt() + eraser.width,
                pmd.y.toInt() + eraser.height
            ),
            p
        )
    }

    /**
     * Colour and width come from the later frame's command; round caps let consecutive segments
     * meet without gaps at their joints.
     */
    private fun drawFree(
        dwcanvas: Canvas,
        sppmd: PenMoveDataFrame,
        eppmd: PenMoveDataFrame
    ) {
        // pen color & pen thickness
        val command: Int = DrawerData.pmdConverter[
                eppmd.command]!!
            .toInt()

        // paint
        val p: Paint = Paint()
        p.color = getPenColor(command)
        p.strokeWidth = getPenThickness(command)
        p.strokeCap = Paint.Cap.ROUND
        p.style = Paint.Style.STROKE
        dwcanvas.drawLine(
            sppmd.x.toFloat(),
            sppmd.y.toFloat(),
            eppmd.x.toFloat(),
            eppmd.y.toFloat(),
            p
        )
    }

    /**
     * Draws a shape's line from its start frame to its end frame, styled by the end frame's
     * command, for both the solid layer and the preview.
     */
    private fun drawStraight(
        dwcanvas: Canvas,
        sppmd: PenMoveDataFrame,
        eppmd: PenMoveDataFrame
    ) {
        // pen color & pen thickness
        val command: Int = DrawerData.pmdConverter[
                eppmd.command]!!
            .toInt()

        // paint
        val p: Paint = Paint()
        p.color = getPenColor(command)
        p.strokeWidth = getPenThickness(command)
        p.strokeCap = Paint.Cap.ROUND
        p.style = Paint.Style.STROKE

        // draw
        dwcanvas.drawLine(
            sppmd.x.toFloat(),
            sppmd.y.toFloat(),
            eppmd.x.toFloat(),
            eppmd.y.toFloat(),
            p
        )
    }

    /**
     * src is true only when drawProgress draws the preview.
     */
    private fun drawHighlight(
        dwcanvas: Canvas,
        sppmd: PenMoveDataFrame,
        eppmd: PenMoveDataFrame,
        src: Boolean = false
    ) {
        // pen color & pen thickness
        val command: Int = DrawerData.pmdConverter[
                eppmd.command]!!
            .toInt()

        // paint
        val p: Paint = Paint()
        p.color = getPenColor(command)
        // Alpha is set after the colour because setting color also replaces the alpha; 0x55 is
        // about one third opacity.
        p.alpha = 0x55
        // Six times the pen width, so a normal pen gives a 24 px band; the square cap extends it
        // by half a width past each end.
        p.strokeWidth = getPenThickness(command) * 6.0f
        p.strokeCap = Paint.Cap.SQUARE
        p.style = Paint.Style.STROKE
        if (src) p.xfermode =
            PorterDuffXfermode(PorterDuff.Mode.SRC)

        // draw
        dwcanvas.drawLine(
            sppmd.x.toFloat(),
            sppmd.y.toFloat(),
            eppmd.x.toFloat(),
            eppmd.y.toFloat(),
            p
        )
    }

    private fun drawDotted(
        dwcanvas: Canvas,
        sppmd: PenMoveDataFrame,
        eppmd: PenMoveDataFrame
    ) {
        // pen color & pen thickness
        val command: Int = DrawerData.pmdConverter[
                eppmd.command]!!
            .toInt()

        // paint
        val p: Paint = Paint()
        p.color = getPenColor(command)
        p.strokeWidth = getPenThickness(command)
        p.strokeCap = Paint.Cap.ROUND
        p.style = Paint.Style.STROKE
        // Dashes of 6 px with 5 px gaps. The round caps are added to each dash, so at a 4 px width
        // the dashes look about 10 px long with 1 px gaps.
        val f1: Float = 6.0f
        val f2: Float = 5.0f
        p.pathEffect =
            DashPathEffect(floatArrayOf(f1, f2), 0f)

        // draw
        dwcanvas.drawLine(
            sppmd.x.toFloat(),
            sppmd.y.toFloat(),
            eppmd.x.toFloat(),
            eppmd.y.toFloat(),
            p
        )
    }

    /**
     * Builds the wave directly along a vertical or horizontal axis. For a slanted stroke it builds
     * a vertical wave as long as the stroke and rotates it into place.
     */
    private fun drawWavy(
        dwcanvas: Canvas,
        sppmd: PenMoveDataFrame,
        eppmd: PenMoveDataFrame
    ) {
        // pen color & pen thickness
        val command: Int = DrawerData.pmdConverter[
                eppmd.command]!!
            .toInt()

        // paint
        val p: Paint = Paint()
        p.color = getPenColor(command)
        p.strokeWidth = getPenThickness(command)
        p.strokeCap = Paint.Cap.ROUND
        p.style = Paint.Style.STROKE

        // path
        val path: Path = Path()
        // Points less than PX_ROUND apart in x count as a vertical line, drawn at the start
        // frame's x.
        if (kotlin.math.abs(sppmd.x.toInt() - eppmd.x.toInt()) < DrawerData.PX_ROUND) {
            // vertical straight

            // waves
            val w1: Int = 10
            val w1f1: Float = w1 / 2.0f
            val w1f2: Float = w1 / 4.0f
            val len: Int =
                kotlin.math.abs(sppmd.y.toInt() - eppmd.y.toInt())
            val y: Float = kotlin.math.min(
                sppmd.y.toFloat(),
                eppmd.y.toFloat()
            )

            // Move position
            path.moveTo(sppmd.x.toFloat(), y)

            // waves
            var i: Int = 0
            // Each cubic covers 10 px along the line, with control points 5 px to either side,
            // giving one full S wave. The loop runs while i <= len, so len 25 makes three waves
            // covering 30 px.
            while (i <= len) {
                path.cubicTo(
                    sppmd.x.toFloat() + w1f1,
                    w1f2 + y + i,
                    sppmd.x.toFloat() - w1f1,
                    3 * w1f2 + y + i,
                    sppmd.x.toFloat(),
                    w1 + y + i
                )
                i += w1
            }
        } else if (kotlin.math.abs(sppmd.y.toInt() - eppmd.y.toInt()) < DrawerData.PX_ROUND) {
            // horizontal straight

            // waves
            val w1: Int = 10
            val w1f1: Float = w1 / 2.0f
            val w1f2: Float = w1 / 4.0f
            val len: Int =
                kotlin.math.abs(sppmd.x.toInt() - eppmd.x.toInt())
            val x: Float = kotlin.math.min(
                sppmd.x.toFloat(),
                eppmd.x.toFloat()
            )

            // move position
            path.moveTo(x, sppmd.y.toFloat())

            // waves
            var i: Int = 0
            // The same wave turned sideways, starting from the smaller x, so the drag direction
            // does not matter.
            while (i <= len) {
                path.cubicTo(
                    x + i + w1f2,
                    sppmd.y.toFloat() + w1f1,
                    x + i + 3 * w1f2,
                    sppmd.y.toFloat() - w1f1,
                    x + i + w1,
                    sppmd.y.toFloat()
                )
                i += w1
            }
        } else {
            // slope straight

            // waves property
            val w1: Int = 10
            val w1f1: Float = w1 / 2.0f
            val w1f2: Float = w1 / 4.0f

            // wave coordinates
            val xdis: Float =
                kotlin.math.abs(sppmd.x.toFloat() - eppmd.x.toFloat())
            val ydis: Float =
                kotlin.math.abs(sppmd.y.toFloat() - eppmd.y.toFloat())
            val len: Float =
                kotlin.math.sqrt((xdis * xdis + ydis * ydis).toDouble())
                    .toFloat()
            // x is the stroke's horizontal midpoint, and y starts half the extra length above the
            // top, so the vertical wave is centred on the stroke's midpoint; for example, (0, 0)
            // to (30, 40) gives len 50 and a start at (15, -5).
            val x: Float = kotlin.math.min(
                sppmd.x.toFloat(),
                eppmd.x.toFloat()
            ) + xdis / 2.0f
            val y: Float = kotlin.math.min(
                sppmd.y.toFloat(),
                eppmd.y.toFloat()
            ) - (len - ydis) / 2.0f

            // move position
            path.moveTo(x, y)

            // waves
            var i: Int = 0
            while (i <= len) {
                path.cubicTo(x + w1f1, w1f2 + y + i, x - w1f1, 3 * w1f2 + y + i, x, y + w1 + i)
                i += w1
            }

            // rotation property
            var rotation: Float
            val matrix: Matrix = Matrix()
            val rectf: RectF = RectF()
            // In that example both coordinates grow, so the rotation is atan2(40, 30), or 53.13
            // degrees, plus 90, about 143 degrees; positive angles turn clockwise on screen, so
            // this lays the vertical wave parallel to the stroke.
            if (sppmd.x.toInt() > eppmd.x.toInt() && sppmd.y.toInt() > eppmd.y.toInt() || sppmd.x.toInt() < eppmd.x.toInt() && sppmd.y.toInt() < eppmd.y.toInt()) { // bottom right or top left - minus slope
                rotation =
                    (kotlin.math.atan2(ydis, xdis) * 180.0f / Math.PI).toFloat()
                rotation += 90.0f
            } else { // top right or bottom left - plus slope
                rotation =
                    (kotlin.math.atan2(ydis, xdis) * 180.0f / Math.PI).toFloat()
                rotation = 90.0f - rotation
            }

            // rotation
            path.computeBounds(
                rectf,
                true
            )
            // Rotating about the centre of the path's bounds keeps the wave over the stroke's
            // midpoint.
            matrix.postRotate(
                rotation,
                (rectf.right + rectf.left) / 2.0f,
                (rectf.bottom + rectf.top) / 2.0f
            )
            path.transform(matrix)
        }

        // draw
        dwcanvas.drawPath(path, p)
    }

    /**
     * Draws two parallel lines offset 2 px to either side of the stroke. The coordinates are
     * unsigned, so the offset is applied in unsigned arithmetic before the conversion to Float.
     */
    private fun drawDouble(
        dwcanvas: Canvas,
        sppmd: PenMoveDataFrame,
        eppmd: PenMoveDataFrame
    ) {
        // pen color & pen thickness
        val command: Int = DrawerData.pmdConverter[
                eppmd.command]!!
            .toInt()

        // paint
        val p: Paint = Paint()
        p.color = getPenColor(command)
        p.strokeWidth = getPenThickness(command)
        p.strokeCap = Paint.Cap.ROUND
        p.style = Paint.Style.STROKE

        // draw
        if (kotlin.math.abs(sppmd.x.toInt() - eppmd.x.toInt()) < DrawerData.PX_ROUND) {
            // vertical straight
            val dw2: UInt = 2u
            // draw lines
            dwcanvas.drawLine(
                (sppmd.x - dw2).toFloat(),
                sppmd.y.toFloat(),
                (eppmd.x - dw2).toFloat(),
                eppmd.y.toFloat(),
                p
            )
            dwcanvas.drawLine(
                (sppmd.x + dw2).toFloat(),
                sppmd.y.toFloat(),
                (eppmd.x + dw2).toFloat(),
                eppmd.y.toFloat(),
                p
            )
        } else if (kotlin.math.abs(sppmd.y.toInt() - eppmd.y.toInt()) < DrawerData.PX_ROUND) {
            // horizontal straight
            val dw2: UInt = 2u
            // draw lines
            dwcanvas.drawLine(
                sppmd.x.toFloat(),
                (sppmd.y - dw2).toFloat(),
                eppmd.x.toFloat(),
                (eppmd.y - dw2).toFloat(),
                p
            )
            dwcanvas.drawLine(
                sppmd.x.toFloat(),
                (sppmd.y + dw2).toFloat(),
                eppmd.x.toFloat(),
                (eppmd.y + dw2).toFloat(),
                p
            )
        } else if (eppmd.x.toInt() > sppmd.x.toInt() && eppmd.y.toInt() > sppmd.y.toInt() || eppmd.x.toInt() < sppmd.x.toInt() && eppmd.y.toInt() < sppmd.y.toInt()) {
            // bottom right or top left - minus slope

            // draw lines
            val dw2: UInt = 2u
            // The offsets (-2, +2) and (+2, -2) are perpendicular to a down-right stroke, so the
            // two lines are 4 times root 2, about 5.7 px, apart instead of the 4 px of the
            // axis-aligned cases.
            dwcanvas.drawLine(
                (sppmd.x - dw2).toFloat(),
                (sppmd.y + dw2).toFloat(),
                (eppmd.x - dw2).toFloat(),
                (eppmd.y + dw2).toFloat(),
                p
            )
            dwcanvas.drawLine(
                (sppmd.x + dw2).toFloat(),
                (sppmd.y - dw2).toFloat(),
                (eppmd.x + dw2).toFloat(),
                (eppmd.y - dw2).toFloat(),
                p
            )
        } else {
            // top right or bottom left - plus slope

            // draw lines
            val dw2: UInt = 2u
            // Here the offsets run along (1, 1), perpendicular to an up-right stroke.
            dwcanvas.drawLine(
                (sppmd.x - dw2).toFloat(),
                (sppmd.y - dw2).toFloat(),
                (eppmd.x - dw2).toFloat(),
                (eppmd.y - dw2).toFloat(),
                p
            )
            dwcanvas.drawLine(
                (sppmd.x + dw2).toFloat(),
                (sppmd.y + dw2).toFloat(),
                (eppmd.x + dw2).toFloat(),
                (eppmd.y + dw2).toFloat(),
                p
            )
        }
    }

    /**
     * min and max put the two corners in order, so the rectangle is the same whichever way it was
     * dragged.
     */
    private fun drawRectangle(
        dwcanvas: Canvas,
        sppmd: PenMoveDataFrame,
        eppmd: PenMoveDataFrame
    ) {
        // pen color & pen thickness
        val command: Int = DrawerData.pmdConverter[
                eppmd.command]!!
            .toInt()

        // paint
        val p: Paint = Paint()
        p.color = getPenColor(command)
        p.strokeWidth = getPenThickness(command)
        p.style = Paint.Style.STROKE

        // draw
        dwcanvas.drawRect(
            Rect(
                kotlin.math.min(sppmd.x.toInt(), eppmd.x.toInt()),
                kotlin.math.min(sppmd.y.toInt(), eppmd.y.toInt()),
                kotlin.math.max(sppmd.x.toInt(), eppmd.x.toInt()),
                kotlin.math.max(sppmd.y.toInt(), eppmd.y.toInt())
            ),
            p
        )
    }

    /**
     * The start frame is the centre and the stroke is half the pen width. A nearly vertical or
     * horizontal drag draws a circle whose radius is the drag length, so the circle passes through
     * the end point.
     */
    private fun drawCircle(
        dwcanvas: Canvas,
        sppmd: PenMoveDataFrame,
        eppmd: PenMoveDataFrame
    ) {
        // pen color & pen thickness
        val command: Int = DrawerData.pmdConverter[
                eppmd.command]!!
            .toInt()

        // paint
        val p: Paint = Paint()
        p.color = getPenColor(command)
        p.strokeWidth = getPenThickness(command) / 2.0f
        p.style = Paint.Style.STROKE

        // draw
        if (kotlin.math.abs(sppmd.x.toInt() - eppmd.x.toInt()) < DrawerData.PX_ROUND) {
            // vertical straight
            dwcanvas.drawCircle(
                sppmd.x.toFloat(),
                sppmd.y.toFloat(),
                kotlin.math.abs(sppmd.y.toInt() - eppmd.y.toInt()).toFloat(),
                p
            )
        } else if (kotlin.math.abs(sppmd.y.toInt() - eppmd.y.toInt()) < DrawerData.PX_ROUND) {
            // horizontal straight
            dwcanvas.drawCircle(
                sppmd.x.toFloat(),
                sppmd.y.toFloat(),
                kotlin.math.abs(sppmd.x.toInt() - eppmd.x.toInt()).toFloat(),
                p
            )
        } else {
            // slope straight
            val ddw: Float =
                kotlin.math.abs(sppmd.x.toInt() - eppmd.x.toInt()).toFloat()
            val ddh: Float =
                kotlin.math.abs(sppmd.y.toInt() - eppmd.y.toInt()).toFloat()
            // For a slanted drag, the oval's half-axes are the x and y distances, so the end point
            // lands on its bounding corner; start (100, 100) and end (130, 140) span x 70 to 130
            // and y 60 to 140.
            dwcanvas.drawOval(
                sppmd.x.toFloat() - ddw,
                sppmd.y.toFloat() - ddh,
                sppmd.x.toFloat() + ddw,
                sppmd.y.toFloat() + ddh,
                p
            )
        }
    }
}
