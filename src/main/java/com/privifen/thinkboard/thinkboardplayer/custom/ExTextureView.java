/*
 * Draws bitmaps on a transparent TextureView, scaled to fit inside it with their aspect ratio kept
 * and centred, and keeps one bitmap to redraw. The view is its own surface listener: when the
 * surface appears it creates the paint and a blank surface-sized bitmap, and on a size change it
 * redraws that kept bitmap. drawingTexture and clearTexture share drawLock, so only one of them
 * holds the canvas at a time.
 */
package com.privifen.thinkboard.thinkboardplayer.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class ExTextureView extends TextureView implements TextureView.SurfaceTextureListener {
  private Bitmap holdBmp;
  /**
   * Guards lockCanvas/unlockCanvasAndPost and holdBmp across drawingTexture and clearTexture.
   */
  private Object drawLock;
  private Paint bmpPaint;

  public ExTextureView(Context context) {
    super(context);
    viewInitialize();
  }

  public ExTextureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    viewInitialize();
  }

  public ExTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    viewInitialize();
  }

  private void viewInitialize() {
    setSurfaceTextureListener(this);
    setOpaque(false);
    drawLock = new Object();
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    bmpPaint = new Paint();
    bmpPaint.setFilterBitmap(true);

    // Starts as a blank bitmap the size of the new surface, so a resize before any held draw
    // redraws an empty frame.
    holdBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    clearTexture();
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    // Passes false so the kept bitmap is redrawn without being copied onto itself.
    drawingTexture(holdBmp, false);
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // The view releases the surface texture; nothing here keeps it.
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

  /**
   * Scales fitRect by the smaller of the two side ratios and centres it in targetRect; e.g. target
   * 1000x500 and bitmap 400x400 give ratios 2.5 and 1.25, size 500x500, and Rect(250,0,750,500).
   */
  private Rect fitDrawSize(Rect targetRect, Rect fitRect) {
    float widthRatio = (float)targetRect.width() / fitRect.width();
    float heightRatio = (float)targetRect.height() / fitRect.height();

    float scale = Math.min(widthRatio, heightRatio);
    int resizeWidth = (int) (fitRect.width() * scale);
    int resizeHeight = (int) (fitRect.height() * scale);
    int offsetX = targetRect.centerX() - resizeWidth / 2;
    int offsetY = targetRect.centerY() - resizeHeight / 2;

    return new Rect(offsetX, offsetY, offsetX + resizeWidth, offsetY + resizeHeight);
  }

  public void drawingTexture(Bitmap drawBitmap, boolean holdOK) {
    synchronized (drawLock) {
      Canvas canvas = lockCanvas();
      if (canvas == null) return;

      Rect coverRect = fitDrawSize(canvas.getClipBounds(), new Rect(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight()));
      //화면 초기화 후 그리기
      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      canvas.drawBitmap(drawBitmap, null, coverRect, bmpPaint);
      if (holdOK){
        // Keeps a new mutable copy, so later changes to the caller's bitmap don't alter what a
        // resize redraws.
        holdBmp = drawBitmap.copy(Bitmap.Config.ARGB_8888, true);
      }
      unlockCanvasAndPost(canvas);
    }
  }

  public void clearTexture() {
    synchronized (drawLock) {
      Canvas canvas = lockCanvas();
      if (canvas == null) return;

      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      holdBmp.eraseColor(Color.TRANSPARENT);
      unlockCanvasAndPost(canvas);
    }
  }
}
