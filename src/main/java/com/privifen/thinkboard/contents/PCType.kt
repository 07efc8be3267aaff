/*
 * Three byte-coded kinds; fromValue maps any unknown byte to Arrow.
 */
package com.privifen.thinkboard.contents

enum class PCType(val id:Byte) {
    Magic(0),
    Chalk(1),
    Arrow(2);
    companion object {
        fun fromValue(value: Byte) = values().firstOrNull { it.id == value } ?: Arrow
    }
}
