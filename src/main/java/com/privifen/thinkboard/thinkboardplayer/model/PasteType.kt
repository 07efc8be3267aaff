/*
 * Two paste modes as plain enum constants: Copy and Move.
 */
package com.privifen.thinkboard.thinkboardplayer.model

enum class PasteType {
    Copy,
    Move
}
