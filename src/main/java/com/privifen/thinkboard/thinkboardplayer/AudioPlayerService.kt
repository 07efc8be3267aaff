/*
 * Plays a queue of audio URIs in a bound service that shows a foreground media notification.
 * onCreate builds one ExoPlayer. Clients bind, call setInfo and addMedia, then call start(), which
 * prepares the player and listens for the end of playback; after that they play, pause, seek or
 * step through items via PlayBinder. The title is read only when onStartCommand builds the
 * notification, so setInfo has to run before the service is started for the title to appear. When
 * the last item ends the service stops itself, and onDestroy releases the player.
 */
package com.privifen.thinkboard.thinkboardplayer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class AudioPlayerService : android.app.Service() {

	/**
	 * Assigned in onCreate, which runs before any binder call can reach it.
	 */
	private lateinit var mediaPlayer: ExoPlayer
	private val pbinder = PlayBinder()
	private var playTitle = ""

	private val waitjob = SupervisorJob()
	private val waitscope = CoroutineScope(Dispatchers.Main + waitjob)

	override fun onCreate() {
		super.onCreate()
		createPlayer()
	}

	private fun createPlayer() {
		mediaPlayer = ExoPlayer.Builder(this).build()
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		run {
			val id = getString(R.string.app_channel)
			val name = getString(R.string.app_name)
			val pending = PendingIntent.getActivity(
				this@AudioPlayerService, 0, Intent(
					this@AudioPlayerService, MainActivity::class.java
				), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
			)
			NotificationChannel(
				id, name, NotificationManager.IMPORTANCE_LOW
			).also {
				getSystemService(Context.NOTIFICATION_SERVICE).run {
					(this as NotificationManager).createNotificationChannel(it)
				}
			}

			val subservice = NotificationCompat.Builder(applicationContext, id)
				.setStyle(MediaStyle()).setContentTitle(playTitle)
				.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentText(getString(R.string.bkplay_message))
				.setContentIntent(pending).setAutoCancel(true).setOngoing(false).build()

			// Above API 33 the playback foreground type is passed explicitly; older levels use the
			// two-argument form.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
				startForeground(1, subservice, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
			} else {
				startForeground(1, subservice)
			}
		}


		// The system does not recreate this service after killing it.
		return START_NOT_STICKY
	}

	private fun playerStart() {
		with(mediaPlayer) {
			repeatMode = Player.REPEAT_MODE_OFF
			playWhenReady = true
			prepare()
			addListener(object : Player.Listener {
				override fun onPlaybackStateChanged(playbackState: Int) {
					super.onPlaybackStateChanged(playbackState)

					// On STATE_ENDED it advances if another item is queued; otherwise playback is
					// over and it asks the service to stop.
					if (playbackState == Player.STATE_ENDED) {
						if (mediaPlayer.hasNextMediaItem()) {
							mediaPlayer.seekToNextMediaItem()
						} else {
							Log.d("TBP", "end of audio")
							this@AudioPlayerService.stopSelf()
						}
					}
				}
			})
		}
	}

	private fun playerStop() {
		with(mediaPlayer) {
			stop()
			// After release the player cannot be reused, and this is called only from onDestroy.
			release()
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		waitjob.cancel()
		playerStop()
		stopSelf()
	}

	override fun onBind(intent: Intent): IBinder {
		return pbinder
	}

	override fun onUnbind(intent: Intent?): Boolean {
		return super.onUnbind(intent)
	}

	inner class PlayBinder : Binder() {

		val isPlaying: Boolean
			get() {
				return mediaPlayer.isPlaying
			}

		/**
		 * The getter reads the player's live position and the setter seeks, so assigning 5000
		 * jumps to 5 s.
		 */
		var currentTime: Long = 0
			get() {
				return mediaPlayer.currentPosition
			}
			set(value) {
				field = value
				mediaPlayer.seekTo(value)
			}

		val durationTime: Long
			get() {
				return mediaPlayer.duration
			}

		fun setInfo(name: String) {
			playTitle = name
		}

		fun addMedia(mpath: String) {
			val item = MediaItem.fromUri(mpath)
			mediaPlayer.addMediaItem(item)
		}

		fun start() {
			playerStart()
		}

		fun play() {
			mediaPlayer.play()
		}

		fun pause() {
			mediaPlayer.pause()
		}

		/**
		 * Does nothing at the first item; next() likewise does nothing at the last.
		 */
		fun prev() {
			if (mediaPlayer.hasPreviousMediaItem()) {
				mediaPlayer.seekToPreviousMediaItem()
			}
		}

		fun next() {
			if (mediaPlayer.hasNextMediaItem()) {
				mediaPlayer.seekToNextMediaItem()
			}
		}
	}

}
