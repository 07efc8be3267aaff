/*
 * Builds byte arrays for tests: plain PNG and WAV payloads, and whole TBO and TBC files laid out
 * in the order the readers parse them. Both file builders append to a private Out buffer. In that
 * buffer, text goes through the file charset, integers are four little-endian bytes, and lp writes
 * a length prefix before its bytes. tbo writes a fixed header, then optional sections chosen by
 * its arguments, then the block list as CRLF text, then background, pen and audio payloads for
 * each block in list order. tbc writes fixed 16-byte header fields, then a sequence entry for each
 * block under pds, then control, pen and audio payloads, and stops after the header when given
 * null blocks.
 */
package com.privifen.thinkboard

import com.privifen.thinkboard.contents.TBCCommons
import com.privifen.thinkboard.objects.TBOCommons
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.imageio.ImageIO

/** Builds small ThinkBoard files in the layouts the readers parse. */
object TestFiles {
    /**
     * Charset taken from TBCommons.TBFILE_ENCODE, used for every string Out writes; the tbc period
     * and the password bytes instead go through toByteArray() with the platform default.
     */
    private val SJIS = TBCommons.TBFILE_ENCODE

    /**
     * Every pixel gets the same colour, so decoded backgrounds differ only by size; the property
     * sheet test tells slides apart by widths such as 320 and 64.
     */
    fun png(width: Int, height: Int, rgb: Int = 0x2040A0): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** How many pixels of a drawer's bitmap hold ink. */
    fun inked(bitmap: android.graphics.Bitmap?): Int {
        // A null bitmap counts as no ink rather than failing.
        bitmap ?: return 0
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // A pixel counts when its top 8 bits (alpha) are non-zero; ushr keeps the shift unsigned,
        // so an opaque pixel, whose int is negative, still gives a non-zero value.
        return pixels.count { it ushr 24 != 0 }
    }

    /** A mono 16-bit 8 kHz WAV of the given length. */
    fun wav(ms: Int): ByteArray {
        // Data size in bytes is 8000 samples a second times 2 bytes, scaled by ms; 500 ms gives
        // 8000 and 300 ms gives 4800, with any fraction dropped by integer division.
        val data = 8000 * 2 * ms / 1000
        // 44 is the standard header size; allocate zero-fills the rest, so the samples are
        // silence.
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size counts everything after this field: 36 header bytes plus the data.
            put("RIFF".toByteArray()); putInt(36 + data); put("WAVEfmt ".toByteArray())
            // fmt chunk: 16-byte body, PCM format 1, one channel, 8000 Hz, byte rate 16000 (8000 ×
            // 2), block align 2, 16 bits per sample.
            putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(data)
        }.array()
    }

    /**
     * Chainable writer: each method returns this through apply, so fields land in call order.
     */
    private class Out {
        val bytes = ByteArrayOutputStream()
        fun text(s: String) = apply { bytes.write(s.toByteArray(SJIS)) }
        fun int(v: Int) = apply { bytes.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array()) }
        /**
         * Writes only the low 8 bits of v, as OutputStream.write(int) does.
         */
        fun byte(v: Int) = apply { bytes.write(v) }
        fun raw(b: ByteArray) = apply { bytes.write(b) }
        /**
         * A four-byte little-endian count, then the bytes; lp("") writes just four zero bytes.
         */
        fun lp(b: ByteArray) = int(b.size).raw(b)
        fun lp(s: String) = lp(s.toByteArray(SJIS))
    }

    /** A TBO block: background, pen frames (x, y, command; 10 ms apart, with their stored count of ints) and audio. */
    class TboBlock(val number: Int = 100, val frames: List<Triple<Int, Int, Int>> = emptyList(), val audioMs: Int = 500,
                   val background: ByteArray = png(320, 240), val pmdCount: Int = frames.size * 3, val audio: ByteArray = wav(audioMs))

    /**
     * With only blocks given, the result is an edition "00" file with no password, period,
     * chapters, links or final image.
     */
    fun tbo(blocks: List<TboBlock>, edition: String = "00", player: String = "TBP", data: String = "TBD",
            password: String? = null, period: Pair<String, String>? = null, chapters: List<Pair<Int, String>> = emptyList(),
            links: Pair<String, String>? = null, finalImage: ByteArray? = null, loop: Boolean = false, speed: Boolean = false,
            colors: String = "[LinkUrl]\r\nColor=16711680\r\n[PrivateUrl]\r\nColor=255\r\n"): ByteArray {
        /**
         * Edition, player and data codes have no length prefix, so their widths come only from the
         * strings passed in.
         */
        val out = Out().text("ThinkBoard").text(edition).text(player).text(data)
        out.lp("").lp("")
        // Refer links: names and addresses as comma lists on lines 0 and 1, a private pair on 3 and 4.
        out.lp(links?.let { "${it.first}\r\n${it.second}\r\n\r\nPrivate\r\nhttps://example.org/private\r\n" } ?: "")
        /**
         * Three more empty length-prefixed fields.
         */
        out.lp("").lp("").lp("")
        /**
         * Only editions "04" and "05" carry the loop and speed flag bytes.
         */
        if (edition == "04" || edition == "05") out.text("lpf").byte(if (loop) 1 else 0).text("qsf").byte(if (speed) 1 else 0)
        out.text("pcg")
        /**
         * The byte after pcg is 0 when a final image follows and 1 when there is none.
         */
        if (finalImage != null) out.byte(0).lp(finalImage) else out.byte(1)
        out.text("ulc").lp(colors)
        /**
         * A password is stored as a zero byte followed by TBOCommons.shiftData of its bytes;
         * without one the field is empty.
         */
        out.text("ppw").lp(password?.let { byteArrayOf(0) + TBOCommons.shiftData(it.toByteArray(), true) } ?: ByteArray(0))
        out.text("ld0").lp("")
        /**
         * Start and end are each length-prefixed inside one outer length prefix.
         */
        out.text("ld1").lp(period?.let { Out().lp(it.first).lp(it.second).bytes.toByteArray() } ?: ByteArray(0))
        /**
         * Each chapter becomes an INI-style section with its name and block point.
         */
        out.text("cl").lp(chapters.joinToString("") { "[Chapter]\r\nName=${it.second}\r\nPoint=${it.first}\r\n" })
        /**
         * Payloads are named by index, one CRLF line each; block 0 with the default number gives
         * 100, back0.png, draw0.pmd, audio0.wav.
         */
        out.lp(blocks.mapIndexed { i, b -> "${b.number}\r\nback$i.png\r\ndraw$i.pmd\r\naudio$i.wav\r\n" }.joinToString(""))
        out.byte(0)
        blocks.forEach { b ->
            val pmd = Out().int(b.pmdCount)
            b.frames.forEach { (x, y, c) -> pmd.int(x).int(y).int(c) }
            // Each block's payloads are written as background, pen data, audio.
            out.lp(b.background).lp(pmd.bytes.toByteArray()).lp(b.audio)
        }
        return out.bytes.toByteArray()
    }

    /** A TBC pen frame: time, point, and a press (1) or a lift (3) of a red pen of a shape and size. */
    class TbcFrame(val time: Int, val x: Int, val y: Int, val state: Int = 1, val shape: Int = 0, val size: Int = 6)

    /** A TBC control frame: record time, event, scroll point, scale and media time (big-endian). */
    class BcdFrame(val time: Int, val event: Int, val left: Int = 0, val top: Int = 0, val playtime: Int = 0)

    /**
     * Each field fills one line of the block's pds entry; a missing link gives two empty lines.
     */
    class TbcBlock(val frames: List<TbcFrame> = emptyList(), val audioMs: Int = 500, val background: ByteArray = png(320, 240),
                   val size: String = "", val category: Int = 0, val chapter: String = "", val link: Pair<String, String>? = null,
                   val answers: String = "", val groups: String = "", val controls: List<BcdFrame> = emptyList(),
                   val audio: ByteArray = wav(audioMs))

    /**
     * flags fills the single byte after the magic text.
     */
    fun tbc(blocks: List<TbcBlock>?, flags: Int = 0, password: String? = null, admin: String? = null, period: String = "",
            finalImage: ByteArray? = null): ByteArray {
        /**
         * Fixed 16-byte field: the shifted bytes are copied to the front and the rest stays zero;
         * null leaves all 16 zero, and copyInto throws if the shifted data is longer than 16.
         */
        fun field(s: String?) = ByteArray(16).also { f -> s?.let { TBCCommons.shiftData(it.toByteArray(), true).copyInto(f) } }
        val out = Out().text("ThinkBoard").byte(flags).raw(field(password)).raw(field(admin))
            .raw(period.toByteArray().copyOf(16))
        out.text("prj").lp("project")
        /**
         * The pcg section is present only with a final image and, unlike in tbo, has no presence
         * byte.
         */
        finalImage?.let { out.text("pcg").lp(it) }
        /**
         * Null blocks leave out pds and every payload; the property test uses this for a file with
         * no blocks.
         */
        if (blocks == null) return out.bytes.toByteArray()
        val sequence = Out()
        /**
         * Each block is its own length-prefixed entry of 13 CRLF lines, the seventh always "0".
         */
        blocks.forEachIndexed { i, b ->
            sequence.lp(listOf("$i", "back$i.png", "ctrl$i.bcd", "draw$i.pmd", "audio$i.wav", b.size, "0", "${b.category}",
                b.chapter, b.link?.first.orEmpty(), b.link?.second.orEmpty(), b.answers, b.groups).joinToString("") { "$it\r\n" })
        }
        out.text("pds").lp(sequence.bytes.toByteArray())
        blocks.forEach { b ->
            val bcd = ByteBuffer.allocate(17 * b.controls.size).order(ByteOrder.BIG_ENDIAN)
            b.controls.forEach { bcd.putInt(it.time).put(it.event.toByte()).putShort(it.left.toShort()).putShort(it.top.toShort()).putFloat(1f).putInt(it.playtime) }
            // Each pen frame is 20 little-endian bytes: int time, short x and y, int colour, size
            // as two shorts, byte shape, two zero bytes, byte state.
            val pmd = ByteBuffer.allocate(20 * b.frames.size).order(ByteOrder.LITTLE_ENDIAN)
            b.frames.forEach { f ->
                pmd.putInt(f.time).putShort(f.x.toShort()).putShort(f.y.toShort()).putInt(0xFFFF0000.toInt())
                    .putShort(f.size.toShort()).putShort(f.size.toShort()).put(f.shape.toByte()).putShort(0).put(f.state.toByte())
            }
            // Unlike tbo, the control data sits between background and pen data.
            out.lp(b.background).lp(bcd.array()).lp(pmd.array()).lp(b.audio)
        }
        return out.bytes.toByteArray()
    }
}
