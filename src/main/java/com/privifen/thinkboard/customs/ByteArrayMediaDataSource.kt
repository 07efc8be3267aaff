/*
 * Serves random-access reads to the platform media framework from a byte array, returning -1 past
 * the end. close drops the array, so later reads return -1 and the size becomes 0.
 */
package com.privifen.thinkboard.customs

import android.media.MediaDataSource

class ByteArrayMediaDataSource(private var data: ByteArray) : MediaDataSource() {
    override fun readAt(position: Long, buffer: ByteArray?, offset: Int, size: Int): Int {
        if(position >= data.size){
            return -1
        }

        // Clamps the copy to the array end: with 100 bytes, position 90 and size 20, 10 bytes are
        // copied.
        val offsetSize = if(position + size > data.size)
            size - ((position + size) - data.size).toInt()
        else
            size

        if(buffer != null) {
            System.arraycopy(data, position.toInt(), buffer, offset, offsetSize)
        }

        return offsetSize
    }

    override fun getSize(): Long { return data.size.toLong() }

    override fun close() {
        if(data.isNotEmpty()) data = ByteArray(0)
    }
}
