/*
 * Two byte-coded states; any byte other than 1 or 3 resolves to Float.
 */
package com.privifen.thinkboard.contents

enum class PSType (val id:Byte) {
    Float(3),
    Press(1);
    companion object {
        fun fromValue(value: Byte) = values().firstOrNull { it.id == value } ?: Float
    }
}
