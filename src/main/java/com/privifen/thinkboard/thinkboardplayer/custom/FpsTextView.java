/*
 * Shows the frame rate of its own redraws: onDraw counts frames, and every INTERVAL ms turns the
 * count into an FPS sample, keeps the latest LIST_SIZE samples and posts the highest and lowest,
 * one per line.
 */
package com.privifen.thinkboard.thinkboardplayer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedList;

public class FpsTextView extends TextView {

  private long mTime = 0;
  private int mCount = 0;
  private LinkedList<Float> mFpsList = new LinkedList<>();

  public final static int INTERVAL = 500;
  public final static int LIST_SIZE = 4;

  public FpsTextView(Context context) {
    this(context, null);
  }

  public FpsTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    long timeNow = System.currentTimeMillis();
    long timeDiff = timeNow - mTime;

    if ( timeDiff >= INTERVAL ) {
      // 直近の FPS を最大 LIST_SIZE 件保持
      float fps = 1000f * mCount / timeDiff;
      mFpsList.offer(fps);
      while ( mFpsList.size() > LIST_SIZE ) {
        mFpsList.remove();
      }
      mTime = timeNow;
      mCount = 0;
      // setText は UI スレッドへ post して実行
      FpsTextView.this.post(new Runnable() {
        @Override
        public void run() {
          Float[] fpsArray = mFpsList.toArray(new Float[0]);
          Arrays.sort(fpsArray);
          // 最大値と最小値を表示
          String strFps =
              String.format("%4.1f%n%4.1f", fpsArray[fpsArray.length - 1], fpsArray[0]);
          FpsTextView.this.setText(strFps);
        }
      });
    } else {
      // Only frames between samples are counted; the frame that closes an interval starts the next
      // count at zero.
      ++mCount;
    }
  }
}
