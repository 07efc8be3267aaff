package com.privifen.thinkboard.contents

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

import androidx.core.graphics.ColorUtils

import com.privifen.thinkboard.PenMoveDataFrame
import com.privifen.thinkboard.TBFileDrawer
import com.privifen.thinkboard.thinkboardplayer.R

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * @class   TBCFileDrawer(TBContents File Drawer)
 * @brief   컨텐츠 파일의 그리기 데이터를 계산하여 Bitmap에 그려주는 클래스
 */
class TBCFileDrawer : TBFileDrawer
{
    private val context: Context
    private lateinit var cursorImage: Bitmap         //커서 이미지 파일, 파일 포인터 데이터
    private var prewtIndex: Int = -1//프리라이트용 인덱스 설정

    override fun getPmdTime(): Int =                //pmd의 재생 시간(마지막 pmd의 시간)
        if (null == pmdList || 0 == pmdCount) 0 else pmdList!![pmdCount-1].time
    override val isPrewrite: Boolean                //프리라이트 데이터 유무
        get() = if (null != pmdList) pmdList!!.indexOfLast { it.time == 0 } > 1 else false

    /** [Constructor] 생성자 */
    constructor(_context: Context): super() { context = _context }
    constructor(_context: Context, pmdlist: MutableList<PenMoveDataFrame>?, dwsize: Size): super()
    {
        context = _context
        setDrawerData(pmdlist, dwsize)
    }

    /** [desc] 그리기 데이터 설정 */
    override fun setDrawerData(pmdlist: List<PenMoveDataFrame>?, dwsize: Size)
    {
        super.setDrawerData(pmdlist, dwsize)
        // With a null list the cursor sheet is not loaded and the drawer is not reset. Cursor
        // drawing must not run before a list has been set.
        if (null == pmdlist) return

        //커서 파일을 BitmapFactory를 통해 가져오기
        BitmapFactory.Options().run {
            // inScaled=false keeps the cursor sheet at its pixel size, so the fixed sheet
            // coordinates in getCursorRect stay valid on every screen density.
            inScaled = false
            cursorImage = BitmapFactory.decodeResource(context.resources, R.raw.tbc_cursors, this)
        }

        initDrawer()
    }

    /** [desc] 그리기 초기화 */
    override fun initDrawer() {
        super.initDrawer()
        prewtIndex = -1
    }

    /**
     * @param idx idx 번째의 pmd 정보
     * @return PenMoveData
     */
    override fun getPMDFrame(idx: Int): PenMoveDataFrame { return pmdList!![idx] }
    override fun getPMDFrame(start: Int, end: Int): MutableList<PenMoveDataFrame> { TODO("Not yet implemented") }

    /**
     * @param ms 입력하고자 하는 시간(단위: 밀리초)
     * @return PenMoveData
     *  - 입력하는 시간을 넘는 첫 PMD의 바로 앞 PMD를 리턴
     *  - 해당 PMD가 없다면 마지막 PMD를 리턴
     */
    override fun getPMDFrameMilli(ms: Int): PenMoveDataFrame {
        // This takes the frame just before the first frame later than ms. If no frame is later
        // than ms, the result is -1 - 1 = -2. The same happens when the very first frame is
        // already later than ms, giving 0 - 1 = -1. In both cases the last frame is used.
        var idx : Int = pmdList!!.indexOfFirst { it.time > ms } - 1
        if (idx < 0) idx = pmdCount - 1

        return getPMDFrame(idx)
    }
    /**
     * @param stms 시작 시간(단위: 밀리초)
     * @param edms 끝나는 시간(단위: 밀리초)
     */
    override fun getPMDFrameMilli(stms: Int, edms: Int): MutableList<PenMoveDataFrame> { TODO("Not yet implemented") }


    /** [desc] pmd 전체 비트맵 그리기 */
    override fun drawAll(): Bitmap?
    {
        return if (0 == pmdCount) null else drawing(pmdList!!, false)
    }

    /** [desc] pmd의 프리라이트 그리기 */
    override fun drawPrewrite(): Bitmap?
    {
        //프리 라이트 데이터가 확인되었다면, 해당 데이터까지 자동 출력
        if (prewtIndex > 1) return drawBitmap
        else
        {
            val prWidx = pmdList!!.indexOfLast { it.time == 0 }

            // This matches isPrewrite. One or two leading time-0 frames do not count as prewrite.
            if (prWidx <= 1){   return null}

            val prewtbmp = drawRange(0, prWidx)

            //프리 라이트가 가능한 데이터라면 index 설정
            prewtIndex = prWidx
            return prewtbmp
        }
    }

    /** [desc] pmd의 범위 데이터 드로잉 */
    override fun drawRange(start: Int, end: Int, isseek: Boolean): Bitmap?
    {
        var stindex = start
        val edindex = end

        //프리라이트 데이터가 확인되었다면, 한번만 적용 (같은 범위인 경우 중복 처리 방지)
        if (prewtIndex > 0) { stindex = stindex.coerceAtLeast(prewtIndex); prewtIndex = -1 }

        //draw data 예외 처리
        if (stindex == edindex || stindex >= pmdCount   //범위 검색의 예외 처리
            || edindex > pmdCount) return null          //End의 예외 처리

        //시킹시 범위 재설정(남는 찌꺼기 처리)
        if (stindex > edindex) { initDrawer(); stindex = 0 }

        // subList is a view over pmdList, not a copy. pmdList must not be structurally changed
        // while dwrange is being drawn.
        val dwrange: List<PenMoveDataFrame> = pmdList!!.subList(stindex, edindex)
        if (dwrange.isEmpty()) return null

        return drawing(dwrange, !isseek)
    }

    /**
     * [desc] PMD 시간 기반의 범위를 드로잉
     * @param   stms 시작 시간(단위: 밀리초)
     * @param   edms 끝나는 시간(단위: 밀리초)
     * @param   isseek  시킹 체크 변수(true: 시킹 사용 - 언두 진행 드로잉 x, false: 시킹 미사용 - 언두 진행 드로잉 o)
     * @return  완성된 Bitmap 데이터(null: 생성 실패)
     *  - 입력 시간과 제일 가까운 범위의 PMD를 이용해서 그려지게 구현
     */
    override fun drawRangeMilli(stms: Int, edms: Int, isseek: Boolean): Bitmap? {
        // Start index is the first frame at or after stms, and end index is the first frame
        // strictly after edms, so a frame at exactly edms is included. If no frame reaches stms,
        // the start falls back to the last frame. If none passes edms, the end becomes pmdCount.
        var strIdx = pmdList!!.indexOfFirst {it.time >= stms}
        var edIdx = pmdList!!.indexOfFirst {it.time > edms}
        if(strIdx < 0) strIdx = pmdCount - 1
        if(edIdx < 0) edIdx = pmdCount

        return drawRange(strIdx, edIdx, isseek)
    }

    /**
     * [desc] 솔리드/언두 비트맵 데이터를 이용하여 최종 출력용 비트맵 생성
     * @param   dwrange - 그리기 대상 범위(Range)
     * @param   dwund - 언두 진행 드로잉 여부
     * @return  Bitmap? - 생성된 Bitmap 데이터(변경이 없거나 오류 발생시 null 값)
     */
    override fun drawing(dwrange: List<PenMoveDataFrame>, dwund: Boolean): Bitmap? {
        //Solid 드로잉
        val issolid = drawSolid(solidBitmap!!, dwrange)

        //undo 드로잉
        var isprog = false
        // The progress preview is drawn only when a shape is pending and isseek is false. It uses
        // only the last frame of the range, because a preview needs just the current end point.
        if (dwund) { when (startUndData!!.type) {PenMoveDataFrame.DataType.None -> isprog = false; else -> isprog = drawProgress(progressBitmap!!, dwrange[dwrange.size-1]) } }

        //커서파일 출력 유무에 따른 커서 드로잉 처리
        val iscursor = if (isCursor) drawCursor(dwrange[dwrange.size-1]) else false

        //변경된 사항이 없으면 null 리턴
        if (!issolid && !isprog && !iscursor) return null

        // Layers are composited in a fixed order: solid, then progress preview, then cursor. The
        // cursor therefore always sits on top. drawBitmap is wiped first, so nothing from a
        // previous frame remains.
        return drawBitmap?.apply {
            eraseColor(Color.TRANSPARENT)

            val canvas = Canvas(this)
            canvas.drawBitmap(solidBitmap!!, 0f, 0f, null)
            if (isprog) canvas.drawBitmap(progressBitmap!!, 0f, 0f, null)
            if (isCursor && null != cursorBitmap && null != cursorRect)
                canvas.drawBitmap(cursorBitmap!!, null, cursorRect!!, null)
        }
    }

    /** [desc] 커서 이미지 출력(true-변경됨, false-변경 안됨) */
    override fun drawCursor(pmd: PenMoveDataFrame): Boolean
    {
        // This relies on PenMoveDataFrame equality. An unchanged frame skips cursor work and
        // reports no change.
        if (pmd == lastCurData) return false    //변경이 없으면 false 리턴

        val cpos : Rect = getCursorRect(pmd)        //현재 좌표 커서 위치
        val lpos : Rect = getCursorRect(lastCurData!!)   //이전 좌표 커서 위치

        var iscursor : Boolean = false
        if (!cpos.isEmpty)
        {
            // The sprite is cut from the cursor sheet again only when the sheet area changes.
            // Moving the cursor reuses the cut bitmap.
            if (null == cursorBitmap || (cpos != lpos))
            {
                cursorBitmap = Bitmap.createBitmap(cursorImage, cpos.left, cpos.top, cpos.width(), cpos.height())
            }

            //커서 위치 미리 설정
            cursorRect = Rect(pmd.x.toInt(),
                pmd.y.toInt(),
                pmd.x.toInt() + cpos.width(),
                pmd.y.toInt() + cpos.height())

            iscursor = true
        }
        else if (!lpos.isEmpty)
        {
            cursorBitmap = null
            cursorRect = null
            iscursor = true
        }

        lastCurData = pmd
        return iscursor
    }

    /**
     * [desc] 현재 펜 데이터용 커서의 크기 및 위치 값 계산
     * @param pmd 현재 펜의 정보가 있는 PMD 데이터
     * @return 커서 이미지 시트 내의 커서 영역(해당 커서가 없으면 빈 Rect)
     */
    private fun getCursorRect(pmd: PenMoveDataFrame): Rect {
        var crPos = Rect()
        val cursor = PCType.fromValue(pmd.cursor.toByte())
        val shape = PFType.fromValue(pmd.shape.toInt())

        when(shape)
        {
            //Free Cursor -> 커서 타입과 색상에 따라 결정
            PFType.Free -> {
                val color = getColorPosition(pmd.color)
                crPos = when (cursor)
                {
                    // Sheet columns are 32 px wide and depend on the cursor type. The row comes
                    // from the color, for example a color at row 32 with Arrow gives Rect(32, 32,
                    // 64, 64).
                    PCType.Magic -> { Rect(0, color, 32, color + 32) }
                    PCType.Arrow -> { Rect(32, color, 64, color + 32) }
                    PCType.Chalk -> { Rect(64, color, 96, color + 32) }
                }
            }

            //Marker Cursor -> 색상에 따라 결정
            PFType.Marker -> {
                val color = getColorPosition(pmd.color)
                crPos = when (cursor)
                {
                    PCType.Magic, PCType.Arrow, PCType.Chalk-> { Rect(192, color, 224, color + 32) }
                }
            }

            PFType.Straight,
            PFType.Highlight,
            PFType.Dotted,
            PFType.Double,
            PFType.Wavy,
            PFType.Rect,
            PFType.RectFill-> {
                val color = getColorPosition(pmd.color)
                crPos = when (cursor)
                {
                    PCType.Magic, PCType.Arrow, PCType.Chalk-> { Rect(160, color, 192, color + 32) }
                }
            }

            PFType.Circle,
            PFType.CircleFill-> {
                val color = getColorPosition(pmd.color)
                crPos = when (cursor) {
                    PCType.Magic, PCType.Arrow ->  { Rect(96, color, 128, color + 32) }
                    PCType.Chalk ->   { Rect(128, color, 160, color + 32) }
                }
            }

            //Eraser
            PFType.ExsmallEraser-> {
                val size = Size(pmd.width.toInt(), pmd.height.toInt())
                val spos = getSizePoint(size)
                crPos = Rect(spos.x, spos.y, spos.x + size.width, spos.y + size.height)
            }

            //Eraser
            PFType.Eraser-> {
                val size = Size(pmd.width.toInt(), pmd.height.toInt())
                val spos = getSizePoint(size)
                crPos = when (cursor)
                {
                    PCType.Magic, PCType.Arrow -> { Rect(spos.x, spos.y, spos.x + size.width, spos.y + size.height) }
                    // The Chalk eraser sprite sits one eraser width to the right of the
                    // Magic/Arrow sprite at the same size point.
                    PCType.Chalk-> { spos.x += size.width; Rect(spos.x, spos.y, spos.x + size.width, spos.y + size.height) }
                }
            }

            //RectEraser Cursor(하드 코딩: 고정값 x=92, y=294, w=34, h=28)
            PFType.RectErase->
                crPos = Rect(92, 294, 126, 322)

            else -> {}
        }

        return crPos
    }

    /**
     * [desc] 펜의 색 정보를 이용해서 커서 시트의 세로 좌표를 알아오는 함수
     * @param color 펜의 색 정보(0xAARRGGBB 형식)
     */
    private fun getColorPosition(color: Int): Int {
        var cr = color
        // Alpha is forced to 255 before the lookup, so translucent pen colors find the same row as
        // their opaque versions.
        if (Color.valueOf(color).alpha() != 255f) cr = ColorUtils.setAlphaComponent(color, 255)
        // Colors not in the table fall back to row 224.
        return if(DrawerData.cursorColorTable.containsKey(cr)) DrawerData.cursorColorTable[cr]!! else 224
    }
    /**
     * [desc] 지우개 타입에서 이미지 시트의 픽셀 좌표를 알아오는 함수
     * @param eraser 지우개 정보(width, height)
     */
    private fun getSizePoint(eraser: Size): Point {
        // Eraser sizes not in the table fall back to the sheet point (160, 282).
        return if(DrawerData.cursorSizeTable.containsKey(eraser)) DrawerData.cursorSizeTable[eraser]!! else Point(160, 282)
    }

    /** [desc] 전체;완성본;에 대한 그리기 및 드로잉 처리 */
    override fun drawSolid(dwbmp: Bitmap, pmdlist: List<PenMoveDataFrame>): Boolean
    {
        val dwcanvas = Canvas(dwbmp)

        var isdrawing: Boolean = false
        for (pmd in pmdlist)
        {
            // Any state other than Press ends a pending shape. The shape is committed to the solid
            // bitmap using the saved start frame and the last frame drawn before this one. The
            // current frame is not used as the end point.
            if (PSType.fromValue(pmd.state) != PSType.Press)
            {
                if (PenMoveDataFrame.DataType.None != startUndData!!.type)
                {
                    when (PFType.fromValue(pmd.shape.toInt()))
                    {
                        PFType.Straight   ->  drawStraight(dwcanvas, startUndData!!, lastSolData!!)
                        PFType.Highlight  ->  drawHighlight(dwcanvas, startUndData!!, lastSolData!!)
                        PFType.Dotted     ->  drawDotted(dwcanvas, startUndData!!, lastSolData!!)
                        PFType.Double     ->  drawDouble(dwcanvas, startUndData!!, lastSolData!!)
                        PFType.Wavy       ->  drawWavy(dwcanvas, startUndData!!, lastSolData!!)
                        PFType.Rect       ->  drawRectangle(dwcanvas, startUndData!!, lastSolData!!)
                        PFType.Circle     ->  drawCircle(dwcanvas, startUndData!!, lastSolData!!)
                        PFType.RectFill   ->  drawRectangleFill(dwcanvas, startUndData!!, lastSolData!!)
                        PFType.CircleFill ->  drawCircleFill(dwcanvas, startUndData!!, lastSolData!!)
                        PFType.RectErase  ->  drawRectErase(dwcanvas, startUndData!!, lastSolData!!)
                        else -> {}
                    }

                    // An empty frame has type None. Assigning it marks that no shape is pending,
                    // so the next Press of a shape type starts a new one.
                    startUndData = PenMoveDataFrame()

                    isdrawing = true
                }
            }
            else
            {
                when (PFType.fromValue(pmd.shape.toInt()))
                {
                    PFType.Free -> {
                        if (pmd.isMovedOnly(lastSolData))
                        {
                            drawFree(dwcanvas, lastSolData!!, pmd)
                            isdrawing = true
                        }
                    }
                    PFType.Marker -> {
                        if (pmd.isMovedOnly(lastSolData))
                        {
                            drawMarker(dwcanvas, lastSolData!!, pmd)
                            isdrawing = true
                        }
                    }

                    //Undo - 시작 지점만 저장
                    PFType.Straight,
                    PFType.Highlight,
                    PFType.Dotted,
                    PFType.Double,
                    PFType.Wavy,
                    PFType.Rect,
                    PFType.RectFill,
                    PFType.Circle,
                    PFType.CircleFill,
                    PFType.RectErase -> {
                        // Only the first Press of a shape stroke is kept as the anchor. Later
                        // Press frames just move the end point, which drawProgress previews.
                        if (PenMoveDataFrame.DataType.None == startUndData!!.type)
                        {
                            startUndData = pmd
                        }
                    }

                    //펜 타입을 지우개로 사용하는 타입
                    PFType.ExsmallEraser,
                    PFType.Eraser -> {
                        if (pmd.isMovedOnly(lastSolData))
                        {
                            drawErase(dwcanvas, pmd)
                            isdrawing = true
                        }
                    }

                    PFType.EraseAll -> {
                        // EraseAll clears the whole solid bitmap, including shapes already
                        // committed.
                        dwcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        isdrawing = true
                    }
                }
            }

            // lastSolData is updated for every frame, Press or not. It is both the previous point
            // for freehand segments and the end point for committing shapes.
            lastSolData = pmd
        }

        return isdrawing
    }

    /** [desc] 언두;진행중;에 대한 그리기 및 드로잉 처리 */
    override fun drawProgress(dwbmp: Bitmap, pmd: PenMoveDataFrame): Boolean
    {
        //중복 처리 방지
        if (pmd == lastUndData) return false

        //초기화
        val dwcanvas = Canvas(dwbmp)
        // The progress bitmap is cleared every time, because it holds only the current preview
        // shape, not a history.
        dwcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        when (PFType.fromValue(pmd.shape.toInt()))
        {
            PFType.Straight   ->  drawStraight(dwcanvas, startUndData!!, pmd)
            // SRC mode replaces pixels instead of blending them. Repeated previews therefore keep
            // the highlight at alpha 85 instead of building up opacity.
            PFType.Highlight  ->  drawHighlight(dwcanvas, startUndData!!, pmd, true)
            PFType.Dotted     ->  drawDotted(dwcanvas, startUndData!!, pmd)
            PFType.Double     ->  drawDouble(dwcanvas, startUndData!!, pmd)
            PFType.Wavy       ->  drawWavy(dwcanvas, startUndData!!, pmd)
            PFType.Rect       ->  drawRectangle(dwcanvas, startUndData!!, pmd)
            PFType.Circle     ->  drawCircle(dwcanvas, startUndData!!, pmd)
            PFType.RectFill   ->  drawRectangleFill(dwcanvas, startUndData!!, pmd)
            PFType.CircleFill ->  drawCircleFill(dwcanvas, startUndData!!, pmd)
            // A pending rectangle erase is previewed as a rectangle outline. Clearing happens only
            // when drawSolid commits it.
            PFType.RectErase  ->  drawRectangle(dwcanvas, startUndData!!, pmd)
            else -> {}
        }

        lastUndData = pmd
        return true
    }

    /**
     * [desc] 지우는 범위에 대해 투명 처리 작업
     * @remarks
     * 1. 지우개는 다른 타입(프리핸드, 마커 등)과 달리 사각형 안에 자연스럽게
     * 존재하기 때문에 굳이 선 굵기와 색상 등을 신경써서 그리지 않아도 됨.
     * 2. mode를 CLEAR처리하여 자연스럽게 지우는 범위 처리
     */
    private fun drawErase(dwcanvas: Canvas, pmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = Color.TRANSPARENT
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // The erased area is the frame's width and height placed at its x and y. CLEAR makes it
        // transparent whatever the paint color is.
        dwcanvas.drawRect(Rect(pmd.x.toInt(),
                                pmd.y.toInt(),
                                pmd.x.toInt() + pmd.width.toInt(),
                                pmd.y.toInt() + pmd.height.toInt()), paint)
    }

    /** [desc] 프리핸드 타입으로 출력, 이전 좌표와 현재 좌표를 선으로 이어서 드로잉 처리 */
    private fun drawFree(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = eppmd.color
        paint.strokeWidth = eppmd.height.toFloat()
        paint.strokeCap = Paint.Cap.ROUND   //Paint.Style.STROKE일 시 사용
        paint.style = Paint.Style.STROKE

        dwcanvas.drawLine(sppmd.x.toFloat(), sppmd.y.toFloat(),
                           eppmd.x.toFloat(), eppmd.y.toFloat(), paint )
    }

    /**
     * [desc] 직선 타입으로, 색을 지정하고, 직선으로 표현하는 타입. 어디까지 길이가 정해질지 모르기 때문에 PEN_UP 시에만 확정되는 드로잉 처리
     * @remarks
     * 1. 아무리 많은 PMD 값이 들어와도 시작 점과 끝점을 드로잉 하는 방식
     */
    private fun drawStraight(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = eppmd.color
        paint.strokeWidth = eppmd.height.toFloat()
        paint.strokeCap = Paint.Cap.ROUND   //Paint.Style.STROKE일 시 사용
        paint.style = Paint.Style.STROKE

        dwcanvas.drawLine(sppmd.x.toFloat(), sppmd.y.toFloat(),
            eppmd.x.toFloat(), eppmd.y.toFloat(), paint )
    }

    /**
     * [desc] 형광펜 타입
     * @remarks
     * 1. src가 true이면 Porter::Duff::SRC 모드를 이용하여 구현
     * src: 새로 들어오는 값만 표시된다고 생각하면되고, 실제로 들어온다고 판단하는 값만 나중에 들어오는 값이 나온다
     * dst: 이전 출력했던 값이 누적되어 나오며, 나중에 들어온다고 판단하는 값만이 생략되어 출력된다.
     */
    private fun drawHighlight(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame, src: Boolean = false) {
        val paint = Paint()
        paint.color = eppmd.color
        paint.alpha = 85
        paint.strokeWidth = eppmd.height.toFloat()
        paint.strokeCap = Paint.Cap.SQUARE   //Paint.Style.STROKE일 시 사용
        paint.style = Paint.Style.STROKE

        //src가 true인 경우 SRC 모드로 설정
        if(src) paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)

        dwcanvas.drawLine(sppmd.x.toFloat(), sppmd.y.toFloat(),
            eppmd.x.toFloat(), eppmd.y.toFloat(), paint )
    }

    /** [desc] 원형의 선들이 합쳐져 있는 점선 형식의 타입 */
    private fun drawDotted(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = eppmd.color
        paint.strokeWidth = eppmd.height.toFloat()
        paint.strokeCap = Paint.Cap.ROUND   //Paint.Style.STROKE일 시 사용
        paint.style = Paint.Style.STROKE
        paint.pathEffect = DashPathEffect(floatArrayOf(6f, 5f), 0f)

        dwcanvas.drawLine(sppmd.x.toFloat(), sppmd.y.toFloat(),
            eppmd.x.toFloat(), eppmd.y.toFloat(), paint )
    }

    /**
     * [desc] 물결선 타입
     * @remarks
     * 1. 세로/가로에 가까우면 해당 방향으로, 그 외에는 세로 물결을 만든 뒤 기울기만큼 회전하여 출력
     */
    private fun drawWavy(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = eppmd.color
        paint.strokeWidth = eppmd.height.toFloat()
        paint.strokeCap = Paint.Cap.ROUND   //Paint.Style.STROKE일 시 사용
        paint.style = Paint.Style.STROKE

        val path: Path = Path()
        // An x difference under 20 px is treated as vertical. Waves of period 10 run along y from
        // the smaller y. For example, a length of 30 gives 4 cubic segments, at e = 0, 10, 20, 30.
        if (abs(sppmd.x.toInt() - eppmd.x.toInt()) < 20)
        {
            val length = abs(sppmd.y.toInt() - eppmd.y.toInt());
            val sx = min(sppmd.y.toFloat(), eppmd.y.toFloat())
            val sy: Float = sppmd.x.toFloat()

            path.moveTo(sy, sx)
            for (e in 0..length step 10)
            {
                path.cubicTo(sy + 5, sx + e + 2.5f, sy - 5, sx + e + 7.5f, sy, sx + e + 10)
            }
        }
        else if (abs(sppmd.y.toInt() - eppmd.y.toInt()) < 20)
        {
            val length = abs(sppmd.x.toInt() - eppmd.x.toInt());
            val sx = min(sppmd.x.toFloat(), eppmd.x.toFloat())
            val sy: Float = sppmd.y.toFloat()

            path.moveTo(sx, sy)
            for (e in 0..length step 10)
            {
                path.cubicTo(sx + e + 2.5f, sy + 5, sx + e + 7.5f, sy - 5, sx + e + 10, sy)
            }
        }
        else
        {
            val dx = abs(sppmd.x.toFloat() - eppmd.x.toFloat())
            val dy = abs(sppmd.y.toFloat() - eppmd.y.toFloat())

            val length = sqrt(dx.pow(2) + dy.pow(2))
            val sx = min(sppmd.x.toFloat(), eppmd.x.toFloat()) + dx/2
            // A vertical wave as long as the diagonal is built, centred on the bounding box of the
            // two points. It is then rotated about its own centre to the line's angle.
            val sy: Float = min(sppmd.y.toFloat(), eppmd.y.toFloat()) - (length - dy)/2

            path.moveTo(sx, sy)
            for (e in 0..length.toInt() step 10)
            {
                path.cubicTo(sx + 5, sy + e + 2.5f, sx - 5, sy + e + 7.5f, sx, sy + e + 10)
            }

            // Down-right and up-left lines rotate by atan2+90 degrees. Other directions rotate by
            // 90-atan2 degrees.
            val rotate = if ((eppmd.x.toInt() > sppmd.x.toInt() && eppmd.y.toInt() > sppmd.y.toInt())
                || (eppmd.x.toInt() < sppmd.x.toInt() && eppmd.y.toInt() < sppmd.y.toInt()))
                ((Math.atan2(dy.toDouble(), dx.toDouble()).toFloat() * 180f / PI).toFloat() + 90f)
            else (90f - (Math.atan2(dy.toDouble(), dx.toDouble()).toFloat() * 180f / PI).toFloat())

            val matrix = Matrix()
            val rect = RectF()
            path.computeBounds(rect, true)
            matrix.postRotate(rotate, (rect.right + rect.left)/2, (rect.bottom + rect.top)/2)
            path.transform(matrix)
        }

        dwcanvas.drawPath(path, paint)
    }

    /**
     * [desc] 두 개의 선을 나란히 그리는 이중선 타입
     */
    private fun drawDouble(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = eppmd.color
        paint.strokeWidth = eppmd.height.toFloat()
        paint.strokeCap = Paint.Cap.ROUND   //Paint.Style.STROKE일 시 사용
        paint.style = Paint.Style.STROKE

        val sx = sppmd.x.toInt()
        val sy = sppmd.y.toInt()
        val ex = eppmd.x.toInt()
        val ey = eppmd.y.toInt()

        // An x difference under 20 px counts as vertical, so the two lines are offset 2 px in x.
        // Diagonals are offset in opposite directions along x and y.
        if (abs(sx - ex) < 20)    //== 직선 처리
        {
            dwcanvas.drawLine((sx - 2).toFloat(),    sy.toFloat(),
                (ex - 2).toFloat(),    ey.toFloat(), paint)
            dwcanvas.drawLine((sx + 2).toFloat(),    sy.toFloat(),
                (ex + 2).toFloat(),    ey.toFloat(), paint)
        }
        else if (abs(sy - ey) < 20)
        {
            dwcanvas.drawLine(sx.toFloat(),     (sy - 2).toFloat(),
                ex.toFloat(),     (ey - 2).toFloat(), paint)
            dwcanvas.drawLine(sx.toFloat(),     (sy + 2).toFloat(),
                ex.toFloat(),     (ey + 2).toFloat(), paint)
        }
        else if ((ex > sx && ey > sy) || (ex < sx && ey < sy))
        {
            dwcanvas.drawLine((sx - 2).toFloat(),    (sy + 2).toFloat(),
                (ex - 2).toFloat(),    (ey + 2).toFloat(), paint)
            dwcanvas.drawLine((sx + 2).toFloat(),    (sy - 2).toFloat(),
                (ex + 2).toFloat(),    (ey - 2).toFloat(), paint)
        }
        else
        {
            dwcanvas.drawLine((sx - 2).toFloat(),    (sy - 2).toFloat(),
                (ex - 2).toFloat(),    (ey - 2).toFloat(), paint)
            dwcanvas.drawLine((sx + 2).toFloat(),    (sy + 2).toFloat(),
                (ex + 2).toFloat(),    (ey + 2).toFloat(), paint)
        }
    }

    /**
     * [desc] 사각형 타입
     */
    private fun drawRectangle(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = eppmd.color
        paint.strokeWidth = eppmd.height.toFloat()
        paint.style = Paint.Style.STROKE

        dwcanvas.drawRect(
            Rect(min(sppmd.x.toInt(), eppmd.x.toInt()),
                min(sppmd.y.toInt(), eppmd.y.toInt()),
                max(sppmd.x.toInt(), eppmd.x.toInt()),
                max(sppmd.y.toInt(), eppmd.y.toInt()))
            , paint)
    }

    /**
     * [desc] 원 타입
     */
    private fun drawCircle(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = eppmd.color
        paint.strokeWidth = eppmd.height.toFloat()
        paint.style = Paint.Style.STROKE

        // For near-vertical or near-horizontal drags the start point is the centre and the larger
        // difference is the radius. Otherwise the start point is the centre of an oval with
        // half-axes dx and dy.
        if (abs(sppmd.x.toInt() - eppmd.x.toInt()) < 20)
        {
            val radius = abs(sppmd.y.toInt() - eppmd.y.toInt()).toFloat()
            dwcanvas.drawCircle(sppmd.x.toFloat(), sppmd.y.toFloat(), radius, paint )
        }
        else if (abs(sppmd.y.toInt() - eppmd.y.toInt()) < 20)
        {
            val radius = abs(sppmd.x.toInt() - eppmd.x.toInt()).toFloat()
            dwcanvas.drawCircle(sppmd.x.toFloat(), sppmd.y.toFloat(), radius, paint )
        }
        else
        {
            val xdx = abs(sppmd.x.toInt() - eppmd.x.toInt()).toFloat()
            val ydy = abs(sppmd.y.toInt() - eppmd.y.toInt()).toFloat()

            dwcanvas.drawOval(sppmd.x.toFloat() - xdx, sppmd.y.toFloat() - ydy,
                sppmd.x.toFloat() + xdx, sppmd.y.toFloat() + ydy, paint )
        }
    }

    /**
     * [desc] 마커 펜 타입 출력
     * @remarks
     * 1. drawLine을 이용하여 선으로 같은 색상 겹침 처리해주는데,
     * PorterDuff.Mode::SRC 모드를 이용하여 구현
     * src: 새로 들어오는 값만 표시되고, 실제로 들어온다고 판단하는 값만 나중에 들어오는 값이 나온다
     * dst: 이전 출력했던 값이 누적되어 나오며, 나중에 들어온다고 판단하는 값만이 생략되어 출력된다.
     */
    private fun drawMarker(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = eppmd.color
        paint.alpha = 85
        paint.strokeWidth = eppmd.height.toFloat()
        paint.strokeCap = Paint.Cap.SQUARE   //Paint.Style.STROKE일 시 사용
        paint.style = Paint.Style.STROKE
        // With SRC, overlapping segments of one marker stroke keep a single alpha of 85 instead of
        // getting darker where they overlap. This also replaces whatever was underneath in that
        // area.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)

        dwcanvas.drawLine(sppmd.x.toFloat(), sppmd.y.toFloat(),
            eppmd.x.toFloat(), eppmd.y.toFloat(), paint )
    }

    /**
     * [desc] 사각형 타입(FILL)
     */
    private fun drawRectangleFill(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = eppmd.color
        paint.strokeWidth = eppmd.height.toFloat()
        paint.style = Paint.Style.FILL

        dwcanvas.drawRect(
            Rect(min(sppmd.x.toInt(), eppmd.x.toInt()),
                min(sppmd.y.toInt(), eppmd.y.toInt()),
                max(sppmd.x.toInt(), eppmd.x.toInt()),
                max(sppmd.y.toInt(), eppmd.y.toInt()))
            , paint)
    }

    /**
     * [desc] 원 타입(FILL)
     */
    private fun drawCircleFill(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = eppmd.color
        paint.strokeWidth = eppmd.height.toFloat()
        paint.style = Paint.Style.FILL

        if (abs(sppmd.x.toInt() - eppmd.x.toInt()) < 20)
        {
            val radius = abs(sppmd.y.toInt() - eppmd.y.toInt()).toFloat()
            dwcanvas.drawCircle(sppmd.x.toFloat(), sppmd.y.toFloat(), radius, paint )
        }
        else if (abs(sppmd.y.toInt() - eppmd.y.toInt()) < 20)
        {
            val radius = abs(sppmd.x.toInt() - eppmd.x.toInt()).toFloat()
            dwcanvas.drawCircle(sppmd.x.toFloat(), sppmd.y.toFloat(), radius, paint )
        }
        else
        {
            val xdx = abs(sppmd.x.toInt() - eppmd.x.toInt()).toFloat()
            val ydy = abs(sppmd.y.toInt() - eppmd.y.toInt()).toFloat()

            dwcanvas.drawOval(sppmd.x.toFloat() - xdx, sppmd.y.toFloat() - ydy,
                sppmd.x.toFloat() + xdx, sppmd.y.toFloat() + ydy, paint )
        }
    }

    /**
     * [desc] 사각 지우개 범위에 대해 투명 처리 작업
     */
    private fun drawRectErase(dwcanvas: Canvas, sppmd: PenMoveDataFrame, eppmd: PenMoveDataFrame)
    {
        val paint = Paint()
        paint.color = Color.TRANSPARENT
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // The start and end frames are opposite corners, as in the rectangle that previews it.
        dwcanvas.drawRect(Rect(min(sppmd.x.toInt(), eppmd.x.toInt()),
            min(sppmd.y.toInt(), eppmd.y.toInt()),
            max(sppmd.x.toInt(), eppmd.x.toInt()),
            max(sppmd.y.toInt(), eppmd.y.toInt())), paint)
    }
}
