/*
 * A list entry named by its string, with a random id per instance.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import java.util.UUID

data class TestItem (
    val fstring: String
) {
    /**
     * Declared outside the constructor, so data-class equals ignores it.
     */
    val id : String = UUID.randomUUID().toString()
    val name : String = fstring
    var isDirectory : Boolean = false
        private set
}
