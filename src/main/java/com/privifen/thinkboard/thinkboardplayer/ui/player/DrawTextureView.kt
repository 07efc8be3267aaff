/*
 * Transparent TextureView that paints one bitmap scaled to fit and centred, keeping the last held
 * bitmap so it can be repainted when the surface is resized. The view is its own listener. Paint
 * and size are set once the surface becomes available, and until then lockCanvas yields null, so
 * drawing and clearing do nothing. drawLock keeps a draw and a clear from interleaving on the
 * canvas.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.TextureView

class DrawTextureView :TextureView, TextureView.SurfaceTextureListener {
    private lateinit var drawPaint: Paint
    private lateinit var textureSize: Size
    private lateinit var drawLock: Any

    private var redrawBitmap: Bitmap? = null

    constructor(context: Context): super(context){initSet()}
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {initSet()}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {initSet()}

    private fun initSet() {
        this.surfaceTextureListener = this
        this.isOpaque = false
        drawLock = Any()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        drawPaint = Paint().apply {
            isFilterBitmap = true
        }
        textureSize = Size(width, height)
        Log.d("TBP", "onSurfaceTextureAvailable")
        clearTexture()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Log.d("TBP", "onSurfaceTextureSizeChanged")
        redrawBitmap?.let {
            // Skips redrawing when the size is unchanged; the stored size is updated only while a
            // bitmap is held.
            if(textureSize.width == width && textureSize.height == height) return
            textureSize = Size(width, height)
            // ishold is false because this bitmap is already the held one.
            this.drawingTexture(it, false)
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // The view releases the surface texture; nothing here keeps it.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    /**
     * Finds the largest size that keeps the bitmap's aspect ratio inside the canvas. For a
     * 1000x500 canvas and a 400x400 bitmap the rate is min(2.5, 1.25) = 1.25, giving 500x500 at
     * left 250, top 0.
     */
    private fun adjustRect(cnvRect: Rect, bmpSize: Size): Rect {
        val rate = Math.min(cnvRect.width().toFloat()/bmpSize.width.toFloat(),
            cnvRect.height().toFloat()/bmpSize.height.toFloat())
        val drawW = (bmpSize.width.toFloat() * rate).toInt()
        val drawH = (bmpSize.height.toFloat() * rate).toInt()
        val left = cnvRect.centerX() - drawW/2
        val top = cnvRect.centerY() - drawH/2
        return Rect(left, top, left + drawW, top + drawH)
    }

    fun drawingTexture(dwbmp: Bitmap, ishold: Boolean = true) {
        synchronized(drawLock) {
            val canvas = lockCanvas()
            canvas?.let {
                val canvasRect = it.clipBounds
                val bitmapRect = adjustRect(canvasRect, Size(dwbmp.width, dwbmp.height))
                it.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                it.drawBitmap(dwbmp, null, bitmapRect , drawPaint)
                if(ishold) redrawBitmap = dwbmp
                unlockCanvasAndPost(it)
            }
        }
    }

    fun clearTexture() {
        synchronized(drawLock) {
            val canvas = lockCanvas()
            canvas?.let {
                it.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                // The held bitmap is the caller's own object, so its pixels are erased in place
                // and a later resize repaints it empty.
                redrawBitmap?.let{ bmp -> bmp.eraseColor(Color.TRANSPARENT)}
                unlockCanvasAndPost(it)
            }
        }
    }
}
