/*
 * Serves a Media3 DataSource from an in-memory byte array. open sets the start position and
 * remaining count from the DataSpec and rejects ranges that do not fit. read then copies bytes
 * sequentially from there until none remain. close clears only the uri.
 */
package com.privifen.thinkboard.customs

import android.net.Uri

import androidx.media3.common.C
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

import java.io.IOException

@UnstableApi
class ByteArrayDataSourceTemp(private val data: ByteArray) : DataSource {
    private var uri: Uri? = null
    private var readPosition = 0
    private var bytesRemaining = 0

    init {
        // The array must be non-empty, or checkArgument throws IllegalArgumentException.
        Assertions.checkNotNull(data)
        Assertions.checkArgument(data.size > 0)
    }

    override fun open(dataSpec: DataSpec): Long {
        // Open the source and seek to the read position.
        uri = dataSpec.uri
        readPosition = dataSpec.position.toInt()
        // An unset length means reading to the end. With 100 bytes and position 40, that gives 60
        // remaining, while position 40 with length 70 needs 110 bytes and throws.
        bytesRemaining = (if (dataSpec.length == C.LENGTH_UNSET.toLong()) data.size - dataSpec.position else dataSpec.length).toInt()
        if (bytesRemaining <= 0 || readPosition + bytesRemaining > data.size) {
            throw IOException("Unsatisfiable range: [" + readPosition + ", " + dataSpec.length + "], " + "length: " + data.size)
        }
        return bytesRemaining.toLong()
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        // A zero-length request returns 0 even at the end; exhaustion is reported as
        // RESULT_END_OF_INPUT.
        if (readLength == 0) {
            return 0
        } else if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT
        }
        val bytesRead = Math.min(readLength, bytesRemaining)
        System.arraycopy(data, readPosition, buffer, offset, bytesRead)
        readPosition += bytesRead
        bytesRemaining -= bytesRead
        return bytesRead
    }

    override fun addTransferListener(transferListener: TransferListener) {
        TODO("Not yet implemented")
    }

    override fun getUri(): Uri? {
        return uri
    }

    override fun close() {
        uri = null
    }
}
