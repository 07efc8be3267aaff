/*
 * Holds shared constants for the app's files: charsets and lists of known extensions. Its helpers
 * classify a file name by extension: each parses the name with `Paths`, which throws on strings
 * the platform cannot read as a path. Each then takes the extension, changes its case to match the
 * list being checked, and tests membership. Lists from `TBOCommons` and `TBCCommons` extend some
 * of these checks.
 */
package com.privifen.thinkboard

import com.privifen.thinkboard.contents.TBCCommons
import com.privifen.thinkboard.objects.TBOCommons
import java.nio.charset.Charset
import java.nio.file.Paths
import kotlin.io.path.extension

class TBCommons {
    companion object {
        const val TB_NAME = "ThinkBoard"
        const val TB_CTEXT = "bcd"
        const val TB_DWEXT = "pmd"

        @JvmField
        val TBFILE_ENCODE: Charset = Charset.forName("SJIS")
        @JvmField
        val BLOCK_ENCODE: Charset = Charset.forName("SJIS")
        @JvmField
        val PDATA_ENCODE: Charset = Charsets.UTF_8

        @JvmField
        val TBO_EXT = arrayOf("TBO", "TBON", "TBO-L", "TBO-LN", "TBO-M", "TBO-MN")
        @JvmField
        val TBC_EXT = arrayOf("TBC", "TBM", "TBT", "TBMT")
        /**
         * These lists are lowercase, so callers must lowercase an extension before testing it, as
         * `isTBBlockBackMovie` does.
         */
        @JvmField
        val TB_BGEXT = arrayOf("jpg", "jpeg", "png")
        @JvmField
        val TB_MVEXT = arrayOf("mp4")
        @JvmField
        val TB_ASEXT = arrayOf("wav", "wave", "mp3")

        /**
         * Checks run in order on the uppercased extension, e.g. "lesson.tbm" becomes "TBM", found
         * in `TBC_EXT`, giving TBC. The optional flags also map the `TBOCommons` lists to TBO.
         */
        fun getTBType(tbfile: String, withCD: Boolean = false, withPK: Boolean = false)
            : TBCategory
        {
            val path = Paths.get(tbfile)
            val ext = path.extension.uppercase()
            if (ext in TBO_EXT) return TBCategory.TBO
            if (ext in TBC_EXT) return TBCategory.TBC
            if (withCD && ext in TBOCommons.TBCD_EXT) return TBCategory.TBO
            if (withPK && ext in TBOCommons.TBPK_EXT) return TBCategory.TBO
            return TBCategory.None
        }

        fun isTBwithTest(tbfile: String): Boolean {
            val path = Paths.get(tbfile)
            val ext = path.extension.uppercase()
            return ext in TBCCommons.TBCT_EXT
        }

        /**
         * Lowercases first, so "clip.MP4" gives "mp4" and returns true.
         */
        fun isTBBlockBackMovie(backname: String): Boolean {
            val path = Paths.get(backname)
            val ext = path.extension.lowercase()
            return ext in TB_MVEXT
        }
    }
}
