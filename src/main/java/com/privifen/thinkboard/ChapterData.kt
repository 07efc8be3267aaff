/*
 * Pairs a chapter number with its name; toString shows only the name.
 */
package com.privifen.thinkboard

data class ChapterData(
    val number: Int,
    val name: String
) {
    override fun toString(): String {
        return name
    }
}
