/*
 * Moves on to the next item when playback ends. On STATE_ENDED it clicks the fragment's bpMvnext
 * view if the controller has a next media item, so the skip runs through that button's click
 * handling; otherwise it only logs.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.util.Log

import androidx.media3.common.Player
import androidx.media3.session.MediaController

class StorageListFragmentInitBackPlayerListener(
    private val controller: MediaController,
    private val fragment: StorageListFragment
): Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        if(playbackState == Player.STATE_ENDED)
        {
            if(controller.hasNextMediaItem()) { fragment.backPlayer.bpMvnext.performClick() }
            else { Log.d("TBP", "end of audio") }
        }
    }

}
