/*
 * Runs a Media3 session service around one ExoPlayer so controllers and the system media
 * notification can drive playback. The player is wrapped so that previous and next jump between
 * items whenever one exists. The session also offers an extra Close button whose command stops
 * playback, notifies every controller with a broadcast and drops the foreground notification.
 * Removing the task stops the service only when nothing is playing or about to play.
 */
package com.privifen.thinkboard.thinkboardplayer

import android.app.Service
import android.content.Intent
import android.os.Bundle
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.CommandButton
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class BackPlayService : MediaSessionService() {

	private var mdSession: MediaSession? = null

	override fun onCreate() {
		super.onCreate()

		val mdButton = CommandButton.Builder()
			.setDisplayName("Close").setIconResId(R.drawable.ic_close_self)
			.setSessionCommand(
				SessionCommand(
					CLOSE_PLAYER, Bundle.EMPTY
				)
			).build()

		val mdPlayer = ExoPlayer.Builder(this).build()

		mdSession =
			MediaSession.Builder(this,
                object: ForwardingPlayer(mdPlayer){
                    // Media3's default previous restarts the current item once playback is past a
                    // position threshold; this override goes straight to the previous item when
                    // there is one.
                    override fun seekToPrevious() {
                        if( hasPreviousMediaItem()) {
                            super.seekToPreviousMediaItem()
                        } else {
                            super.seekToPrevious()
                        }
                    }

                    override fun seekToNext() {
                        if( hasNextMediaItem()) {
                            super.seekToNextMediaItem()
                        } else {
                            super.seekToNext()
                        }
                    }
                })
				.setCallback(PlayerCustomCallback())
				.setCustomLayout(ImmutableList.of(mdButton)).build()

	}

	override fun onTaskRemoved(rootIntent: Intent?) {
		val player = mdSession?.player!!
		// Keeps running after the task is swiped away unless playback is paused, the playlist is
		// empty or playback has ended; the !! needs the session from onCreate.
		if (!player.playWhenReady || player.mediaItemCount == 0 || player.playbackState == Player.STATE_ENDED) {
			stopSelf()
		}
	}

	override fun onDestroy() {
		// The player is released before the session, and the field is cleared so onGetSession
		// returns null afterwards.
		mdSession?.run {
			player.release()
			release()
			mdSession = null
		}
		super.onDestroy()
	}

	override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
		return mdSession
	}

	private inner class PlayerCustomCallback : MediaSession.Callback {

		override fun onConnect(session: MediaSession, controller: MediaSession.ControllerInfo): MediaSession.ConnectionResult {
			// CLOSE_PLAYER must be granted here, or controllers could not send the Close button's
			// command.
			val mdSessionCommand = MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
				.add(SessionCommand(CLOSE_PLAYER, Bundle.EMPTY))
				.build()

			return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
				.setAvailableSessionCommands(mdSessionCommand).build()
		}

		override fun onCustomCommand(
			session: MediaSession,
			controller: MediaSession.ControllerInfo,
			customCommand: SessionCommand,
			args: Bundle
		): ListenableFuture<SessionResult> {
			if (customCommand.customAction == CLOSE_PLAYER) {
				session.player.stop()
				session.broadcastCustomCommand(SessionCommand(CLOSE_FOREGROUND_PLAYER, Bundle.EMPTY), Bundle.EMPTY)
				stopForeground(Service.STOP_FOREGROUND_REMOVE)
				return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
			}
			return super.onCustomCommand(session, controller, customCommand, args)
		}
	}

	companion object {
		/**
		 * The same string names the button's command, the grant in onConnect and the check in
		 * onCustomCommand.
		 */
		val CLOSE_PLAYER = "CloseTBPlayer"
		val CLOSE_FOREGROUND_PLAYER = "CloseMiniPlayer"
	}

}
