/*
 * Turns an integer bit mask into a set of block categories, treating every entry except Common as
 * a bit flag.
 */
package com.privifen.thinkboard

import java.util.EnumSet

enum class BlockCategory(val id: Int) {
    Common(0),
    Pause(1),
    Chapter(2),
    Link(4),
    Test(16),
    Answer(32),
    None(255);
    companion object {
        fun fromValue(value: Int): EnumSet<BlockCategory> {
            // Common matches only an exact 0; any other entry matches when all its bits are set,
            // e.g. 6 gives {Chapter, Link}.
            val result = values().filter {
                (if (it == Common) it.id == value else it.id and value == it.id)
            }

            // EnumSet.copyOf throws on an empty collection, so a value like 8 that matches nothing
            // yields {None} instead.
            return if (result.any()) {
                EnumSet.copyOf(result)
            } else {
                EnumSet.of(None)
            }
        }
    }
}
