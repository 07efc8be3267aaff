/*
 * Gathers shared constants for the TBO formats: extension groups, edition and id codes, setting
 * keys and default text blocks. shiftData adds or subtracts a fixed per-position step on a byte
 * array in place, so one direction undoes the other. getTBOCategory sorts a path into a
 * TBOCategory by its upper-cased extension.
 */
package com.privifen.thinkboard.objects

import com.privifen.thinkboard.TBCommons
import java.nio.file.Paths
import java.util.Locale
import kotlin.io.path.extension

class TBOCommons {
	companion object {
		@JvmField
		val TBOL_EXT = arrayOf("TBO-L", "TBO-LN", "TBO-M", "TBO-MN")
		@JvmField
		val TBOG_EXT = arrayOf("TBO", "TBON")
		@JvmField
		val TBPK_EXT = arrayOf("TBPK")
		@JvmField
		val TBCD_EXT = arrayOf("TBCD", "TBCDN")
		@JvmField
		val TBO_EDITIONS = arrayOf("00", "01", "02", "03", "04", "05")
		@JvmField
		val TBO_PLAYERIDS = arrayOf("TAP", "TBP", "TCP", "TDP")
		@JvmField
		val TBO_DATAIDS = arrayOf("TAD", "TBD", "TCD", "TDD")
		const val TBO_COMMON = 100
		const val TBO_PAUSE = 300
		const val TBO_REFERENCECOLOR = "ulc"
		const val TBO_PASSWORD = "ppw"
		const val TBO_PERIOD = "ld1"
		const val TBO_UNUSED = "ld0"
		const val TBO_SPEEDPLAYBACK = "qsf"
		const val TBO_FINALSCREEN = "pcg"
		const val TBO_LOOPPLAYBACK = "lpf"
		const val TBO_QUESTIONMODE = "bus"
		const val TBO_SEQUENCE = "Init.CLD"
		const val TBO_CHAPTER = "cl"
		const val TBO_EOF: Byte = 0x00

		/**
		 * Built with System.lineSeparator(), so the line endings and byte length differ between
		 * platforms.
		 */
		@JvmField
		val TBO_HELPLNG_DEF = "[Langauge]" +System.lineSeparator() +
				"ID0=0x09" +System.lineSeparator() +
				"Filename0=ENGLISH" +System.lineSeparator() +
				"ID1=0x11" +System.lineSeparator() +
				"Filename1=JAPANESE" +System.lineSeparator()

		@JvmField
		val TBO_REFURL_DEF = byteArrayOf(0x0D,0x0A,0x0D,0x0A,0x0D,0x0A,0x00,
					0x0D,0x0A,0x00,0x0D,0x0A,0x53,0x0D,0x0A,0x54,0x0D,0x0A,
					0x0D,0x0A,0x0D,0x0A,0x00)
		@JvmField
		val TBO_URLCOLOR_DEF = "[LinkUrl]" + System.lineSeparator() +
					"Color=16711680" + System.lineSeparator() +
					"[PrivateUrl]" + System.lineSeparator() +
					"Color=32768" + System.lineSeparator()

		/**
		 * Both "04" and "05" resolve to SchoolSet, so the map cannot be inverted back to a single
		 * code.
		 */
		@JvmField
		val TBO_EDITIONTABLE = mapOf(TBO_EDITIONS[0] to SystemEdition.Global,
				TBO_EDITIONS[1] to SystemEdition.Office,
				TBO_EDITIONS[2] to SystemEdition.Slim300,
				TBO_EDITIONS[3] to SystemEdition.Free60,
				TBO_EDITIONS[4] to SystemEdition.SchoolSet,
				TBO_EDITIONS[5] to SystemEdition.SchoolSet)
		@JvmField
		val TBO_EXTTABLE = mapOf(FormatType.TBOLN to TBOL_EXT[1], FormatType.TBOMN to TBOL_EXT[3])

		// Bytes past index 7 keep the shift of index 7
		@JvmStatic
		internal fun shiftData(words: ByteArray, isplus: Boolean): ByteArray {
			var shift = 0
			var step: Byte

			for (i in words.indices) {
				when (i) {
					0, 4 -> shift = 1
					1 -> shift = 4
					2 -> shift = -2
					3 -> shift = 2
					5 -> shift = -1
					6 -> shift = -4
					7 -> shift = 6
				}
				// The step is shift plus 0x1F, so indexes 0..7 get 32, 35, 29, 33, 32, 30, 27 and
				// 37. Byte arithmetic wraps: 0x7F plus 32 gives -97, and subtracting 32 restores
				// 0x7F.
				step = (shift + 0x1F).toByte()
				if (isplus) {
					words[i] = (words[i] + step).toByte()
				} else {
					words[i] = (words[i] - step).toByte()
				}
			}

			// Returns the input array itself, already changed.
			return words
		}

		@JvmStatic
		fun getTBOCategory(tbfile: String): TBOCategory {
			val fpath = Paths.get(tbfile)
			// Only the text after the last dot counts and case is ignored, so "a.b.tbo-ln" is
			// checked as "TBO-LN".
			val fext = fpath.extension.uppercase(Locale.ROOT)
			// This check comes first, so a Local or Global extension is reported only if
			// TBCommons.TBO_EXT also lists it; anything else listed there is Common.
			if (TBCommons.TBO_EXT.contains(fext)) {
				if (TBOL_EXT.contains(fext)) {
					return TBOCategory.Local
				} else if (TBOG_EXT.contains(fext)) {
					return TBOCategory.Global
				} else {
					return TBOCategory.Common
				}
			} else if (TBCD_EXT.contains(fext)) {
				return TBOCategory.Media
			} else if (TBPK_EXT.contains(fext)) {
				return TBOCategory.Package
			} else {
				return TBOCategory.None
			}
		}
	}
}
