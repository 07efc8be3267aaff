/*
 * Packs a pen description into one 32-bit Int, with one small index per byte: the tool (PI) in
 * bits 24-31, the size (PS) in bits 16-23, the colour (PC) in bits 8-15 and the drawing kind (PK)
 * in bits 0-7. Each PI, PS and PC constant is an index already shifted into its own byte. A full
 * pen is built by OR-ing one constant from each group, and one field is read back by AND-ing with
 * its mask and shifting right by the same amount. pmdConverter is a fixed lookup from signed
 * integer codes to such packed values, returned as UInt, and Map.get gives null for a code with no
 * entry. The class has no instance state, so callers reach everything through the companion
 * object.
 */
package com.privifen.thinkboard.objects

/**
 * Declared abstract, but it has no abstract members and no instance fields. Every value is read
 * statically, as in DrawerData.PS_LARGE, without creating an instance.
 */
abstract class DrawerData {

    /**
     * Holds only constants and one lookup table. The const vals are inlined into each caller at
     * compile time, so a caller compiled separately keeps an old value until it is rebuilt.
     * pmdConverter is not const and is built once, when the companion is first initialised.
     */
    companion object {
        /**
         * Bound for the kind byte, kept as a Byte. The regular kinds run from PK_NOTHING 0 to
         * PK_RADIUS 10, all below 12. PK_CLEAR 255 is a separate marker outside this range.
         */
        const val PK_MAX: Byte = 12
        /**
         * Bound for the size index after shifting down by 16 bits: 0 none, 1 small, 2 normal, 3
         * large, so 4 is one past the last valid size.
         */
        const val PS_MAX: Byte = 4
        /**
         * Bound for the colour index after shifting down by 8 bits: 0 is none and 1 to 7 are the
         * seven colours, so 8 is one past the last.
         */
        const val PC_MAX: Byte = 8
        /**
         * Bound for the tool index after shifting down by 24 bits: 0 is none and 1 to 13 are the
         * tools declared below, so 14 is one past the last.
         */
        const val PI_MAX: Byte = 14

        /**
         * Kind values sit unshifted in the lowest byte, so each PK constant is also its own index.
         * 0 leaves that byte empty, as in pmdConverter entries that carry only a tool and a
         * colour.
         */
        const val PK_NOTHING = 0
        /**
         * In pmdConverter this kind appears only with an eraser-family tool and a size, never with
         * a colour, so every erase entry has an empty colour byte.
         */
        const val PK_ERASE = 1
        /**
         * Paired in pmdConverter with the PI_CURSOR, PI_MAGIC and PI_CHALK tools, in every colour
         * and in small, normal and large sizes.
         */
        const val PK_FREE = 2
        /**
         * Appears in pmdConverter only with PI_RULER, in all three sizes, and each size and colour
         * is reached by three codes such as -130, 130 and 530.
         */
        const val PK_STRAIGHT = 3
        /**
         * Value 5 comes after PK_HIGHLIGHT 4, which is declared further down, so numeric order and
         * declaration order differ. Only the number matters for packing. Dotted entries use only
         * PI_RULER with PS_SMALL.
         */
        const val PK_DOTTED = 5
        /**
         * Like dotted and double, wavy appears only with PI_RULER at PS_SMALL, with one three-code
         * group per colour, such as -150, 150 and 550 for red.
         */
        const val PK_WAVY = 6
        /**
         * Value 7 sits between WAVY 6 and RECTANGLE 8. Double entries also use only PI_RULER at
         * PS_SMALL, for example codes -146, 146 and 546 for red.
         */
        const val PK_DOUBLE = 7
        /**
         * Used with PI_RULER in all three sizes. Its codes fall in -1010 to -1030, 1010 to 1030
         * and 1110 to 1130, and -1030 is also the smallest key in the table.
         */
        const val PK_RECTANGLE = 8
        /**
         * Combined only with PI_CURSOR, PI_RINGMAGIC or PI_RINGCHALK, always at PS_NORMAL. The
         * circle codes are 179 to 185 for cursor, -179 to -185 for ring-magic and 579 to 585 for
         * ring-chalk.
         */
        const val PK_CIRCLE = 9
        /**
         * Uses the same tools and size as PK_CIRCLE. The codes are 679 to 685 for cursor, -679 to
         * -685 for ring-magic and -579 to -585 for ring-chalk, so ring-chalk circle and radius
         * differ only in sign.
         */
        const val PK_RADIUS = 10
        /**
         * Value 4 fills the gap between STRAIGHT 3 and DOTTED 5. Used only with PI_RULER in all
         * three sizes, coded in groups such as 950, 900 and -900 for a normal-size red ruler.
         */
        const val PK_HIGHLIGHT = 4
        /**
         * 255 sets all eight kind bits, which is why PK_MASK reuses it. pmdConverter maps code 3
         * to this value alone, so its tool, size and colour bytes are all zero.
         */
        const val PK_CLEAR = 255

        /**
         * Sizes occupy bits 16-23, and 0 leaves that byte empty. Entries such as code -702,
         * PI_CHALK or PC_RED, carry no size at all.
         */
        const val PS_NOTHING = 0
        /**
         * 2 shl 16. It is declared before PS_SMALL although its index is higher. Reading it back
         * gives (v and PS_MASK) shr 16 = 131072 shr 16 = 2.
         */
        const val PS_NORMAL = 131072
        /**
         * 1 shl 16, the lowest non-empty size. Every dotted, double and wavy ruler entry and the
         * small eraser entries use it.
         */
        const val PS_SMALL = 65536
        /**
         * 3 shl 16 = 196608, the largest size index. The medium eraser and medium rafel entries in
         * pmdConverter are sized with it.
         */
        const val PS_LARGE = 196608

        /**
         * Colours occupy bits 8-15, and 0 leaves that byte empty, as in every erase entry and in
         * the clear entry.
         */
        const val PC_NOTHING = 0
        /**
         * 1 shl 8. The first block of pmdConverter, after the eraser entries, is built entirely on
         * this colour.
         */
        const val PC_BLACK = 256
        /**
         * 2 shl 8 = 512. The number 512 also appears as a pmdConverter key (a chalk entry), which
         * is unrelated to this constant.
         */
        const val PC_RED = 512
        /**
         * 3 shl 8 = 768.
         */
        const val PC_BLUE = 768
        /**
         * 4 shl 8 = 1024.
         */
        const val PC_GREEN = 1024
        /**
         * 6 shl 8 = 1536. It is declared before PC_WHITE although its index is one higher, so
         * colour indices are not in declaration order.
         */
        const val PC_YELLOW = 1536
        /**
         * 5 shl 8 = 1280.
         */
        const val PC_WHITE = 1280
        /**
         * 7 shl 8 = 1792, the highest colour index, one below PC_MAX.
         */
        const val PC_PINK = 1792

        /**
         * The tool byte is bits 24-31, and 0 means no tool, as in the pmdConverter entries for
         * code 0 and code 3.
         */
        const val PI_NOTHING = 0
        /**
         * 4 shl 24. Chalk appears with PK_FREE in three sizes per colour, codes 501 to 523, and
         * bare with its colour at -701 to -707.
         */
        const val PI_CHALK = 67108864
        /**
         * 1 shl 24 = 16777216, the lowest tool index. Cursor entries cover free drawing, circle
         * and radius, and codes -601 to -607 give cursor plus colour only.
         */
        const val PI_CURSOR = 16777216
        /**
         * 2 shl 24. Magic free-drawing codes are the negatives of the matching cursor codes, for
         * example -1 against 1 for normal red.
         */
        const val PI_MAGIC = 33554432
        /**
         * 5 shl 24. It is used only with PS_NORMAL and PK_CIRCLE or PK_RADIUS.
         */
        const val PI_RINGCHALK = 83886080
        /**
         * 3 shl 24, placed numerically between magic and chalk although declared after
         * PI_RINGCHALK. Like ring-chalk, it is used only at PS_NORMAL with circle or radius.
         */
        const val PI_RINGMAGIC = 50331648
        /**
         * 6 shl 24, the tool with the most pmdConverter entries: straight, highlight, dotted,
         * double, wavy and rectangle in all seven colours.
         */
        const val PI_RULER = 100663296
        /**
         * 7 shl 24. Code 200 pairs it with PS_LARGE and PK_ERASE, and code 2201 maps to this tool
         * alone with no size or kind.
         */
        const val PI_ERASER_M = 117440512
        /**
         * 8 shl 24. Each eraser-family tool has two entries, one with size and PK_ERASE and one
         * with the tool byte only; here those are codes 2 and 2200.
         */
        const val PI_ERASER_S = 134217728
        /**
         * 9 shl 24, packed with PS_LARGE and PK_ERASE under code 2101, and alone under code 2111.
         */
        const val PI_RAFEL_M = 150994944
        /**
         * 10 shl 24, packed with PS_SMALL and PK_ERASE under code 2100, and alone under code 2110.
         */
        const val PI_RAFEL_S = 167772160
        /**
         * 11 shl 24. Code 3102 adds PS_LARGE and PK_ERASE, and code 3202, the largest key, maps to
         * this tool alone.
         */
        const val PI_MINIERASER_L = 184549376
        /**
         * 12 shl 24. It is the only eraser-family tool paired with PS_NORMAL, under code 3101, and
         * it appears alone under code 3201.
         */
        const val PI_MINIERASER_M = 201326592
        /**
         * 13 shl 24 = 218103808, the highest tool index. It is still below 2^31 = 2147483648, so
         * no packed value built here sets bit 31. Every such value is therefore a positive Int,
         * and toUInt in pmdConverter keeps each number unchanged.
         */
        const val PI_MINIERASER_S = 218103808

        /**
         * A standalone Int that is not built from any of the field shifts and not referenced by
         * pmdConverter. None of the code here combines it with the packed PK, PS, PC or PI
         * constants.
         */
        const val PX_ROUND = 20

        // Packed pen value: PI (bits 24-31) | PS (bits 16-23) | PC (bits 8-15) | PK (bits 0-7)
        const val PK_MASK = PK_CLEAR
        /**
         * 0x00FF0000. Worked example: 100860419 and PS_MASK gives 196608, which is PS_LARGE, and
         * shr 16 turns that into size index 3.
         */
        const val PS_MASK = 16711680
        /**
         * 0x0000FF00. For the same value, 100860419 and 65280 gives 512, which is PC_RED, and shr
         * 8 gives colour index 2. Because no two masks overlap, OR-ing one constant per group
         * equals their sum, and each field reads back independently.
         */
        const val PC_MASK = 65280
        /**
         * 0xFF000000. Bit 31 is the Int sign bit, so this mask is negative, but `and` is purely
         * bitwise and still isolates the top byte. No tool here sets bit 31, so shr 24 and ushr 24
         * give the same tool index. Kotlin's `and` does not mix Int with UInt, so masking a
         * pmdConverter value needs PI_MASK.toUInt(), which is 4278190080u.
         */
        const val PI_MASK = -16777216

        /**
         * The largest key in pmdConverter, 3202, which maps to PI_MINIERASER_L alone. The keys are
         * sparse: for example, 24 through 129 have no entry. A code that passes a PMD_MIN..PMD_MAX
         * range check can therefore still get null from Map.get.
         */
        const val PMD_MAX = 3202
        /**
         * The smallest key, -1030, a small pink ruler rectangle. Worked lookup: pmdConverter[131]
         * = PI_RULER or PS_LARGE or PC_RED or PK_STRAIGHT = 100663296 + 196608 + 512 + 3 =
         * 100860419u. Codes -131 and 531 give the same value, so several codes share one packed
         * value, and the map cannot be inverted to a single code. Because the table is built with
         * mapOf, a repeated key would keep only its last pair, and iteration follows insertion
         * order.
         */
        const val PMD_MIN = -1030

        // Converts PMD codes to packed tool, size, color and kind values
        @JvmField
        val pmdConverter = mapOf(
            0 to PK_NOTHING.toUInt(),
            3 to PK_CLEAR.toUInt(),
            2 to (PI_ERASER_S or PS_SMALL or PK_ERASE).toUInt(),
            2200 to PI_ERASER_S.toUInt(),
            200 to (PI_ERASER_M or PS_LARGE or PK_ERASE).toUInt(),
            2201 to PI_ERASER_M.toUInt(),
            2100 to (PI_RAFEL_S or PS_SMALL or PK_ERASE).toUInt(),
            2110 to PI_RAFEL_S.toUInt(),
            2101 to (PI_RAFEL_M or PS_LARGE or PK_ERASE).toUInt(),
            2111 to PI_RAFEL_M.toUInt(),
            3100 to (PI_MINIERASER_S or PS_SMALL or PK_ERASE).toUInt(),
            3200 to PI_MINIERASER_S.toUInt(),
            3101 to (PI_MINIERASER_M or PS_NORMAL or PK_ERASE).toUInt(),
            3201 to PI_MINIERASER_M.toUInt(),
            3102 to (PI_MINIERASER_L or PS_LARGE or PK_ERASE).toUInt(),
            3202 to PI_MINIERASER_L.toUInt(),

            -501 to (PI_MAGIC or PC_BLACK).toUInt(),
            -9 to (PI_MAGIC or PS_NORMAL or PC_BLACK or PK_FREE).toUInt(),
            -10 to (PI_MAGIC or PS_LARGE or PC_BLACK or PK_FREE).toUInt(),
            -11 to (PI_MAGIC or PS_SMALL or PC_BLACK or PK_FREE).toUInt(),
            -601 to (PI_CURSOR or PC_BLACK).toUInt(),
            9 to (PI_CURSOR or PS_NORMAL or PC_BLACK or PK_FREE).toUInt(),
            10 to (PI_CURSOR or PS_LARGE or PC_BLACK or PK_FREE).toUInt(),
            11 to (PI_CURSOR or PS_SMALL or PC_BLACK or PK_FREE).toUInt(),
            181 to (PI_CURSOR or PS_NORMAL or PC_BLACK or PK_CIRCLE).toUInt(),
            681 to (PI_CURSOR or PS_NORMAL or PC_BLACK or PK_RADIUS).toUInt(),
            -701 to (PI_CHALK or PC_BLACK).toUInt(),
            509 to (PI_CHALK or PS_NORMAL or PC_BLACK or PK_FREE).toUInt(),
            510 to (PI_CHALK or PS_LARGE or PC_BLACK or PK_FREE).toUInt(),
            511 to (PI_CHALK or PS_SMALL or PC_BLACK or PK_FREE).toUInt(),
            -181 to (PI_RINGMAGIC or PS_NORMAL or PC_BLACK or PK_CIRCLE).toUInt(),
            -681 to (PI_RINGMAGIC or PS_NORMAL or PC_BLACK or PK_RADIUS).toUInt(),
            581 to (PI_RINGCHALK or PS_NORMAL or PC_BLACK or PK_CIRCLE).toUInt(),
            -581 to (PI_RINGCHALK or PS_NORMAL or PC_BLACK or PK_RADIUS).toUInt(),
            -136 to (PI_RULER or PS_NORMAL or PC_BLACK or PK_STRAIGHT).toUInt(),
            136 to (PI_RULER or PS_NORMAL or PC_BLACK or PK_STRAIGHT).toUInt(),
            536 to (PI_RULER or PS_NORMAL or PC_BLACK or PK_STRAIGHT).toUInt(),
            -137 to (PI_RULER or PS_LARGE or PC_BLACK or PK_STRAIGHT).toUInt(),
            137 to (PI_RULER or PS_LARGE or PC_BLACK or PK_STRAIGHT).toUInt(),
            537 to (PI_RULER or PS_LARGE or PC_BLACK or PK_STRAIGHT).toUInt(),
            -138 to (PI_RULER or PS_SMALL or PC_BLACK or PK_STRAIGHT).toUInt(),
            138 to (PI_RULER or PS_SMALL or PC_BLACK or PK_STRAIGHT).toUInt(),
            538 to (PI_RULER or PS_SMALL or PC_BLACK or PK_STRAIGHT).toUInt(),
            956 to (PI_RULER or PS_NORMAL or PC_BLACK or PK_HIGHLIGHT).toUInt(),
            906 to (PI_RULER or PS_NORMAL or PC_BLACK or PK_HIGHLIGHT).toUInt(),
            -906 to (PI_RULER or PS_NORMAL or PC_BLACK or PK_HIGHLIGHT).toUInt(),
            957 to (PI_RULER or PS_LARGE or PC_BLACK or PK_HIGHLIGHT).toUInt(),
            907 to (PI_RULER or PS_LARGE or PC_BLACK or PK_HIGHLIGHT).toUInt(),
            -907 to (PI_RULER or PS_LARGE or PC_BLACK or PK_HIGHLIGHT).toUInt(),
            958 to (PI_RULER or PS_SMALL or PC_BLACK or PK_HIGHLIGHT).toUInt(),
            908 to (PI_RULER or PS_SMALL or PC_BLACK or PK_HIGHLIGHT).toUInt(),
            -908 to (PI_RULER or PS_SMALL or PC_BLACK or PK_HIGHLIGHT).toUInt(),
            -144 to (PI_RULER or PS_SMALL or PC_BLACK or PK_DOTTED).toUInt(),
            144 to (PI_RULER or PS_SMALL or PC_BLACK or PK_DOTTED).toUInt(),
            544 to (PI_RULER or PS_SMALL or PC_BLACK or PK_DOTTED).toUInt(),
            -148 to (PI_RULER or PS_SMALL or PC_BLACK or PK_DOUBLE).toUInt(),
            148 to (PI_RULER or PS_SMALL or PC_BLACK or PK_DOUBLE).toUInt(),
            548 to (PI_RULER or PS_SMALL or PC_BLACK or PK_DOUBLE).toUInt(),
            -152 to (PI_RULER or PS_SMALL or PC_BLACK or PK_WAVY).toUInt(),
            152 to (PI_RULER or PS_SMALL or PC_BLACK or PK_WAVY).toUInt(),
            552 to (PI_RULER or PS_SMALL or PC_BLACK or PK_WAVY).toUInt(),
            -1016 to (PI_RULER or PS_NORMAL or PC_BLACK or PK_RECTANGLE).toUInt(),
            1016 to (PI_RULER or PS_NORMAL or PC_BLACK or PK_RECTANGLE).toUInt(),
            1116 to (PI_RULER or PS_NORMAL or PC_BLACK or PK_RECTANGLE).toUInt(),
            -1017 to (PI_RULER or PS_LARGE or PC_BLACK or PK_RECTANGLE).toUInt(),
            1017 to (PI_RULER or PS_LARGE or PC_BLACK or PK_RECTANGLE).toUInt(),
            1117 to (PI_RULER or PS_LARGE or PC_BLACK or PK_RECTANGLE).toUInt(),
            -1018 to (PI_RULER or PS_SMALL or PC_BLACK or PK_RECTANGLE).toUInt(),
            1018 to (PI_RULER or PS_SMALL or PC_BLACK or PK_RECTANGLE).toUInt(),
            1118 to (PI_RULER or PS_SMALL or PC_BLACK or PK_RECTANGLE).toUInt(),

            -502 to (PI_MAGIC or PC_RED).toUInt(),
            -1 to (PI_MAGIC or PS_NORMAL or PC_RED or PK_FREE).toUInt(),
            -4 to (PI_MAGIC or PS_LARGE or PC_RED or PK_FREE).toUInt(),
            -5 to (PI_MAGIC or PS_SMALL or PC_RED or PK_FREE).toUInt(),
            -602 to (PI_CURSOR or PC_RED).toUInt(),
            1 to (PI_CURSOR or PS_NORMAL or PC_RED or PK_FREE).toUInt(),
            4 to (PI_CURSOR or PS_LARGE or PC_RED or PK_FREE).toUInt(),
            5 to (PI_CURSOR or PS_SMALL or PC_RED or PK_FREE).toUInt(),
            179 to (PI_CURSOR or PS_NORMAL or PC_RED or PK_CIRCLE).toUInt(),
            679 to (PI_CURSOR or PS_NORMAL or PC_RED or PK_RADIUS).toUInt(),
            -702 to (PI_CHALK or PC_RED).toUInt(),
            501 to (PI_CHALK or PS_NORMAL or PC_RED or PK_FREE).toUInt(),
            504 to (PI_CHALK or PS_LARGE or PC_RED or PK_FREE).toUInt(),
            505 to (PI_CHALK or PS_SMALL or PC_RED or PK_FREE).toUInt(),
            -179 to (PI_RINGMAGIC or PS_NORMAL or PC_RED or PK_CIRCLE).toUInt(),
            -679 to (PI_RINGMAGIC or PS_NORMAL or PC_RED or PK_RADIUS).toUInt(),
            579 to (PI_RINGCHALK or PS_NORMAL or PC_RED or PK_CIRCLE).toUInt(),
            -579 to (PI_RINGCHALK or PS_NORMAL or PC_RED or PK_RADIUS).toUInt(),
            -130 to (PI_RULER or PS_NORMAL or PC_RED or PK_STRAIGHT).toUInt(),
            130 to (PI_RULER or PS_NORMAL or PC_RED or PK_STRAIGHT).toUInt(),
            530 to (PI_RULER or PS_NORMAL or PC_RED or PK_STRAIGHT).toUInt(),
            -131 to (PI_RULER or PS_LARGE or PC_RED or PK_STRAIGHT).toUInt(),
            131 to (PI_RULER or PS_LARGE or PC_RED or PK_STRAIGHT).toUInt(),
            531 to (PI_RULER or PS_LARGE or PC_RED or PK_STRAIGHT).toUInt(),
            -132 to (PI_RULER or PS_SMALL or PC_RED or PK_STRAIGHT).toUInt(),
            132 to (PI_RULER or PS_SMALL or PC_RED or PK_STRAIGHT).toUInt(),
            532 to (PI_RULER or PS_SMALL or PC_RED or PK_STRAIGHT).toUInt(),
            950 to (PI_RULER or PS_NORMAL or PC_RED or PK_HIGHLIGHT).toUInt(),
            900 to (PI_RULER or PS_NORMAL or PC_RED or PK_HIGHLIGHT).toUInt(),
            -900 to (PI_RULER or PS_NORMAL or PC_RED or PK_HIGHLIGHT).toUInt(),
            951 to (PI_RULER or PS_LARGE or PC_RED or PK_HIGHLIGHT).toUInt(),
            901 to (PI_RULER or PS_LARGE or PC_RED or PK_HIGHLIGHT).toUInt(),
            -901 to (PI_RULER or PS_LARGE or PC_RED or PK_HIGHLIGHT).toUInt(),
            952 to (PI_RULER or PS_SMALL or PC_RED or PK_HIGHLIGHT).toUInt(),
            902 to (PI_RULER or PS_SMALL or PC_RED or PK_HIGHLIGHT).toUInt(),
            -902 to (PI_RULER or PS_SMALL or PC_RED or PK_HIGHLIGHT).toUInt(),
            -142 to (PI_RULER or PS_SMALL or PC_RED or PK_DOTTED).toUInt(),
            142 to (PI_RULER or PS_SMALL or PC_RED or PK_DOTTED).toUInt(),
            542 to (PI_RULER or PS_SMALL or PC_RED or PK_DOTTED).toUInt(),
            -146 to (PI_RULER or PS_SMALL or PC_RED or PK_DOUBLE).toUInt(),
            146 to (PI_RULER or PS_SMALL or PC_RED or PK_DOUBLE).toUInt(),
            546 to (PI_RULER or PS_SMALL or PC_RED or PK_DOUBLE).toUInt(),
            -150 to (PI_RULER or PS_SMALL or PC_RED or PK_WAVY).toUInt(),
            150 to (PI_RULER or PS_SMALL or PC_RED or PK_WAVY).toUInt(),
            550 to (PI_RULER or PS_SMALL or PC_RED or PK_WAVY).toUInt(),
            -1010 to (PI_RULER or PS_NORMAL or PC_RED or PK_RECTANGLE).toUInt(),
            1010 to (PI_RULER or PS_NORMAL or PC_RED or PK_RECTANGLE).toUInt(),
            1110 to (PI_RULER or PS_NORMAL or PC_RED or PK_RECTANGLE).toUInt(),
            -1011 to (PI_RULER or PS_LARGE or PC_RED or PK_RECTANGLE).toUInt(),
            1011 to (PI_RULER or PS_LARGE or PC_RED or PK_RECTANGLE).toUInt(),
            1111 to (PI_RULER or PS_LARGE or PC_RED or PK_RECTANGLE).toUInt(),
            -1012 to (PI_RULER or PS_SMALL or PC_RED or PK_RECTANGLE).toUInt(),
            1012 to (PI_RULER or PS_SMALL or PC_RED or PK_RECTANGLE).toUInt(),
            1112 to (PI_RULER or PS_SMALL or PC_RED or PK_RECTANGLE).toUInt(),

            -503 to (PI_MAGIC or PC_BLUE).toUInt(),
            -6 to (PI_MAGIC or PS_NORMAL or PC_BLUE or PK_FREE).toUInt(),
            -7 to (PI_MAGIC or PS_LARGE or PC_BLUE or PK_FREE).toUInt(),
            -8 to (PI_MAGIC or PS_SMALL or PC_BLUE or PK_FREE).toUInt(),
            -603 to (PI_CURSOR or PC_BLUE).toUInt(),
            6 to (PI_CURSOR or PS_NORMAL or PC_BLUE or PK_FREE).toUInt(),
            7 to (PI_CURSOR or PS_LARGE or PC_BLUE or PK_FREE).toUInt(),
            8 to (PI_CURSOR or PS_SMALL or PC_BLUE or PK_FREE).toUInt(),
            180 to (PI_CURSOR or PS_NORMAL or PC_BLUE or PK_CIRCLE).toUInt(),
            680 to (PI_CURSOR or PS_NORMAL or PC_BLUE or PK_RADIUS).toUInt(),
            -703 to (PI_CHALK or PC_BLUE).toUInt(),
            506 to (PI_CHALK or PS_NORMAL or PC_BLUE or PK_FREE).toUInt(),
            507 to (PI_CHALK or PS_LARGE or PC_BLUE or PK_FREE).toUInt(),
            508 to (PI_CHALK or PS_SMALL or PC_BLUE or PK_FREE).toUInt(),
            -180 to (PI_RINGMAGIC or PS_NORMAL or PC_BLUE or PK_CIRCLE).toUInt(),
            -680 to (PI_RINGMAGIC or PS_NORMAL or PC_BLUE or PK_RADIUS).toUInt(),
            580 to (PI_RINGCHALK or PS_NORMAL or PC_BLUE or PK_CIRCLE).toUInt(),
            -580 to (PI_RINGCHALK or PS_NORMAL or PC_BLUE or PK_RADIUS).toUInt(),
            -133 to (PI_RULER or PS_NORMAL or PC_BLUE or PK_STRAIGHT).toUInt(),
            133 to (PI_RULER or PS_NORMAL or PC_BLUE or PK_STRAIGHT).toUInt(),
            533 to (PI_RULER or PS_NORMAL or PC_BLUE or PK_STRAIGHT).toUInt(),
            -134 to (PI_RULER or PS_LARGE or PC_BLUE or PK_STRAIGHT).toUInt(),
            134 to (PI_RULER or PS_LARGE or PC_BLUE or PK_STRAIGHT).toUInt(),
            534 to (PI_RULER or PS_LARGE or PC_BLUE or PK_STRAIGHT).toUInt(),
            -135 to (PI_RULER or PS_SMALL or PC_BLUE or PK_STRAIGHT).toUInt(),
            135 to (PI_RULER or PS_SMALL or PC_BLUE or PK_STRAIGHT).toUInt(),
            535 to (PI_RULER or PS_SMALL or PC_BLUE or PK_STRAIGHT).toUInt(),
            953 to (PI_RULER or PS_NORMAL or PC_BLUE or PK_HIGHLIGHT).toUInt(),
            903 to (PI_RULER or PS_NORMAL or PC_BLUE or PK_HIGHLIGHT).toUInt(),
            -903 to (PI_RULER or PS_NORMAL or PC_BLUE or PK_HIGHLIGHT).toUInt(),
            954 to (PI_RULER or PS_LARGE or PC_BLUE or PK_HIGHLIGHT).toUInt(),
            904 to (PI_RULER or PS_LARGE or PC_BLUE or PK_HIGHLIGHT).toUInt(),
            -904 to (PI_RULER or PS_LARGE or PC_BLUE or PK_HIGHLIGHT).toUInt(),
            955 to (PI_RULER or PS_SMALL or PC_BLUE or PK_HIGHLIGHT).toUInt(),
            905 to (PI_RULER or PS_SMALL or PC_BLUE or PK_HIGHLIGHT).toUInt(),
            -905 to (PI_RULER or PS_SMALL or PC_BLUE or PK_HIGHLIGHT).toUInt(),
            -143 to (PI_RULER or PS_SMALL or PC_BLUE or PK_DOTTED).toUInt(),
            143 to (PI_RULER or PS_SMALL or PC_BLUE or PK_DOTTED).toUInt(),
            543 to (PI_RULER or PS_SMALL or PC_BLUE or PK_DOTTED).toUInt(),
            -147 to (PI_RULER or PS_SMALL or PC_BLUE or PK_DOUBLE).toUInt(),
            147 to (PI_RULER or PS_SMALL or PC_BLUE or PK_DOUBLE).toUInt(),
            547 to (PI_RULER or PS_SMALL or PC_BLUE or PK_DOUBLE).toUInt(),
            -151 to (PI_RULER or PS_SMALL or PC_BLUE or PK_WAVY).toUInt(),
            151 to (PI_RULER or PS_SMALL or PC_BLUE or PK_WAVY).toUInt(),
            551 to (PI_RULER or PS_SMALL or PC_BLUE or PK_WAVY).toUInt(),
            -1013 to (PI_RULER or PS_NORMAL or PC_BLUE or PK_RECTANGLE).toUInt(),
            1013 to (PI_RULER or PS_NORMAL or PC_BLUE or PK_RECTANGLE).toUInt(),
            1113 to (PI_RULER or PS_NORMAL or PC_BLUE or PK_RECTANGLE).toUInt(),
            -1014 to (PI_RULER or PS_LARGE or PC_BLUE or PK_RECTANGLE).toUInt(),
            1014 to (PI_RULER or PS_LARGE or PC_BLUE or PK_RECTANGLE).toUInt(),
            1114 to (PI_RULER or PS_LARGE or PC_BLUE or PK_RECTANGLE).toUInt(),
            -1015 to (PI_RULER or PS_SMALL or PC_BLUE or PK_RECTANGLE).toUInt(),
            1015 to (PI_RULER or PS_SMALL or PC_BLUE or PK_RECTANGLE).toUInt(),
            1115 to (PI_RULER or PS_SMALL or PC_BLUE or PK_RECTANGLE).toUInt(),

            -504 to (PI_MAGIC or PC_GREEN).toUInt(),
            -12 to (PI_MAGIC or PS_NORMAL or PC_GREEN or PK_FREE).toUInt(),
            -13 to (PI_MAGIC or PS_LARGE or PC_GREEN or PK_FREE).toUInt(),
            -14 to (PI_MAGIC or PS_SMALL or PC_GREEN or PK_FREE).toUInt(),
            -604 to (PI_CURSOR or PC_GREEN).toUInt(),
            12 to (PI_CURSOR or PS_NORMAL or PC_GREEN or PK_FREE).toUInt(),
            13 to (PI_CURSOR or PS_LARGE or PC_GREEN or PK_FREE).toUInt(),
            14 to (PI_CURSOR or PS_SMALL or PC_GREEN or PK_FREE).toUInt(),
            182 to (PI_CURSOR or PS_NORMAL or PC_GREEN or PK_CIRCLE).toUInt(),
            682 to (PI_CURSOR or PS_NORMAL or PC_GREEN or PK_RADIUS).toUInt(),
            -704 to (PI_CHALK or PC_GREEN).toUInt(),
            512 to (PI_CHALK or PS_NORMAL or PC_GREEN or PK_FREE).toUInt(),
            513 to (PI_CHALK or PS_LARGE or PC_GREEN or PK_FREE).toUInt(),
            514 to (PI_CHALK or PS_SMALL or PC_GREEN or PK_FREE).toUInt(),
            -182 to (PI_RINGMAGIC or PS_NORMAL or PC_GREEN or PK_CIRCLE).toUInt(),
            -682 to (PI_RINGMAGIC or PS_NORMAL or PC_GREEN or PK_RADIUS).toUInt(),
            582 to (PI_RINGCHALK or PS_NORMAL or PC_GREEN or PK_CIRCLE).toUInt(),
            -582 to (PI_RINGCHALK or PS_NORMAL or PC_GREEN or PK_RADIUS).toUInt(),
            -139 to (PI_RULER or PS_NORMAL or PC_GREEN or PK_STRAIGHT).toUInt(),
            139 to (PI_RULER or PS_NORMAL or PC_GREEN or PK_STRAIGHT).toUInt(),
            539 to (PI_RULER or PS_NORMAL or PC_GREEN or PK_STRAIGHT).toUInt(),
            -140 to (PI_RULER or PS_LARGE or PC_GREEN or PK_STRAIGHT).toUInt(),
            140 to (PI_RULER or PS_LARGE or PC_GREEN or PK_STRAIGHT).toUInt(),
            540 to (PI_RULER or PS_LARGE or PC_GREEN or PK_STRAIGHT).toUInt(),
            -141 to (PI_RULER or PS_SMALL or PC_GREEN or PK_STRAIGHT).toUInt(),
            141 to (PI_RULER or PS_SMALL or PC_GREEN or PK_STRAIGHT).toUInt(),
            541 to (PI_RULER or PS_SMALL or PC_GREEN or PK_STRAIGHT).toUInt(),
            959 to (PI_RULER or PS_NORMAL or PC_GREEN or PK_HIGHLIGHT).toUInt(),
            909 to (PI_RULER or PS_NORMAL or PC_GREEN or PK_HIGHLIGHT).toUInt(),
            -909 to (PI_RULER or PS_NORMAL or PC_GREEN or PK_HIGHLIGHT).toUInt(),
            960 to (PI_RULER or PS_LARGE or PC_GREEN or PK_HIGHLIGHT).toUInt(),
            910 to (PI_RULER or PS_LARGE or PC_GREEN or PK_HIGHLIGHT).toUInt(),
            -910 to (PI_RULER or PS_LARGE or PC_GREEN or PK_HIGHLIGHT).toUInt(),
            961 to (PI_RULER or PS_SMALL or PC_GREEN or PK_HIGHLIGHT).toUInt(),
            911 to (PI_RULER or PS_SMALL or PC_GREEN or PK_HIGHLIGHT).toUInt(),
            -911 to (PI_RULER or PS_SMALL or PC_GREEN or PK_HIGHLIGHT).toUInt(),
            -145 to (PI_RULER or PS_SMALL or PC_GREEN or PK_DOTTED).toUInt(),
            145 to (PI_RULER or PS_SMALL or PC_GREEN or PK_DOTTED).toUInt(),
            545 to (PI_RULER or PS_SMALL or PC_GREEN or PK_DOTTED).toUInt(),
            -149 to (PI_RULER or PS_SMALL or PC_GREEN or PK_DOUBLE).toUInt(),
            149 to (PI_RULER or PS_SMALL or PC_GREEN or PK_DOUBLE).toUInt(),
            549 to (PI_RULER or PS_SMALL or PC_GREEN or PK_DOUBLE).toUInt(),
            -153 to (PI_RULER or PS_SMALL or PC_GREEN or PK_WAVY).toUInt(),
            153 to (PI_RULER or PS_SMALL or PC_GREEN or PK_WAVY).toUInt(),
            553 to (PI_RULER or PS_SMALL or PC_GREEN or PK_WAVY).toUInt(),
            -1019 to (PI_RULER or PS_NORMAL or PC_GREEN or PK_RECTANGLE).toUInt(),
            1019 to (PI_RULER or PS_NORMAL or PC_GREEN or PK_RECTANGLE).toUInt(),
            1119 to (PI_RULER or PS_NORMAL or PC_GREEN or PK_RECTANGLE).toUInt(),
            -1020 to (PI_RULER or PS_LARGE or PC_GREEN or PK_RECTANGLE).toUInt(),
            1020 to (PI_RULER or PS_LARGE or PC_GREEN or PK_RECTANGLE).toUInt(),
            1120 to (PI_RULER or PS_LARGE or PC_GREEN or PK_RECTANGLE).toUInt(),
            -1021 to (PI_RULER or PS_SMALL or PC_GREEN or PK_RECTANGLE).toUInt(),
            1021 to (PI_RULER or PS_SMALL or PC_GREEN or PK_RECTANGLE).toUInt(),
            1121 to (PI_RULER or PS_SMALL or PC_GREEN or PK_RECTANGLE).toUInt(),

            -505 to (PI_MAGIC or PC_WHITE).toUInt(),
            -18 to (PI_MAGIC or PS_NORMAL or PC_WHITE or PK_FREE).toUInt(),
            -19 to (PI_MAGIC or PS_LARGE or PC_WHITE or PK_FREE).toUInt(),
            -20 to (PI_MAGIC or PS_SMALL or PC_WHITE or PK_FREE).toUInt(),
            -605 to (PI_CURSOR or PC_WHITE).toUInt(),
            18 to (PI_CURSOR or PS_NORMAL or PC_WHITE or PK_FREE).toUInt(),
            19 to (PI_CURSOR or PS_LARGE or PC_WHITE or PK_FREE).toUInt(),
            20 to (PI_CURSOR or PS_SMALL or PC_WHITE or PK_FREE).toUInt(),
            184 to (PI_CURSOR or PS_NORMAL or PC_WHITE or PK_CIRCLE).toUInt(),
            684 to (PI_CURSOR or PS_NORMAL or PC_WHITE or PK_RADIUS).toUInt(),
            -705 to (PI_CHALK or PC_WHITE).toUInt(),
            518 to (PI_CHALK or PS_NORMAL or PC_WHITE or PK_FREE).toUInt(),
            519 to (PI_CHALK or PS_LARGE or PC_WHITE or PK_FREE).toUInt(),
            520 to (PI_CHALK or PS_SMALL or PC_WHITE or PK_FREE).toUInt(),
            -184 to (PI_RINGMAGIC or PS_NORMAL or PC_WHITE or PK_CIRCLE).toUInt(),
            -684 to (PI_RINGMAGIC or PS_NORMAL or PC_WHITE or PK_RADIUS).toUInt(),
            584 to (PI_RINGCHALK or PS_NORMAL or PC_WHITE or PK_CIRCLE).toUInt(),
            -584 to (PI_RINGCHALK or PS_NORMAL or PC_WHITE or PK_RADIUS).toUInt(),
            -163 to (PI_RULER or PS_NORMAL or PC_WHITE or PK_STRAIGHT).toUInt(),
            163 to (PI_RULER or PS_NORMAL or PC_WHITE or PK_STRAIGHT).toUInt(),
            563 to (PI_RULER or PS_NORMAL or PC_WHITE or PK_STRAIGHT).toUInt(),
            -164 to (PI_RULER or PS_LARGE or PC_WHITE or PK_STRAIGHT).toUInt(),
            164 to (PI_RULER or PS_LARGE or PC_WHITE or PK_STRAIGHT).toUInt(),
            564 to (PI_RULER or PS_LARGE or PC_WHITE or PK_STRAIGHT).toUInt(),
            -165 to (PI_RULER or PS_SMALL or PC_WHITE or PK_STRAIGHT).toUInt(),
            165 to (PI_RULER or PS_SMALL or PC_WHITE or PK_STRAIGHT).toUInt(),
            565 to (PI_RULER or PS_SMALL or PC_WHITE or PK_STRAIGHT).toUInt(),
            965 to (PI_RULER or PS_NORMAL or PC_WHITE or PK_HIGHLIGHT).toUInt(),
            915 to (PI_RULER or PS_NORMAL or PC_WHITE or PK_HIGHLIGHT).toUInt(),
            -915 to (PI_RULER or PS_NORMAL or PC_WHITE or PK_HIGHLIGHT).toUInt(),
            966 to (PI_RULER or PS_LARGE or PC_WHITE or PK_HIGHLIGHT).toUInt(),
            916 to (PI_RULER or PS_LARGE or PC_WHITE or PK_HIGHLIGHT).toUInt(),
            -916 to (PI_RULER or PS_LARGE or PC_WHITE or PK_HIGHLIGHT).toUInt(),
            967 to (PI_RULER or PS_SMALL or PC_WHITE or PK_HIGHLIGHT).toUInt(),
            917 to (PI_RULER or PS_SMALL or PC_WHITE or PK_HIGHLIGHT).toUInt(),
            -917 to (PI_RULER or PS_SMALL or PC_WHITE or PK_HIGHLIGHT).toUInt(),
            -171 to (PI_RULER or PS_SMALL or PC_WHITE or PK_DOTTED).toUInt(),
            171 to (PI_RULER or PS_SMALL or PC_WHITE or PK_DOTTED).toUInt(),
            571 to (PI_RULER or PS_SMALL or PC_WHITE or PK_DOTTED).toUInt(),
            -173 to (PI_RULER or PS_SMALL or PC_WHITE or PK_DOUBLE).toUInt(),
            173 to (PI_RULER or PS_SMALL or PC_WHITE or PK_DOUBLE).toUInt(),
            573 to (PI_RULER or PS_SMALL or PC_WHITE or PK_DOUBLE).toUInt(),
            -175 to (PI_RULER or PS_SMALL or PC_WHITE or PK_WAVY).toUInt(),
            175 to (PI_RULER or PS_SMALL or PC_WHITE or PK_WAVY).toUInt(),
            575 to (PI_RULER or PS_SMALL or PC_WHITE or PK_WAVY).toUInt(),
            -1025 to (PI_RULER or PS_NORMAL or PC_WHITE or PK_RECTANGLE).toUInt(),
            1025 to (PI_RULER or PS_NORMAL or PC_WHITE or PK_RECTANGLE).toUInt(),
            1125 to (PI_RULER or PS_NORMAL or PC_WHITE or PK_RECTANGLE).toUInt(),
            -1026 to (PI_RULER or PS_LARGE or PC_WHITE or PK_RECTANGLE).toUInt(),
            1026 to (PI_RULER or PS_LARGE or PC_WHITE or PK_RECTANGLE).toUInt(),
            1126 to (PI_RULER or PS_LARGE or PC_WHITE or PK_RECTANGLE).toUInt(),
            -1027 to (PI_RULER or PS_SMALL or PC_WHITE or PK_RECTANGLE).toUInt(),
            1027 to (PI_RULER or PS_SMALL or PC_WHITE or PK_RECTANGLE).toUInt(),
            1127 to (PI_RULER or PS_SMALL or PC_WHITE or PK_RECTANGLE).toUInt(),

            -506 to (PI_MAGIC or PC_YELLOW).toUInt(),
            -15 to (PI_MAGIC or PS_NORMAL or PC_YELLOW or PK_FREE).toUInt(),
            -16 to (PI_MAGIC or PS_LARGE or PC_YELLOW or PK_FREE).toUInt(),
            -17 to (PI_MAGIC or PS_SMALL or PC_YELLOW or PK_FREE).toUInt(),
            -606 to (PI_CURSOR or PC_YELLOW).toUInt(),
            15 to (PI_CURSOR or PS_NORMAL or PC_YELLOW or PK_FREE).toUInt(),
            16 to (PI_CURSOR or PS_LARGE or PC_YELLOW or PK_FREE).toUInt(),
            17 to (PI_CURSOR or PS_SMALL or PC_YELLOW or PK_FREE).toUInt(),
            183 to (PI_CURSOR or PS_NORMAL or PC_YELLOW or PK_CIRCLE).toUInt(),
            683 to (PI_CURSOR or PS_NORMAL or PC_YELLOW or PK_RADIUS).toUInt(),
            -706 to (PI_CHALK or PC_YELLOW).toUInt(),
            515 to (PI_CHALK or PS_NORMAL or PC_YELLOW or PK_FREE).toUInt(),
            516 to (PI_CHALK or PS_LARGE or PC_YELLOW or PK_FREE).toUInt(),
            517 to (PI_CHALK or PS_SMALL or PC_YELLOW or PK_FREE).toUInt(),
            -183 to (PI_RINGMAGIC or PS_NORMAL or PC_YELLOW or PK_CIRCLE).toUInt(),
            -683 to (PI_RINGMAGIC or PS_NORMAL or PC_YELLOW or PK_RADIUS).toUInt(),
            583 to (PI_RINGCHALK or PS_NORMAL or PC_YELLOW or PK_CIRCLE).toUInt(),
            -583 to (PI_RINGCHALK or PS_NORMAL or PC_YELLOW or PK_RADIUS).toUInt(),
            -160 to (PI_RULER or PS_NORMAL or PC_YELLOW or PK_STRAIGHT).toUInt(),
            160 to (PI_RULER or PS_NORMAL or PC_YELLOW or PK_STRAIGHT).toUInt(),
            560 to (PI_RULER or PS_NORMAL or PC_YELLOW or PK_STRAIGHT).toUInt(),
            -161 to (PI_RULER or PS_LARGE or PC_YELLOW or PK_STRAIGHT).toUInt(),
            161 to (PI_RULER or PS_LARGE or PC_YELLOW or PK_STRAIGHT).toUInt(),
            561 to (PI_RULER or PS_LARGE or PC_YELLOW or PK_STRAIGHT).toUInt(),
            -162 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_STRAIGHT).toUInt(),
            162 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_STRAIGHT).toUInt(),
            562 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_STRAIGHT).toUInt(),
            962 to (PI_RULER or PS_NORMAL or PC_YELLOW or PK_HIGHLIGHT).toUInt(),
            912 to (PI_RULER or PS_NORMAL or PC_YELLOW or PK_HIGHLIGHT).toUInt(),
            -912 to (PI_RULER or PS_NORMAL or PC_YELLOW or PK_HIGHLIGHT).toUInt(),
            963 to (PI_RULER or PS_LARGE or PC_YELLOW or PK_HIGHLIGHT).toUInt(),
            913 to (PI_RULER or PS_LARGE or PC_YELLOW or PK_HIGHLIGHT).toUInt(),
            -913 to (PI_RULER or PS_LARGE or PC_YELLOW or PK_HIGHLIGHT).toUInt(),
            964 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_HIGHLIGHT).toUInt(),
            914 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_HIGHLIGHT).toUInt(),
            -914 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_HIGHLIGHT).toUInt(),
            -170 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_DOTTED).toUInt(),
            170 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_DOTTED).toUInt(),
            570 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_DOTTED).toUInt(),
            -172 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_DOUBLE).toUInt(),
            172 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_DOUBLE).toUInt(),
            572 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_DOUBLE).toUInt(),
            -174 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_WAVY).toUInt(),
            174 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_WAVY).toUInt(),
            574 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_WAVY).toUInt(),
            -1022 to (PI_RULER or PS_NORMAL or PC_YELLOW or PK_RECTANGLE).toUInt(),
            1022 to (PI_RULER or PS_NORMAL or PC_YELLOW or PK_RECTANGLE).toUInt(),
            1122 to (PI_RULER or PS_NORMAL or PC_YELLOW or PK_RECTANGLE).toUInt(),
            -1023 to (PI_RULER or PS_LARGE or PC_YELLOW or PK_RECTANGLE).toUInt(),
            1023 to (PI_RULER or PS_LARGE or PC_YELLOW or PK_RECTANGLE).toUInt(),
            1123 to (PI_RULER or PS_LARGE or PC_YELLOW or PK_RECTANGLE).toUInt(),
            -1024 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_RECTANGLE).toUInt(),
            1024 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_RECTANGLE).toUInt(),
            1124 to (PI_RULER or PS_SMALL or PC_YELLOW or PK_RECTANGLE).toUInt(),

            -507 to (PI_MAGIC or PC_PINK).toUInt(),
            -21 to (PI_MAGIC or PS_NORMAL or PC_PINK or PK_FREE).toUInt(),
            -22 to (PI_MAGIC or PS_LARGE or PC_PINK or PK_FREE).toUInt(),
            -23 to (PI_MAGIC or PS_SMALL or PC_PINK or PK_FREE).toUInt(),
            -607 to (PI_CURSOR or PC_PINK).toUInt(),
            21 to (PI_CURSOR or PS_NORMAL or PC_PINK or PK_FREE).toUInt(),
            22 to (PI_CURSOR or PS_LARGE or PC_PINK or PK_FREE).toUInt(),
            23 to (PI_CURSOR or PS_SMALL or PC_PINK or PK_FREE).toUInt(),
            185 to (PI_CURSOR or PS_NORMAL or PC_PINK or PK_CIRCLE).toUInt(),
            685 to (PI_CURSOR or PS_NORMAL or PC_PINK or PK_RADIUS).toUInt(),
            -707 to (PI_CHALK or PC_PINK).toUInt(),
            521 to (PI_CHALK or PS_NORMAL or PC_PINK or PK_FREE).toUInt(),
            522 to (PI_CHALK or PS_LARGE or PC_PINK or PK_FREE).toUInt(),
            523 to (PI_CHALK or PS_SMALL or PC_PINK or PK_FREE).toUInt(),
            -185 to (PI_RINGMAGIC or PS_NORMAL or PC_PINK or PK_CIRCLE).toUInt(),
            -685 to (PI_RINGMAGIC or PS_NORMAL or PC_PINK or PK_RADIUS).toUInt(),
            585 to (PI_RINGCHALK or PS_NORMAL or PC_PINK or PK_CIRCLE).toUInt(),
            -585 to (PI_RINGCHALK or PS_NORMAL or PC_PINK or PK_RADIUS).toUInt(),
            -166 to (PI_RULER or PS_NORMAL or PC_PINK or PK_STRAIGHT).toUInt(),
            166 to (PI_RULER or PS_NORMAL or PC_PINK or PK_STRAIGHT).toUInt(),
            566 to (PI_RULER or PS_NORMAL or PC_PINK or PK_STRAIGHT).toUInt(),
            -167 to (PI_RULER or PS_LARGE or PC_PINK or PK_STRAIGHT).toUInt(),
            167 to (PI_RULER or PS_LARGE or PC_PINK or PK_STRAIGHT).toUInt(),
            567 to (PI_RULER or PS_LARGE or PC_PINK or PK_STRAIGHT).toUInt(),
            -168 to (PI_RULER or PS_SMALL or PC_PINK or PK_STRAIGHT).toUInt(),
            168 to (PI_RULER or PS_SMALL or PC_PINK or PK_STRAIGHT).toUInt(),
            568 to (PI_RULER or PS_SMALL or PC_PINK or PK_STRAIGHT).toUInt(),
            968 to (PI_RULER or PS_NORMAL or PC_PINK or PK_HIGHLIGHT).toUInt(),
            918 to (PI_RULER or PS_NORMAL or PC_PINK or PK_HIGHLIGHT).toUInt(),
            -918 to (PI_RULER or PS_NORMAL or PC_PINK or PK_HIGHLIGHT).toUInt(),
            969 to (PI_RULER or PS_LARGE or PC_PINK or PK_HIGHLIGHT).toUInt(),
            919 to (PI_RULER or PS_LARGE or PC_PINK or PK_HIGHLIGHT).toUInt(),
            -919 to (PI_RULER or PS_LARGE or PC_PINK or PK_HIGHLIGHT).toUInt(),
            970 to (PI_RULER or PS_SMALL or PC_PINK or PK_HIGHLIGHT).toUInt(),
            920 to (PI_RULER or PS_SMALL or PC_PINK or PK_HIGHLIGHT).toUInt(),
            -920 to (PI_RULER or PS_SMALL or PC_PINK or PK_HIGHLIGHT).toUInt(),
            -176 to (PI_RULER or PS_SMALL or PC_PINK or PK_DOTTED).toUInt(),
            176 to (PI_RULER or PS_SMALL or PC_PINK or PK_DOTTED).toUInt(),
            576 to (PI_RULER or PS_SMALL or PC_PINK or PK_DOTTED).toUInt(),
            -177 to (PI_RULER or PS_SMALL or PC_PINK or PK_DOUBLE).toUInt(),
            177 to (PI_RULER or PS_SMALL or PC_PINK or PK_DOUBLE).toUInt(),
            577 to (PI_RULER or PS_SMALL or PC_PINK or PK_DOUBLE).toUInt(),
            -178 to (PI_RULER or PS_SMALL or PC_PINK or PK_WAVY).toUInt(),
            178 to (PI_RULER or PS_SMALL or PC_PINK or PK_WAVY).toUInt(),
            578 to (PI_RULER or PS_SMALL or PC_PINK or PK_WAVY).toUInt(),
            -1028 to (PI_RULER or PS_NORMAL or PC_PINK or PK_RECTANGLE).toUInt(),
            1028 to (PI_RULER or PS_NORMAL or PC_PINK or PK_RECTANGLE).toUInt(),
            1128 to (PI_RULER or PS_NORMAL or PC_PINK or PK_RECTANGLE).toUInt(),
            -1029 to (PI_RULER or PS_LARGE or PC_PINK or PK_RECTANGLE).toUInt(),
            1029 to (PI_RULER or PS_LARGE or PC_PINK or PK_RECTANGLE).toUInt(),
            1129 to (PI_RULER or PS_LARGE or PC_PINK or PK_RECTANGLE).toUInt(),
            -1030 to (PI_RULER or PS_SMALL or PC_PINK or PK_RECTANGLE).toUInt(),
            1030 to (PI_RULER or PS_SMALL or PC_PINK or PK_RECTANGLE).toUInt(),
            1130 to (PI_RULER or PS_SMALL or PC_PINK or PK_RECTANGLE).toUInt(),
        )
    }
}
