/*
 * Wraps a DocumentFile with a favourite flag and a sub-item count. Its type, date and size are
 * read once at construction and formatted for display on demand.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.documentfile.provider.DocumentFile

import com.privifen.thinkboard.thinkboardplayer.model.TBFileManager

import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.file.attribute.FileTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.UUID

data class FileItem(val docfile: DocumentFile, val isFavorite : Boolean = false, private val count : Int = 0) {

    // Random id from a UUID, retried until it is non-negative
    private fun generateUniqueId(): Long {
        val uuid = UUID.randomUUID()
        val buffer = ByteBuffer.wrap(ByteArray(16))
        buffer.putLong(uuid.leastSignificantBits)
        buffer.putLong(uuid.mostSignificantBits)
        val bigInt = BigInteger(buffer.array())
        // The 16 bytes hold the low UUID half, then the high half. toLong keeps the last 8 bytes,
        // so l equals uuid.mostSignificantBits, and a negative value means trying another UUID.
        val l = bigInt.toLong()
        if(l<0){
            return generateUniqueId()
        }else
            return l
    }
    private fun convertLocalDatetime(ftime:Long): String {
        val ldt = FileTime.fromMillis(ftime).toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
        val fdtp = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)
        return ldt.toLocalDate().format(fdtp)
    }

    /**
     * This is not a constructor property, so data-class equality ignores it, and each new FileItem
     * for the same document gets a different id.
     */
    val id = generateUniqueId()
    val isDirectory = docfile.isDirectory
    val subItemCount = count
    val time = docfile.lastModified()
    val name get() = docfile.name
    val size : Long?= if(isDirectory) null else docfile.length()

    val timeUnit get() = convertLocalDatetime(time)
    val sizeUnit get() = size?.run{ TBFileManager.convertBytesUnit(this) }
}
