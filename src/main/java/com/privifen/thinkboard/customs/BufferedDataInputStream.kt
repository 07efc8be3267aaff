/*
 * Adds typed reads on top of BufferedInputStream for binary parsing: raw bytes, a one-byte
 * boolean, a four-byte int in a chosen byte order and a fixed-length string. Every read goes
 * through this stream's buffer, so the calls can be mixed in sequence.
 */
package com.privifen.thinkboard.customs

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

class BufferedDataInputStream(istream : InputStream?) : BufferedInputStream(istream) {
    fun readBytes(length: Int) : ByteArray {
        val bytes = ByteArray(length)
        this.read(bytes)
        return bytes
    }

    fun readBoolean() : Boolean {
        // Any non-zero byte reads as true.
        return this.read() != 0
    }

    fun readInt(byteOrder: ByteOrder) : Int {
        val bytes = ByteArray(4)
        // A short read at the end of the stream throws EOFException.
        DataInputStream(this).readFully(bytes)
        // For example, bytes 01 00 00 00 give 1 in LITTLE_ENDIAN and 16777216 in BIG_ENDIAN.
        return ByteBuffer.wrap(bytes).order(byteOrder).int
    }

    fun readString(length: Int, charset: Charset = Charsets.US_ASCII) : String {
        val bytes = ByteArray(length)
        this.read(bytes);
        return String(bytes, charset)
    }

    fun skipBytes(count : Int){
        // skip may skip fewer bytes than asked, so it loops until all are skipped or a call skips
        // none.
        var remain = count.toLong()
        do{
            val skipped = super.skip(remain)
            remain -= skipped
        }while(remain > 0 && skipped > 0)
    }
}
