/*
 * Custom ConstraintLayout for audio player controls. Each of the three constructors inflates the
 * control_audioplayer layout into this view. A ServiceConnection keeps the audio service's
 * PlayBinder while the service is connected and clears it when the connection is lost.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.privifen.thinkboard.thinkboardplayer.AudioPlayerService
import com.privifen.thinkboard.thinkboardplayer.databinding.ControlAudioplayerBinding

class ControlsAudioPlayer : ConstraintLayout {


    constructor(context: Context) : super(context) {
        initbind(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initbind(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initbind(context)
    }

    private fun initbind(context: Context) {
        // Passing this as parent with attachToRoot true adds the inflated views as children of
        // this layout, so the binding's root content sits inside this view.
        _binding = ControlAudioplayerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun initSet() {

    }

    fun start() {

    }

    fun stop() {

    }



    private var _binding: ControlAudioplayerBinding? = null
    private val binding get() = _binding!!
    private var pbinder:AudioPlayerService.PlayBinder? = null
    private val playerConnection = object: ServiceConnection{
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The cast throws if the service returns a binder of any other class.
            pbinder = binder as AudioPlayerService.PlayBinder

        }

        override fun onServiceDisconnected(name: ComponentName?) {
            pbinder = null
        }

    }

}
