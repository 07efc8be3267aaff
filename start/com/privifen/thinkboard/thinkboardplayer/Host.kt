// The host's parts under Robolectric, for the start command and the tests: the system's storage
// documents provider (the stand-in in stubs/), the service binding the system makes for a
// MediaController, and the device's media decoder, whose durations come from the WAV header.
package com.privifen.thinkboard.thinkboardplayer

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.media.MediaDataSource
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.provider.DocumentsContract
import androidx.media3.session.MediaSessionService
import com.android.externalstorage.ExternalStorageProvider
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

object Host {
    /** Registers the storage documents provider and returns the storage root it serves. */
    fun registerStorageProvider(app: Application): File {
        val info = ProviderInfo().apply {
            authority = ExternalStorageProvider.AUTHORITY
            name = ExternalStorageProvider::class.java.name
            packageName = app.packageName
            exported = true
            grantUriPermissions = true
        }
        val provider = Robolectric.buildContentProvider(ExternalStorageProvider::class.java).create(info).get()
        // The system lists it as a documents provider, which DocumentsContract.isDocumentUri asks.
        shadowOf(app.packageManager).addOrUpdateProvider(info)
        shadowOf(app.packageManager).addIntentFilterForProvider(ComponentName(app, ExternalStorageProvider::class.java),
            IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        return provider.storageRoot
    }

    /** The tree URI the system's folder picker answers for a folder below the storage root. */
    fun treeUriOf(root: File, folder: File): Uri =
        DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:" + folder.relativeTo(root).path)

    /**
     * Creates the real BackPlayService and hands its binder to a MediaController's bind; destroy
     * the returned controller at the end, since media sessions are registered process-wide.
     */
    fun bindBackPlayService(app: Application): ServiceController<BackPlayService> {
        val component = ComponentName(app, BackPlayService::class.java)
        val service = Robolectric.buildService(BackPlayService::class.java).create()
        val binder = service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component))
        shadowOf(app).setComponentNameAndServiceForBindService(component, binder)
        return service
    }

    fun wavDurationMs(wav: ByteArray): Int {
        val header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        val byteRate = header.getInt(28)
        var chunk = 12
        while (chunk + 8 <= wav.size) {
            val size = header.getInt(chunk + 4)
            if (String(wav, chunk, 4, Charsets.US_ASCII) == "data") return (size * 1000L / byteRate).toInt()
            chunk += 8 + size
        }
        return 0
    }

    fun readAll(source: MediaDataSource): ByteArray {
        val bytes = ByteArray(source.size.toInt())
        source.readAt(0, bytes, 0, bytes.size)
        return bytes
    }

    fun sourceOf(source: MediaDataSource): DataSource = DataSource.toDataSource("wav:" + System.identityHashCode(source))
}

/** The device's MediaPlayer: plays a WAV for as long as its header says. */
@Implements(MediaPlayer::class)
class WavMediaPlayer : ShadowMediaPlayer() {
    @Implementation
    override fun setDataSource(mediaDataSource: MediaDataSource) {
        val source = Host.sourceOf(mediaDataSource)
        addMediaInfo(source, MediaInfo(Host.wavDurationMs(Host.readAll(mediaDataSource)), 0))
        setDataSource(source)
    }
}

/** The device's MediaMetadataRetriever: reports a WAV's duration from its header. */
@Implements(MediaMetadataRetriever::class)
class WavMetadataRetriever : ShadowMediaMetadataRetriever() {
    @Implementation
    override fun setDataSource(mediaDataSource: MediaDataSource) {
        val source = Host.sourceOf(mediaDataSource)
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
            Host.wavDurationMs(Host.readAll(mediaDataSource)).toString())
        setDataSource(source)
    }
}
