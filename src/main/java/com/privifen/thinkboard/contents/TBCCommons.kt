/*
 * Gathers format constants for TBC files, extension-to-category tables, a reversible per-byte
 * shift and a category lookup from a file name. getTBCCategory takes the path's extension,
 * upper-cases it, checks it against TBCommons.TBC_EXT and resolves it through TBC_SETTABLE.
 * shiftData changes its argument in place, and running it with isplus false on bytes shifted with
 * isplus true restores them.
 */
package com.privifen.thinkboard.contents

import com.privifen.thinkboard.TBCommons
import java.nio.file.Paths
import kotlin.io.path.extension

class TBCCommons {
    companion object {
        const val TBC_IDLENGTH = 3
        const val TBC_PASSLENGTH = 16
        const val TBC_PERIODLENGTH = 16
        const val TBC_PROJECT = "pdata"
        const val TBC_BLOCK = "blk"
        const val TBC_SEQUENCE = "pds"
        const val TBC_FINALSCREEN = "pcg"
        @JvmField
        val TBCN_EXT = arrayOf("TBC")
        /**
         * TBMT appears in both the movie and test lists, so a test-movie file matches either
         * check.
         */
        @JvmField
        val TBCM_EXT = arrayOf("TBM", "TBMT")
        @JvmField
        val TBCT_EXT = arrayOf("TBT", "TBMT")

        /**
         * Keys come by index from TBCommons.TBC_EXT; TBC_EXTTABLE holds the same pairs, and
         * getTBCCategory reads only this map.
         */
        @JvmField
        val TBC_SETTABLE = mapOf(
            TBCommons.TBC_EXT[0] to TBCCategory.Content,
            TBCommons.TBC_EXT[1] to TBCCategory.Movie,
            TBCommons.TBC_EXT[2] to TBCCategory.Test,
            TBCommons.TBC_EXT[3] to TBCCategory.TestMovie)
        @JvmField
        val TBC_EXTTABLE = mapOf(
            TBCommons.TBC_EXT[0] to TBCCategory.Content,
            TBCommons.TBC_EXT[1] to TBCCategory.Movie,
            TBCommons.TBC_EXT[2] to TBCCategory.Test,
            TBCommons.TBC_EXT[3] to TBCCategory.TestMovie)


        // Shifts each byte in place by a position-dependent offset; isplus selects the direction.
        @JvmStatic
        internal fun shiftData(words:ByteArray, isplus:Boolean):ByteArray {
            var tot = 0
            // Base added to every position's offset.
            val subtot = 31
            val length = words.size

            for (i in 0 until length) {
                // Positions 16 and beyond set no new tot, so they keep 6, the value from position
                // 15.
                when (i) {
                    0  -> tot = 1
                    1  -> tot = 4
                    2  -> tot = -2
                    3  -> tot = 2
                    4  -> tot = 1
                    5  -> tot = -1
                    6  -> tot = -4
                    7  -> tot = 6
                    8  -> tot = 1
                    9  -> tot = 4
                    10 -> tot = -2
                    11 -> tot = 2
                    12 -> tot = 1
                    13 -> tot = -1
                    14 -> tot = -4
                    15 -> tot = 6
                }
                if (isplus) {
                    // Example: position 0 gives 1 + 31 = 32, so byte 0x41 becomes 0x61; sums
                    // beyond the byte range wrap modulo 256 through toByte().
                    words[i] = (words[i] + (tot + subtot).toByte()).toByte()
                } else {
                    words[i] = (words[i] - (tot + subtot).toByte()).toByte()
                }
            }
            // Returns the array that was passed in, not a copy.
            return words
        }

        @JvmStatic
        fun getTBCCategory(tbfile: String) : TBCCategory {
            val path = Paths.get(tbfile)
            val fExt = path.extension.uppercase()
            return if (fExt !in TBCommons.TBC_EXT) {
                TBCCategory.None
            } else {
                // The !! assumes every extension accepted above has a key here; the map has
                // entries only for the first four TBC_EXT elements.
                TBC_SETTABLE[fExt]!!
            }
        }

    }
}
