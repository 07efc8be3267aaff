/*
 * Two initial settings, each carrying a byte id: Speed 1, Loop 2.
 */
package com.privifen.thinkboard.contents

enum class InitSet(val id: Byte) {
    Speed(1),
    Loop(2)
}
