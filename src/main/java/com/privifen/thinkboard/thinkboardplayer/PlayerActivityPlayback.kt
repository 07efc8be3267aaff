package com.privifen.thinkboard.thinkboardplayer

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Waits briefly after page scrolling, then plays back the current page on the main thread
suspend fun PlayerActivity.playbackAfterPageScroll(){
    // Short pause after scrolling so the pager's currentItem is read once the page has settled.
    delay(200L)
    withContext(Dispatchers.Main) {
        Log.d("TBP", "onPageScrollStateChanged: Playback")
        // Pager views are touched only on the main thread.
        playbackBlock(fscreenPager.currentItem)
    }
}
